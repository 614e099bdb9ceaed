/*
 * Maps DeviceContact objects to and from DEVICE_CONTACT rows, and also supplies the contact list
 * of a DeviceReceiveGroup. GROUP_ID holds the owning group's row id.
 * _queryDeviceReceiveGroup_ContactList builds a query on that column once and caches it in a field
 * guarded by this DAO's monitor. Each call then runs a per-thread copy of that query with the
 * requested id. The bind and read methods share one column order, and updateKeyAfterInsert writes
 * the row id SQLite generated back into the entity.
 */
package com.zaldemex.link.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zaldemex.link.entity.DeviceContact;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for DEVICE_CONTACT rows, keyed by the Long _id column.
 */
public class DeviceContactDao extends AbstractDao<DeviceContact, Long> {

    public static final String TABLENAME = "DEVICE_CONTACT";

    /**
     * Stays null until the first call to _queryDeviceReceiveGroup_ContactList, then is reused for
     * every later call. It is only read and written inside the synchronized block there.
     */
    private Query<DeviceContact> deviceReceiveGroup_ContactListQuery;

    public DeviceContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID, CALL_TYPE and CALL_ID are NOT NULL. GROUP_ID carries no foreign-key
        // constraint, so the link to a group rests only on the values written into it.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" TEXT," +
                "\"CONFIG_ID\" TEXT," +
                "\"GROUP_ID\" INTEGER NOT NULL ," +
                "\"CALL_TYPE\" INTEGER NOT NULL ," +
                "\"CALL_ID\" INTEGER NOT NULL ," +
                "\"CALL_NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceContact entity) {
        // Clearing first makes a skipped bind for a null userId, configId or callName store NULL
        // instead of a value kept from an earlier entity.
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
        // groupId is already a long. callType and callId are ints widened to long, and readEntity
        // reads them back with getInt.
        stmt.bindLong(4, entity.getGroupId());
        stmt.bindLong(5, entity.getCallType());
        stmt.bindLong(6, entity.getCallId());

        String callName = entity.getCallName();
        if (callName != null) {
            stmt.bindString(7, callName);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceContact entity) {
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
        stmt.bindLong(4, entity.getGroupId());
        stmt.bindLong(5, entity.getCallType());
        stmt.bindLong(6, entity.getCallId());

        String callName = entity.getCallName();
        if (callName != null) {
            stmt.bindString(7, callName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the column at offset holds NULL, otherwise the row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceContact readEntity(Cursor cursor, int offset) {
        // Argument order equals column order. GROUP_ID is read as a long at offset + 3, CALL_TYPE
        // and CALL_ID as ints at offset + 4 and offset + 5, and the nullable CALL_NAME at offset +
        // 6.
        DeviceContact entity = new DeviceContact(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceContact entity, int offset) {
        // Refreshes an existing instance. Each setter uses the same offset as the matching
        // constructor argument above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConfigId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupId(cursor.getLong(offset + 3));
        entity.setCallType(cursor.getInt(offset + 4));
        entity.setCallId(cursor.getInt(offset + 5));
        entity.setCallName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(DeviceContact entity, long rowId) {
        // Stores the row id from the insert so the contact can later be found by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceContact entity) {
        // A null entity yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceContact entity) {
        // Dereferences the entity, so the caller must pass a non-null one.
        return entity.getId() != null;
    }

    /**
     * Internal query to resolve the "contactList" to-many relationship of DeviceReceiveGroup: the
     * contacts whose groupId is the group's row id.
     */
    public List<DeviceContact> _queryDeviceReceiveGroup_ContactList(long groupId) {
        // Only the check-and-build is locked, so two threads arriving together still create and
        // publish one shared query. Running the query happens outside the lock.
        synchronized (this) {
            if (deviceReceiveGroup_ContactListQuery == null) {
                QueryBuilder<DeviceContact> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. The real group id is set on every call, so
                // the cached query is never tied to one value.
                queryBuilder.where(Properties.GroupId.eq(null));
                deviceReceiveGroup_ContactListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting parameter 0 here
        // does not change the value another thread is running with. For example, groupId 7 lists
        // the rows with GROUP_ID = 7, and an id with no contacts gives an empty list.
        Query<DeviceContact> query = deviceReceiveGroup_ContactListQuery.forCurrentThread();
        query.setParameter(0, groupId);
        return query.list();
    }

    /**
     * Ordinals follow the column order of createTable.
     */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets in readEntity. GroupId is the column that the
         * contact-list query filters on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ConfigId = new Property(2, String.class, "configId", false, "CONFIG_ID");
        public final static Property GroupId = new Property(3, long.class, "groupId", false, "GROUP_ID");
        public final static Property CallType = new Property(4, int.class, "callType", false, "CALL_TYPE");
        public final static Property CallId = new Property(5, int.class, "callId", false, "CALL_ID");
        public final static Property CallName = new Property(6, String.class, "callName", false, "CALL_NAME");
    }

}
