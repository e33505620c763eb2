/*
 * Base for the main activity's tab fragments. It turns business result codes into an update
 * prompt, a token refresh, a logout or a toast. It wires the two toolbar quick buttons to QR
 * scanning and to a popup menu built from the current template, shows or hides a network error
 * bar, and applies the skin's theme color to the status bar, toolbar and navigation bar. It also
 * keeps the load state of a hosted WebView: onWebLoadedSuccess and onWebLoadedError set the flags
 * and arm or clear delayed messages on timeoutHandler, whose messages call back into the same
 * methods. A subclass must assign timeoutHandler before those callbacks run, and onViewCreated
 * must run before bindQuickButtons or initImmersionBar use the views it looks up.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.fragment.NoticeBoardFragment;
import zenmeto.cn.xiaohui.home.CommonHomeFragment;
import zenmeto.cn.xiaohui.home.CompanyHomeFragment;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.scan.ScanActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.NetworkStatusActivity;
import zenmeto.cn.xiaohui.user.TemplateFunction;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.NetworkStateUtils;

public abstract class AbstractMainActivityFragment extends SimpleImmersionFragment {

    private static final String LOG_TAG = "SystemWebView";
    protected ImageView homeQuickLeft;
    protected ImageView homeQuickRight;
    protected View liHomeQuickLeft;
    protected View liHomeQuickRight;
    protected Toolbar toolbar;
    /**
     * When this is non-null, reloads go through reloadFirstPageUrl with firstPageHeaders instead
     * of WebView.reload. Both are set together by setFirstPageUrl.
     */
    public String firstPageUrl = null;
    public Map<String, String> firstPageHeaders = null;
    public String currentUrl = null;
    //页面是否加载完
    public boolean pageLoaded = false;
    public int loadAttempts = 0;
    public int pageStep = 0;

    //是否已经检查过
    public boolean blankScreenChecked = false;
    //网页重试次数
    public int reloadCount = 0;
    public int pendingCount = 0;
    public int errorCode = -1;
    //判断是否成功加载
    public boolean loadSucceeded = false;
    //记录是否加载失败
    public boolean loadFailed = false;
    /**
     * Message 1 is the load timeout and leads to onWebLoadedError. Message 2 triggers the
     * blank-screen check after a successful load. Every web callback below dereferences it, so it
     * must be set first.
     */
    public WebTimeoutHandler timeoutHandler = null;
    public NetWorkStateReceiver netWorkStateReceiver;
    private Toast toast;
    /**
     * Zero means the color has not been read yet. getThemeColor fills it in lazily from the skin.
     */
    public int themeColor;
    /**
     * Subscriptions added here are disposed together in onDestroy.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Picks the home fragment class from the current template's deprecated-skin flag.
     */
    public static AbstractMainActivityFragment getHomeFragment() {
        if (TemplateService.getInstance().getCurrentTemplate().isDeprecatedSkin()) {
            return new CommonHomeFragment();
        } else {
            return new CompanyHomeFragment();
        }
    }

    public void handleBizError(int resultCode, String msgResp) {
        dispatchBizError(resultCode, msgResp, true);
    }

    public void handleBizErrorWithoutToastCommonErr(int resultCode, String msgResp) {
        dispatchBizError(resultCode, msgResp, false);
    }

    /**
     * Handling shows dialogs and toasts and starts activities, so off the main thread it is posted
     * to the main looper instead of running in place. The fallback flag only matters for codes
     * that match none of the special cases.
     */
    private void dispatchBizError(int resultCode, String msgResp, boolean displayCommonFallback) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleBizErrorCode(resultCode, msgResp, displayCommonFallback);
        } else {
            XiaohuiApp.getApp().postMain(() -> {
                handleBizErrorDeferred(resultCode, msgResp, displayCommonFallback);
            });
        }
    }

    private void handleBizErrorDeferred(int resultCode, String msgResp, boolean displayCommonFallback) {
        handleBizErrorCode(resultCode, msgResp, displayCommonFallback);
    }

    /**
     * The order of the checks matters. 112 is tested before the 100–199 range, so it refreshes the
     * token instead of logging out. For example, 150 shows the invalid-login toast and logs out,
     * while 300 toasts msgResp only when displayCommonFallback is true. For 210, the dialog button
     * starts an update check: on success it opens the changelog, and on failure it toasts the
     * error message.
     */
    private void handleBizErrorCode(int resultCode, String msgResp, boolean displayCommonFallback) {
        //强制更新
        if (resultCode == 210) {
            DialogAlertUtil.alert(getContext(), R.string.update_notification, R.string.needAutoUpdate, (dialog, which) -> {
                UpdateService.getInstance().checkForUpdate((result) -> {
                    openChangelog(result);
                }, (code, msg) -> {
                    onUpdateCheckError(code, msg);
                });
            });
        } else if (resultCode == 112) {
            //token 已过期
            UserApiService.getInstance().refreshToken();
        } else if (resultCode >= 100 && resultCode < 200) {
            displayToast(XiaohuiApp.getApp().getString(R.string.login_token_invalid_for_another_login2));
            logout();
        } else if (displayCommonFallback) {
            displayToast(msgResp);
        }
    }

    private void openChangelog(CheckForUpdateResult result) {
        Intent intent = new Intent(getContext(), ChangelogActivity.class);
        startActivity(intent);
    }

    private void onUpdateCheckError(int code, String msg) {
        displayToast(msg);
    }

    /**
     * Does nothing when detached. When offline, it only toasts and the user stays logged in.
     * Otherwise it logs out through the API and finishes activities with RESULT_OK and the extra
     * RESULT=LOGOUT.
     */
    public void logout() {
        if (getActivity() == null) {
            return;
        }
        if (!NetworkStateUtils.isConnected(getContext())) {
            ToastUtil.getInstance().showToast(getString(R.string.sys_network_not_connected));
            return;
        }


        UserApiService.getInstance().logout();
        AppManager.getInstance().finishAllActivity(Activity.RESULT_OK, new Intent().putExtra("RESULT", "LOGOUT"), MainActivity.class);
    }


    protected void displayToast(final String msg) {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread so callers on any thread can use it. The context is checked
        // again inside because the fragment may detach before the runnable runs.
        HandlerThreadUtils.runOnUIThread(() -> {
            final Context context = getContext();
            if (context != null) {
                Toast newToast = Toast.makeText(context,
                        msg, Toast.LENGTH_SHORT);
                // Cancels the previously shown toast so that only the newest message stays on
                // screen.
                replaceToast(newToast);
                newToast.show();
            }
        });
    }

    protected void displayToast(final int resId) {
        if (getContext() == null) {
            return;
        }
        displayToast(getContext().getResources().getString(resId));
    }

    /**
     * Both toast methods lock on the fragment, so replacing and cancelling the held toast cannot
     * interleave.
     */
    private synchronized void replaceToast(Toast newToast) {
        cancelToast();
        toast = newToast;
    }

    private synchronized void cancelToast() {
        if (toast == null) {
            return;
        }
        try {
            toast.cancel();
            toast = null;
        } catch (Exception e) {
            // An exception from cancel is swallowed. In that case the field keeps the old toast,
            // because the null assignment is skipped.
            Nil.doNothing(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The error bar is refreshed on every resume from the app-level connectivity flag.
        if (XiaohuiApp.getApp().isConnected()) {
            hideErrorMsgBar();
        } else {
            showErrorMsgBar(getString(R.string.sys_network_not_connected2));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Template scanPosition 0 puts scan on the left and the menu on the right. Any other value
     * swaps them. Listeners go on the wrapping views, so the whole container is the tap target.
     * This needs the views found in onViewCreated.
     */
    protected void bindQuickButtons(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        int scanPosition = TemplateService.getInstance().getCurrentTemplate().getScanPosition();
        if (scanPosition == 0) {
            homeQuickLeft.setImageResource(R.drawable.scan_btn);
            liHomeQuickLeft.setOnClickListener(this::onScanClicked);
            homeQuickRight.setImageResource(R.drawable.toolbar_more);
            liHomeQuickRight.setOnClickListener(this::showFunctionMenu);
        } else {
            homeQuickRight.setImageResource(R.drawable.scan_btn);
            liHomeQuickRight.setOnClickListener(this::onScanClicked);
            homeQuickLeft.setImageResource(R.drawable.toolbar_more);
            liHomeQuickLeft.setOnClickListener(this::showFunctionMenu);
        }
    }

    protected void onScanClicked(View view) {
        LogUtils.v("home", "qr code scan button click");
        startScanIfCameraReady();
    }

    protected void scanQrCode() {
        LogUtils.v("home", "qr code scan button click");
        startScanIfCameraReady();
    }

    /**
     * The scan opens only after the host BaseActivity's camera-status check calls back
     * launchScanAfterCheck. The guard stops that call on a finishing or destroyed activity.
     */
    private void startScanIfCameraReady() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(this::launchScanAfterCheck);
    }

    private void launchScanAfterCheck() {
        openScanActivity();
    }

    private void openScanActivity() {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        startActivity(intent);
    }


    @SuppressLint("RestrictedApi")
    protected void enableOptionalIcons(Menu m) {
        // Icon visibility is set directly and then again through reflection. A reflection failure
        // is only logged.
        if (m instanceof MenuBuilder) {
            ((MenuBuilder) m).setOptionalIconsVisible(true);
            Class[] cs = new Class[]{boolean.class};
            Boolean[] bs = new Boolean[]{true};
            try {
                JavaReflectionUtils.invoke(m, "setOptionalIconsVisible", cs, bs);
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    protected void showFunctionMenu(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String itemTabOne = null;
        try {
            // The cast or the list lookup can throw. The error is then logged and itemTabOne stays
            // null, which does not block the menu.
            itemTabOne = (String) ((MainActivity) activity).getMainActivityTabs().getTabTagList().get(0);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, e);
        }
        // The menu is skipped when the fragment is not visible to the user, or when the first
        // tab's tag equals this literal.
        if (!getUserVisibleHint() || !isVisible() || "聊一聊".equals(itemTabOne)) {
            return;
        }
        final PopupMenu popup = new PopupMenu(activity, v, Gravity.CENTER, 0, R.style.ToolbarMenuOffset);
        final Menu m = popup.getMenu();
        enableOptionalIcons(m);
        TemplateFunction[] functionList = TemplateService.getInstance().getCurrentTemplate().getFunctionList();
        // With no function list, the popup is still shown, only empty.
        if (functionList == null) {
            popup.show();
            return;
        }
        // Items follow the template's order. Types 1, 2 and 5 always add an entry, type 4 adds one
        // only when contacts are enabled, and any other type is skipped. Every item uses id 0, so
        // only their click listeners tell them apart.
        for (int i = 0; i < functionList.length; i++) {
            TemplateFunction mainMenuFunction = functionList[i];
            switch (mainMenuFunction.getType()) {
                case 1:
                    MenuItem chatItem = m.add(Menu.NONE, 0, Menu.NONE, mainMenuFunction.getName());
                    chatItem.setIcon(R.drawable.chatgroupicon);
                    chatItem.setOnMenuItemClickListener(item -> {
                        ARouter.getInstance().build("/im/conversation").navigation();
                        return true;
                    });
                    break;
                case 4:
                    if (UserService.getInstance().getCurrentUser().isRelationBookEnable()) {
                        MenuItem peoplesItem = m.add(Menu.NONE, 0, Menu.NONE, mainMenuFunction.getName());
                        peoplesItem.setIcon(R.drawable.toolbar_im_contacts);
                        peoplesItem.setOnMenuItemClickListener(item -> {
                                    // The public-user check runs at click time, so the user state
                                    // at that moment picks the route.
                                    if (UserService.getInstance().getCurrentUser().isPublic()) {
                                        ARouter.getInstance().build("/im/contact").navigation();
                                    } else {
                                        ARouter.getInstance().build("/enterprise/contact").navigation();
                                    }
                                    return true;
                                }
                        );
                    }
                    break;
                case 2:
                    MenuItem subscribeItem = m.add(Menu.NONE, 0, Menu.NONE, mainMenuFunction.getName());
                    subscribeItem.setIcon(R.drawable.toolbar_im_addaccount);
                    subscribeItem.setOnMenuItemClickListener(item -> {
                        ARouter.getInstance().build("/cloud/add").navigation();
                        return true;
                    });
                    break;
                case 5:
                    MenuItem associateAccountItem = m.add(Menu.NONE, 0, Menu.NONE, mainMenuFunction.getName());
                    associateAccountItem.setIcon(R.drawable.associate_account_gray);
                    associateAccountItem.setOnMenuItemClickListener(item -> {
                        ARouter.getInstance().build("/cloud/associate_account").navigation();
                        return true;
                    });
                    break;
            }
        }
        popup.show();
    }

    public void showErrorMsgBar(String msg) {
        // The hook fires before the view checks, so subclasses are notified even when no bar is in
        // the layout. The layout also needs error_msg_bar_txt when error_msg_bar exists.
        onErrorBarShown();
        if (getView() == null) {
            return;
        }
        View bar = getView().findViewById(R.id.error_msg_bar);
        if (bar == null) {
            return;
        }
        TextView errorMsgBarTxt = (TextView) getView().findViewById(R.id.error_msg_bar_txt);
        errorMsgBarTxt.setText(msg);
        bar.setVisibility(View.VISIBLE);
        bar.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NetworkStatusActivity.class);
            startActivity(intent);
        });
    }

    protected void onErrorBarShown() {

    }

    protected void onErrorBarHidden() {

    }

    public void hideErrorMsgBar() {
        // As with showing, the hook runs even when there is no view or no bar.
        onErrorBarHidden();
        if (getView() == null) {
            return;
        }
        View bar = getView().findViewById(R.id.error_msg_bar);
        if (bar == null) {
            return;
        }
        bar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void reloadData() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(com.lc.library.R.id.toolbar);
        homeQuickLeft = view.findViewById(R.id.home_quick_left);
        homeQuickRight = view.findViewById(R.id.home_quick_right);
        liHomeQuickLeft = view.findViewById(R.id.li_home_quick_left);
        liHomeQuickRight = view.findViewById(R.id.li_home_quick_right);
    }

    public void reloadPrimaryColor(View rootView) {
        FragmentActivity activity = getActivity();
        // The window status bar color is set only on API 21 and above.
        if (activity != null && Build.VERSION.SDK_INT >= 21) {
            int currentThemeColor = getThemeColor();
            activity.getWindow().setStatusBarColor(currentThemeColor);
        }
        int currentThemeColor = getThemeColor();
        // The two home fragments keep their own toolbar background. Every other fragment gets the
        // theme color.
        if (rootView != null && !(this instanceof CommonHomeFragment || this instanceof CompanyHomeFragment)) {
            Toolbar mToolbar = (Toolbar) rootView.findViewById(com.lc.library.R.id.toolbar);
            if (mToolbar != null) {
                mToolbar.setBackground(new ColorDrawable(currentThemeColor));
            }
        }
        if (getThemeBackgroundView() != null) {
            ColorDrawable bluebg = new ColorDrawable(currentThemeColor);
            getThemeBackgroundView().setBackground(bluebg);
        }
    }

    /**
     * A subclass returns a view here to have its background tinted by reloadPrimaryColor. Null
     * means nothing is tinted.
     */
    protected View getThemeBackgroundView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any visible toast from this fragment is cancelled and all tracked subscriptions end with
        // the fragment.
        cancelToast();
        disposables.dispose();
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    @Override
    public void initImmersionBar() {
        // The title bar margin is applied to the toolbar found in onViewCreated. The navigation
        // bar always takes the theme color, with 0.5 passed as the second argument.
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .titleBarMarginTop(toolbar)
                .navigationBarColorInt(getThemeColor(), 0.5f);
        // The home and notice board fragments keep the default status bar. The others take the
        // theme color.
        if (!(this instanceof CommonHomeFragment || this instanceof CompanyHomeFragment
                || this instanceof NoticeBoardFragment)) {
            immersionBar.statusBarColorInt(getThemeColor());
        }
        immersionBar.init();
    }

    public void setFirstPageUrl(String url, Map<String, String> headers) {
        this.firstPageUrl = url;
        this.firstPageHeaders = headers;
    }

    /**
     * While disconnected, it drops the pending timeout and marks the load as failed, unless the
     * page already loaded successfully. It reads timeoutHandler, so that must be set before the
     * receiver is registered.
     */
    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("网络状态发生变化");
            if (!NetworkUtils.isConnected()) {
                timeoutHandler.removeMessages(1);
                if (!loadSucceeded) {
                    displayWebErrorInfo();
                }
            }
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the constructing
     * thread. The weak references keep queued delayed messages from holding the activity or
     * WebView. Once either is gone, or the activity is finishing, messages are dropped.
     */
    public class WebTimeoutHandler extends Handler {

        private final WeakReference<Activity> activityRef;
        private final WeakReference<WebView> viewRef;

        public WebTimeoutHandler(Activity context, WebView webView) {
            super();
            this.activityRef = new WeakReference<Activity>(context);
            this.viewRef = new WeakReference<WebView>(webView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Activity activity = activityRef.get();
            WebView webView = viewRef.get();
            if (activity == null || webView == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The timeout handling is posted through the WebView's own message queue.
                    webView.post(() -> onLoadTimeout(webView));
                    break;
                case 2:
                    // After a failure, no blank-screen check is made.
                    if (!loadFailed) {
                        checkBlankScreen();
                    }
                    break;
            }
        }


        private void onLoadTimeout(WebView webView) {
            onWebLoadedError(webView);
        }
    }


    /**
     * Clears both pending messages and the WebView cache before deciding. Example: with
     * reloadCount 0, it becomes 1, the page reloads and an 8000 ms timeout is armed. If that
     * timeout fires, this method runs again with reloadCount 1 and shows the error.
     */
    public void onWebLoadedError(WebView webView) {
        if (webView == null || timeoutHandler == null) {
            return;
        }
        Logger.t(LOG_TAG).i("onWebLoadedError is called.url=" + webView.getUrl());
        errorCode = -1;
        this.loadSucceeded = false;
        this.loadFailed = true;
        pageLoaded = false;
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(2);
        CommonWebViewUtil.clearCache(webView);

        // A positive count shows the error. Otherwise the count is raised, the page reloaded,
        // and the timeout re-armed.
        if (reloadCount > 0) {
            displayWebErrorInfo();
        } else {
            ++reloadCount;
            if (firstPageUrl != null) {
                reloadFirstPageUrl(webView);
            } else {
                webView.reload();
            }
            timeoutHandler.sendEmptyMessageDelayed(1, 8000L);
        }
    }

    /**
     * Only sets the failure flags, the same ones onWebLoadedError sets.
     */
    public void displayWebErrorInfo() {
        this.errorCode = -1;
        this.loadSucceeded = false;
        this.loadFailed = true;
        pageLoaded = false;
    }

    /**
     * 检查当前页面是否为错误页面
     */
    public boolean isErrorPage(String url) {
        return false;
    }

    /**
     * Resets the failure, success, step and blank-check flags so that the next load is judged
     * fresh. The URL passes through appendTimestampIfNotExist before loading, together with the
     * stored headers.
     */
    public void reloadFirstPageUrl(WebView webView) {
        this.loadFailed = false;
        this.loadSucceeded = false;
        pageStep = 0;
        blankScreenChecked = false;
        webView.loadUrl(CommonWebViewUtil.appendTimestampIfNotExist(firstPageUrl), firstPageHeaders);
    }

    /**
     * pageLoaded lets this run once per load. The timeout is always cancelled, but a load already
     * marked failed is not turned into a success. On success, any pending blank check is replaced
     * by a new one 2000 ms later.
     */
    public void onWebLoadedSuccess(WebView view) {
        if (pageLoaded) return;
        pageLoaded = true;
        timeoutHandler.removeMessages(1);
        if (loadFailed)
            return;
        loadSucceeded = true;
        this.loadFailed = false;
        Logger.t(LOG_TAG).i("onWebLoadedSuccess is called. url:" + view.getUrl());
        timeoutHandler.removeMessages(2);
        timeoutHandler.sendEmptyMessageDelayed(2, 2000);
    }

    public void checkBlankScreen() {
        // Only cancels any pending blank-check message.
        timeoutHandler.removeMessages(2);
    }

    public int getThemeColor() {
        // Zero counts as unset. A skin color that parses to zero is therefore parsed again on
        // every call, while any other value is cached.
        if (themeColor == 0) {
            themeColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
            setThemeColor(themeColor);
        }
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }
}
