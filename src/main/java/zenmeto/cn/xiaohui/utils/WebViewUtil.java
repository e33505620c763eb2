/*
 * Static helpers that configure Android WebViews, send their file-picker requests through the top
 * activity and tear the views down. The initWebView variants hold back image loading until a page
 * finishes. ZenmetoWebViewClient turns images back on and passes most callbacks to an optional
 * caller client. The two listener init variants install a client that cancels SSL errors, then
 * call init(WebView, ProgressBar) for settings and a WebChromeClient. That chrome client hands
 * file requests to startFileChooser, which stores the WebView callback in a static field and
 * starts a picker with request code 292; the host activity must forward its result to
 * onActivityResult, which delivers the URIs and clears the field. The upload callbacks and the
 * full-screen listener are static, so every WebView shares them and destroyWebView resets them.
 */
package zenmeto.cn.xiaohui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.AppUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;

public final class WebViewUtil {
    private WebViewUtil() throws IllegalAccessException {
        throw new IllegalAccessException();
    }
    public static final String EMPTY_STRING = "";
    protected static final String EMPTY_PLACEHOLDER = "";
    protected static final String UTF8_ENCODING = "UTF-8";
    /**
     * Pending single-URI callback from the openFileChooser overloads; startFileChooser sets it,
     * and onActivityResult or destroyWebView delivers or drops it and sets it back to null.
     */
    protected static ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending multi-URI callback from onShowFileChooser; each startFileChooser call overwrites
     * both callback fields, so a new request replaces any pending one.
     */
    protected static ValueCallback<Uri[]> multiFileUploadCallback;
    /**
     * A null delegate makes ZenmetoWebViewClient fall back to the default WebViewClient behaviour
     * for every callback.
     */
    public static void initWebView(WebView webview) {
        initWebView(webview,null);

    }

