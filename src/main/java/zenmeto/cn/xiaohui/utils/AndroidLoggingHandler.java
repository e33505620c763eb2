package zenmeto.cn.xiaohui.utils;

import android.util.Log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends java.util.logging records (Smack's) to the app's log, with the logger name as tag.
 */
public class AndroidLoggingHandler extends Handler {

    /** Makes the handler the root logger's only one. */
    public static void reset(Handler rootHandler) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        for (Handler handler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(handler);
        }
        rootLogger.addHandler(rootHandler);
    }

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String name = record.getLoggerName();
        String tag = name == null ? "jul" : name.substring(name.lastIndexOf('.') + 1);
        String message = record.getMessage();
        Throwable thrown = record.getThrown();
        int level = record.getLevel().intValue();
        if (level >= Level.SEVERE.intValue()) {
            if (thrown != null) {
                LogUtils.e(tag, message, thrown);
            } else {
                LogUtils.e(tag, message);
            }
        } else if (level >= Level.WARNING.intValue()) {
            LogUtils.w(tag, message);
        } else if (level >= Level.INFO.intValue()) {
            LogUtils.i(tag, message);
        } else {
            LogUtils.v(tag, message);
        }
        if (thrown != null && level < Level.SEVERE.intValue()) {
            LogUtils.w(tag, Log.getStackTraceString(thrown));
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
