/*
 * Shows a general web page on top of the shared web activity base. onCreate reads the URL, title
 * and headers from the intent and, for certain hosts, adds the session token and company name to
 * the query. It then sets the toolbar and system bars from query flags, registers the JavaScript
 * bridges and loads the page. A presenter passed to the JS object injector lets page scripts drive
 * the toolbar, title, close button, clipboard, dialogs and script evaluation. Sharing runs in two
 * steps. First a script reports the page title, meta description and first image through the
 * local_obj bridge into fields. Only once that script's callback fires does the chosen share
 * action read those fields.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.NotchUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.CommonWebViewShareImageDialog;
import zenmeto.cn.xiaohui.im.chatlet.ChatletJsObject;
import zenmeto.cn.xiaohui.javascript.RefreshWebView;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.utils.XHMailBizUtils;

import org.json.JSONObject;

@Route(path = "/h5/webview")
public class CommonWebPageActivity extends AbstractCommonWebActivity {

    private static final String TAG = "CommonWebPageActivity";
    @BindView(R.id.li_close) LinearLayout liClose;
    @BindView(R.id.rl_web_content)
    RelativeLayout rlWebContent;
    public static final String IS_SIMPLE_CHATLET_EXTRA = "isSimpleChatlet";
    private static final String COMPANY_NAME_PARAM = "companyName";
    private static final String NEED_TOOLBAR_PARAM = "need_toolbar";
    private static final String HIDE_PROGRESS_BAR_PARAM = "hide_progress_bar";
    private static final String SET_TITLE_ONCE_PARAM = "settitleonce";
    private static final String DISABLE_MORE_PARAM = "disable_more=true";
    private static final String TOKEN_PARAM = "token";
    /**
     * Set by the local_obj bridge when the page-info script runs. Read by the share actions, and
     * by getShareTitle, which falls back to the WebView title when this is empty.
     */
    private String pageTitle;
    private String shareDescription;
    private String shareImagePath;
    private String url;
    private Map<String, String> headers;
    private String title;
    /**
     * setTitleOnce comes from the presence of the settitleonce query parameter. titleAlreadySet
     * starts from the hadSetTitle extra, so a caller that already set a title keeps it when
     * setTitleOnce is on.
     */
    private boolean setTitleOnce = false;
    private boolean titleAlreadySet = false;
    /**
     * Either a ChatletJsObject or a plain injector, chosen in onCreate. It is exposed to the page
     * under two bridge names, and its downloads are cancelled in onDestroy.
     */
    private CommonWebJsObjectInjector jsObjectInjector;
    private String titleName;
    private boolean progressBarHidden;
    @Override public int getLayout() {
        return R.layout.activity_common_system_web;
    }

    /**
     * Registered as local_obj. Its methods are called by the script from buildPageInfoScript, on
     * the WebView's bridge thread rather than the UI thread. They only store the reported values
     * for the share actions that run afterwards.
     */
    public class InJavascriptInterface{
        private static final String LOG_TAG = "dev";
        @JavascriptInterface
        @Keep
        public void getPageTitle(String pageTitle) {
            CommonWebPageActivity.this.pageTitle = pageTitle;
            LogUtils.v(LOG_TAG, "getPageTitle: " + pageTitle);
        }

        @JavascriptInterface
        @Keep
        public void getShareDescription(String shareDescription) {
            CommonWebPageActivity.this.shareDescription = shareDescription;
            LogUtils.v(LOG_TAG, "getShareDescription: " + shareDescription);
        }

        @JavascriptInterface
        @Keep
        public void getShareImg(String shareImgUrl) {
            CommonWebPageActivity.this.shareImageUrl = shareImgUrl;
            LogUtils.v(LOG_TAG, "getShareImg: " + shareImgUrl);
        }
    }

    protected boolean autoHideToolbar = false;
    private boolean cropCorner = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url must be non-null, because later startsWith calls use it without a check; a blank
        // title falls back to a string resource.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        titleName = getIntent().getStringExtra("titleName");
        cropCorner = getIntent().getBooleanExtra("isCropCorner",false);
        titleAlreadySet = getIntent().getBooleanExtra("hadSetTitle",false);
        boolean isSimpleChatlet = getIntent().getBooleanExtra(IS_SIMPLE_CHATLET_EXTRA,false);
        // Only a HashMap extra is taken as headers. Any other type leaves headers null, which
        // buildLocalStorageScript turns into an empty script.
        Serializable headObj = getIntent().getSerializableExtra("head");
        if (headObj instanceof HashMap) {
            headers = (HashMap<String, String>) headObj;
        }

        if (StringUtils.isNotBlank(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setText(R.string.clickurl_web_title);
        }
        // Bridges are registered before loadUrl so the first page can already reach them.
        webView.addJavascriptInterface(new InJavascriptInterface(), "local_obj");

        if(cropCorner){
            ClipViewCornerUtil.clipViewCornerByDp(webView, DensityUtils.dp2px(12));
        }
        // For URLs the chat server service marks as new-space API, the user's token is added to
        // the query. If a token parameter is already present, the value goes under xh_token
        // instead; otherwise token=<value> is appended. The company name is then forced in either
        // case.
        if(ChatServerService.getInstance().isCurrentFromNewSpaceApi(url)){
            User currentUser = UserService.getInstance().getCurrentUser();
            String token = currentUser.getToken();
            String companyName = currentUser.getCompanyName();
            if(StringUtils.containsParam(url,TOKEN_PARAM)){
                url = StringUtils.forceAddParam(url,"xh_token", token);
            }else {
                url = StringUtils.appendUriQuialy(this.url, TOKEN_PARAM+"=" + token);
            }
            url = StringUtils.forceAddParam(url, COMPANY_NAME_PARAM, companyName);
        }
        // need_toolbar=false hides the toolbar and the top circle. On notch screens the status bar
        // height is also appended, so a height of 80 px adds notch_height=80 for the page to lay
        // out around.
        if(StringUtils.expectParam(url,NEED_TOOLBAR_PARAM,String.valueOf(false))){
            toolbar.setVisibility(View.GONE);
            layoutTopCircle.setVisibility(View.GONE);
            if (NotchUtils.hasNotchScreen(this)) {//刘海屏手机检测statusbar高度并上送给后台
                int statusBarHeight = BarUtils.getStatusBarHeight();
                url = StringUtils.appendUriQuialy(url,"notch_height=" + statusBarHeight);
            }
        }
        // Two specific page URLs switch the window to immersive layouts.
        // setFitsSystemWindows(false) lets the content draw under the system bars, and the first
        // page also hides the navigation bar when one exists.
        if (!TextUtils.isEmpty(url)){
            if (url.contains("https://hub.alpha.example/?hide_progress_bar=true&need_toolbar=false")){
                if (ImmersionBar.hasNavigationBar(this)){
                    ImmersionBar.with(this)
                            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                            .init();
                }
                ImmersionBar.with(this).fullScreen(true).addTag("PicAndColor").init();
                rlWebContent.setFitsSystemWindows(false);
            }
            if (url.contains("https://hub.beta.example/h5/askOff")){
                ImmersionBar.with(this).fullScreen(false).addTag("PicAndColor").init();
                rlWebContent.setFitsSystemWindows(false);
            }
        }

        // Read by the base class through isProgessBarHide; only the exact value true hides the
        // bar.
        if (StringUtils.expectParam(url,HIDE_PROGRESS_BAR_PARAM,String.valueOf(true))) progressBarHidden = true;
        // Any value of settitleonce, or its bare presence, turns the flag on.
        if (StringUtils.containsParam(url,SET_TITLE_ONCE_PARAM)) setTitleOnce = true;

        // Callbacks the JS injector uses to act on this activity. evaluateJs and
        // showLongClickDialog move their work onto the UI thread, while the other callbacks touch
        // views directly on whatever thread calls them.
        AbstractWebJsObjectPresenter presenter = new AbstractWebJsObjectPresenter() {
            @Override
            public boolean isDestroyed() {
                return CommonWebPageActivity.this.isDestroyed();
            }

            @Override
            public void showToolbarBack() {
                toolbarBack.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideToolbarBack() {
                // Checks the url field as rewritten in onCreate, not the URL currently shown in
                // the WebView.
                if(url.startsWith("https://store")){
                    //回退按钮 特殊处理：store 页面保留回退按钮
                    return;
                }
                toolbarBack.setVisibility(View.INVISIBLE);
            }

            @Override
            public void setTitleText(String title) {
                titleTxt.setText(title);
            }

            @Override
            public void showCloseBtn() {
                liClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideCloseBtn() {
                liClose.setVisibility(View.GONE);
            }

            @Override
            public void reloadPrimaryColor(String webviewPrimary) {
                CommonWebPageActivity.this.reloadPrimaryColor(webviewPrimary);
            }

            @Override
            public void setTitleTextColor(int color) {
                titleTxt.setTextColor(color);
            }

            @Override public Activity getContext() {
                return CommonWebPageActivity.this;
            }

            @Override public void webViewGoBack() {
                if (isDestroyed()) {//activity destroy后，该方法再callback到，不作回退处理
                    return;
                }
                goBack();
            }

            @Override public void openBrowser(String url) {
                CommonWebPageActivity.this.openUrl(url);
            }

            @Override public void copy(String url) {
                // A blank argument falls back to the WebView's current URL; qrCode does the same.
                if (StringUtils.isBlank(url)) {
                    url = webView.getUrl();
                }
                CommonUtils.copy(getApplicationContext(), url);
                shortToast("复制成功");
            }

            @Override public void qrCode(String url) {
                if (StringUtils.isBlank(url)) {
                    url = webView.getUrl();
                }
                QrVideoPlayDialog.newInstance(url).show(getSupportFragmentManager(), "");
            }

            @Override public void evaluateJs(String js) {
                // The try only covers scheduling the post. Script errors and a failing evaluation
                // happen later inside the posted runnable.
                try {
                    if (webView == null) return;
                    webView.post(() -> evaluateInWebView(js));
                } catch (Exception e) {
                    LogUtils.v(TAG,"evaluateJavascript exception: " + e.getLocalizedMessage());
                }
            }

            private void evaluateInWebView(String js) {
                if (webView != null) {
                    webView.evaluateJavascript("javascript:" + js, result -> ignoreScriptResult(result));
                }
            }

            private static void ignoreScriptResult(String result) {

            }

            @Override public void showLongClickDialog(String path) {
                runOnUiThread(() -> showShareImageDialog(path));
            }

            private void showShareImageDialog(String imagePath) {
                CommonWebViewShareImageDialog commonWebViewShareImageDialog = new CommonWebViewShareImageDialog(imagePath);
                commonWebViewShareImageDialog.show(getSupportFragmentManager(),"CommonWebViewShareImageDialog");
            }

            @Override public void showShareView() {
                showShareDialog();
            }

            @Override public void savePromotionQRCode(String imageUrl) {
                // The argument is decoded as Base64 image bytes rather than fetched. It is saved
                // to the album as JPEG, and a null file from the save shows the failure toast.
                Bitmap bitmap = ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(imageUrl));
                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                if (file != null) {
                    displayToastMsg(R.drawable.icon_msg_success, mContext.getString(R.string.common_save_success));
                } else {
                    displayToastMsg(R.drawable.icon_msg_failed, mContext.getString(R.string.common_save_failed));
                }
            }
        };
        // Simple chatlet pages get a ChatletJsObject whose results come back through postJsCall,
        // and cookies are cleared before the page loads.
        if (isSimpleChatlet) {
            ChatletJsObject chatletJsObject = new ChatletJsObject(presenter);
            chatletJsObject.setListener(CommonWebPageActivity.this::postJsCall);
            jsObjectInjector = chatletJsObject;
            WebViewUtil.clearCookies(CommonWebPageActivity.this);
        } else {
            jsObjectInjector = new CommonWebJsObjectInjector(presenter);
        }
        // The same injector is exposed under both names, so pages that use either name reach one
        // shared object and its state.
        webView.addJavascriptInterface(jsObjectInjector, "powerbabe");
        webView.addJavascriptInterface(jsObjectInjector, "$xiaohui");
        // Posted so it runs after the current setup. It writes the headers into localStorage of
        // whatever document is loaded at that moment.
        webView.post(this::injectLocalStorage);

        // For these hosts the token and company name are forced into the query. This happens after
        // the new-space step, so a URL matching both gets the parameters set again.
        if(url.startsWith("https://accel.beta.example")
                || url.startsWith("https://headlines.alpha.example")
                || url.startsWith("http://headlines.alpha.example")){
            User currentUser = UserService.getInstance().getCurrentUser();
            String token = currentUser.getToken();
            String companyName = currentUser.getCompanyName();
            url = StringUtils.forceAddParam(this.url,TOKEN_PARAM, token);
            url = StringUtils.forceAddParam(this.url, COMPANY_NAME_PARAM, companyName);
        }
        // RefreshWebView and setFirstPageUrl get the final URL and headers. Only the URL actually
        // loaded passes through appendTimestampIfNotExist.
        webView.addJavascriptInterface(new RefreshWebView(this.webView,url,headers), "refreshWebView");
        setFirstPageUrl(url,headers);
        Logger.t(TAG).d("paramUrl=" + url + " paramHeaderHs=" + headers);
        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(url), headers);

        // Set from the disableMore extra. onPageReady may hide the button again based on the
        // loaded URL.
        updateMoreButtonVisibility();
    }

    /**
     * Posts to the WebView so evaluateJavascript runs on the UI thread. For example, callback
     * onRes with {"code":0} runs javascript:onRes({"code":0}).
     */
    private void postJsCall(String callback, JSONObject res) {
        webView.post(() -> evaluateJsCall(callback, res));
    }

    private void evaluateJsCall(String callback, JSONObject res) {
        String jscall = "javascript:" + callback + "(" + res.toString() + ")";
        webView.evaluateJavascript(jscall, CommonWebPageActivity::onPageInfoScriptResult);
    }

    private void injectLocalStorage() {
        // Each header becomes a localStorage assignment in the page; the result value is ignored.
        webView.evaluateJavascript("javascript:" + buildLocalStorageScript(headers), value -> onJsResultReceived(value));
    }

    private void hideCustomView() {
        toolbar.setVisibility(View.VISIBLE);
        titleTxt.setText("");
        findViewById(R.id.li_more).setVisibility(View.INVISIBLE);
    }


    private void updateMoreButtonVisibility() {
        Intent intent = getIntent();
        boolean disableMore = intent.getBooleanExtra("disableMore", false);
        LinearLayout liMore = findViewById(R.id.li_more);
        if (disableMore) {
            liMore.setVisibility(View.INVISIBLE);
        } else {
            liMore.setVisibility(View.VISIBLE);
        }
    }


    @Override public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When the base class's fullScreen flag is set and the device leaves landscape,
        // toggleOrientation is called.
        if(fullScreen && Configuration.ORIENTATION_LANDSCAPE != newConfig.orientation){
            toggleOrientation();
        }
        Log.d(TAG, "onConfigurationChanged");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // jsObjectInjector is always assigned in onCreate before this can run.
        jsObjectInjector.cancelInProgressDownload();
    }

    @Override public void setSupportActionBar(boolean isMainPage) {
        // The argument is ignored; the base always receives false.
        super.setSupportActionBar(false);
    }

    @Override protected void onPageReady() {
        // When autoHideToolbar is on, the toolbar fades over 900 ms and is then removed from
        // layout with GONE.
        if(autoHideToolbar && toolbar.getVisibility() != View.GONE){
            toolbar.animate().alpha(0).setDuration(900).withEndAction(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                }
            }).start();
        }
        // Outside auto-hide mode, and unless this is the product-buy page (matched by titleName),
        // the title is read from the WebView 500 ms after the page is ready.
        if(!autoHideToolbar && !getString(R.string.login_product_buy).equals(titleName)){
            mUiHandler.postDelayed(this::updatePageTitle,500);
        }
        String url = this.webView.getUrl();
        LinearLayout liMore = findViewById(R.id.li_more);
        // disable_more=true anywhere in the current URL hides the more button, even if the intent
        // left it visible.
        if (url != null && url.contains(DISABLE_MORE_PARAM)) {
            liMore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With settitleonce set, only the first non-empty page title is shown. After that, later page
     * titles are ignored until a new activity starts. Without the flag, every non-empty title
     * replaces the text.
     */
    private void updatePageTitle() {
        if (this.webView != null) {
            String title = this.webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                if(setTitleOnce){
                    if (!titleAlreadySet) {
                        titleTxt.setText(title);
                        titleAlreadySet = true;
                    }
                } else {
                    titleTxt.setText(title);
                }
            }
        }
    }

    @Override public boolean isProgessBarHide() {
        return progressBarHidden;
    }

    /**
     * The listener runs in the evaluateJavascript callback. Bridge calls made by the script are
     * synchronous, so by that point pageTitle, shareDescription and shareImageUrl hold the new
     * values.
     */
    private void postRequestPageInfo(BizIgnoreResultListener listener) {
        webView.post(() -> {
            requestPageInfo(listener);
        });
    }

    private void requestPageInfo(BizIgnoreResultListener listener) {
        webView.evaluateJavascript("javascript:" + buildPageInfoScript(), new ValueCallback<String>() {
            @Override public void onReceiveValue(String value) {
                LogUtils.v("dev", "common web  onReceiveValue: " + value);
                listener.callback();
            }
        });
    }

    /**
     * Close finishes the activity and more opens the share sheet; the toolbar back button is left
     * to the base class.
     */
    @OnClick({R.id.li_close,R.id.li_more,com.yunbiaoju.online.R.id.toolbar_back})
    @Override public void onClicks(View v) {

        switch (v.getId()){
            case R.id.li_close:
                finish();
                return;
            case R.id.li_more:
                showShareDialog();
                break;
            default:
                super.onClicks(v);
                break;
        }
    }

    /**
     * The order arrays list item codes that onShareItemSelected handles. Users who may add notices
     * get all eight codes, including 1 (notice board). The product-buy page gets five codes
     * without forwarding or email. Anything thrown while building or showing the dialog is
     * swallowed, so no sheet appears.
     */
    private void showShareDialog() {
        ZenmeToCommonShareDialog.ShareDataBean shareDataBean = new ZenmeToCommonShareDialog.ShareDataBean();
        ZenmeToCommonShareDialog shareDialog;
        User currentUser = UserService.getInstance().getCurrentUser();
        String marketUrl = getString(R.string.login_product_buy);
        if (currentUser.isCompanyNoticeAddEnable()) {
            shareDataBean.orders = new Integer[] {0, 1, 2, 3, 7, 8, 4, 6};
        } else {
            if (StringUtils.isNotBlank(marketUrl) && marketUrl.equals(titleName)) {
                shareDataBean.orders = new Integer[] {2,3,8, 4, 6};
            } else {
                shareDataBean.orders = new Integer[] {0, 2, 3, 7, 8, 4, 6};
            }
        }
        try {
            shareDialog = new ZenmeToCommonShareDialog.Builder()
                    .addEmptyShareType(shareDataBean)
                    .setShareNoticeBoardType(4)
                    .setItemClickListener(this::onShareItemSelected)
                    .build();
            shareDialog.show(getSupportFragmentManager(),"");
        } catch (Exception e) {
        }
    }

    private void onShareItemSelected(int shareType) {
        // Codes that need page info (0, 1, 2, 3, 7) first run the page-info script. Copy (4),
        // browser (6) and refresh (8) act right away, and any other code does nothing.
        switch (shareType) {
            case 0: // send to friend
                postRequestPageInfo(this::forwardToContact);
                break;
            case 1: // save to notice board
                postRequestPageInfo(this::shareToNoticeBoard);
                break;
            case 2: // WeChat session
                postRequestPageInfo(this::shareToWeChatSession);
                break;
            case 3: // WeChat timeline
                postRequestPageInfo(this::shareToWeChatTimeline);
                break;
            case 4: // copy url
                CommonUtils.copy(Utils.getApp(), webView.getUrl());
                showToast("复制链接成功");
                break;
            case 6: // open in browser
                openInBrowser();
                break;
            case 7: // share by email
                postRequestPageInfo(this::shareByEmail);
                break;
            case 8: // refresh
                webView.reload();
                break;
            default:
                break;
        }
    }

    private void shareToNoticeBoard() {
        // Type 4 matches the setShareNoticeBoardType(4) given to the share dialog.
        NoticeBoardPublishActivity.startCommonShare(this, shareImageUrl, getPageUrl(true), pageTitle, 4);
    }

    private void shareToWeChatSession() {
        // shareToWeChat receives 0 here and 1 in the timeline variant. When the availability check
        // fails, only a toast is shown.
        if (isWeChatIsAvailable(this)) {
            shareToWeChat(0);
        } else {
            displayToast(R.string.wechat_notinstall);
        }
    }

    private void shareToWeChatTimeline() {
        if (isWeChatIsAvailable(this)) {
            shareToWeChat(1);
        } else {
            displayToast(R.string.wechat_notinstall);
        }
    }

    private void shareByEmail() {

        // The HTML body uses <br/> line breaks. A field the page never reported is concatenated as
        // the text null.
        String content =  "标题：" + pageTitle + "<br/>" + "内容：" + shareDescription + "<br/>" + getPageUrl(true);
        XHMailBizUtils.shareEmail(this, ChatServerService.getInstance().getCurrentChatServer().getChatServerId(),UserService.getInstance().getCurrentUser().getImUser(),content);
    }
    @Override protected String getForwardImagePath() {
        return shareImageUrl;
    }

    /**
     * isNeedId is ignored; the result is always the WebView's current URL.
     */
    @Override protected String getPageUrl(boolean isNeedId) {
        return webView.getUrl();
    }

    @Override protected String getDescription() {
        if (StringUtils.isNotBlank(shareDescription)) {
            return shareDescription;
        } else {
            return "";
        }
    }

    @Override protected String getShareTitle() {
        if (!TextUtils.isEmpty(pageTitle)) {
            return pageTitle;
        } else {
            // The fallback WebView title is cached in pageTitle, so later calls skip the lookup.
            pageTitle = webView.getTitle();
            return pageTitle;
        }
    }

    @Override protected String getImagePath() {
        return shareImagePath;
    }

    /**
     * Example: {token=abc} yields window.localStorage.token='abc'; and a null value becomes an
     * empty string. A null map gives an empty script, so evaluating it changes nothing.
     */
    private String buildLocalStorageScript(Map<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                sb.append("window.localStorage.").append(key).append("='").append(value == null ? "" : value).append("';");
            }
        }
        return sb.toString();
    }

    /**
     * The script reports document.title, then the content of the meta named description, then the
     * src of the first img element. Each of these goes through a local_obj setter, and an empty
     * string is passed when a value is missing.
     */
    private String buildPageInfoScript() {
        StringBuilder jsStr = new StringBuilder();
        jsStr.append("window.local_obj.getPageTitle(document.title);");
        jsStr.append("var    meta=document.getElementsByTagName('meta');"
                + "if (meta==''||meta==null||meta==undefined){"
                + "window.local_obj.getShareDescription('');"
                + "}else {"
                + "var   description=meta['description'];"
                + "if (description==''||description==null||description==undefined){"
                + "window.local_obj.getShareDescription('');"
                + "}else {"
                + "window.local_obj.getShareDescription(description.content);"
                + "}"
                + "}"
                + "var   img=document.getElementsByTagName('img');"
                + "if (img==''||img==null||img==undefined){"
                + "window.local_obj.getShareImg('');"
                + "}else {"
                + "var   src=img[0].src;"
                + "if (src==''||src==null||src==undefined){"
                + "window.local_obj.getShareImg('');"
                + "}else {"
                + "window.local_obj.getShareImg(src);"
                + "}"
                + "}"
        );
        return jsStr.toString();
    }

    private void makeUniqueId(String img) {
        OneSpaceService.getInstance().downloadImg(img, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String path) {
                LogUtils.v("dev", "download: suc" + path);
                CommonWebPageActivity.this.shareImagePath = path;
            }

            @Override
            public void onFail(String errInfo) {
                LogUtils.v("dev", "download: fail" + errInfo);
            }
        });
    }

    @Override
    protected Boolean isUrlHandlingDisabled() {
        // The is_external extra is passed to the base class unchanged as its URL-handling switch.
        return getIntent().getBooleanExtra("is_external", false);
    }

    @Override protected void onLoginRedirect() {
        // After the login redirect, the page reloads once the template service's validation
        // succeeds.
        TemplateService.getInstance().validateIn3TabUtilSucc(this::loadWithTemplateToken);
    }

    private void loadWithTemplateToken() {
        // The template token is sent under both the Authorisation and token header names, replaces
        // the activity's headers, and is written to localStorage. The url field is then reloaded
        // with those headers.
        String nfjgTokenIn3Tab = TemplateService.getInstance().getNfjgTokenIn3Tab();
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorisation", nfjgTokenIn3Tab);
        headers.put(TOKEN_PARAM, nfjgTokenIn3Tab);
        this.headers = headers;
        this.webView.evaluateJavascript("javascript:" + buildLocalStorageScript(this.headers), value -> onTokenStorageScriptResult(value));
        this.webView.loadUrl(this.url, this.headers);
    }
    private static void onTokenStorageScriptResult(String value) {
    }

    private static void onJsResultReceived(String value) {
    }
    private static void onPageInfoScriptResult(String value) {
    }

    @Override public void checkBlankScreen() {
        super.checkBlankScreen();
        // The blank-page check runs on a calculation pool thread, not the UI thread.
        ThreadPoolUtils.executeOnCalculation(this::checkBlankPage);
    }

    private void checkBlankPage() {
        boolean blankScreen = CommonUtils.isBlankScreen(webView);
        Logger.t(TAG).d("web is blank page:" + blankScreen);
        // The counter rises on every check and resets on any non-blank result. Checks 1 to 6 in a
        // row that find a blank page each replace a pending message 2 with one 2000 ms later. The
        // seventh resets the count and sends message 1 at once.
        ++reloadCount;
        if(blankScreen){
            if(reloadCount < 7){
                timeoutHandler.removeMessages(2);
                timeoutHandler.sendEmptyMessageDelayed(2,2000);
            }else{
                reloadCount = 0;
                timeoutHandler.sendEmptyMessage(1);
            }
        }else{
            //如果当前界面不是空白界面,初始化加载次数
            reloadCount = 0;
        }
    }

}