    /**
     * Enables JavaScript and DOM storage but turns automatic image loading off;
     * ZenmetoWebViewClient.onPageFinished turns it back on, so images load only after the page's
     * first finish event. The caller's client is wrapped rather than installed directly, so this
     * image step runs before it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void  initWebView(WebView webview, WebViewClient webViewClient) {
        // Web contents debugging is on only in debug builds; this is a static, process-wide
        // setting that reaches every WebView in the app, not just this one.
        WebView.setWebContentsDebuggingEnabled(AppUtils.isAppDebug());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置 APP 的缓存是否可用
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(false);
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + "");
        Logger.i("" + webSettings.getUserAgentString());
        // Installing the wrapper is what re-enables images later; replacing it afterwards with
        // another client would leave images off.
        webview.setWebViewClient(new ZenmetoWebViewClient(webViewClient));
        webview.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Same setup for the com.tencent.smtt.sdk WebView; its anonymous client re-enables image
     * loading in onPageFinished before calling super.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void  initWebView(com.tencent.smtt.sdk.WebView webview, com.tencent.smtt.sdk.WebViewClient webViewClient) {
        WebView.setWebContentsDebuggingEnabled(AppUtils.isAppDebug());
        com.tencent.smtt.sdk.WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置 APP 的缓存是否可用
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(false);
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + "");
        Logger.i("WebView user agent: " + webSettings.getUserAgentString());
        webview.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                view.getSettings().setLoadsImagesAutomatically(true);
                super.onPageFinished(view, url);
            }
        });
        webview.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Reports each overridden URL to udListener and loads it in this same WebView, then applies
     * the shared settings. init(WebView, ProgressBar) sets only the settings and the chrome
     * client, so the client installed here stays in place.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView webView, @Nullable ProgressBar progressBar, UrlChangeListener udListener){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // udListener is called without a null check and before the load starts, so it must
                // be non-null.
                udListener.callback(url);
                // Loading the URL here and returning true keeps the navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; no error type is let through.
                handler.cancel();
            }
        });
        WebViewUtil.init(webView,progressBar);
    }

    /**
     * Like the URL-listener variant, but it notifies pageFinishedListener after the default
     * onPageFinished has run; the listener is called without a check, so it must be non-null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView webView, ProgressBar progressBar, PageFinishedListener pageFinishedListener){
        WebView.setWebContentsDebuggingEnabled(AppUtils.isAppDebug());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageFinishedListener.callback(view,url);
            }
        });
        WebViewUtil.init(webView,progressBar);
    }

    public interface UrlChangeListener{
        void callback(String url);
    }

    public interface PageFinishedListener{
        void callback(WebView webView, String url);
    }

    /**
     * Sets settings and a WebChromeClient but no WebViewClient, so whatever client the caller
     * installed earlier is kept; progressBar may be null, and then progress is ignored.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView webView, @Nullable ProgressBar progressBar){
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true); //是否可以缩放，默认true
        webSettings.setBuiltInZoomControls(true); //是否使用内置缩放机制，默认false
        webSettings.setDisplayZoomControls(false); //是否显示缩放按钮，默认true
        // A wide viewport together with overview mode lets pages use their viewport meta tag and
        // open zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);  //启用H5缓存
        webSettings.setAppCachePath(FileUtils.getWebviewAppCachePath());
        webSettings.setDomStorageEnabled(true);//是否开启本地dom存储
        webSettings.setDatabaseEnabled(true);
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + "");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any other value, e.g. 40, shows the bar set to 40, so the
                // bar comes back whenever a new load reports progress.
                if (progressBar != null) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完毕进度条消失
                    } else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载时候显示进度条
                        progressBar.setProgress(newProgress);//设置进度值
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            //经用户确认后授予网页定位权限
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Only the positive button grants access; the cancel button and dismissing the
                // dialog both deny it. The false third argument means the choice is not kept for
                // the origin, so the prompt can appear again.
                new AlertDialog.Builder(webView.getContext())
                        .setTitle(R.string.app_tip)
                        .setMessage("允许 " + origin + " 获取您的位置信息？")
                        .setPositiveButton(R.string.alert_btn_yes, (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert is shown natively and the JavaScript result is confirmed at once, so
                // the page's script goes on without waiting for the user; returning true keeps the
                // WebView from showing its own dialog.
                DialogAlertUtil.alert(view.getContext(),R.string.app_tip,message,R.string.alert_btn_yes,null);
                result.confirm();
                return true;
            }

            // These three overloads carry no @Override; all of them end in startFileChooser with
            // only the single-URI callback set.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                WebViewUtil.startFileChooser(uploadMsg, null, false, new String[]{acceptType});
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // On Lollipop and newer the multi-URI path is used, and returning true promises
                // the callback an answer through onActivityResult; returning false leaves the
                // request to the WebView's default handling.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebViewUtil.startFileChooser(null, filePathCallback, fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE, fileChooserParams.getAcceptTypes());
                    return true;
                }
                return false;
            }

            @Override
            public void onShowCustomView(View view,CustomViewCallback callback){
                // Full-screen video views go to the static listener first; with no listener set,
                // only the default behaviour runs.
                if (fullScreenListener != null){
                    fullScreenListener.onShowCustomView(view,callback);
                }
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView(){
                if (fullScreenListener != null){
                    fullScreenListener.onHideCustomView();
                }
                super.onHideCustomView();
            }
        });
    }

    @SuppressLint("NewApi")
    protected static void startFileChooser(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathsCallback, boolean multiple, String[] acceptTypes) {
        fileUploadCallback = filePathCallback;
        multiFileUploadCallback = filePathsCallback;
        Activity curActivity = TopActivityUtils.getTopActivity();
        // Without a top activity there is nothing to start the picker from, so the method returns
        // right after storing the callbacks.
        if(curActivity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_ALLOW_MULTIPLE only permits several picks; a single pick still comes back as plain
        // data, which onActivityResult handles.
        if(multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        LogUtils.v("", "accept type: " + ((acceptTypes == null || acceptTypes.length == 0) ? "null" : acceptTypes[0]));
        if(acceptTypes != null && acceptTypes.length > 0 && StringUtils.isNotBlank(acceptTypes[0])) {
            intent.setType(acceptTypes[0]);
        } else {
            intent.setType("image/*");
        }
        // 请求码与 onActivityResult 中的判断一致
        curActivity.startActivityForResult(Intent.createChooser(intent, getFileUploadPromptLabel()), 292);
    }

    private static Intent createChooserIntent(boolean acceptMultiple) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);

        // 添加 拍摄 选项
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent(camera));

        // 添加 相册 选项
        Intent gallery = new Intent(Intent.ACTION_PICK, null);
        gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if(acceptMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        chooser.putExtra(Intent.EXTRA_INTENT, gallery);
        return chooser;
    }

    /**
     * Chooses the chooser title by comparing the default locale's ISO-3 language code against a
     * chain of entries, each of which returns a Base64-decoded label. If no entry matches, or the
     * lookup or decoding throws, the English "Choose a file" is returned, so the chooser always
     * gets a title.
     */
    public static String getFileUploadPromptLabel() {
        try {
            String language = getIso3Language();
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
            if("".equals(language)) { return decodeBase64(""); }
        } catch(Exception e) {}
        return "Choose a file";
    }

