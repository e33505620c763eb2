/*
 * Hosts a configured WebView and adds load-timeout tracking, file upload and download, full-screen
 * video, WeChat sharing and contact forwarding; subclasses supply the page URL, the share data and
 * the page-ready hook. onCreate inflates getLayout() and then calls initWebView, which attaches
 * one WebViewClient, one WebChromeClient, a network receiver and the AMap assistant location to
 * the same WebView. Load state is kept in public fields (pageLoaded, loadSucceeded, loadError,
 * progress), and the clients, the WebTimeoutHandler and the error panel all read and reset these
 * fields. Handler message 1 raises a load error after 15 s with no progress, and message 2 runs a
 * blank-screen check 2 s after a successful load. Results from the file chooser, forwarding and
 * picker screens come back through onActivityResult by request code and go either to a stored
 * callback or to page JavaScript.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

/**
 * Concrete subclasses must implement the page URL, share title, description, image paths and
 * onPageReady. They may override getLayout, isUrlHandlingDisabled and onLoginRedirect, but a
 * layout from getLayout must still contain every view id this class looks up.
 */
public abstract class AbstractCommonWebActivity extends BaseNeedLoginBizActivity  {
    private final String logTag="WebActivity";
    /**
     * Intent extra keys for passing forward data into web screens. This class declares them but
     * does not read them itself.
     */
    public static final String EXTRA_IS_FORWARD_URL = "isforwardurl";
    public static final String EXTRA_FORWARD_TITLE = "forwardurl_title";
    public static final String EXTRA_FORWARD_DESC = "forwardurl_desc";
    public static final String EXTRA_FORWARD_URL = "forwardurl_url";
    public static final String EXTRA_FORWARD_IMAGE_PATH = "forwardurl_imagepath";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * goBack tests whether the current URL is a substring of this string. When it is, back closes
     * the screen instead of moving back in history.
     */
    private static final String ROOT_URL="https://m.portal.example/;";
    /**
     * In goBack, any current URL that starts with this prefix also closes the screen on back.
     */
    private static final String MIGRATION_URL_PREFIX = "https://cloudmigration";
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.layoutTopCircle) View layoutTopCircle;
    @BindView(R.id.webView)
    protected WebView webView;
    @BindView(R.id.title_txt)
    protected TextView titleTxt;
    @BindView(R.id.toolbar_back)
    protected LinearLayout toolbarBack;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Set to true by showCustomView and to false by hideCustomView, so it reflects whether a
     * full-screen video view is attached.
     */
    protected boolean fullScreen;
    /**
     * A remote thumbnail for WeChat sharing. shareToWeChat uses it only when getImagePath() is
     * blank.
     */
    public String shareImageUrl;
    protected View contentView;
    /**
     * Pending callback from the single-Uri openFileChooser path. chooseFile completes any earlier
     * value with null before replacing it, so the WebView is never left with an unanswered
     * chooser.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, for one or more Uris. It is answered and cleared in
     * onActivityResult under request 292, or by onVideoRecordError.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Created again on every share in shareToWeChat and kept so the Glide callback can send the
     * request later.
     */
    private IWXAPI wxApi;
    /**
     * The full-screen view currently attached to rl_fullscreen, or null. showCustomView and
     * hideCustomView both use it as a guard so that only one custom view is shown at a time.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback  customViewCallback;
    /**
     * Returning true makes shouldOverrideUrlLoading return false for every URL except the login
     * redirect, so the WebView loads those URLs by itself.
     */
    protected Boolean isUrlHandlingDisabled() {
        return false;
    }

    /**
     * The toolbar back arrow uses the same history-or-finish logic as the hardware back key.
     */
    @OnClick({ R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                goBack();
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is turned on for the window before any content is set, because
        // WebView video and full-screen playback depend on it.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The layout is inflated into a field rather than passed by id because showSharePopup
        // later anchors its popup to contentView.
        contentView = LayoutInflater.from(this).inflate(getLayout(), null,false);
        this.setContentView(contentView);
        setSupportActionBar(true);
        // This must run after setContentView, since initWebView looks up the WebView, the progress
        // bar and the error views by id. Passing true clears every cookie, so each screen starts
        // signed out of web sessions.
        initWebView(true);
    }



    /**
     * Installs the toolbar as the action bar only when isSupport is true; passing false leaves the
     * action bar unchanged.
     */
    public void setSupportActionBar(boolean isSupport) {
        if(isSupport)
            setSupportActionBar(toolbar);
    }

    /**
     * Prepares the WebView and the load-tracking machinery but does not load a URL. The timeout
     * handler is created first because the clients attached below post to it as soon as a page
     * starts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView( boolean clearCookies) {
        // Looked up again here even though the field is bound, so the handler and the receiver
        // both hold this exact instance.
        webView=findViewById(R.id.webView);
        timeoutHandler = new WebTimeoutHandler(this,webView);
        progressBar = findViewById(R.id.progressBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (android.os.Build.VERSION.SDK_INT > 21) {
            // Mixed-content mode is set only above API 21 and allows HTTP resources on HTTPS
            // pages.
            webSettings.setMixedContentMode(0);
        }

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation data for the WebView is kept in the app-private "database" directory.
        String appCachePath = getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(appCachePath);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // LOAD_NO_CACHE makes every load go to the network, even though the app cache is enabled
        // with no size limit.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);

        if(clearCookies)
            clearCookies();
        // With no network the error panel is shown at once and the 15 s timeout is not armed.
        // Otherwise any earlier timeout is replaced, so only one message 1 is pending.
        if(!NetworkUtils.isConnected()){
            ToastUtils.showShort(R.string.network_disconnect);
            displayWebErrorInfo(webView);
        }else{
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1,15000L);
        }
        // The receiver is stored in a field so onDestroy can unregister it. It listens for the
        // connectivity-change broadcast and shows the error panel when the connection drops before
        // a successful load.
        networkReceiver = new NetWorkStateReceiver(webView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        // High-accuracy location with the sign-in purpose is configured before
        // startAssistantLocation hands the WebView to the AMap client; onDestroy stops this.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        locationClient.setLocationOption(locationOption);
        locationClient.startAssistantLocation(webView);
    }

    /**
     * Every download the page triggers is sent to the system DownloadManager; userAgent and
     * contentLength are ignored.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            startDownload(url, contentDisposition, mimetype);
        }
    };

    /**
     * Builds a public Downloads request from the URL and the headers' file-name hints. If the URL
     * is null the method returns without doing anything.
     */
    private void startDownload(String url, String contentDisposition, String mimetype) {
        if(url==null){
            return;
        }
        if(url.startsWith("blob:")) {
            url=url.substring(5);
        }
        String fileName=  URLUtil.guessFileName(url, contentDisposition, mimetype);
        // The guessed name is URL-decoded and then each slash or backslash is turned into an
        // underscore. For example "a%2Fb.pdf" becomes "a/b.pdf" and then "a_b.pdf", so the file
        // cannot land in a subfolder of Downloads.
        fileName= StringUtils.decodeURLToUTF8(fileName).replace('/', '_').replace('\\', '_');
        Log.d(logTag,"fileName:{"+fileName+"}");

        displayToast("开始下载文件，请稍候。。。");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        // The file goes to the shared public Downloads folder, shows a notification while running
        // and after completion, and is allowed on both metered and roaming networks.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // When the download service is unavailable, the failure is only logged; the start toast
        // has already been shown.
        if(downloadManager!=null){
            long download = downloadManager.enqueue(request);
            Log.d(logTag,"downloadId:{"+download+"}");
        }else{
            Log.e(logTag,"downloadManager is null..");
        }

    }

    /**
     * Shared entry point for both chooser styles: exactly one of the two callbacks is non-null,
     * depending on which WebChromeClient path called it. Only the first accept type is used. The
     * result comes back in onActivityResult under request code 292.
     */
    protected void chooseFile(ValueCallback<Uri> filePathCallback,
                                    ValueCallback<Uri[]> uriArrayCallback,
                                    final boolean allowMultiple,
                                    String[] allowChooseTypes) {
        // Any earlier pending callbacks are completed with null before the new ones are stored,
        // because the WebView waits for an answer to each chooser request.
        if(uploadMessage != null){
            uploadMessage.onReceiveValue(null);
        }
        this.uploadMessage = filePathCallback;
        if(this.filePathCallback!=null){
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = uriArrayCallback;
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits the choice to content that can be
        // opened as a stream.
        final Intent finalIntent = new Intent(Intent.ACTION_GET_CONTENT);
        finalIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if (allowMultiple) {
            finalIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        LogUtils.i("uploader","accept type: " + ((allowChooseTypes == null || allowChooseTypes.length == 0) ? "null" : allowChooseTypes[0]));

        if(allowChooseTypes != null && allowChooseTypes.length > 0 && StringUtils.isNotBlank(allowChooseTypes[0])){
            finalIntent.setType(allowChooseTypes[0]);
        }else{
            finalIntent.setType("image/*");
        }

        // The chooser is started from the top activity, which may be a different one from this
        // screen. If there is no top activity, the chooser is not shown.
        final Activity topActivity = TopActivityUtils.getTopActivity();
        if (topActivity != null) {
            // For any type containing "video", the loading dialog is shown while handleRecordVideo
            // prepares. The chooser opens only when that Rx stream emits. On error,
            // onVideoRecordError releases both callbacks. The subscription goes into
            // compositeDisposable.
            if(finalIntent.getType() != null && finalIntent.getType().toLowerCase().contains("video")){
                showLoadingDialog();
                Disposable disposable = CommonWebViewUtil.handleRecordVideo(getApplicationContext()).subscribe(value->{
                    launchChooser(topActivity, finalIntent, value);
                },t->{
                    onVideoRecordError(t);
                });
                compositeDisposable.add(disposable);
            }else{
                // 292 is the request code that onActivityResult matches in order to deliver the
                // chosen Uris.
                topActivity.startActivityForResult(Intent.createChooser(finalIntent, WebViewUtil.getFileUploadPromptLabel()), 292);
            }
        }
    }


    /**
     * Success path of the video preparation: the dialog is dismissed and the same chooser is
     * opened. The emitted Boolean is not used.
     */
    private void launchChooser(Activity activity,Intent intent, Boolean nothing) throws Exception {
        dismissLoadingDialog();
        activity.startActivityForResult(Intent.createChooser(intent, WebViewUtil.getFileUploadPromptLabel()), 292);
    }

    /**
     * Failure path: the dialog is dismissed and whichever callback is pending is completed with
     * null and cleared, so the page's file input is released.
     */
    private void onVideoRecordError(Throwable throwable) throws Exception {
        dismissLoadingDialog();
        Log.e(logTag, "record video preparation failed", throwable);
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * On API 22 and above, cookies are removed and flushed to storage. Older releases need
     * CookieSyncManager to be started, used and synced around the removal.
     */
    public void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
            syncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }
    }

    /**
     * Sends WebChromeClient full-screen events to this activity's showCustomView and
     * hideCustomView, which manage the rl_fullscreen container.
     */
    private final WebViewUtil.ShortVedioFullScreenListener videoFullScreenListener = new WebViewUtil.ShortVedioFullScreenListener(){
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            AbstractCommonWebActivity.this.showCustomView(view,callback);
        }

        @Override
        public void onHideCustomView() {
            AbstractCommonWebActivity.this.hideCustomView();
        }
    };
    /**
     * Handles file choosers, full-screen video, JS dialogs, console logging, progress-driven
     * timeout bookkeeping and geolocation prompts.
     */
    private final  WebChromeClient chromeClient=new WebChromeClient() {


        // These openFileChooser overloads have no @Override and are not part of the public
        // WebChromeClient API; they send the single-Uri callback into chooseFile with one accept
        // type.
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            openFileChooser(filePathCallback, null);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                    String acceptType) {
            String[] types = new String[1];
            types[0] = acceptType;
            chooseFile(filePathCallback, null, false, types);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // super runs first, and then the listener moves the video view into the full-screen
            // container.
            super.onShowCustomView(view, callback);
            if(videoFullScreenListener!=null){
                videoFullScreenListener.onShowCustomView(view,callback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if(videoFullScreenListener!=null){
                videoFullScreenListener.onHideCustomView();
            }

        }

        // A 1x1 bitmap replaces the WebView's default video poster.
        @Override
        @Nullable
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }

        // Returning true tells the WebView that the callback will be answered later, from
        // onActivityResult or onVideoRecordError.
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Multiple selection is allowed only when the page's input asks for
                // MODE_OPEN_MULTIPLE.
                boolean canChooseMultiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                chooseFile(null, filePathCallback, canChooseMultiple,fileChooserParams.getAcceptTypes());
                return true;
            }
            return false;
        }

        // The native dialog shows the page's message, but result.confirm() is called right away,
        // so page script resumes without waiting for the user to tap.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            DialogAlertUtil.alert(view.getContext(), R.string.app_tip, message,
                    R.string.alert_btn_yes,null);
            result.confirm();
            return true;
        }

        // Returning false leaves confirm() dialogs to the WebView's default handling.
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }

        // Each console message is logged with its level before the default handling runs.
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.t(logTag).i("onConsoleMessage: "+consoleMessage.message()+" messageLevel:"+consoleMessage.messageLevel());
            consoleMessage.message();
            return super.onConsoleMessage(consoleMessage);
        }

        // The latest progress value is saved so displayWebErrorInfo can check for the 80 case. At
        // 100 the bar is hidden and the load counts as a success.
        @Override
        public void onProgressChanged(WebView view, int progress) {
            AbstractCommonWebActivity.this.progress=progress;
            // At 100 the bar is hidden even when isProgessBarHide() is false, because the bar is
            // only shown on the non-100 branch.
            if (progress == 100) {
                progressBar.setVisibility(View.GONE);
                onWebLoadedSuccess(view);
            } else {
                if(!isProgessBarHide()){
                    progressBar.setVisibility(View.VISIBLE);//显示进度条
                    progressBar.setProgress(progress);//依然显示进度条
                }
                // A value of 10 or below counts as a new load starting: the pending blank-screen
                // check is dropped and pageLoaded is reset, which lets the timeout re-arm below.
                if(progress<=10)
                {
                    timeoutHandler.removeMessages(2);
                   AbstractCommonWebActivity.this.pageLoaded = false;
                }
                // While the page has not finished, each progress update pushes the 15 s timeout
                // forward. For example, updates at 2 s and 9 s move the deadline to 24 s, so only
                // 15 s with no progress raises the error.
                if(!AbstractCommonWebActivity.this.pageLoaded){
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1,15000L);
                }
            }
            Logger.t(logTag).i("onProgressChanged: "+progress);
        }

        // The user chooses in a native dialog. Yes grants permission for this call only, while No
        // or cancelling denies it; in both cases retain is false, so the choice is not remembered.
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            Logger.t(logTag).e("onGeolocationPermissionsShowPrompt.0+:" + origin);
            new AlertDialog.Builder(AbstractCommonWebActivity.this)
                    .setTitle(R.string.app_tip)
                    .setMessage("允许 " + origin + " 获取您的位置信息？")
                    .setPositiveButton(R.string.alert_btn_yes, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
            // super is still called after the dialog is shown.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }
    };
    /**
     * Counts how many login redirects were intercepted. It is private and never reset here, so
     * after two interceptions later matching URLs fall through to the WebView.
     */
    private int redirectCount=0;
    /**
     * Drives load state from page events, routes URL navigation, and keeps pushing the load
     * timeout forward while resources are still being requested.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.t(logTag).i( "onPageStarted:" + url);
            // about:blank is ignored so that blank loads do not overwrite the tracked URLs or
            // restart the timeout.
            if("about:blank".equals(url)){}else{
                // firstPageUrl is taken from the first real page only if setFirstPageUrl has not
                // already set it. Retry and refresh reload this URL.
                if(firstPageUrl==null)
                    firstPageUrl =url;
                currentUrl =url;
                loadSucceeded=false;
                pageLoaded=false;
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1,15000L);
            }

        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageReady runs for every finished page, including about:blank. The success
            // bookkeeping runs only for real URLs.
            onPageReady();
            if("about:blank".equals(url)){
            }else{
                currentUrl = url;
                onWebLoadedSuccess( view);
            }
            Logger.t(logTag).i("onPageFinished:" + url);
        }

        // On API 21 and above, the request form is reduced to its URL string so that both
        // overloads share the same routing logic.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return this.shouldOverrideUrlLoading(view,url);
        }
        // Returning true means this code handled the navigation itself; returning false lets the
        // WebView load the URL as usual.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.t(logTag).i("shouldOverrideUrlLoading:" + url);
            // A login redirect is intercepted only when the current chat server id is 11 and the
            // URL starts with the login address.
            boolean login = ChatServerService.getInstance().getCurrentChatServer().getChatServerId()==11;
            if(login&&url.startsWith("http://203.0.113.10:18080/login")){
                // The first two matches are intercepted (count 0 becomes 1, then 1 becomes 2). The
                // third sees 2 > 1 and returns false, so the WebView loads the login page itself.
                if(redirectCount>1){
                    return false;
                }
                redirectCount++;
                // Scan-code login URLs go through requestCameraPermission before onLoginRedirect.
                // Any other login URL goes straight to onLoginRedirect.
                if(url.contains("/scan/scancode")){
                    requestCameraPermission(()->{
                        redirectToLogin();
                    });
                }else {
                    onLoginRedirect();
                }
                return true;
            }
            // Three routes: HTTP(S) reloads in this WebView, the app scheme is sent to ARouter,
            // and any other scheme goes to an ACTION_VIEW intent. Scan-code URLs on each route
            // first pass through a camera check.
            if (!isUrlHandlingDisabled()) {
                try {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // Scan-code pages load only inside requestCameraPermission's callback; any
                        // other HTTP(S) URL is loaded directly into the same WebView.
                        if(url.contains("/scan/scancode")){
                            requestCameraPermission(()->{
                                loadInWebView(view,url);
                            });
                        }else {
                            view.loadUrl(url);
                        }
                    } else if (url.startsWith("xiaohui://schemas.zenmeto.cn")) {
                        // App-scheme URLs are routed in-app by ARouter. When one of them is a
                        // scan-code URL, checkMeetingAndVideoCallCameraStatusBridge has to let it
                        // through first.
                        if(url.contains("/scan/scancode")){
                            checkMeetingAndVideoCallCameraStatusBridge(()->{
                                routeArouter(url);
                            });
                        }else {
                            ARouter.getInstance().build(Uri.parse(url)).navigation(AbstractCommonWebActivity.this);
                        }
                    } else {
                        // Other schemes such as tel: or mailto: are passed to the system. When no
                        // activity can handle one, the exception is caught and logged below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if(url.contains("/scan/scancode")){
                            checkMeetingAndVideoCallCameraStatusBridge(()->{
                                startIntent(intent);
                            });
                        }else {
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    Log.e(logTag, "shouldOverrideUrlLoading failed:" + url, e);
                }
                // All routed URLs report true even if routing threw, so the WebView never loads
                // them itself.
                return true;
            }
            return false;
        }
        // Small helpers called from the camera-check callbacks to perform the deferred action.
        private void  redirectToLogin(){
            onLoginRedirect();
       }
        private  void loadInWebView(WebView view,String url){
            view.loadUrl(url);
        }
        private  void  routeArouter(String url){
            ARouter.getInstance().build(Uri.parse(url)).navigation(AbstractCommonWebActivity.this);
        }

        private void  startIntent(Intent intent){
            startActivity(intent);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so pages with certificate problems never display;
            // the primary error code is logged.
            handler.cancel();
            Logger.t(logTag).e("onReceivedSslError:"+error.getUrl()+" ErrorCode:"+error.getPrimaryError());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This legacy overload is only logged below API 23, where the request-based overload
            // is used instead.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            Logger.t(logTag).e("onReceivedError:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= 23) {
                Logger.t(logTag).e("onReceivedError6.0+:" + error.getErrorCode() + " description:" + error.getDescription() + " url:" + request.getUrl()+" isMainFrame="+request.isForMainFrame());
            }
            // Errors from subresources end here, and main-frame errors add nothing further;
            // neither one calls onWebLoadedError.
            if(!request.isForMainFrame())
                return;
        }

        // HTTP status errors are logged only and do not affect load state.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.t(logTag).e("onReceivedHttpError:" + request.getUrl()+" "+errorResponse.getReasonPhrase());
        }

        // Runs for every resource request and only updates timers; the response comes from super.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.t(logTag).i("shouldInterceptRequest:url=" + url);
            // Before the page has loaded, each resource request pushes the 15 s timeout forward.
            // After load, a pending blank-screen check is delayed a further 2 s, so the check
            // waits until requests go quiet.
            if(!pageLoaded){
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1,15000L);
            }else {
                if(timeoutHandler.hasMessages(2)){
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2,2000L);
                }
            }
            return super.shouldInterceptRequest(view, url);

        }
    };

    /**
     * Searches the installed packages for the package name stored in the wechat_packagename
     * resource. A null context, or a null package list, gives false.
     */
    public static boolean isWeChatIsAvailable(Context context) {
        if (null == context) {
            return false;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (null != packageInfos) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String pn = packageInfos.get(i).packageName;
                if (context.getString(R.string.wechat_packagename).equals(pn)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Results from evaluateJavascript are received here and discarded.
     */
    private static void onJsStringCallResult(String result) {
    }
    private static void onJsResultReceived(String result) {
    }

    /**
     * Calls a page function with a literal boolean. For example, ("onPick", true) runs
     * "onPick(true)". It must run on the UI thread, which is why callers post it to the WebView.
     */
    private void callJsBoolean(String callbackMethod, boolean success) {
        webView.evaluateJavascript("javascript:"+callbackMethod+"("+success+")",
                value -> onJsResultReceived(value));
    }
    /**
     * param is inserted into the script unquoted, so it must already be a valid JS expression. The
     * contact path passes Gson JSON, which becomes an object literal.
     */
    private void callJsString(String callbackMethod, String param) {
        webView.evaluateJavascript("javascript:"+callbackMethod+"("+param+")",
                value -> onJsStringCallResult(value));
    }


    /**
     * Retry and refresh reload this URL, with a timestamp added, together with firstPageHeaders.
     */
    public  String firstPageUrl=null;
    public  Map<String,String> firstPageHeaders=null;
    /**
     * Tracks the most recent non-blank page that started or finished.
     */
    public String currentUrl =null;
    /**
     * Set to true by the first completion of a load and reset when a new load starts. While it is
     * false, progress and resource requests keep pushing the 15 s timeout forward.
     */
    public boolean pageLoaded = false;
    /**
     * Latest progress value from onProgressChanged. displayWebErrorInfo shows restart mode when it
     * is exactly 80.
     */
    public int progress=0;

    /**
     * onWebLoadedError retries only while this is negative. From its starting value of 0 the error
     * panel is shown at once.
     */
    public int retryCount=0;
    public int reloadCount=0;
    /**
     * True after a successful load. The network receiver does not show the error panel once this
     * is set.
     */
    public boolean loadSucceeded=false;
    /**
     * Set to true by onWebLoadedError and cleared by refresh. While it is true, success
     * bookkeeping and the blank-screen check are skipped, and onDestroy clears the cache.
     */
    public boolean loadError=false;
    public WebTimeoutHandler timeoutHandler=null;
    /**
     * Created with the application context when the activity is constructed, and used for the
     * WebView assistant location.
     */
    private final AMapLocationClient locationClient=new AMapLocationClient(XiaohuiApp.getApp());
    private final AMapLocationClientOption locationOption=new AMapLocationClientOption();
    /**
     * Timer for the page. Message 1 is the load timeout and message 2 is the blank-screen check.
     * Senders always remove the same message before sending it again, so at most one of each is
     * pending.
     */
    public class WebTimeoutHandler extends Handler {
        /**
         * Weak references allow a message that is still queued to find that the activity or
         * WebView has gone.
         */
        private final WeakReference<Activity> activityRef;
        private final WeakReference<WebView> webViewRef;
        public WebTimeoutHandler(Activity activity, WebView view) {
            activityRef = new WeakReference<>(activity);
            webViewRef = new WeakReference<>(view);
        }
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            WebView view = webViewRef.get();
            // A destroyed activity or a collected WebView means the message is dropped.
            if (activity == null || view== null || activity.isDestroyed()) {
                return;
            }
            switch (msg.what){
                // load timed out
                case 1:
                    // The error handling is posted to the WebView's queue, so it runs after any
                    // view work already queued.
                    timeoutHandler.removeMessages(1);
                    view.post(()->{
                        handleLoadError(view);
                    });
                    break;
                // blank screen check
                case 2:
                    // After an error there is no blank-screen check, because the error panel is
                    // already on screen.
                    if(!loadError){
                        checkBlankScreen();
                    }
                    break;
                default: break;
            }
        }
        private void handleLoadError(WebView view){
            onWebLoadedError(view);
        }
    }








    /**
     * A blank argument falls back to the WebView's current URL. If that is also empty nothing is
     * opened; otherwise the URL goes to the system via ACTION_VIEW.
     */
    protected  void openUrl(String url){
       Uri uri;
        //使用自带浏览器
        if(StringUtils.isNotBlank(url)){
            uri=Uri.parse(url);
        }else{
            String  webUrl= webView.getUrl();
            if(TextUtils.isEmpty(webUrl)){
                return;
            }
            uri=Uri.parse(webUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }





    /**
     * Opens the page currently shown in an external browser.
     */
    protected  void openInBrowser(){
       openUrl(null);
    }

    /**
     * Back is always consumed and sent to goBack, so the activity only finishes when goBack
     * decides to.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs the full back/forward history, then either steps back in the WebView or finishes.
     */
    protected void goBack() {
        Logger.t(logTag).i( "on back : " + webView.canGoBack());
        WebBackForwardList list = webView.copyBackForwardList();
        int size = list.getSize();
        for(int i = 0; i < size; i++)
        {
            WebHistoryItem item = list.getItemAtIndex(i);
            if (item != null) {
                String url = item.getUrl();
                Logger.t(logTag).i("page["+i+"]=" + url);
            }
        }
        // Starts from whether history exists and then forces a finish for the root or migration
        // pages. For example, with history present and a URL starting with MIGRATION_URL_PREFIX,
        // the screen closes.
        boolean isBackMigrationUrl = webView.canGoBack();
        if (!TextUtils.isEmpty(webView.getUrl())) {
            // The root check is reversed on purpose: the current URL must be a substring of
            // ROOT_URL, not the other way round.
            if (ROOT_URL.contains(webView.getUrl()) || webView.getUrl().startsWith(MIGRATION_URL_PREFIX)) {
                isBackMigrationUrl = false;
            }
        }
        if (isBackMigrationUrl) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Page URL for sharing. Forwarding passes true and WeChat sharing passes false.
     */
    protected abstract String getPageUrl(boolean allowChage);
    protected abstract String getShareTitle();
    protected abstract String getDescription();

    /**
     * Local file path of the WeChat thumbnail. A blank value falls back to shareImageUrl or to the
     * placeholder drawable.
     */
    protected abstract String getImagePath();

    /**
     * Image path passed with forwarded content to the conversation list.
     */
    protected abstract String getForwardImagePath();

    public   boolean canGoBack(){
        return webView.canGoBack();
    }


    /**
     * The WebView is stopped, emptied, detached from its parent and destroyed before
     * super.onDestroy, and the field is then set to null.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView cache is cleared only when the last load ended in an error.
            if(loadError){
                CommonWebViewUtil.clearCache(webView);
            }
            webView.stopLoading();
            // The WebView is removed from its parent before destroy(). The parent is assumed to
            // exist.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // The receiver is unregistered and the location helper is stopped, undoing what
        // initWebView started.
        if(networkReceiver!=null){
            unregisterReceiver(networkReceiver);
        }
        if(locationClient!=null){
            locationClient.stopAssistantLocation();
        }
        super.onDestroy();

    }

    /**
     * Handles results by request code: 118 and 309 return data to page JavaScript, 292 answers the
     * file chooser, and 291 passes a forward result back to the caller.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The callback name comes back with the result, and the page learns whether the user
            // confirmed (RESULT_OK) or cancelled.
            case 118:
                if(data!=null){
                    String callbackMethod = data.getStringExtra("_callback_method");
                    if(StringUtils.isNotBlank(callbackMethod)){
                        final boolean selected = resultCode == RESULT_OK;
                        // Posted to the WebView because evaluateJavascript needs the UI thread.
                        webView.post(()->{
                            callJsBoolean(callbackMethod,selected);
                        });
                    }
                }
                break;
            // Whichever callback is pending receives the chosen Uri(s), or null when the user
            // cancels. After that it is cleared, so it cannot be answered twice.
            case 292:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        if (uploadMessage != null) {

                            uploadMessage.onReceiveValue(data.getData());
                            uploadMessage = null;
                        } else if (filePathCallback != null) {
                            Uri[] results = null;
                            try {
                                // A single pick arrives in the data string. Several picks arrive
                                // as ClipData items, so two files give a two-element array.
                                if (data.getDataString() != null) {  //This is what makes it work for single file selection!
                                    results = new Uri[]{Uri.parse(data.getDataString())};
                                } else {
                                    ClipData clipData = data.getClipData();
                                    if (clipData != null) { // checking if multiple files selected or not
                                        results = new Uri[clipData.getItemCount()];
                                        for (int i = 0; i < clipData.getItemCount(); i++) {
                                            results[i] = clipData.getItemAt(i).getUri();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // results is still null when neither the data string nor ClipData is
                            // present, or when parsing throws. The callback then receives null, as
                            // on cancel.
                            filePathCallback.onReceiveValue(results);
                            filePathCallback = null;
                        }
                    }
                } else {
                    // On cancel or failure the page still has to be answered, so null is
                    // delivered.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    } else if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                }
                break;
            // Result from ShareConversationListActivity, started by forwardToContact. On success
            // this screen returns the same data and closes.
            case 291:
                if(resultCode!=RESULT_OK){
                    return;
                }
                if(data!=null){
                    setResult(RESULT_OK,data);
                    finish();
                }
                break;
            // A selected contact is turned into JSON and handed to the named page callback.
            // Nothing is sent unless the result is RESULT_OK.
            case 309:
                if(data != null){
                    String callbackMethod = data.getStringExtra("JS_CALLBACK_METHOD");
                    if(StringUtils.isNotBlank(callbackMethod) && resultCode == RESULT_OK ){
                        String param = GsonUtil.gsonString(data.getSerializableExtra("SELECTED_CONTACT"));
                        webView.post(()->{
                            callJsString(callbackMethod,param);
                        });
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Adds the browser, refresh, share and forward actions to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.clickurl_web_menu, menu);

        return true;
    }

    /**
     * Refresh calls the WebView's reload directly, without the error panel's timestamped reload.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.browseropen:
                openInBrowser();
                return true;
            case R.id.refreshurl:
               webView.reload();
               return true;
            case R.id.shareurl:
                showSharePopup();
                return true;
            case R.id.forward:
                forwardToContact();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Forwarding needs a non-blank title; without one a toast is shown. The data is passed to the
     * conversation list with request code 291.
     */
    protected void forwardToContact() {
    String title=getShareTitle();
    if(StringUtils.isBlank(title)){
        displayToast(getString(R.string.getforward_datanull));
        return ;
    }
     String desc=getDescription();
    String pageUrl=getPageUrl(true);
    String path=getForwardImagePath();
    ShareConversationListActivity.startFromWeb(mContext,title, desc,pageUrl,path,291);
}
    /**
     * The share sheet sits at the bottom of the screen, full width and as tall as its content.
     * Tapping outside dismisses it, and it takes focus.
     */
    protected void showSharePopup(){
        PopupWindow  popupWindow =new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.wiget_shareoutapp_pop, null,false);
        popupWindow.setContentView(view);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setFocusable(true);

        // Tapping the empty area closes the sheet without sharing.
        view.findViewById(R.id.li_null).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        // Both share buttons check that WeChat is installed before sharing, and both close the
        // sheet afterwards whether or not a share was sent.
        view.findViewById(R.id.tv_wx).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
              if(  isWeChatIsAvailable(AbstractCommonWebActivity.this)){
                  shareToWeChat(SendMessageToWX.Req.WXSceneSession);
              }else{
                  displayToast(R.string.wechat_notinstall);
              }
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_friendzone).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if(isWeChatIsAvailable(AbstractCommonWebActivity.this)) {
                    shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                }else{
                    displayToast(R.string.wechat_notinstall);
                }
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        // contentView is used as the anchor, which is why onCreate keeps it.
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a webpage message from the share title, description and URL with a 120x120 thumbnail,
     * and sends it to a WeChat chat or timeline. A blank title stops with a toast.
     */
    protected void shareToWeChat(final int type) {
        String title=getShareTitle();
        if(StringUtils.isBlank(title)){
            displayToast(getString(R.string.getshare_datanull));
            return ;
        }
        String desc=getDescription();
        // A fresh API instance is created and registered for each share.
        String pageUrl=getPageUrl(false);

        wxApi = WXAPIFactory.createWXAPI(this,WECHAT_APP_ID );
		wxApi.registerApp(WECHAT_APP_ID);
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = pageUrl;

        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description =  desc;
        String path=getImagePath();
        Bitmap thumb;
        // Thumbnail source in order: a local file, then shareImageUrl loaded through Glide, then
        // the placeholder drawable.
        if(StringUtils.isBlank(path)){
            if(!TextUtils.isEmpty(shareImageUrl)){
                // The remote image arrives asynchronously, so the request is built and sent inside
                // onResourceReady, and the method returns right after starting the load.
                Glide.with(this).asBitmap().load(shareImageUrl).apply(new RequestOptions().centerCrop()
                        .placeholder(R.drawable.share_wechat_null).override(120,120)).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        msg.setThumbImage(resource);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = makeUniqueId("webpage");
                        req.message = msg;
                        // Only type 0 selects a chat; any other value posts to the timeline.
                        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;// 好友战与朋友圈
                        LogUtils.v("sharer","shareToOtherApp: ok"+title+":"+desc+":"+pageUrl);
                        wxApi.sendReq(req);
                    }
                });
                return;
            }else {
                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
            }
        }else {
            thumb = BitmapFactory.decodeFile(path);
        }
        // A local file that fails to decode also falls back to the placeholder.
        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        }
        // The thumbnail is scaled to 120x120 and the source bitmap is recycled, because only the
        // scaled copy goes into the message.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        msg.setThumbImage(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeUniqueId("webpage");

        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;// 好友战与朋友圈
        LogUtils.v("sharer","shareToOtherApp: ok"+title+":"+desc+":"+pageUrl);
        wxApi.sendReq(req);
    }
    /**
     * Gives the type followed by the current millisecond time, for example "webpage" plus the
     * millisecond count. An empty type gives only the digits.
     */
    private String makeUniqueId(String type) {
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Hook for subclasses; this base version never treats a URL as an error page.
     */
    public boolean isErrorPage(String url){
        return false;
    };

    /**
     * Subclasses return true to stop the progress bar from being shown during loads.
     */
    public boolean isProgessBarHide(){
        return  false;
    }
    /**
     * Lets a subclass set the URL and headers that retry and refresh reload, before the first page
     * starts.
     */
    public  void setFirstPageUrl(String url,Map<String,String> headers){
        this.firstPageUrl =url;
        this.firstPageHeaders=headers;
    }


    /**
     * Called on timeout. It marks the load as failed, cancels both timers and clears the cache,
     * then retries or shows the error panel.
     */
    public void onWebLoadedError(WebView webView){
        if(webView!=null&&timeoutHandler!=null){
            Logger.t(logTag).i("onWebLoadedError is called.url="+webView.getUrl());
            loadSucceeded=false;
            pageLoaded=false;
            loadError=true;
            // The bar is reset to 10 so that a restarted load is drawn from a low starting point.
            progressBar.setProgress(10);
            timeoutHandler.removeMessages(1);
            timeoutHandler.removeMessages(2);
            CommonWebViewUtil.clearCache(webView);
            // A retry reloads firstPageUrl with a timestamp added, or reloads the page if
            // firstPageUrl is null, and then arms a shorter 8 s timeout.
            if(retryCount<0){
                retryCount++;
                if(firstPageUrl !=null){
                    String formatUrl=CommonWebViewUtil.appendTimestampIfNotExist(firstPageUrl);
                    webView.loadUrl(formatUrl, firstPageHeaders);
                }else{
                    webView.reload();
                }
                timeoutHandler.sendEmptyMessageDelayed(1,8000L);
            }else{
                displayWebErrorInfo(webView);
            }
        }

    }
    /**
     * Shows the error panel and hides the WebView. The panel's button either restarts the whole
     * app or resets all load state and reloads.
     */
    public void displayWebErrorInfo(final WebView webView){
        LinearLayout errorInfo=findViewById(R.id.errorInfo);
        errorInfo.setVisibility(View.VISIBLE);
        TextView refreshBtn =errorInfo.findViewById(R.id.refreshBtn);
        TextView errorTip=errorInfo.findViewById(R.id.errorTip);
        TextView errorTip2=errorInfo.findViewById(R.id.errorTip2);
        boolean restart=false;
        // Restart mode is chosen only when progress stopped at exactly 80 and isHuawei() is true.
        // Any other case offers a plain refresh.
        if(progress == 80&&AutoRunPermissionUtil.isHuawei()){
            refreshBtn.setText(R.string.web_restart_button);
            errorTip.setText(R.string.web_restart_info);
            errorTip2.setText(R.string.web_restart_info2);
            restart=true;
        }else {
            refreshBtn.setText(R.string.web_refresh_button);
            errorTip.setText(R.string.web_disopen);
            errorTip2.setText(R.string.web_retry_refresh);
        }
        final boolean  finalRestartMode=restart;
        // Refresh needs a connection; with none it only shows a toast, and the panel stays up.
        refreshBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // In restart mode the button relaunches the app instead of reloading.
                if(finalRestartMode){
                    AppUtils.relaunchApp();
                    return;
                }
                if(!NetworkUtils.isConnected()){
                    ToastUtils.showShort(R.string.network_disconnect);
                }else {
                    // Every load flag is reset, so the next progress and finish events are treated
                    // as a fresh first load, and a new 15 s timeout is armed.
                    progress = 0;
                    reloadCount =0;
                    loadSucceeded = false;
                    pageLoaded=false;
                    loadError = false;
                    progressBar.setProgress(10);
                    webView.setVisibility(View.VISIBLE);
                    errorInfo.setVisibility(View.GONE);
                    CommonWebViewUtil.clearCache(webView);
                    if(firstPageUrl!=null){
                        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(firstPageUrl),firstPageHeaders);
                    }else{
                        webView.reload();
                    }
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1,15000L);
                }
            }
        });
        // Loading is stopped so that late callbacks from the failed load do not count as success.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
    }


    /**
     * Blank-screen check: here it only cancels message 2. Subclasses can override it to inspect
     * the page.
     */
    public void checkBlankScreen(){
        timeoutHandler.removeMessages(2);
    }





    /**
     * Only the first completion per load does anything, because onProgressChanged(100) and
     * onPageFinished can both call this.
     */
    public void onWebLoadedSuccess(WebView webView) {
        if (pageLoaded==false) {
            pageLoaded=true;
            this.timeoutHandler.removeMessages(1);
            // After an error, pageLoaded is still set so later calls are ignored, but neither
            // success nor the blank-screen check is recorded.
            if(loadError)
                return;
            loadSucceeded=true;
            loadError=false;
            Logger.t(logTag).i("onWebLoadedSuccess is called. url:" + webView.getUrl());
            this.timeoutHandler.removeMessages(2);
            // The blank-screen check is scheduled for 2 s after success. Resource requests during
            // that time push it back.
            this.timeoutHandler.sendEmptyMessageDelayed(2,2000L);
        }
    }
    /**
     * Called from onPageFinished for every page, including about:blank.
     */
    protected abstract void onPageReady();





    /**
     * Reacts only when the connection drops: the load timeout is cancelled and, unless a load has
     * already succeeded, the error panel is shown.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {
        private final WebView webView;
        public NetWorkStateReceiver( WebView webView) {
            this.webView=webView;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("网络状态发生变化");
            if (!NetworkUtils.isConnected()) {
                timeoutHandler.removeMessages(1);
                if(!loadSucceeded){
                    displayWebErrorInfo(webView);
                }
            }

        }
    }
    /**
     * Registered in initWebView and unregistered in onDestroy.
     */
    public NetWorkStateReceiver networkReceiver;










    /**
     * Default screen layout. Overrides must still provide every view id this class looks up.
     */
    public int getLayout(){
        return R.layout.activity_screen_look_system_web ;
    };

    /**
     * If a custom view is already shown, the new one is refused at once through its callback.
     * Otherwise the WebView is hidden, the orientation is flipped and the video goes into
     * rl_fullscreen.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback){
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        fullScreen = true;
        webView.setVisibility(View.GONE);
        // Flips the current orientation rather than forcing landscape. hideCustomView flips it
        // again, so the two calls cancel out.
        toggleOrientation();
        RelativeLayout decor =  findViewById(R.id.rl_fullscreen);
        LogUtils.v(logTag,"showCustomView: ");
        decor.addView(view);
        decor.setVisibility(View.VISIBLE);
        customView =view;
        // false sets FLAG_FULLSCREEN; the callback is stored so hideCustomView can report that the
        // view was hidden.
        setFullScreenFlag(false);
        customViewCallback=callback;
    }
    /**
     * Reverses showCustomView in the opposite order, and then tells the WebView its custom view is
     * gone.
     */
    private void  hideCustomView(){
        if (customView == null) {
            return;
        }
        fullScreen = false;
        webView.setVisibility(View.VISIBLE);
        toggleOrientation();
        LogUtils.v(logTag,"hideCustomView: ");
        setFullScreenFlag(true);
        RelativeLayout decor =findViewById(R.id.rl_fullscreen);
        decor.removeAllViews();
        decor.setVisibility(View.GONE);
        customView=null;
        // The stored callback is notified only after the container is cleared and customView is
        // set to null.
        customViewCallback.onCustomViewHidden();
        webView.clearFocus();
    }
    /**
     * The mask limits the change to the fullscreen bit: reset true clears it and false sets it.
     */
    private  void setFullScreenFlag(boolean reset){
        //窗口全屏显示
        int flag= reset?0:WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Requests landscape when the screen is currently portrait, and portrait otherwise.
     */
    protected void toggleOrientation(){
        //切换横竖屏
        boolean isPortrait=getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT;
        if(isPortrait)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Hook for intercepted login redirects; the base version does nothing.
     */
    protected void  onLoginRedirect(){

    }
}
