/*
 * Shows a chatlet web page in a bottom-anchored dialog and serves as the host that the page's
 * JavaScript bridge calls back into. The constructor sizes the window and looks up the chatlet
 * type by app name. Punch-card chatlets get location assistance and cookie clearing, and notice
 * chatlets get an exit confirmation. It then wires the WebView to a ComplexChatLetJsObject.
 * Callers then use showLoading, loadData, cancel or closePopupWindowIfOpen. Dismissing the dialog
 * destroys the WebView and stops location assistance. The inner MDialog decides what an outside
 * touch does.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GPSPermissionUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xhpermission.config.PermissionType;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.ComplexChatLetJsObject;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.QrVideoPlayDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatLetPopWindow implements IComplexChatLetHost {
    private static final String TAG = "ChatLetPopWindow";
    /**
     * 打卡模块的类型
     */
    public static final String punchCardChatlet = "PunchCardChatlet";
    /**
     * 通知模块的类型
     */
    private static final String noticeChatlet = "NoticeChatlet";

    /**
     * Stays null when the constructor is given no activity; show and loadUrlInternal check for
     * that.
     */
    private MDialog dialog;
    private ComplexChatLetJsObject jsObject;
    private BaseNeedLoginBizActivity activity;
    /**
     * Non-null only while a page video is in fullscreen; showCustomView uses it to refuse a second
     * fullscreen request.
     */
    private View customView;
    /**
     * Kept so hideCustomView can tell the WebView that fullscreen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * 每次加载网页前清除cookie
     */
    private boolean clearCacheOnLoad;
    /**
     * Set only for notice chatlets; MDialog then asks for confirmation before an outside touch
     * closes the dialog.
     */
    private boolean noticeChatletActive;
    /**
     * Created only for punch-card chatlets and stopped in destroyWebView.
     */
    private AMapLocationClient locationClient;

    /**
     * height 0 means full height; any other value is truncated to whole pixels, e.g. 480.9 becomes
     * 480.
     */
    public ChatLetPopWindow(String appName, double height, ComplexChatletViewBean.TouchOutsideAction touchOutsideAction,
                            BaseNeedLoginBizActivity activity
    ) {
        // Returning here leaves every field unset, so no dialog is built.
        if (activity == null) {
            LogUtils.e(TAG, "topActivity not found");
            return;
        }
        this.activity = activity;
        dialog = new MDialog(activity, R.style.ChatletDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chatlet_msgpopwindow);
        final WebView webView = dialog.findViewById(com.yunbiaoju.online.R.id.webView);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (height == 0) {
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = (int) height;
            }
            layoutParams.gravity = Gravity.BOTTOM;
            // Clears only the dim bit, so whatever is behind the dialog is not darkened while
            // other window flags stay.
            layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
            // Resizes the window for the soft keyboard so input fields in the page stay visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Every dismissal path, including cancel, ends here and tears down the WebView.
        dialog.setOnDismissListener((DialogInterface di) -> this.onDialogDismissed(activity, webView, di));
        String chatletType = AccessDescriptorService.getInstance().getChatletType(appName);
        // The type comes from AccessDescriptorService, so an unknown app name matches neither
        // branch and gets default behavior.
        if (punchCardChatlet.equals(chatletType)) {
            clearCacheOnLoad = true;
            locationClient = new AMapLocationClient(XiaohuiApp.getApp());
            // Passes the dialog's WebView to the location client's assistant location for the
            // page.
            locationClient.startAssistantLocation(webView);
            // When GPS is off the user is told why and sent to location settings, with the
            // LOCATION permission ordinal as the request code.
            if (!GPSPermissionUtils.isOPen(activity)) {
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.displayToast("小慧不能确定你的位置，请在位置设置中打开GPS和无线网络");
                activity.startActivityForResult(callGPSSettingIntent, PermissionType.LOCATION.ordinal());
            }
        } else if (noticeChatlet.equals(chatletType)) {
            noticeChatletActive = true;
        }
        // Default cancel-on-outside is off because MDialog.onTouchEvent handles outside touches
        // itself.
        dialog.setCanceledOnTouchOutside(false);
        dialog.touchOutsideAction = touchOutsideAction;
        dialog.webView = webView;
        initWebView(webView, activity, appName);
    }

    //dialog关闭之后清除webview
    private void onDialogDismissed(BaseNeedLoginBizActivity activity, WebView webView, DialogInterface di) {
        destroyWebView(activity, webView);
    }

    /**
     * Forwards the result only while the dialog still holds its WebView.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WebView webView = dialog.findViewById(com.yunbiaoju.online.R.id.webView);
        if (webView != null)
            WebViewUtil.onActivityResult(requestCode, resultCode, data);
    }

    private void initWebView(final WebView webView, Context context, String appName) {
        ProgressBar progressBar = dialog.findViewById(com.yunbiaoju.online.R.id.progressBar);
        WebViewUtil.init(webView, progressBar, (view, url) -> LogUtils.i(TAG, "URL:" + url + " finished"));
        // The presenter maps bridge requests to dialog and activity actions.
        jsObject = new ComplexChatLetJsObject(appName, this, new AbstractWebJsObjectPresenter() {
            @Override
            public boolean isDestroyed() {
                // A hidden dialog counts as destroyed, so goBack requests arriving after it closes
                // are ignored.
                return !dialog.isShowing();
            }

            @Override
            public Activity getContext() {
                return activity;
            }

            @Override
            public void webViewGoBack() {
                if (!isDestroyed()) webView.goBack();
            }

            @Override
            public void openBrowser(String url) {
                openInBrowser(url);
            }

            @Override
            public void copy(String url) {
                // A blank argument falls back to the page's current URL; qrCode below does the
                // same.
                if (StringUtils.isBlank(url)) url = webView.getUrl();
                CommonUtils.copy(activity, url);
                shortToast("复制成功");
            }

            @Override
            public void qrCode(String url) {
                if (StringUtils.isBlank(url)) url = webView.getUrl();
                QrVideoPlayDialog
                        .newInstance(url)
                        .show(activity.getSupportFragmentManager(), "");
            }

            @Override
            public void evaluateJs(String js) {
                LogUtils.i(TAG, "ChatLet evaluateJs " + js);
                // Bridge calls can arrive off the UI thread, and evaluateJavascript must run on
                // it, so the call is posted to the WebView.
                webView.post(() -> {
                    webView.evaluateJavascript("javascript:" + js, result -> {
                        //回调的result数据
                    });
                });
            }

            @Override
            public void savePromotionQRCode(String base64) {
                // Decodes base64 to bytes, then to a bitmap, and saves it as JPEG; a non-null save
                // result counts as success.
                boolean success = ImageUtils.save2Album(ImageUtils.bytes2Bitmap(EncodeUtils.base64Decode(base64)), Bitmap.CompressFormat.JPEG) != null;
                if (success) {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_success, getContext().getString(R.string.common_save_success));
                } else {
                    ToastUtil.getInstance().showToast(R.drawable.icon_msg_failed, getContext().getString(R.string.common_save_failed));
                }
            }

            // These page-chrome requests are accepted and ignored in this dialog.
            @Override
            public void reloadPrimaryColor(String color) {

            }

            @Override
            public void hideCloseBtn() {

            }

            @Override
            public void hideToolbarBack() {

            }

            @Override
            public void setTitleText(String text) {

            }

            @Override
            public void setTitleTextColor(int color) {

            }

            @Override
            public void showCloseBtn() {

            }

            @Override
            public void showLongClickDialog(String text) {

            }

            @Override
            public void showShareView() {

            }

            @Override
            public void showToolbarBack() {

            }


        });
        jsObject.setContext(context);
        jsObject.setListener(new ComplexChatLetJsObject.JsCallListener() {
            @Override
            public void callBack(final String callback, final JSONObject data) {
                LogUtils.i(TAG, "ChatLet callback :" + callback + "\tdata:" + data);
                webView.post(() -> {
                    // For callback "onDone" and data {"ok":true} this evaluates
                    // javascript:onDone({"ok":true}).
                    webView.evaluateJavascript("javascript:" + callback + "(" + data.toString() + ")", result -> {
                        //回调的result数据
                    });
                });
            }

            @Override
            public void shortVideoCallBack(String callback, String id, Boolean success, int status, JSONArray options) {
                LogUtils.i(TAG, "ChatLet shortVideoCallBack :" + callback + "\tcallbackId:" + id + "\tisSuccess:" + success + "\tcallbackStatus:" + status + "\toptions:" + options);
                // The id is quoted and the rest are inlined; id "v1", success true, status 0 and
                // options [] give javascript:cb('v1',true,0,[]).
                String params = "'" + id + "'," + success + "," + status + "," + options.toString();
                String realCallback = String.format("javascript:%s(%s)", callback, params);

                webView.post(() -> {
                    webView.evaluateJavascript(realCallback, result -> {
                        //回调的result数据
                    });
                });
            }
        });
        // The same object is exposed under three names, so pages using any of them reach the same
        // bridge.
        webView.addJavascriptInterface(jsObject, "$xiaohui");
        webView.addJavascriptInterface(jsObject, "$powerbabe");
        webView.addJavascriptInterface(jsObject, "powerbabe");
        //修改字体大小
        webView.getSettings().setTextZoom(100);
        // Page video fullscreen enter and exit are routed to showCustomView and hideCustomView.
        WebViewUtil.setShortVedioFullScreenListener(new WebViewUtil.ShortVedioFullScreenListener() {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    /**
     * A blank argument falls back to the current page; if that is also empty nothing is opened.
     */
    protected void openInBrowser(String url) {
        WebView webView = dialog.findViewById(com.yunbiaoju.online.R.id.webView);
        Uri uri;
        if (StringUtils.isNotBlank(url)) uri = Uri.parse(url);
        else {
            url = webView.getUrl();
            if (TextUtils.isEmpty(url)) return;
            uri = Uri.parse(url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 显示自定义View,全屏
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // While one fullscreen view is shown, a new request is refused by reporting it hidden at
        // once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        final RelativeLayout rlFullScreen = dialog.findViewById(R.id.rl_fullscreen);
        LogUtils.i(TAG, "showCustomView: ");
        rlFullScreen.addView(view);
        rlFullScreen.setVisibility(View.VISIBLE);

        //用一个全局变量来保存自定义的view
        this.customView = view;
        // false means fullscreen on; the activity window, not the dialog, gets FLAG_FULLSCREEN.
        setFullscreenFlags(false);
        //保存当时回调过来的callback——用于执行退出全屏后的执行动作
        this.customViewCallback = callback;
    }

    /**
     * 隐藏自定义View
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        LogUtils.i(TAG, "hideCustomView: ");
        // Undoes showCustomView: restores the window, empties the overlay, then tells the WebView
        // fullscreen has ended.
        setFullscreenFlags(true);
        RelativeLayout rlFullScreen = dialog.findViewById(R.id.rl_fullscreen);
        rlFullScreen.removeAllViews();
        rlFullScreen.setVisibility(View.GONE);
        customView = null;
        customViewCallback.onCustomViewHidden();
        WebView webView = dialog.findViewById(com.yunbiaoju.online.R.id.webView);
        webView.clearFocus();
    }

    /**
     * 设置activity是否全屏
     * @param nonFullscreen true为非全屏
     */
    private void setFullscreenFlags(boolean nonFullscreen) {
        // Passing FLAG_FULLSCREEN as the mask changes only that bit and leaves other activity
        // window flags as they were.
        if (nonFullscreen) {
            ///非全屏
            //取消全屏设置
            activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            //全屏
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    @Override
    public String newMessageId() {
        // Message ids come from Smack's stanza id generator.
        return StanzaIdUtil.newStanzaId();
    }

    /**
     * A handler on the main looper lets this be called from any thread.
     */
    private void runOnMainThread(Runnable runnable) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    /**
     * Location assistance is stopped after the WebView is released, for punch-card chatlets only.
     */
    private void destroyWebView(Context context, WebView webView) {
        WebViewUtil.destroyWithoutCookit(context, webView);
        if (null != locationClient) {
            locationClient.stopAssistantLocation();
        }
    }

    @Override
    public void cancel() {
        // Cancel closes the dialog and fires the dismiss listener, which destroys the WebView.
        if (dialog.isShowing())
            dialog.cancel();
    }

    /**
     * Unlike loadData this is not posted, so it must be called on the main thread.
     */
    @Override
    public void showLoading() {
        loading();
    }

    @Override
    public void show() {
        // BadTokenException means the activity's window is gone; the dialog is then simply not
        // shown.
        try {
            if (dialog != null) dialog.show();
        } catch (WindowManager.BadTokenException e) {
            LogUtils.w(TAG, "activity not running." + e);
        }
    }

    /**
     * Posted to the main looper because WebView calls must run there.
     */
    @Override
    public void loadData(String url) {
        runOnMainThread(() -> loadUrlInternal(url));
    }

    private void loadUrlInternal(String url) {
        // The dialog is shown first so even an invalid URL ends up visible as content.
        show();
        if (dialog == null) return;
        final WebView webView = dialog.findViewById(com.yunbiaoju.online.R.id.webView);
        if (webView == null) return;
        try {
            // new URL only validates the string. Text with no protocol, e.g. "<p>hi</p>", throws
            // and is rendered as HTML below.
            new URL(url);
            // Punch-card chatlets clear cookies before every load so each page starts without
            // earlier cookies.
            if (clearCacheOnLoad) {
                WebViewUtil.clearCookies(activity);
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

    public void loading() {
        final WebView webView = dialog.findViewById(com.yunbiaoju.online.R.id.webView);
        String loadingUrl = "file:///android_asset/html/chatlet/html/loading.html";
        webView.loadUrl(loadingUrl);
        LogUtils.i(TAG, "ChatLetPopWindow-loading");
    }

    /**
     * Goes through loadData, so the error page is loaded on the main thread.
     */
    private void loadErrorPage() {
        String errorUrl = "file:///android_asset/html/chatlet/html/error.html";
        loadData(errorUrl);
        LogUtils.i(TAG, "ChatLetPopWindow-loadError");
    }

    @Override
    public void closePopupWindowIfOpen() {
        if (dialog.isShowing()) {
            loadErrorPage();
            // The error page stays visible for 3000 ms, then cancel runs on the computation
            // scheduler.
            ThreadExecutorUtil.getInstance().getComputationScheduler().scheduleDirect(this::cancel, 3000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A closed dialog reports itself destroyed; it is the same test the presenter uses.
     */
    @Override
    public boolean isDestroy() {
        return !dialog.isShowing();
    }

    /**
     * Holds the outside-touch action, the WebView to notify, and a flag that keeps more than one
     * exit confirmation from opening.
     */
    class MDialog extends Dialog {
        protected ComplexChatletViewBean.TouchOutsideAction touchOutsideAction;
        protected boolean confirmingExit;
        protected WebView webView;

        public MDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            // An outside touch is either a press beyond the window bounds plus slop, or an
            // ACTION_OUTSIDE event.
            boolean touchOutside = (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(event)) || event.getAction() == MotionEvent.ACTION_OUTSIDE;
            // A pending notice-chatlet exit confirmation takes precedence over the configured
            // action.
            if (this.interceptExitConfirm(touchOutside)) return true;
            // Without an action or WebView the event goes back to default Dialog handling.
            if (touchOutsideAction == null || webView == null) return false;
            if (touchOutside) {
                // notify calls the page's touchOutsideConfirm, cancel closes the dialog, and any
                // other action calls touchOutsideClose. Every event is consumed once an action and
                // WebView are set.
                switch (touchOutsideAction) {
                    case notify:
                        webView.post(this::notifyTouchOutsideConfirm);
                        break;
                    case cancel:
                        cancel();
                        break;
                    default:
                        webView.post(this::notifyTouchOutsideClose);
                        break;
                }
            }
            return true;
        }

        private static void onTouchOutsideCloseResult(String result) {
            //nothing
        }

        private static void onTouchOutsideConfirmResult(String result) {
            //nothing
        }

        private void notifyTouchOutsideConfirm() {

            webView.evaluateJavascript("javascript:touchOutsideConfirm();", ChatLetPopWindow.MDialog::onTouchOutsideConfirmResult);

        }

        private void notifyTouchOutsideClose() {
            webView.evaluateJavascript("javascript:touchOutsideClose();",  ChatLetPopWindow.MDialog::onTouchOutsideCloseResult);
        }

        private boolean interceptExitConfirm(boolean touchOutside) {
            // Asks only for notice chatlets whose recording has started, on an outside touch, and
            // when no confirmation is already open.
            if (noticeChatletActive && touchOutside && jsObject.isRecordInit() && !confirmingExit) {
                confirmingExit = true;
                DialogAlertUtil.confirm(getContext(),
                        R.string.app_tip,
                        "确定终止？",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming closes the alert and then this dialog; the other
                                // button path clears the flag through resetExitConfirm.
                                MDialog.this.cancel();
                                confirmingExit = false;
                            }
                        },
                        this::resetExitConfirm);
                return true;
            }
            return false;
        }

        private void resetExitConfirm() {
            this.confirmingExit = false;
        }

        private boolean isTouchOutside(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // With slop 16 and a decor width of 1080, x from -16 to 1096 counts as inside, while x
            // 1100 is outside.
            int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
            View decorView = null;
            Window window = getWindow();
            if (window != null) {
                decorView = window.getDecorView();
            } else {
                // No window is treated as an outside touch.
                return true;
            }
            return x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
        }
    }
}
