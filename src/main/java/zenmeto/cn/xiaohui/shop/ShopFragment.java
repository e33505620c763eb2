/*
 * Hosts a shop web page in a WebView, builds its start address from link parameters fetched from
 * the server, and bridges the page to native back navigation, title, file upload and sharing to
 * WeChat or mail. onCreateView inflates the layout and calls initWebView, which configures the
 * WebView, installs both clients and the "powerbabe" bridge, and arms a 15-second load timeout.
 * loadLinkParams then fetches the parameters asynchronously, and applyLinkParams appends them to
 * the store link and loads it. The two clients share the state fields errorCode, pageLoaded,
 * loadSucceeded, pageStep and progress, and keep rescheduling MSG_LOAD_TIMEOUT and MSG_BLANK_CHECK
 * on timeoutHandler. Seven blank results in a row count as a timeout, and displayWebErrorInfo
 * swaps the WebView for a retry panel.
 */
package zenmeto.cn.xiaohui.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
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
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.javascript.RefreshWebView;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.TemplateStore;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.utils.XHMailBizUtils;

public class ShopFragment extends AbstractMainActivityFragment {
    /**
     * Hook read by shouldOverrideUrlLoading. While it returns false, that method handles every
     * navigation itself. An override that returns true hands navigation back to the WebView's
     * default loading.
     */
    protected Boolean isUrlHandlingDisabled(){
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view already inflated while its WebView is alive. onDestroyView destroys the
        // WebView, so a view requested after that is built anew.
        if (rootView!=null && webView!=null) return rootView;
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container.
        rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        // The WebView id comes from a different R class than the rest of the layout. initWebView
        // looks the view up again from rootView, so both lookups must name the same id.
        webView = (WebView) rootView.findViewById(com.yunbiaoju.online.R.id.webview);
        backButton = rootView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleView = rootView.findViewById(R.id.title);
        // When the current template has no store, the default title is never set and no link
        // parameters are requested, so the WebView stays empty.
        TemplateService templateService = TemplateService.getInstance();
        TemplateStore templateStore = templateService.getCurrentTemplate().getTemplateStore();
        FragmentActivity activity= getActivity();
        LogUtils.v(LOG_TAG,"onActivityCreated:"+activity);
        if (activity instanceof AppCompatActivity){
            //需要设置toolbar,fragment的menu才能显示
            ((AppCompatActivity)activity).setSupportActionBar((Toolbar) rootView.findViewById(com.lc.library.R.id.toolbar));
            setHasOptionsMenu(true);
        }
        // Must run before loadLinkParams. The success path adds a JavaScript interface to webView
        // and loads a URL into it, so the view and its clients have to exist by then.
        initWebView();
        if (templateStore != null) {
            // An empty store title falls back to the shop string resource. Otherwise the server's
            // title is shown until the page replaces it through the setTitle bridge.
            if (TextUtils.isEmpty(templateStore.getTitle())) {
                titleView.setText(R.string.title_name_shop);
            } else {
                titleView.setText(templateStore.getTitle());
            }
            loadLinkParams(templateService, templateStore);
        }
        reloadPrimaryColor(rootView);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.t(LOG_TAG).i("onHiddenChanged:"+hidden);
        // Refreshes the shop each time the tab is shown again. This happens only if the last load
        // succeeded, the WebView still exists and the device is online. A failed page is left to
        // the retry button of the error panel instead.
        if (loadSucceeded && !hidden && webView!=null && NetworkUtils.isConnected()){
            CommonWebViewUtil.clearCache(webView);
            reloadFirstPageUrl(webView);
        }
    }

    private void loadLinkParams(TemplateService templateService, final TemplateStore templateStore){
        // Asynchronous request. The success lambda receives the parsed response and applies it to
        // this store. The error lambda only logs, so linkParamsLoaded stays false and the next
        // visible hint asks again.
        templateService.getLinkParam((s)-> applyLinkParams(templateStore,s),(c,m)->onLinkParamsLoadError(c,m));
    }

    /**
     * Builds the shop URL from every response key except the status keys "code" and "message". For
     * example, {code:0, message:"ok", uid:"42", t:"x"} yields the pairs "uid=42" and "t=x". They
     * are joined with "&" and appended to the store link, in the order keys() returns them.
     */
    private void applyLinkParams(TemplateStore templateStore, JsonRestResponse paramsResp) {
        Iterator<String> it = paramsResp.keys();
        List<String> params = new LinkedList<>();
        String key;
        while (it.hasNext()){
            key = it.next();
            // Values are read with optString, so a non-string value is turned into its string
            // form.
            if (!"code".equals(key) && !"message".equals(key)) {
                params.add(key + '=' + paramsResp.optString(key));
            }
        }
        try {
            String paramString = StringUtils.append("&", params.toArray(new String[]{}));
            // A store link that is not a valid URI throws URISyntaxException here. The catch below
            // then shows a toast and leaves linkParamsLoaded false.
            String url = StringUtils.appendUri(templateStore.getStoreLink(), paramString);
            // No extra headers are sent. The same null map goes to the refresh bridge and to
            // setFirstPageUrl, so later reloads of the first page also carry no extra headers.
            Map<String, String> paramHeaderHs = null;
            // A WebView exposes an interface added with addJavascriptInterface only from the next
            // page load on. The loadUrl call right after this makes "refreshWebView" visible to
            // the shop page.
            webView.addJavascriptInterface(new RefreshWebView(webView,url,paramHeaderHs),"refreshWebView");
            setFirstPageUrl(url, paramHeaderHs);
            Logger.t(LOG_TAG).d("WebView:" + "paramUrl=" + url + " paramHeaderHs=" + paramHeaderHs);
            webView.loadUrl(url);
            // Set only after a load has been started. setUserVisibleHint then stops requesting the
            // parameters again.
            linkParamsLoaded = true;
        } catch (URISyntaxException e) {
            Log.e(LOG_TAG,e.getMessage(),e);
            displayToast(getString(R.string.shop_invalid_url));
        }

    }

