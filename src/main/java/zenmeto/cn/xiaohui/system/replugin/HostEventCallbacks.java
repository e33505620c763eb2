/*
 * Hooks RePlugin events so plugin activity launches are held back while an upgrade is pending, and
 * starts plugin services after installation. Both launch callbacks run interceptStartActivity. If
 * PluginUpgradeManager holds upgrade info for the target, the user gets a confirm dialog or a
 * direct download, unless this version was declined within the last 24 hours. Otherwise the plugin
 * is resolved and a loading spinner may be shown, which onStartActivityCompleted dismisses.
 * Upgrades installed while the old version runs are flagged in SharedPreferences, so later
 * launches ask for a restart instead of downloading again.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.qihoo360.loader2.PMF;
import com.qihoo360.mobilesafe.api.Tasks;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.component.service.PluginServiceClient;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.packages.PluginRunningList;
import com.qihoo360.replugin.sdk.download.DownloadEngine;
import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.Iterator;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.replugin.bean.RebootAfterUpgrade;
import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link com.qihoo360.replugin.RePlugin}事件回调
 * 拦截插件启动以处理版本更新，并在启动较大插件时显示加载对话框
 *
 */
public class HostEventCallbacks extends RePluginEventCallbacks {
    private static final String TAG = "HostEventCallbacks";
    /**
     * Loading spinner shared by showLoadingDialog, which replaces it, and
     * onStartActivityCompleted, which dismisses and clears it.
     */
    private ProgressDialog progressDialog;
    /**
     * KeyValueDao database holding the time each upgrade version was declined.
     */
    private static final String CACHE_DB_NAME = "upgradePluginCacheDB";
    /**
     * SharedPreferences file whose boolean keys "package:installedVersion-upgradeVersion" mark
     * upgrades that were installed while the old plugin was running.
     */
    private static final String UPGRADED_PREFS_NAME = "installed_upgrade_plugins";

    public HostEventCallbacks(Context context) {
        super(context);
    }

    @Override
    public void onInstallPluginFailed(String path, InstallResult result) {
        super.onInstallPluginFailed(path, result);
    }

    @Override
    public void onInstallPluginSucceed(final PluginInfo info) {
        Tasks.post2UI(() -> runAutoRunServices(info));
        super.onInstallPluginSucceed(info);
    }

