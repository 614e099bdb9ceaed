/*
 * Checks the earphone screen opened from a connected radio's page: the radio pairing an earphone
 * picked from the scan and later disconnecting it, a failed connect when the radio cannot reach
 * the earphone, and a search that only starts once the pairing-mode box is ticked. Each test adds
 * the simulated radio and headset; guide logs in, connects the radio and brings the phone to the
 * earphone screen.
 */
package com.zaldemex.link.ui.earphone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zaldemex.host.Headset;
import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.ui.device.activity.DeviceDetailActivity;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EarPhoneActivityTest {

    /**
     * The headset's address, also used as the key in radio.earphones and compared with
     * radio.earphone.
     */
    static final String EAR = "00:1B:66:0A:0B:0C";

    private Phone phone;
    private Radio radio;

    @Before
    public void aRadioAndAnEarphoneInPairingMode() {
        // Clears both simulated device lists, so only this radio and this headset are in range.
        Radio.clear();
        Headset.clear();
        radio = Radio.add("C4:7F:51:00:00:21", "Radio A");
        Headset.add(EAR, "Ear One");
    }

    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    /**
     * Formats the string resource with args, for example the connected text that includes the
     * earphone's name.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Logged in, the radio connected from the scan, its detail screen open, then its earphone entry. */
    private Phone guide() {
        // Skips the guide pages and caches a user directly, so no server login is needed.
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
        // ib_add opens the scan, where tapping Radio A connects it. The longer wait lets the link
        // come up before the next tap opens the radio's detail screen.
        phone = Phone.boot().grant("all").waitMs(1500).tap("ib_add").grant("all").waitMs(500).tap("Radio A").waitMs(2500);
        phone.tap("Radio A").waitMs(1500);
        assertEquals(DeviceDetailActivity.class, phone.activity().getClass());
        phone.tap("earphone_state_view");
        assertEquals(EarPhoneActivity.class, phone.activity().getClass());
        // guide taps start once with the box still unticked; each test then decides what happens
        // next.
        return phone.tap("btn_start_connect");
    }

    private String earphoneState() {
        return ((TextView) phone.find("tv_earphone_state")).getText().toString();
    }

    @Test
    public void theRadioPairsTheEarphoneTappedInTheScanAndDisconnectsIt() {
        // Putting the earphone in radio.earphones is what lets the radio reach it; the failing
        // test leaves it out.
        radio.earphones.put(EAR, "Ear One");
        guide().tap("checkbox").tap("btn_start_connect").waitMs(1000).tap("Ear One").waitMs(2000);
        assertEquals(EAR, radio.earphone);
        assertNotNull(phone.screen(), phone.find(text(R.string.earphone_connected, "Ear One")));
        phone.tap("ib_left");
        assertEquals(DeviceDetailActivity.class, phone.activity().getClass());
        assertEquals(text(R.string.earphone_connected, "Ear One"), earphoneState());
        // the entry now opens the earphone's own page, which asks the radio (10018) and can disconnect
        phone.tap("earphone_state_view");
        // Opening the entry again sends 10018 as the last message the radio received.
        assertEquals(Integer.valueOf(10018), radio.received.get(radio.received.size() - 1));
        // btn_action disconnects: the radio's earphone is cleared and the entry goes back to its
        // plain label.
        phone.tap("btn_action").waitMs(500);
        assertNull(radio.earphone);
        assertEquals(text(R.string.bt_ear), earphoneState());
    }

    @Test
    public void anEarphoneOutOfTheRadiosReachFailsToConnect() {
        guide().tap("checkbox").tap("btn_start_connect").waitMs(1000).tap("Ear One").waitMs(2000);
        assertNull(radio.earphone);
        // With the earphone out of the radio's reach, no pairing is recorded, and the screen shows
        // the failure and asks for a new device.
        assertNotNull(phone.screen(), phone.find(text(R.string.connect_fail)));
        assertNotNull(phone.find(text(R.string.please_select_new_bt_ear_device)));
    }

    @Test
    public void theSearchWaitsForThePairingModeBox() {
        guide().tap("btn_start_connect");
        assertEquals(text(R.string.toast_of_sure_bt_ear_enter_conn_mode), phone.toast());
        // While the box is unticked, the radio never receives 10021.
        assertTrue(radio.received.indexOf(10021) < 0);
    }
}
