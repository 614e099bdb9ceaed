/*
 * Maps DeviceConfig objects to and from DEVICE_CONFIG rows for the greenDAO base class.
 * createTable defines eight columns. bindValues writes the entity fields at positions 1 to 8,
 * readEntity reads them at cursor offsets 0 to 7, and Properties lists the same order as ordinals
 * 0 to 7. When the entity has no id, insert leaves _id NULL so SQLite picks one, and
 * updateKeyAfterInsert then stores that row id on the entity.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.DeviceConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for DEVICE_CONFIG rows, keyed by the Long _id column.
 */
public class DeviceConfigDao extends AbstractDao<DeviceConfig, Long> {

    /**
     * Must match the quoted name used in createTable.
     */
    public static final String TABLENAME = "DEVICE_CONFIG";

    public DeviceConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * True, so the base class may refresh a loaded DeviceConfig in place through the
     * three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // Without ifNotExists, creating the table a second time throws from execSQL instead of
        // being skipped.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CONFIG_FROM, CREATED and UPDATED are NOT NULL and map to primitives, so they are always
        // bound. USER_ID, CONFIG_ID, CONFIG_NAME and DEVICE_NAME accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"CONFIG_ID\" TEXT," +
                "\"CONFIG_NAME\" TEXT," +
                "\"CONFIG_FROM\" INTEGER NOT NULL ," +
                "\"DEVICE_NAME\" TEXT," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"UPDATED\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceConfig entity) {
        // Resetting all positions ensures that a null userId, configId, configName or deviceName,
        // whose bind is skipped, is stored as NULL and not as a value left from an earlier entity.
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

        String configName = entity.getConfigName();
        if (configName != null) {
            stmt.bindString(4, configName);
        }
        // configFrom is an int widened to long for binding. readEntity narrows it back with
        // getInt.
        stmt.bindLong(5, entity.getConfigFrom());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
        // CREATED and UPDATED take the entity's long values unchanged.
        stmt.bindLong(7, entity.getCreated());
        stmt.bindLong(8, entity.getUpdated());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceConfig entity) {
        // Mirrors the SQLiteStatement overload position for position; both must change together.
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

        String configName = entity.getConfigName();
        if (configName != null) {
            stmt.bindString(4, configName);
        }
        stmt.bindLong(5, entity.getConfigFrom());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(6, deviceName);
        }
        stmt.bindLong(7, entity.getCreated());
        stmt.bindLong(8, entity.getUpdated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the column at offset holds NULL, otherwise the row id as a Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceConfig readEntity(Cursor cursor, int offset) {
        // Argument order equals column order. For example, offset + 4 is CONFIG_FROM read as an
        // int, and offset + 6 and offset + 7 are CREATED and UPDATED read as longs.
        DeviceConfig entity = new DeviceConfig(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getLong(offset + 7)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceConfig entity, int offset) {
        // In-place counterpart of the two-argument readEntity, used when an existing object is
        // refreshed. Each setter reads the same offset as the matching constructor argument.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConfigName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setConfigFrom(cursor.getInt(offset + 4));
        entity.setDeviceName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreated(cursor.getLong(offset + 6));
        entity.setUpdated(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceConfig entity, long rowId) {
        // Copies the row id that SQLite assigned back into the entity, so the object can
        // afterwards be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceConfig entity) {
        // A null entity gives null instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceConfig entity) {
        // Requires a non-null entity. False for a DeviceConfig that has not been inserted and has
        // no id set.
        return entity.getId() != null;
    }

    /**
     * Ordinals follow the column order of createTable.
     */
    public static class Properties {
        /**
         * Each ordinal equals the 0-based cursor offset that readEntity uses for that column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ConfigId = new Property(2, String.class, "configId", false, "CONFIG_ID");
        public final static Property ConfigName = new Property(3, String.class, "configName", false, "CONFIG_NAME");
        public final static Property ConfigFrom = new Property(4, int.class, "configFrom", false, "CONFIG_FROM");
        public final static Property DeviceName = new Property(5, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property Created = new Property(6, long.class, "created", false, "CREATED");
        public final static Property Updated = new Property(7, long.class, "updated", false, "UPDATED");
    }

}