    /**
     * 用于安装插件后，自动运行所有 meta-data 中 autoRun=true 的 <service></service>
     */
    private void runAutoRunServices(PluginInfo info) {
        // Re-reads the installed APK with its services and their meta-data. A service starts only
        // when its meta-data sets autoRun to true; a missing key counts as false.
        PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(info.getApkFile().getAbsolutePath(),
                PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
        if (pkgInfo != null && pkgInfo.services != null) {
            for (ServiceInfo serviceInfo : pkgInfo.services) {
                if (serviceInfo.metaData != null && serviceInfo.metaData.getBoolean("autoRun")) {
                    startPluginService(mContext, info.getPackageName(), serviceInfo.name);
                }
            }
        }
    }

    /**
     * 以此方法启动插件中的 Service
     *
     * @param context           当前调用者的context
     * @param pluginPackageName 插件的package name
     * @param serviceClassName  Service 的类名
     */
    private void startPluginService(Context context, String pluginPackageName, String serviceClassName) {
        try {
            Intent serviceIntent = RePlugin.createIntent(pluginPackageName, serviceClassName);
            LogUtils.v(TAG, "runPluginAutoService:" + serviceIntent.toString());

            // Failures, including a bad intent, are only logged, so one failing service does not
            // stop the loop over the remaining ones.
            PluginServiceClient.startService(context, serviceIntent, false);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean onStartActivityBefore(Context context, Intent intent) {
        // -1 marks a plain startActivity; the upgrade paths later use this value to choose between
        // startActivity and startActivityForResult.
        if (interceptStartActivity(context, intent, -1, null)) {
            return true;
        }

        return super.onStartActivityBefore(context, intent);
    }

    private void showLoadingDialog(Context context, PluginInfo info, Intent intent) {
        // The spinner is shown only for a plugin that is not running, has never been used, and
        // whose APK is at least 5 * 1024 * 1024 = 5,242,880 bytes.
        if (info != null && !isPluginRunning(info.getPackageName())) {
            if (info.isUsed()) {//插件已使用过则不弹出对话框
                return;
            }

            if (info.getApkFile().length() < 5 * 1024 * 1024) {
                return;
            }

            // Any older spinner is dismissed before the field is overwritten.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Only a live Activity context gets a dialog; any other context skips it silently.
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                if (act.isDestroyed() || act.isFinishing()) {
                    return;
                }
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage("启动中...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
    }

    /**
     * 让主程序拦截打开插件的请求，并自行处理
     *
     * @param context 当前调用者的context
     * @param intent  想要打开的Intent
     * @param requestCode   为 -1 时以startActivity打开，否则以startActivityForResult的形式打开插件
     * @param options   ActivityOptions
     * @return 如果返回值为true，则不自动打开插件
     */
    private boolean interceptStartActivity(Context context, Intent intent, int requestCode, Bundle options) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            return false;
        }
        final String packageName = cn.getPackageName();
        final PluginInfo pluginInfo = RePlugin.getPluginInfo(packageName);

        UpgradeInfo upgradeInfo = PluginUpgradeManager.getInstance().hasUpgradeInfo(packageName);
        if (upgradeInfo != null) {

            // If the plugin is running and this exact upgrade was already installed (key "pkg:3-5"
            // for installed version 3 and upgrade 5), the user is asked to restart and
            // RebootAfterUpgrade is posted instead of downloading again.
            if (isPluginRunning(packageName)) {
                String key = String.format("%s:%s-%s", packageName, pluginInfo.getVersion(), upgradeInfo.versionCode);
                SharedPreferences sp = mContext.getSharedPreferences(UPGRADED_PREFS_NAME, Context.MODE_PRIVATE);
                if (sp.getBoolean(key, false)) {
                    ToastUtils.showShort("请重启小慧后生效！");
                    EventBus.getDefault().post(new RebootAfterUpgrade(true));
                    return true;
                }
            }


            String upgradeCacheKey = buildUpgradeCacheKey(upgradeInfo);
            KeyValueDao mKeyValueDao = new KeyValueDao(CACHE_DB_NAME);
            long lastUpgradeTime = mKeyValueDao.getLong(upgradeCacheKey);
            // A decline is remembered for 24 * 60 * 60 * 1000 = 86,400,000 ms, and a stored 0
            // means it was never declined. Within that window the launch falls through to the
            // normal path with the installed version.
            if (lastUpgradeTime == 0 || System.currentTimeMillis() - lastUpgradeTime > 24 * 60 * 60 * 1000) {
                if (upgradeInfo.downloadConfirm) {
                    showUpgradeDialog(context, upgradeInfo, intent, requestCode, options);
                } else {
                    downloadAndInstallPlugin(context, upgradeInfo, intent, requestCode, options);
                }
                // The launch is consumed in both branches; the dialog or download callbacks may
                // replay it later.
                return true;
            }
        }

        PluginInfo info = pluginInfo;
        // 未取到插件信息时，按调用者的 ClassLoader 查找插件名
        if (info == null) {
            ClassLoader cl = context.getClassLoader();
            String plgName = PMF.getLocal().fetchPluginName(cl);
            if (plgName != null) {
                info = RePlugin.getPluginInfo(plgName);
            }
        }

        // No plugin could be resolved, so the launch is blocked with a not-yet-released toast.
        if (info == null) {
            ToastUtils.showShort("此功能尚未发布，敬请期待...");
            return true;
        }

        PluginInfo cur = info;
        // Dialogs are built on the main thread, so callers on other threads post the work to the
        // UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingDialogSafely(context, cur, intent);
        } else {
            Tasks.post2UI(() -> showLoadingDialogSafely(context, cur, intent));
        }

        // false lets RePlugin continue with the normal launch.
        return false;
    }

    /**
     * Exceptions while building the dialog are only logged and do not affect the launch.
     */
    private void showLoadingDialogSafely(Context context, PluginInfo info, Intent intent) {
        try {
            showLoadingDialog(context, info, intent);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.toString());
        }
    }

    private boolean isPluginRunning(String packageName) {
        boolean packageRunning = false;
        PluginRunningList runningPlugins = RePlugin.getRunningPlugins();
        if (runningPlugins != null) {
            Iterator<String> iterator = runningPlugins.iterator();
            while (iterator.hasNext()) {
                String pn = iterator.next();
                if (packageName.equals(pn)) {
                    packageRunning = true;
                    break;
                }
            }
        }
        return packageRunning;
    }

    private void showUpgradeDialog(final Context context, final UpgradeInfo upgradeInfo, final Intent intent,
                                   final int requestCode, final Bundle options) {

        String title = "新模块提示";
        if (!TextUtils.isEmpty(upgradeInfo.title)) {
            title = upgradeInfo.title;
        }

        // The message is either the server-provided content or a generated line with the version
        // name (falling back to versionCode) and the size.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(upgradeInfo.content)){
            sb.append(upgradeInfo.content);
        }else {
            String versionText = String.valueOf(upgradeInfo.versionCode);
            if (!TextUtils.isEmpty(upgradeInfo.versionName)) {
                versionText = upgradeInfo.versionName;
            }
            sb.append(String.format("此模块已发布最新版本（%s）", versionText));

            if (upgradeInfo.fileSize > 0) {
                // The size is shown in KB by shifting out 10 bits; for example, 2,048,000 bytes >>
                // 10 = 2000 KB.
                sb.append(String.format("，大小 %s KB。", (upgradeInfo.fileSize >> 10)));
            } else {
                sb.append("。");
            }
        }

        sb.append("\n点击“确定”将下载新版本启用");
        if (isPluginRunning(upgradeInfo.packageName)) {
            sb.append("(重启小慧后生效)；");
        } else {
            sb.append("；");
        }


        final PluginInfo pluginInfo = RePlugin.getPluginInfo(upgradeInfo.packageName);
        // The cancel text depends on whether an old version is installed; onUpgradeCancelled uses
        // the same pluginInfo to decide whether to launch it.
        if (pluginInfo != null) {
            sb.append("\n点击“取消”将忽略新版本，继续使用。");
        } else {
            sb.append("\n点击“取消”将退出。");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled, so the user must press one of the two buttons.
        builder.setTitle(title)
                .setMessage(sb.toString())
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) ->
                        onUpgradeConfirmed(context, upgradeInfo, intent, requestCode, options, dialog, which))
                .setNegativeButton("取消", (dialog, which) ->
                        onUpgradeCancelled(pluginInfo, upgradeInfo, requestCode, context, intent, options, dialog, which))
                .show();
    }

    private void onUpgradeConfirmed(Context context, UpgradeInfo upgradeInfo, Intent intent, int requestCode, Bundle options, DialogInterface dialog, int which) {
        downloadAndInstallPlugin(context, upgradeInfo, intent, requestCode, options);
        dialog.dismiss();
    }

    private void onUpgradeCancelled(PluginInfo pluginInfo, UpgradeInfo upgradeInfo, int requestCode,
                                    Context context, Intent intent, Bundle options, DialogInterface dialog, int which) {
        if (pluginInfo != null) {//如果此前存在旧版本，则继续使用旧版本加载
            // Records the decline time so interceptStartActivity skips this version for 24 hours,
            // then drops the pending upgrade info.
            String upgradeCacheKey = buildUpgradeCacheKey(upgradeInfo);
            KeyValueDao mKeyValueDao = new KeyValueDao(CACHE_DB_NAME);
            mKeyValueDao.save(upgradeCacheKey, System.currentTimeMillis());
            PluginUpgradeManager.getInstance().removeUpgradeInfo(upgradeInfo.packageName);

            // -1 comes from onStartActivityBefore. Any other value comes from
            // startActivityForResultBefore, whose context is an Activity, which is what the cast
            // relies on.
            if (requestCode == -1) {
                RePlugin.startActivity(context, intent);
            } else {
                RePlugin.startActivityForResult((Activity) context, intent, requestCode, options);
            }
        }
        // With no old version installed, cancelling only closes the dialog and the launch is
        // dropped.
        dialog.dismiss();
    }

    private String buildUpgradeCacheKey(UpgradeInfo upgradeInfo) {
        // For example, package "pkg" at versionCode 5 gives "pkg_5_upgrade_cancel", so a newer
        // version gets a fresh key and is offered again.
        return upgradeInfo.packageName + "_" + upgradeInfo.versionCode + "_upgrade_cancel";
    }

    private void downloadAndInstallPlugin(Context context, UpgradeInfo upgradeInfo, Intent intent, int requestCode, Bundle options) {
        // A local dialog, separate from the spinner field, that tracks download progress from 0 to
        // 100.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在下载中，请稍后……");
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        progressDialog.setProgress(0);
        DownloadEngine engine = new DownloadEngine() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (totalBytes > 0) {
                    // Multiplying by 100L keeps the product in long, so large byte counts cannot
                    // overflow int; 512 of 2048 bytes gives 25. When the total is unknown (0 or
                    // less), the bar advances by one per callback.
                    final int progress = (int) (soFarBytes * 100L / totalBytes);
                    progressDialog.setProgress(progress);
                } else {
                    progressDialog.setProgress(progressDialog.getProgress() + 1);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // After super.completed, the plugin is looked up by package, and a missing entry
                // is logged as a failed install.
                super.completed(task);
                progressDialog.dismiss();

                final PluginInfo info = RePlugin.getPluginInfo(upgradeInfo.packageName);
                if (info == null){
                    LogUtils.v(TAG, "plugin install failed." + "packageName=" + upgradeInfo.packageName);
                    return;
                }
                // A matching version means the new plugin is active, so the intercepted launch is
                // replayed with the same requestCode convention.
                if (info.getVersion() == upgradeInfo.versionCode) {
                    if (requestCode == -1) {
                        RePlugin.startActivity(context, intent);
                    } else {
                        RePlugin.startActivityForResult((Activity) context, intent, requestCode, options);
                    }

                } else {
                    // A different version while the plugin is running counts as installed but
                    // pending. The flag written here is what interceptStartActivity checks to
                    // avoid downloading again.
                    if (isPluginRunning(upgradeInfo.packageName)) {
                        String key = String.format("%s:%s-%s", info.getPackageName(), info.getVersion(), upgradeInfo.versionCode);
                        SharedPreferences sp = HostEventCallbacks.this.mContext.getSharedPreferences(UPGRADED_PREFS_NAME, Context.MODE_PRIVATE);
                        sp.edit().putBoolean(key, true).apply();
                        ToastUtils.showShort("请重启小慧后生效！");
                        EventBus.getDefault().post(new RebootAfterUpgrade(true));
                    } else {
                        ToastUtils.showShort("模块更新失败！");
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                // On a download error the user sees a failure toast, and the intercepted launch is
                // not replayed.
                ToastUtils.showShort("模块更新失败！");
                progressDialog.dismiss();
            }
        };
        Plugin plugin = new Plugin();
        plugin.setPackageName(upgradeInfo.packageName);
        plugin.setVersionCode(upgradeInfo.versionCode);
        // The engine downloads from upgradeInfo.downloadUrl and reports through the overridden
        // progress, completed and error callbacks.
        plugin.setSrc(upgradeInfo.downloadUrl);
        engine.startDownload(plugin, null);
    }

    @Override
    public boolean startActivityForResultBefore(Activity context, Intent intent, int requestCode, Bundle options) {
        // Runs the same interception as onStartActivityBefore, but keeps the real requestCode and
        // options for replay after an upgrade.
        if (interceptStartActivity(context, intent, requestCode, options)) {
            return true;
        }

        return super.startActivityForResultBefore(context, intent, requestCode, options);
    }

    @Override
    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
        // Dismisses the spinner from showLoadingDialog and clears the field, so a later completion
        // does not dismiss it a second time.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStartActivityCompleted(plugin, activity, result);
    }

    @Override
    public void onPrepareAllocPitActivity(Intent fillInIntent) {
        super.onPrepareAllocPitActivity(fillInIntent);
    }

    @Override
    public void onPrepareStartPitActivity(Context context, Intent fillIn, Intent realIntent) {
        super.onPrepareStartPitActivity(context, fillIn, realIntent);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public void onBinderReleased() {
        super.onBinderReleased();
    }
}
