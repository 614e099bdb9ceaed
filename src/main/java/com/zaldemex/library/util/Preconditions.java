/*
 * Static guards that throw NullPointerException, IllegalStateException or IllegalArgumentException
 * when a check fails and otherwise return quietly, with checkNotNull handing back its argument for
 * inline use. isChinese reports whether the default locale's language ends in "zh".
 */
package com.zaldemex.library.util;

import java.util.Locale;

public final class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
        if (!expression) {
            // The message is formatted only on failure, so checks that pass do no formatting work.
            throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
        }
    }

    /**
     * 判断当前系统是否为中文
     *
     * @return true: 中文, false: 非中文
     */
    public static boolean isChinese(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase();
        // E.g. the language "zh" of a Chinese locale matches, while "en" does not.
        return language.endsWith("zh");
    }
}
