/*
 * Hosts a WebView inside a fragment and tracks its loading with a progress bar, a 15-second
 * timeout message, a blank-screen retry loop and an error panel with a refresh button. Concrete
 * subclasses supply the share title, description, URLs and image, and refresh the toolbar after
 * each page. The WebViewClient and WebChromeClient callbacks update load-state fields inherited
 * from AbstractMainActivityFragment and post messages 1 and 2 to timeoutHandler. The file picker,
 * forwarding and JavaScript callbacks come back through onActivityResult under request codes 291,
 * 292, 309 and 118. initWebView must run before any client callback, because the callbacks use
 * timeoutHandler and progressBar.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

/**
 * 包含进度条的WebView
 */

public abstract class AbstractCommonWebFragment extends AbstractMainActivityFragment{
    private static final String TAG = "SystemWebView";
    /**
     * The same id is passed to both WXAPIFactory.createWXAPI and registerApp in shareToWeChat, so
     * one value serves both calls.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String FORWARD_URL_FLAG = "isforwardurl";
    public static final String FORWARD_TITLE_KEY = "forwardurl_title";
    public static final String FORWARD_DESC_KEY = "forwardurl_desc";
    public static final String FORWARD_URL_KEY = "forwardurl_url";
    public static final String FORWARD_IMAGE_PATH_KEY = "forwardurl_imagepath";

    /**
     * onCreateView inflates this layout. It must contain the toolbar, webView, title_txt,
     * toolbar_back and progressBar ids, plus the errorInfo panel that displayWebErrorInfo looks
     * up.
     */
    public int getLayout() {
        return R.layout.activity_screen_look_system_web;
    }

    /**
     * Set in onCreateView. initWebView and displayWebErrorInfo find views through it, so both need
     * it to be non-null.
     */
    protected @Nullable
    View rootView;

    /**
     * ButterKnife fills these views in onCreateView; initWebView then reads webView and
     * progressBar again with findViewById from rootView.
     */
    @BindView(com.lc.library.R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(com.yunbiaoju.online.R.id.webView)
    protected WebView webView;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    protected TextView titleTxt;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    protected LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.progressBar)
    ProgressBar progressBar;
    /**
     * At most one file-chooser request is pending at a time: this single-Uri form comes from the
     * legacy openFileChooser path, and the array form from onShowFileChooser. chooseFile answers
     * any older one with null before storing the new one, and request 292 in onActivityResult
     * delivers the pick and clears it.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbacks;

    /**
     * Cached in onCreateView only when getActivity() is non-null; setSupportActionBar relies on
     * it, so the toolbar is not installed if it stayed null.
     */
    private Activity activity;
    /**
     * Replaced by a new instance on every shareToWeChat call.
     */
    private IWXAPI wxApi;
    /**
     * showShareDialog passes this view to showAtLocation, so it has to be set to a view attached
     * to the window before the share menu item is used.
     */
    protected View anchorView;

