package zenmeto.cn.xiaohui.crashreport;

import android.util.Log;

/**
 * Stand-in for the crash-report service (Bugly): caught exceptions are written to the log with the
 * user they happened to; nothing is uploaded.
 */
public final class BuglyManager {
    private static final String TAG = "BuglyManager";
    private static final BuglyManager INSTANCE = new BuglyManager();
    private volatile boolean initialized = false;
    private volatile String userId;

    private BuglyManager() {
    }

    public static BuglyManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void setBuglyUserId(String userId) {
        this.userId = userId;
    }

    public void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (user " + userId + ", initialized " + initialized + ")", throwable);
    }
}
