/*
 * Maps ConnectConfig objects to and from rows of the CONNECT_CONFIG table, through hooks that the
 * greenDAO base class calls during inserts, updates, loads and key lookups. createTable fixes the
 * column order. Both bindValues overloads write the fields at 1-based positions in that order, the
 * readEntity methods read them back at 0-based cursor offsets, and Properties repeats the order as
 * ordinals. When an entity has no id, insert leaves _id unbound, and updateKeyAfterInsert copies
 * the generated row id back into the entity. A column change has to be made in all four places
 * together.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.ConnectConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for CONNECT_CONFIG rows, keyed by the Long _id column.
 */
public class ConnectConfigDao extends AbstractDao<ConnectConfig, Long> {

    /**
     * Must match the quoted table name in the CREATE TABLE statement below.
     */
    public static final String TABLENAME = "CONNECT_CONFIG";

    public ConnectConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Returning true lets the base class refresh an already loaded instance in place, through the
     * three-argument readEntity, rather than only building new objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the spliced SQL well formed. With ifNotExists false, the
        // statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY, so binding NULL to it makes SQLite assign the next row
        // id. Every other numeric column is NOT NULL and backed by a Java primitive, while the
        // four text columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONNECT_CONFIG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"VERSION\" INTEGER NOT NULL ," +
                "\"DID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"MAC\" TEXT," +
                "\"USER_ID\" TEXT," +
                "\"ENABLED\" INTEGER NOT NULL ," +
                "\"CONNECTED\" INTEGER NOT NULL ," +
                "\"LAST_MODIFIED\" INTEGER NOT NULL ," +
                "\"CONNECT_TYPE\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConnectConfig entity) {
        // Clearing first matters on a reused statement. A null string field skips its bind, and
        // without the clear that slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 as NULL, which on insert lets SQLite generate the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVersion());

        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(3, did);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(5, mac);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
        // Booleans go into INTEGER columns as 1 or 0. readEntity turns any nonzero value back into
        // true.
        stmt.bindLong(7, entity.getEnabled() ? 1L : 0L);
        stmt.bindLong(8, entity.getConnected() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastModified());
        stmt.bindLong(10, entity.getConnectType());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConnectConfig entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVersion());

        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(3, did);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(5, mac);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
        stmt.bindLong(7, entity.getEnabled() ? 1L : 0L);
        stmt.bindLong(8, entity.getConnected() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastModified());
        stmt.bindLong(10, entity.getConnectType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the cursor,
        // for example 0 for a plain query on this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConnectConfig readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order: offset + 1 is VERSION and offset + 9 is
        // CONNECT_TYPE. With offset 4, VERSION comes from column 5 and CONNECT_TYPE from column
        // 13. Nullable text columns are checked with isNull, while NOT NULL columns are read
        // directly into primitives.
        ConnectConfig entity = new ConnectConfig(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getShort(offset + 6) != 0,
                cursor.getShort(offset + 7) != 0,
                cursor.getLong(offset + 8),
                cursor.getInt(offset + 9)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConnectConfig entity, int offset) {
        // Overwrites every field of an existing instance. It must read the same offsets as the
        // two-argument readEntity, or a refreshed object would differ from a freshly loaded one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
        entity.setDid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMac(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEnabled(cursor.getShort(offset + 6) != 0);
        entity.setConnected(cursor.getShort(offset + 7) != 0);
        entity.setLastModified(cursor.getLong(offset + 8));
        entity.setConnectType(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(ConnectConfig entity, long rowId) {
        // Receives SQLite's row id after an insert. Storing it makes hasKey true and lets later
        // updates and deletes address the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConnectConfig entity) {
        // A null entity yields null rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConnectConfig entity) {
        // Needs a non-null entity. Returns true once an id was set by the caller or assigned by
        // insert.
        return entity.getId() != null;
    }

    /**
     * Ordinals follow the column order of createTable.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. Id
         * is the only property flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
        public final static Property Did = new Property(2, String.class, "did", false, "DID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Mac = new Property(4, String.class, "mac", false, "MAC");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property Enabled = new Property(6, boolean.class, "enabled", false, "ENABLED");
        public final static Property Connected = new Property(7, boolean.class, "connected", false, "CONNECTED");
        public final static Property LastModified = new Property(8, long.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property ConnectType = new Property(9, int.class, "connectType", false, "CONNECT_TYPE");
    }

}
