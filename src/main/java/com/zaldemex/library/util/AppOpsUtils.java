/*
 * Checks whether an app op is allowed for this app, using its own uid and package name.
 */
package com.zaldemex.library.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * App-op checks: a granted runtime permission can still be blocked by its app op.
 */
public class AppOpsUtils {

    /**
     * True when the op is allowed for this app, and always before Android 4.4.
     */
    public static boolean checkOp(Context context, String op) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            // Without the service, the op is treated as allowed.
            return true;
        }
        int mode = manager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        // Only MODE_ALLOWED passes; ignored, errored and default modes all return false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
