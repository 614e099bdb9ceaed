/*
 * Checks DaoUtils storage rules under Robolectric. Rows are scoped to the logged-in user and to a
 * config or device id. A default config creates a fixed set of rows that deleteConfig removes
 * entirely, and receive-group contacts stay apart from the device's own pending contacts. Each
 * test saves rows through DaoUtils or ConfigHelper and reads them back through the query under
 * test.
 */
package com.zaldemex.link.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaldemex.im.account.UserCache;
import com.zaldemex.im.account.UserInfo;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.ContactInfo;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.ui.config.ConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoUtilsTest {

    private static final String DEVICE = AppConstants.UUID_CEE7_NO_DASH;

    /**
     * Runs before each test so every query below filters on user u1; rows saved for u2 must never
     * appear.
     */
    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.userId = "u1";
        UserCache.instance().saveUserInfo(user);
    }

    /**
     * Builds an unsaved channel with only the keys the queries filter on: owner, config id, group,
     * number and type.
     */
    private static Channel channel(String userId, String configId, int group, int number, int type) {
        Channel c = new Channel();
        c.userId = userId;
        c.configId = configId;
        c.group = group;
        c.channelId = number;
        c.type = type;
        return c;
    }

    private static List<String> names(List<DeviceContact> contacts) {
        List<String> names = new ArrayList<>();
        for (DeviceContact contact : contacts) {
            names.add(contact.callName);
        }
        return names;
    }

    @Test
    public void configRowsComeBackByConfigAndGoWithIt() {
        String config = ConfigHelper.createDefaultConfig("mine").configId;
        DaoUtils.saveChannel(channel("u1", DEVICE, 0, 0, Channel.SIMU_DIRECT));

        List<Channel> channels = DaoUtils.loadChannels(config);
        // The default config holds 48 channels, 16 per group in order: index 37 is 2 × 16 + 5,
        // which is group 2, channel 5.
        assertEquals(48, channels.size());
        assertEquals(2, channels.get(37).group);
        assertEquals(5, channels.get(37).channelId);
        List<Channel> group1 = DaoUtils.loadChannelsByType(config, 1);
        assertEquals(16, group1.size());
        assertEquals(1, group1.get(15).group);
        assertEquals(15, group1.get(15).channelId);
        assertNotNull(DaoUtils.findDeviceParam(config));
        assertEquals(1, DaoUtils.loadDeviceConfigs("u1").size());
        assertEquals(8, DaoUtils.countReceiveGroups(config));
        assertEquals(8, DaoUtils.loadPendingContacts(config).size());
        // Defaults are made once: the second call finds every contact it would add.
        assertTrue(ConfigHelper.createDefaultContacts(config).isEmpty());

        ConfigHelper.deleteConfig(config);
        assertTrue(DaoUtils.loadChannels(config).isEmpty());
        assertNull(DaoUtils.findDeviceParam(config));
        assertEquals(0, DaoUtils.countReceiveGroups(config));
        assertTrue(DaoUtils.loadPendingContacts(config).isEmpty());
        // The channel saved under the device id is untouched by deleting the config, so the
        // no-argument load still finds it.
        assertEquals(1, DaoUtils.loadChannels().size());
    }

    @Test
    public void deviceChannelIsFoundByItsGroupAndNumber() {
        Channel saved = channel("u1", DEVICE, 1, 5, Channel.SIMU_DIRECT);
        saved.name = "频道";
        saved.rxId = Arrays.asList(7, 8);
        DaoUtils.saveChannel(saved);
        DaoUtils.saveChannel(channel("u1", DEVICE, 1, 2, Channel.DIGITAL_DIRECT));
        DaoUtils.saveChannel(channel("u1", DEVICE, 0, 9, Channel.DIGITAL_DIRECT));
        DaoUtils.saveChannel(channel("u2", DEVICE, 1, 5, Channel.SIMU_DIRECT));
        DaoUtils.saveChannel(channel("u1", "other", 1, 5, Channel.SIMU_DIRECT));

        // Of the five rows, only the first matches user u1, the device id, group 1 and number 5;
        // the copies for u2 and for the other config are skipped.
        Channel found = DaoUtils.findChannel(1, 5);
        assertEquals(saved.id, found.id);
        assertEquals("频道", found.name);
        assertEquals(Arrays.asList(7, 8), found.rxId);
        // The lookup keys on group, so passing the type constant as the first argument finds
        // nothing.
        assertNull(DaoUtils.findChannel(Channel.SIMU_DIRECT, 5));
        // Group 1 holds channels 5 and 2 for u1 on the device, and channel 2 comes back first even
        // though it was saved second.
        assertEquals(2, DaoUtils.loadChannelsByType(1).get(0).channelId);
        assertEquals(2, DaoUtils.loadChannelsByType(1).size());
        // The group-0 row comes back first among the three u1 device rows.
        assertEquals(0, DaoUtils.loadChannels().get(0).group);
        assertEquals(3, DaoUtils.loadChannels().size());
    }

    @Test
    public void receiveGroupListsOnlyItsOwnContacts() {
        // Group A lists a1 and a2, group B lists b1, and the device's own list holds x and y; x
        // shares type 2 and id 1001 with a1.
        String json = "{\"receiveGroupList\":["
                + "{\"groupId\":\"1001\",\"groupName\":\"A\",\"contactList\":["
                + "{\"callType\":2,\"callId\":1001,\"callName\":\"a1\"},{\"callType\":1,\"callId\":5,\"callName\":\"a2\"}]},"
                + "{\"groupId\":\"2001\",\"groupName\":\"B\",\"contactList\":[{\"callType\":2,\"callId\":2001,\"callName\":\"b1\"}]}],"
                + "\"deviceContactList\":[{\"callType\":2,\"callId\":1001,\"callName\":\"x\"},{\"callType\":1,\"callId\":7,\"callName\":\"y\"}]}";
        ContactInfo info = new Gson().fromJson(json, ContactInfo.class);
        // Both saves return Observables; blockingFirst waits for each write to finish before the
        // reads below.
        DaoUtils.saveContactInfo(info).blockingFirst();
        DaoUtils.saveReceiveGroupInfo(info).blockingFirst();

        List<DeviceReceiveGroup> groups = DaoUtils.loadReceiveGroups(DEVICE);
        assertEquals(2, groups.size());
        DeviceReceiveGroup a = DaoUtils.findReceiveGroup(DEVICE, "1001");
        assertEquals(Arrays.asList("a1", "a2"), names(a.getContactList()));
        assertEquals(Arrays.asList("b1"), names(DaoUtils.findReceiveGroup(DEVICE, "2001").getContactList()));
        assertEquals(Arrays.asList("a1", "a2"), names(DaoUtils.loadContactsByCode(DEVICE, a.id)));

        assertEquals(Arrays.asList("x", "y"), names(DaoUtils.loadPendingContacts(DEVICE)));
        // The device's own contacts are the rows stored with code 0, the same ones
        // loadPendingContacts returns.
        assertEquals(Arrays.asList("x", "y"), names(DaoUtils.loadContactsByCode(DEVICE, 0L)));
        // Among the pending contacts only x has callType 2.
        assertEquals(Arrays.asList("x"), names(DaoUtils.loadGroupCallContacts(DEVICE)));
        // a1 has the same type and id, yet x is returned, so the lookup reads the device's own
        // contacts rather than group members.
        assertEquals("x", DaoUtils.findContact(DEVICE, 2, 1001).callName);

        DaoUtils.deleteContactsByCode(DEVICE, a.id);
        // The group caches its contact list; resetting it makes the next get reload from the
        // database, which now finds none.
        a.resetContactList();
        assertTrue(a.getContactList().isEmpty());
        // groups.get(1) is expected to be group B; its single contact is untouched by deleting
        // A's.
        assertEquals(1, DaoUtils.loadContactsByCode(DEVICE, groups.get(1).id).size());
    }
}
