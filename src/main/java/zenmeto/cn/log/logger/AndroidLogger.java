/*
 * Sends each line straight to the Android system log with the given priority; flush and release do
 * nothing.
 */
package zenmeto.cn.log.logger;

import android.util.Log;

/**
 * Android sdk 日志打印器
 */

public class AndroidLogger implements Logger {
    @Override
    public void println(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    @Override
    public void flush() {

    }

    @Override
    public void release() {

    }
}
