package com.qihoo360.replugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;

/**
 * Stand-in for the RePlugin host library (com.qihoo360.replugin): the events RePlugin tells the host of. The
 * two "before" hooks let the host take over a start (return true); the rest are notices.
 */
public class RePluginEventCallbacks {
    public enum InstallResult {
        SUCCEED, VERIFY_SIGN_FAIL, READ_PKG_INFO_FAIL
    }

    protected final Context mContext;

    public RePluginEventCallbacks(Context context) {
        mContext = context;
    }

    public void onInstallPluginFailed(String path, InstallResult result) {
    }

    public void onInstallPluginSucceed(PluginInfo info) {
    }

    public boolean onStartActivityBefore(Context context, Intent intent) {
        return false;
    }

    public boolean startActivityForResultBefore(Activity activity, Intent intent, int requestCode, Bundle options) {
        return false;
    }

    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
    }

    public void onPrepareAllocPitActivity(Intent fillInIntent) {
    }

    public void onPrepareStartPitActivity(Context context, Intent fillIn, Intent realIntent) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onBinderReleased() {
    }
}
