/*
 * Keeps the running Application in a static field that getAppContext returns; UserCache uses it to
 * open its preferences.
 */
package com.zaldemex.library.base;

import android.app.Application;
import android.content.Context;

/**
 * Base Application. The instance is stored as soon as the base context is attached, so static
 * helpers (DensityUtil and the like) reach the application context from static initialisers.
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigns the same object again, so it has no effect once attachBaseContext has run.
        instance = this;
    }

    public static Context getAppContext() {
        // Null before attachBaseContext has run.
        return instance;
    }
}