    /**
     * The error callback only logs the code and message. The user sees no message, and the fetch
     * is repeated on the next visible hint.
     */
    private static void onLinkParamsLoadError(int code, String msg) {
        Log.e(LOG_TAG, "code:" + code + " msg:" + msg);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Forces a visible hint before the activity-created step, so the link-parameter path in
        // setUserVisibleHint runs even when no pager ever sets the hint.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.t("ShopDebug").i("menu select : " + item.getItemId());
        switch (item.getItemId()) {
            case MENU_ITEM_ID1:{
                // Opens the purchase screen through the ARouter path. The web page is not
                // involved.
                ARouter.getInstance().build("/shop/PurchaseActivity").navigation();
                break;
            }
            case MENU_ITEM_ID2:{
                // Asks the loaded page to show its order list through its own powerdude object.
                // The value returned by the script is only logged.
                webView.evaluateJavascript("javascript:powerdude.orderList()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.i("return : " + value);
                    }
                });
                break;
            }
            case MENU_ITEM_ID3:{
                webView.evaluateJavascript("javascript:powerdude.search()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.i("return : " + value);
                    }
                });
                break;
            }
        }

        // Returns true for every item, including ids this switch does not handle, so the selection
        // is always consumed here.
        return true;
    }

    /**
     * Ids 1, 2 and 3 are given to the submenu items in onCreateOptionsMenu and matched in
     * onOptionsItemSelected, so both places must use these same constants.
     */
    private static final int MENU_ITEM_ID1 = 1;
    private static final int MENU_ITEM_ID2 = MENU_ITEM_ID1 + 1;
    private static final int MENU_ITEM_ID3 = MENU_ITEM_ID2 + 1;
    private static final String LOG_TAG = "ShopFragment";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu must have a first item that has a submenu. getItem(0) and getSubMenu()
        // are used without checks, and the three shop entries are added under that submenu.
        inflater.inflate(R.menu.empty_menu, menu);
        MenuItem item = menu.getItem(0);
        SubMenu subMenu = item.getSubMenu();
        // The fourth argument sets the order, so the entries appear as shop, order and search.
        subMenu.add(Menu.NONE, MENU_ITEM_ID1, 1, getString(R.string.shop_menu_shop)).setIcon(R.drawable.orderlist);

        subMenu.add(Menu.NONE, MENU_ITEM_ID2, 2, getString(R.string.shop_menu_order)).setIcon(R.drawable.shoplist);

        subMenu.add(Menu.NONE, MENU_ITEM_ID3, 3, getString(R.string.shop_menu_search)).setIcon(R.drawable.search);
    }

    /**
     * 弹出分享到微信好友或朋友圈的窗口
     */
    @Deprecated
    private void showSharePopup(String title, String description, String imageUrl, final String webpageUrl) {
        // Builds a full-width sheet anchored to the bottom of rootView. Tapping the li_null area
        // closes it, and the two targets share the page to a WeChat chat or to Moments. Because it
        // is focusable, the popup takes key events, so the back key closes it instead of reaching
        // the activity.
        PopupWindow pop = new PopupWindow();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with a null parent because the PopupWindow supplies its own container once the
        // view is set as its content.
        View popView = inflater.inflate(R.layout.wiget_shareoutapp_pop, null, false);
        pop.setContentView(popView);
        // 设置点击范围
        pop.setOutsideTouchable(true);
        // 设置动画
        pop.setAnimationStyle(R.style.AnimBottom);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        popView.findViewById(R.id.li_null).setOnClickListener((View v)-> dismissPopup(pop,v));

        View tvWx = popView.findViewById(R.id.tv_wx);
        tvWx.setOnClickListener((View v)-> onWeChatClicked(title, description, imageUrl,webpageUrl,pop,v));

        View tvFriendZone = popView.findViewById(R.id.tv_friendzone);
        tvFriendZone.setOnClickListener((View v)-> onMomentsClicked(title, description, imageUrl,webpageUrl,pop,v));

        // rootView is only used to obtain a window token. Gravity.BOTTOM with zero offsets places
        // the sheet flush with the bottom edge.
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

    }

    private static void dismissPopup(PopupWindow pop, View v) {
        if(pop.isShowing()){
            pop.dismiss();
        }
    }

    /**
     * Checks that WeChat is installed, then sends on a worker thread because sendWebpageToWeChat
     * may download the thumbnail over the network. Android does not allow that on the main thread.
     * The popup is closed whether or not WeChat was found.
     */
    private void onWeChatClicked(String title, String description, String imageUrl,final String webpageUrl, PopupWindow pop, View v) {
        if (AbstractCommonWebActivity.isWeChatIsAvailable(getContext())) {
            HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToSession(title, description, imageUrl,webpageUrl));
        } else {
            displayToast(getString(R.string.wechat_notinstall));
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    private void shareToSession(String title, String description, String imageUrl,final String webpageUrl) {
        sendWebpageToWeChat(SendMessageToWX.Req.WXSceneSession,title,description,imageUrl,webpageUrl );
    }

    /**
     * Same flow as onWeChatClicked, but the message goes to the Moments timeline instead of a chat
     * session.
     */
    private void onMomentsClicked(String title, String description, String imageUrl,final String webpageUrl,PopupWindow pop, View v) {
        if (AbstractCommonWebActivity.isWeChatIsAvailable(getContext())) {
            HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToMoments(title, description, imageUrl,webpageUrl));
        } else {
            displayToast(getString(R.string.wechat_notinstall));
        }
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    private void shareToMoments(String title, String description, String imageUrl,final String webpageUrl) {
        sendWebpageToWeChat(SendMessageToWX.Req.WXSceneTimeline, title,description,imageUrl,webpageUrl);
    }

    /**
     * Runs on a worker thread. It registers with WeChat, wraps webpageUrl in a webpage message
     * with title and description, and attaches a 120 by 120 thumbnail. The thumbnail is downloaded
     * from imageUrl, or taken from the share_wechat_null drawable if the URL is blank, the
     * download fails or the bytes do not decode. The request is then handed to the WeChat SDK.
     */
    private void sendWebpageToWeChat(int requestScene,String title, String description, String imageUrl,final String webpageUrl) {
        Context context = getContext();
        // Returns without sending when the fragment is no longer attached to a context, for
        // example after the user left the screen during the download.
        if (context == null) {
            return;
        }
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumbBmp = null;
        if (!StringUtils.isBlank(imageUrl)){
            try {
                // try-with-resources closes the network stream even when decoding fails. Only
                // IOException is caught, and decodeStream returns null for data it cannot decode,
                // so both cases reach the fallback below.
                try (InputStream in = new URL(imageUrl).openStream()) {
                    thumbBmp = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (thumbBmp == null) {
            thumbBmp = BitmapFactory
                    .decodeResource(getResources(),
                            R.drawable.share_wechat_null);
        }

        // The thumbnail is scaled to a fixed 120 by 120 with filtering, whatever the source's
        // aspect ratio.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumbBmp, 120, 120, true);
        thumbBmp.recycle();
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id that tells one share
        // request apart from another.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any scene other than WXSceneSession is sent as a timeline post, so callers can only
        // choose between these two scenes.
        req.scene = requestScene == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        LogUtils.v("ShareDebug", "shareToOtherApp: ok" + title + ":" + description + ":" + webpageUrl);
        iwxapi.sendReq(req);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Configures the WebView for the shop page. Settings are applied first, then the two
        // clients and the "powerbabe" bridge are installed. After that the load timeout is armed,
        // or the error panel is shown at once when offline. Finally the connectivity receiver is
        // registered and cookies are cleared.
        webView = (WebView) rootView.findViewById(com.yunbiaoju.online.R.id.webview);
        // timeoutHandler receives the MSG_LOAD_TIMEOUT and MSG_BLANK_CHECK messages that the
        // clients and checkBlankPage keep posting and cancelling.
        timeoutHandler = new WebTimeoutHandler(this.getActivity(),webView);
        progressBar = (ProgressBar) rootView.findViewById(com.yunbiaoju.online.R.id.progressBar);
        WebSettings settings = webView.getSettings();
        // JavaScript is required for the page's own powerdude object and for the native bridges
        // registered below.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Together with overview mode, the wide viewport lets a desktop-width page start zoomed
        // out to fit the screen width. Pinch zoom still works, and the on-screen zoom buttons are
        // hidden.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Every resource is fetched from the network and never served from the HTTP cache, even
        // though the app cache is switched on above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Turns off file access for the WebView.
        settings.setAllowFileAccess(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // The bridge is created once per WebView. JavaScript reaches it as window.powerbabe, and
        // the back script in getBackScript calls its webviewBack method.
        ShopCommentJsobject jsobject = new ShopCommentJsobject(webView);
        webView.addJavascriptInterface(jsobject, "powerbabe");
        // When offline, no timeout is armed. A toast is shown only while an activity is attached,
        // and the retry panel appears straight away.
        if (!NetworkUtils.isConnected()) {
            if (getActivity() != null) {
                ToastUtils.showShort(R.string.network_disconnect);
            }
            displayWebErrorInfo();
        } else {
            // Any pending timeout is removed before a new one is posted, so at most one
            // MSG_LOAD_TIMEOUT is pending. It fires 15 seconds after this point unless page
            // activity pushes it back.
            this.timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
            this.timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 15 * 1000);
        }

        // Listens for connectivity changes. Registration is skipped while the activity is
        // finishing or destroyed, and onDestroyView tolerates a receiver that was never
        // registered.
        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        //添加广播的action,当网络连接方式发生变化时,作出相应的提示
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册网络连接变化的广播
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().registerReceiver(netWorkStateReceiver, filter);
        }
        // The bar starts at 10 so progress is visible before the first onProgressChanged call.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(10);
        // Cookies are wiped on every WebView setup, so the shop session always starts without
        // stored cookies.
        clearCookies();
    }


    /**
     * Tears the WebView down in a set order. The cache is cleared only if the page never loaded.
     * The view then shows a blank document and its history is cleared. Next it is detached from
     * its parent, stopped and destroyed. Finally it is set to null, so onCreateView builds a new
     * view next time.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            //重新加载空白页以释放掉内存
            if (!loadSucceeded) {
                CommonWebViewUtil.clearCache(webView);
            }
            // A null base URL makes the WebView report about:blank. Both page callbacks ignore
            // that URL, so this blank page changes none of the tracked load state.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.stopLoading();
            webView.destroy();
            // A null webView tells onCreateView that the cached rootView cannot be reused.
            webView = null;
        }
        if (netWorkStateReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens when initWebView skipped registration for a finishing
            // activity.
            try {getActivity().unregisterReceiver(netWorkStateReceiver);} catch (IllegalArgumentException ignored) {}
            netWorkStateReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Opens the system content picker for a page's file input. Exactly one of the two callbacks is
     * non-null: the single-Uri one comes from the legacy openFileChooser path, the Uri array one
     * from onShowFileChooser. The chosen files are delivered to it in onActivityResult.
     */
    @SuppressLint("NewApi")
    protected void launchFileChooser(ValueCallback<Uri> uploadMsg,ValueCallback<Uri[]> filePathCallback,boolean multiSelect,String[] acceptTypes) {
        // A callback still waiting from an earlier request is answered with null first. A WebView
        // stops offering file chooser requests while a previous callback was never invoked.
        if (this.filePathCallback !=null){
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = uploadMsg;

        if (this.filePathCallbacks !=null){
            this.filePathCallbacks.onReceiveValue(null);
        }
        this.filePathCallbacks = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection can only be requested from API 18 on. Older devices get a single-file
        // picker even when the page asked for several files.
        if (multiSelect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        LogUtils.v("ShopDebug", "accept type: " + (acceptTypes == null || acceptTypes.length == 0 ? "null" : acceptTypes[0]));
        if (acceptTypes != null && acceptTypes.length > 0 && StringUtils.isNotBlank(acceptTypes[0])){
            i.setType(acceptTypes[0]);
        }else{
            i.setType("image/*");
        }

        // The chooser title comes from WebViewUtil. The result comes back through onActivityResult
        // with request code 292.
        startActivityForResult(Intent.createChooser(i, WebViewUtil.getFileUploadPromptLabel()), 292);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On success, the legacy single-Uri callback takes precedence. Otherwise the array
        // callback gets either the one data URI or every clip-data URI for a multiple pick.
        // Whichever callback answered is cleared so it is never invoked twice.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null){
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(intent.getData());
                    filePathCallback = null;
                }else if (filePathCallbacks != null){
                    Uri[] dataUris = null;
                    try {
                        // A single pick arrives as the intent's data string. A multiple pick
                        // leaves it null and lists the files in the clip data instead.
                        if (intent.getDataString() != null) {
                            dataUris = new Uri[] { Uri.parse(intent.getDataString()) };
                        }
                        else {
                            // getClipData exists from API 16. Below that, or without clip data,
                            // the page receives null, which means nothing was selected.
                            if (Build.VERSION.SDK_INT >= 16) {
                                if (intent.getClipData() != null) {
                                    final int numSelectedFiles = intent.getClipData().getItemCount();

                                    dataUris = new Uri[numSelectedFiles];

                                    for (int i = 0; i < numSelectedFiles; i++) {
                                        dataUris[i] = intent.getClipData().getItemAt(i).getUri();
                                    }
                                }
                                else {
                                    dataUris = null;
                                }
                            }
                            else {
                                dataUris = null;
                            }
                        }
                    }
                    catch (Exception ignored) {
                    }
                    // An exception while reading the result is swallowed. The callback then
                    // receives whatever array was built so far, possibly null.
                    filePathCallbacks.onReceiveValue(dataUris);
                    filePathCallbacks = null;
                }

            }
        } else {
            // A cancelled or failed pick answers the pending callback with null, so the page's
            // file input is released and can be used again.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }else if (filePathCallbacks != null){
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    /**
     * Uses the WebView's context, so it may only be called while webView is non-null, that is,
     * between initWebView and onDestroyView.
     */
    public void clearCookies() {
        WebViewUtil.clearCookies(webView.getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once a shop URL has been loaded, later visibility changes never fetch the link
        // parameters again.
        if (linkParamsLoaded) return;
        // Each visible hint before a successful load starts a new parameter request. Such a hint
        // comes from onActivityCreated, or from a pager after a failed fetch.
        if (isVisibleToUser) {
            TemplateService templateService = TemplateService.getInstance();
            final TemplateStore templateStore = templateService.getCurrentTemplate().getTemplateStore();
            if (templateStore != null) {
                loadLinkParams(templateService, templateStore);
            }
        }
    }

    private void logCanGoBack() {
        Logger.t("ShopDebug").i("can back: " + canGoBack());
        canGoBack();
    }

    /**
     * 如果页面有加载预期页面,则canGoBack的界面需要减去预加载页面
     */
    public boolean canGoBack() {
        // Decides whether back should stay inside the page history. pageStep is the history index
        // of the page the shop's first URL redirected to. When the current page is that landing
        // page, going back would only revisit redirect steps, so the answer is false.
        String currentUrl = webView.getUrl();
        Logger.t(LOG_TAG).d("current page url="+currentUrl);
        WebBackForwardList wbfl = webView.copyBackForwardList();
        // Without a current URL or a history list, the plain WebView answer is used.
        if (currentUrl==null || wbfl==null){
            return webView.canGoBack();
        }
        int listSize = wbfl.getSize();
        for (int i = 0; i < listSize; i++) {
            WebHistoryItem item = wbfl.getItemAtIndex(i);
            Logger.t(LOG_TAG).d("page["+i+"].url="+item.getUrl());
        }
        Logger.t(LOG_TAG).d("currentIndex="+wbfl.getCurrentIndex());
        // Example: the first page A redirects to B, so pageStep is 1 and the history is [A, B].
        // The size 2 is at least 2, item 1 is B, and a current URL of B, B?x=1 or B&y=2 all return
        // false.
        if (listSize>=pageStep+1){
            WebHistoryItem stepItem = wbfl.getItemAtIndex(pageStep);
            String stepUrl = stepItem==null?null:stepItem.getUrl();
           if (currentUrl.equals(stepUrl) || currentUrl.startsWith(stepUrl+"?") || currentUrl.startsWith(stepUrl+"&")){
               return false;
           }
        }
        return webView.canGoBack();
    }

    /**
     * The first back press sets blankScreenChecked, and from then on onPageFinished stops counting
     * redirects into pageStep.
     */
    public void goBack(){
        if (!blankScreenChecked){
            blankScreenChecked = true;
        }
        // A blank check scheduled for the page being left is cancelled, so it does not judge the
        // page that comes back.
        timeoutHandler.removeMessages(MSG_BLANK_CHECK);
        webView.goBack();
    }

    private String getBackScript() {
        return "javascript:" + "if (window.powerdude != null || window.powerdude != undefined) { " +
                " window.powerdude.back();} else { window.powerbabe.webviewBack()}";
    }

    private boolean isSalableVersionEnabled() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

    //华为机型加载停在80时提示重启应用，否则提示刷新
    @Override
    public void displayWebErrorInfo() {
        // If the panel is already showing, repeated timeouts return early, so its texts and retry
        // listener are set up only once per failure.
        super.displayWebErrorInfo();
        LinearLayout errorInfo = rootView.findViewById(R.id.errorInfo);
        if (errorInfo.getVisibility() == View.VISIBLE) {
            return;
        }else{
            errorInfo.setVisibility(View.VISIBLE);
        }
        TextView retryBtn = errorInfo.findViewById(R.id.refreshBtn);
        TextView view_info_title = errorInfo.findViewById(R.id.errorTip);
        TextView view_info_title2 = errorInfo.findViewById(R.id.errorTip2);
        boolean isRestartPage = false;
        // progress holds the last value from onProgressChanged. A load stuck at exactly 80 on a
        // Huawei device offers an app restart instead of a refresh.
        if(progress == 80 && AutoRunPermissionUtil.isHuawei()){
            retryBtn.setText(R.string.web_restart_button);
            view_info_title.setText(R.string.web_restart_info);
            view_info_title2.setText(R.string.web_restart_info2);
            isRestartPage = true;
        }else{
            retryBtn.setText(R.string.web_refresh_button);
            view_info_title.setText(R.string.web_disopen);
            view_info_title2.setText(R.string.web_retry_refresh);
            isRestartPage = false;
        }
        // Copied into an effectively final variable because the listener lambda cannot capture the
        // reassigned local.
        boolean finalIsRestartPage = isRestartPage;
        retryBtn.setOnClickListener((View v)-> onRetryClicked(finalIsRestartPage,errorInfo,v));
        // Stops the failed load and hides the WebView so only the panel remains visible.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
    }

    /**
     * A restart page relaunches the whole app. A refresh while still offline only shows a toast
     * and leaves the panel in place. Otherwise every load counter and flag is reset to its
     * pre-load value, the WebView is shown, the cache cleared, the page reloaded and a new
     * 15-second timeout armed.
     */
    private void onRetryClicked(boolean restartPage,LinearLayout errorInfo, View v) {
        if (restartPage){
            AppUtils.relaunchApp();
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_disconnect);
            return;
        }
        // -1 is the same value onPageStarted sets first, so resource counting in
        // shouldInterceptRequest stays off until the next load actually starts.
        errorCode = -1;
        progress = 0;
        pendingCount = 0;
        loadSucceeded = false;
        loadFailed = false;
        pageLoaded = false;
        progressBar.setProgress(10);
        webView.setVisibility(View.VISIBLE);
        errorInfo.setVisibility(View.GONE);
        CommonWebViewUtil.clearCache(webView);
        // Reloads the recorded first page when there is one, so a retry returns to the shop entry.
        // Otherwise the current page is reloaded.
        if (firstPageUrl != null) {
            reloadFirstPageUrl(webView);
        } else {
            webView.reload();
        }
        timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT,15 * 1000);
    }

    @Override
    public void checkBlankScreen() {
        super.checkBlankScreen();
        // The blank test runs on the calculation pool instead of the thread that called
        // checkBlankScreen.
        ThreadPoolUtils.executeOnCalculation(() -> checkBlankPage());
    }

    /**
     * 检测空白屏幕,连续多次为空白时按加载超时处理
     */
    private void checkBlankPage(){
        // pendingCount counts the consecutive blank results. While the page is blank the check is
        // repeated every 2 seconds. The seventh blank result in a row resets the count and fires
        // the load timeout at once. A page that is not blank resets the count to zero.
        boolean blankPage = CommonUtils.isBlankScreen(webView);
        Logger.t(LOG_TAG).d("web is blank page:"+blankPage);
        pendingCount++;
        if (blankPage ){
            // Example: checks 1 to 6 are blank and each schedules another check. Check 7 is blank
            // as well and raises MSG_LOAD_TIMEOUT, about 12 seconds after the first check.
            if (pendingCount<7){
                timeoutHandler.removeMessages(MSG_BLANK_CHECK);
                timeoutHandler.sendEmptyMessageDelayed(MSG_BLANK_CHECK,2*1000);
            }else{
                pendingCount =0;
                timeoutHandler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
            }
        }else{
            pendingCount = 0;
        }
    }
    public class ShopCommentJsobject {
        /**
         * The WebView this bridge was registered on, captured at construction time and used by
         * webviewBack.
         */
        private final WebView webView;

        public ShopCommentJsobject(WebView webview) {
            webView = webview;
        }

        @JavascriptInterface
        @Keep
        public void webviewBack() {
            // Steps back in the WebView history directly, without the landing-page test that the
            // fragment's canGoBack applies.
            if (webView != null) {
                HandlerThreadUtils.runOnUIThread(() -> webView.goBack());
            }
        }

        @JavascriptInterface
        @Keep
        public void showback(boolean canback) {
            // INVISIBLE keeps the button's space in the toolbar layout, so the title does not
            // shift when the page toggles the button.
            HandlerThreadUtils.runOnUIThread(() -> {
                if (canback) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.INVISIBLE);
                }
            });
        }

        @JavascriptInterface
        @Keep
        public void setTitle(final String title) {
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(title);
                }
            });
        }

        /**
         * Shows the bottom sheet built by showSharePopup with the four values given by the page.
         */
        @JavascriptInterface
        @Keep
        public void share(final String title, final String description, final String imageUrl, final String webpageUrl) {
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showSharePopup(title,description,imageUrl,webpageUrl);
                }
            });
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return super.equals(obj);
        }

        /** 按JSON数据弹出分享对话框 **/
        @JavascriptInterface
        @Keep
        public void share(String jsonString) {
            // Posted to the UI thread because showing the dialog needs the fragment manager and
            // views.
            HandlerThreadUtils.runOnUIThread(()-> showShareDialog(jsonString));
        }

        /**
         * Parses the page's JSON into a share bean. Nothing happens if parsing yields null. Mail
         * entry 7 is appended to any order list the page sent, and onShareItemSelected handles it.
         * For example, orders [2, 3] become [2, 3, 7]. A bean without orders gets no mail entry.
         */
        private void showShareDialog(String jsonString){
            ZenmeToCommonShareDialog.ShareDataBean shareDataBean = GsonUtil.gsonToBean(jsonString, ZenmeToCommonShareDialog.ShareDataBean.class);
            //添加独有的分享项
            if (shareDataBean!=null){
                if (shareDataBean.orders!=null){
                    List<Integer> temp = new ArrayList<>(Arrays.asList(shareDataBean.orders));
                    temp.add(7);
                    shareDataBean.orders = temp.toArray(new Integer[]{});
                }
                try {
                    // Stored in shareDialog so onShareItemSelected can dismiss it. An exception
                    // while building or showing it is reported as a toast with the exception's
                    // message.
                    shareDialog = new ZenmeToCommonShareDialog.Builder().addShareType(shareDataBean)
                            .setShareNoticeBoardType(5)
                            .setItemClickListener((pos)-> onShareItemSelected(shareDataBean,pos))
                            .build();
                    shareDialog.show(ShopFragment.this.getParentFragmentManager(),"");
                }catch (Exception e){
                    displayToast(e.getMessage());
                }

            }
        }

        /**
         * Entry 7 builds an HTML mail body with name, price and link, separated by <br/>, and
         * sends it for the current chat server and IM user. Entries 2 and 3 share to a WeChat chat
         * or to Moments on a worker thread. Every other position only closes the dialog.
         */
        private void onShareItemSelected(ZenmeToCommonShareDialog.ShareDataBean shareDataBean,int pos) {
            if (pos== 7){
                // Going through Float.toString keeps the float's shortest decimal form. The
                // division by 1 only sets two decimals with half-up rounding: 12.5f becomes
                // "12.50" and 3.14159f becomes "3.14".
                String price = new BigDecimal(Float.toString(shareDataBean.price)).divide(new BigDecimal(Integer.toString(1)),2,BigDecimal.ROUND_HALF_UP).toString();
                String content = "商品名称："+shareDataBean.title+"<br/>价格："+price+"<br/>"+shareDataBean.url;
                Long siteName = ChatServerService.getInstance().getCurrentChatServer().getChatServerId();
                XHMailBizUtils.shareEmail(getContext(),siteName, UserService.getInstance().getCurrentUser().getImUser(),content);
            }else{
                switch (pos){
                    case 2:
                        if (AbstractCommonWebActivity.isWeChatIsAvailable(getContext())) {
                            HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToSession(shareDataBean));
                        } else {
                            displayToast(getString(R.string.wechat_notinstall));
                        }
                        break;
                    case 3:
                        if (AbstractCommonWebActivity.isWeChatIsAvailable(getContext())) {
                            HandlerThreadUtils.runOnGlobalWorkThread(() -> shareToMoments(shareDataBean));
                        } else {
                            displayToast(getString(R.string.wechat_notinstall));
                        }
                        break;
                }
            }
            // Closes the dialog whichever item was chosen. The state-loss variant does not throw
            // if the fragment state has already been saved.
            shareDialog.dismissAllowingStateLoss();
        }

        private void shareToSession(ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
            sendWebpageToWeChat(SendMessageToWX.Req.WXSceneSession,shareDataBean.title,shareDataBean.desc,shareDataBean.imgUrl,shareDataBean.url);
        }

        private void shareToMoments(ZenmeToCommonShareDialog.ShareDataBean shareDataBean) {
            sendWebpageToWeChat(SendMessageToWX.Req.WXSceneTimeline,shareDataBean.title,shareDataBean.desc,shareDataBean.imgUrl,shareDataBean.url);
        }

    }

    /**
     * Tracks page loads for the timeout and blank-screen logic, keeps navigation inside the
     * WebView or hands it to other apps, and cancels SSL errors.
     */
    private WebViewClient webViewClient = new android.webkit.WebViewClient() {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.t(LOG_TAG).i("onPageStarted:"+url);
            // Set before the about:blank check, so a blank page leaves counting of image and CSS
            // requests switched off.
            errorCode = -1;
            //当跳转到空白页时，不做处理，也不跟踪初始页
            if ("about:blank".equals(url)){
                return;
            }
            // Only the first real page of this WebView is recorded as the first page. Retries and
            // reshowing the tab reload it.
            if (firstPageUrl == null) {
                firstPageUrl = url;
            }
            currentUrl = url;
            // 0 switches on the image and CSS request count in shouldInterceptRequest for the new
            // page.
            errorCode = 0;
            loadSucceeded = false;
            pageLoaded = false;
            // Every real page start re-arms the 15-second timeout, replacing any that was pending.
            timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 15 * 1000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //当跳转到空白页时，不做处理，也不跟踪初始页
            if (!"about:blank".equals(url)){
                //记录跳转到下一个业务用户访问的页
                if (currentUrl!=null && !currentUrl.equals(url)){
                    // currentUrl was set when the page started, so a different finishing URL means
                    // the start URL redirected. Until the user first presses back, each such
                    // redirect increases pageStep. For example, A finishing as B adds 1.
                    loadSucceeded = false;
                    currentUrl = url;
                    if (!blankScreenChecked){
                        pageStep++;
                        Logger.t(LOG_TAG).i("home page direct to :"+url+"  firstPageDirectUrlCount="+pageStep);
                    }
                }
                // Called for every page that is not about:blank, whether or not a redirect
                // happened.
                onWebLoadedSuccess(view);
            }
            Logger.t(LOG_TAG).i("onPageFinished:"+url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCodeArg, String description, String failingUrl) {
            super.onReceivedError(view, errorCodeArg, description, failingUrl);
            // Logs only below API 23. Newer versions also report errors through the request-based
            // overload below, which logs them.
            if (Build.VERSION.SDK_INT>=23){
            }else{
                Logger.t(LOG_TAG).e("onReceivedError:" + errorCodeArg + " description:" + description + " failingUrl:" + failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.t(LOG_TAG).e("onReceivedError6.0+:" + error.getErrorCode() + " description:" + error.getDescription() + " url:" + request.getUrl()+" isMainFrame="+request.isForMainFrame());
            request.isForMainFrame();
        }

        // HTTP error statuses are only logged. They do not trigger the error panel.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.t(LOG_TAG).e("onReceivedHttpError:"+request.getUrl()+" "+errorResponse.getReasonPhrase());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.t(LOG_TAG).i("shouldOverrideUrlLoading:"+url);
            if (!isUrlHandlingDisabled()){
                try {
                    // http and https links stay in this WebView. Any other scheme, such as tel: or
                    // a custom app scheme, becomes a browsable VIEW intent for another app.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        view.loadUrl(url);
                        return true;
                    }
                    // Otherwise allow the OS to handle it
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector makes the system resolve the intent
                        // from its data and category alone, so a URL cannot name the target
                        // component itself.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure, such as no app handling the scheme, is swallowed. Returning
                    // true still stops the WebView from trying to load the URL itself.
                    return true;
                }
            }else{
                // Returning false lets the WebView load the URL as it normally would.
                return false;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the request with the certificate error, and the error is logged
            // afterwards.
            handler.cancel();
            Logger.t(LOG_TAG).e("onReceivedSslError:"+error.getUrl()+" ErrorCode:"+ error.getPrimaryError());
        }

        // Runs on a WebView background thread for each resource request. Image and CSS requests
        // are counted into errorCode while counting is on. Before the page is loaded, each request
        // pushes the load timeout 15 seconds further. Afterwards, a pending blank check is pushed
        // back 2 seconds so it runs only once requests go quiet.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Logger.t(LOG_TAG).i("shouldInterceptRequest:url=" + url);
            if (errorCode>-1 && CommonWebViewUtil.isImageOrCssFile(url)) {
                errorCode++;
            }
            if (!pageLoaded) {
                timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
                timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 15 * 1000);
            } else {
                //页面加载完成了，就延长自动检查白屏机制，每次有新的资就更新检查时间
                if (timeoutHandler.hasMessages(MSG_BLANK_CHECK)) {
                    timeoutHandler.removeMessages(MSG_BLANK_CHECK);
                    timeoutHandler.sendEmptyMessageDelayed(MSG_BLANK_CHECK, 2 * 1000);
                }
            }
            // The default returns no response, so the WebView fetches every resource itself.
            return super.shouldInterceptRequest(view, url);
        }
    };

    /**
     * Handles file choosers, JavaScript alerts and progress, and feeds load progress into the
     * timeout logic.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            Logger.t(LOG_TAG).d("onShowCustomView is call.");
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            Logger.t(LOG_TAG).d("onHideCustomView is call.");
        }

        // Not part of the public WebChromeClient API. Older WebView versions look these methods up
        // by name, and the one-argument form passes a null accept type.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            String[] acceptTypes = new String[]{acceptType};
            launchFileChooser(uploadMsg, null, false, acceptTypes);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
            boolean multiSelec = false;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // Multiple selection only when the page's input asked for it. Returning true tells
                // the WebView that filePathCallback will be answered in onActivityResult.
                multiSelec = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                launchFileChooser(null, filePathCallback, multiSelec, fileChooserParams.getAcceptTypes());
                return true;
            }
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the message in a native dialog and confirms at once, so the script continues
            // without waiting for the user's tap.
            DialogAlertUtil.alert(view.getContext(), R.string.app_tip,message,R.string.alert_btn_yes,null);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Returning false leaves confirm() to the WebView's default handling.
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.t(LOG_TAG).i("onConsoleMessage: " + consoleMessage.message() + " messageLevel:" + consoleMessage.messageLevel());
            String logMessage = consoleMessage.message();
            if (logMessage != null) {
                logMessage.contains(getResources().getString(R.string.network_error));
            }
            return super.onConsoleMessage(consoleMessage);
        }

        // progress keeps the last reported value, which displayWebErrorInfo checks for a load
        // stuck at 80. At 100 the bar is hidden and the load is treated as a success.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                onWebLoadedSuccess(view);
            } else {
                if (!isProgessBarHide()){
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

                // A value of 10 or below is taken as the start of a new load. Counters reset, and
                // any blank check left from the previous page is dropped.
                if (newProgress<=10)  {
                    errorCode = 0;
                    pageLoaded = false;
                    timeoutHandler.removeMessages(MSG_BLANK_CHECK);
                }
                // While the page has not loaded, each progress step pushes the 15-second timeout
                // further, so only a load that stops progressing times out.
                if (!pageLoaded) {
                    timeoutHandler.removeMessages(MSG_LOAD_TIMEOUT);
                    timeoutHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 15 * 1000);
                }
            }
            Logger.t(LOG_TAG).i("onProgressChanged: " + newProgress);
        }
    };

    /**
     * Hook read by onProgressChanged. Returning true keeps the progress bar from being shown or
     * updated during a load, though it is still hidden at 100.
     */
    public boolean isProgessBarHide() {
        return false;
    }

    /**
     * Set by showShareDialog and dismissed by onShareItemSelected.
     */
    private ZenmeToCommonShareDialog shareDialog;
    /**
     * True once a shop URL built from the link parameters has been loaded. setUserVisibleHint
     * checks it to stop further requests.
     */
    private boolean linkParamsLoaded = false;
    /**
     * Kept across onCreateView calls and returned as is while webView is still alive.
     */
    private View rootView;
    private WebView webView;
    private View backButton;
    private ProgressBar progressBar;
    /**
     * Last progress reported by the WebChromeClient, from 0 to 100. A retry resets it to 0.
     */
    private int progress;
    private TextView titleView;

    /**
     * What codes are posted to timeoutHandler: 1 marks a load that ran out of time, 2 schedules
     * the next blank-screen check.
     */
    private static final int MSG_LOAD_TIMEOUT = 1;
    private static final int MSG_BLANK_CHECK = 2;

    //5.0以前
    private ValueCallback<Uri> filePathCallback;
    //5.0以后使用如下回调
    private ValueCallback<Uri[]> filePathCallbacks;

}
