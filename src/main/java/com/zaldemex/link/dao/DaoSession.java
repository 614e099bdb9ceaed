/*
 * Groups one DAO per entity type for a single unit of work. The constructor takes the master's
 * shared config map, clones each entry so this session gets its own identity scope of the
 * requested type, builds the DAO on that clone, and registers it by entity class. Registration
 * lets the generic AbstractDaoSession methods that take an entity pick the matching DAO. The
 * getters hand back the same DAO instances for as long as the session lives, so entities loaded
 * through one DAO are cached only within this session.
 */
package com.zaldemex.link.dao;

import com.zaldemex.link.entity.Channel;
import com.zaldemex.link.entity.ConnectConfig;
import com.zaldemex.link.entity.DeviceConfig;
import com.zaldemex.link.entity.DeviceContact;
import com.zaldemex.link.entity.DeviceParam;
import com.zaldemex.link.entity.DeviceReceiveGroup;
import com.zaldemex.link.entity.DeviceState;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelDaoConfig;
    private final DaoConfig connectConfigDaoConfig;
    private final DaoConfig deviceConfigDaoConfig;
    private final DaoConfig deviceContactDaoConfig;
    private final DaoConfig deviceParamDaoConfig;
    private final DaoConfig deviceReceiveGroupDaoConfig;
    private final DaoConfig deviceStateDaoConfig;

    private final ChannelDao channelDao;
    private final ConnectConfigDao connectConfigDao;
    private final DeviceConfigDao deviceConfigDao;
    private final DeviceContactDao deviceContactDao;
    private final DeviceParamDao deviceParamDao;
    private final DeviceReceiveGroupDao deviceReceiveGroupDao;
    private final DeviceStateDao deviceStateDao;

    /**
     * daoConfigMap must hold an entry for all seven DAO classes, as DaoMaster's constructor
     * registers them; the type argument decides how each DAO caches entities by key.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps the master's config unchanged, so two sessions opened from one DaoMaster
        // never share an identity scope.
        channelDaoConfig = daoConfigMap.get(ChannelDao.class).clone();
        // Must run before the DAO is built on this config, since the DAO takes its identity scope
        // from it.
        channelDaoConfig.initIdentityScope(type);

        connectConfigDaoConfig = daoConfigMap.get(ConnectConfigDao.class).clone();
        connectConfigDaoConfig.initIdentityScope(type);

        deviceConfigDaoConfig = daoConfigMap.get(DeviceConfigDao.class).clone();
        deviceConfigDaoConfig.initIdentityScope(type);

        deviceContactDaoConfig = daoConfigMap.get(DeviceContactDao.class).clone();
        deviceContactDaoConfig.initIdentityScope(type);

        deviceParamDaoConfig = daoConfigMap.get(DeviceParamDao.class).clone();
        deviceParamDaoConfig.initIdentityScope(type);

        deviceReceiveGroupDaoConfig = daoConfigMap.get(DeviceReceiveGroupDao.class).clone();
        deviceReceiveGroupDaoConfig.initIdentityScope(type);

        deviceStateDaoConfig = daoConfigMap.get(DeviceStateDao.class).clone();
        deviceStateDaoConfig.initIdentityScope(type);

        // Each DAO receives this session, which lets it reach the other DAOs and the session-level
        // cache.
        channelDao = new ChannelDao(channelDaoConfig, this);
        connectConfigDao = new ConnectConfigDao(connectConfigDaoConfig, this);
        deviceConfigDao = new DeviceConfigDao(deviceConfigDaoConfig, this);
        deviceContactDao = new DeviceContactDao(deviceContactDaoConfig, this);
        deviceParamDao = new DeviceParamDao(deviceParamDaoConfig, this);
        deviceReceiveGroupDao = new DeviceReceiveGroupDao(deviceReceiveGroupDaoConfig, this);
        deviceStateDao = new DeviceStateDao(deviceStateDaoConfig, this);

        // Keys are entity classes, not DAO classes, so a call such as insert(channel) on the
        // session is routed to channelDao.
        registerDao(Channel.class, channelDao);
        registerDao(ConnectConfig.class, connectConfigDao);
        registerDao(DeviceConfig.class, deviceConfigDao);
        registerDao(DeviceContact.class, deviceContactDao);
        registerDao(DeviceParam.class, deviceParamDao);
        registerDao(DeviceReceiveGroup.class, deviceReceiveGroupDao);
        registerDao(DeviceState.class, deviceStateDao);
    }

    /**
     * Returns the one instance made in the constructor; callers need not cache it.
     */
    public ChannelDao getChannelDao() {
        return channelDao;
    }

    public ConnectConfigDao getConnectConfigDao() {
        return connectConfigDao;
    }

    public DeviceConfigDao getDeviceConfigDao() {
        return deviceConfigDao;
    }

    public DeviceContactDao getDeviceContactDao() {
        return deviceContactDao;
    }

    public DeviceParamDao getDeviceParamDao() {
        return deviceParamDao;
    }

    public DeviceReceiveGroupDao getDeviceReceiveGroupDao() {
        return deviceReceiveGroupDao;
    }

    public DeviceStateDao getDeviceStateDao() {
        return deviceStateDao;
    }

}
