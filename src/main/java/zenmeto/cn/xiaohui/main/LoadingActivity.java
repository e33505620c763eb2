/*
 * Launch entry, routed at "/main/enter", that decides where the app goes. onCreate applies Xiaomi
 * bar settings, reads the share flag and calls initChatServer. With a stored token, initChatServer
 * updates the push token and loads the chat server, then loads the template skin and either
 * finishes (share mode) or opens MainActivity. Without a token, or when the chat server fails, it
 * opens LoginActivity. Each child is started for a result with one of the request codes, and
 * onActivityResult routes the outcome back into login, main or exit. The skin subscription is held
 * in disposable and released in onDestroy.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RomUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.OriginContactHandler;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.AppBootEventBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ChameleonSkinManager;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

@Route(path = "/main/enter")
public class LoadingActivity extends Activity {
    /**
     * Request codes that onActivityResult switches on to tell which child screen returned.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_MAIN = 2;
    public static final int REQUEST_UPDATE = 3;

    private static final String TAG = "LoadingActivity";

    /**
     * Assigned only in loadSkin, so it stays null when the user never got past the token check.
     * That is why onDestroy checks it for null.
     */
    private CompositeDisposable disposable;
    /**
     * True when the activity is launched with "is_for_share". A successful skin load or login then
     * finishes this activity instead of opening MainActivity.
     */
    private boolean isForShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Applies only on Xiaomi ROMs. The white navigation bar is set only on API 21 and above,
        // where setNavigationBarColor exists, and then the bars are forced visible.
        if (RomUtils.isXiaomi()) {
            LogUtils.i("LoadingActivity", " isXiaomi  ");
            LogUtils.i("LoadingActivity", " isMIUI  ");
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            }
            showStatusBarForMiui();
        }
        isForShare = getIntent().getBooleanExtra("is_for_share", false);
        // Skin info is refreshed only when a token is stored, that is, for a logged-in user.
        if (!TextUtils.isEmpty ( UserService.getInstance().getCurrentUserToken() )) {
            ChameleonSkinManager.instance.refreshChameleonSkinInfo(true);
        }

        UpdateService.getInstance().isFirstRun();
        // initChatServer may start LoginActivity at once. startActivityForResult does not block,
        // so the IM DAO, contact handler and analytics steps below still run in this same
        // onCreate.
        initChatServer();
        IMChatDataDao.getInstance();
        OriginContactHandler.init();
        // The cold-boot analytics event is added only when BaseDataAnalystBean says one is needed.
        if (BaseDataAnalystBean.isNeedAdd()) {
            AppBootEventBean.addDataAnalystBeanCold();
        }
    }

    /**
     * 专门给小米处理的显示虚拟键
     */
    private void showStatusBarForMiui() {
        // Skips the bar setup if the activity has already been destroyed.
        if(!isDestroyed()){  //判断是否被销毁了
            ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_SHOW_BAR)//显示虚拟键（全面屏手机）
                    .init();
        }
    }

    /**
     * A non-blank token is the only test for "logged in". On success, loading continues to
     * loadSkin. On error it goes to onChatServerError, which falls back to login.
     */
    private void initChatServer() {
        // 如果有 token 认为用户已登录
        if ( StringUtils.isNotBlank(UserService.getInstance().getCurrentUserToken())) {

            // The push token is updated before the chat server load begins.
            UserApiService.getInstance().updatePushToken();
            ChatServerService.getInstance().loadChatServerAndInit(this::loadSkin, this::onChatServerError);
            return;
        }
        openLogin();
    }

    private void loadSkin() {
      // The listener's callback continues to onSkinLoaded. The returned subscription is kept so
      // onDestroy can dispose it.
      disposable = SkinService.getInstance().loadTemplateSkin(new BizIgnoreResultListener(){
           @Override
           public void callback() {
               onSkinLoaded();
           }
       });
    }

    private void onChatServerError(int code, String msg) {
        // Any error code leads to login. The code and message are only logged.
        LogUtils.v( "login","loadChatServerAndInit code" + code + " msg:" + msg);
        openLogin();
    }

    private void onSkinLoaded() {
        // In share mode the activity finishes without opening MainActivity.
        if (isForShare) {
            finish();
        } else {
            enterMain();
        }
    }

    /**
     * Only reopens the login screen and clears nothing by itself.
     */
    public void logout() {
        openLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.v("loading", "on result, request code is " + requestCode + " result code is " + resultCode);
        switch (requestCode) {
            case REQUEST_LOGIN:
                // REQUEST_LOGIN: a cancelled result loops back to login. Otherwise the
                // LOGIN_RESULT extra decides: false exits, and true opens main, or goes back to
                // login if the current user still has an empty token.
                if (resultCode != Activity.RESULT_CANCELED) {
                    boolean loginResult = data.getBooleanExtra(LoginActivity.LOGIN_RESULT_EXTRA, false);
                    LogUtils.v("login", "login result is :" + loginResult);
                    if (loginResult) {
                        if (isForShare) {
                            finish();
                        } else {
                            if (TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getToken())) {
                                logout();
                            } else {
                                enterMain();
                                // The server time difference is saved right after MainActivity has
                                // been started.
                                SystemTimeService.getInstance().saveTimeDiffFromAppcc();
                            }
                        }
                    } else {
                        exit();
                    }
                } else {
                    LogUtils.v("login", "result code is :" + resultCode);
                    logout();
                }
                break;
            case REQUEST_MAIN:
                // REQUEST_MAIN: "BACK" exits, "LOGOUT" returns to login, and any other string does
                // nothing. A cancel or missing data reruns initChatServer, which reopens main if
                // the token is still there.
                if (resultCode != Activity.RESULT_CANCELED && data != null) {
                    String result = data.getStringExtra("RESULT");

                    if ("BACK".equals(result)) {
                        exit();
                    } else if ("LOGOUT".equals(result)) {
                        logout();
                    }
                }else{
                    initChatServer();
                }
                break;
            case REQUEST_UPDATE:
                // REQUEST_UPDATE: a cancel exits. Otherwise the version number is cached and
                // startup resumes through initChatServer.
                if (resultCode == Activity.RESULT_CANCELED) {
                    exit();
                } else {
                    UpdateService.getInstance().cacheVerNum();
                    initChatServer();
                }
                break;
        }
    }

    private void enterMain() {
        // The token is checked again on the current user. If it is empty, the user goes to login
        // instead of main.
        if (TextUtils.isEmpty(UserService.getInstance().getCurrentUser().getToken())) {
            openLogin();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // Any extras on the launching intent mark MainActivity as a share launch, even if
            // "extra_share_filepath" is absent, in which case path is null.
            if (getIntent() != null && getIntent().getExtras() != null) {
                String path = getIntent().getStringExtra("extra_share_filepath");
                intent.putExtra("is_for_share", true);
                intent.putExtra("extra_share_filepath", path);
            }
            startActivityForResult(intent, REQUEST_MAIN);
        }
    }

    private void openLogin() {
        String customDomainName = "";
        if (!TextUtils.isEmpty(customDomainName)) {
            ChatServerInfo serverInfo = new ChatServerInfo();
            serverInfo.setDomain(customDomainName);
            openSpecificDomainLogin(serverInfo);
        } else {
            // The result comes back as REQUEST_LOGIN and is handled in onActivityResult.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is null when loadSkin never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Back goes through exit(), which just finishes this activity.
     */
    @Override
    public void onBackPressed() {
        exit();
    }


    private void exit() {
        finish();
    }

    private void openSpecificDomainLogin(ChatServerInfo chatServerInfo){
        // Passes the server info, a fresh DomainLoginImpl and the custom-domain flag. The result
        // returns as REQUEST_LOGIN, so it follows the same path as the normal login screen.
        ARouter.getInstance().build("/main/SpecificDomainLoginActivity")
                .withSerializable("chatServerInfo", chatServerInfo)
                .withSerializable(BaseDomainActivity.domainActionExtra, new DomainLoginImpl())
                .withBoolean("KEY_IS_CUSTOM_DOMAIN_NAME", true)
                .navigation(this, REQUEST_LOGIN);
    }
}
