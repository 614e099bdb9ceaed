/*
 * Wraps android.util.Log, and every method passes msg through String.valueOf, so a null message is
 * written as the text "null". The instance methods d, w and e reuse the static ones with the tag
 * fixed from a class's simple name, while the static methods take a tag on each call. The two
 * level checks ask about the fixed "Link" tag, not the tag that messages are written under.
 */
package com.zaldemex.library.util;

import android.util.Log;

/**
 * Tagged logging on top of android.util.Log. The short and long names (d/debug, e/error, ...)
 * write at the same level. An instance from getLogger logs under its class's name.
 */
public class Logger {

    /**
     * Used only by isDebugEnabled and isVerboseEnabled; no message in this class is written under
     * it.
     */
    private static final String ROOT_TAG = "Link";

    /**
     * Simple name of the class given to getLogger, e.g. "PhoneUtils" for PhoneUtils.class.
     */
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void d(String msg) {
        d(tag, msg);
    }

    public void w(String msg) {
        w(tag, msg);
    }

    public void e(String msg) {
        e(tag, msg);
    }

    public static boolean isDebugEnabled() {
        // Log.isLoggable reads the level configured for the tag, INFO by default, so this stays
        // false unless the level for "Link" is lowered in system properties.
        return Log.isLoggable(ROOT_TAG, Log.DEBUG);
    }

    public static boolean isVerboseEnabled() {
        return Log.isLoggable(ROOT_TAG, Log.VERBOSE);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        // Passing the throwable makes Log append its stack trace after the message, still at debug
        // level.
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Writes at error level with the stack trace, exactly as error(tag, msg, tr).
     */
    public static void logException(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