    /**
     * Walks every installed package and compares its name with the wechat_packagename string
     * resource. It returns true on the first match, and false for a null context, a null list or
     * no match. Flag 0 asks for no extra package details.
     */
    public static boolean isWeChatIsAvailable(@Nullable Context context) {
        if (context == null)
            return false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String name = packageInfo.packageName;
                if (context.getString(R.string.wechat_packagename).equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called from onPageFinished on every finished load, including about:blank.
     */
    protected abstract void updateToolbarAfterPageLoad();

    protected abstract String getDescription();

    protected abstract String getForwardSource();

    /**
     * Receives true when forwarding to an in-app conversation (shareToContact) and false when
     * sharing to WeChat.
     */
    protected abstract String getShareUrl(boolean toForward);

    protected abstract String getShareTitle();

    /**
     * A local file path decoded as the WeChat thumbnail; a blank path, or a file that fails to
     * decode, falls back to the share_wechat_null drawable.
     */
    protected abstract String getImagePath();

    /**
     * When a subclass returns true, shouldOverrideUrlLoading returns false at once. The WebView
     * then loads every URL itself, with no ARouter routing and no external intents.
     */
    protected  Boolean isUrlLoadingBlocked() {
        return false;
    }

    /**
     * Steps back one entry in the WebView history; when there is no history the click does nothing
     * and the fragment stays open.
     */
    @OnClick(com.yunbiaoju.online.R.id.toolbar_back)
    public void onClicks(View view) {
        int viewId = view.getId();
        if (viewId == com.yunbiaoju.online.R.id.toolbar_back) {
            Logger.t(TAG).i("on back : " + webView.canGoBack());
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, rootView);
        if (getActivity() != null) {
            activity = getActivity();
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setSupportActionBar(true);
        initWebView(true);
        return rootView;
    }


    /**
     * When the fragment becomes visible again after a load was flagged as failed and the network
     * is back, the cache is cleared and reloadFirstPageUrl starts over from the recorded first
     * page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.v(TAG, "onHiddenChanged:" + hidden);
        if (loadFailed
                && !hidden && webView != null
                && NetworkUtils.isConnected()) {
            CommonWebViewUtil.clearCache(webView);
            reloadFirstPageUrl(webView);
        }
    }

    public void setSupportActionBar(boolean hasMenu) {
        if (hasMenu && activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            setHasOptionsMenu(true);
        }
    }

    /**
     * Keeps the inherited load-state fields (firstPageUrl, currentUrl, errorCode, loadSucceeded,
     * pageLoaded, pageStep) in step with navigation and keeps the timeout messages on
     * timeoutHandler moving.
     */
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.t(TAG).i("onPageStarted:" + url);
            // errorCode is first set to ERROR_UNKNOWN (-1), so an about:blank start leaves request
            // counting off. A real URL then sets it to 0, which turns on the image/CSS count in
            // shouldInterceptRequest.
            errorCode = WebViewClient.ERROR_UNKNOWN;
            if (!"about:blank".equals(url)) {
                // Only the first non-blank URL ever started is kept, so later navigation never
                // changes the page that reloadFirstPageUrl returns to.
                if (firstPageUrl == null) {
                    firstPageUrl = url;
                }
                currentUrl = url;
                errorCode = 0;
                loadSucceeded = false;
                pageLoaded = false;
                // The pending message 1 is removed before a new one is posted 15 seconds out, so
                // at most one timeout is queued.
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, 15000L);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateToolbarAfterPageLoad();
            if (!"about:blank".equals(url)) {
                // A finished URL that differs from the started one means the page redirected. For
                // example, starting at A and finishing at B sets currentUrl to B and, before the
                // blank check has run, raises pageStep from 0 to 1.
                if (currentUrl != null && !currentUrl.equals(url)) {
                    loadSucceeded = false;
                    currentUrl = url;
                    if (!blankScreenChecked) {//首次加载，需要判断是否直接跳转
                        pageStep++;
                        Logger.t(TAG).i("home page direct to :" + url + "  firstPageDirectUrlCount=" + pageStep);
                    }
                }
                // Runs for every non-blank finish. onProgressChanged also calls onWebLoadedSuccess
                // at 100%, so one page can trigger it twice.
                AbstractCommonWebFragment.this.onWebLoadedSuccess(view);
            }
            Logger.t(TAG).i("onPageFinished:" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload passes its URL on to the String version, so both API
            // levels share one routing path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.t(TAG).i("shouldOverrideUrlLoading:" + url);
            if (isUrlLoadingBlocked()) {
                return false;
            }
            try {
                Uri uri;
                Intent intent;
                // http and https URLs are loaded into this same WebView and true is returned. The
                // app's own xiaohui scheme prefix is routed through ARouter. Any other scheme is
                // sent out as a browsable ACTION_VIEW intent.
                if (url.startsWith("http://") || url.startsWith("https://" )) {
                    view.loadUrl(url);
                } else if(url.startsWith("xiaohui://schemas.zenmeto.cn")){
                    ARouter.getInstance().build(Uri.parse(url)).navigation();
                }else{
                    uri = Uri.parse(url);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, the intent resolves only through its
                    // action, category and data URI.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    AbstractCommonWebFragment.this.startActivity(intent);
                }
                return true;
            } catch (Exception ex) {
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error, with no prompt to the user.
            handler.cancel();
            Logger.t(TAG).e("onReceivedSslError:" + error.getUrl() + " ErrorCode:" + error.getPrimaryError());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the request-based overload below logs errors and by default also calls
            // this legacy callback, so this one returns early there to avoid logging twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            Logger.t(TAG).e("onReceivedError:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Logs every failed resource with its main-frame flag; the load-state fields are not
            // changed here.
            Logger.t(TAG).e("onReceivedError6.0+:" + error.getErrorCode() + " description:" + error.getDescription() + " url:" + request.getUrl() + " isMainFrame=" + request.isForMainFrame());
            if (request.isForMainFrame()) {//错误是否在主页
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.t(TAG).e("onReceivedHttpError:" + request.getUrl() + " " + errorResponse.getReasonPhrase());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // WebView calls this off the UI thread. Once a real page has started (errorCode at 0
            // or more), each image or CSS request adds one, e.g. 0 becomes 3 after three
            // stylesheet or image requests.
            Logger.t(TAG).i("shouldInterceptRequest:url=" + url);
            if (errorCode > WebViewClient.ERROR_UNKNOWN
                    && CommonWebViewUtil.isImageOrCssFile(url)) {//请求数加1
                errorCode++;
            }
            // Before pageLoaded, every request pushes the 15-second timeout further out.
            // Afterwards, network activity pushes message 2 back to 2 seconds, but only if one is
            // already queued.
            if (!pageLoaded) {
                timeoutHandler.removeMessages(1);
                timeoutHandler.sendEmptyMessageDelayed(1, 15000L);
            } else {
                if (timeoutHandler.hasMessages(2)) {
                    timeoutHandler.removeMessages(2);
                    timeoutHandler.sendEmptyMessageDelayed(2, 2000L);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            Logger.t(TAG).d("onShowCustomView is call.");

        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            Logger.t(TAG).d("onHideCustomView is call.");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            String[] types = new String[]{acceptType};
            chooseFile(uploadMsg, null, false, types);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Android >= 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Returning true takes ownership of filePathCallback; it is answered later in
                // onActivityResult under request code 292.
                boolean allowMultiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                chooseFile(null, filePathCallback, allowMultiple, fileChooserParams.getAcceptTypes());
                return true;
            }
            return false;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            // The message is shown in an app dialog and the result is confirmed immediately, so
            // the page's script continues without waiting for the user to tap.
            DialogAlertUtil.alert(webView.getContext(), R.string.app_tip, message, R.string.alert_btn_yes, null);
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            // Returning false leaves confirm() dialogs to the WebView's default handling.
            return false;
        }

        public boolean onConsoleMessage(ConsoleMessage cm) {
            Logger.t(TAG).i("onConsoleMessage: " + cm.message() + " messageLevel:" + cm.messageLevel());
            cm.message();
            return super.onConsoleMessage(cm);
        }

        public void onProgressChanged(WebView view, int progress) {
            // loadAttempts holds the last progress value (0 to 100); displayWebErrorInfo checks
            // whether it stopped at exactly 80.
            loadAttempts = progress;
            if (progress == 100) {//progress=100,加载成功
                progressBar.setVisibility(View.GONE);
                onWebLoadedSuccess(view);
            } else {//显示进度条
                if (!isProgessBarHide()) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);//设置进度值
                }
                // A progress value of 10 or less is treated as the start of a new load: request
                // counting restarts at 0, pageLoaded is cleared and any pending message 2 is
                // dropped.
                if (progress <= 10) {
                    errorCode = 0;
                    pageLoaded = false;
                    timeoutHandler.removeMessages(2);
                }
                // Until the page is marked loaded, every progress step restarts the 15-second
                // timer. For example, updates at 20, 45 and 70 each move the deadline to 15
                // seconds after that update.
                if (!pageLoaded) {//网页是否加载完毕
                    timeoutHandler.removeMessages(1);
                    timeoutHandler.sendEmptyMessageDelayed(1, 15000L);
                }
            }
            Logger.t(TAG).i("onProgressChanged: " + progress);
        }
    };

    /**
     * Hook for subclasses; returning true stops onProgressChanged from showing the bar below 100%,
     * though initWebView still shows it at 10.
     */
    public boolean isProgessBarHide() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(boolean firstInit) {
        webView = (WebView) rootView.findViewById(com.yunbiaoju.online.R.id.webView);
        // Created before the clients are attached, because every client callback posts to it.
        timeoutHandler = new WebTimeoutHandler(getActivity(), webView);
        progressBar = rootView.findViewById(com.yunbiaoju.online.R.id.progressBar);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//设置JavaScript可用
        // The check is strictly greater than LOLLIPOP, so mixed content is allowed only from API
        // 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setSupportZoom(true);//放大缩小
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // LOAD_NO_CACHE makes every load go to the network, even though the application cache is
        // enabled with an unlimited size just above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存模式
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//支持内容重新布局
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置Web视图

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setDownloadListener(downloadListener);
        // Cookies are removed through WebViewUtil.clearCookies using the WebView's context, so
        // each first setup starts without earlier cookies.
        if (firstInit)
            clearCookies();
        // When offline, a toast appears (only while attached) and the error panel is shown with no
        // timer started. When online, a 15-second timeout is queued ahead of the first load.
        if (!(NetworkUtils.isConnected())) {
            if (getActivity() != null)
                ToastUtils.showShort(R.string.network_disconnect);
            this.displayWebErrorInfo();
        } else {
            timeoutHandler.removeMessages(1);
            timeoutHandler.sendEmptyMessageDelayed(1, 15000L);
        }

        // Registered only while the activity is alive; onDestroyView unregisters it whenever the
        // field is non-null.
        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().registerReceiver(netWorkStateReceiver, intentFilter);
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
    }

    /**
     * Passes the URL, content disposition and MIME type on to startDownload; the user agent and
     * content length are ignored.
     */
    private final DownloadListener downloadListener = (String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
            -> startDownload(url, contentDisposition, mimeType);

    private void startDownload(String url, String contentDisposition, String mimeType){
        if (url == null) {
            return;
        }
        if (url.startsWith("blob:")) {
            url = url.substring(5);
        }
        String guessFileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The guessed name is URL-decoded, then slashes and backslashes are replaced with
        // underscores so it stays a single file name inside Downloads.
        String fileName = StringUtils.decodeURLToUTF8(guessFileName).replace('/', '_').replace('\\', '_');
        Log.d(TAG, "fileName:{" + fileName + "}");
        displayToast("开始下载文件，请稍候....");
        // The download is queued on any network type, including metered and roaming, with a
        // notification on completion. Nothing is queued if the fragment has no context by now,
        // even though the toast was already shown.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        if (getContext() != null) {
            DownloadManager downloadManager = (DownloadManager) getContext().
                    getSystemService(Context.DOWNLOAD_SERVICE);
            if (null != downloadManager) {
                long downloadId = downloadManager.enqueue(request);
                Log.d(TAG, "downloadId:{" + downloadId + "}");
            } else {
                Log.e(TAG, "downloadManager is null..");
            }
        }
    }

    @SuppressLint("NewApi")
    protected void chooseFile(ValueCallback<Uri> uploadCallback, ValueCallback<Uri[]> acceptCallback, boolean allowMultiple, String[] acceptTypes) {
        // Giving null to an earlier callback tells the WebView that pick was cancelled, so only
        // the newest request stays pending.
        if (this.uploadCallback != null) {
            this.uploadCallback.onReceiveValue(null);
        }
        this.uploadCallback = uploadCallback;

        if (this.uploadCallbacks != null) {
            this.uploadCallbacks.onReceiveValue(null);
        }

        this.uploadCallbacks = acceptCallback;

        Intent intentFile = new Intent("android.intent.action.GET_CONTENT");
        intentFile.addCategory("android.intent.category.OPENABLE");

        if (allowMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            intentFile.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        LogUtils.v("chaozl", "accept type: " + (acceptTypes == null || acceptTypes.length == 0 ? "null" : acceptTypes[0]));
        if (acceptTypes == null || acceptTypes.length <= 0 || !StringUtils.isNotBlank(acceptTypes[0])) {
            //不限制类型
            intentFile.setType("image/*");
        } else {
            intentFile.setType(acceptTypes[0]);
        }
        // The picker is started from the top activity, so its result arrives at that activity;
        // this fragment sees it only if that activity passes it on. With no top activity, nothing
        // is launched and the callback stays stored.
        Activity activity = TopActivityUtils.getTopActivity();
        if (activity != null) {
            activity.startActivityForResult(Intent.createChooser(intentFile, WebViewUtil.getFileUploadPromptLabel()), 292);
        }
    }

    //清除cookie
    public void clearCookies() {
        // Uses the WebView's context, so it can only run after webView has been set.
        WebViewUtil.clearCookies(webView.getContext());
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared only if no load succeeded. The page is then blanked and its history
        // cleared, the view is detached from its parent and stopped, and finally destroyed and set
        // to null. The WebView must be out of the view tree before destroy.
        if (webView != null) {
            if (!loadSucceeded) {
                CommonWebViewUtil.clearCache(webView);
            }
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (netWorkStateReceiver != null)
            getActivity().unregisterReceiver(netWorkStateReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 291 is the forward-to-contact result from shareToContact, 292 is the file picker, and
        // 309 and 118 carry the name of a JavaScript function to call back in their extras.
        switch (requestCode) {
            case 291:
                if (resultCode != Activity.RESULT_OK )
                    return;

                break;
            case 292:
                if (resultCode == Activity.RESULT_OK) {
                    // Whichever callback is pending gets the pick. The single-Uri form takes
                    // getData(). The array form takes the data string as one URI or, for
                    // multi-select, each clip item; for example, two images with no data string
                    // give an array of two URIs.
                    if (data != null) {
                        if (this.uploadCallback != null) {
                            this.uploadCallback.onReceiveValue(data.getData());
                            this.uploadCallback = null;
                        } else if (this.uploadCallbacks != null) {
                            Uri[] result = null;
                            try {
                                if (data.getDataString() != null) {
                                    result = new Uri[]{Uri.parse(data.getDataString())};
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data.getClipData() != null) {
                                    int clipCount = data.getClipData().getItemCount();
                                    result = new Uri[clipCount];
                                    for (int i = 0; i < clipCount; i++) {
                                        result[i] = data.getClipData().getItemAt(i).getUri();
                                    }
                                }
                            } catch (Exception e) {
                            }
                            this.uploadCallbacks.onReceiveValue(result);
                            this.uploadCallbacks = null;
                        }
                    }
                } else {
                    // A cancelled or failed pick answers the pending callback with null, so the
                    // page can open the picker again.
                    if (this.uploadCallback != null) {
                        this.uploadCallback.onReceiveValue(null);
                        this.uploadCallback = null;
                    } else if (this.uploadCallbacks != null) {
                        this.uploadCallbacks.onReceiveValue(null);
                        this.uploadCallbacks = null;
                    }
                }
                break;
            case 309:
                if (data == null)
                    break;
                // When a contact is chosen, the selected object is turned into JSON with Gson and
                // passed as a literal argument. For example, callback name onPick runs
                // onPick({...}). Posting to the WebView keeps evaluateJavascript on the UI thread.
                String forwardFuncName = data.getStringExtra("JS_CALLBACK_METHOD");
                if (StringUtils.isNotBlank(forwardFuncName) && resultCode == Activity.RESULT_OK) {
                    String json = GsonUtil.gsonString(data.getSerializableExtra("SELECTED_CONTACT"));
                    this.webView.post(() -> this.invokeJsStringCallback(forwardFuncName, json));
                }
                break;
            case 118:
                if (data == null)
                    break;
                // The named function receives true when the result is RESULT_OK and false
                // otherwise, e.g. done(false) after a cancel.
                String funcName = data.getStringExtra("_callback_method");
                if (StringUtils.isNotBlank(funcName)) {
                    final boolean callbackResult = resultCode == Activity.RESULT_OK;
                    this.webView.post(() -> this.invokeJsBoolCallback(funcName, callbackResult));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void invokeJsBoolCallback(String callbackFuncName, boolean value) {
        // The argument is placed between the parentheses exactly as given; the script's return
        // value is passed to an empty handler.
        this.webView.evaluateJavascript("javascript:" + callbackFuncName + "(" + value + ")", AbstractCommonWebFragment::onBooleanResult);
    }

    private static void onBooleanResult(String result) {
    }

    private void invokeJsStringCallback(String callbackFuncName, String json) {
        // json is inserted unquoted, so it must already be a valid JavaScript expression such as
        // an object literal.
        this.webView.evaluateJavascript("javascript:" + callbackFuncName + "(" + json + ")", AbstractCommonWebFragment::onStringResult);
    }

    private static void onStringResult(String result) {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.clickurl_web_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.refreshurl:
                webView.reload();
                return true;
            case R.id.forward:
                shareToContact();
                return true;
            case R.id.shareurl:
                showShareDialog();
                return true;
            case R.id.browseropen:
                openCurrentPageInBrowser();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 分享到好友或者群
     */
    protected void shareToContact() {
        // A blank title stops the forward with a toast. The image sent is getForwardSource(), not
        // getImagePath(), and the result returns under request code 291.
        String title = this.getShareTitle();
        if (StringUtils.isBlank(title)) {
            displayToast(getString(R.string.getforward_datanull));
            return;
        }
        String content = this.getDescription();
        String url = getShareUrl(true);
        String imagePath = getForwardSource();

        ShareConversationListActivity.startFromWeb(getActivity(), title, content, url, imagePath, 291);
    }

    /**
     * Builds a bottom popup with WeChat chat and Moments options; tapping the li_null area only
     * dismisses it. Each option checks that WeChat is installed first and closes the popup either
     * way.
     */
    protected void showShareDialog() {
        if (getContext() == null) {
            return;
        }
        final PopupWindow pw = new PopupWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wiget_shareoutapp_pop, null, false);
        pw.setContentView(view);
        pw.setOutsideTouchable(true);
        pw.setAnimationStyle(R.style.AnimBottom);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        view.findViewById(R.id.li_null).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void noDoubleClick(View view) {
                if (pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });
        view.findViewById(R.id.tv_wx).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void noDoubleClick(View view) {
                if (isWeChatIsAvailable(getContext())) {
                    shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                } else {
                    displayToast(R.string.wechat_notinstall);
                }
                if (pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });

        view.findViewById(R.id.tv_friendzone).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void noDoubleClick(View view) {
                if (isWeChatIsAvailable(getContext())) {
                    shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                } else {
                    displayToast(R.string.wechat_notinstall);
                }
                if (pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });

        pw.showAtLocation(this.anchorView, Gravity.BOTTOM, 0, 0);


    }

    protected void shareToWeChat(int sceneFlag) {
        // A blank title stops the share with a toast. The URL comes from getShareUrl(false), and
        // the context check only runs after the subclass getters have been called.
        String title = this.getShareTitle();
        if (StringUtils.isBlank(title)) {
            displayToast(getString(R.string.getshare_datanull));
            return;
        }
        String content = this.getDescription();
        String url = getShareUrl(false);
        if (getContext() == null)
            return;
        this.wxApi = WXAPIFactory.createWXAPI(getContext(), WECHAT_APP_ID);
        wxApi.registerApp(WECHAT_APP_ID);

        WXWebpageObject webpageObj = new WXWebpageObject();
        webpageObj.webpageUrl = url;

        WXMediaMessage msgObj = new WXMediaMessage(webpageObj);
        msgObj.title = title;
        msgObj.description = content;

        Bitmap newbitmap;
        Bitmap bitmap;
        String path = this.getImagePath();
        if (StringUtils.isBlank(path)) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
        }
        // Falls back to the bundled drawable when the file is missing or cannot be decoded.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_wechat_null);
        }

        // The thumbnail is always 120x120 pixels whatever the source size, and the decoded source
        // is recycled once scaled.
        newbitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
        bitmap.recycle();
        msgObj.setThumbImage(newbitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msgObj;
        // Any value other than WXSceneSession is sent as WXSceneTimeline.
        req.scene = sceneFlag != SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        LogUtils.v("mike", "shareToOtherApp: ok" + title + ":" + content + ":" + url);
        wxApi.sendReq(req);
    }

    private String createTransactionId(String type) {
        // Appends the current time in milliseconds to the type, e.g. "webpage" at 12345 ms gives
        // "webpage12345"; an empty type gives just the number.
        return TextUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * A blank argument falls back to the WebView's current URL; if that is empty too, nothing is
     * opened. No check is made that any app can handle the intent.
     */
    protected void openUrl(String url) {
        Uri uri;
        if (StringUtils.isNotBlank(url)) {
            uri = Uri.parse(url);
        } else {
            url = this.webView.getUrl();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            uri = Uri.parse(url);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    protected void openCurrentPageInBrowser() {
        this.openUrl(null);
    }

    @Override
    public void displayWebErrorInfo() {
        super.displayWebErrorInfo();
        // Returning while the panel is already visible keeps it from re-binding the button. At the
        // end, loading is stopped and the WebView is hidden behind the panel.
        final LinearLayout errorInfo = rootView.findViewById(R.id.errorInfo);
        if (errorInfo.getVisibility() == View.VISIBLE) {
            return;
        }
        errorInfo.setVisibility(View.VISIBLE);
        TextView refreshBtn = errorInfo.findViewById(R.id.refreshBtn);
        TextView errorTip = errorInfo.findViewById(R.id.errorTip);
        TextView errorTip2 = errorInfo.findViewById(R.id.errorTip2);
        boolean restartOnClick = false;

        // If progress stalled at exactly 80 and the vendor check in AutoRunPermissionUtil is true,
        // the button relaunches the whole app instead of refreshing.
        if (loadAttempts == 80 && AutoRunPermissionUtil.isHuawei()) {
            refreshBtn.setText(R.string.web_restart_button);
            errorTip.setText(R.string.web_restart_info);
            errorTip2.setText(R.string.web_restart_info2);
            restartOnClick = true;
        } else {
            refreshBtn.setText(R.string.web_refresh_button);
            errorTip.setText(R.string.web_disopen);
            errorTip2.setText(R.string.web_retry_refresh);
        }
        final boolean shouldRestart = restartOnClick;
        refreshBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void noDoubleClick(View view) {
                if (shouldRestart) {//重启应用
                    AppUtils.relaunchApp();
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(R.string.network_disconnect);
                    return;
                }
                // Refresh resets every counter and flag to its start value, shows the WebView,
                // clears the cache and reloads from the first page when one is known (otherwise
                // the current page), then starts a fresh 15-second timeout.
                errorCode = WebViewClient.ERROR_UNKNOWN;
                loadAttempts = 0;
                pendingCount = 0;
                loadSucceeded = false;
                loadFailed = false;
                pageLoaded = false;
                progressBar.setProgress(10);
                webView.setVisibility(View.VISIBLE);
                errorInfo.setVisibility(View.GONE);
                CommonWebViewUtil.clearCache(webView);
                if (firstPageUrl != null) {
                    reloadFirstPageUrl(webView);
                } else {
                    webView.reload();
                }
                timeoutHandler.sendEmptyMessageDelayed(1, 15000L);
            }
        });
        webView.stopLoading();
        webView.setVisibility(View.GONE);
    }

    @Override
    public void checkBlankScreen() {
        super.checkBlankScreen();
        // The blank-screen test runs on a background calculation pool, not on the UI thread.
        ThreadPoolUtils.executeOnCalculation(this::checkBlankPage);
    }

    /**
     * pendingCount counts blank results in a row. Checks 1 to 6 reschedule message 2 two seconds
     * later; the 7th resets the count and sends message 1 at once, and a non-blank result resets
     * it to 0.
     */
    private void checkBlankPage() {
        boolean blank = CommonUtils.isBlankScreen(webView);
        Logger.t(TAG).d("web is blank page:" + blank);
        pendingCount++;
        if (blank) {
            if (pendingCount < 7) {
                timeoutHandler.removeMessages(2);
                timeoutHandler.sendEmptyMessageDelayed(2, 2000L);
            } else {
                pendingCount = 0;
                timeoutHandler.sendEmptyMessage(1);
            }
        } else {
            pendingCount = 0;
        }
    }
}
