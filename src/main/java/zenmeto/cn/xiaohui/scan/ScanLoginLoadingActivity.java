/*
 * Shows a waiting screen while a scanned login request is sent, then swaps to a success or failure
 * view and passes the outcome to a DealLoginResult object. onCreate reads the login key, source
 * and business fields from the launching Intent. It picks a title and a DealLoginResult
 * implementation by business type. If that object's doPost returns false, it calls this class's
 * doPost. That starts a 15-second timeout and sends the request through SendScanDataService. The
 * service callbacks move to the UI thread, cancel the timer, show the matching Group, and after 2
 * seconds call doLoginSuccess or doLoginFail on the chosen object.
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.google.gson.JsonObject;
import com.lanvalor.xhcommonlib.Lmsg;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.scan.deallogin.AuthPdDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.CommonDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.DealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.DeskTopDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.EmbedmentDealLoginResult;
import zenmeto.cn.xiaohui.scan.deallogin.VideoMeetingDealLoginResult;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.StringUtils;

//用于加载发起登录请求中的等待界面
public class ScanLoginLoadingActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    private static final String TAG = ScanLoginLoadingActivity.class.getName();
    /**
     * Main extra for the login key; onCreate falls back to the extra "k" when this one is absent.
     */
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_LOGIN_USER = "login_user";
    public static final String EXTRA_BUSINESS_TYPE = "business_type";
    public static final String EXTRA_BUSINESS_SUB_TYPE = "business_sub_type";
    public static final String EXTRA_BUSINESS_ID = "business_id";
    public static final String EXTRA_BUSINESS_REF_NAME = "business_ref_name";
    public static final String EXTRA_BUSINESS_REF_ID = "business_ref_id";
    public static final String EXTRA_THIRDPARTY_ID = "thirdparty_id";
    /**
     * The key sent with the login request; also passed to DeskTopDealLoginResult and to the couple
     * message.
     */
    private String loginKey;
    public static final String BUSINESS_TYPE_DESKTOP = "1";//云桌面
    public static final String BUSINESS_TYPE_DESKTOP_GROUP = "2";//云桌面组
    @Deprecated
    public static final String BUSINESS_TYPE_POWERONE_DEPRECATED = "3";//第三方站点登录
    public static final String BUSINESS_TYPE_POWERONE = "3";//第三方站点登录
    public static final String BUSINESS_TYPE_DESKTOP_FILE = "4";//云桌面文件
    public static final String BUSINESS_TYPE_ONLOOKER = "5";//云成员
    public static final String BUSINESS_TYPE_6 = "6";
    public static final String BUSINESS_TYPE_SSH = "7";//ssh 连接
    public static final String BUSINESS_TYPE_VNC = "9";//vnc 连接
    public static final String BUSINESS_TYPE_12 = "12";
    public static final String BUSINESS_TYPE_VIDEO_MEETING = "14";//视频会议
    public static final String BUSINESS_TYPE_EMBEDMENT = "18";//嵌入式
    /**
     * Never read from extras; onCreate assigns it as businessType only when the login source is
     * "28".
     */
    private static final String TAG_DESKTOP_SCAN = "17";//从桌面扫描
    public static final String BUSINESS_TYPE_AUTH_PD = "20";//授权中心，用于登录授权中台
    public static final String BUSINESS_TYPE_PROJECTION = "21";//投屏管理
    public static final String BUSINESS_TYPE_CODE_DIGGER="23";//Code掘金

    /**
     * Never null after onCreate: the "28" branch sets a constant and the other branch replaces a
     * missing extra with "", so the switch on it cannot throw.
     */
    String businessType;
    String businessId;
    public static final int RESULT_FAILED = 10;
    private String loginSource;
    String businessSubType;
    private Desktop desktop;

    String businessRefName;
    String businessRefId;

    /**
     * Created only in startLoginTimeout, so it stays null unless this class's doPost ran; the
     * success and failure views cancel it without a null check because they are reached only
     * through callbacks that doPost registers after starting it.
     */
    private CountDownTimer loginTimer;
    /**
     * Starts as CommonDealLoginResult and may be replaced per business type; it decides what
     * happens after success, failure or timeout.
     */
    DealLoginResult loginResult;
    /**
     * Three overlapping Groups; the code hides loadingGroup and shows exactly one of the other two
     * once the server answers.
     */
    Group loadingGroup;
    Group successGroup;
    Group failedGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_loading);
        findViewById(com.lc.library.R.id.llBack).setOnClickListener(this);
        loadingGroup = findViewById(R.id.groupLoading);
        successGroup = findViewById(R.id.groupSuccess);
        failedGroup = findViewById(R.id.groupFailed);
        Intent intent = getIntent();

        loginKey = intent.getStringExtra(EXTRA_KEY);
        // Fallback for intents that carry the key under the short name "k".
        if (loginKey == null)
            loginKey = intent.getStringExtra("k");
        loginSource = intent.getStringExtra("T");
        desktop = (Desktop) intent.getSerializableExtra("desktop");
        String loginUser = null;
        // Source "28" reads the user and reference id from the short extras "s" and "p", forces
        // the desktop-scan type and leaves businessRefName null.
        if ("28".equals(loginSource)) {
            loginUser = intent.getStringExtra("s");
            businessType = TAG_DESKTOP_SCAN;
            businessId = intent.getStringExtra(EXTRA_BUSINESS_ID);
            businessRefId = intent.getStringExtra("p");
            businessRefName = null;
        } else {
            loginUser = intent.getStringExtra(EXTRA_LOGIN_USER);
            businessType = intent.getStringExtra(EXTRA_BUSINESS_TYPE) == null ? "" : intent.getStringExtra(EXTRA_BUSINESS_TYPE);
            businessId = intent.getStringExtra(EXTRA_BUSINESS_ID);
            businessRefId = intent.getStringExtra(EXTRA_BUSINESS_REF_ID);
            businessRefName = intent.getStringExtra(EXTRA_BUSINESS_REF_NAME);
        }

        String thirdpartyId = intent.getStringExtra(EXTRA_THIRDPARTY_ID);
        String title = "";
        // Default handler; only the cases below that assign loginResult replace it, and unmatched
        // types keep it along with an empty title.
        loginResult = new CommonDealLoginResult(this);
        switch (businessType) {
            case BUSINESS_TYPE_POWERONE:
                // thirdpartyId picks the title: "1" and "2" each have their own string, and any
                // other value, including null, gets the generic third-party title.
                if ("1".equals(thirdpartyId)) {
                    title = getResources().getString(R.string.title_name_powerone);
                } else if ("2".equals(thirdpartyId)) {
                    title = getResources().getString(R.string.title_name_shoudian_cloud);
                } else {
                    title = getResources().getString(R.string.title_name_third_party);
                }
                String format = getResources().getString(R.string.site_account_logining, title);
                break;
            case TAG_DESKTOP_SCAN:
            case BUSINESS_TYPE_DESKTOP:
                title = getResources().getString(R.string.title_name_desktop_or);
                if (StringUtils.isNotBlank(loginUser)) {
                    String content = getResources().getString(R.string.desktop_label) + "--" + loginUser;
                }
                String forma = getResources().getString(R.string.desktop_logining);
                // The desktop handler needs a non-blank businessId; without one the common handler
                // stays in place.
                if (StringUtils.isNotBlank(businessId))
                    loginResult = new DeskTopDealLoginResult(businessId, this, getIntent(), loginKey);
                break;
            case BUSINESS_TYPE_DESKTOP_GROUP:
                title = getResources().getString(R.string.title_name_desktop_or_group);
                String content = getResources().getString(R.string.desktop_group_label) + "--" + loginUser;
                String forma1 = getResources().getString(R.string.desktop_logining);
                break;
            case BUSINESS_TYPE_ONLOOKER:
                title = getString(R.string.title_name_onlooker);
                String content1 = getString(R.string.tab_name_http_onlookerslist) + "--" + loginUser;
                String forma2 = getString(R.string.onlooker_logining);

                break;
            case BUSINESS_TYPE_DESKTOP_FILE:
                title = getString(R.string.deskfile_loadscantitle);
                String content2 = getString(R.string.deskfile_loadscantitle) + "--" + loginUser;
                String forma3 = getString(R.string.deskfile_visitingfile);
                break;
            case BUSINESS_TYPE_SSH:
                title = getString(R.string.tab_name_ssh_desktop);
                String content3 = getString(R.string.tab_name_ssh_desktop) + "--" + loginUser;
                String forma4 = getString(R.string.site_account_logining, getString(R.string.tab_name_ssh_desktop));
                break;
            case BUSINESS_TYPE_VNC:
                title = getString(R.string.tab_name_vnc_desktop);
                String content4 = getString(R.string.tab_name_vnc_desktop) + "--" + loginUser;
                String forma5 = getString(R.string.site_account_logining, getString(R.string.tab_name_vnc_desktop));
                break;
            case BUSINESS_TYPE_VIDEO_MEETING:
                loginResult = new VideoMeetingDealLoginResult(this);
                // The two extras are packed into JSON and sent as businessRefName; if both are
                // missing, Gson stores JSON nulls, giving {"microphone":null,"camera":null}.
                String keyVoice = intent.getStringExtra("key_voice");
                String keyVideo = intent.getStringExtra("key_video");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("microphone", keyVoice);
                jsonObject.addProperty("camera", keyVideo);
                businessRefName = jsonObject.toString();
                Lmsg.i("businessRefName : " + businessRefName);
                title = getString(R.string.tab_name_video_metting);
                String loginContent = getString(R.string.joining_videomeeting);
                break;
            case BUSINESS_TYPE_EMBEDMENT:
                title = getResources().getString(R.string.title_name_embedment_desktop);
                String content5 = getResources().getString(R.string.desktop_label) + "--" + loginUser;
                String forma6 = getResources().getString(R.string.desktop_logining);
                loginResult = new EmbedmentDealLoginResult(this);
                break;
            case BUSINESS_TYPE_AUTH_PD:
                businessSubType = getIntent().getStringExtra(EXTRA_BUSINESS_SUB_TYPE);
                title = "授权小智";
                // Reads EXTRA_KEY directly, without the "k" fallback. requireNonNull throws a
                // NullPointerException in onCreate if the key, business id or sub type extra is
                // missing.
                loginResult = new AuthPdDealLoginResult(Objects.requireNonNull(getIntent().getStringExtra(EXTRA_KEY)), BUSINESS_TYPE_AUTH_PD, Objects.requireNonNull(getIntent().getStringExtra(EXTRA_BUSINESS_ID)), Objects.requireNonNull(getIntent().getStringExtra(EXTRA_BUSINESS_SUB_TYPE)), this);
                break;
            case BUSINESS_TYPE_PROJECTION:
                businessSubType = getIntent().getStringExtra(EXTRA_BUSINESS_SUB_TYPE);
                title = "投屏管理";
                break;
            case BUSINESS_TYPE_CODE_DIGGER:
                title = getString(R.string.codedigger_cloud_title);
                break;
        }
        ((TextView) findViewById(com.lc.library.R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvLoginInfoLoading)).setText(title);
        ((TextView) findViewById(R.id.tvLoginInfoLoadingLast)).setText(loginUser);
        // A true result means the handler sends the request itself. In that case no timer starts,
        // and no couple message is sent from here.
        if (!loginResult.doPost()) {
            doPost();
            sendCoupleMessage();
        }
    }

    /**
     * Sends only when a Desktop was passed in and the intent has a "secondConfirm" extra. It
     * forwards the desktop's details and loginKey to the IM user from getFromImUser.
     */
    private void sendCoupleMessage() {
        if (desktop != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("secondConfirm")) {
            String other = desktop.getFromImUser() + "@chat.example";
            CoupleMessageService coupleMessageService = new CoupleMessageService(other);
            coupleMessageService.sendCloudAccountMsg("" + desktop.getOrig_id(), desktop.getId(), loginKey, desktop.getName(), desktop.getType(), desktop.getValidUntil(), desktop.getRemark(), ScanLoginLoadingActivity::onCoupleMessageSent);
        }
    }

    /**
     * The send result is ignored.
     */
    private static void onCoupleMessageSent(int i, AbstractIMMessage message) {

    }

    /*启动计时器，倒计时结束后提示用户登录失败*/
    private void startLoginTimeout() {
        // 15000 ms in total with 1000 ms ticks; onTick does nothing, so the only effect is
        // onFinish firing once if neither response view cancels the timer first.
        loginTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Reports the timeout through the same handler as a server failure.
                if (loginResult != null) {
                    loginResult.doLoginFail("扫码等待超时，如连接失败请刷新后重新扫码");
                }
            }
        };
        loginTimer.start();
    }

    public void doPost() {
        // Started before the request is sent, so a fast callback already finds loginTimer set.
        startLoginTimeout();
        // Both callbacks go through runOnUiThread before touching any views.
        SendScanDataService.getInstance().loginWithSource(loginSource, loginKey, businessType, businessId, businessRefId, businessRefName, this::onLoginSuccess, this::onLoginError);
    }

    private void onLoginSuccess() {
        runOnUiThread(this::showLoginSuccessView);
    }

    private void showLoginSuccessView() {
        // The server has answered, so the timeout no longer applies.
        loginTimer.cancel();
        // Animates the Group visibility change inside their shared parent layout.
        TransitionManager.beginDelayedTransition((ViewGroup) loadingGroup.getParent());
        loadingGroup.setVisibility(View.GONE);
        successGroup.setVisibility(View.VISIBLE);

        // The view is still switched when the activity is finishing, but no handler runs.
        if (isFinishing())
            return;
        // The 2-second delay leaves the success view on screen before doLoginSuccess runs. Adding
        // the subscription to compositeDisposable lets it be disposed with the activity's other
        // subscriptions.
        Disposable subscription = Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            handleLoginSuccess(s);
        });
        compositeDisposable.add(subscription);
    }

    private void handleLoginSuccess(Integer s) throws Exception {
        loginResult.doLoginSuccess();
    }

    /**
     * httpCode is dropped; only the message reaches the failure handler.
     */
    private void onLoginError(int httpCode, String msg) {
        runOnUiThread(()->showLoginFailedView(msg));
    }

    /**
     * Follows the same steps as the success view: cancel the timer, swap the Groups, then call
     * doLoginFail with the server message after 2 seconds.
     */
    private void showLoginFailedView(String msg) {
        loginTimer.cancel();
        TransitionManager.beginDelayedTransition((ViewGroup) loadingGroup.getParent());
        loadingGroup.setVisibility(View.GONE);
        failedGroup.setVisibility(View.VISIBLE);

        if (isFinishing())
            return;
        Disposable subscription = Single.just(1).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            handleLoginFailure(msg, s);
        });
        compositeDisposable.add(subscription);
    }

    private void handleLoginFailure(String msg, Integer s) throws Exception {
        loginResult.doLoginFail(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.lc.library.R.id.llBack) {
            // The back button in the layout reports cancellation, the same as the system back key.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed, which may finish the activity, so the caller receives
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        finish();
    }

    /**
     * Finishes with RESULT_OK and an empty Intent.
     */
    public void loginAndFinish() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Null when the DealLoginResult sent the request itself and startLoginTimeout never ran.
        if (loginTimer != null)
            loginTimer.cancel();
        super.onDestroy();
    }
}