    /**
     * Lower-casing with Locale.US keeps the result independent of the device locale's case rules;
     * a locale with no ISO-3 code yields EMPTY_PLACEHOLDER instead of an exception.
     */
    protected static String getIso3Language() {
        try {
            return Locale.getDefault().getISO3Language().toLowerCase(Locale.US);
        } catch (MissingResourceException ex) {
            return EMPTY_PLACEHOLDER;
        }
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8; malformed input throws
     * IllegalArgumentException to the caller.
     */
    protected static String decodeBase64(final String b64String) throws IllegalArgumentException, UnsupportedEncodingException {
        byte[] data = Base64.decode(b64String, Base64.DEFAULT);
        return new String(data, UTF8_ENCODING);
    }

    public interface ShortVedioFullScreenListener {
        public void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback);

        public void onHideCustomView();
    }

    /**
     * Static, so the latest setter call applies to every WebView set up by init; destroyWebView
     * sets it back to null.
     */
    private static ShortVedioFullScreenListener fullScreenListener;

    public static void setShortVedioFullScreenListener(ShortVedioFullScreenListener listener) {
        fullScreenListener = listener;
    }

    /**
     * Clears all cookies and this WebView's cache before tearing the view down.
     */
    public static void destroy(Context context,WebView tbsWv){
        destroyWebView(context, tbsWv, true);
    }

    /**
     * Tears the view down while keeping cookies and cache.
     */
    public static void destroyWithoutCookit(Context context,WebView tbsWv){
        destroyWebView(context, tbsWv, false);
    }

