/*
 * Brings an existing database file up to SCHEMA_VERSION by adding columns in place, so stored rows
 * are kept rather than dropped.
 */
package com.zaldemex.link.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class DbUpgradeHelper extends DaoMaster.OpenHelper {
    public DbUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        // falls through so every later migration runs as well
        switch (oldVersion) {
            // A file at version 1 runs this and then the version 2 step; an oldVersion with no
            // case runs nothing.
            case 1:
                // DEFAULT 0 gives every existing row a value for the new column.
                db.execSQL("ALTER TABLE CONNECT_CONFIG ADD \"CONNECT_TYPE\" INT DEFAULT 0");
            case 2:
                // Added as the last step, so a file at version 2 runs only this.
                db.execSQL("ALTER TABLE DEVICE_PARAM ADD \"VOICE_LANGUAGE\" INT DEFAULT 0");
        }
    }
}
