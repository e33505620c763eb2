/*
 * Static helpers for WebView pages. They wipe the caches, cookies and stored data of the platform
 * WebView and of the X5 WebView, classify file names and URLs by extension, open a local video in
 * an outside player, and add a timestamp parameter to URLs. The X5 clearing path ends by calling
 * the platform clearing path, so one call empties both engines. The extension checks share the two
 * private lists below and lower-case their input before comparing. handleRecordVideo wraps a
 * recording handle from RecordVideoHandleFactory in an Observable that emits true once, on the
 * main thread.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.lanvalor.xhcommonlib.recordhandle.RecordVideoHandle;
import com.lanvalor.xhcommonlib.recordhandle.RecordVideoHandleFactory;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * webview通用工具类
 */

public class CommonWebViewUtil {

    private final static String TAG = "CommonWebViewUtil";

    /**
     * Bare lower-case extensions without the dot, matched by isVideoFileExtension and isVideoFile;
     * mp3 is in this list, so those files count as video too.
     */
    private final static String[] VIDEO_EXTENSIONS = {"mp3", "mp4", "flv", "avi", "3gp", "webm", "ts", "ogv", "m3u8",
            "asf", "wmv", "rm", "rmvb", "mov", "mkv"};
    private final static String[] IMAGE_EXTENSIONS = {"jpg", "png", "jpeg", "gif", "bmp", "ico"};

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int TIMEOUT_SHORT = 2000; //2s
    public static final int TIMEOUT_MEDIUM = 8000; //8s
    public static final int TIMEOUT_LONG = 15000; //15s
    public static final int MAX_RETRY = 7;
    public static final String BLANK_PAGE_URL = "about:blank"; //空白页面

    /**
     * Dotted entries split by semicolons. isImageOrCssFile wraps the whole string in semicolons so
     * that only whole entries match, which keeps ".js" from matching ".json".
     */
    public final static String IMAGE_CSS_EXTENSIONS = ".jpg;.png;.jpeg;.gif;.bmp;.ico;.js;.css";


    /**
     * Clears this view's own cache (disk included, because of true), form data, back history and
     * remembered SSL choices, then the process-wide stores. A null view does nothing.
     */
    public static void clearCache(WebView webView) {
        if (webView != null) {
            Logger.t("WebView").i("clear system webview local cache. ");
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
            clearSystemWebViewCache(webView.getContext());
        }
    }

