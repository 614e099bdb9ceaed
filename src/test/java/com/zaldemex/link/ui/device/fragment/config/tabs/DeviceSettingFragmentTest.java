/*
 * Checks the Settings tab of a saved, connected radio: the name and call id it shows, edits that
 * reach the simulated radio's parameters, refused call ids, and unbinding. settingsTab starts from
 * the launcher and connects; openSettings starts from the Devices tab with the radio already
 * linked. After each test, the BLE service is told to disconnect before the screens close, so the
 * link does not carry over into the next test.
 */
package com.zaldemex.link.ui.device.fragment.config.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.protos.SquirrelProtos.SQUELCH_LEVEL;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;
import com.zaldemex.link.protos.SquirrelProtos.WPOWER;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;
import com.zaldemex.link.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingFragmentTest {

    private Phone phone;
    private Radio radio;

    /** The link drops for good and the app's screens close, so none hears the next test's radio. */
    @After
    public void closeTheApp() {
        // The intent carries a disconnect extra set to true and a remove extra set to false.
        App.getApp().startService(new Intent(App.getApp(), BleCentralService.class).putExtra("extra_disconnection", true).putExtra("extra_remove", false));
        DeviceDetailFragmentTest.close(phone);
    }

    @Before
    public void aSavedRadio() {
        // The saved radio comes from the shared setup in DeviceDetailFragmentTest.
        radio = DeviceDetailFragmentTest.savedRadioA();
    }

    /** From the launcher: connects the saved radio, opens its screen, then its Settings tab. */
    public static Phone settingsTab() {
        // The first tap on Radio A connects it, and the wait lets the link come up before
        // openSettings taps the name again.
        return openSettings(Phone.boot().grant("all").waitMs(1500).tap("Radio A").waitMs(1500));
    }

    /** From the Devices tab, with Radio A connected. */
    public static Phone openSettings(Phone phone) {
        // Index 1 of channel_tab_title is the Settings tab; the contacts tab is index 2.
        String settings = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.channel_tab_title)[1];
        return phone.tap("Radio A").waitMs(1000).tap(settings).waitMs(1000);
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private String shown(String id) {
        // Throws if the view is missing or is not a TextView, which fails the test at that step.
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void settingsShowTheRadiosAndChangesReachIt() {
        phone = settingsTab();
        assertEquals("Radio A", shown("tv_device_name_value"));
        // The shown call id is the low 16 bits of deviceId; for example, 0x12345 & 0xFFFF is
        // 0x2345, which shows as 9029.
        assertEquals(String.valueOf(radio.deviceId & 0xFFFF), shown("tv_user_call_id_value"));

        phone.tap("rl_device_name").type("android:id/edit", "Base 1").tap(text(R.string.dialog_confirm));
        phone.tap("rl_device_id").type("android:id/edit", "4321").tap(text(R.string.dialog_confirm));
        // Expanding all sections reveals the tone rows. The two taps toggle them, which turns the
        // transmit/receive tone off and vox on, as asserted below.
        phone.tap("btn_expand_all").tap("rl_device_tone_setting").tap("rl_device_call_without_press_key");
        // The voice language row is below the fold, so the view is scrolled first.
        phone.swipe("scroll_view", "up").tap("rl_device_voice_language").tap("English");
        phone.tap("rl_device_power").tap("Low").tap("rl_device_squelch").tap("Low");

        // These read the simulated radio's own state, so they prove the edits went over the link
        // and did not only change the screen.
        assertEquals("Base 1", radio.name());
        assertEquals(4321, radio.params.getUserCallId());
        assertEquals(SWITCH.OFF, radio.params.getTransReceTone());
        assertEquals(SWITCH.ON, radio.params.getVox());
        // Choosing English is stored on the radio as language 1.
        assertEquals(1, radio.params.getDeviceLanguage());
        assertEquals(WPOWER.P_LOW, radio.params.getWPower());
        assertEquals(SQUELCH_LEVEL.LOW, radio.params.getSq());
        assertEquals("English", shown("tv_edit_voice_language_value"));
        assertEquals("Low", shown("tv_emit_power_value"));
        assertEquals("Low", shown("tv_squelch_value"));
    }

    @Test
    public void callIdsOutside1To16776415AreRefused() {
        phone = settingsTab();
        String id = shown("tv_user_call_id_value");
        // A zero id gets its own toast, separate from the range check.
        phone.tap("rl_device_id").type("android:id/edit", "0").tap(text(R.string.dialog_confirm));
        assertEquals(text(R.string.id_can_not_be_0), phone.toast());
        // 16776416 is one past the highest accepted id, 16776415.
        phone.tap("rl_device_id").type("android:id/edit", "16776416").tap(text(R.string.dialog_confirm));
        assertEquals(text(R.string.beyond_id_range), phone.toast());
        // Neither refused value reached the radio, which still holds the low 16 bits of deviceId,
        // and the screen still shows the id read before the attempts.
        assertEquals(radio.deviceId & 0xFFFF, radio.params.getUserCallId());
        assertEquals(id, shown("tv_user_call_id_value"));
    }

    @Test
    public void unbindDropsTheLinkAndForgetsTheRadio() {
        // The unbind button sits in an expanded section below the fold, hence the expand and the
        // swipe.
        phone = settingsTab().tap("btn_expand_all").swipe("scroll_view", "up");
        phone.tap("btn_unbind").tap(text(R.string.dialog_confirm)).waitMs(1000);
        // Unbinding returns to MainActivity, deletes the saved config row for the address and
        // drops the link.
        assertEquals(MainActivity.class, phone.activity().getClass());
        assertNull(DaoUtils.findConnectConfig(radio.address));
        assertFalse(radio.connected());
    }
}
