/*
 * Tests the page of one connected radio: the password check that guards its opening, its title,
 * the reconnect prompt when the radio goes off, and the channel, call id and battery it shows as
 * the simulated radio changes. The static helpers are shared with the other device tests.
 * savedRadioA prepares a saved radio with a logged-in user, and openTheRadio connects it and opens
 * its page. until polls the screen until a condition holds, and close finishes every screen
 * between tests.
 */
package com.zaldemex.link.ui.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.ui.device.activity.DeviceDetailActivity;
import com.zaldemex.link.ui.device.encrypt.VerifyPasswordActivity;
import com.zaldemex.link.ui.device.fragment.config.tabs.ChannelSettingFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The connected radio's page: password check on open, home info. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailFragmentTest {

    private Phone phone;
    private Radio radio;

    /** The app's screens close, so none of them hears the next test's radio. */
    @After
    public void closeTheApp() {
        close(phone);
    }

    @Before
    public void savedRadio() {
        radio = savedRadioA();
    }

    /**
     * Finishes whichever activity is on top and lets the phone settle, repeating until none is
     * shown, so stacked screens close one by one. A null phone, as when a test failed before
     * booting, does nothing.
     */
    public static void close(Phone phone) {
        for (Activity shown; phone != null && (shown = phone.activity()) != null; phone.settle()) {
            shown.finish();
        }
    }

    /** A saved radio, logged in on the Devices tab; the commander writes this app's database. */
    public static Radio savedRadioA() {
        // Radio.clear drops the radios of earlier tests, so only Radio A answers the scan.
        ChannelSettingFragmentTest.commanderOnThisDatabase();
        Radio.clear();
        Radio radio = Radio.add("C4:7F:51:00:00:0A", "Radio A");
        // The saved row carries the radio's address and the user id "1001", the same id the cached
        // user below is given.
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio A", radio.address, "1001", true, false, 1000, 0));
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
        return radio;
    }

    /** Connects to the radio (an earlier test's app reconnects it by itself), then taps its row to open it. */
    public static Phone openTheRadio(Radio radio) {
        // A first tap on the row connects the radio and a second opens it. The wait accepts either
        // screen because a radio with a password shows the check first.
        Phone phone = Phone.boot().grant("all").waitMs(1500);
        if (!radio.linked()) {
            until(phone.tap("Radio A"), radio::linked);
        }
        return until(phone.tap("Radio A"), () -> phone.activity() instanceof VerifyPasswordActivity || phone.activity() instanceof DeviceDetailActivity);
    }

    /** Lets time pass (30 s at most) until the app shows what the radio answered. */
    public static Phone until(Phone phone, BooleanSupplier shown) {
        // Checks every 500 ms, up to 60 times. The assertion carries the screen dump as its
        // message, and 500 ms more pass before returning.
        for (int i = 0; i < 60 && !shown.getAsBoolean(); i++) {
            phone.waitMs(500);
        }
        assertTrue(phone.screen(), shown.getAsBoolean());
        return phone.waitMs(500);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /**
     * Resolves the resource from the application rather than from a screen, so it works with no
     * activity open.
     */
    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aPasswordOnTheRadioIsAskedBeforeItsPageAndAWrongOneIsRefused() {
        radio.password = "1234";
        // The wrong password leaves the check screen open with its error tip.
        phone = openTheRadio(radio).type("et_password", "4321").tap("btn_action");
        assertTrue(phone.activity() instanceof VerifyPasswordActivity);
        assertEquals(string(R.string.psd_input_error_pls_reinput), text("tv_error_tips"));

        until(phone.type("et_password", "1234").tap("btn_action"), () -> phone.activity() instanceof DeviceDetailActivity);
        assertEquals("Radio A", text("tv_title"));

        // Switching the radio off must bring up the reconnect prompt on the page.
        radio.off();
        until(phone, () -> phone.find(string(R.string.reconnect)) != null);
    }

    @Test
    public void firmwareUpTo0x000D0008OpensThePageWithoutAskingThePassword() {
        radio.password = "1234";
        // With this firmware version set, the page opens at once even though a password is set.
        radio.state.setVerMCU(0x000D0008);
        phone = openTheRadio(radio);
        assertTrue(phone.screen(), phone.activity() instanceof DeviceDetailActivity);
    }

    @Test
    public void thePageShowsTheRadiosChannelCallIdAndBatteryAndFollowsTheRadio() {
        phone = openTheRadio(radio);
        ImageView battery = (ImageView) phone.find("iv_device_power");
        // The battery drawable's level is the charge percent times 100, so 8000 here and 4000
        // after battery(40). The page starts on CH1 at 409.7500.
        until(phone, () -> "409.7500".equals(text("tv_current_freq")) && battery.getDrawable().getLevel() == 8000);
        assertEquals("CH1", text("tv_current_name"));
        assertEquals(String.valueOf(radio.params.getUserCallId()), text("tv_id_value"));

        // Channel 0x0002 is the third channel of the first group, so the page moves to CH3 at
        // 409.7750.
        radio.switchChannel(0x0002);
        radio.battery(40);
        until(phone, () -> "409.7750".equals(text("tv_current_freq")) && battery.getDrawable().getLevel() == 4000);
        assertEquals("CH3", text("tv_current_name"));
    }
}
