/*
 * Checks syncing a stored config into a connected simulated radio. It looks at the radio's channel
 * slots and parameters, the app's own copy of the radio, and the contact book uploaded to the
 * in-test server. Before each test a phone account logs in, Radio A is added and saved as a
 * connection, and "Field day" is stored with slot 01 analog on 438500000 Hz and VOX on. Each test
 * boots, lets the app reconnect, opens the config and syncs. The @After sends the disconnection
 * intent to BleCentralService before closing the screens.
 */
package com.zaldemex.link.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zaldemex.host.ApiServer;
import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.http.UserApi;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.NodeManager;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigSyncFragmentTest {

    private Phone phone;
    private Radio radio;
    private DeviceConfig config;

    /** A server account, a saved radio, and a config whose slot 01 is analog 438.5 MHz with VOX on. */
    @Before
    public void aConfigAndARadio() {
        Radio.clear();
        // each test's app gets its own commander, on its own database, as a new process does
        ReflectionHelpers.setStaticField(DeviceCommander.class, "instance", null);
        ReflectionHelpers.setStaticField(NodeManager.class, "initialized", false);
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        // Logging in needs the SMS code the server issued, so the code request is blocked on
        // first.
        UserApi.sendLoginSms("13800000030").blockingFirst();
        UserCache.instance().saveUserInfo(UserApi.loginPhone("13800000030", ApiServer.lastSmsCode("13800000030")).blockingFirst());
        radio = Radio.add("C4:7F:51:00:00:30", "Radio A");
        // Saving Radio A as a connection record is what lets the booted app reconnect it without a
        // tap.
        App.getApp().getDaoSession().getConnectConfigDao().insert(new ConnectConfig(null, 1, "", "Radio A", radio.address, "", true, false, 1000, 0));
        config = ConfigHelper.createDefaultConfig("Field day");
        Channel first = DaoUtils.findChannel(config.getConfigId(), 0, 0);
        first.setType(Channel.SIMU_DIRECT);
        first.setRxFreq(438500000);
        first.setTxFreq(438500000);
        DaoUtils.saveChannel(first);
        DeviceParam param = DaoUtils.findDeviceParam(config.getConfigId());
        param.setVox(true);
        DaoUtils.saveDeviceParam(param);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The radio link ends with the app, as it does when the app's process ends. */
    @After
    public void closeTheApp() {
        if (phone != null) {
            Context app = RuntimeEnvironment.getApplication();
            // settle gives the service time to act on this intent before close runs.
            app.startService(new Intent(app, BleCentralService.class).putExtra("extra_disconnection", true).putExtra("extra_remove", false));
            phone.settle();
        }
        DeviceDetailFragmentTest.close(phone);
    }

    /** Connected to the radio (the app reconnects the last one), whose channels the app has read; the config open. */
    private Phone openTheConfigConnected() {
        phone = Phone.boot().grant("all").waitMs(1500);
        // If the reconnect has not happened within 1500 ms of boot, Radio A is tapped on the
        // Devices list and given another 1500 ms.
        if (!radio.linked()) {
            phone.tap("Radio A").waitMs(1500);
        }
        assertTrue(radio.linked());
        // The app's copy of the radio is filled by asking for all channels. The 48-row check
        // confirms that the read finished before the sync results are compared against it.
        DeviceCommander.getInstance().queryAllChannels(null);
        phone.waitMs(500);
        assertEquals(48, DaoUtils.loadChannels().size());
        return phone.tap("Configurations").tap("Field day").waitMs(500);
    }

    private Phone sync() {
        return phone.tap("ib_right").tap(text(R.string.sync_to_current_device));
    }

    private Phone awaitText(int id) {
        // Polls every 100 ms for at most 50 rounds, about 5 s, then asserts with the screen dump
        // as the message, so a slow transfer fails showing what was on screen.
        for (int i = 0; i < 50 && phone.find(text(id)) == null; i++) {
            phone.waitMs(100);
        }
        assertNotNull(phone.screen(), phone.find(text(id)));
        return phone;
    }

    @Test
    public void syncWritesTheConfigToTheConnectedRadio() {
        // A second config shows that sync writes only the opened config and leaves other configs'
        // rows alone.
        DeviceConfig other = ConfigHelper.createDefaultConfig("Other");
        openTheConfigConnected();
        // The server's contact book before the sync; awaitUpload waits until a different string is
        // stored.
        String before = ApiServer.contacts(String.valueOf(radio.deviceId));
        sync();
        awaitText(R.string.config_transfer_success);

        assertEquals(438500000, radio.slot(0).getRxFreq());
        // Only slot 01 is set in the config, so the sync clears the other 47 slots on the radio.
        for (int slot = 1; slot < 48; slot++) {
            assertNull(radio.slot(slot));
        }
        assertEquals(SWITCH.ON, radio.params.getVox());
        // the app's copy of the radio follows it; the configs keep their own rows
        List<Channel> mirror = DaoUtils.loadChannels();
        assertEquals(48, mirror.size());
        assertEquals(438500000, mirror.get(0).getRxFreq());
        assertEquals(Channel.NONE, mirror.get(1).getType());
        assertEquals(48, DaoUtils.loadChannels(config.getConfigId()).size());
        assertEquals(48, DaoUtils.loadChannels(other.getConfigId()).size());
        assertTrue(DaoUtils.getDeviceParam().getVox());
        // the contacts go to the radio's copy and then to the server
        awaitUpload(before);
        // The default config's 8 contacts now sit as pending rows under the radio's copy.
        assertEquals(8, DaoUtils.loadPendingContacts(AppConstants.UUID_CEE7_NO_DASH).size());
        assertTrue(ApiServer.contacts(String.valueOf(radio.deviceId)).contains("\"callName\":\"Contact H\""));
    }

    /** Waits for the server to take a contact book other than the one it held (each save stores a new string). */
    private String awaitUpload(String before) {
        // The comparison is by reference, so any new save counts as an upload even if its text
        // matches the old one. Polling gives up after 50 rounds of 100 ms.
        for (int i = 0; i < 50 && ApiServer.contacts(String.valueOf(radio.deviceId)) == before; i++) {
            phone.waitMs(100);
        }
        assertTrue(ApiServer.contacts(String.valueOf(radio.deviceId)) != before);
        return ApiServer.contacts(String.valueOf(radio.deviceId));
    }

    @Test
    public void aSecondSyncReplacesTheRadiosContactsInsteadOfAddingToThem() {
        openTheConfigConnected();
        String before = ApiServer.contacts(String.valueOf(radio.deviceId));
        sync();
        awaitText(R.string.config_transfer_success);
        String first = awaitUpload(before);
        phone.tap("btn_start");
        sync().waitMs(500);
        awaitText(R.string.config_transfer_success);
        awaitUpload(first);
        // After two syncs the counts stay at 8, not 16, which shows the second sync replaced the
        // contacts instead of appending to them.
        assertEquals(8, DaoUtils.loadPendingContacts(AppConstants.UUID_CEE7_NO_DASH).size());
        assertEquals(8, DaoUtils.loadReceiveGroups(AppConstants.UUID_CEE7_NO_DASH).size());
    }

    @Test
    public void aRadioThatStopsAnsweringFailsTheSyncWhichBackWaitsForAndResyncFinishes() {
        openTheConfigConnected();
        // With the radio silent the transfer cannot finish. Pressing back during it only shows the
        // please-wait toast and keeps the transmitting text on screen.
        radio.silent = true;
        sync().back();
        assertEquals(text(R.string.config_please_wait_transfer_complete), phone.toast());
        assertNotNull(phone.find(text(R.string.config_transmitting)));
        // The test waits 3.5 s, then polls up to 5 more seconds, before the failed text has to
        // appear.
        phone.waitMs(3500);
        awaitText(R.string.config_transfer_failed);
        radio.silent = false;
        // Resync after the radio answers again completes, and VOX reaching the radio shows the
        // parameters were written on this pass.
        phone.tap(text(R.string.config_btn_resync));
        awaitText(R.string.config_transfer_success);
        assertEquals(SWITCH.ON, radio.params.getVox());
    }

    @Test
    public void aChannelTheRadioRefusedIsSentAgainOnResync() {
        openTheConfigConnected();
        // the knob on slot 02, which the config leaves empty: the radio refuses to delete it
        radio.switchChannel(1);
        sync();
        awaitText(R.string.config_transfer_failed);
        // Moving the knob back to slot 01 lets the resync delete slot 02, which the last assert
        // confirms.
        radio.switchChannel(0);
        phone.tap(text(R.string.config_btn_resync));
        awaitText(R.string.config_transfer_success);
        assertNull(radio.slot(1));
    }

    @Test
    public void aConfigWithoutStoredSettingsFailsTheSyncWhichBackThenLeaves() {
        // Without the config's device parameters the sync fails. Back from the failed screen then
        // returns to the config instead of waiting.
        DaoUtils.deleteDeviceParams(UserCache.instance().getUserInfo().userId, config.getConfigId());
        openTheConfigConnected();
        sync();
        awaitText(R.string.config_transfer_failed);
        phone.back();
        assertNotNull(phone.screen(), phone.find("Field day"));
    }
}
