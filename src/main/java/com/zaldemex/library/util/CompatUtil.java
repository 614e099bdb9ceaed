/*
 * Reports whether the running API level provides letter spacing on text views.
 */
package com.zaldemex.library.util;

import android.os.Build;

public class CompatUtil {

    /**
     * TextView.setLetterSpacing exists from Android 5.0.
     */
    public static boolean isLetterSpacingSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
