/*
 * Exercises the config editor for a logged-in user with no radios. A config is created from the
 * Configurations tab's add button, edited through its screens, renamed and deleted. Each step is
 * checked against the rows DaoUtils reads for user "1001". The @After closes whatever phone holds,
 * so every test sets it, through newConfig or directly.
 */
package com.zaldemex.link.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.library.util.PreferenceHelper;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest;
import com.zaldemex.link.ui.main.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigDetailFragmentTest {

    private Phone phone;

    /**
     * Radio.clear empties the simulated radios, the guide flag keeps the first launch off the
     * guide pages, and the saved user makes the app start logged in as "1001".
     */
    @Before
    public void loggedInWithoutRadios() {
        Radio.clear();
        PreferenceHelper.getInstance("sp_app").putBoolean("show_guide_page", true);
        UserInfo user = new UserInfo();
        user.userId = "1001";
        user.key = "k";
        UserCache.instance().saveUserInfo(user);
    }

    @After
    public void closeTheApp() {
        DeviceDetailFragmentTest.close(phone);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The Configurations tab's "+": a new config, open. */
    private Phone newConfig() {
        // The 1500 ms wait lets the main screen settle after boot, and the 500 ms wait after add
        // lets the new config's activity come up before it is asserted.
        phone = Phone.boot().grant("all").waitMs(1500).tap("Configurations").tap("ib_add").waitMs(500);
        assertEquals(ConfigDetailActivity.class, phone.activity().getClass());
        return phone;
    }

    private static DeviceConfig onlyConfig() {
        // Fails unless exactly one config exists, so each test depends on starting with no earlier
        // configs stored.
        List<DeviceConfig> configs = DaoUtils.loadDeviceConfigs("1001");
        assertEquals(1, configs.size());
        return configs.get(0);
    }

    /** Slot 01 of the open config's channel list becomes analog direct on 438.5 MHz. */
    static Phone editFirstChannel(Phone phone) {
        phone.tap("01").tap("item_channel_type").tap("Analog direct").tap("simu_direct_channel_number");
        // The keypad digits 4, 3, 8, 5, 0, 0, 0 and then OK enter 438.5000. The list shows it with
        // four decimals, and the database stores it in Hz as 438500000.
        for (String key : new String[]{"4", "3", "8", "5", "0", "0", "0", "OK"}) {
            phone.tap(key);
        }
        return phone.tap("ib_left").waitMs(500);
    }

    @Test
    public void createEditRenameAndDeleteAConfig() {
        newConfig();
        String configId = onlyConfig().getConfigId();
        // A new config is seeded with defaults: 48 channels, 8 group-call contacts and 8 receive
        // groups.
        assertEquals(48, DaoUtils.loadChannels(configId).size());
        assertEquals(8, DaoUtils.loadGroupCallContacts(configId).size());
        assertEquals(8, DaoUtils.loadReceiveGroups(configId).size());

        editFirstChannel(phone);
        assertNotNull(phone.screen(), phone.find("438.5000"));
        Channel first = DaoUtils.findChannel(configId, 0, 0);
        assertEquals(Channel.SIMU_DIRECT, first.getType());
        assertEquals(438500000, first.getRxFreq());

        phone.tap("Settings").waitMs(500).tap("item_device_call").waitMs(200);
        // Tapping the call item in Settings turns VOX on in this config's device parameters.
        assertTrue(DaoUtils.findDeviceParam(configId).getVox());

        phone.tap("Contacts").waitMs(500);
        assertNotNull(phone.screen(), phone.find("Contact A"));

        phone.tap("ll_config_bar").type("Config 1", "Field day").tap(text(R.string.common_ok));
        assertEquals("Field day", onlyConfig().getConfigName());

        phone.tap("ib_right").tap(text(R.string.common_delete)).waitMs(500);
        assertEquals(MainActivity.class, phone.activity().getClass());
        // Deleting the config also removes its channels and device parameters, not only the config
        // row.
        assertTrue(DaoUtils.loadDeviceConfigs("1001").isEmpty());
        assertTrue(DaoUtils.loadChannels(configId).isEmpty());
        assertNull(DaoUtils.findDeviceParam(configId));
    }

    @Test
    public void theGroupScreenSwitchesTheListToAnotherGroup() {
        newConfig();
        // findChannel's second argument picks the group, counting from 0. Slot 0 of group index 1
        // is what the list shows after "Group 2" is chosen, displayed as 409.7500 from 409750000
        // Hz.
        Channel slot = DaoUtils.findChannel(onlyConfig().getConfigId(), 1, 0);
        slot.setType(Channel.SIMU_DIRECT);
        slot.setRxFreq(409750000);
        DaoUtils.saveChannel(slot);
        phone.tap("btn_switch_channel_group").tap("Group 2").tap("ib_left").waitMs(500);
        assertNotNull(phone.screen(), phone.find(text(R.string.channel_group) + "2"));
        assertNotNull(phone.find("409.7500"));
    }

    @Test
    public void syncWithoutAConnectedRadioIsRefused() {
        newConfig().tap("ib_right").tap(text(R.string.sync_to_current_device));
        // With no linked radio, sync stops at a toast and never reaches the transfer-success text.
        assertEquals(text(R.string.device_not_conn), phone.toast());
        assertNull(phone.find(text(R.string.config_transfer_success)));
    }
}
