package com.lanvalor.xhcommonlib.utils;

import android.app.Activity;
import android.app.Application;

import org.jetbrains.annotations.Nullable;

public class TopActivityUtils {

    private static Application app;

    /**
     * Init utils.
     *
     * @param app the app
     */
    public static void init(final Application app) {
        // Only the first call takes effect. Later applications are ignored and the lifecycle hook
        // is installed only once.
        if (TopActivityUtils.app == null) {
            TopActivityUtils.app = app;
            UtilsActivityLifecycleImpl.INSTANCE.init();
        }
    }

    /**
     * Return the context of Application object.
     *
     * @return the context of Application object
     */
    public static Application getApp() {
        // Returns null until init has been called.
        return app;
    }

    /**
     * Return the top activity.
     *
     * @return the top activity
     */
    @Nullable
    public static Activity getTopActivity() {
        return UtilsActivityLifecycleImpl.INSTANCE.getTopActivity();
    }
}
