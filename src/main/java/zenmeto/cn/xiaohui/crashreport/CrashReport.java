package zenmeto.cn.xiaohui.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash-report service (Bugly): no report leaves the device. init installs an
 * uncaught-exception handler that writes the crash to the log and then hands it on to the handler
 * that was there before.
 */
public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static volatile boolean initialized = false;

    private CrashReport() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e(TAG, "crash in " + thread.getName() + " (" + context.getPackageName() + ")", throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
