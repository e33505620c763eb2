/*
 * Each level takes a tag and a message and makes one call on zenmeto.cn.log.Log with a single
 * string. String.valueOf turns a null message into the text "null". The Throwable overloads join
 * the message and the stack trace text with a newline, or send the stack trace alone.
 */
package com.lanvalor.xhcommonlib.utils;

/**
 * 库内日志入口，交给 zenmeto.cn.log.Log（其 Logger 决定写到 Logcat 还是文件）。
 */
public class Log {

    public static void v(String tag, String msg) {
        zenmeto.cn.log.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        zenmeto.cn.log.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        zenmeto.cn.log.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        zenmeto.cn.log.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        // String concatenation also writes a null msg as "null" ahead of the trace.
        zenmeto.cn.log.Log.w(tag, msg + '\n' + zenmeto.cn.log.Log.getStackTraceString(tr));
    }

    public static void w(String tag, Throwable tr) {
        zenmeto.cn.log.Log.w(tag, zenmeto.cn.log.Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        zenmeto.cn.log.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        zenmeto.cn.log.Log.e(tag, msg + '\n' + zenmeto.cn.log.Log.getStackTraceString(tr));
    }

    public static void e(String tag, Throwable tr) {
        zenmeto.cn.log.Log.e(tag, zenmeto.cn.log.Log.getStackTraceString(tr));
    }
}
