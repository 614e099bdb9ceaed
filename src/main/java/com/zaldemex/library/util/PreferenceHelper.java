/*
 * Caches one wrapper per preferences-file name in a static map, so every getInstance call with the
 * same name shares one SharedPreferences object. Writes go through apply, which updates memory at
 * once and saves to disk in the background. Files are opened with the context from
 * DensityUtil.getContext, so that context must be available before a name is first requested.
 */
package com.zaldemex.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One SharedPreferences file per name ("sp_app", "sp_device"), shared by every caller of that
 * name.
 */
public class PreferenceHelper {

    /**
     * Read and written only inside the synchronized getInstance, which is what guards this plain
     * HashMap.
     */
    private static final Map<String, PreferenceHelper> INSTANCES = new HashMap<>();

    private final SharedPreferences preferences;

    private PreferenceHelper(String name) {
        preferences = DensityUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * synchronized makes the get-then-put step atomic, so two threads asking for a new name never
     * build two helpers.
     */
    public static synchronized PreferenceHelper getInstance(String name) {
        PreferenceHelper helper = INSTANCES.get(name);
        if (helper == null) {
            helper = new PreferenceHelper(name);
            INSTANCES.put(name, helper);
        }
        return helper;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key) {
        // Returns null when the key is absent; a value stored under the key with another type
        // makes getString throw ClassCastException.
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        // Each put opens and applies its own editor, so several values are saved as separate
        // edits, not as one atomic batch.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
