/*
 * Checks an address against a regex: letters, digits and ._%+- before a single @, then a domain
 * that ends in a dot and at least two letters.
 */
package com.zaldemex.library.util;

import android.text.TextUtils;
import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class ValidateUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
