/*
 * Stand-in for LogUtils (com.apkfuns.logutils): the two log calls the app makes, written to
 * android.util.Log. The first argument is the tag when more than one is given, as the app calls it.
 */
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";

    private LogUtils() {
    }

    public static void i(Object... args) {
        Log.i(tag(args), message(args));
    }

    public static void e(Object... args) {
        Log.e(tag(args), message(args));
    }

    private static String tag(Object[] args) {
        return args != null && args.length > 1 && args[0] != null ? String.valueOf(args[0]) : DEFAULT_TAG;
    }

    private static String message(Object[] args) {
        if (args == null || args.length == 0) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = args.length > 1 ? 1 : 0; i < args.length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }
}
