package zenmeto.cn.xiaohui.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: once the last started activity stops, the app has left the
 * foreground, and a later return to it is no longer the cold launch.
 */
public class XiaohuiActivitycycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount <= 0) {
            startedCount = 0;
            XiaohuiApp app = XiaohuiApp.getApp();
            if (app != null) {
                app.setColdLaunch(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
