/*
 * greenDAO mapping between Channel and the CHANNEL table: createTable builds the schema, the two
 * bindValues overloads copy an entity into a statement, the two readEntity overloads copy a cursor
 * row back, and Properties names the columns for queries. Every column sits at the same position
 * in all of these, so a new field must be added in the same place in each. Bind slots are 1-based
 * while cursor columns start at offset, so slot n pairs with offset plus n minus 1. Text columns
 * may be NULL; numeric ones are NOT NULL and read without a null check.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.Channel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for CHANNEL rows, keyed by the Long _id column. rxId is stored as text through
 * Channel.StringConverter.
 */
public class ChannelDao extends AbstractDao<Channel, Long> {

    /**
     * createTable writes the name literally rather than through this constant, so a rename has to
     * change both.
     */
    public static final String TABLENAME = "CHANNEL";

    /**
     * Shared by both bindValues overloads and both readEntity overloads so the text written for
     * rxId is the text read back.
     */
    private final Channel.StringConverter rxIdConverter = new Channel.StringConverter();

    public ChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returning true lets the base class write the key generated on insert back into the entity
     * through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * With ifNotExists true, an existing table is left as is and no error is raised; the primitive
     * entity fields map to NOT NULL INTEGER columns and the object fields to nullable columns.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"CONFIG_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"NUMBER\" INTEGER NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"RX_FREQ\" INTEGER NOT NULL ," +
                "\"TX_FREQ\" INTEGER NOT NULL ," +
                "\"SEND_PERM\" INTEGER NOT NULL ," +
                "\"RX_CSS_TYPE\" INTEGER NOT NULL ," +
                "\"RX_CSS_CODE\" INTEGER NOT NULL ," +
                "\"TX_CSS_TYPE\" INTEGER NOT NULL ," +
                "\"TX_CSS_CODE\" INTEGER NOT NULL ," +
                "\"WIDE_NARROW\" INTEGER NOT NULL ," +
                "\"CALL_TYPE\" INTEGER NOT NULL ," +
                "\"CALL_ID\" INTEGER NOT NULL ," +
                "\"TDMA_MODE\" INTEGER NOT NULL ," +
                "\"COLOR_CODE\" INTEGER NOT NULL ," +
                "\"TIME_SLOT\" INTEGER NOT NULL ," +
                "\"RX_ID\" TEXT," +
                "\"CALL_USER_NAME\" TEXT," +
                "\"RX_GROUP_NAME\" TEXT," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"UPDATE_TIME\" INTEGER NOT NULL );");
    }

    /**
     * Used for inserts and updates; the order of the binds must match the columns of createTable.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Channel entity) {
        // Statements are reused, so without clearing, a null field would keep the previous
        // entity's value instead of binding NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 NULL, so on insert the AUTOINCREMENT key assigns a new row id.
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
        // The NUMBER column holds the channel id, not a separate number.
        stmt.bindLong(5, entity.getChannelId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        // CHANNEL_TYPE receives getType and TYPE receives getGroup.
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getGroup());
        stmt.bindLong(9, entity.getRxFreq());
        stmt.bindLong(10, entity.getTxFreq());
        stmt.bindLong(11, entity.getSendPerm());
        stmt.bindLong(12, entity.getRxCssType());
        stmt.bindLong(13, entity.getRxCssCode());
        stmt.bindLong(14, entity.getTxCssType());
        stmt.bindLong(15, entity.getTxCssCode());
        stmt.bindLong(16, entity.getWideNarrow());
        stmt.bindLong(17, entity.getCallType());
        stmt.bindLong(18, entity.getCallId());
        // The boolean is stored as 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(19, entity.getTdmaMode() ? 1L : 0L);
        stmt.bindLong(20, entity.getColorCode());
        stmt.bindLong(21, entity.getTimeSlot());

        // A null list is stored as NULL and read back as null, distinct from whatever the
        // converter writes for an empty list.
        List<Integer> rxId = entity.getRxId();
        if (rxId != null) {
            stmt.bindString(22, rxIdConverter.convertToDatabaseValue(rxId));
        }

        String callUserName = entity.getCallUserName();
        if (callUserName != null) {
            stmt.bindString(23, callUserName);
        }

        String rxGroupName = entity.getRxGroupName();
        if (rxGroupName != null) {
            stmt.bindString(24, rxGroupName);
        }
        stmt.bindLong(25, entity.getCreateTime());
        stmt.bindLong(26, entity.getUpdateTime());
    }

    /**
     * Same binds for greenDAO's own statement type; the two overloads have to be changed together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Channel entity) {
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
        stmt.bindLong(5, entity.getChannelId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getGroup());
        stmt.bindLong(9, entity.getRxFreq());
        stmt.bindLong(10, entity.getTxFreq());
        stmt.bindLong(11, entity.getSendPerm());
        stmt.bindLong(12, entity.getRxCssType());
        stmt.bindLong(13, entity.getRxCssCode());
        stmt.bindLong(14, entity.getTxCssType());
        stmt.bindLong(15, entity.getTxCssCode());
        stmt.bindLong(16, entity.getWideNarrow());
        stmt.bindLong(17, entity.getCallType());
        stmt.bindLong(18, entity.getCallId());
        stmt.bindLong(19, entity.getTdmaMode() ? 1L : 0L);
        stmt.bindLong(20, entity.getColorCode());
        stmt.bindLong(21, entity.getTimeSlot());

        List<Integer> rxId = entity.getRxId();
        if (rxId != null) {
            stmt.bindString(22, rxIdConverter.convertToDatabaseValue(rxId));
        }

        String callUserName = entity.getCallUserName();
        if (callUserName != null) {
            stmt.bindString(23, callUserName);
        }

        String rxGroupName = entity.getRxGroupName();
        if (rxGroupName != null) {
            stmt.bindString(24, rxGroupName);
        }
        stmt.bindLong(25, entity.getCreateTime());
        stmt.bindLong(26, entity.getUpdateTime());
    }

    /**
     * Reads only the key column; a NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one row; offset lets the row start at any column, e.g. after
     * another table's columns in a joined query.
     */
    @Override
    public Channel readEntity(Cursor cursor, int offset) {
        // Arguments follow the Channel constructor order, which is the column order; a swap
        // between two int columns would compile and silently mix values.
        Channel entity = new Channel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.getInt(offset + 10),
                cursor.getInt(offset + 11),
                cursor.getInt(offset + 12),
                cursor.getInt(offset + 13),
                cursor.getInt(offset + 14),
                cursor.getInt(offset + 15),
                cursor.getInt(offset + 16),
                cursor.getInt(offset + 17),
                cursor.getShort(offset + 18) != 0,
                cursor.getInt(offset + 19),
                cursor.getInt(offset + 20),
                cursor.isNull(offset + 21) ? null : rxIdConverter.convertToEntityProperty(cursor.getString(offset + 21)),
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
                cursor.getLong(offset + 24),
                cursor.getLong(offset + 25)
        );
        return entity;
    }

    /**
     * Fills an existing entity in place, setting every field, so nothing from its previous state
     * survives.
     */
    @Override
    public void readEntity(Cursor cursor, Channel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChannelId(cursor.getInt(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setGroup(cursor.getInt(offset + 7));
        entity.setRxFreq(cursor.getInt(offset + 8));
        entity.setTxFreq(cursor.getInt(offset + 9));
        entity.setSendPerm(cursor.getInt(offset + 10));
        entity.setRxCssType(cursor.getInt(offset + 11));
        entity.setRxCssCode(cursor.getInt(offset + 12));
        entity.setTxCssType(cursor.getInt(offset + 13));
        entity.setTxCssCode(cursor.getInt(offset + 14));
        entity.setWideNarrow(cursor.getInt(offset + 15));
        entity.setCallType(cursor.getInt(offset + 16));
        entity.setCallId(cursor.getInt(offset + 17));
        // Any non-zero stored value reads back as true.
        entity.setTdmaMode(cursor.getShort(offset + 18) != 0);
        entity.setColorCode(cursor.getInt(offset + 19));
        entity.setTimeSlot(cursor.getInt(offset + 20));
        // NULL is turned into a null list without calling the converter.
        entity.setRxId(cursor.isNull(offset + 21) ? null : rxIdConverter.convertToEntityProperty(cursor.getString(offset + 21)));
        entity.setCallUserName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRxGroupName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCreateTime(cursor.getLong(offset + 24));
        entity.setUpdateTime(cursor.getLong(offset + 25));
    }

    /**
     * Called after insert with the SQLite row id, which becomes the entity's id so the same object
     * can be updated or deleted later.
     */
    @Override
    protected final Long updateKeyAfterInsert(Channel entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one not yet inserted.
     */
    @Override
    public Long getKey(Channel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, it dereferences entity, so callers pass a non-null one.
     */
    @Override
    public boolean hasKey(Channel entity) {
        return entity.getId() != null;
    }

    /**
     * Ordinals follow the column order of createTable. The query helpers (DaoUtils.findChannel,
     * loadChannelsByType) take a channel's group as "type" and its channel id as "number", so Type
     * is the group column and Number the channel id column; the channel type is ChannelType.
     */
    public static class Properties {
        /**
         * The first flag marks the primary key; ordinals are the cursor positions readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ConfigId = new Property(2, String.class, "configId", false, "CONFIG_ID");
        public final static Property Mac = new Property(3, String.class, "mac", false, "MAC");
        public final static Property Number = new Property(4, int.class, "channelId", false, "NUMBER");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property ChannelType = new Property(6, int.class, "type", false, "CHANNEL_TYPE");
        public final static Property Type = new Property(7, int.class, "group", false, "TYPE");
        public final static Property RxFreq = new Property(8, int.class, "rxFreq", false, "RX_FREQ");
        public final static Property TxFreq = new Property(9, int.class, "txFreq", false, "TX_FREQ");
        public final static Property SendPerm = new Property(10, int.class, "sendPerm", false, "SEND_PERM");
        public final static Property RxCssType = new Property(11, int.class, "rxCssType", false, "RX_CSS_TYPE");
        public final static Property RxCssCode = new Property(12, int.class, "rxCssCode", false, "RX_CSS_CODE");
        public final static Property TxCssType = new Property(13, int.class, "txCssType", false, "TX_CSS_TYPE");
        public final static Property TxCssCode = new Property(14, int.class, "txCssCode", false, "TX_CSS_CODE");
        public final static Property WideNarrow = new Property(15, int.class, "wideNarrow", false, "WIDE_NARROW");
        public final static Property CallType = new Property(16, int.class, "callType", false, "CALL_TYPE");
        public final static Property CallId = new Property(17, int.class, "callId", false, "CALL_ID");
        /**
         * Declared boolean while the column is INTEGER; queries compare against the stored 1 or 0.
         */
        public final static Property TdmaMode = new Property(18, boolean.class, "tdmaMode", false, "TDMA_MODE");
        public final static Property ColorCode = new Property(19, int.class, "colorCode", false, "COLOR_CODE");
        public final static Property TimeSlot = new Property(20, int.class, "timeSlot", false, "TIME_SLOT");
        /**
         * Declared String because the column holds the converter's text form, so queries on it
         * compare text, not lists.
         */
        public final static Property RxId = new Property(21, String.class, "rxId", false, "RX_ID");
        public final static Property CallUserName = new Property(22, String.class, "callUserName", false, "CALL_USER_NAME");
        public final static Property RxGroupName = new Property(23, String.class, "rxGroupName", false, "RX_GROUP_NAME");
        public final static Property CreateTime = new Property(24, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(25, long.class, "updateTime", false, "UPDATE_TIME");
    }

}
