/*
 * Static data-access helpers used across the app for channels, contacts, receive groups, device
 * configs, device params, connect configs and device state. Each call opens a new DaoMaster and
 * DaoSession over the app's readable or writable Database, runs one query or write, and drops the
 * session, so no identity-scope cache carries over from one call to the next. Most reads and
 * several deletes filter by the current user id taken from UserCache and by a config id, and some
 * overloads fill in AppConstants.UUID_CEE7_NO_DASH as the config id. The two Observable methods
 * save the lists held in a ContactInfo on the RxJava io scheduler once subscribed.
 */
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

public class DaoUtils {
    /**
     * A fresh master and session per call means each returned entity is a separate object, even
     * when two calls load the same row.
     */
    public static DaoSession getReadableSession() {
        Database db = App.getApp().getReadableDb();
        return new DaoMaster(db).newSession();
    }

    public static DaoSession getWritableSession() {
        Database db = App.getApp().getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public static long countReceiveGroups(String configId) {
        // Requires a logged-in user: if getUserInfo() returns null this line throws
        // NullPointerException before any query runs.
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceReceiveGroupDao().queryBuilder()
                .where(DeviceReceiveGroupDao.Properties.userId.eq(userId),
                        DeviceReceiveGroupDao.Properties.configId.eq(configId))
                .count();
    }

    /**
     * unique() returns null when no row matches and throws DaoException when more than one does.
     */
    public static DeviceReceiveGroup findReceiveGroup(String configId, String groupId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceReceiveGroupDao().queryBuilder()
                .where(DeviceReceiveGroupDao.Properties.userId.eq(userId),
                        DeviceReceiveGroupDao.Properties.configId.eq(configId),
                        DeviceReceiveGroupDao.Properties.groupId.eq(groupId))
                .unique();
    }

    /**
     * GroupId.le(0) keeps only contacts whose groupId is zero or below, which leaves out contacts
     * that saveReceiveGroupInfo linked to a group by a positive id.
     */
    public static DeviceContact findContact(String configId, int callType, int callId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .where(DeviceContactDao.Properties.UserId.eq(userId),
                        DeviceContactDao.Properties.ConfigId.eq(configId),
                        DeviceContactDao.Properties.GroupId.le(0),
                        DeviceContactDao.Properties.CallType.eq(callType),
                        DeviceContactDao.Properties.CallId.eq(callId))
                .unique();
    }

    /**
     * The current user id is stamped before writing so that the user-filtered queries in this
     * class find the row; insertOrReplace overwrites any row with the same primary key and returns
     * the row id.
     */
    public static long saveContact(DeviceContact contact) {
        contact.setUserId(UserCache.instance().getUserInfo().userId);
        return DaoUtils.getWritableSession().getDeviceContactDao().insertOrReplace(contact);
    }

    /**
     * Apart from the returned row id, insertOrReplace also writes the id back into group, which
     * saveReceiveGroupInfo reads right after this call.
     */
    public static long saveReceiveGroup(DeviceReceiveGroup group) {
        group.setUserId(UserCache.instance().getUserInfo().userId);
        return DaoUtils.getWritableSession().getDeviceReceiveGroupDao().insertOrReplace(group);
    }

    public static void deleteReceiveGroup(Long id) {
        DaoUtils.getWritableSession().getDeviceReceiveGroupDao().deleteByKey(id);
    }

    /**
     * Uses the userId argument rather than the cached current user; the bulk delete runs as one
     * SQL DELETE and leaves the session cache alone, which has no effect once this short-lived
     * session is dropped.
     */
    public static void deleteReceiveGroups(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceReceiveGroupDao().queryBuilder().where(DeviceReceiveGroupDao.Properties.userId.eq(userId), DeviceReceiveGroupDao.Properties.configId.eq(configId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteContacts(Iterable<DeviceContact> contacts) {
        DaoUtils.getWritableSession().getDeviceContactDao().deleteInTx(contacts);
    }

    public static void deleteContact(Long id) {
        DaoUtils.getWritableSession().getDeviceContactDao().deleteByKey(id);
    }

    public static void deleteContacts(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceContactDao().queryBuilder().where(DeviceContactDao.Properties.UserId.eq(userId), DeviceContactDao.Properties.ConfigId.eq(configId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Filters on GroupId, so it removes exactly the rows that loadContactsByCode with the same
     * arguments would return for the current user.
     */
    public static void deleteContactsByCode(String configId, long groupId) {
        String userId = UserCache.instance().getUserInfo().userId;
        DaoUtils.getWritableSession().getDeviceContactDao().queryBuilder()
                .where(DeviceContactDao.Properties.UserId.eq(userId),
                        DeviceContactDao.Properties.ConfigId.eq(configId),
                        DeviceContactDao.Properties.GroupId.eq(groupId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static List<DeviceReceiveGroup> loadReceiveGroups(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceReceiveGroupDao().queryBuilder()
                .where(DeviceReceiveGroupDao.Properties.userId.eq(userId),
                        DeviceReceiveGroupDao.Properties.configId.eq(configId))
                .list();
    }

    /**
     * Of the ungrouped contacts (groupId at or below zero), keeps only those whose call type is
     * Channel.CALL_GROUP.
     */
    public static List<DeviceContact> loadGroupCallContacts(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .where(DeviceContactDao.Properties.UserId.eq(userId),
                        DeviceContactDao.Properties.ConfigId.eq(configId),
                        DeviceContactDao.Properties.CallType.eq(Channel.CALL_GROUP),
                        DeviceContactDao.Properties.GroupId.le(0))
                .list();
    }

    /**
     * Same filter as loadGroupCallContacts but for every call type.
     */
    public static List<DeviceContact> loadPendingContacts(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .where(DeviceContactDao.Properties.UserId.eq(userId),
                        DeviceContactDao.Properties.ConfigId.eq(configId),
                        DeviceContactDao.Properties.GroupId.le(0))
                .list();
    }

    public static List<DeviceContact> loadContactsByCode(String configId, long groupId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceContactDao().queryBuilder()
                .where(DeviceContactDao.Properties.UserId.eq(userId),
                        DeviceContactDao.Properties.ConfigId.eq(configId),
                        DeviceContactDao.Properties.GroupId.eq(groupId))
                .list();
    }

    /**
     * Two where calls combine with AND, so this equals
     * findDeviceParam(AppConstants.UUID_CEE7_NO_DASH).
     */
    public static DeviceParam getDeviceParam() {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceParamDao().queryBuilder()
                .where(DeviceParamDao.Properties.userId.eq(userId))
                .where(DeviceParamDao.Properties.configId.eq(AppConstants.UUID_CEE7_NO_DASH))
                .unique();
    }

    public static DeviceParam findDeviceParam(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceParamDao().queryBuilder()
                .where(DeviceParamDao.Properties.userId.eq(userId),
                        DeviceParamDao.Properties.configId.eq(configId))
                .unique();
    }

    /**
     * Matches on mac only, with no user filter; uniqueOrThrow throws DaoException both when
     * nothing matches and when several rows match, and either case ends as a null result.
     */
    public static ConnectConfig findConnectConfig(String mac) {
        ConnectConfig connectConfig = null;
        try {
            connectConfig = DaoUtils.getReadableSession().getConnectConfigDao()
                    .queryBuilder().where(ConnectConfigDao.Properties.Mac.eq(mac)).uniqueOrThrow();
        } catch (DaoException e) {
            // query failed, return null
        }
        return connectConfig;
    }

    /**
     * Loads every stored connect config, for all users.
     */
    public static List<ConnectConfig> loadConnectConfigs() {
        return DaoUtils.getReadableSession().getConnectConfigDao().loadAll();
    }

    /**
     * Nothing runs until subscription, and then the database work happens on an io thread: the
     * contact list is flattened into single items, each is given the fixed config id and saved,
     * and toList emits all saved contacts as one list. The raw Function casts only make the
     * generic list type fit Observable::fromIterable.
     */
    public static Observable<List<DeviceContact>> saveContactInfo(ContactInfo contactInfo) {
        return Observable.just(contactInfo)
                .map(ContactInfo::getDeviceContactList)
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .doOnNext((Consumer<DeviceContact>) contact -> {
                    // The config id is overwritten before saving, so whatever config id the
                    // contact came with is ignored.
                    contact.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                    DaoUtils.saveContact(contact);
                })
                .toList().toObservable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Like saveContactInfo, but each group is saved before its contacts so its id exists when the
     * contacts are linked to it.
     */
    public static Observable<List<DeviceReceiveGroup>> saveReceiveGroupInfo(ContactInfo contactInfo) {
        return Observable.just(contactInfo)
                .map(ContactInfo::getReceiveGroupList)
                .flatMap((Function) (Function<Iterable, Observable>) Observable::fromIterable)
                .doOnNext((Consumer<DeviceReceiveGroup>) group -> {
                    group.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                    DaoUtils.saveReceiveGroup(group);
                    for (DeviceContact contact : group.getContactList()) {
                        // Relies on saveReceiveGroup having put the row id into group; the
                        // contact's groupId then matches what loadContactsByCode looks up, and it
                        // leaves the contact out of the le(0) queries when that id is positive.
                        contact.setGroupId(group.getId());
                        contact.setConfigId(AppConstants.UUID_CEE7_NO_DASH);
                        DaoUtils.saveContact(contact);
                    }
                    group.getContactList();
                })
                .toList().toObservable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike saveContact, this neither sets the user id nor returns the row id, so the caller must
     * fill in the user id for loadDeviceConfigs to find the row.
     */
    public static void saveDeviceConfig(DeviceConfig config) {
        DaoUtils.getWritableSession().getDeviceConfigDao().insertOrReplace(config);
    }

    /**
     * Newest first by the Updated column.
     */
    public static List<DeviceConfig> loadDeviceConfigs(String userId) {
        return DaoUtils.getReadableSession().getDeviceConfigDao().queryBuilder()
                .where(DeviceConfigDao.Properties.UserId.eq(userId))
                .orderDesc(DeviceConfigDao.Properties.Updated).list();
    }

    /**
     * Counts for the current user only, while loadDeviceConfigs takes the user id as an argument.
     */
    public static long countDeviceConfigs() {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getDeviceConfigDao().queryBuilder()
                .where(DeviceConfigDao.Properties.UserId.eq(userId)).count();
    }

    /**
     * Stores the channel as given; the user and config id it must carry for loadChannels to find
     * it are left to the caller.
     */
    public static void saveChannel(Channel channel) {
        DaoUtils.getWritableSession().getChannelDao().insertOrReplace(channel);
    }

    /**
     * Ordered by type and, within one type, by number.
     */
    public static List<Channel> loadChannels() {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .where(ChannelDao.Properties.UserId.eq(userId),
                        ChannelDao.Properties.ConfigId.eq(AppConstants.UUID_CEE7_NO_DASH))
                .orderAsc(ChannelDao.Properties.Type)
                .orderAsc(ChannelDao.Properties.Number)
                .list();
    }

    /**
     * Uses the fixed config id AppConstants.UUID_CEE7_NO_DASH.
     */
    public static List<Channel> loadChannelsByType(int type) {
        return loadChannelsByType(AppConstants.UUID_CEE7_NO_DASH, type);
    }

    public static List<Channel> loadChannelsByType(String configId, int type) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .where(ChannelDao.Properties.UserId.eq(userId),
                        ChannelDao.Properties.ConfigId.eq(configId),
                        ChannelDao.Properties.Type.eq(type))
                .orderAsc(ChannelDao.Properties.Number)
                .list();
    }

    public static List<Channel> loadChannels(String configId) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .where(ChannelDao.Properties.UserId.eq(userId),
                        ChannelDao.Properties.ConfigId.eq(configId))
                .orderAsc(ChannelDao.Properties.Type)
                .orderAsc(ChannelDao.Properties.Number)
                .list();
    }

    /**
     * Uses the fixed config id; with (type, number) as the key, unique() returns null if no
     * channel matches and throws DaoException if several do.
     */
    public static Channel findChannel(int type, int number) {
        return findChannel(AppConstants.UUID_CEE7_NO_DASH, type, number);
    }

    public static Channel findChannel(String configId, int type, int number) {
        String userId = UserCache.instance().getUserInfo().userId;
        return DaoUtils.getReadableSession().getChannelDao().queryBuilder()
                .where(ChannelDao.Properties.UserId.eq(userId),
                        ChannelDao.Properties.ConfigId.eq(configId),
                        ChannelDao.Properties.Type.eq(type),
                        ChannelDao.Properties.Number.eq(number))
                .unique();
    }

    /**
     * All channels are written in one transaction, so a failure part way leaves none of them
     * stored.
     */
    public static void saveChannels(List<Channel> channels) {
        DaoUtils.getWritableSession().getChannelDao().insertOrReplaceInTx(channels);
    }

    public static void deleteChannels(String userId, String configId) {
        // Bulk delete using the given user rather than the current one, like the other
        // delete-by-user methods here.
        DaoUtils.getWritableSession().getChannelDao().queryBuilder().where(ChannelDao.Properties.UserId.eq(userId), ChannelDao.Properties.ConfigId.eq(configId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteDeviceConfigs(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceConfigDao().queryBuilder().where(DeviceConfigDao.Properties.UserId.eq(userId), DeviceConfigDao.Properties.ConfigId.eq(configId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void deleteDeviceParams(String userId, String configId) {
        DaoUtils.getWritableSession().getDeviceParamDao().queryBuilder().where(DeviceParamDao.Properties.userId.eq(userId), DeviceParamDao.Properties.configId.eq(configId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void saveDeviceParam(DeviceParam deviceParam) {
        DaoUtils.getWritableSession().getDeviceParamDao().insertOrReplace(deviceParam);
    }

    /**
     * Reads every row with no user or mac filter and returns the first one SQLite hands back,
     * since no order is set; returns null if the table is empty.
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
