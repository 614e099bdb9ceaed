/*
 * Tests updating the radio's firmware from the firmware page. The app learns of a newer image from
 * the test API server, downloads it and sends it to the radio, but not when the radio's charge is
 * 10 percent. Each test logs in with its own phone number, adds Radio A from the scan and opens
 * the settings' firmware row. The image written before each test is what the radio must end up
 * holding, byte for byte.
 */
package com.zaldemex.link.ui.device.fragment.config;

import static com.zaldemex.link.ui.device.fragment.config.tabs.DeviceSettingFragmentTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.link.App;
import com.zaldemex.link.R;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.ui.account.fragment.LoginFragmentTest;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;
import com.zaldemex.link.ui.device.fragment.config.tabs.DeviceSettingFragmentTest;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateFragmentTest {

    /** 1.3.0, as the radio packs its MCU version. */
    private static final int VERSION = (1 << 24) | (3 << 16);

    private Phone phone;
    private Radio radio;
    private byte[] image;

    /** The link drops for good and the app's screens close, so none hears the next test's radio. */
    @After
    public void closeTheApp() {
        App.getApp().startService(new Intent(App.getApp(), BleCentralService.class).putExtra("extra_disconnection", true).putExtra("extra_remove", false));
        DeviceDetailFragmentTest.close(phone);
    }

    /** Firmware 1.3.0 offered: a 1000-byte image that starts with its version. */
    @Before
    public void newerFirmwareOffered() throws Exception {
        Radio.clear();
        radio = Radio.add("C4:7F:51:00:00:0A", "Radio A");
        // The 1000 bytes start with VERSION as four bytes in big-endian order, ByteBuffer's
        // default. The bytes of "firmware" follow, and zeros fill the rest.
        image = ByteBuffer.allocate(1000).putInt(VERSION).put("firmware".getBytes()).array();
        File file = File.createTempFile("mcu", ".bin");
        Files.write(file.toPath(), image);
        // The server offers version 0x01030000 under "mcu" with the label "1.3.0" and this file as
        // the download.
        ApiServer.offerVersion("mcu", VERSION, "1.3.0", "Faster scan", file);
    }

    /** Logs in with the phone, connects the radio from the scan and opens the firmware page. */
    private Phone firmwarePage(String number) {
        phone = LoginFragmentTest.bootToLogin();
        // After login, tv_right and then ib_add lead to the scan, where Radio A is tapped. The
        // 2500 ms wait precedes opening settings.
        LoginFragmentTest.typePhoneAndCode(phone, number).tap("btn_login").waitMs(1500).tap("tv_right");
        phone.tap("ib_add").grant("all").waitMs(1000).tap("Radio A").waitMs(2500);
        return DeviceSettingFragmentTest.openSettings(phone).tap("btn_expand_all").tap("rl_device_update").waitMs(1000);
    }

    private String shown(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void aNewerFirmwareIsDownloadedAndSentToTheRadio() {
        firmwarePage("13800000021");
        // The check text is the resource with its %s placeholder replaced by the offered label.
        assertEquals(text(R.string.detected_the_latest_version).replace("%s", "1.3.0"), shown("tv_check_state"));
        phone.tap("btn_update").waitMs(5000);
        assertEquals(text(R.string.update_success), shown("tv_state"));
        // The progress bar's private progress field is read by reflection and must have reached
        // 100.
        assertEquals(100, (int) ReflectionHelpers.getField(phone.activity().findViewById(R.id.progress), "progress"));
        assertArrayEquals(image, radio.firmware);
        // After the update the radio reports the offered version as its MCU version.
        assertEquals(VERSION, radio.state.getVerMCU());
    }

    @Test
    public void atTenPercentBatteryTheFirmwareIsNotSent() {
        // At a charge of 10 the update fails with the reason text, and the radio never receives a
        // 10013 frame.
        radio.state.setCharge(10);
        firmwarePage("13800000022").tap("btn_update").waitMs(2000);
        assertEquals(text(R.string.update_failed_reason), shown("tv_state"));
        assertFalse(radio.received.contains(10013));
    }
}
