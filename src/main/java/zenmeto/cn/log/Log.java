/*
 * Static facade that forwards each call to the one Logger held in a static field, an AndroidLogger
 * until setLogger replaces it. v, d, i, w and e differ only in the level they pass to println.
 */
package zenmeto.cn.log;

import java.io.PrintWriter;
import java.io.StringWriter;

import zenmeto.cn.log.logger.AndroidLogger;
import zenmeto.cn.log.logger.Logger;

/**
 * 日志入口：把每条日志交给当前的 Logger，默认打印到 Logcat。
 */
public final class Log {
    /**
     * volatile, so a logger set on one thread is seen by calls made on other threads.
     */
    private static volatile Logger logger = new AndroidLogger();

    private Log() {
    }

    public static void setLogger(Logger newLogger) {
        // Null is ignored, so the field always holds a logger.
        if (newLogger != null) {
            logger = newLogger;
        }
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void v(String tag, String msg) {
        logger.println(Level.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        logger.println(Level.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.println(Level.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.println(Level.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        logger.println(Level.ERROR, tag, msg);
    }

    public static void flush() {
        logger.flush();
    }

    public static void release() {
        logger.release();
    }

    /**
     * The throwable's stack trace as text; "" for null.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // printStackTrace writes through the PrintWriter, which is flushed into the StringWriter
        // before its text is read back.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
