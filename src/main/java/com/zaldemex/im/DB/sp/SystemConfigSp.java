/*
 * Process-wide singleton over one preferences file whose keys are the enum constant names.
 * IMService calls init before IMLoginManager reads the LOGINSERVER address.
 */
package com.zaldemex.im.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM system settings, one string per dimension, kept in the "sp_im_config" preferences.
 */
public class SystemConfigSp {

    private static final String PREF_NAME = "sp_im_config";

    private static SystemConfigSp instance;

    private SharedPreferences preferences;

    public enum SysCfgDimension {
        LOGINSERVER
    }

    public static synchronized SystemConfigSp instance() {
        if (instance == null) {
            instance = new SystemConfigSp();
        }
        return instance;
    }

    /**
     * Must run before any get or set, because preferences stays null until then; taking the
     * application context keeps the singleton from holding on to a service.
     */
    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when the dimension was never set, and IMLoginManager then reports the address request
     * as failed.
     */
    public String getStrConfig(SysCfgDimension dimension) {
        return preferences.getString(dimension.name(), null);
    }

    /**
     * The key is the constant's name, for example "LOGINSERVER", so renaming a constant loses the
     * value stored under the old name.
     */
    public void setStrConfig(SysCfgDimension dimension, String value) {
        preferences.edit().putString(dimension.name(), value).apply();
    }
}
