/*
 * Sets up a chatlet WebView for a host screen and loads content into it. The constructor looks up
 * the chatlet's type. Punch-card chatlets get a location client and a GPS settings prompt, and
 * have cookies cleared before each URL load. bindHost must be called before anything is loaded: it
 * stores the host, takes the host's progress bar and WebView, installs the JavaScript bridge
 * object, and starts assisted location for punch-card chatlets. Page bridge calls are answered by
 * posting JavaScript back into the same WebView, and clearWebView destroys the view and stops
 * location.
 */
package zenmeto.cn.xiaohui.im.chatlet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GPSPermissionUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.ComplexChatLetJsObject;
import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplexChatLetUtils {
    private static final String TAG = "ComplexChatLetUtils";
    private static final String punchCardChatletType = "PunchCardChatlet";
    private static final String noticeChatletType = "NoticeChatlet";

    /**
     * Null until bindHost runs; each loading method checks it and does nothing while it is null.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set only in the constructor; it decides whether loadUrlInternal clears cookies before
     * loading.
     */
    private boolean isPunchCardChatlet;
    private boolean isNoticeChatlet;
    private ComplexChatLetJsObject jsObject;
    private BaseNeedLoginBizActivity activity;
    /**
     * Non-null only for punch-card chatlets; bindWebView starts it and clearWebView stops it.
     */
    private AMapLocationClient locationClient;

    private String chatletId;
    private IComplexChatLetHost host;

    /**
     * The type lookup runs here, so the access descriptor service must already know this id, and a
     * GPS settings screen may be opened during construction.
     */
    public ComplexChatLetUtils(String chatLetId, BaseNeedLoginBizActivity activity) {
        this.chatletId = chatLetId;
        this.activity = activity;
        this.initChatletMode();
    }

    /**
     * The progress bar is set first because setupWebView passes the progressBar field to
     * WebViewUtil.init; the other order would hand it null. Returns this so calls can be chained.
     */
    public ComplexChatLetUtils bindHost(IComplexChatLetHost chatLetHost) {
        this.host = chatLetHost;
        this.setProgressBar(chatLetHost.getProgressBar());
        this.bindWebView(chatLetHost.getWebView());
        return this;
    }

    private void bindWebView(WebView webView) {
        this.webView = webView;
        setupWebView(webView, this.activity, chatletId);
        // Only punch-card chatlets reach this, because only they create a location client.
        if (locationClient != null) {
            locationClient.startAssistantLocation(webView);
        }
    }

    private void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private void initChatletMode() {
        // Any type other than the two known ones leaves both flags false and creates no location
        // client.
        String chatletType = AccessDescriptorService.getInstance().getChatletType(chatletId);
        if (punchCardChatletType.equals(chatletType)) {
            this.isPunchCardChatlet = true;
            locationClient = new AMapLocationClient(XiaohuiApp.getApp());
            // Runs only when location is off; the result of the settings screen comes back through
            // the host activity's onActivityResult.
            if (!GPSPermissionUtils.isOPen(this.activity)) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                this.activity.displayToast("小慧不能确定你的位置，请在位置设置中打开GPS和无线网络");
                this.activity.startActivityForResult(intent, 1017);
            }
        } else if (noticeChatletType.equals(chatletType)) {
            this.isNoticeChatlet = true;
        }
    }

    private void setupWebView(WebView webView, Context context, String chatLetId) {
        WebViewUtil.init(webView, progressBar, ComplexChatLetUtils::onPageFinished);
        // The presenter's isDestroyed reads host; host is already set, because setupWebView is
        // only reached from bindHost after the assignment.
        jsObject = new ComplexChatLetJsObject(chatLetId, this.host, new AbstractWebJsObjectPresenter() {
            @Override
            public boolean isDestroyed() {
                return ComplexChatLetUtils.this.host.isDestroy();
            }

            @Override
            public Activity getContext() {
                return ComplexChatLetUtils.this.activity;
            }

            @Override
            public void webViewGoBack() {
                if (!isDestroyed()) {
                    webView.goBack();
                }
            }

            @Override
            public void openBrowser(String url) {
                openInBrowser(url);
            }

            @Override
            public void copy(String url) {
                // A blank argument falls back to the URL of the page shown at that moment.
                String chatLetUrl = StringUtils.isBlank(url) ? webView.getUrl() : url;
                CommonUtils.copy(activity, chatLetUrl);
                this.shortToast("复制成功");
            }

            @Override
            public void qrCode(String url) {
                String qrCodeUrl = StringUtils.isBlank(url) ? webView.getUrl() : url;
                QrVideoPlayDialog qrVideoPlayDialog = QrVideoPlayDialog.newInstance(qrCodeUrl);
                qrVideoPlayDialog.show(activity.getSupportFragmentManager(), "");
            }

            @Override
            public void evaluateJs(String script) {
                LogUtils.i(TAG, "ChatLet evaluateJs " + script);
                WebView view = webView;
                // Posting to the view runs evaluateJavascript on the view's UI thread, whatever
                // thread the bridge call arrived on.
                view.post(() -> {
                    evaluateJsInView(view, script);
                });
            }

            private static void evaluateJsInView(WebView webView, String script) {
                // The script is prefixed with "javascript:", and its return value goes to
                // onJsResult, which does nothing with it.
                webView.evaluateJavascript("javascript:" + script, result -> onJsResult(result));
            }

            @Override
            public void reloadPrimaryColor(String primaryColor) {
            }

            @Override
            public void setTitleText(String titleText) {
            }

            @Override
            public void setTitleTextColor(int color) {
            }

            @Override
            public void showCloseBtn() {
            }

            @Override
            public void hideCloseBtn() {
            }

            @Override
            public void showShareView() {
            }

            @Override
            public void showToolbarBack() {
            }

            @Override
            public void hideToolbarBack() {
            }

            @Override
            public void savePromotionQRCode(String imgBase64) {
                // The Base64 text is decoded to bytes, turned into a bitmap and saved to the album
                // as JPEG; a null file counts as failure and shows the failure toast.
                Bitmap bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(imgBase64));
                File image = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                if (!Objects.isNull(image)) {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, getContext().getString(R.string.common_save_success));
                } else {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, getContext().getString(R.string.common_save_failed));
                }
            }

            @Override
            public void showLongClickDialog(String url) {
            }

            private static void onJsResult(String result) {
            }
        });
        jsObject.setContext(context);
        jsObject.setListener(new ComplexChatLetJsObject.JsCallListener() {
            @Override
            public void callBack(String callback, JSONObject data) {
                // Each callback is logged and then posted to the UI thread before it runs, in the
                // same way as evaluateJs.
                LogUtils.i(TAG, "ChatLet callback :" + callback + "\tdata:" + data);
                WebView view = webView;
                view.post(() -> {
                    evaluateCallback(view, callback, data);
                });
            }

            private static void evaluateCallback(WebView webView, String callback, JSONObject data) {
                // Builds a call with the JSON as its only argument: callback "onDone" with data
                // {"a":1} becomes javascript:onDone({"a":1}).
                webView.evaluateJavascript("javascript:" + callback + "(" + data.toString() + ")", result -> onCallbackResult(result));
            }

            @Override
            public void shortVideoCallBack(String functionName, String callbackId, Boolean isSuccess, int callbackStatus, JSONArray options) {
                LogUtils.i(TAG, "ChatLet shortVideoCallBack :" + functionName + "\tcallbackId:" + callbackId + "\tisSuccess:" + isSuccess + "\tcallbackStatus:" + callbackStatus + "\toptions:" + options);
                // Builds the argument list: callbackId "v1", true, 0 and [] give "v1",true,0,[].
                // JSONObject.quote escapes quotes in the id so it stays a string literal, and a
                // null id becomes the quoted text "null".
                String callback = JSONObject.quote(String.valueOf(callbackId)) + "," + isSuccess + "," + callbackStatus + "," + options.toString();
                WebView view = webView;
                view.post(() -> {
                    evaluateShortVideoCallback(view, functionName, callback);
                });

            }

            private static void evaluateShortVideoCallback(WebView webView, String functionName, String callback) {
                webView.evaluateJavascript("javascript:" + functionName + "(" + callback + ")", result -> onShortVideoResult(result));
            }

            private static void onShortVideoResult(String result) {
            }

            private static void onCallbackResult(String result) {
            }
        });
        WebSettings webSettings = webView.getSettings();
        // The same bridge object is registered under three global names, so page script that uses
        // any of them reaches it.
        webView.addJavascriptInterface(jsObject, "$xiaohui");
        webView.addJavascriptInterface(jsObject, "$powerbabe");
        webView.addJavascriptInterface(jsObject, "powerbabe");
        // Fixes text zoom at 100 percent so the page's font size does not follow the default text
        // zoom.
        webSettings.setTextZoom(100);
    }

    private static void onPageFinished(WebView view, String url) {
        LogUtils.i(TAG, "URL:" + url + " finished");
    }


    /**
     * The result is forwarded only once a WebView is bound; before bindHost it is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            WebViewUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void openInBrowser(String url) {
        if (webView == null) {
            return;
        }
        Uri uri;
        // A non-blank argument wins; otherwise the current page URL is used, and if there is none
        // no browser intent is sent.
        if (StringUtils.isNotBlank(url)) {
            uri = Uri.parse(url);
        } else {
            String newUrl = this.webView.getUrl();
            if (TextUtils.isEmpty(newUrl)) {
                return;
            }
            uri = Uri.parse(newUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.activity.startActivity(intent);
    }

    private void runOnUi(Runnable runnable) {
        HandlerThreadUtils.runOnUIThread(runnable);
    }

    /**
     * Destroys the given view through WebViewUtil, then stops assisted location when a location
     * client exists.
     */
    public void clearWebView(Context context, WebView webView) {
        WebViewUtil.destroyWithoutCookit(context, webView);
        if (null != locationClient) {
            locationClient.stopAssistantLocation();
        }
    }

    /**
     * Posting through runOnUi lets callers on any thread load content, because loadUrlInternal
     * touches the WebView.
     */
    public void loadData(String url) {
        runOnUi(() -> {
            loadUrlInternal(url);
        });
    }

    private void loadUrlInternal(String url) {
        if (this.webView != null) {
            try {
                // The URL object is built only as a check. Text without a known protocol, such as
                // an HTML fragment, throws, and the catch block renders the text itself as HTML
                // under an about:blank base.
                new URL(url);
                // For punch-card chatlets, cookies are cleared before every load, so each page
                // load starts without earlier cookies.
                if (isPunchCardChatlet) {
                    WebViewUtil.clearCookies(this.activity);
                    webView.loadUrl(url);
                    LogUtils.i(TAG, "ChatLetPopWindow-clearCache-LoadUrl: " + url);
                } else {
                    webView.loadUrl(url);
                    LogUtils.i(TAG, "ChatLetPopWindow-LoadUrl: " + url);
                }
            } catch (MalformedURLException e) {
                webView.loadDataWithBaseURL("about:blank", url, "text/html; charset=utf-8", "utf-8", null);
                LogUtils.e(TAG, "ChatLetPopWindow-LoadUrlError ", e);
            }
        }
    }

    /**
     * Unlike loadData, this calls loadUrl directly rather than through runOnUi, so the caller must
     * already be on the UI thread.
     */
    public void loading() {
        if (this.webView == null) {
            return;
        }
        this.webView.loadUrl("file:///android_asset/html/chatlet/html/loading.html");
        LogUtils.i(TAG, "ChatLetPopWindow-loading");
    }

    public void loadError() {
        // Goes through loadData, so the error page is queued on the UI thread and passes the URL
        // check as a file URL.
        loadData("file:///android_asset/html/chatlet/html/error.html");
        LogUtils.i(TAG, "ChatLetPopWindow-loadError");
    }
}
