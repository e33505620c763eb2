/*
 * Performs a scanned login without a waiting screen, acting on a caller-supplied Activity.
 * initData reads the key, source and business fields from an Intent. Business type "20" makes it
 * post straight to the authorization endpoint. Other types send the request through
 * SendScanDataService and may also send the couple message. Success posts update events for some
 * types and finishes with RESULT_OK. An error shows a toast and finishes with RESULT_FAILED.
 * initData must run first, because every callback uses the stored activity, intent and business
 * fields.
 */
package zenmeto.cn.xiaohui.scan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvalor.xhcommonlib.Lmsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.UpdateInjectAppEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;

import org.greenrobot.eventbus.EventBus;

public class ScanLoginLoadingManager {
private static final String TAG = ScanLoginLoadingManager.class.getName();
    private String loginKey;
    private String loginSource;
    public static final String EXTRA_KEY="key";
    /**
     * Source extra; the value "28" switches initData to the short-name extras.
     */
    public static final String EXTRA_LOGIN_SOURCE="T";
    public static final String EXTRA_URL="url";
    public static final String EXTRA_PATH="path";
    public static final String EXTRA_LOGIN_USER="login_user";
    public static final String EXTRA_BUSINESS_TYPE="business_type";
    public static final String EXTRA_BUSINESS_SUB_TYPE="business_sub_type";
    public static final String EXTRA_BUSINESS_ID="business_id";
    public static final String EXTRA_BUSINESS_REF_NAME="business_ref_name";
    public static final String EXTRA_BUSINESS_REF_ID="business_ref_id";
    public static final String EXTRA_THIRDPARTY_ID="thirdparty_id";
public static final String BUSINESS_TYPE_DESKTOP="1";//云桌面
public static final String BUSINESS_TYPE_DESKTOP_GROUP="2";//云桌面组
public static final String BUSINESS_TYPE_POWERONE="3";//第三方站点登录
public static final String BUSINESS_TYPE_DESKTOP_FILE="4";//云桌面文件
public static final String BUSINESS_TYPE_ONLOOKER="5";//云成员
public static final String BUSINESS_TYPE_6="6";
public static final String BUSINESS_TYPE_SSH="7";//ssh 连接
public static final String BUSINESS_TYPE_VNC="9";//vnc 连接
public static final String BUSINESS_TYPE_12="12";
public static final String BUSINESS_TYPE_VIDEO_MEETING="14";//视频会议
public static final String BUSINESS_TYPE_DESKTOP_SCAN="17";//从桌面扫描
public static final String BUSINESS_TYPE_EMBEDMENT="18";//嵌入式
public static final String BUSINESS_TYPE_AUTH_PD="20";//授权中心，用于登录授权中台
public static final String BUSINESS_TYPE_PROJECTION="21";//投屏管理
public static final String BUSINESS_TYPE_CODE_DIGGER="23";//Code掘金

    private String businessType;
    private String businessId ;
    public static final int RESULT_FAILED = 10;
    private String businessSubType;


    private String businessRefName;
    private String businessRefId;
    private Activity activity;
    private Intent intent;
    private Desktop desktop;

    /**
     * Stores activity and intent for later callbacks and then starts the request; a second call
     * overwrites all fields.
     */
    public void initData(Activity activity,Intent intent) {
        this.intent=intent;
        this.activity=activity;
        this.loginKey = intent.getStringExtra(EXTRA_KEY);
        if(loginKey==null)
            loginKey=intent.getStringExtra("k");
        loginSource=intent.getStringExtra(EXTRA_LOGIN_SOURCE);
        desktop = (Desktop) intent.getSerializableExtra("desktop");
        boolean isDealLogic = false;
        if(!TextUtils.isEmpty(loginSource)&&"28".equals(loginSource)){
            businessType=BUSINESS_TYPE_DESKTOP_SCAN;
            businessId=intent.getStringExtra(EXTRA_BUSINESS_ID);
            // Same mapping as the activity: "28" forces the desktop-scan type and reads the
            // reference id from "p".
            businessRefId=intent.getStringExtra("p");
            businessRefName=null;
        }else{
            // No default is applied, so outside the "28" branch the switch below needs this extra
            // and throws a NullPointerException when it is missing.
            businessType=intent.getStringExtra(EXTRA_BUSINESS_TYPE);
            businessId=intent.getStringExtra(EXTRA_BUSINESS_ID);
            businessRefId=intent.getStringExtra(EXTRA_BUSINESS_REF_ID);
            businessRefName=intent.getStringExtra(EXTRA_BUSINESS_REF_NAME);
        }

        // Only the authorization type leaves isDealLogic false, because authPdLogin sends its own
        // request; every other type, including unknown ones, goes through SendScanDataService.
        switch (businessType) {
            case BUSINESS_TYPE_AUTH_PD:
                businessSubType=intent.getStringExtra(EXTRA_BUSINESS_SUB_TYPE);
                authPdLogin();
                break;
            case BUSINESS_TYPE_VIDEO_MEETING:
                String keyVoice=intent.getStringExtra("key_voice");
                String keyVideo=intent.getStringExtra("key_video");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("microphone",keyVoice);
                jsonObject.addProperty("camera",keyVideo);
                // Microphone and camera extras are sent as a JSON object in businessRefName, as in
                // the activity.
                businessRefName = jsonObject.toString();
                Lmsg.i("businessRefName : "+businessRefName);
                isDealLogic = true;
                break;
            case BUSINESS_TYPE_PROJECTION:
                businessSubType=intent.getStringExtra(EXTRA_BUSINESS_SUB_TYPE);
                isDealLogic = true;
                break;
            default:
                isDealLogic = true;
        }

        if(isDealLogic) {
            sendScanDataService();
            sendCoupleMessage();
        }
    }
    private void sendCoupleMessage() {
        // Same condition as in the activity: a Desktop extra plus a "secondConfirm" key.
        if(desktop!=null&&intent.getExtras()!=null&&intent.getExtras().containsKey("secondConfirm")) {
            String other = desktop.getFromImUser() + "@chat.example";
            CoupleMessageService coupleMessageService = new CoupleMessageService(other);
            coupleMessageService.sendCloudAccountMsg("" + desktop.getOrig_id(), desktop.getId(), loginKey, desktop.getName(), desktop.getType(), desktop.getValidUntil(), desktop.getRemark(),ScanLoginLoadingManager::onCoupleMessageSent);
        }
    }
    private static void onCoupleMessageSent(int i, AbstractIMMessage message) {

    }

