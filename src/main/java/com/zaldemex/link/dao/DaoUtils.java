package com.zaldemex.link.dao;

import com.zaldemex.im.account.UserCache;
import com.zaldemex.link.App;
import com.zaldemex.link.AppConstants;
import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.ContactInfo;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.entity.DeviceState;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;

/**
 * Every helper builds a new DaoMaster and session. Identity caching therefore never carries across
 * calls: two loads of the same row return separate objects, and a change to one is not seen in the
 * other.
 */
public class DaoUtils {
    public static DaoSession getReadableSession() {
        Database db = App.getApp().getReadableDb();
        return new DaoMaster(db).newSession();
    }

    public static DaoSession getWritableSession() {
        Database db = App.getApp().getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public static long countReceiveGroups(String configId) {
        // The user id is read from UserCache at call time, so results follow whichever user is
        // cached when the query runs.
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceReceiveGroupDao().queryBuilder()
                .a(DeviceReceiveGroupDao.Properties.userId.a(userId),
                        DeviceReceiveGroupDao.Properties.configId.a(configId))
                .g();
    }

    public static DeviceReceiveGroup findReceiveGroup(String configId, String groupId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceReceiveGroupDao().queryBuilder()
                .a(DeviceReceiveGroupDao.Properties.userId.a(userId),
                        DeviceReceiveGroupDao.Properties.configId.a(configId),
                        DeviceReceiveGroupDao.Properties.groupId.a(groupId))
                .e();
    }

    public static DeviceContact findContact(String configId, int callType, int callId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .a(DeviceContactDao.Properties.UserId.a(userId),
                        DeviceContactDao.Properties.ConfigId.a(configId),
                        DeviceContactDao.Properties.GroupId.c(0),
                        DeviceContactDao.Properties.CallType.a(callType),
                        DeviceContactDao.Properties.CallId.a(callId))
                .e();
    }

    /**
     * Overwrites the contact's userId with the cached user's before writing. insertOrReplace
     * replaces a row with the same key and returns the row id.
     */
    public static long saveContact(DeviceContact contact) {
        contact.setUserId(UserCache.instance().getUserInfo().userId);
        return DaoUtils.getWritableSession().getDeviceContactDao().insertOrReplace(contact);
    }

    public static long saveReceiveGroup(DeviceReceiveGroup group) {
        group.setUserId(UserCache.instance().getUserInfo().userId);
        return DaoUtils.getWritableSession().getDeviceReceiveGroupDao().insertOrReplace(group);
    }

    /**
     * An id with no matching row deletes nothing.
     */
    public static void deleteReceiveGroup(Long id) {
        DaoUtils.getWritableSession().getDeviceReceiveGroupDao().deleteByKey(id);
    }

    /**
     * Takes userId as a parameter instead of reading UserCache, so it can remove rows of a user
     * other than the cached one.
     */
    public static void deleteReceiveGroups(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceReceiveGroupDao().queryBuilder().a(DeviceReceiveGroupDao.Properties.userId.a(userId), DeviceReceiveGroupDao.Properties.configId.a(configId)).b().b();
    }

    /**
     * Deletes the whole group of contacts in one transaction.
     */
    public static void deleteContacts(Iterable<DeviceContact> contacts) {
        DaoUtils.getWritableSession().getDeviceContactDao().deleteInTx(contacts);
    }

    public static void deleteContact(Long id) {
        DaoUtils.getWritableSession().getDeviceContactDao().deleteByKey(id);
    }

    public static void deleteContacts(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceContactDao().queryBuilder().a(DeviceContactDao.Properties.UserId.a(userId), DeviceContactDao.Properties.ConfigId.a(configId)).b().b();
    }

    public static void deleteContactsByCode(String configId, long groupId) {
        String userId = UserCache.instance().getUserInfo().userId;
        DaoUtils.getWritableSession().getDeviceContactDao().queryBuilder()
                .a(DeviceContactDao.Properties.UserId.a(userId),
                        DeviceContactDao.Properties.ConfigId.a(configId),
                        DeviceContactDao.Properties.GroupId.a(groupId))
                .b().b();
    }

    public static List<DeviceReceiveGroup> loadReceiveGroups(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceReceiveGroupDao().queryBuilder()
                .a(DeviceReceiveGroupDao.Properties.userId.a(userId),
                        DeviceReceiveGroupDao.Properties.configId.a(configId))
                .d();
    }

    public static List<DeviceContact> loadContactsWithStatus(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .a(DeviceContactDao.Properties.UserId.a(userId),
                        DeviceContactDao.Properties.ConfigId.a(configId),
                        DeviceContactDao.Properties.CallType.a(2),
                        DeviceContactDao.Properties.GroupId.c(0))
                .d();
    }

    public static List<DeviceContact> loadPendingContacts(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .a(DeviceContactDao.Properties.UserId.a(userId),
                        DeviceContactDao.Properties.ConfigId.a(configId),
                        DeviceContactDao.Properties.GroupId.c(0))
                .d();
    }

    public static List<DeviceContact> loadContactsByCode(String configId, long groupId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .a(DeviceContactDao.Properties.UserId.a(userId),
                        DeviceContactDao.Properties.ConfigId.a(configId),
                        DeviceContactDao.Properties.GroupId.a(groupId))
                .d();
    }

    /**
     * Fixed to the UUID_CEE7_NO_DASH config id of the cached user.
     */
    public static DeviceParam getDeviceParam() {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceParamDao().queryBuilder()
                .a(DeviceParamDao.Properties.userId.a(userId))
                .a(DeviceParamDao.Properties.configId.a(AppConstants.UUID_CEE7_NO_DASH))
                .e();
    }

    public static DeviceParam findDeviceParam(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceParamDao().queryBuilder()
                .a(DeviceParamDao.Properties.userId.a(userId),
                        DeviceParamDao.Properties.configId.a(configId))
                .e();
    }

    /**
     * A DaoException from the query is swallowed. null then means either no matching row or a
     * failed query.
     */
    public static ConnectConfig findConnectConfig(String mac) {
        ConnectConfig connectConfig = null;
        try {
            connectConfig = DaoUtils.getReadableSession().getConnectConfigDao()
                    .queryBuilder().a(ConnectConfigDao.Properties.Mac.a(mac)).f();
        } catch (DaoException e) {
            // query failed, return null
        }
        return connectConfig;
    }

    public static List<ConnectConfig> loadConnectConfigs() {
        return DaoUtils.getReadableSession().getConnectConfigDao().loadAll();
    }

    public static Observable<List<DeviceContact>> saveContactInfo(ContactInfo contactInfo) {
        return Observable.a(contactInfo)
                .b(ContactInfo::getDeviceContactList)
                .a((Function) (Function<Iterable, Observable>) Observable::a)
                .a((Consumer<DeviceContact>) contact -> {
                    // Every contact is stamped with UUID_CEE7_NO_DASH, overwriting any config id
                    // it held.
                    contact.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                    DaoUtils.saveContact(contact);
                })
                .f().f_()
                .b(Schedulers.b());
    }

    public static Observable<List<DeviceReceiveGroup>> saveReceiveGroupInfo(ContactInfo contactInfo) {
        return Observable.a(contactInfo)
                .b(ContactInfo::getReceiveGroupList)
                .a((Function) (Function<Iterable, Observable>) Observable::a)
                .a((Consumer<DeviceReceiveGroup>) group -> {
                    // The group is saved first so group.getId() carries its key, which each
                    // contact then stores as its groupId. Contacts are saved one at a time, each
                    // through a new session, outside any shared transaction.
                    group.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                    DaoUtils.saveReceiveGroup(group);
                    for (DeviceContact contact : group.getContactList()) {
                        contact.setGroupId(group.getId());
                        contact.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                        DaoUtils.saveContact(contact);
                    }
                    group.getContactList();
                })
                .f().f_()
                .b(Schedulers.b());
    }

    public static void saveDeviceConfig(DeviceConfig config) {
        DaoUtils.getWritableSession().getDeviceConfigDao().insertOrReplace(config);
    }

    /**
     * Filters by the given userId, while countDeviceConfigs uses the cached user.
     */
    public static List<DeviceConfig> loadDeviceConfigs(String userId) {
        return DaoUtils.getReadableSession().getDeviceConfigDao().queryBuilder()
                .a(DeviceConfigDao.Properties.UserId.a(userId))
                .b(DeviceConfigDao.Properties.Updated).d();
    }

    public static long countDeviceConfigs() {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceConfigDao().queryBuilder()
                .a(DeviceConfigDao.Properties.UserId.a(userId)).g();
    }

    public static void saveChannel(Channel channel) {
        DaoUtils.getWritableSession().getChannelDao().insertOrReplace(channel);
    }

    public static List<Channel> loadChannels() {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .a(ChannelDao.Properties.UserId.a(userId),
                        ChannelDao.Properties.ConfigId.a(AppConstants.UUID_CEE7_NO_DASH))
                .a(ChannelDao.Properties.Type)
                .a(ChannelDao.Properties.Number)
                .d();
    }

    /**
     * Defaults the config id to UUID_CEE7_NO_DASH.
     */
    public static List<Channel> loadChannelsByType(int type) {
        return loadChannelsByType(AppConstants.UUID_CEE7_NO_DASH, type);
    }

    public static List<Channel> loadChannelsByType(String configId, int type) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .a(ChannelDao.Properties.UserId.a(userId),
                        ChannelDao.Properties.ConfigId.a(configId),
                        ChannelDao.Properties.Type.a(type))
                .a(ChannelDao.Properties.Number)
                .d();
    }

