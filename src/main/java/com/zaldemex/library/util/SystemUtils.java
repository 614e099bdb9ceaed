/*
 * Each check compares Build.VERSION.SDK_INT with the first API level that has the feature, so it
 * returns true on that level and on every later one.
 */
package com.zaldemex.library.util;

import android.os.Build;

/**
 * Platform feature checks.
 */
public class SystemUtils {

    /**
     * Dangerous permissions are requested at run time from Android 6.0.
     */
    public static boolean needRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * BluetoothGatt.requestMtu exists from Android 5.0.
     */
    public static boolean canRequestMtu() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
