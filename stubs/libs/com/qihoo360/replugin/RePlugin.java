/*
 * All state is static and held only in memory, so installed plug-ins and the running list are lost
 * when the process ends, whereas RePlugin keeps its installed list across restarts.
 * App.attachBaseContext must run first, or install fails for want of a host context.
 */
package com.qihoo360.replugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the RePlugin host library (com.qihoo360.replugin): a plug-in host that can't load plug-in code
 * here. It keeps the plug-ins installed (an APK's package and version, with the signature check the config
 * asks for), asks the host's event callbacks before each start, and opens a started plug-in screen as an
 * empty PluginHostActivity naming it.
 */
public class RePlugin {
    private static Context hostContext;
    private static RePluginConfig config = new RePluginConfig();
    private static final Map<String, PluginInfo> installed = new LinkedHashMap<>();
    private static final Set<String> certSignatures = new HashSet<>();
    private static final PluginRunningList running = new PluginRunningList();
    private static boolean debugger;

    public static Context getHostContext() {
        return hostContext;
    }

    public static Intent createIntent(String pluginName, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, cls));
        return intent;
    }

    /**
     * Unlike RePlugin, which fails when the plug-in can't be found or loaded, this opens the empty
     * host screen for any named component, installed or not, and returns true.
     */
    public static boolean startActivity(Context context, Intent intent) {
        RePluginEventCallbacks callbacks = config.getEventCallbacks();
        if (intent.getComponent() == null || (callbacks != null && callbacks.onStartActivityBefore(context, intent))) {
            return false;
        }
        Intent screen = hostScreen(context, intent);
        if (!(context instanceof Activity)) {
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(screen);
        started(intent, callbacks);
        return true;
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        RePluginEventCallbacks callbacks = config.getEventCallbacks();
        if (intent.getComponent() == null
                || (callbacks != null && callbacks.startActivityForResultBefore(activity, intent, requestCode, options))) {
            return false;
        }
        activity.startActivityForResult(hostScreen(activity, intent), requestCode, options);
        started(intent, callbacks);
        return true;
    }

    private static Intent hostScreen(Context context, Intent intent) {
        return new Intent(context, PluginHostActivity.class).putExtras(intent).setData(intent.getData())
                .putExtra(PluginHostActivity.EXTRA_PLUGIN, intent.getComponent().getPackageName())
                .putExtra(PluginHostActivity.EXTRA_ACTIVITY, intent.getComponent().getClassName());
    }

    private static void started(Intent intent, RePluginEventCallbacks callbacks) {
        String plugin = intent.getComponent().getPackageName();
        running.add(plugin);
        PluginInfo info = installed.get(plugin);
        if (info != null) {
            info.setIsUsed(true);
        }
        if (callbacks != null) {
            callbacks.onStartActivityCompleted(plugin, intent.getComponent().getClassName(), true);
        }
    }

    /** Installs the plug-in APK at path: its package and version become known to the host. */
    public static PluginInfo install(String path) {
        RePluginEventCallbacks callbacks = config.getEventCallbacks();
        PackageInfo pkg = hostContext == null ? null
                : hostContext.getPackageManager().getPackageArchiveInfo(path, config.isVerifySign() ? PackageManager.GET_SIGNATURES : 0);
        RePluginEventCallbacks.InstallResult failure = null;
        if (pkg == null) {
            failure = RePluginEventCallbacks.InstallResult.READ_PKG_INFO_FAIL;
        } else if (config.isVerifySign() && !signedByCertificate(pkg)) {
            failure = RePluginEventCallbacks.InstallResult.VERIFY_SIGN_FAIL;
        }
        if (failure != null) {
            if (callbacks != null) {
                callbacks.onInstallPluginFailed(path, failure);
            }
            return null;
        }
        PluginInfo info = new PluginInfo(pkg.packageName, pkg.versionCode, new File(path));
        installed.put(info.getPackageName(), info);
        if (callbacks != null) {
            callbacks.onInstallPluginSucceed(info);
        }
        return info;
    }

    private static boolean signedByCertificate(PackageInfo pkg) {
        if (pkg.signatures == null) {
            return false;
        }
        try {
            for (Signature signature : pkg.signatures) {
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(signature.toByteArray())) {
                    md5.append(String.format("%02X", b));
                }
                if (certSignatures.contains(md5.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static PluginInfo getPluginInfo(String name) {
        return installed.get(name);
    }

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(installed.values());
    }

    public static PluginRunningList getRunningPlugins() {
        return running;
    }

    /** Adds the MD5 (hex) of a certificate plug-ins may be signed with. */
    public static void addCertSignature(String sign) {
        certSignatures.add(sign.toUpperCase(Locale.ROOT));
    }

    public static boolean enableDebugger(Context context, boolean enable) {
        debugger = enable;
        return true;
    }

    /** The host application's entry points into RePlugin. */
    public static class App {
        public static void attachBaseContext(Application app, RePluginConfig c) {
            hostContext = app;
            config = c != null ? c : new RePluginConfig();
        }

        /**
         * Empty here, whereas RePlugin sets up its plug-in framework in this call.
         */
        public static void onCreate() {
        }
    }
}
