package com.lanvalor.xhcommonlib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they last came to the front, newest last.
 */
public enum UtilsActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private final LinkedList<Activity> activities = new LinkedList<>();
    private boolean registered;

    /**
     * Registers with the application TopActivityUtils holds; later calls do nothing.
     */
    public synchronized void init() {
        Application app = TopActivityUtils.getApp();
        if (!registered && app != null) {
            app.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /**
     * A copy of the live activities, oldest first.
     */
    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(activities);
    }

    /**
     * The newest activity that is not finishing, or null.
     */
    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private synchronized void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.addLast(activity);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
    }
}