    public void sendScanDataService() {
        // The activity closes from the success or error callback, once the server has answered.
        SendScanDataService.getInstance().loginWithSource(loginSource, loginKey, businessType, businessId, businessRefId, businessRefName,this::notifyLoginSuccess, this::onLoginError);
    }


    private void notifyLoginSuccess() {
        activity.runOnUiThread(this::finishWithSuccess);
    }

    /**
     * The isFinishing guard stops events and results from being issued once the activity is
     * already closing.
     */
    private void finishWithSuccess() {

        if(activity.isFinishing())
            return;
        postLoginEvents();
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK,intent);
        activity.finish();
    }

    private void onLoginError(int httpCode, String msg) {
        activity.runOnUiThread(()->finishWithFailure(msg));
    }

    private void finishWithFailure(String msg) {
        if(activity.isFinishing())
            return;
        // Blank messages close the activity without a toast.
        if(StringUtils.isNotBlank(msg)) {
            ToastUtil.getInstance().showToast(msg);
        }

        // Uses this class's RESULT_FAILED (10) rather than a cancel code.
        activity.setResult(RESULT_FAILED);
        activity.finish();
    }

    private void postLoginEvents() {
        // Only embedment and video-meeting logins post follow-up events; other types post nothing.
        switch (businessType) {
            case BUSINESS_TYPE_EMBEDMENT:
                EventBus.getDefault().post(new UpdateInjectAppEvent());
                EmbedAppService.getInstance().tryInitAllUserEmbedments();
                break;
            case BUSINESS_TYPE_VIDEO_MEETING:
                EventBus.getDefault().post(new UpdateVideoMeetingDetailEvent());
                break;
        }
    }


    //授权登录，登录授权中台
    @SuppressLint("CheckResult")
    private void authPdLogin() {
        // The request carries the current user's token plus the key, type and business id;
        // business_sub_type is added only when it equals "37".
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("key", loginKey);
        params.put("business_type", BUSINESS_TYPE_AUTH_PD);
        if("37".equals(businessSubType))
        {
            params.put("business_sub_type", businessSubType);
        }
        // requireNonNull throws before any request is made if the business_id extra is missing.
        params.put("business_id", Objects.requireNonNull(intent.getStringExtra("business_id")));
        // Network only, with no cache write. The built-in error toast is off so that
        // handleAuthError shows its own. The returned subscription is not kept, which the
        // CheckResult suppression covers.
        RxRetrofitEnhancer.Builder.newBuilder(activity)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(new PersonalCardDataSourceImpl().authPdLogin(params)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe((Consumer<BasePojo>) this::handleAuthResponse, (Consumer<Throwable>) this::handleAuthError);
    }

    private void handleAuthResponse(BasePojo response) throws Exception {
        // Code 0 finishes with RESULT_OK; any other code only shows the server message and leaves
        // the activity open.
        if (response.code == 0) {
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }else{
            ToastUtil.getInstance().showToast(response.message);
        }
    }

    //授权登录错误，提示用户登录失败。
    private void handleAuthError(Throwable throwable) throws Exception {
        // The activity stays open after this toast.
        ToastUtil.getInstance().showToast(activity.getString(R.string.scan_login_fail));
    }


}