    /**
     * A null view is ignored. Otherwise the view is blanked and its history cleared, then removed
     * from its parent before destroy(), because a WebView should be destroyed only after it has
     * left the view hierarchy; the cast assumes the parent is a ViewGroup.
     */
    private static void destroyWebView(Context context, WebView tbsWv, boolean clearCache) {
        if (tbsWv != null){
            if (clearCache) {
                clearCookies(context);
                tbsWv.clearCache(true);
            }
            // Loading empty HTML unloads the current page and its scripts before teardown.
            tbsWv.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            tbsWv.clearHistory();
            ViewParent parent = tbsWv.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(tbsWv);
            }
            tbsWv.destroy();
            // This static state is shared by all views, so destroying one WebView also drops a
            // pending upload callback or full-screen listener set up for another.
            fileUploadCallback = null;
            multiFileUploadCallback = null;
            fullScreenListener = null;
        }
    }

    /**
     * Handles only request code 292 from startFileChooser; the host activity must forward its
     * results here. On success the single-URI callback wins over the multi one, and each callback
     * that gets a value is set to null so it is answered once.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == 292) {
            if(resultCode == Activity.RESULT_OK) {
                if(intent != null) {
                    if(null != fileUploadCallback) {
                        fileUploadCallback.onReceiveValue(intent.getData());
                        fileUploadCallback = null;
                    } else if(null != multiFileUploadCallback) {
                        Uri[] dataUris = null;
                        try {
                            // Without clip data, a single pick arrives as the data string and
                            // becomes a one-element array; with clip data every item is copied,
                            // e.g. three picked files give an array of three URIs.
                            if(intent.getClipData() == null && intent.getDataString() != null) {
                                dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
                            } else if(intent.getClipData() != null) {
                                final int numSelectedFiles = intent.getClipData().getItemCount();
                                dataUris = new Uri[numSelectedFiles];
                                for(int i = 0; i < numSelectedFiles; i++) {
                                    dataUris[i] = intent.getClipData().getItemAt(i).getUri();
                                }
                            }
                        } catch (Exception ignored) { }
                        // If reading the intent threw, dataUris stays null and the page receives
                        // it like a cancelled pick.
                        multiFileUploadCallback.onReceiveValue(dataUris);
                        multiFileUploadCallback = null;
                    }
                }
            } else {
                // A cancelled pick still answers the pending callback with null, so the WebView is
                // not left waiting and can open a new chooser later.
                if(null != fileUploadCallback) {
                    fileUploadCallback.onReceiveValue(null);
                    fileUploadCallback = null;
                } else if(null != multiFileUploadCallback) {
                    multiFileUploadCallback.onReceiveValue(null);
                    multiFileUploadCallback = null;
                }
            }
        }
    }

    /**
     * API 22 and newer remove all cookies asynchronously and flush them to storage; older versions
     * go through CookieSyncManager and sync after the removal so the deletion is written out.
     */
    public static void clearCookies(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }else{
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Wraps an optional caller client: onPageFinished re-enables image loading first, and most
     * other callbacks go to the delegate when there is one, otherwise to the default WebViewClient
     * behaviour.
     */
    private static class ZenmetoWebViewClient extends WebViewClient {
        private final WebViewClient delegateClient;

        private ZenmetoWebViewClient(WebViewClient webViewClient) {
            this.delegateClient = webViewClient;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This undoes setLoadsImagesAutomatically(false) from initWebView and runs whether or
            // not there is a delegate.
            WebSettings webSettings = view.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            if (delegateClient != null) {
                delegateClient.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (delegateClient != null) {
                delegateClient.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        @RequiresApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (delegateClient != null) {
                return delegateClient.shouldOverrideUrlLoading(view, request);
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (delegateClient != null) {
                delegateClient.onLoadResource(view, url);
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        @RequiresApi(23)
        public void onPageCommitVisible(WebView view, String url) {
            if (delegateClient != null) {
                delegateClient.onPageCommitVisible(view, url);
            } else {
                super.onPageCommitVisible(view, url);
            }
        }

        @Override
        @RequiresApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (delegateClient != null) {
                return delegateClient.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        @RequiresApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (delegateClient != null) {
                delegateClient.onReceivedError(view, request, error);
            } else {
                super.onReceivedError(view, request, error);
            }
        }

        @Override
        @RequiresApi(23)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (delegateClient != null) {
                delegateClient.onReceivedHttpError(view, request, errorResponse);
            } else {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (delegateClient != null) {
                delegateClient.onFormResubmission(view, dontResend, resend);
            } else {
                super.onFormResubmission(view, dontResend, resend);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (delegateClient != null) {
                delegateClient.doUpdateVisitedHistory(view, url, isReload);
            } else {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Without a delegate, the default WebViewClient handling applies, which cancels the
            // load.
            if (delegateClient != null) {
                delegateClient.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        @RequiresApi(21)
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            if (delegateClient != null) {
                delegateClient.onReceivedClientCertRequest(view, request);
            } else {
                super.onReceivedClientCertRequest(view, request);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (delegateClient != null) {
                delegateClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            if (delegateClient != null) {
                return delegateClient.shouldOverrideKeyEvent(view, event);
            }
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if (delegateClient != null) {
                super.onUnhandledKeyEvent(view, event);
            } else {
                super.onUnhandledKeyEvent(view, event);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if (delegateClient != null) {
                delegateClient.onScaleChanged(view, oldScale, newScale);
            } else {
                super.onScaleChanged(view, oldScale, newScale);
            }
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if (delegateClient != null) {
                delegateClient.onReceivedLoginRequest(view, realm, account, args);
            } else {
                super.onReceivedLoginRequest(view, realm, account, args);
            }
        }
    }
}
