/*
 * Decides which plugins to download and tracks pending upgrade entries in upgradeInfos, keyed by
 * package name. checkUpgradePlugins clears that map and posts the installed plugin versions plus
 * user and device details to the hottub plugin endpoint. It parses the reply into TYPE_UPGRADE
 * entries; a failed, empty or unparsable reply falls back to PluginManagerReflect.start, the SDK
 * dispatch check. setPlugins adds TYPE_INSTALLED entries from a dispatch list. scheduleDownloads
 * moves filtering onto an IO thread, where collectDownloadPlugins sends some entries to the shared
 * DownloadEngine and flags the rest with downloadConfirm.
 */
package zenmeto.cn.xiaohui.system.replugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.sdk.PluginConfig;
import com.qihoo360.replugin.sdk.device.DeviceUtils;
import com.qihoo360.replugin.sdk.device.MD5Util;
import com.qihoo360.replugin.sdk.device.PackageUtils;
import com.qihoo360.replugin.sdk.download.DownloadEngine;
import com.qihoo360.replugin.sdk.model.Plugin;
import com.qihoo360.replugin.sdk.model.response.PluginList;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.replugin.info.UpgradeInfo;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginUpgradeManager {

    private static final String TAG = "PluginUpgradeManager";
    private static final String PLUGIN_GET_PATH = "/hottub/android/plugin/get";

    /**
     * TYPE_INSTALLED marks entries built in setPlugins from a dispatch list, TYPE_UPGRADE those
     * parsed from the hottub reply; collectDownloadPlugins filters the two differently.
     */
    private static final int TYPE_INSTALLED = 0;
    private static final int TYPE_UPGRADE = 1;

    private static PluginUpgradeManager instance;
    /**
     * A concurrent map because it is filled from response callbacks and read from the IO pool
     * task; keyed by package name, so a later entry for the same package replaces the earlier one.
     */
    private Map<String, UpgradeInfo> upgradeInfos = new ConcurrentHashMap<>();
    private Context context;
    private DownloadEngine downloadEngine;

    /**
     * The app key is set before PluginManagerReflect.init so the dispatch request built later
     * carries it. A missing meta-data bundle or a lookup failure is only logged, and init runs
     * regardless.
     */
    public PluginUpgradeManager() {
        this.context = XiaohuiApp.getApp();

        try {
            PluginConfig.setAppKey(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("qihoo360_key"));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        PluginManagerReflect.init(context);
    }

    /**
     * Created lazily; because the constructor calls PluginManagerReflect.init, the first
     * getInstance call also starts the SDK update check.
     */
    public static PluginUpgradeManager getInstance() {
        if (instance == null) {
            instance = new PluginUpgradeManager();
        }
        return instance;
    }

    /**
     * 检查需要升级或需要安装的插件
     */
    public void checkUpgradePlugins() {
        // Old entries are dropped first, so only results of this check and any later setPlugins
        // call remain.
        upgradeInfos.clear();
        UserService service = UserService.getInstance();
        final String xiaohuiId = service.getCurrentUserId();

        PackageManager pm = this.context.getPackageManager();
        // Uses the app's label as product name, falling back to the package name if the package
        // lookup fails.
        String productName = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(this.context.getPackageName(), 0);
            productName = appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            productName = this.context.getPackageName();
            Log.e(TAG, e.toString());
        }

        // MD5 of the user id followed by the current millis; parseUpgradePlugins ignores any reply
        // whose requestId differs, so a reply to an earlier check cannot fill the map.
        final String requestId = MD5Util.getMD5code(xiaohuiId) + System.currentTimeMillis();

        JSONArray localPlugins = new JSONArray();
        List<PluginInfo> plugins = RePlugin.getPluginInfoList();
        // If building an entry throws, the loop stops and only the plugins added before it are
        // reported.
        if (plugins != null) {
            try {
                for (PluginInfo p : plugins) {
                    JSONObject obj = new JSONObject();
                    obj.put("packageName", p.getPackageName());
                    obj.put("versionCode", p.getVersion());
                    localPlugins.put(obj);
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        JsonRestRequest.RequestWrapper requestWrapper = HotTubRestRequest.build().url(PLUGIN_GET_PATH).param("token", service.getCurrentUserToken()).param("xiaohuiId", xiaohuiId).param("productName", productName).param("netType", DeviceUtils.getDetailNetworkType(this.context)).param("uuid", DeviceUtils.getAndroidId(this.context)).param("mobileType", Build.BRAND).param("mobileVendor", Build.MODEL).param("appVersionCode", PackageUtils.getPackageVersionCode(this.context, this.context.getPackageName())).param("timestamp", System.currentTimeMillis()).param("requestId", requestId).param("localPlugins", localPlugins.toString());
        Logger.t(TAG).d("requestWrapper=" + requestWrapper.toString());
        // Both the failure callback and a non-success response fall back to the SDK dispatch
        // check.
        requestWrapper.success(response -> onPluginListResponse(requestId, response)).fail(response -> onPluginListFailure(response)).post();
    }

    private void onPluginListFailure(JsonRestResponse response) {
        PluginManagerReflect.start(this.context);
    }

    private void onPluginListResponse(final String requestId, JsonRestResponse response) {
        if (response.isSuccess()) {
            String upgradePlugins = response.toString();
            parseUpgradePlugins(upgradePlugins, requestId);
        } else {
            PluginManagerReflect.start(this.context);
        }
    }

    private void parseUpgradePlugins(String upgradePlugins, String requestId) {
        Logger.t(TAG).d("upgradePlugins=" + upgradePlugins);
        // An empty body also falls back to the dispatch check.
        if (TextUtils.isEmpty(upgradePlugins)) {
            PluginManagerReflect.start(this.context);
        } else {
            try {
                JSONObject joPlugins = new JSONObject(upgradePlugins);
                // A mismatched or missing requestId is dropped silently, with no fallback.
                if (!requestId.equals(joPlugins.optString("requestId"))) {
                    return;
                }

                // getJSONArray throws when the key is missing, which lands in the catch below and
                // triggers the fallback.
                JSONArray array = joPlugins.getJSONArray("upgradePlugins");
                if (array != null) {
                    int size = array.length();
                    JSONObject obj;
                    for (int i = 0; i < size; i++) {
                        obj = array.getJSONObject(i);
                        UpgradeInfo info = new UpgradeInfo();
                        info.type = TYPE_UPGRADE;
                        info.pluginName = obj.optString("pluginName");
                        // packageName, versionName, versionCode and url are required. A missing
                        // one throws and aborts the rest of the array, leaving earlier entries in
                        // the map but scheduling no download.
                        info.packageName = obj.getString("packageName");
                        info.versionName = obj.getString("versionName");
                        info.versionCode = obj.getInt("versionCode");
                        info.fileSize = obj.optLong("fileSize");
                        info.downloadUrl = obj.getString("url");
                        JSONObject objExtras = obj.optJSONObject("extras");
                        if (objExtras != null) {
                            info.extras = objExtras;
                            // When extras exist, downloadConfirm is required there, and its
                            // absence aborts parsing like a missing field; title and content
                            // default to empty strings.
                            info.downloadConfirm = objExtras.getBoolean("downloadConfirm");
                            info.title = objExtras.optString("title", "");
                            info.content = objExtras.optString("content", "");
                        }
                        upgradeInfos.put(info.packageName, info);
                    }

                    scheduleDownloads();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                PluginManagerReflect.start(this.context);
            }
        }
    }

    /**
     * Each dispatched plugin becomes a TYPE_INSTALLED entry whose pluginName is the text after the
     * last dot, e.g. "foo" for "com.example.foo"; a name without dots is kept whole since
     * lastIndexOf returns -1.
     */
    public void setPlugins(PluginList pluginList) {
        if (pluginList != null && pluginList.getData() != null) {
            String pkgName;
            for (Plugin p : pluginList.getData()) {
                pkgName = p.getPackageName();
                UpgradeInfo info = new UpgradeInfo();
                info.type = TYPE_INSTALLED;
                info.pluginName = pkgName.substring(pkgName.lastIndexOf(".") + 1);
                info.packageName = pkgName;
                info.versionCode = p.getVersionCode();
                info.downloadUrl = p.getSrc();
                upgradeInfos.put(pkgName, info);
            }

            // On Wi-Fi the whole dispatch list is downloaded at once, skipping the size check. On
            // other networks every entry in the map, upgrades included, goes through
            // collectDownloadPlugins.
            if ("wifi".equals(DeviceUtils.getDetailNetworkType(this.context))) {
                startDownload(pluginList.getData());
            } else {
                scheduleDownloads();
            }
        }
    }

    private void scheduleDownloads() {
        // Does nothing on an empty map; the work runs on the IO pool because
        // collectDownloadPlugins may open HTTP connections.
        if (upgradeInfos.size() > 0) {
            ThreadPoolUtils.executeOnIo(() -> runDownloadTask());
        }
    }

    private void runDownloadTask() {
            collectDownloadPlugins();
    }

    private void collectDownloadPlugins() {
        if (upgradeInfos.size() > 0) {
            List<Plugin> downloadPlugins = new ArrayList<>();
            UpgradeInfo upgradeInfo;
            long fileSize;
            Plugin p;
            // Iteration over a ConcurrentHashMap key set is weakly consistent, so an entry removed
            // meanwhile yields null and is skipped.
            for (String k : upgradeInfos.keySet()) {
                upgradeInfo = upgradeInfos.get(k);
                if (upgradeInfo == null) {
                    continue;
                }
                // Upgrades that need no confirmation are downloaded directly;
                // dispatched plugins only when they are smaller than 2 MB.
                if (!(upgradeInfo.type == TYPE_UPGRADE && !upgradeInfo.downloadConfirm)) {
                    // An upgrade that needs confirmation, or any entry whose type is not
                    // TYPE_INSTALLED, is flagged and skipped without a network call.
                    if (upgradeInfo.type != TYPE_INSTALLED) {
                        upgradeInfo.downloadConfirm = true;
                        continue;
                    }
                    // The limit is 2097152 bytes (2 × 1024 × 1024). A 1,500,000-byte file is
                    // downloaded, while 3,000,000 bytes, or a size of 0 or -1 when the length is
                    // unknown or the request failed, sets downloadConfirm and skips the entry.
                    fileSize = fetchContentLength(upgradeInfo);
                    if (fileSize >= 2097152L || fileSize <= 0L) {
                        upgradeInfo.downloadConfirm = true;
                        continue;
                    }
                }

                // Only package name, URL and version code are copied, since the download engine
                // takes Plugin objects.
                p = new Plugin();
                p.setPackageName(upgradeInfo.packageName);
                p.setSrc(upgradeInfo.downloadUrl);
                p.setVersionCode(upgradeInfo.versionCode);
                downloadPlugins.add(p);
            }

            // An empty selection starts no download.
            if (downloadPlugins.size() > 0) {
                startDownload(downloadPlugins);
            }
        }
    }

    /**
     * Sends a GET only to read the response headers. Accept-Encoding identity asks for an
     * uncompressed body so Content-Length matches the file size, and only a 200 response updates
     * the entry's fileSize. getContentLength gives -1 when the length is unknown, and an exception
     * leaves the result at 0. The connection is disconnected in finally whenever it was opened.
     */
    private long fetchContentLength(UpgradeInfo upgradeInfo) {
        HttpURLConnection conn = null;
        long fileSize = 0L;
        try {
            URL u = new URL(upgradeInfo.downloadUrl);
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Referer", upgradeInfo.downloadUrl);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            if (conn.getResponseCode() == 200) {
                fileSize = conn.getContentLength();
                upgradeInfo.fileSize = fileSize;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return fileSize;
    }

    private void startDownload(List<Plugin> pluginInfoList) {
        // One engine is created lazily and reused for every later batch.
        if (downloadEngine == null) {
            downloadEngine = new DownloadEngine();
        }

        downloadEngine.startDownload(pluginInfoList);
    }

    /**
     * Returns the stored entry only if the plugin is not installed or the entry's versionCode is
     * newer. For example, entry 5 against installed 4 returns it, and against installed 5 returns
     * null; unknown packages also give null.
     */
    public UpgradeInfo hasUpgradeInfo(String pkg) {
        UpgradeInfo result = null;
        if (upgradeInfos.containsKey(pkg)) {
            PluginInfo pluginInfo = RePlugin.getPluginInfo(pkg);
            UpgradeInfo info = upgradeInfos.get(pkg);
            if (pluginInfo == null || info.versionCode > pluginInfo.getVersion()) {
                result = info;
            }
        }
        return result;
    }

    /**
     * Lets a caller drop an entry once handled; removing an absent key changes nothing.
     */
    public void removeUpgradeInfo(String pkg) {
        upgradeInfos.remove(pkg);
    }
}
