/*
 * Thin wrappers over android.util.Log that log only when Utils reported logging as enabled. That
 * answer is read once when the class loads, so later changes are not seen. info, warn and error
 * run the message through String.format with the given args, while debug and warnWithThrowable
 * pass the message on as given.
 */
package com.torrivik.util;

import android.util.Log;

public class AppLog {

    private static final boolean enabled = Utils.getInstance().isEnabled();

    public static void debug(String tag, String msg, Object... args) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void  error(String tag, String msg, Object... args) {
        if (enabled) {
            Log.e(tag, formatMessage(msg, args));

        }
    }

    private static String formatMessage(String msg, Object... args) {
        String formatted = "";
        if (msg != null) {
            try {
                formatted = String.format(msg, args);
            } catch (RuntimeException e) {
                // A bad pattern is reported through warn, and the caller's message then goes out
                // empty instead of throwing.
                warn(tag, "format error. reason=%s, format=%s", e.getMessage(), msg);
            }
        }
        return formatted;
    }

    public static void info(String tag, String msg, Object... args) {
        if (enabled) {
            Log.i(tag, formatMessage(msg, args));
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.w(tag, msg, throwable);
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        if (enabled) {
            Log.w(tag, formatMessage(msg, args));
        }
    }

    private static final String tag = AppLog.class.getSimpleName();

}
