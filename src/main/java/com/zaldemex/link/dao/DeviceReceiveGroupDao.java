/*
 * Maps DeviceReceiveGroup objects to rows of the DEVICE_RECEIVE_GROUP table for greenDAO and back
 * again. createTable fixes the column order, and that order also sets the bind indices (1 to 6),
 * the cursor offsets (0 to 5) and the Properties ordinals, so all four must change together. On
 * insert, SQLite assigns the _id when none is bound, and updateKeyAfterInsert writes that row id
 * back to the entity. Entities read from a cursor pass through attachEntity, which gives them the
 * shared session.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.DeviceReceiveGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for DEVICE_RECEIVE_GROUP rows, keyed by the Long _id column. Loaded groups get the
 * session, so their contact list resolves through DeviceContactDao.
 */
public class DeviceReceiveGroupDao extends AbstractDao<DeviceReceiveGroup, Long> {

    public static final String TABLENAME = "DEVICE_RECEIVE_GROUP";

    /**
     * Kept here as well as in the superclass so that attachEntity can hand it to each entity.
     */
    private DaoSession daoSession;

    public DeviceReceiveGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Rows may be changed in place, so greenDAO allows update calls for this entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_RECEIVE_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"CONFIG_ID\" TEXT," +
                "\"DEVICE_ID\" INTEGER NOT NULL ," +
                "\"GROUP_ID\" TEXT," +
                "\"GROUP_NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceReceiveGroup entity) {
        // Clearing first stops a field that is null now from keeping the value bound for the
        // previous entity on this reused statement; an unbound parameter goes to SQLite as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so the AUTOINCREMENT key assigns a new one on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String configId = entity.getConfigId();
        if (configId != null) {
            stmt.bindString(3, configId);
        }
        // deviceId is a primitive and its column is NOT NULL, so it is always bound.
        stmt.bindLong(4, entity.getDeviceId());

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceReceiveGroup entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's Database wrapper;
        // the two methods must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String configId = entity.getConfigId();
        if (configId != null) {
            stmt.bindString(3, configId);
        }
        stmt.bindLong(4, entity.getDeviceId());

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; a NULL there gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceReceiveGroup readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; deviceId is read with getInt and no null check
        // because the column is NOT NULL, so a stored value outside int range would be narrowed.
        DeviceReceiveGroup entity = new DeviceReceiveGroup(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceReceiveGroup entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceId(cursor.getInt(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceReceiveGroup entity, long rowId) {
        // Called after insert with SQLite's new row id; for example, 7 becomes the entity's id, so
        // later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceReceiveGroup entity) {
        // Accepts a null entity; hasKey, in contrast, expects a non-null one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceReceiveGroup entity) {
        return entity.getId() != null;
    }

    @Override
    protected final void attachEntity(DeviceReceiveGroup entity) {
        // The session is set after greenDAO's own attach, so the entity can run queries through it
        // later.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Ordinals follow the column order of createTable.
     */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag true; the last argument is the column name used in
         * queries.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property configId = new Property(2, String.class, "configId", false, "CONFIG_ID");
        /**
         * Typed int.class to match the primitive field, unlike the nullable Long and String
         * columns.
         */
        public final static Property deviceId = new Property(3, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property groupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
        public final static Property groupName = new Property(5, String.class, "groupName", false, "GROUP_NAME");
    }

}
