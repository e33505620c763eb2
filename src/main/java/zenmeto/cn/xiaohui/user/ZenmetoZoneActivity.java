/*
 * Shows the space web page in a WebView. On creation it asks OneSpaceService for a keyed space URL
 * on an IO thread, loads it, and keeps it as homeUrl so Back returns there before leaving. The
 * page reaches the activity through a bridge registered as $xiaohui, which can toggle the
 * toolbar's more-menu, open the browser, copy links, show QR codes and save images. Each toggle
 * pulls the page's share info into the share fields and downloads the thumbnail. The share dialog
 * and the scan menu item read those fields, or ask the page for scan info, before starting other
 * screens.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.adapter.OnecludZoneShareItemAdapter;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WXShareUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/cloud/space")
public class ZenmetoZoneActivity extends BaseNeedLoginBizActivity {

    /**
     * Space URL returned by the service. It stays null until the request succeeds, and during that
     * time Back simply closes the screen.
     */
    private String homeUrl;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.yunbiaoju.online.R.id.webview)
    WebView webview;
    /**
     * Share fields written only by parseShareInfo from the page's getShareInfo result. They are
     * null until the page has reported share info, and each share action reads them as they stand.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareThumbUrl;
    private String shareOuterUrl;
    private String shareInnerUrl;
    /**
     * Built once in onCreate. Its seven items carry ids 0 to 6, which select the cases in
     * onShareItemSelected.
     */
    private ZenmeToShareDialog shareDialog;
    private View rootView;
    /**
     * Local path of the last downloaded share thumbnail, set by downloadShareThumb's success
     * callback.
     */
    private String downloadedImagePath;


    /**
     * Routes the toolbar back button through onBackPressed so the home-page rule also applies to
     * it.
     */
    @OnClick(com.yunbiaoju.online.R.id.toolbar_back)
    public void onClicks(View view) {
        int id = view.getId();
        if (id == com.yunbiaoju.online.R.id.toolbar_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // If the page has moved away from homeUrl, Back reloads homeUrl instead of walking the
        // page history. The screen closes only on the home page itself, or before homeUrl is
        // known.
        if (homeUrl!=null && !homeUrl.equals(webview.getUrl())) {
            webview.loadUrl(homeUrl);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(zenmeto.cn.xiaohui.R.layout.activity_zenmeto_zone, null, false);
        setContentView(rootView);
        // ButterKnife.bind must follow setContentView, or the bound views stay null and
        // setupWebView fails on them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The toolbar stands in the screen's own bar for its menu; the screen's title is titleTxt, not the app's name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.zenmeto_space);
        // setupWebView also starts the space URL request, so the bound web view must already exist
        // here.
        setupWebView();
        // The third argument of each ShareItem is the position handed to onShareItemSelected.
        // Adding or reordering items means updating that switch to match.
        shareDialog = new ZenmeToShareDialog.Builder()
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_raise_transfer, "转发", 0))
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_raise_companynotice, "公告", 1))
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_railse_weichat, "微信好友", 2))
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_railse_moments, "朋友圈", 3))
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_raise_copylink, "复制URL", 4))
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_raise_qrcode, "生成二维码", 5))
                .addShareItem(new OnecludZoneShareItemAdapter.ShareItem(zenmeto.cn.xiaohui.R.drawable.icon_railse_browser, "浏览器打开", 6))
                .setItemClickListener(index -> ZenmetoZoneActivity.this.onShareItemSelected(index))
                .build();

    }

    /**
     * Configures the web view, registers the bridge and installs both clients, then subscribes to
     * the space URL request. The page is loaded only after the request succeeds.
     */
    private void setupWebView() {
        WebViewUtil.initWebView(webview, null);
        // Remote debugging of page content is enabled only in debug builds.
        WebView.setWebContentsDebuggingEnabled(AppUtils.isAppDebug());
        // The presenter lets the shared bridge base reach the activity. It handles the page's
        // browser, copy, QR code, script and image-saving requests.
        webview.addJavascriptInterface(new JsObject(new AbstractWebJsObjectPresenter() {

            @Override
            public boolean isDestroyed() {
                // Lets bridge callbacks check whether the activity is gone before they touch it.
                return ZenmetoZoneActivity.this.isDestroyed();
            }

            @Override
            public Activity getContext() {
                return ZenmetoZoneActivity.this;
            }

            @Override
            public void setTitleTextColor(int color) {
            }

            @Override
            public void setTitleText(String text) {

            }

            @Override
            public void reloadPrimaryColor(String configUrl) {

            }

            @Override
            public void openBrowser(String url) {
                // openUrl falls back to the current page when the URL is blank.
                openUrl(url);
            }

            @Override
            public void copy(String url) {
                // A blank URL from the page falls back to the URL currently shown.
                if (StringUtils.isBlank(url)) {
                    url = webview.getUrl();
                }
                CommonUtils.copy(getApplicationContext(), url);
                shortToast("复制成功");
            }

            @Override
            public void qrCode(String url) {
                // Same fallback as copy: a blank URL means the page currently shown.
                if (StringUtils.isBlank(url)) {
                    url = webview.getUrl();
                }
                QrVideoPlayDialog dialog = QrVideoPlayDialog.newInstance(url);
                dialog.show(getSupportFragmentManager(), "");
            }

            @Override
            public void webViewGoBack() {

            }

            @Override
            public void showShareView() {

            }

            @Override
            public void showLongClickDialog(String url) {

            }

            @Override
            public void hideCloseBtn() {

            }

            @Override
            public void hideToolbarBack() {

            }

            @Override
            public void showCloseBtn() {

            }

            @Override
            public void showToolbarBack() {

            }

            @Override
            public void evaluateJs(String js) {
                // Bridge calls arrive off the UI thread and WebView methods must run on it, so the
                // script is posted to the view.
                webview.post(() -> {
                    // the script result is ignored
                    webview.evaluateJavascript("javascript:" + js, result -> {
                    });
                });

            }

            @Override
            public void savePromotionQRCode(String imgBase64) {

                // Decodes the page's base64 image and saves it to the album as JPEG. A non-null
                // result from save2Album selects the success toast.
                Bitmap bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(imgBase64));
                if (ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG) != null) {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_success,getContext().getString(zenmeto.cn.xiaohui.R.string.common_save_success));
                } else {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed,getContext().getString(zenmeto.cn.xiaohui.R.string.common_save_failed));
                }
            }
        }), "$xiaohui");
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.setVisibility(View.VISIBLE);
        // Above API 21, compatibility mode lets a secure page load some insecure resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load finishes, asks the page to call showMore. That call in turn
                // sets the more-menu and refreshes the share info. Posting defers the script until
                // the current callback has returned.
                webview.post(() -> {
                    runShowMoreScript();
                });
            }

            private void runShowMoreScript() {
                webview.evaluateJavascript(getShowMoreScript(), s -> {
                    LogUtils.v("zone", "onReceiveValue: " + s);
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards page console output to the verbose log, with the level and line number.
                LogUtils.v("zone", "onConsoleMessage: " + consoleMessage.message() + "messageLevel:" + consoleMessage.messageLevel() + "linenum:" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // Runs the service call on the IO scheduler and delivers the URL or the error on the main
        // thread, where loadUrl and toasts are allowed.
        Disposable countryCodeDisposable = createSpaceUrlObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                s -> {
                    onUrlLoaded(s);
                }, throwable -> {
                    onLoadError(throwable);
                });
        // Kept in the inherited compositeDisposable so the subscription is held with the
        // activity's other subscriptions.
        compositeDisposable.add(countryCodeDisposable);
    }

    private void onUrlLoaded(String s) throws Exception {
        LogUtils.v("zone", "loginZenmetoSpace onNext: " + s);
        // Stored before loading so onBackPressed can compare the current URL against it.
        homeUrl = s;
        webview.loadUrl(s);
    }

    private void onLoadError(Throwable throwable) throws Exception {
        LogUtils.v("zone", "loginZenmetoSpace onError: " + throwable.getLocalizedMessage());
        displayToast(throwable.getLocalizedMessage());
    }

    private Observable<String> createSpaceUrlObservable() {
        // unsafeCreate passes the raw observer to fetchSpaceUrl. The service's success callback
        // then emits the URL and completes, and its fail callback emits an error.
        return Observable.unsafeCreate(observer -> fetchSpaceUrl(observer));
    }

    private static void fetchSpaceUrl(Observer observer) {
        OneSpaceService.getInstance().getZenmeToUrl(
                url -> {
                    emitUrl(observer, url);
                }, (errorCode, errorMessage) -> {
                    emitError(observer, errorCode, errorMessage);
                });
    }

    private static void emitError(Observer observer, int errorCode, String errorMessage) {
        // Only the message reaches the subscriber, not the error code, so onLoadError toasts the
        // server's message text.
        observer.onError(new Throwable(errorMessage));
    }

    private static void emitUrl(Observer observer, String url) {
        observer.onNext(url);
        observer.onComplete();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load in progress and releases the web view after the base teardown.
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's group_more is later shown or hidden by setMoreMenuVisible.
        getMenuInflater().inflate(zenmeto.cn.xiaohui.R.menu.clickurl_web_menu_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case zenmeto.cn.xiaohui.R.id.menu_share:
                // The dialog works from whatever share fields the page last reported.
                shareDialog.show(getSupportFragmentManager(), "");
                return true;
            case zenmeto.cn.xiaohui.R.id.menu_code:
                // Asks the page for scan info and opens the scanner only if the page returns some.
                requestScanInfo();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onShareItemSelected(int position) {
        switch (position) {
            case 0:
                shareToChat();
                break;
            case 1:
                // Publishing to the notice board needs both the user's permission flag and a share
                // title. If either is missing, this stops with a toast.
                boolean companyNoticeAddEnable = UserService.getInstance().getCurrentUser().isCompanyNoticeAddEnable();
                if (!companyNoticeAddEnable) {
                    showToast("您还没有权限发布哦！");
                    return;
                }
                String title = shareTitle;
                if (StringUtils.isBlank(title)) {
                    displayToast(this.getString(zenmeto.cn.xiaohui.R.string.getshare_datanull));
                    return;
                }
                String url = shareInnerUrl;
                // The notice uses the inner share URL and the thumbnail URL.
                NoticeBoardPublishActivity.startCommonShare(this, shareThumbUrl, url, title, 4);
                break;
            case 2:
                // Cases 2 and 3 differ only in the last argument, 0 or 1, passed to WXShareUtils
                // with the outer share URL.
                WXShareUtils.shareToOtherApp(mContext, shareTitle, shareDescription, shareThumbUrl, shareOuterUrl, 0);
                break;
            case 3:
                WXShareUtils.shareToOtherApp(mContext, shareTitle, shareDescription, shareThumbUrl, shareOuterUrl, 1);
                break;
            case 4:
                // Copying the link and showing the QR code both use the inner share URL, not the
                // page URL.
                CommonUtils.copy(this.getApplicationContext(), shareInnerUrl);
                showToast("复制链接成功");

                break;
            case 5:
                QrVideoPlayDialog qrCodeDialog = QrVideoPlayDialog.newInstance(shareInnerUrl);
                qrCodeDialog.show(getSupportFragmentManager(), "");
                break;
            case 6:
                // Opens the page currently shown, because openUrl falls back to it for a null URL.
                openInBrowser();
                break;
        }
    }


    private void requestScanInfo() {
        // evaluateJavascript returns the script's result serialized as JSON. A string result
        // therefore arrives quoted and escaped, and a missing result arrives as the text null.
        webview.evaluateJavascript("javascript:window.xiaohui.getScanInfo();", data -> {
            onScanInfoReceived(data);
        });
    }

    private void onScanInfoReceived(String data) {
        handleScanInfo(data);
    }

    private void handleScanInfo(String data) {
        // Blank or null results are ignored.
        if (!StringUtils.isBlank(data) && !"null".equals(data)) {
            LogUtils.v("zone", "onReceiveValue: scaneinfo");
            try {
                // the JS result is an escaped, quoted JSON string
                String substring = data.replaceAll("\\\\", "");
                // Example: the raw text "{\"fileId\":\"7\"}" becomes {"fileId":"7"}" once the
                // backslashes and then the first quote are removed. Backslashes inside values are
                // removed as well.
                substring = substring.replaceFirst("\"", "");
                LogUtils.v("zone substring", substring);
                JSONObject obj = new JSONObject(substring);
                String fileId = obj.optString("fileId");
                String chatserverApi = obj.optString("chatServerApi");
                LogUtils.v("zone", "onReceiveValue: fileId " + fileId + "chatserverId " + chatserverApi);
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("type", "old_space");
                intent.putExtra("fileid", fileId);
                try {
                    // The chat server API is URL-encoded as UTF-8 before it goes into the intent.
                    // The one-argument encode runs only if that charset is reported unsupported.
                    intent.putExtra("scan_chatserver_api", URLEncoder.encode(chatserverApi, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    intent.putExtra("scan_chatserver_api", URLEncoder.encode(chatserverApi));
                }
                // Starting the scanner is passed as a callback to the inherited camera-status
                // check rather than started directly.
                checkMeetingAndVideoCallCameraStatusBridge(() -> startActivity(intent));
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.v("zone", "onReceiveValue: fileId " + e);
            }
        }
    }

    /**
     * Unwraps the result the same way as handleScanInfo but returns only fileId. Blank, null or
     * unparsable results give an empty string.
     */
    private String parseFileId(String data) {
        if (!StringUtils.isBlank(data) && !"null".equals(data)) {
            try {
                String substring = data.replaceAll("\\\\", "");
                substring = substring.replaceFirst("\"", "");
                LogUtils.v("zone substring", substring);
                JSONObject obj = new JSONObject(substring);
                String fileId = obj.optString("fileId");
                return fileId;
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Forwarding needs a share title, and the description defaults to empty. The page's scan info
     * is fetched first so its fileId can be added to the shared link.
     */
    private void shareToChat() {
        String title = shareTitle;
        if (StringUtils.isBlank(title)) {
            displayToast(this.getString(zenmeto.cn.xiaohui.R.string.getforward_datanull));
            return;
        }

        String description = StringUtils.isBlank(shareDescription) ? "" : shareDescription;
        webview.evaluateJavascript("javascript:window.xiaohui.getScanInfo();", data -> {
            startShareConversation(title, description, data);
        });
    }

    private void startShareConversation(String title, String description, String data) {
        String url = shareInnerUrl;
        String fileId = parseFileId(data);
        try {
            // An empty fileId still appends fileId= with no value. If appendUri throws
            // URISyntaxException, the inner URL is shared without the fileId.
            url = StringUtils.appendUri(url, "fileId=" + fileId);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        String imageUrl = shareThumbUrl;
        ShareConversationListActivity.startFromWeb(mContext, title, description, url, imageUrl, 291);
    }

    private void openInBrowser() {
        openUrl(null);
    }

    private void openUrl(String url) {
        // A blank URL falls back to the current page. The result goes to any app that can view it.
        Uri uri = Uri.parse(!StringUtils.isNotBlank(url) ? webview.getUrl() : url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Called from the bridge's showMore off the UI thread, so the menu, layout and script work is
     * posted with runOnUiThread.
     */
    void setMoreMenuVisible(boolean visible) {
        try {
            runOnUiThread(() -> {
                LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTxt.getLayoutParams();
                if (visible) {
                    toolbar.getMenu().setGroupVisible(zenmeto.cn.xiaohui.R.id.group_more, true);
                    // Shown: the title's right margin is cleared. Hidden: the title gets a 50dp
                    // right margin instead.
                    titleParams.rightMargin = 0;
                } else {
                    toolbar.getMenu().setGroupVisible(zenmeto.cn.xiaohui.R.id.group_more, false);
                    titleParams.rightMargin = DensityUtils.dp2px(ZenmetoZoneActivity.this,50);
                }
                titleTxt.setLayoutParams(titleParams);
                // Every toggle, whether showing or hiding, re-reads the page's share info and
                // refreshes the share fields.
                webview.evaluateJavascript(getShareInfoScript(), data -> {
                    parseShareInfo(data);
                });
            });

        } catch (Exception e) {
            LogUtils.v("zone exception", e.toString());
        }
    }

    @NonNull
    private String getShowMoreScript() {
        // Calls showMore only when both window.xiaohui and its showMore exist, so on other pages
        // the script does nothing.
        return "javascript:"
                + "if (window.xiaohui != null || window.xiaohui != undefined) {"
                + "  if (window.xiaohui.showMore != null || window.xiaohui.showMore != undefined) "
                + " window.xiaohui.showMore()" + ";}";
    }

    @NonNull
    private String getResourceScript() {
        // Sends the html element's inner markup, wrapped in head tags, to the page's getResource.
        return "javascript:" +
                "window.xiaohui.getResource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');";
    }

    @NonNull
    private String getShareInfoScript() {
        return "javascript:window.xiaohui.getShareInfo();";
    }

    /**
     * Unwraps the result the same way as the scan info and copies title, description, thumbUrl,
     * shareOuterUrl and shareInnerUrl into the fields. Missing keys become empty strings, and a
     * parse failure leaves the earlier values in place.
     */
    private void parseShareInfo(String data) {
        if (!StringUtils.isBlank(data) && !"null".equals(data)) {
            try {
                String substring = data.replaceAll("\\\\", "");
                substring = substring.replaceFirst("\"", "");
                JSONObject obj = new JSONObject(substring);
                LogUtils.v("zone", "onReceiveValue: dataStr" + substring);
                shareTitle = obj.optString("title");
                shareDescription = obj.optString("description");
                shareThumbUrl = obj.optString("thumbUrl");
                shareOuterUrl = obj.optString("shareOuterUrl");
                shareInnerUrl = obj.optString("shareInnerUrl");
                // A new thumbnail download starts each time share info is parsed successfully.
                downloadShareThumb();
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.v("zone", "onReceiveValue: " + e.toString());
            }
        }
    }

    private void downloadShareThumb() {
        // Success only records the local path, and failures are only logged.
        OneSpaceService.getInstance().downloadImg(shareThumbUrl, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String imageUrl) {
                LogUtils.v("zone", "download: suc" + imageUrl);
                downloadedImagePath = imageUrl;
            }

            @Override
            public void onFail(String error) {
                LogUtils.v("zone", "download: fail" + error);
            }
        });
    }

    public class JsObject extends CommonWebJsObjectInjector {

        public JsObject(AbstractWebJsObjectPresenter presenter) {
            super(presenter);
        }

        @JavascriptInterface
        @Keep
        public void showMore(boolean value) {
            LogUtils.v("zone", "showMore: " + value);
            setMoreMenuVisible(value);
        }

        @JavascriptInterface
        @Keep
        public void getResource(String resArr) {
            // Only logs the markup that getResourceScript sends back.
            LogUtils.v("zone", "html: " + resArr);
        }

        @JavascriptInterface
        @Keep
        public void download(String videoDownloadUrl, String videoTitle) {
            LogUtils.v("zone", "videoDownloadUrl: " + videoDownloadUrl);
            Uri uri = Uri.parse(videoDownloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
