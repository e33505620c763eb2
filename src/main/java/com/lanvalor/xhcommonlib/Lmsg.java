/*
 * Static logging wrappers over android.util.Log, except that the i methods go to LogUtils.v. Each
 * level has a tag overload and a message-only one using the shared TAG. ENABLED gates every call,
 * and longLog splits text too long for one log entry.
 */
package com.lanvalor.xhcommonlib;

import android.text.TextUtils;
import android.util.Log;

import zenmeto.cn.xiaohui.utils.LogUtils;

public class Lmsg {
    public static final boolean ENABLED = true;
    public static String TAG = "LOG";

    public static void i(String tag, String msg) {
        if (ENABLED && isNotEmpty(msg)) {
            // Empty messages are dropped and an empty or null tag falls back to TAG; every level
            // except d follows this rule.
            if (TextUtils.isEmpty(tag)) tag = TAG;
            LogUtils.v(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ENABLED) {
            // d skips both checks and passes tag and message to Log.d unchanged.
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLED && isNotEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) tag = TAG;
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (ENABLED && isNotEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) tag = TAG;
            Log.v(tag, msg);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (ENABLED && isNotEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) tag = TAG;
            Log.w(tag, msg);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void wtf(String tag, String msg) {
        if (ENABLED && isNotEmpty(msg)) {
            if (TextUtils.isEmpty(tag)) tag = TAG;
            Log.wtf(tag, msg);
        }
    }

    public static void wtf(String msg) {
        wtf(TAG, msg);
    }

    private static boolean isNotEmpty(String msg) {
        return !TextUtils.isEmpty(msg);
    }

    public static void longLog(String Tag, String msg) {
        // A null msg throws here. Text is cut into 2000-character chunks logged at error level:
        // 4500 characters give 2000, 2000 and 500, while exactly 2000 is logged once by the final
        // call.
        long length = msg.length();

        final int max = 2000;

        while (length > max) {
            String chunk = msg.substring(0, max);
            msg = msg.substring(max);
            length = msg.length();//剩余未截取的字符串长度
            Log.e(Tag, chunk);
        }
        Log.e(Tag, msg);//打印剩余的字符串
    }
}
