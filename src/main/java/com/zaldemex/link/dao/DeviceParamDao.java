/*
 * Maps DeviceParam objects to and from the twenty-column DEVICE_PARAM table for the greenDAO base
 * class. createTable sets the order. bindValues writes the fields at positions 1 to 20, readEntity
 * reads them at offsets 0 to 19, and Properties uses ordinals 0 to 19, so the bind position is
 * always the offset plus one. Boolean flags are stored as 1 or 0 and sit between plain integer
 * settings, so each position's Java type has to be checked rather than assumed from its
 * neighbours. Insert leaves a missing id NULL for SQLite to fill, and updateKeyAfterInsert copies
 * the result back.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.DeviceParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for DEVICE_PARAM rows, keyed by the Long _id column. VOICE_LANGUAGE comes last because
 * schema 3 appended it (DbUpgradeHelper).
 */
public class DeviceParamDao extends AbstractDao<DeviceParam, Long> {

    /**
     * Must match the quoted name in createTable.
     */
    public static final String TABLENAME = "DEVICE_PARAM";

    public DeviceParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * True, so loaded DeviceParam objects can be refreshed in place through the three-argument
     * readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, execSQL fails when DEVICE_PARAM already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // All non-text columns are NOT NULL and map to primitives. The boolean settings use
        // INTEGER columns, and CREATE_TIME and UPDATE_TIME hold longs. Only USER_ID, CONFIG_ID,
        // MAC, MODEL, DEVICE_NAME and BT_NAME may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_PARAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"CONFIG_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"VERSION\" INTEGER NOT NULL ," +
                "\"MODEL\" TEXT," +
                "\"DEVICE_ID\" INTEGER NOT NULL ," +
                "\"DEVICE_NAME\" TEXT," +
                "\"BT_NAME\" TEXT," +
                "\"TRANS_RECE_TONE\" INTEGER NOT NULL ," +
                "\"KEY_TONE\" INTEGER NOT NULL ," +
                "\"VOICE_STORAGE\" INTEGER NOT NULL ," +
                "\"VOX\" INTEGER NOT NULL ," +
                "\"SQUELCH\" INTEGER NOT NULL ," +
                "\"SCAN_CHANNEL\" INTEGER NOT NULL ," +
                "\"W_POWER\" INTEGER NOT NULL ," +
                "\"USER_CALL_ID\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL ," +
                "\"VOICE_LANGUAGE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceParam entity) {
        // Clearing first makes each skipped null-string bind store NULL instead of a value left
        // over from a previous entity on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 NULL, so an insert gets a generated key.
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

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
        // version and deviceId are ints widened for binding and read back with getInt.
        stmt.bindLong(5, entity.getVersion());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
        stmt.bindLong(7, entity.getDeviceId());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(8, deviceName);
        }

        String btName = entity.getBtName();
        if (btName != null) {
            stmt.bindString(9, btName);
        }
        // transReceTone, keyTone, voiceStorage and vox take positions 10 to 13 as 1 or 0. Position
        // 14 (squelch) is a plain int, and position 15 (scanChannel) is a boolean again, so the
        // flags do not form one run.
        stmt.bindLong(10, entity.getTransReceTone() ? 1L : 0L);
        stmt.bindLong(11, entity.getKeyTone() ? 1L : 0L);
        stmt.bindLong(12, entity.getVoiceStorage() ? 1L : 0L);
        stmt.bindLong(13, entity.getVox() ? 1L : 0L);
        stmt.bindLong(14, entity.getSquelch());
        stmt.bindLong(15, entity.getScanChannel() ? 1L : 0L);
        // wPower and userCallId are ints, and CREATE_TIME and UPDATE_TIME are longs bound
        // unchanged.
        stmt.bindLong(16, entity.getWPower());
        stmt.bindLong(17, entity.getUserCallId());
        stmt.bindLong(18, entity.getCreateTime());
        stmt.bindLong(19, entity.getUpdateTime());
        // VOICE_LANGUAGE is bound at position 20, read at offset + 19 and listed as ordinal 19. A
        // new column added after it would take position 21, offset + 20 and ordinal 20.
        stmt.bindLong(20, entity.getVoiceLanguage());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceParam entity) {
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

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(4, mac);
        }
        stmt.bindLong(5, entity.getVersion());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
        stmt.bindLong(7, entity.getDeviceId());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(8, deviceName);
        }

        String btName = entity.getBtName();
        if (btName != null) {
            stmt.bindString(9, btName);
        }
        stmt.bindLong(10, entity.getTransReceTone() ? 1L : 0L);
        stmt.bindLong(11, entity.getKeyTone() ? 1L : 0L);
        stmt.bindLong(12, entity.getVoiceStorage() ? 1L : 0L);
        stmt.bindLong(13, entity.getVox() ? 1L : 0L);
        stmt.bindLong(14, entity.getSquelch());
        stmt.bindLong(15, entity.getScanChannel() ? 1L : 0L);
        stmt.bindLong(16, entity.getWPower());
        stmt.bindLong(17, entity.getUserCallId());
        stmt.bindLong(18, entity.getCreateTime());
        stmt.bindLong(19, entity.getUpdateTime());
        stmt.bindLong(20, entity.getVoiceLanguage());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the column at offset holds NULL, otherwise the row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceParam readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. With offset 0, columns 9 to 12 become booleans and
        // column 13 an int squelch. Column 14 is a boolean, columns 15 and 16 are ints, columns 17
        // and 18 are longs and column 19 is the int voiceLanguage. getShort(...) != 0 turns a
        // stored 1 into true and a stored 0 into false.
        DeviceParam entity = new DeviceParam(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getShort(offset + 9) != 0,
                cursor.getShort(offset + 10) != 0,
                cursor.getShort(offset + 11) != 0,
                cursor.getShort(offset + 12) != 0,
                cursor.getInt(offset + 13),
                cursor.getShort(offset + 14) != 0,
                cursor.getInt(offset + 15),
                cursor.getInt(offset + 16),
                cursor.getLong(offset + 17),
                cursor.getLong(offset + 18),
                cursor.getInt(offset + 19)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceParam entity, int offset) {
        // Refreshes an existing instance field by field. Each setter must use the same offset and
        // type as the matching constructor argument above, or a refreshed object would differ from
        // a freshly loaded one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDeviceId(cursor.getInt(offset + 6));
        entity.setDeviceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBtName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTransReceTone(cursor.getShort(offset + 9) != 0);
        entity.setKeyTone(cursor.getShort(offset + 10) != 0);
        entity.setVoiceStorage(cursor.getShort(offset + 11) != 0);
        entity.setVox(cursor.getShort(offset + 12) != 0);
        entity.setSquelch(cursor.getInt(offset + 13));
        entity.setScanChannel(cursor.getShort(offset + 14) != 0);
        entity.setWPower(cursor.getInt(offset + 15));
        entity.setUserCallId(cursor.getInt(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
        entity.setUpdateTime(cursor.getLong(offset + 18));
        entity.setVoiceLanguage(cursor.getInt(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceParam entity, long rowId) {
        // Writes the row id SQLite produced into the entity, making hasKey true for later updates
        // and deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceParam entity) {
        // A null entity gives null rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceParam entity) {
        // Needs a non-null entity. True once an id was set or assigned by insert.
        return entity.getId() != null;
    }

    /**
     * Ordinals follow the column order of createTable.
     */
    public static class Properties {
        /**
         * These fields are named in lower camel case, so queries refer to them as, for example,
         * Properties.mac. Each ordinal equals the readEntity offset for that column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property configId = new Property(2, String.class, "configId", false, "CONFIG_ID");
        public final static Property mac = new Property(3, String.class, "mac", false, "MAC");
        public final static Property version = new Property(4, int.class, "version", false, "VERSION");
        public final static Property model = new Property(5, String.class, "model", false, "MODEL");
        public final static Property deviceId = new Property(6, int.class, "deviceId", false, "DEVICE_ID");
        public final static Property deviceName = new Property(7, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property btName = new Property(8, String.class, "btName", false, "BT_NAME");
        public final static Property transReceTone = new Property(9, boolean.class, "transReceTone", false, "TRANS_RECE_TONE");
        public final static Property keyTone = new Property(10, boolean.class, "keyTone", false, "KEY_TONE");
        public final static Property voiceStorage = new Property(11, boolean.class, "voiceStorage", false, "VOICE_STORAGE");
        public final static Property vox = new Property(12, boolean.class, "vox", false, "VOX");
        public final static Property squelch = new Property(13, int.class, "squelch", false, "SQUELCH");
        public final static Property scanChannel = new Property(14, boolean.class, "scanChannel", false, "SCAN_CHANNEL");
        public final static Property wPower = new Property(15, int.class, "wPower", false, "W_POWER");
        public final static Property userCallId = new Property(16, int.class, "userCallId", false, "USER_CALL_ID");
        public final static Property createTime = new Property(17, long.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(18, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property voiceLanguage = new Property(19, int.class, "voiceLanguage", false, "VOICE_LANGUAGE");
    }

}
