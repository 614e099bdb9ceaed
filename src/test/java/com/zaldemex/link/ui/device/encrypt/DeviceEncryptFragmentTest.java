/*
 * Drives the radio password screens of the app against a simulated radio and checks both what the
 * app shows and the password the radio ends up holding. Each test starts from the Settings tab
 * scrolled to the password row. Every entry goes through enter, which types, taps the single
 * action button and waits for the radio's answer, so setting or changing a password takes two
 * entries: the new password and its confirmation. After each test the link is dropped for good and
 * every screen is closed.
 */
package com.zaldemex.link.ui.device.encrypt;

import static com.zaldemex.link.ui.device.fragment.config.tabs.DeviceSettingFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;
import com.zaldemex.link.ui.device.fragment.config.tabs.DeviceSettingFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceEncryptFragmentTest {

    private Phone phone;
    private Radio radio;

    /** The link drops for good and the app's screens close, so none hears the next test's radio. */
    @After
    public void closeTheApp() {
        App.getApp().startService(new Intent(App.getApp(), BleCentralService.class).putExtra("extra_disconnection", true).putExtra("extra_remove", false));
        DeviceDetailFragmentTest.close(phone);
    }

    /** On the radio's Settings tab, scrolled down to its password. */
    @Before
    public void passwordRow() {
        radio = DeviceDetailFragmentTest.savedRadioA();
        phone = DeviceSettingFragmentTest.settingsTab().tap("btn_expand_all").swipe("scroll_view", "up");
    }

    /** Types the password into the field, taps the screen's button and lets the radio answer. */
    private Phone enter(String password) {
        return phone.type("et_password", password).tap("btn_action").waitMs(500);
    }

    /**
     * Reads the text that the TextView with this id shows at the moment of the call, so it must
     * run after enter has waited for the answer.
     */
    private String shown(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void setVerifyChangeAndRemoveThePassword() {
        // The two entries set "1234" and confirm it, after which the radio holds it and the row
        // reads as encrypted.
        phone.tap("rl_device_encrypt");
        enter("1234");
        enter("1234");
        assertEquals("1234", radio.password);
        assertEquals(text(R.string.already_encrypted), shown("tv_device_encrypt_state"));

        // Reopening a protected radio first asks for the current password. "4321" is refused with
        // an error; "1234" unlocks the menu, change is chosen there, and "567890" is entered
        // twice.
        phone.tap("rl_device_encrypt");
        enter("4321");
        assertEquals(text(R.string.psd_input_error_pls_reinput), shown("tv_error_tips"));
        enter("1234").tap("item_change_password");
        enter("567890");
        enter("567890");
        assertEquals("567890", radio.password);
        assertEquals(text(R.string.already_encrypted), shown("tv_device_encrypt_state"));

        // Removing also needs the current password first. Afterwards the radio's password is the
        // empty string and the row reads as not encrypted.
        phone.tap("rl_device_encrypt");
        enter("567890").tap("item_remove_password").waitMs(500);
        assertEquals("", radio.password);
        assertEquals(text(R.string.not_encrypted), shown("tv_device_encrypt_state"));
    }

    @Test
    public void passwordsThatDifferAreNotSet() {
        // The confirmation "1235" does not match "1234", so the screen asks again and the radio's
        // password stays empty.
        phone.tap("rl_device_encrypt");
        enter("1234");
        enter("1235");
        assertEquals(text(R.string.pls_input_psd_again), shown("tv_error_tips"));
        assertEquals("", radio.password);
    }
}
