/*
 * Maps DeviceState objects to the DEVICE_STATE table and back. createTable defines thirteen
 * columns; both bindValues methods write the entity into statement slots 1 to 13; the two
 * readEntity methods read cursor columns offset+0 to offset+12; and Properties carries the same
 * order for query conditions. These four lists must keep one column order, or values land in the
 * wrong fields. An entity saved with a null id gets its key from SQLite, and updateKeyAfterInsert
 * stores it back on the entity.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.DeviceState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The primary key type is Long, so a null id stands for an entity not yet inserted.
 */
public class DeviceStateDao extends AbstractDao<DeviceState, Long> {

    public static final String TABLENAME = "DEVICE_STATE";

    public DeviceStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets readEntity refresh an existing instance and lets update() and
        // refresh() be used on this DAO.
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS and does nothing when
        // the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"VERSION\" INTEGER NOT NULL ," +
                "\"VERSION_HW\" INTEGER NOT NULL ," +
                "\"VERSION_MCU\" INTEGER NOT NULL ," +
                "\"VERSION_BLE\" INTEGER NOT NULL ," +
                "\"VERSION_VREF\" INTEGER NOT NULL ," +
                "\"VERSION_SND\" INTEGER NOT NULL ," +
                "\"CHARGE\" INTEGER NOT NULL ," +
                "\"VOL_LEVEL\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceState entity) {
        // Statements are reused between entities, so clearing first resets every slot to NULL;
        // without it, a null id, user id or mac would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, and the AUTOINCREMENT column then assigns the next
            // key.
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        // The int and long fields are bound without null checks, matching their NOT NULL columns.
        stmt.bindLong(4, entity.getVersion());
        stmt.bindLong(5, entity.getVersionHW());
        stmt.bindLong(6, entity.getVersionMCU());
        stmt.bindLong(7, entity.getVersionBLE());
        stmt.bindLong(8, entity.getVersionVREF());
        stmt.bindLong(9, entity.getVersionSND());
        stmt.bindLong(10, entity.getCharge());
        stmt.bindLong(11, entity.getVolLevel());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceState entity) {
        // Same mapping as the SQLiteStatement variant, used when the DAO works through the
        // Database wrapper; both must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        stmt.bindLong(4, entity.getVersion());
        stmt.bindLong(5, entity.getVersionHW());
        stmt.bindLong(6, entity.getVersionMCU());
        stmt.bindLong(7, entity.getVersionBLE());
        stmt.bindLong(8, entity.getVersionVREF());
        stmt.bindLong(9, entity.getVersionSND());
        stmt.bindLong(10, entity.getCharge());
        stmt.bindLong(11, entity.getVolLevel());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so a query that joins other
        // tables can place them after an earlier entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceState readEntity(Cursor cursor, int offset) {
        // The argument order matches the column order of createTable, from _id through
        // UPDATE_TIME.
        DeviceState entity = new DeviceState(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.getLong(offset + 11),
                cursor.getLong(offset + 12)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceState entity, int offset) {
        // Fills an existing instance in place, with the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.getInt(offset + 3));
        entity.setVersionHW(cursor.getInt(offset + 4));
        entity.setVersionMCU(cursor.getInt(offset + 5));
        entity.setVersionBLE(cursor.getInt(offset + 6));
        entity.setVersionVREF(cursor.getInt(offset + 7));
        entity.setVersionSND(cursor.getInt(offset + 8));
        entity.setCharge(cursor.getInt(offset + 9));
        entity.setVolLevel(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setUpdateTime(cursor.getLong(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceState entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id is the _id value, so writing it back
        // lets a later update or delete find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceState entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceState entity) {
        // Unlike getKey, this throws NullPointerException for a null entity.
        return entity.getId() != null;
    }

    public static class Properties {
        /**
         * Each Property lists its ordinal, Java type, field name, whether it is the primary key,
         * and column name; the ordinal equals the cursor offset used in readEntity.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property version = new Property(3, int.class, "version", false, "VERSION");
        public final static Property versionHW = new Property(4, int.class, "versionHW", false, "VERSION_HW");
        public final static Property versionMCU = new Property(5, int.class, "versionMCU", false, "VERSION_MCU");
        public final static Property versionBLE = new Property(6, int.class, "versionBLE", false, "VERSION_BLE");
        public final static Property versionVREF = new Property(7, int.class, "versionVREF", false, "VERSION_VREF");
        public final static Property versionSND = new Property(8, int.class, "versionSND", false, "VERSION_SND");
        public final static Property charge = new Property(9, int.class, "charge", false, "CHARGE");
        public final static Property volLevel = new Property(10, int.class, "volLevel", false, "VOL_LEVEL");
        /**
         * The two time columns are long, unlike the int columns above, and are read with getLong
         * to match.
         */
        public final static Property createTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(12, long.class, "updateTime", false, "UPDATE_TIME");
    }

}
