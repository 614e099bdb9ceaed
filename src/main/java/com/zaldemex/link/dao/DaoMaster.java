/*
 * Defines the database schema for seven entity tables and the entry point for opening sessions on
 * it. When a new database file is made, OpenHelper.onCreate builds every table through
 * createAllTables. A DaoMaster instance registers each DAO class so that newSession can give a
 * DaoSession one config per DAO. SCHEMA_VERSION goes to both the open helper and the base class,
 * and raising it is what makes a subclass's onUpgrade run.
 */
package com.zaldemex.link.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION lets the platform helper compare it with the version stored
            // in the file and then call onCreate for a new file or onUpgrade for an older one.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            // ifNotExists is false, so each statement is a plain CREATE TABLE that fails if the
            // table already exists; that is acceptable here because onCreate only runs for a
            // database that has no schema yet.
            createAllTables(db, false);
        }
    }

    /**
     * Must match the highest migration in DbUpgradeHelper: at 3, a file stored at version 1 runs
     * both ALTER steps and one at version 2 runs only the second.
     */
    public static final int SCHEMA_VERSION = 3;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ChannelDao.createTable(db, ifNotExists);
        ConnectConfigDao.createTable(db, ifNotExists);
        DeviceConfigDao.createTable(db, ifNotExists);
        DeviceContactDao.createTable(db, ifNotExists);
        DeviceParamDao.createTable(db, ifNotExists);
        DeviceReceiveGroupDao.createTable(db, ifNotExists);
        DeviceStateDao.createTable(db, ifNotExists);
    }

    /**
     * Every DAO used by DaoSession must be registered here, because DaoSession looks up each
     * config by class in daoConfigMap and calls clone() on the result, which throws
     * NullPointerException for a class that was never registered.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChannelDao.class);
        registerDaoClass(ConnectConfigDao.class);
        registerDaoClass(DeviceConfigDao.class);
        registerDaoClass(DeviceContactDao.class);
        registerDaoClass(DeviceParamDao.class);
        registerDaoClass(DeviceReceiveGroupDao.class);
        registerDaoClass(DeviceStateDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope caches loaded entities by key for the life of the returned
        // session only.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
