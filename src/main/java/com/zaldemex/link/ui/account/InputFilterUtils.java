/*
 * Static holder whose one method takes a LengthLimitInputFilter listener and has an empty body.
 */
package com.zaldemex.link.ui.account;

public abstract class InputFilterUtils {
    public static void onInvalidChar(LengthLimitInputFilter.InputLimitListener listener) {
    }
}
