package com.qihoo360.replugin.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the RePlugin host library (com.qihoo360.replugin): plug-in services. Plug-in code can't run here, so none starts. */
public class PluginServiceClient {
    /** The started service, or null: none can start. */
    public static ComponentName startService(Context context, Intent intent, boolean throwOnFail) {
        if (throwOnFail) {
            throw new IllegalStateException("plug-in services can't run in this host: " + intent.getComponent());
        }
        return null;
    }

    /** Whether a running service was stopped: none runs. */
    public static boolean stopService(Context context, Intent intent) {
        return false;
    }
}