    public static List<Channel> loadChannels(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .a(ChannelDao.Properties.UserId.a(userId),
                        ChannelDao.Properties.ConfigId.a(configId))
                .a(ChannelDao.Properties.Type)
                .a(ChannelDao.Properties.Number)
                .d();
    }

    /**
     * Defaults the config id to UUID_CEE7_NO_DASH.
     */
    public static Channel findChannel(int type, int number) {
        return findChannel(AppConstants.UUID_CEE7_NO_DASH, type, number);
    }

    public static Channel findChannel(String configId, int type, int number) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .a(ChannelDao.Properties.UserId.a(userId),
                        ChannelDao.Properties.ConfigId.a(configId),
                        ChannelDao.Properties.Type.a(type),
                        ChannelDao.Properties.Number.a(number))
                .e();
    }

    /**
     * The whole list is written in one transaction.
     */
    public static void saveChannels(List<Channel> channels) {
        DaoUtils.getWritableSession().getChannelDao().insertOrReplaceInTx(channels);
    }

    public static void deleteChannels(String userId, String configId) {
        DaoUtils.getWritableSession().getChannelDao().queryBuilder().a(ChannelDao.Properties.UserId.a(userId), ChannelDao.Properties.ConfigId.a(configId)).b().b();
    }

    public static void deleteDeviceConfigs(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceConfigDao().queryBuilder().a(DeviceConfigDao.Properties.UserId.a(userId), DeviceConfigDao.Properties.ConfigId.a(configId)).b().b();
    }

    public static void deleteDeviceParams(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceParamDao().queryBuilder().a(DeviceParamDao.Properties.userId.a(userId), DeviceParamDao.Properties.configId.a(configId)).b().b();
    }

    public static void saveDeviceParam(DeviceParam deviceParam) {
        DaoUtils.getWritableSession().getDeviceParamDao().insertOrReplace(deviceParam);
    }

    /**
     * Loads rows of every user and returns the first, in no defined order, or null when the table
     * is empty.
     */
    public static DeviceState getDeviceState() {
        List<DeviceState> deviceStates = DaoUtils.getReadableSession().getDeviceStateDao().loadAll();
        if (deviceStates.size() > 0) {
            return deviceStates.get(0);
        } else {
            return null;
        }
    }

}
