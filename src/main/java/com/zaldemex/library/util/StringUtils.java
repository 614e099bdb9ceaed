/*
 * Delegates emptiness and equality to TextUtils, so null and "" count as empty, and adds a
 * per-character display check.
 */
package com.zaldemex.library.util;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Any null or "" element gives true and an empty array gives false; a null array throws
     * NullPointerException in the loop.
     */
    public static boolean isAnyEmpty(String[] strings) {
        for (String s : strings) {
            if (isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * False for control characters, emoji and other characters outside the basic plane, private
     * use and unassigned characters, which a radio cannot display.
     */
    public static boolean isValidChar(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // The loop walks UTF-16 code units, so an emoji arrives as two surrogate halves and
            // fails the SURROGATE test; "A" passes, and a tab fails as an ISO control character.
            char c = s.charAt(i);
            int type = Character.getType(c);
            if (Character.isISOControl(c) || type == Character.SURROGATE || type == Character.PRIVATE_USE
                    || type == Character.UNASSIGNED) {
                return false;
            }
        }
        return true;
    }
}
