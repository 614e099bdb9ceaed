/*
 * Normalises a phone number with formatPhone and then matches it against an anchored 11-digit
 * mobile pattern.
 */
package com.zaldemex.library.util;

import java.util.regex.Pattern;

/**
 * Mainland mobile numbers: 11 digits starting with 1, optionally written with a +86/86 prefix,
 * spaces or dashes.
 */
public class PhoneUtils {

    /**
     * The number must start with 1, then have a digit from 3 to 9, then nine more digits, so
     * "12800138000" fails on its second digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isValidPhone(String phone) {
        // The null check must come first because formatPhone returns null for null and matcher
        // would throw on it.
        return phone != null && MOBILE.matcher(formatPhone(phone)).matches();
    }

    /**
     * Strips separators and the country code, e.g. "+86 138-0013-8000" gives "13800138000".
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replaceAll("[\\s-]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
