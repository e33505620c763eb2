package com.lanvalor.xhcommonlib.utils;

import android.app.Activity;

/**
 * Activity stack queries.
 */
public class ActivityUtils {

    /**
     * True when a live activity of exactly this class is in the stack.
     */
    public static boolean isActivityInStack(Class<? extends Activity> clazz) {
        for (Activity activity : UtilsActivityLifecycleImpl.INSTANCE.getActivityList()) {
            if (activity.getClass().equals(clazz) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
