/*
 * Reads this app's version name from the package manager.
 */
package com.zaldemex.library.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionHelper {

    /**
     * The app's versionName, or "" if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 fetch only the basic package info, which includes versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
