/*
 * Builds and removes device configuration records in the local database. createConfig and
 * createConfigWithId store a configuration supplied from elsewhere, re-owning its channels,
 * parameters, receive groups and contacts to the current user and one config id.
 * createDefaultConfig instead builds a fresh configuration from fixed defaults on top of the
 * header that newConfig prepares. saveGroupsAndContacts writes groups and contacts under the fixed
 * AppConstants.UUID_CEE7_NO_DASH id rather than a per-config id, and deleteConfig clears all five
 * record kinds for one id. Most methods read the user id from UserCache.instance().getUserInfo()
 * at call time, so it must return user info whenever they run.
 */
package com.zaldemex.link.ui.config;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.library.util.DensityUtil;
import com.zaldemex.link.R;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.dao.DaoUtils;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceReceiveGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ConfigHelper {

    /**
     * Draws a new config id from a random UUID with its dashes removed, giving 32 hex characters,
     * and hands everything to createConfigWithId.
     */
    public static DeviceConfig createConfig(List<Channel> channels,
                                            DeviceParam deviceParam,
                                            List<DeviceReceiveGroup> groups,
                                            List<DeviceContact> contacts) {
        return createConfigWithId(
                UUID.randomUUID().toString().replace("-", ""),
                channels,
                deviceParam,
                groups,
                contacts
        );
    }

    /**
     * Writes the given records under configId in a fixed order: channels, device parameters, the
     * config header, then groups with their contacts, then loose contacts. Null or empty lists and
     * a null deviceParam are skipped, but the header is written in every case. The passed-in
     * objects are changed in place, and the saved header is returned.
     */
    public static DeviceConfig createConfigWithId(String configId,
                                                  List<Channel> channels,
                                                  DeviceParam deviceParam,
                                                  List<DeviceReceiveGroup> groups,
                                                  List<DeviceContact> contacts) {
        String userId = UserCache.instance().getUserInfo().userId;

        // 保存通道到数据库
        if (channels != null && channels.size() > 0) {
            for (Channel channel : channels) {
                channel.setId(null);
                channel.setUserId(userId);
                channel.setConfigId(configId);
            }
            DaoUtils.saveChannels(channels);
        }

        // 设备参数
        if (deviceParam != null) {
            deviceParam.setId(null);
            deviceParam.setUserId(userId);
            deviceParam.setConfigId(configId);
            DaoUtils.saveDeviceParam(deviceParam);
        }

        // 保存Config
        DeviceConfig config = new DeviceConfig();
        config.setConfigId(configId);
        config.setUserId(userId);
        // createConfigWithId stores 2 here and createDefaultConfig stores 1, so this field tells
        // the two creation paths apart.
        config.setConfigFrom(2);
        // The count is taken before this header is saved, so the pre-increment yields the new
        // config's number. With 3 configs already stored, for example, the name is formatted with
        // 4.
        long configNumber = DaoUtils.countDeviceConfigs();
        config.setConfigName(String.format(DensityUtil.getString(R.string.config_file_d), ++configNumber));
        config.setDeviceName(deviceParam != null ? deviceParam.deviceName : "");
        long currentTime = System.currentTimeMillis();
        config.setCreated(currentTime);
        config.setUpdated(currentTime);
        DaoUtils.saveDeviceConfig(config);

        // 保存接收组和组内联系人
        if (groups != null && groups.size() > 0) {
            for (DeviceReceiveGroup group : groups) {
                // The contact list is read before the group is saved. Each contact then takes the
                // database id returned by saveReceiveGroup as its group id, so a group has to be
                // stored before its contacts.
                List<DeviceContact> contactList = group.getContactList();
                group.setId(null);
                group.setConfigId(configId);
                long groupId = DaoUtils.saveReceiveGroup(group);
                // 保存联系人
                for (DeviceContact contact : contactList) {
                    contact.setId(null);
                    contact.setGroupId(groupId);
                    contact.setConfigId(configId);
                    DaoUtils.saveContact(contact);
                }
            }
        }

        // 保存通话人
        if (contacts != null && contacts.size() > 0) {
            // Contacts passed separately are not given a group id here, unlike the contacts nested
            // in groups.
            for (DeviceContact contact : contacts) {
                contact.setId(null);
                contact.setConfigId(configId);
                DaoUtils.saveContact(contact);
            }
        }
        return config;
    }

    /**
     * Builds an unsaved header with a fresh 32-character id, the current user and equal created
     * and updated times. configFrom is left for the caller to set.
     */
    public static DeviceConfig newConfig(String configName) {
        String userId = UserCache.instance().getUserInfo().userId;
        String configId = UUID.randomUUID().toString().replace("-", "");

        DeviceConfig config = new DeviceConfig();
        config.setUserId(userId);
        config.setConfigId(configId);
        config.setConfigName(configName);
        long currentTime = System.currentTimeMillis();
        config.setCreated(currentTime);
        config.setUpdated(currentTime);

        return config;
    }

    /**
     * Saves the header first, then 48 blank channels, an empty DeviceParam, and the default
     * contacts and groups, all under the new config id.
     */
    public static DeviceConfig createDefaultConfig(String configName) {
        // 创建本地配置文件
        DeviceConfig newConfig = newConfig(configName);
        newConfig.setConfigFrom(1);
        DaoUtils.saveDeviceConfig(newConfig);

        // 保存新的通道数据, 共48个, 每组16个
        List<Channel> defaultChannels = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            Channel channel = new Channel();
            // Integer division and remainder split the 48 slots into groups 0 to 2, each with
            // channel ids 0 to 15. For example, i = 37 gives group 2, channel 5.
            int group = i / 16;
            int index = i % 16;
            channel.setGroup(group);
            channel.setChannelId(index);
            channel.setUserId(newConfig.getUserId());
            channel.setConfigId(newConfig.getConfigId());
            defaultChannels.add(channel);
        }
        DaoUtils.saveChannels(defaultChannels);

        // 保存初始DeviceParam
        DeviceParam defaultParam = new DeviceParam();
        defaultParam.setConfigId(newConfig.getConfigId());
        defaultParam.setUserId(newConfig.getUserId());
        DaoUtils.saveDeviceParam(defaultParam);

        // 保存默认的通话联系人
        createDefaultContacts(newConfig.getConfigId());

        // 保存默认的接收联系人
        createDefaultGroups(newConfig.getConfigId());

        return newConfig;
    }

    /**
     * 删除一个配置文件
     */
    public static void deleteConfig(String configId) {
        // Removes the header, channels, parameters, contacts and receive groups stored for this
        // user and config id, one table at a time.
        String userId = UserCache.instance().getUserInfo().userId;
        DaoUtils.deleteDeviceConfigs(userId, configId);
        DaoUtils.deleteChannels(userId, configId);
        DaoUtils.deleteDeviceParams(userId, configId);
        DaoUtils.deleteContacts(userId, configId);
        DaoUtils.deleteReceiveGroups(userId, configId);
    }

    /**
     * 保存接收组和通话人
     */
    public static void saveGroupsAndContacts(List<DeviceReceiveGroup> groups, List<DeviceContact> contacts) {
        // The device's copy is replaced, not added to.
        String userId = UserCache.instance().getUserInfo().userId;
        DaoUtils.deleteReceiveGroups(userId, AppConstants.UUID_CEE7_NO_DASH);
        DaoUtils.deleteContacts(userId, AppConstants.UUID_CEE7_NO_DASH);
        // 保存接收组和组内联系人
        if (groups != null && groups.size() > 0) {
            // Groups and their contacts are stored as in createConfigWithId, except that the
            // config id is always AppConstants.UUID_CEE7_NO_DASH.
            for (DeviceReceiveGroup group : groups) {
                List<DeviceContact> contactList = group.getContactList();
                group.setId(null);
                group.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                long groupId = DaoUtils.saveReceiveGroup(group);
                // 保存联系人
                for (DeviceContact contact : contactList) {
                    contact.setId(null);
                    contact.setGroupId(groupId);
                    contact.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                    DaoUtils.saveContact(contact);
                }
            }
        }

        // 保存通话人
        if (contacts != null && contacts.size() > 0) {
            for (DeviceContact contact : contacts) {
                contact.setId(null);
                contact.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                DaoUtils.saveContact(contact);
            }
        }
    }

    // 创建默认的通话联系人
    public static List<DeviceContact> createDefaultContacts(String configId) {
        // Checks eight call ids, 1001, 2001 and so on up to 8001, paired with name suffixes A to
        // H. A call-type-2 contact is created only for an id not yet stored under this config. The
        // returned list holds only the new contacts, so it is empty when all eight already exist.
        int callId = 1001;
        char name = 'A';
        List<DeviceContact> contacts = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            DeviceContact contact = DaoUtils.findContact(configId, 2, callId);
            if (contact == null) { // 没有新建一个
                contact = new DeviceContact();
                contact.setCallName(DensityUtil.getString(R.string.contacts) + name);
                contact.setCallId(callId);
                contact.setCallType(2);
                contact.setConfigId(configId);
                DaoUtils.saveContact(contact);
                contacts.add(contact);
            }
            callId += 1000;
            name += 1;
        }
        return contacts;
    }

    // 创建默认的接收组
    public static List<DeviceReceiveGroup> createDefaultGroups(String configId) {
        // Works like createDefaultContacts but for groups: ids 1001 to 8001 as strings, with names
        // ending A to H. Each missing group is saved and gets one contact whose call id equals the
        // group number and whose group id is the database id returned by the save. Only the new
        // groups are returned.
        int groupId = 1001;
        char name = 'A';
        List<DeviceReceiveGroup> deviceReceiveGroups = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            DeviceReceiveGroup deviceReceiveGroup = DaoUtils.findReceiveGroup(configId, String.valueOf(groupId));
            if (deviceReceiveGroup == null) {
                deviceReceiveGroup = new DeviceReceiveGroup();
                deviceReceiveGroup.setUserId(UserCache.instance().getUserInfo().userId);
                deviceReceiveGroup.setConfigId(configId);
                deviceReceiveGroup.setGroupId(String.valueOf(groupId));
                deviceReceiveGroup.setGroupName(DensityUtil.getString(R.string.receive_group) + name);
                deviceReceiveGroup.setConfigId(configId);
                long dbGroupId = DaoUtils.saveReceiveGroup(deviceReceiveGroup);

                DeviceContact contact = new DeviceContact();
                contact.setGroupId(dbGroupId);
                contact.setCallId(groupId);
                contact.setCallType(2);
                contact.setCallName(DensityUtil.getString(R.string.contacts) + name);
                contact.setConfigId(configId);

                DaoUtils.saveContact(contact);
                deviceReceiveGroups.add(deviceReceiveGroup);
            }
            groupId += 1000;
            name += 1;
        }
        return deviceReceiveGroups;
    }
}