    /**
     * 清空系统WebView 相关缓存
     */
    @SuppressWarnings("deprecation")
    public static void clearSystemWebViewCache(Context context) {
        // On API 21 and up, web storage, geolocation grants and cookies are cleared; the null
        // callbacks are simply skipped, and flush writes the cleared cookies to disk. Older
        // releases clear only cookies, through CookieSyncManager, whose sync pushes the removal to
        // storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebStorage.getInstance().deleteAllData();
            GeolocationPermissions.getInstance().clearAll();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * 清除x5webview缓存
     */
    public static void clearCache(com.tencent.smtt.sdk.WebView webView) {
        // These three values only feed the log line; clearing runs the same way whatever they are.
        if (webView != null) {
            boolean canLoadX5 = QbSdk.canLoadX5(webView.getContext());
            IX5WebViewExtension x5WebViewExtension = webView.getX5WebViewExtension();
            boolean isTbsInited = QbSdk.isTbsCoreInited();
            Logger.t("X5WebView").i("clear x5webview local cache and reset. canLoadX5=" + canLoadX5 + " isX5Web=" + (x5WebViewExtension != null) + " isTbsInited=" + isTbsInited);

            // Per-view data is cleared first, then the X5 stores, QbSdk state and X5 cookies, and
            // finally the platform stores through clearSystemWebViewCache.
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
            com.tencent.smtt.sdk.GeolocationPermissions.getInstance().clearAll();
            QbSdk.clearAllDefaultBrowser(webView.getContext());
            QbSdk.clearAllWebViewCache(webView.getContext(), true);
            QbSdk.reset(webView.getContext(), true);
            QbSdk.clear(webView.getContext());
            com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();

            clearSystemWebViewCache(webView.getContext());
        }
    }


    /**
     * The extension keeps its dot and must equal one whole entry of IMAGE_CSS_EXTENSIONS. For
     * example, "a/B.PNG" gives ".png", which matches. "a.png?v=1" gives ".png?v=1", which does not
     * match, and neither does a URL with no dot.
     */
    public static boolean isImageOrCssFile(String url) {
        if (url == null) {
            return false;
        }
        int index = url.lastIndexOf(".");
        if (index > -1) {
            String extension = (url.substring(index)).toLowerCase().trim();
            return (";" + IMAGE_CSS_EXTENSIONS + ";").contains(";" + extension + ";");
        }
        return false;
    }

    /**
     * 是否是常见的图片后缀
     */
    public static boolean isImageFileExtension(String extension) {
        // Takes an extension without its dot: "PNG" matches after lower-casing, ".png" does not,
        // and null or empty is false.
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
            if (IMAGE_EXTENSIONS[i].equals(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoFileExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        for (int i = 0; i < VIDEO_EXTENSIONS.length; i++) {
            if (VIDEO_EXTENSIONS[i].equals(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是常见的视频格式
     */
    public static boolean isVideoFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        // Only the text after the last dot counts. "clip.final.MP4" gives "MP4" and matches,
        // "clip.mp4?x=1" gives "mp4?x=1" and does not, and a name with no dot is false.
        int index = filename.lastIndexOf('.');
        if (index > -1) {
            String extension = filename.substring(index + 1);
            for (int i = 0; i < VIDEO_EXTENSIONS.length; i++) {
                if (VIDEO_EXTENSIONS[i].equals(extension.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是常见的图片格式
     */
    public static boolean isImageFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        // Same extraction as isVideoFile; a trailing dot leaves an empty extension, which matches
        // nothing.
        int index = filename.lastIndexOf('.');
        if (index > -1) {
            String extension = filename.substring(index + 1);
            for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
                if (IMAGE_EXTENSIONS[i].equals(extension.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The handle runs on an io thread and the result arrives on the main thread. Subscribers get
     * onNext(true) and onComplete whether or not a handle took the request, so the value does not
     * report success.
     */
    public static Observable<Boolean> handleRecordVideo(Context context) {
        return Observable.<Boolean>unsafeCreate(observer -> {
                    notifyRecordVideoResult(context, observer);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void notifyRecordVideoResult(Context context, Observer observer) {
        RecordVideoHandle videoHandle = RecordVideoHandleFactory.INSTANCE.provide();
        boolean handled = videoHandle != null && videoHandle.execRecordVideo(context);
        if (handled) {
            // When a handle ran, the same true and completion are handed to
            // ThreadPoolUtils.executeOnIo with 1500 rather than sent at once.
            ThreadPoolUtils.executeOnIo(() -> {
                emitSuccess(observer);
            }, 1500);
        } else {
            observer.onNext(true);
            observer.onComplete();
        }
    }

    private static void emitSuccess(Observer observer) {
        observer.onNext(true);
        observer.onComplete();
    }

    public static void openVideoFile(Activity context, String filename) {
        LogUtils.i(TAG, "file:" + filename);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置intent的data和Type属性。
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //第二个参数（authority）：
            // 必须与在manifest中配置的authorities一致，
            // 否则会出现（java.lang.IllegalArgumentException：
            //Failed to find configured root that contains /x/x.xx）
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, "video/*");
        } else {
            Uri uri = Uri.fromFile(file);
            // setFlags replaces all flags, so only this older branch carries
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "video/*");
        }
        context.startActivity(intent);
    }

    /**
     * url缺少时间戳则拼上
     */
    public static String appendTimestampIfNotExist(String url) {
        // The whole URL is lower-cased for the check, fragment included, so any existing
        // "timestamp=" in any case leaves the URL unchanged. Null is returned as is.
        if (url != null && !url.toLowerCase().contains("timestamp" + "=")) {
            // The fragment is cut off first so the parameter lands before '#'. "a.html?x=1#top"
            // becomes "a.html?x=1&timestamp=<millis>#top", and "a.html#top" becomes
            // "a.html?timestamp=<millis>#top".
            int hashIndex = url.indexOf('#');
            String fragment = hashIndex > -1 ? url.substring(hashIndex) : "";
            url = hashIndex > -1 ? url.substring(0, hashIndex) : url;
            if (url.contains("?")) {
                url += String.format("&%s=%d", "timestamp", System.currentTimeMillis());
            } else {
                url += String.format("?%s=%d", "timestamp", System.currentTimeMillis());
            }
            url += fragment;
        }
        return url;
    }

}
