/*
 * Long-running service that, on each start, asks KeepLiveManager to make it a foreground service,
 * holds a partial wake lock and logs a heartbeat every 30 seconds. onDestroy undoes each of these
 * and also unregisters the manager's receiver. onStartCommand may run many times, so the wake lock
 * and heartbeat are created only on the first start.
 */
package zenmeto.cn.xiaohui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class KeepliveService extends Service  {
    private static final String TAG = "KeepliveService";
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Owned by this instance and shut down in onDestroy, so a recreated service gets a fresh
     * executor.
     */
    private final ScheduledExecutorService executor = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture heartbeatFuture = null;
    private static final int HEARTBEAT_INTERVAL = 30; //秒
    private int heartbeatCount;

    public KeepliveService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startForegroundService() {
        KeepLiveManager.getInstance().setServiceForeground(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Foreground setup runs on an IO pool thread, so onStartCommand returns without waiting
        // for it.
        ThreadPoolUtils.executeOnIo(this::startForegroundService);
        XiaohuiApp.keepAliveTransitioning.set(false);
        if (wakeLock == null) {
            try {
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                wakeLock.acquire();
                // With reference counting off, the single release in onDestroy frees the lock
                // however often it was acquired.
                wakeLock.setReferenceCounted(false);//不计数
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        if (heartbeatFuture == null) {
            // First tick after 30 seconds, then every HEARTBEAT_INTERVAL seconds; heartbeatCount
            // is touched only on the executor's single thread.
            heartbeatFuture = executor.scheduleAtFixedRate(this::logHeartbeat, 30, HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
        }

        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    private void logHeartbeat() {
        LogUtils.v(TAG, "保活定时任务：" + heartbeatCount++);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        KeepLiveManager.getInstance().unRegisterReceiver(this);
        XiaohuiApp.keepAliveTransitioning.set(false);
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }
        if (heartbeatFuture != null && !heartbeatFuture.isDone() && !heartbeatFuture.isCancelled()) {
            heartbeatFuture.cancel(true);
            heartbeatFuture = null;
        }
        executor.shutdown();
    }
}
