/*
 * Checks quick config, which writes one stored config into several simulated radios at once.
 * Before each test radios A and B are added and user "1001" is saved. aConfig stores "Field day"
 * with slot 01 analog on 438500000 Hz and VOX on. importIntoAllRadios walks the Devices menu, the
 * scan and the selection to start the import. Failures come from a radio refusing, a knob on a
 * slot the config leaves empty, or missing settings. oneFailedThenRetried holds the failure-count
 * and retry checks that two tests share.
 */
package com.zaldemex.link.ui.config.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.node.BleCentralService;
import com.zaldemex.link.node.DeviceCommander;
import com.zaldemex.link.node.NodeManager;
import com.zaldemex.link.protos.SquirrelProtos.SWITCH;
import com.zaldemex.link.ui.config.ConfigDetailActivity;
import com.zaldemex.link.ui.config.ConfigHelper;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConfigImportFragmentTest {

    private Phone phone;
    private Radio a;
    private Radio b;

    @Before
    public void loggedInWithTwoRadios() {
        Radio.clear();
        // each test's app gets its own commander, on its own database, as a new process does
        ReflectionHelpers.setStaticField(DeviceCommander.class, "instance", null);
        ReflectionHelpers.setStaticField(NodeManager.class, "initialized", false);
        a = Radio.add("C4:7F:51:00:00:41", "Radio A");
        b = Radio.add("C4:7F:51:00:00:42", "Radio B");
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    /** The radio link ends with the app, as it does when the app's process ends. */
    @After
    public void closeTheApp() {
        if (phone != null) {
            Context app = RuntimeEnvironment.getApplication();
            app.startService(new Intent(app, BleCentralService.class).putExtra("extra_disconnection", true).putExtra("extra_remove", false));
            phone.settle();
        }
        DeviceDetailFragmentTest.close(phone);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A config whose slot 01 is analog 438.5 MHz, with VOX on. */
    private static void aConfig() {
        DeviceConfig config = ConfigHelper.createDefaultConfig("Field day");
        Channel first = DaoUtils.findChannel(config.getConfigId(), 0, 0);
        first.setType(Channel.SIMU_DIRECT);
        first.setRxFreq(438500000);
        first.setTxFreq(438500000);
        DaoUtils.saveChannel(first);
        DeviceParam param = DaoUtils.findDeviceParam(config.getConfigId());
        param.setVox(true);
        DaoUtils.saveDeviceParam(param);
    }

    /** Devices "more", quick config, the config, a scan, every radio found, start. */
    private Phone importIntoAllRadios() {
        phone = Phone.boot().grant("all").waitMs(1500).tap("device_aib_more").tap(text(R.string.menu_item_quick_config))
                .waitMs(500).tap("Field day").waitMs(500).tap("btn_action").waitMs(11000);
        // The final 2 s wait lets both imports run before the tests read the result text.
        return phone.tap(text(R.string.next_step)).tap(text(R.string.select_all)).tap("btn_start_sync").waitMs(2000);
    }

    @Test
    public void quickConfigImportsTheConfigIntoEachRadio() {
        aConfig();
        importIntoAllRadios();
        // The suffix "（2/2）" uses full-width parentheses and counts radios done out of radios
        // chosen, here 2 of 2.
        assertNotNull(phone.screen(), phone.find(text(R.string.device_had_import_complete) + "（2/2）"));
        for (Radio radio : new Radio[]{a, b}) {
            assertEquals(438500000, radio.slot(0).getRxFreq());
            assertNull(radio.slot(1));
            assertEquals(SWITCH.ON, radio.params.getVox());
            // Importing never saves a radio as a connection record.
            assertNull(DaoUtils.findConnectConfig(radio.address));
        }
    }

    /** The import failed for one radio: the dialog says so, and importing again finishes it. */
    private void oneFailedThenRetried(Radio failed) {
        // The expected text comes from the same string resource with 1 as its argument, meaning
        // exactly one radio failed.
        assertNotNull(phone.screen(), phone.find(RuntimeEnvironment.getApplication().getString(R.string.check_that_devices_import_configuration_failed, 1)));
        // Radio A still received the config, so one radio failing does not stop the other.
        assertEquals(438500000, a.slot(0).getRxFreq());
        failed.refuse = false;
        // Clearing refuse and moving the knob back to slot 01 removes both causes of failure
        // before importing again.
        failed.switchChannel(0);
        phone.tap(text(R.string.import_again)).waitMs(2000);
        assertNotNull(phone.screen(), phone.find(text(R.string.device_had_import_complete) + "（2/2）"));
        assertEquals(SWITCH.ON, failed.params.getVox());
    }

    @Test
    public void aRadioThatRefusesIsListedAsFailedAndRetried() {
        aConfig();
        b.refuse = true;
        importIntoAllRadios();
        oneFailedThenRetried(b);
    }

    @Test
    public void aRadioThatFailsMidImportIsListedAsFailed() {
        aConfig();
        // The knob on slot 06, which the config leaves empty, makes B stop partway: slot 01 is
        // already written but VOX is still off.
        b.switchChannel(5);
        importIntoAllRadios();
        assertEquals(438500000, b.slot(0).getRxFreq());
        assertEquals(SWITCH.OFF, b.params.getVox());
        oneFailedThenRetried(b);
    }

    @Test
    public void aConfigWithoutStoredSettingsFailsEachRadio() {
        aConfig();
        // Removing the only config's device parameters makes the import fail on both radios, so
        // the text carries 2.
        DaoUtils.deleteDeviceParams("1001", DaoUtils.loadDeviceConfigs("1001").get(0).getConfigId());
        importIntoAllRadios();
        assertNotNull(phone.screen(), phone.find(RuntimeEnvironment.getApplication().getString(R.string.check_that_devices_import_configuration_failed, 2)));
    }

    @Test
    public void withoutAConfigQuickConfigOffersToCreateOne() {
        // With no config stored, quick config offers to add one; add creates it and opens the
        // config editor.
        phone = Phone.boot().grant("all").waitMs(1500).tap("device_aib_more").tap(text(R.string.menu_item_quick_config));
        assertNotNull(phone.screen(), phone.find(text(R.string.use_this_need_add_config_first)));
        phone.tap(text(R.string.add)).waitMs(500);
        assertEquals(ConfigDetailActivity.class, phone.activity().getClass());
        assertEquals(1, DaoUtils.loadDeviceConfigs("1001").size());
    }
}
