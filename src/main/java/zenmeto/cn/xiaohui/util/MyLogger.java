/*
 * Routes tagged log messages to the platform log, INFO through LogUtils.v and ERROR through Log.e.
 * When a Handler has been set, each message is also forwarded to it as text. The one-argument
 * overloads use the fixed MyLogger tag.
 */
package zenmeto.cn.xiaohui.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import zenmeto.cn.xiaohui.utils.LogUtils;

public class MyLogger {
    private static final String INFO_LEVEL = "INFO";
    private static final String ERROR_LEVEL = "ERROR";
    private static final String TAG = "MyLogger";
    private static final boolean enabled = true;
    private static Handler handler;


    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(INFO_LEVEL, tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        log(ERROR_LEVEL, tag, msg);
    }

    public static void setHandler(Handler handler) {
        MyLogger.handler = handler;
    }

    private static void log(String level, String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (INFO_LEVEL.equals(level)) {
            LogUtils.v(tag, msg);
        } else if (ERROR_LEVEL.equals(level)) {
            Log.e(tag, msg);
        }

        // The handler is a single static field shared by all callers, and setHandler(null) stops
        // the forwarding.
        if (MyLogger.handler != null) {
            Message mesg = Message.obtain();
            // The forwarded text carries the level but not the tag, so error("x") sends
            // "[ERROR]x\n".
            mesg.obj = "[" + level + "]" + msg + "\n";
            handler.sendMessage(mesg);
        }
    }
}
