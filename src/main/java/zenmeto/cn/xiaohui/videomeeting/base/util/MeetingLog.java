package zenmeto.cn.xiaohui.videomeeting.base.util;

import com.lanvalor.xhcommonlib.utils.Log;

import org.json.JSONObject;

/**
 * The meeting module's log entry; everything goes to the app's Log.
 */
public class MeetingLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, tr);
    }

    /**
     * Logs one signalling message of the given type, marked as sent or received.
     */
    public static void printMessageToLog(String type, JSONObject msg, boolean send) {
        Log.i("xhmeeting", (send ? "send " : "receive ") + type + ": " + msg);
    }
}
