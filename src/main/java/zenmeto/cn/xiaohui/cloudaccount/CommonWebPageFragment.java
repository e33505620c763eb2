/*
 * Shows a web page inside a fragment. It reads the url, title and header map from the arguments,
 * adds the user token, company name and layout flags to the url, registers several JavaScript
 * bridge objects, then loads the page with those headers. Page scripts act on the fragment through
 * jsObjectPresenter: they change the toolbar, copy links, show dialogs or run more script. Before
 * most share actions, a script reports the page title, meta description and first image into the
 * share fields through InJavascriptInterface, and the action starts when that script's result
 * comes back. After each load the toolbar either fades out (floating mode) or takes the page
 * title, and canGoBack stops back navigation at the history entry at backStepIndex.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.NotchUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.dialog.CommonWebViewShareImageDialog;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.chatlet.ChatletJsObject;
import zenmeto.cn.xiaohui.javascript.RefreshWebView;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardPublishActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.OneSpaceService;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.utils.XHMailBizUtils;

import org.json.JSONObject;

public class CommonWebPageFragment extends AbstractCommonWebFragment {

    /**
     * Argument key. When true, initFromArguments installs a ChatletJsObject bridge and clears
     * cookies instead of using the plain injector.
     */
    public static final String KEY_IS_SIMPLE_CHATLET = "isSimpleChatlet";
    private static final String TAG = "CommonWebPageFragment";
    private static final String PARAM_TOKEN = "token";
    /**
     * When the url carries need_toolbar=false, the toolbar is either hidden or made to float over
     * the page (see initFromArguments).
     */
    private static final String PARAM_NEED_TOOLBAR = "need_toolbar";
    /**
     * hide_progress_bar=true in the url makes isProgessBarHide return true.
     */
    private static final String PARAM_HIDE_PROGRESS_BAR = "hide_progress_bar";
    /**
     * Only the presence of this parameter is checked, not its value; it turns on setTitleOnce.
     */
    private static final String PARAM_SET_TITLE_ONCE = "settitleonce";
    /**
     * The share fields are filled by InJavascriptInterface when the buildShareInfoScript script
     * runs, so they stay null until the first share that fetches page info.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareImageUrl;
    /**
     * Local file path of the downloaded share image, set asynchronously by downloadShareImage; a
     * failed download leaves the previous value.
     */
    private String shareImagePath;
    private boolean hideProgressBar;
    /** The history entry that back stops at: the first page this fragment opened. */
    private int backStepIndex;
    private boolean navigatingBack;
    /**
     * A single bridge object registered under two JavaScript names; which class it is depends on
     * the simple-chatlet argument.
     */
    private CommonWebJsObjectInjector jsObjectInjector;
    /**
     * Created with the fragment, so it already exists when initFromArguments hands it to the
     * bridge objects.
     */
    private final AbstractWebJsObjectPresenter jsObjectPresenter = new AbstractWebJsObjectPresenter() {
        @Override
        public boolean isDestroyed() {
            // Reports detachment, not view destruction; webViewGoBack checks it before touching
            // webView.
            return isDetached();
        }

        @Override
        public void showToolbarBack() {
            toolbarBack.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideToolbarBack() {
            // INVISIBLE keeps the back button's space in the toolbar, whereas the close button
            // below uses GONE and collapses.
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
        public void setTitleTextColor(int color) {
            titleTxt.setTextColor(color);
        }


        @Override
        public Activity getContext() {
            return getActivity();
        }

        @Override
        public void webViewGoBack() {
            if (isDestroyed()) return;
            webView.goBack();
        }

        @Override
        public void openBrowser(String url) {
            openUrl(url);
        }

        @Override
        public void copy(String url) {
            // A blank argument falls back to the page currently shown.
            if (StringUtils.isBlank(url)) {
                url = webView.getUrl();
            }
            CommonUtils.copy(getContext(), url);
            shortToast("复制成功");
        }

        @Override
        public void qrCode(String url) {
            // Same fallback as copy: a blank url means the current page.
            QrVideoPlayDialog.newInstance(StringUtils.isBlank(url) ? webView.getUrl() : url)
                    .show(getFragmentManager(), "");
        }

        @Override
        public void evaluateJs(String jsCode) {
            try {
                // Posting runs the script on the WebView's UI thread; webView is checked again
                // inside the runnable because it is read later, when the runnable runs.
                if (webView == null) return;
                webView.post(() -> {
                    if (webView != null) {
                        webView.evaluateJavascript("javascript:" + jsCode, CommonWebPageFragment.ignoreResult());
                    }
                });
            } catch (Exception e) {
                LogUtils.v("CommonWebPageFragment", "evaluateJavascript exception: " + e.getLocalizedMessage());
            }
        }

        @Override
        public void showLongClickDialog(String myUrl2) {
            // Shown through runOnUiThread, so this may be called from a non-UI thread.
            getActivity().runOnUiThread(() -> new CommonWebViewShareImageDialog(myUrl2)
                    .show(getFragmentManager(), "CommonWebViewShareImageDialog"));
        }

        @Override
        public void showShareView() {
            showCommonShareDialog();
        }

        @Override
        public void savePromotionQRCode(String path) {
            // The argument is base64 image data, not a file path: it is decoded to bytes, then to
            // a bitmap, then saved to the album as JPEG; a non-null result means the save worked
            // and picks the success toast.
            if (ImageUtils.save2Album(ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(path)), Bitmap.CompressFormat.JPEG) != null) {
                ToastUtil.getInstance().showToast(R.drawable.icon_msg_success,
                        getContext().getString(R.string.common_save_success));
            } else {
                ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed,
                        getContext().getString(R.string.common_save_failed));
            }
        }

        @Override
        public void reloadPrimaryColor(String primaryColor) {

        }
    };
    private static final String PARAM_COMPANY_NAME = "companyName";
    /**
     * True when the toolbar overlays the page; updateToolbarAfterPageLoad then fades the toolbar
     * out instead of copying the page title into it.
     */
    protected boolean toolbarFloating = false;
    /**
     * 只获取页面一次 title
     */
    private boolean setTitleOnce = false;
    /**
     * 标志页面 title 有没获取
     */
    private boolean titleSet = false;
    @BindView(R.id.li_close)
    LinearLayout liClose;
    /**
     * Checked as a substring of the current url after every load to hide the more button.
     */
    private static final String DISABLE_MORE_PARAM = "disable_more=true";

    /**
     * Argument keys read later: "url", "title", "head", KEY_IS_SIMPLE_CHATLET, "disableMore" and
     * "is_external".
     */
    public static CommonWebPageFragment newInstance(Bundle args) {
        CommonWebPageFragment commonWebPageFragment = new CommonWebPageFragment();
        commonWebPageFragment.setArguments(args);
        return commonWebPageFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initFromArguments works on the views, so it runs only after the super call that yields
        // rootView.
        initFromArguments();
        return rootView;
    }
    /**
     * Extra request headers from the "head" argument. They are also written into the page's
     * localStorage and handed to RefreshWebView.
     */
    private Map<String, String> headerMap;
    private String pageUrl;

    private void initFromArguments() {
        Bundle arguments= getArguments();
        // Without arguments no bridges are registered and nothing is loaded.
        if (arguments == null) return;
        pageUrl = arguments.getString("url");
        String title = arguments.getString("title");
        boolean isSimpleChatlet = arguments.getBoolean(CommonWebPageFragment.KEY_IS_SIMPLE_CHATLET, false);
        Serializable headerMapSerializable = arguments.getSerializable("head");
        // Only a HashMap is accepted; any other Serializable gives null, and the page loads
        // without extra headers.
        headerMap = headerMapSerializable instanceof HashMap ? (HashMap) headerMapSerializable : null;
        if(StringUtils.isNotBlank(title)) {
            titleTxt.setText(title);
        } else {
            titleTxt.setText(R.string.clickurl_web_title);
        }
        // local_obj is the name the buildShareInfoScript script calls back into.
        webView.addJavascriptInterface(new InJavascriptInterface(), "local_obj");
        boolean isFromWxch = ChatServerService.getInstance().isCurrentFromNewSpaceApi(pageUrl);
        if (isFromWxch) {
            User user = UserService.getInstance().getCurrentUser();
            String token = user.getToken();
            String companyName = user.getCompanyName();
            // If the url already has a token parameter, the user's token goes in as xh_token so
            // the page's own token is kept; otherwise it is added as token.
            if (StringUtils.containsParam(pageUrl, "token")) {
                pageUrl = StringUtils.forceAddParam(pageUrl, "xh_token", token);
            } else {
                pageUrl = StringUtils.appendUriQuialy(pageUrl, "token="+token);
            }
            pageUrl = StringUtils.forceAddParam(pageUrl, "companyName", companyName);
        }
        if (StringUtils.expectParam(pageUrl, PARAM_NEED_TOOLBAR, String.valueOf(false))) {
            boolean preloadToolbarHide = StringUtils.expectParam(pageUrl, "preload_toolbar_hide", "true");
            // Outside the new-space api and without preload_toolbar_hide=true, the toolbar is
            // simply hidden. Otherwise it floats: it is shown empty, the webView loses its BELOW
            // rule so it starts at the top, and it is re-added as the first child so it is drawn
            // beneath the toolbar.
            if (!isFromWxch && !preloadToolbarHide){
                toolbar.setVisibility(View.GONE);
            } else{
                toolbarFloating = true;
                prepareToolbar();
                ViewGroup.LayoutParams params = webView.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)params).removeRule(RelativeLayout.BELOW);
                }
                ViewGroup topParent = (ViewGroup) webView.getParent();
                if (topParent != null) {
                    topParent.removeView(webView);
                    topParent.addView(webView,0);
                }
                webView.setLayoutParams(params);
            }
            // On notched screens the status bar height is passed as notch_height so the page can
            // pad its own content under the floating toolbar.
            if (NotchUtils.hasNotchScreen(getActivity())) {
                // {刘海屏幕高度}
                int notchHeight = BarUtils.getStatusBarHeight();
                pageUrl = StringUtils.appendUriQuialy(pageUrl, "notch_height=" + notchHeight);
            }
        }
        if (StringUtils.expectParam(pageUrl, PARAM_HIDE_PROGRESS_BAR, String.valueOf(true))) {
            hideProgressBar = true;

        }
        if (StringUtils.containsParam(pageUrl, PARAM_SET_TITLE_ONCE)) {
            setTitleOnce = true;
        }
        if (isSimpleChatlet) {
            ChatletJsObject chatletJsObject = new ChatletJsObject(jsObjectPresenter);
            // The chatlet's listener goes through postJsCall, so native code can call page
            // functions with JSON arguments.
            chatletJsObject.setListener(this::postJsCall);
            jsObjectInjector = chatletJsObject;
            WebViewUtil.clearCookies(getActivity());
        } else {
            jsObjectInjector = new CommonWebJsObjectInjector(jsObjectPresenter);
        }
        // The same instance under both names, so pages using either name share one bridge state.
        webView.addJavascriptInterface(jsObjectInjector, "powerbabe");
        webView.addJavascriptInterface(jsObjectInjector, "$xiaohui");
        // Posted, so it runs after this method returns and therefore after loadUrl below has been
        // issued.
        webView.post(this::injectLocalStorage);
        String allowNativeAuthUrl = "https://webapp.example";
        // isSameOrigin compares only scheme and host, so any path on that host gets the token and
        // companyName forced into the url.
        if (isSameOrigin(pageUrl, allowNativeAuthUrl)) {
            User user = UserService.getInstance().getCurrentUser();
            String token = user.getToken();
            String companyName = user.getCompanyName();
            pageUrl = StringUtils.forceAddParam(pageUrl, "token", token);
            pageUrl = StringUtils.forceAddParam(pageUrl, "companyName", companyName);
        }

        // 供网页导航刷新自身
        webView.addJavascriptInterface(new RefreshWebView(webView,pageUrl,headerMap), "refreshWebView");

        setFirstPageUrl(pageUrl, headerMap);
        Logger.t(TAG).d("WebView:paramUrl=" + pageUrl + " paramHeaderHs=" + headerMap);
        // A timestamp is added only if the url lacks one; headerMap may be null.
        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(pageUrl), headerMap);
        // Sets the start value from the disableMore argument; updateToolbarAfterPageLoad resets it
        // from the url after each load.
        applyMoreVisibility();
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost());
    }

    private void postJsCall(String functionName, JSONObject params) {
        // Posting keeps evaluateJavascript on the WebView's thread, whatever thread the chatlet
        // listener fires on.
        webView.post(() -> evaluateJsCall(functionName, params));
    }

    private void evaluateJsCall(String functionName, JSONObject params) {
        // Example: function "onReady" with params {"a":1} gives javascript:onReady({"a":1}). The
        // function name is inserted as given.
        String jsCommand = "javascript:" + functionName + "(" + params.toString() + ")";
        webView.evaluateJavascript(jsCommand, CommonWebPageFragment.onCallbackResult());
    }

    private void injectLocalStorage() {
        // An empty or null header map yields an empty script.
        String ls = buildLocalStorageScript(headerMap);
        webView.evaluateJavascript("javascript:" + ls, CommonWebPageFragment.onBooleanResult());
    }

    /**
     * Sets up the floating toolbar: visible, but with an empty title and hidden more and back
     * buttons.
     */
    private void prepareToolbar() {
        toolbar.setVisibility(View.VISIBLE);
        titleTxt.setText("");
        rootView.findViewById(R.id.li_more).setVisibility(View.INVISIBLE);
        toolbarBack.setVisibility(View.INVISIBLE);
    }

    private void applyMoreVisibility() {
        if (getArguments()==null) return;
        boolean disableMore = getArguments().getBoolean("disableMore", false);
        LinearLayout moreLayout = rootView.findViewById(R.id.li_more);
        if (disableMore) {
            moreLayout.setVisibility(View.INVISIBLE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSupportActionBar(boolean needActionBarShow) {
        // Always passes false, ignoring the argument, so this fragment never shows the support
        // action bar.
        super.setSupportActionBar(false);
    }

    @Override
    protected void updateToolbarAfterPageLoad() {
        // Fades the floating toolbar out over 900 ms, then sets it to GONE; once it is GONE this
        // branch is skipped on later loads.
        if (toolbarFloating && toolbar.getVisibility() != View.GONE) {
            toolbar.animate().alpha(0.0F).setDuration(900L).withEndAction(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                }
            }).start();
        }
        if (!toolbarFloating) {
            // Waits 500 ms so the page has time to set document.title before it is copied; the
            // Handler is bound to the calling thread's looper.
            new Handler().postDelayed(this::updateTitleFromWebView, 500L);
        }
        String url = webView.getUrl();
        LinearLayout moreLayout = rootView.findViewById(R.id.li_more);
        // A url-based check made after every load, overriding the result of applyMoreVisibility.
        if (url != null && url.contains(CommonWebPageFragment.DISABLE_MORE_PARAM)) {
            moreLayout.setVisibility(View.INVISIBLE);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleFromWebView() {
        if (webView != null) {
            String webViewTitle = webView.getTitle();
            if (!TextUtils.isEmpty(webViewTitle)) {
                // With setTitleOnce, the first non-empty title is kept. titleSet is never reset in
                // this class, so later pages do not change the title.
                if (this.setTitleOnce) {
                    if (!this.titleSet) {
                        titleTxt.setText(webViewTitle);
                        this.titleSet = true;
                    }
                } else {
                    titleTxt.setText(webViewTitle);
                }
            }
        }
    }

    @Override
    public boolean isProgessBarHide() {
        return hideProgressBar;
    }



    private void fetchShareInfo(BizIgnoreResultListener listener) {
        // The script reports through local_obj; the listener runs from the evaluateJavascript
        // result callback.
        webView.post(() -> {
            String js = buildShareInfoScript();
            webView.evaluateJavascript("javascript:" + js, (value) -> onShareInfoReceived(listener, value));
        });
    }

    @Override
    @OnClick({R.id.li_close, com.yunbiaoju.online.R.id.toolbar_back, R.id.li_more})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.li_more:
                showCommonShareDialog();
                break;
            case R.id.li_close:
                break;
            default:
                // The toolbar back button is handled by the parent class.
                super.onClicks(view);

        }
    }



    private void showCommonShareDialog() {
        ZenmeToCommonShareDialog.ShareDataBean shareDataBean = new ZenmeToCommonShareDialog.ShareDataBean();
        // Option 1 (notice board) is offered only to users allowed to add company notices. The
        // numbers are the option codes handled in handleShareOption.
        if (UserService.getInstance().getCurrentUser().isCompanyNoticeAddEnable()) {
            shareDataBean.orders = new Integer[]{0, 1, 2, 3, 7, 8, 4, 6};
        } else {
            shareDataBean.orders = new Integer[]{0, 2, 3, 7, 8, 4, 6};
        }
        try {
            new ZenmeToCommonShareDialog.Builder()
                    .addEmptyShareType(shareDataBean) // 空的分享类型
                    .setShareNoticeBoardType(4)
                    .setItemClickListener(this::handleShareOption)
                    .build()
                    .show(getFragmentManager(), "");
        } catch (Exception e) {

        }
    }

    private void handleShareOption(int option) {
        // Options 0, 1 and 7 refresh the share fields through fetchShareInfo first. Options 2 and
        // 3 share to WeChat with 0 or 1, after checking that WeChat is installed. Option 4 copies
        // the url, 8 reloads and 6 opens the browser.
        switch (option) {
            case 0:
                fetchShareInfo(() -> shareToContact());
                break;
            case 2:
                if (isWeChatIsAvailable(getActivity())) {
                    shareToWeChat(0);
                } else {
                    displayToast(R.string.wechat_notinstall);
                }
                break;
            case 1:
                // The activity is checked first because the notice-board share starts an activity
                // from it.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) break;
                fetchShareInfo(() -> shareToNoticeBoard());
                break;

            case 4:
                CommonUtils.copy(Utils.getApp(), webView.getUrl());
                displayToast("复制链接成功");
                break;
            case 8:
                webView.reload();
                break;
            case 7:
                fetchShareInfo(() -> shareByEmail());
                break;
            case 6:
                openCurrentPageInBrowser();
                break;
            case 3:
                if (isWeChatIsAvailable(getActivity())) {
                    shareToWeChat(1);
                } else {
                    displayToast(R.string.wechat_notinstall);
                }
                break;
            default:
                break;
        }
    }


    private void shareToNoticeBoard() {
        // 手机分享直接是网页分享
        NoticeBoardPublishActivity.startCommonShare(getActivity(), shareImageUrl, getShareUrl(true), shareTitle, 4);
    }


    private void shareByEmail() {
        // The body is HTML joined with <br/>. Null title or description fields appear as the text
        // "null" through string concatenation.
        String content = "标题：" + shareTitle + "<br/>内容：" + shareDescription + "<br/>" + getShareUrl(true);
        XHMailBizUtils.shareEmail(getActivity(), ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), content);
    }

    @Override
    protected String getForwardSource() {
        return shareImageUrl;
    }

    @Override
    protected String getShareUrl(boolean fromMail) {
        // The fromMail flag is ignored; the current WebView url is always returned.
        return webView.getUrl();
    }

    @Override
    protected String getDescription() {
        // Never returns null: a blank description becomes an empty string.
        return StringUtils.isNotBlank(shareDescription) ? shareDescription : "";
    }

    @Override
    protected String getShareTitle() {
        return shareTitle;
    }

    @Override
    protected String getImagePath() {
        return shareImagePath;
    }

    /**
     * Each entry becomes window.localStorage.key='value'; with the key and value inserted as they
     * are. For example, {uid:"7"} gives window.localStorage.uid='7'; and a null value becomes ''.
     */
    private String buildLocalStorageScript(Map<String, String> headerMap) {
        StringBuilder local = new StringBuilder();
        if (headerMap != null) {
            Set<String> headerKeys = headerMap.keySet();
            for (String key : headerKeys) {
                String value = headerMap.get(key);
                local.append("window.localStorage.");
                local.append(key);
                local.append("=\'");
                if (value == null) value = "";
                local.append(value);
                local.append("\';");
            }
        }
        return local.toString();
    }

    private static ValueCallback<String> onBooleanResult() {
        return (value) -> {
        };
    }

    private static ValueCallback<String> onCallbackResult() {
        return (value) -> {
        };
    }

    private static ValueCallback<String> ignoreResult() {
        return (value) -> {
        };
    }

    /**
     * Only logs the script's value; the listener runs whatever the value is.
     */
    private static void onShareInfoReceived(BizIgnoreResultListener listener, String value) {
        LogUtils.v("webshare", "common web  onReceiveValue: " + value);
        listener.callback();
    }


    /**
     * Reports document.title, the content of the meta element named description (or '' when
     * absent), and the src of the first img element (or ''), each through a local_obj call.
     */
    private String buildShareInfoScript() {
        String script = "";
        //title
        script += "window.local_obj.getPageTitle(document.title);";
        //share information
        script += "var    meta=document.getElementsByTagName(\'meta\');" +
                "if (meta==\'\'||meta==null||meta==undefined){" +
                "window.local_obj.getShareDescription(\'\');}else {" +
                "var   description=meta[\'description\'];" +
                "if (description==\'\'||description==null||description==undefined){" +
                "window.local_obj.getShareDescription(\'\');" +
                "}else {" +
                "window.local_obj.getShareDescription(description.content);" +
                "}" +
                "}";
        //share image
        script += "var   img=document.getElementsByTagName(\'img\');" +
                "if (img==\'\'||img==null||img==undefined){" +
                "window.local_obj.getShareImg(\'\');" +
                "}else {" +
                "var   src=img[0].src;" +
                "if (src==\'\'||src==null||src==undefined){" +
                "window.local_obj.getShareImg(\'\');" +
                "}else {" +
                "window.local_obj.getShareImg(src);" +
                "}" +
                "}";
        return script;
    }

    private void downloadShareImage(String url) {
        // Runs asynchronously; shareImagePath is set only on success, so a share started before
        // completion uses the previous path.
        OneSpaceService.getInstance().downloadImg(url, new OneSpaceService.ImageDownLoadListener() {
            @Override
            public void onComplete(String path) {
                LogUtils.v("webshare", "download: suc" + path);
                shareImagePath = path;
            }

            @Override
            public void onFail(String error) {
                LogUtils.v("webshare", "download: fail" + error);
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_common_system_web;
    }

    @Override
    protected Boolean isUrlLoadingBlocked() {
        boolean isExternal = false;
        if (getArguments()!=null) {
            isExternal = getArguments().getBoolean("is_external", false) ;
        }
        return isExternal;
    }

    /**
     * 网页和js交互
     */
    public class InJavascriptInterface {
        private static final String logTag = "webshare";

        @JavascriptInterface
        @Keep
        public void getPageTitle(String title) {
            shareTitle = title;
            LogUtils.v(logTag, "getPageTitle: " + shareTitle);
        }

        @JavascriptInterface
        @Keep
        public void getShareDescription(String description) {
            shareDescription = description;
            LogUtils.v(logTag, "getShareDescription: " + shareDescription);
        }

        @JavascriptInterface
        @Keep
        public void getShareImg(String url) {
            shareImageUrl = url;
            LogUtils.v(logTag, "getShareImg: " + shareImageUrl);
            // Every reported url starts a download, including an empty one.
            downloadShareImage(url);
        }


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any download the bridge object still has running.
        jsObjectInjector.cancelInProgressDownload();

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).navigationBarColorInt(getThemeColor(), 0.5f).statusBarColorInt(getThemeColor()).init();
        // Applied after ImmersionBar, so the skin's title bar color replaces the theme status bar
        // color.
        applyStatusBarColor(SkinService.getSkinEntity().getTitleBarColor());
    }

    private void applyStatusBarColor(String value) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            @ColorInt int webViewColor = CommonUtils.parseColor(value);
            // setStatusBarColor exists only from API 21. The toolbar is looked up by the library's
            // id in the activity and given the same color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getActivity().getWindow().setStatusBarColor(webViewColor);
            }
            View toolbar = getActivity().findViewById(com.lc.library.R.id.toolbar);
            ((Toolbar)toolbar).setBackground(new ColorDrawable(webViewColor));
        } else {
            return;
        }
    }

    /**
     * Returns false when the current url equals the history entry at backStepIndex, or is that url
     * followed by "?" or "&". For example, a stored U and a current U + "?t=1" gives false.
     * Otherwise, or when the url or the history list is null, it returns WebView's own answer.
     */
    public boolean canGoBack() {
        String currentUrl = webView.getUrl();
        Logger.t(TAG).d("current page url=" + currentUrl);
        WebBackForwardList backForwardList = webView.copyBackForwardList();
        if (currentUrl == null || backForwardList == null) {
            return webView.canGoBack();
        }
        int size = backForwardList.getSize();
        for (int i = 0; i < size; i++) {
            WebHistoryItem item = backForwardList.getItemAtIndex(i);
            Logger.t(TAG).d("page["+i+"].url="+item.getUrl());
        }
        Logger.t(TAG).d("currentIndex="+backForwardList.getCurrentIndex());
        // The size check makes sure backStepIndex is a valid history index; a null item url never
        // matches the current url.
        if (size >= backStepIndex + 1) {
            WebHistoryItem backStepItem = backForwardList.getItemAtIndex(backStepIndex);
            String backStepUrl = null;
            if (backStepItem != null) {
                backStepUrl = backStepItem.getUrl();
            }
            if (currentUrl.equals(backStepUrl)
                    || currentUrl.startsWith(backStepUrl + "?")
                    || currentUrl.startsWith(backStepUrl + "&")) {
                return false;
            }
        }
        return webView.canGoBack();
    }

    public void goBack() {
        if (!navigatingBack) navigatingBack = true;
        // 取消待处理的返回消息
        timeoutHandler.removeMessages(2);
        webView.goBack();
    }


}
