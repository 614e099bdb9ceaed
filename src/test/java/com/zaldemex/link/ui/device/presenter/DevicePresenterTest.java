/*
 * Checks that the backup button on a connected radio's page copies the radio's channels,
 * parameters, receive groups and contacts into a newly created config, which then shows up under
 * Configurations. A receive group and two contacts are seeded into the UUID_CEE7_NO_DASH tables
 * before the page opens. The saved parameters are then deleted, so the backup must first read them
 * back from the radio.
 */
package com.zaldemex.link.ui.device.presenter;

import static com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest.close;
import static com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest.openTheRadio;
import static com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest.savedRadioA;
import static com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest.string;
import static com.zaldemex.link.ui.device.fragment.DeviceDetailFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaldemex.host.Phone;
import com.zaldemex.host.Radio;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.R;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Backup of the connected radio into a new config. One test in this class: DeviceCommander keeps
 * the first app's tables for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePresenterTest {

    private Phone phone;

    @After
    public void closeTheApp() {
        // Shared teardown that closes the screens the test opened.
        close(phone);
    }

    @Test
    public void backupCopiesTheRadiosChannelsParametersAndContactsIntoANewConfig() {
        Radio radio = savedRadioA();
        String mirror = AppConstants.UUID_CEE7_NO_DASH;
        // saveReceiveGroup returns the new row's id, and Ann's contact row below uses it as her
        // group key.
        long group = DaoUtils.saveReceiveGroup(new DeviceReceiveGroup(null, "1001", mirror, radio.deviceId, "1", "Team"));
        DaoUtils.saveContact(new DeviceContact(null, "1001", mirror, group, 1, 101, "Ann"));
        // Bob's group key is 0, so he belongs to no group; the backup copies him into the config's
        // pending contacts.
        DaoUtils.saveContact(new DeviceContact(null, "1001", mirror, 0, 1, 102, "Bob"));
        phone = openTheRadio(radio).waitMs(1000);
        // Not read yet: the backup fetches the parameters (and the channels) from the radio first.
        App.getApp().getDaoSession().getDeviceParamDao().deleteAll();
        // Polls until the backup-success toast shows, since the backup waits for the radio's
        // replies.
        until(phone.tap("ib_right"), () -> string(R.string.config_backup_success).equals(phone.toast()));
        // Configs are loaded for user id 1001; the backup must have created exactly one.
        List<DeviceConfig> configs = DaoUtils.loadDeviceConfigs("1001");
        assertEquals(1, configs.size());
        String id = configs.get(0).getConfigId();
        // All 48 channels are copied into the new config.
        assertEquals(48, DaoUtils.loadChannels(id).size());
        // The call id copied into the new config matches the radio's, so the parameters were
        // fetched again after the deletion.
        assertEquals(radio.params.getUserCallId(), DaoUtils.findDeviceParam(id).getUserCallId());
        List<DeviceReceiveGroup> groups = DaoUtils.loadReceiveGroups(id);
        assertEquals("Team", groups.get(0).getGroupName());
        assertEquals("Ann", groups.get(0).getContactList().get(0).getCallName());
        assertEquals("Bob", DaoUtils.loadPendingContacts(id).get(0).getCallName());

        // Back to the main screen; the Configurations tab must list the new config by its name.
        phone.back().waitMs(500).tap("Configurations").waitMs(500);
        assertNotNull(phone.screen(), phone.find(configs.get(0).getConfigName()));
    }
}
