package zenmeto.cn.xiaohui.videomeeting.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the meeting engine, so its work (WebRTC factory, peer connections,
 * reconnects) runs in order off the main thread.
 */
public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "xhmeeting");
        thread.setDaemon(true);
        return thread;
    });

    public static void runOnExecutor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
