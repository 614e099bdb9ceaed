/*
 * Checks connecting a simulated radio from the Devices tab's add button. The scan screen lists the
 * radio and tapping it connects. The outcome is either the main screen with the radio listed, or a
 * dialog naming why the connection failed. Each test adds its radios after noRadiosYet clears them
 * and before boot. Flags set on the radio before the tap choose the failure: refuse, silent or a
 * low charge.
 */
package com.zaldemex.link.ui.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.node.BleManager;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;
import com.zaldemex.link.ui.main.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {

    private Phone phone;

    /** The app's screens close, so none of them hears the next test's radios. */
    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    @Before
    public void noRadiosYet() {
        Radio.clear();
    }

    private static void loggedIn() {
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    /** Logged in, on the Devices tab, then "+" and the scan lists the radio. */
    private Phone scanFor(Radio radio) {
        loggedIn();
        phone = Phone.boot().grant("all").waitMs(1500).tap("ib_add").grant("all").waitMs(500);
        assertEquals(ConnectActivity.class, phone.activity().getClass());
        assertNotNull(phone.screen(), phone.find(radio.name()));
        return phone;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void tappingAScannedRadioConnectsAndListsIt() {
        Radio radio = Radio.add("C4:7F:51:00:00:01", "Radio A");
        // The 2500 ms wait covers connecting and the first messages before the main screen and
        // link state are checked.
        phone = scanFor(radio).tap("Radio A").waitMs(2500);
        assertEquals(MainActivity.class, phone.activity().getClass());
        assertTrue(radio.linked());
        assertTrue(BleManager.getInstance().isConnected());
        // the handshake, then the current channel and the versions, then the settings
        assertEquals(Arrays.asList(10001, 10009, 10003, 10006), radio.received.subList(0, 4));
        String screen = phone.screen();
        // The screen dump quotes each text, so matching with the quotes avoids a hit on a longer
        // text that merely contains the name.
        assertTrue(screen, screen.contains("\"Radio A\"") && screen.contains("\"" + text(R.string.device_connected) + "\""));
    }

    @Test
    public void theSearchStartsAgainOnceLocationIsGranted() {
        Radio.add("C4:7F:51:00:00:06", "Radio F");
        loggedIn();
        phone = Phone.boot().grant("all").waitMs(1500);
        // Location is denied after boot, so add opens the scan without it. Nothing is listed until
        // grant allows it again and the search restarts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        phone.tap("ib_add").waitMs(500);
        assertNull(phone.find("Radio F"));
        phone.grant("all").waitMs(500);
        assertNotNull(phone.screen(), phone.find("Radio F"));
    }

    @Test
    public void connectLaterKeepsTheSavedRadio() {
        Radio radio = Radio.add("C4:7F:51:00:00:05", "Radio E");
        // The saved record belongs to user "1001", so the Devices list shows Radio E and tapping
        // it there connects.
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio E", radio.address, "1001", true, false, 1000, 0));
        scanFor(radio).back().tap("Radio E").waitMs(1500);
        assertTrue(radio.linked());
        // Choosing connect later on the scan screen while the radio is linked must not remove its
        // saved record.
        phone.tap("ib_add").tap("tv_connect_later");
        assertNotNull(DaoUtils.findConnectConfig(radio.address));
    }

    @Test
    public void aRefusingRadioShowsRejected() {
        Radio radio = Radio.add("C4:7F:51:00:00:02", "Radio B");
        radio.refuse = true;
        phone = scanFor(radio).tap("Radio B").waitMs(1000);
        assertNotNull(phone.screen(), phone.find(text(R.string.search_dialog_title_connect_reject)));
    }

    @Test
    public void aSilentRadioTimesOut() {
        Radio radio = Radio.add("C4:7F:51:00:00:03", "Radio C");
        radio.silent = true;
        // The 6 s wait lets the connect attempt to a radio that never answers end in the timeout
        // dialog.
        phone = scanFor(radio).tap("Radio C").waitMs(6000);
        assertNotNull(phone.screen(), phone.find(text(R.string.search_dialog_title_connect_timeout)));
    }

    @Test
    public void aRadioLowOnPowerSaysSo() {
        Radio radio = Radio.add("C4:7F:51:00:00:04", "Radio D");
        // The charge is set to the radio's own lowPower value, which makes the connect attempt end
        // in the low-power dialog.
        radio.state.setCharge(radio.lowPower);
        phone = scanFor(radio).tap("Radio D").waitMs(1000);
        assertNotNull(phone.screen(), phone.find(text(R.string.search_dialog_title_connect_failed_low_power)));
    }
}
