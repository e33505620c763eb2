/*
 * Shows one Desktop passed in the launching Intent and drives the actions on it: a remote session
 * opened by handing a freerdp URI to a RePlugin plugin, scan login, face checks, sharing, editing,
 * deleting, and binding or unbinding a XiaoZhi device. The static start methods pick the target
 * activity by desktop type and copy chat-message fields into extras. onCreate reads those extras
 * into fields. onResume then binds the layout section and asks DesktopService for a fresh copy,
 * whose callback runs bindDesktopDetails again. Child screens report back through onActivityResult
 * by request code, and most results update the desktop field and rebind. The nested
 * UpdateBindXZDialog is a bottom sheet that forwards its update and unbind taps to listeners the
 * activity supplies.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;
import com.qihoo360.replugin.RePlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.XiaoZhiDeviceInfo;
import zenmeto.cn.xiaohui.cloudaccount.ShareInfo2VideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dialog.DesktopDetailToolbarDialog;
import zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword.ShowDynamicPasswordDesktopActivity;
import zenmeto.cn.xiaohui.cloudaccount.dialog.ScanFailDialog;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserDynamicService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.wxapi.BuyVIPActivity;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 桌面详情
 */
public class ShowDesktopActivity extends BaseNeedLoginBizActivity {

    /**
     * Public extra keys. EXTRA_IS_MESSAGE_CONFIRM and EXTRA_MESSAGE_CONFIRM_STATUS also serve as
     * the keys read from the chat message content in start, so the message payload and the Intent
     * use the same names.
     */
    public static final String EXTRA_DESKTOP = "desktop";
    public static final String EXTRA_IS_MESSAGE_CONFIRM = "isMessageConfirm";
    public static final String EXTRA_MESSAGE_CONFIRM_STATUS = "messageConfirmStatus";

    /**
     * The desktop being shown. It is read from the Intent in onCreate and replaced only when the
     * edit screen returns RESULT_OK. Binding methods and click handlers read this field, except
     * bindDesktopDetails, which works on its parameter.
     */
    protected Desktop desktop;

    /**
     * Request codes matched in onActivityResult. chooseXiaoZhiDevice passes the literal 4, which
     * equals REQUEST_CODE_INTELLIGENT_VISIT. Scan login uses the literal 100, which has its own
     * case.
     */
    private final static int REQUEST_CODE_EDIT_DESKTOP = 1;
    private final static int REQUEST_CODE_FACE_DETAIL = 2;
    private final static int REQUEST_CODE_FACE_SCAN = 3;
    private final static int REQUEST_CODE_INTELLIGENT_VISIT = 4;
    private final static int REQUEST_CODE_SPARE = 5;


    /**
     * Private keys, written only by start and read back in onCreate. EXTRA_SHARED_KEY is also the
     * key looked up in the message content.
     */
    private static final String EXTRA_SHARED_KEY = "sharedKey";
    private static final String EXTRA_TARGET_USER_NAME = "targetUseName";
    private static final String EXTRA_TARGET_USE_DOMAIN = "targetUseDomain";
    private static final String EXTRA_IS_SEND_SELF = "isSendSelf";
    private static final String EXTRA_CHAT_HISTORY_ID = "chatHistoryId";

    /**
     * Together with isSendSelf, this decides message-confirm mode. Only a value of "1" on a
     * message not sent by this user hides login and visit and shows the second-confirm button.
     */
    private String messageConfirmValue;
    String sharedKey;
    private String targetUserName;
    private String targetUserDomain;
    private boolean isSendSelf;
    long chatHistoryId;
    /**
     * Drives updateSecondConfirmButton: 0 enables the button, while 1, 2 and any other value
     * disable it. It defaults to 0 when the extra or the message field is absent.
     */
    int messageConfirmStatus;
    /**
     * Set true only by bindSharedDesktop and forwarded to ShareCloudAccountActivity as
     * isSecondShare.
     */
    private boolean isSecondShare;

    @BindView(R.id.tv_tobind)
    TextView tvToBind;
    @BindView(R.id.ll_unbind)
    LinearLayout llUnBind;
    @BindView(R.id.li1)
    LinearLayout li1;
    @BindView(R.id.li2)
    LinearLayout li2;
    @BindView(R.id.tv_bind_name)
    TextView tvBindName;
    @BindView(R.id.ll_bind)
    LinearLayout llBind;
    @BindView(R.id.iv_update_bind)
    ImageView ivUpdateBind;
    @BindView(R.id.tv_isSecondShare)
    TextView tvIsSecondShare;

    /**
     * Opens the detail screen without a chat message, so no confirm-mode extras are set and
     * onCreate falls back to their defaults.
     */
    public static void start(Context context, Desktop material) {
        start(context, material, null);
    }

    /**
     * Builds the Intent for the desktop. When a chat message is given, it also adds whether the
     * message was sent by this user, the confirm flag and status, the shared key, the target
     * nickname, the chat history id and the target domain.
     */
    public static void start(Context context, Desktop material, AbstractIMMessage message) {
        Intent intent;
        // The shared check is part of both first conditions. A type 8 or 9 desktop that
        // isSharedBySource falls through to the last branch and, not being type 4, opens this
        // activity. An unshared type 8 opens the VPN screen and an unshared type 9 opens the
        // cloudy-device screen.
        if(material.getType() == 8&&!material.isSharedBySource()){
            intent = new Intent(context, ShowDesktopVpnActivity.class);
        }else if(material.getType() == 9&&!material.isSharedBySource()){
            intent = new Intent(context, ShowDesktopCloudyDeviceActivity.class);
        }else {

        intent = new Intent(context, material.getType() == 4 ? ShowDynamicPasswordDesktopActivity.class
                : ShowDesktopActivity.class);}
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//上下文不是Activity时需要添加这个flag，否则会有异常
        }
        intent.putExtra(EXTRA_DESKTOP, material);
        // Message-derived extras are added only when a message is given. Otherwise onCreate sees
        // null strings, false and 0 for the missing ones.
        if (message != null) {
            intent.putExtra(EXTRA_IS_SEND_SELF, message.isSentFromSelf());
            AbstractIMMessageContent messageContent = message.getContent();
            if (messageContent != null) {
                String isMessageConfirm = messageContent.getStringExtra(EXTRA_IS_MESSAGE_CONFIRM);
                String sharedKey = messageContent.getStringExtra(EXTRA_SHARED_KEY);
                // A content without the status field makes getInt throw. The exception is
                // swallowed here so the status stays 0, the same value that leaves the confirm
                // button enabled.
                int messageConfirmStatus = 0;
                try {
                    messageConfirmStatus = messageContent.getInt(EXTRA_MESSAGE_CONFIRM_STATUS);
                } catch (JSONException e) {

                }

                intent.putExtra(EXTRA_IS_MESSAGE_CONFIRM, isMessageConfirm);
                intent.putExtra(EXTRA_SHARED_KEY, sharedKey);
                intent.putExtra(EXTRA_TARGET_USER_NAME, message.getTargetUserNickName());
                intent.putExtra(EXTRA_CHAT_HISTORY_ID, message.getHistoryId());
                intent.putExtra(EXTRA_CHAT_HISTORY_ID, message.getHistoryId());
                intent.putExtra(EXTRA_MESSAGE_CONFIRM_STATUS, messageConfirmStatus);
            }
            // The domain comes only from CoupleChatMessage or GroupChatMessage. Any other message
            // type leaves EXTRA_TARGET_USE_DOMAIN unset, and the field reads null.
            if (message instanceof CoupleChatMessage) {
                String targetAtDomain = ((CoupleChatMessage) message).getTargetAtDomain();
                intent.putExtra(EXTRA_TARGET_USE_DOMAIN, targetAtDomain);
            } else if (message instanceof GroupChatMessage) {
                String targetUseDomain = ((GroupChatMessage) message).getTargetUserAtDomain();
                intent.putExtra(EXTRA_TARGET_USE_DOMAIN, targetUseDomain);
            }
        }
        context.startActivity(intent);
    }

    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.desktop_detail_normal)
    LinearLayout desktopDetailNormal;
    @BindView(R.id.desktop_detail_shared)
    LinearLayout desktopDetailShared;
    @BindView(R.id.desktop_trial)
    LinearLayout desktopTrial;


    @BindView(R.id.desktop_link_status)
    TextView desktopLinkStatus;
    @BindView(R.id.desktop_domain)
    TextView desktopDomain;
    @BindView(R.id.desktop_name)
    TextView desktopName;
    @BindView(R.id.desktop_name_share)
    TextView desktopNameShare;
    @BindView(R.id.desktop_password)
    TextView desktopPassword;
    @BindView(R.id.desktop_password_eye)
    ImageView desktopPasswordEye;
    @BindView(R.id.desktop_username)
    TextView desktopUsername;
    @BindView(R.id.desktop_port)
    TextView desktopPort;
    @BindView(R.id.desktop_valid_until)
    TextView desktopValidUntil;
    @BindView(R.id.desktop_name_trial)
    TextView desktopNameTrial;
    @BindView(R.id.desktop_trial_valid_until)
    TextView desktopTrialValidUntil;
    @BindView(R.id.btn_logout)
    TextView btnLogout;
    @BindView(R.id.desktop_shared_from)
    TextView desktopSharedFrom;
    @BindView(R.id.desktop_share_remark)
    TextView desktopShareRemark;
    @BindView(R.id.desktop_password_row)
    LinearLayout desktopPasswordRow;

    @BindView(R.id.visit_btn)
    TextView btnVisit;

    @BindView(R.id.face_recognize)
    TextView btnFaceRecognize;
    @BindView(R.id.desktop_server)
    TextView desktopServer;
    @BindView(R.id.face_detail)
    LinearLayout llFaceDetail;
    @BindView(R.id.iv_more)
    ImageView ivMore;

    @BindView(R.id.login_btn)
    TextView btnLogin;
    @BindView(R.id.btn_intelligent)
    TextView btnIntelligent;
    @BindView(R.id.allowSecondShare)
    TextView allowSecondShare;
    @BindView(R.id.btn_second_confirm)
    TextView btnSecondConfirm;
    @BindView(R.id.tvLoginUser)
    TextView tvLoginUser;
    @BindView(R.id.llLoginUser)
    LinearLayout llLoginUser;
    protected MenuItem menuItem;


    @BindView(R.id.tv_loginconfig)
    TextView tvLoginconfig;
    @BindView(R.id.iv_usbhint)
    ImageView ivUsbhint;
    @BindView(R.id.rl_usblogin)
    RelativeLayout rlUsblogin;
    @BindView(R.id.tv_usblogin)
    TextView tvUsblogin;
    protected boolean isPasswordVisible = false;
    @BindView(R.id.iv_secondsacne)
    ImageView ivSecondsacne;
    @BindView(R.id.rl_secondscan)
    RelativeLayout rlSecondscan;
    @BindView(R.id.tv_isSecondScan)
    TextView tvIsSecondScan;


    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.li_hint)
    LinearLayout liHint;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.desktop_password_eye_cloudy)
    ImageView ivPasswordEyeCloudy;
    private boolean allowFaceRecognitionRelease = false;
    @BindView(R.id.login_property_hint)
    ImageView ivLoginPropertyHint;
    @BindView(R.id.login_property)
    LinearLayout llLoginProperty;

    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;

    @BindView(R.id.li_domain)
    LinearLayout llDomainItem;
    @BindView(R.id.ll_desktop_bind_xz)
    LinearLayout llDesktopBindXz;
    @BindView(R.id.ll_share_or_sharemeeting)
    LinearLayout llShareOrShareMeeting;
    @BindView(R.id.tv_share_or_sharemeeting_state)
    TextView tvShareOrShareMeetingState;
    @BindView(R.id.ll_desktop_vpn)
    LinearLayout llDesktopVpn;
    @BindView(com.yunbiaoju.online.R.id.ll_bg_tab)
    LinearLayout llbgTab;

//---------vpn设备开始
    @BindView(R.id.iv_update_bind_vpn)
    ImageView ivUpdateBindVpn;
    @BindView(R.id.tv_bind_name_vpn)
    TextView tvBindNameVpn;
    @BindView(R.id.ll_bind_vpn)
    LinearLayout llBindVpn;
    @BindView(R.id.tv_tobind_vpn)
    TextView tvTobindVpn;
    @BindView(R.id.ll_unbind_vpn)
    LinearLayout llUnbindVpn;
    @BindView(R.id.ll_desktop_bind_xz_vpn)
    LinearLayout llDesktopBindXzVpn;
    @BindView(R.id.li4)
    LinearLayout li4;
    @BindView(R.id.tv_username_vpn)
    TextView tvUsernameVpn;
    @BindView(R.id.li5)
    LinearLayout li5;
    @BindView(R.id.tv_expire_time_vpn)
    TextView tvExpireTimeVpn;
    @BindView(R.id.li_add)
    LinearLayout liAdd;
    @BindView(R.id.tv_deskname_vpn)
    TextView tvDesknameVpn;
    @BindView(R.id.fl_deskname_vpn)
    FrameLayout flDesknameVpn;
    @BindView(R.id.et_deskname_vpn)
    EditText etDeskNameVpn;
    @BindView(R.id.iv_update_name_vpn)
    ImageView ivUpdateNameVpn;
    @BindView(R.id.tv_encode_type_vpn)
    TextView tvEncodeTypeVpn;
    //---------vpn设备结束


    @BindView(R.id.ll_cloudy_account)
    LinearLayout llCloudyAccount;
    @BindView(R.id.li_port)
    LinearLayout liPort;
    @BindView(R.id.li_util)
    LinearLayout liUtil;
    @BindView(R.id.li_util2)
    LinearLayout liUtil2;
    @BindView(R.id.desktop_password_cloudy)
    TextView tvPasswordCloudy;
    @BindView(R.id.desktop_password_row_cloudy)
    LinearLayout llPasswordCloudy;
    @BindView(R.id.ll_device)
    LinearLayout llDevice;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_cloudy_device_account)
    TextView tvCloudyDeviceAccount;
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.lc.library.R.id.tvConfirm)
    TextView tvConfirm;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView tvTitle;
    private GroupCreateHelpDialog groupCreateHelpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_desktop);
        Toolbar toolbar = findViewById(com.lc.library.R.id.toolbar);
        tvTitle.setText(R.string.desktop_title);
        setSupportActionBar(toolbar);
        // Registration happens before the null check below, so the unregister in onDestroy still
        // pairs with it when the screen finishes early.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        Intent intent = getIntent();
        desktop = (Desktop) intent.getSerializableExtra(EXTRA_DESKTOP);
        messageConfirmValue = intent.getStringExtra(EXTRA_IS_MESSAGE_CONFIRM);
        sharedKey = intent.getStringExtra(EXTRA_SHARED_KEY);
        targetUserName = intent.getStringExtra(EXTRA_TARGET_USER_NAME);
        targetUserDomain = intent.getStringExtra(EXTRA_TARGET_USE_DOMAIN);
        isSendSelf = intent.getBooleanExtra(EXTRA_IS_SEND_SELF, false);
        chatHistoryId = intent.getLongExtra(EXTRA_CHAT_HISTORY_ID, (long) 0);
        messageConfirmStatus = intent.getIntExtra(EXTRA_MESSAGE_CONFIRM_STATUS, 0);
        // Everything after this point dereferences desktop. Calling finish inside onCreate makes
        // Android skip onStart and onResume, so bindDesktopByType is not reached when the extra is
        // missing.
        if (desktop == null) {
            showToast("参数错误");
            this.finish();
            return;
        }
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                ShowDesktopActivity.this.finish();
            }
        });
        // Login opens the QR scanner after the camera check, the same path as the toolbar's
        // scan-login item.
        btnLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                checkCameraAndScan();
            }
        });

        // Lets a long share remark be scrolled within its TextView.
        TextView desktopShareRemark = findViewById(R.id.desktop_share_remark);
        desktopShareRemark.setMovementMethod(ScrollingMovementMethod.getInstance());
        ivMore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showDetailToolbar();
            }
        });
        // allowFaceRecognitionRelease is still false here, so a type 7 desktop starts with the
        // more menu hidden. A face-scan result of 200 shows the menu again in onActivityResult.
        ivMore.setVisibility(desktop.getType() == 7 && !allowFaceRecognitionRelease ? View.GONE : View.VISIBLE);
        btnLogin.setGravity(Gravity.CENTER_VERTICAL);

        // The header background follows the current skin's title bar colour.
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        llbgTab.setBackgroundColor(titleBarColor);

        // bindDesktopDetails runs before setupSecondVerify, so where a second-verify branch sets
        // the visit button's visibility, that value is what shows after creation.
        bindDesktopDetails(desktop);
        setupSecondVerify();
        //显示引导业务的引导页面
        GuideUtils.INSTANCE.checkNeedShowGuide(4);
    }

    private void reloadDesktop() {
        if (desktop == null) {
            return;
        }
        // Fetches the latest desktop by id. The loaded object is passed only to bindDesktopDetails
        // and does not replace the desktop field, so the section texts bound from the field are
        // not refreshed by this load.
        DesktopService.getInstance().getDesktop(desktop.getId(), this::onDesktopLoaded, ShowDesktopActivity::onDesktopLoadError);
    }

    private void onDesktopLoaded(Desktop desktop) {
        bindDesktopDetails(desktop);
    }

    /**
     * Static because it only shows the server's message; the error code is not used.
     */
    private static void onDesktopLoadError(int error, String errorMsg) {
        ToastUtil.getInstance().showToast(errorMsg);
    }

    private void showDetailToolbar() {
        // The dialog is created once with the desktop current at that moment and reused on later
        // taps. Its item listener is set again before each show.
        if (detailToolbarDialog == null) {
            detailToolbarDialog = new DesktopDetailToolbarDialog(desktop);
        }
        detailToolbarDialog.setDesktopToolbarClickListener(this::onToolbarItemSelected);
        detailToolbarDialog.show(getSupportFragmentManager(), "DesktopDetailToolbarDialog");
    }

    private void onToolbarItemSelected(int itemId) {
        onToolbarMenuItem(itemId);
    }

    private DesktopDetailToolbarDialog detailToolbarDialog;
    private ScanFailDialog scanFailDialog;

    /**
     * Type 7 shows face recognition in place of login, visit and XiaoZhi binding, until a face check
     * has passed on this screen (allowFaceRecognitionRelease). Other types show
     * the binding row and the link status with logout. The method is safe to call again, since
     * each call resets visibility and replaces listeners.
     */
    protected void bindDesktopDetails(Desktop desktop) {
        if (desktop == null) {
            return;
        }
        int type = desktop.getType();
            if (type == 7) {
                llDesktopBindXz.setVisibility(View.GONE);
                btnLogin.setVisibility(allowFaceRecognitionRelease ? View.VISIBLE : View.GONE);
                btnVisit.setVisibility(allowFaceRecognitionRelease ? View.VISIBLE : View.GONE);
                btnIntelligent.setVisibility(View.GONE);
                ivLoginPropertyHint.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        showGroupHelpDialog(getString(R.string.login_property_face_recognition_hint_title), getString(R.string.login_property_face_recognition_hint));
                    }
                });
                llLoginProperty.setVisibility(View.VISIBLE);
                // Read from the current user on each bind. It decides whether the face-detail row
                // shows, which label the button gets, and the op_type sent to the scan screen: 2
                // when already verified, 1 otherwise.
                boolean whetherHaveVerified = UserService.getInstance().getCurrentUser().isHasFaceRecognized();
                llFaceDetail.setVisibility(whetherHaveVerified ? View.VISIBLE : View.GONE);
                btnFaceRecognize.setVisibility(allowFaceRecognitionRelease ? View.GONE : View.VISIBLE);
                btnFaceRecognize.setText(whetherHaveVerified ? R.string.face_recognize : R.string.face_recognize_firstly);
                btnFaceRecognize.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        // The scan screen is started from inside the callback handed to
                        // checkMeetingAndVideoCallCameraStatusBridge, not directly from the click.
                        checkMeetingAndVideoCallCameraStatusBridge(() -> {
                            Intent intent = new Intent(ShowDesktopActivity.this, DesktopFaceScanActivity.class);
                            intent.putExtra("whetherHaveVerified", whetherHaveVerified ? getString(R.string.face_recognize) : getString(R.string.face_recognize_firstly));
                            intent.putExtra("desktop", desktop);
                            intent.putExtra("op_type", whetherHaveVerified ? 2 : 1);
                            // Its result codes, 200 and 100, are handled under
                            // REQUEST_CODE_FACE_SCAN in onActivityResult.
                            startActivityForResult(intent, REQUEST_CODE_FACE_SCAN);
                        });
                    }
                });
                llFaceDetail.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        checkMeetingAndVideoCallCameraStatusBridge(() -> {
                            Intent intent = new Intent(ShowDesktopActivity.this, DesktopFaceScanDetailActivity.class);
                            // The detail screen receives the current release flag. A RESULT_OK
                            // from it finishes this activity.
                            intent.putExtra("whether_allow_release_face_recognition", allowFaceRecognitionRelease);
                            startActivityForResult(intent, REQUEST_CODE_FACE_DETAIL);
                        });
                    }
                });

            } else {
                // Non-face types hide the face controls and decide login and visit from confirm
                // mode and the type rules below.
                llLoginProperty.setVisibility(View.GONE);
                btnFaceRecognize.setVisibility(View.GONE);
                // Same condition as in setupSecondVerify. Recomputing it here keeps confirm mode
                // in force when the desktop is rebound after a reload or a result.
                boolean confirmMode = !isSendSelf && "1".equals(messageConfirmValue);
                // Visit is hidden in confirm mode, when second verification or message privilege
                // is on, and under two type rules. For example, a type 2 desktop that is not
                // shared and has srcId 5 fails its clause (false || false) and keeps visit. A type
                // 6 desktop that is not shared and has srcId 3 meets its clause and hides visit.
                boolean hideVisit = confirmMode || desktop.getNeedSecondVerify() == 1 || "1".equals(desktop.getMessage_privilege())
                        || (desktop.getType() == 2 && (desktop.isSharedBySource() || desktop.getSrcId() != 5))
                        || (desktop.getType() == 6 && !desktop.isSharedBySource() && desktop.getSrcId() != 5);
                btnLogin.setVisibility(confirmMode ? View.GONE : View.VISIBLE);
                btnVisit.setVisibility(hideVisit ? View.GONE : View.VISIBLE);
                llFaceDetail.setVisibility(View.GONE);
                // A non-empty scanKey means a device is bound, so the bound row shows its
                // xzRemark. Otherwise the unbound row with the themed button shows.
                if (!TextUtils.isEmpty(desktop.scanKey)) {
                    llUnBind.setVisibility(View.GONE);
                    llBind.setVisibility(View.VISIBLE);
                    tvBindName.setText(desktop.xzRemark);
                } else {
                    llBind.setVisibility(View.GONE);
                    llUnBind.setVisibility(View.VISIBLE);
                    tvToBind.setBackground(getThemeDrawable());
                }
                // Both views share bindClickListener, which tells them apart by view id.
                ivUpdateBind.setOnClickListener(bindClickListener);
                tvToBind.setOnClickListener(bindClickListener);


                int linkStatus = desktop.getLinkStatus();
                // Logout is offered only when the status equals Connected; every other status
                // shows the disconnected text.
                if (linkStatus == LinkStatus.Connected.getStatus()) {
                    btnLogout.setVisibility(View.VISIBLE);
                    desktopLinkStatus.setText(getString(R.string.desktop_detail_link_status_connected));
                    btnLogout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            showLoadingDialog();
                            // The loading dialog is dismissed in both the success and the failure
                            // callback.
                            DesktopService.getInstance().shutdown(desktop.getId(), () -> onLogoutSucceeded(desktop), this::onLogoutFailure);
                        }

                        private void onLogoutSucceeded(Desktop desktop) {
                            dismissLoadingDialog();
                            // Only the local object and these two views change; no reload is
                            // requested after a successful shutdown.
                            desktop.setLinkStatus(LinkStatus.NONE.getStatus());
                            btnLogout.setVisibility(View.GONE);
                            desktopLinkStatus.setText(getString(R.string.desktop_detail_link_status_disconnect));
                        }

                        private void onLogoutFailure(int errno, String errmsg) {
                            dismissLoadingDialog();
                            ToastUtil.getInstance().showToast(errmsg);
                        }
                    });
                } else {
                    btnLogout.setVisibility(View.GONE);
                    desktopLinkStatus.setText(getString(R.string.desktop_detail_link_status_disconnect));
                }
            }

    }

    /**
     * Accepts the bind and update-bind view ids, including the _vpn variants, so one listener
     * routes both sets of rows to the same sheet and device chooser.
     */
    protected NoDoubleClickListener bindClickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_update_bind:
                case R.id.iv_update_bind_vpn:
                    // Built once and reused. Its callbacks lead to the unbind confirmation or back
                    // to the device chooser.
                    if (updateBindDialog == null) {
                        updateBindDialog = UpdateBindXZDialog.newInstance().setUnBindClickListner(this::onUnbindClicked).setUpdateBindClickListner(this::onUpdateBindClicked);
                    }
                    updateBindDialog.show(getSupportFragmentManager(), "");
                    break;
                // The unbound row's button goes straight to the device chooser without the sheet.
                case R.id.tv_tobind:
                case R.id.tv_tobind_vpn:
                    chooseXiaoZhiDevice();
                    break;
                default:
                    break;
            }
        }

        // Called from the sheet; unbinding still asks for confirmation first.
        private void onUnbindClicked() {
            showUnbindConfirmDialog();
        }

        private void onUpdateBindClicked() {
            chooseXiaoZhiDevice();
        }
    };
    private UpdateBindXZDialog updateBindDialog;

    private void showUnbindConfirmDialog() {

        // Confirming calls unbindXiaoZhi; cancelling only dismisses the alert.
        new AlertDialog.Builder(mContext).setTitle("小智解绑确认").setMessage("您真的要解绑小智吗？")
                .setPositiveButton("确定", this::onUnbindConfirmed).setNegativeButton("取消", ShowDesktopActivity::onUnbindCanceled)
                .create().show();
    }

    /**
     * Static because it only dismisses the dialog it is handed.
     */
    private static void onUnbindCanceled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onUnbindConfirmed(DialogInterface dialog, int which) {
        unbindXiaoZhi();
    }

    private void unbindXiaoZhi() {
        // A fresh loading dialog is created for each request, and both callbacks close it through
        // CommonUtils.dimissDialog.
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();
        GetXiaohuiListService.getInstance().deskunBindXz(desktop.getId(), desktop.scanKey, () -> this.onUnbindSucceeded(loadingDialog), new ReqCallBackFail() {
            @Override
            public void callback(int errno, String errMsg) {
                CommonUtils.dimissDialog(loadingDialog);
                showToast(errMsg);
            }
        });
    }

    private void onUnbindSucceeded(LoadingDialog loadingDialog) {
        CommonUtils.dimissDialog(loadingDialog);
        showToast("桌面解除小智绑定成功");
        // Clearing scanKey makes the rebind below switch to the unbound row.
        desktop.xzRemark = null;
        desktop.scanKey = null;
        bindDesktopDetails(desktop);
    }

    private void chooseXiaoZhiDevice() {
        // Passes from=2 and waits for a result. Request code 4 equals
        // REQUEST_CODE_INTELLIGENT_VISIT, whose case reads the chosen device from the "info"
        // extra.
        Intent intent = new Intent(mContext, IntelligentVisitDeskListActivity.class);
        intent.putExtra("desktopId", desktop.getId());
        intent.putExtra("from", 2);
        startActivityForResult(intent, 4);
    }

    private void setupSecondVerify() {
        // The three branches give the hint icon its text and label the setting. needSecondVerify
        // == 1 takes priority over a message_privilege of "1". Only the last branch wires btnVisit
        // to connectDesktop; the other two hide it.
        if (desktop.getNeedSecondVerify() == 1) {
            findViewById(R.id.iv_secondsacne).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showHintBanner(getString(R.string.hint_secondscane));
                }
            });
            tvIsSecondScan.setText("扫码确认");
            btnVisit.setVisibility(View.GONE);
        } else if ("1".equals(desktop.getMessage_privilege())) {
            findViewById(R.id.iv_secondsacne).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showHintBanner(getString(R.string.hint_secondconfirme));
                }
            });
            tvIsSecondScan.setText("消息确认");
            btnVisit.setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_secondsacne).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showHintBanner(getString(R.string.hint_secondscane));
                }
            });
            tvIsSecondScan.setText("否");

            btnVisit.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    connectDesktop();
                }
            });
        }

        // Confirm mode overrides the branches above by hiding login and visit. The login-user row
        // shows only when the target name is known.
        if (!isSendSelf && "1".equals(messageConfirmValue)) {
            btnLogin.setVisibility(View.GONE);
            btnVisit.setVisibility(View.GONE);
            btnSecondConfirm.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(targetUserName)) {
                llLoginUser.setVisibility(View.VISIBLE);
                tvLoginUser.setText(targetUserName);
            }

            // The label is set first so the button reflects messageConfirmStatus before any tap
            // reaches SecondConfirmClickListener.
            updateSecondConfirmButton();
            btnSecondConfirm.setOnClickListener(new SecondConfirmClickListener(this));
        }
    }

    /**
     * Maps messageConfirmStatus to the button's label, enabled state and alpha. Only 0 leaves the
     * button tappable at full opacity.
     */
    final void updateSecondConfirmButton() {
        switch (messageConfirmStatus) {
            case 0:
                btnSecondConfirm.setText(R.string.auth_login);
                btnSecondConfirm.setEnabled(true);
                btnSecondConfirm.setAlpha(1.0f);
                break;
            case 1:
                btnSecondConfirm.setText(R.string.is_authed);
                btnSecondConfirm.setEnabled(false);
                btnSecondConfirm.setAlpha(0.6f);
                break;
            case 2:
                btnSecondConfirm.setText(R.string.is_invalidate);
                btnSecondConfirm.setEnabled(false);
                btnSecondConfirm.setAlpha(0.6f);
                break;
            // Any value other than 0, 1 or 2 disables the button with an unknown-status label.
            default:
                btnSecondConfirm.setText("状态未知");
                btnSecondConfirm.setEnabled(false);
                btnSecondConfirm.setAlpha(0.6f);
        }
    }

    private void startIntelligentVisit() {
        Intent intent = new Intent(ShowDesktopActivity.this, IntelligentVisitDeskListActivity.class);
        intent.putExtra("desktopId", desktop.getId());
        startActivity(intent);
    }

    private void connectDesktop() {
        // Checks run in order: an ongoing call, then a meeting, then network connectivity. Each
        // failure shows a toast and no session starts.
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_calling));
            return;
        }
        if (MeetingContext.isInMeeting()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_meeting));
            return;
        }
        if (XiaohuiApp.getApp().isConnected()) {
            // The feedback report is sent before the session launches and only when the app
            // reports a connection.
            UserDynamicService.getInstance().feekback(desktop.getId(), UserDynamicService.TYPE_ONE, UserDynamicService.TYPE_THREE);
            launchRdpSession();
        } else {
            displayToast(R.string.sys_network_not_connected);
        }
    }

    private void launchRdpSession() {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("freerdp://");
        String usernameWithDomain = TextUtils.isEmpty(desktop.getDomain()) ? urlEncode(desktop.getUserName()) : urlEncode(desktop.getUserName() + "@" + desktop.getDomain());
        uriBuilder.append(usernameWithDomain).append("@").append(desktop.getIp())
                .append(":").append(desktop.getPort())
                .append("/connect").append("?")
                .append("p=").append(urlEncode(desktop.getPassword()))
                .append("&")
                .append("clipboard=%2b&microphone=&audio-mode=0&sound=&size=fitScreen&bitmap-cache=-");

        String domain = desktop.getDomain();
        // sec=rdp is appended only when a domain is set, the same condition under which the domain
        // joins the user name.
        if (!TextUtils.isEmpty(domain)) {
            uriBuilder.append("&").append("sec=rdp");
        }

        // the URI carries the password, so it is not logged
        String targetUri = uriBuilder.toString();

        // The session screen lives in a RePlugin plugin, so the Intent is built and started
        // through RePlugin. The desktop name travels as an extra next to the URI data.
        Intent intent = RePlugin.createIntent("com.freerdp.freerdpcore", "com.freerdp.freerdpcore.presentation.SessionActivity");
        intent.putExtra("DESKTOP_NAME", desktop.getName());
        intent.setData(Uri.parse(targetUri));
        RePlugin.startActivity(this, intent);
    }

    private void openBuyVip() {
        startActivity(new Intent(ShowDesktopActivity.this, BuyVIPActivity.class));
    }

    /**
     * URLEncoder uses form encoding, so spaces become +. Java guarantees UTF-8 support, so the
     * catch branch returning the raw text does not run in practice.
     */
    private String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. It first binds the section layout from the current
        // field, then starts a server reload that refreshes the details binding.
        bindDesktopByType();
        reloadDesktop();
    }

    protected void bindDesktopByType() {
        // Shared is checked first, so a shared desktop with srcId 5 gets the shared section. Only
        // the last branch masks the password and wires the reveal toggle.
        if (desktop.isSharedBySource()) {
            bindSharedDesktop();
        } else if (desktop.getSrcId() == 5) {
            bindTrialDesktop();
        } else {
            bindNormalDesktop();
            bindMaskedPassword();
        }
    }

    private void bindMaskedPassword() {
        setTextById(R.id.desktop_password, "********");
        desktopPasswordEye.setImageResource(R.drawable.desktop_detail_eye_off);
        // Resetting the flag here re-masks the password each time the screen resumes, keeping the
        // text, the eye icon and the flag in step.
        isPasswordVisible = false;
        findViewById(R.id.desktop_password_row).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Each tap flips between the mask and the real password and swaps the eye icon to
                // match.
                if (isPasswordVisible) {
                    setTextById(R.id.desktop_password, "********");
                    desktopPasswordEye.setImageResource(R.drawable.desktop_detail_eye_off);
                } else {
                    setTextById(R.id.desktop_password, desktop.getPassword());
                    desktopPasswordEye.setImageResource(R.drawable.desktop_detail_eye_on);
                }
                isPasswordVisible = !isPasswordVisible;
            }
        });
    }


    private void bindSharedDesktop() {
        // Marks this desktop as received through sharing; openShareCloudAccount forwards the flag.
        isSecondShare = true;
        desktopDetailNormal.setVisibility(View.GONE);
        desktopDetailShared.setVisibility(View.VISIBLE);
        desktopTrial.setVisibility(View.GONE);

        setTextById(R.id.desktop_name_share, desktop.getName());
        setTextById(R.id.desktop_shared_from, desktop.getFromNickName());
        setTextById(R.id.desktop_share_remark, desktop.getRemark());
        setTextById(R.id.desktop_server, desktop.getIp());
        // A null or 0 port shows as empty text, whereas bindNormalDesktop blanks only null.
        setTextById(R.id.desktop_port, desktop.getPort() == null || desktop.getPort() == 0 ? "" : "" + desktop.getPort());
        if (desktop.getType() == 2) {
            btnVisit.setVisibility(View.GONE);
        }
        // The second-share row shows whether isAllowShare permits sharing the desktop on.
        if (!desktop.isAllowShare()) {//不可再分享
            setTextById(R.id.tv_isSecondShare, getString(R.string.falseShare));
        } else {
            setTextById(R.id.tv_isSecondShare, getString(R.string.trueshare));
        }

        // These fields are looked up again here because showHintBanner and the confirm handler
        // below use tvHint, liHint and tvConfirm.
        tvHint = findViewById(R.id.tv_hint);
        tvConfirm = findViewById(com.lc.library.R.id.tvConfirm);
        liHint = findViewById(R.id.li_hint);
        ivHint = findViewById(R.id.iv_hint);
        tvIsSecondShare = findViewById(R.id.tv_isSecondShare);

        // The Long is unboxed for the comparison. 0 means no expiry and hides the whole liUtil
        // row.
        Long validUntil = desktop.getValidUntil();//到期时间


        if (validUntil != 0) {
            Date date = new Date(validUntil);
            setTextById(R.id.desktop_valid_until, TimeFormatUtil.formatTimeHumanly(date, false));
            // desktopValidUntil is bound to the same R.id.desktop_valid_until, so this overwrites
            // the line above and the text ending in 截至 is what stays.
            desktopValidUntil.setText(TimeFormatUtil.formatTimeHumanly(date, false) + "截至");

        } else {
            liUtil.setVisibility(View.GONE);
            setTextById(R.id.desktop_valid_until, "");
        }

        // The hint icon opens the help dialog about second sharing.
        ivHint.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showGroupHelpDialog(getString(R.string.allow_secondshare), getString(R.string.hint_secondshare));
            }
        });
        // tvConfirm hides the hint banner that showHintBanner made visible.
        tvConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                liHint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The banner slides in from one screen width left and half a screen height up to its
     * laid-out position over 1000 ms, e.g. from (-1080, -1170) on a 1080x2340 screen.
     */
    private void showHintBanner(CharSequence hint) {
        tvHint.setText(hint);
        tvHint.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Made visible before the animation starts so it is drawn while sliding in. It stays until
        // tvConfirm hides it.
        liHint.setVisibility(View.VISIBLE);

        // 创建平移动画
        ObjectAnimator translationX = ObjectAnimator.ofFloat(liHint, "translationX", -screenWidth, 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(liHint, "translationY", -screenHeight * 0.5f, 0f);
        // 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes run together over the same duration, so the banner moves diagonally into
        // place.
        animatorSet.playTogether(translationX, translationY);
        animatorSet.setDuration(1000); // 设置动画持续时间
        // 开始动画
        animatorSet.start();
    }

    private void bindNormalDesktop() {
        // Types 2 and 6 hide visit, and type 6 also reveals the USB login row.
        if (desktop.getType() == 2) {
            btnVisit.setVisibility(View.GONE);
        }
        if (desktop.getType() == 6) {
            rlUsblogin.setVisibility(View.VISIBLE);
            btnVisit.setVisibility(View.GONE);
        }
        // Each section binder sets all three sections, so a rebind with a different kind of
        // desktop leaves only one section visible.
        findViewById(R.id.desktop_detail_normal).setVisibility(View.VISIBLE);
        findViewById(R.id.desktop_detail_shared).setVisibility(View.GONE);
        findViewById(R.id.desktop_trial).setVisibility(View.GONE);
        setTextById(R.id.desktop_name, desktop.getName());
        setTextById(R.id.desktop_server, desktop.getIp());
        // Only a null port is blanked here; a port of 0 is shown as 0.
        setTextById(R.id.desktop_port, desktop.getPort() == null ? "" : "" + desktop.getPort());
        // The domain row is hidden when the domain is null or empty, the same test
        // launchRdpSession uses before adding the domain.
        if (!TextUtils.isEmpty(desktop.getDomain())) {
            setTextById(R.id.desktop_domain, desktop.getDomain());
            llDomainItem.setVisibility(View.VISIBLE);
        } else {
            setTextById(R.id.desktop_domain, "");
            llDomainItem.setVisibility(View.GONE);
        }

        setTextById(R.id.desktop_username, desktop.getUserName());
        // Re-fetched for the USB hint banner and its confirm button, as in bindSharedDesktop.
        tvHint = findViewById(R.id.tv_hint);
        tvConfirm = findViewById(com.lc.library.R.id.tvConfirm);
        liHint = findViewById(R.id.li_hint);
        findViewById(R.id.iv_usbhint).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                showHintBanner(getString(R.string.usb_virifylogin_hint));
            }
        });
        tvConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                liHint.setVisibility(View.GONE);
            }
        });
    }


    private void bindTrialDesktop() {
        findViewById(R.id.desktop_detail_normal).setVisibility(View.GONE);
        findViewById(R.id.desktop_detail_shared).setVisibility(View.GONE);
        findViewById(R.id.desktop_trial).setVisibility(View.VISIBLE);

        setTextById(R.id.desktop_name_trial, desktop.getName());
        Long validUntil = desktop.getValidUntil();
        // 0 means no expiry and hides the row. Otherwise the time shows as yyyy-MM-dd HH:mm in the
        // device's default time zone.
        if (validUntil != 0) {
            Date date = new Date(validUntil);
            setTextById(R.id.desktop_trial_valid_until, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date));
        } else {
            liUtil2.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the id to exist in the current layout and to be a TextView.
     */
    protected void setTextById(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }

    /**
     * Dispatches the item ids reported by DesktopDetailToolbarDialog; unknown ids are ignored.
     */
    private void onToolbarMenuItem(int itemId) {
        switch (itemId) {
            case R.id.desktop_detail_toolbar_access_desktop:
                connectDesktop();
                break;
            case R.id.desktop_detail_toolbar_share_to_video_meeting:

                // Shares into a video meeting by desktop id alone, with type 1 and the other keys
                // explicitly null.
                Intent intent = new Intent(ShowDesktopActivity.this, ShareInfo2VideoMeetingActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("uuid", (String) null);
                intent.putExtra("key_type", (String) null);
                intent.putExtra("key_material_id", desktop.getId());
                intent.putExtra("key_video", (String) null);
                startActivity(intent);
                break;
            case R.id.desktop_detail_toolbar_scan_login:
                checkCameraAndScan();
                break;
            case R.id.desktop_detail_toolbar_share:
                openShareCloudAccount();
                break;
            case R.id.desktop_detail_toolbar_sharing_mgn:
                openSharingManagement();
                break;
            case R.id.desktop_detail_toolbar_edit:
                openEditDesktop();
                break;
            case R.id.desktop_detail_toolbar_delete:
                confirmDelete();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateDeskTopInfo(XiaoZhiDeviceInfo deviceInfo) {
        // A null event is ignored; applyXiaoZhiInfo repeats the same guard for the result path.
        if (deviceInfo == null) {
            return;
        }
        applyXiaoZhiInfo(deviceInfo);
    }

    /**
     * Scan login from either the button or the toolbar goes through the camera and call check
     * first.
     */
    private void checkCameraAndScan() {
        checkMeetingAndVideoCallCameraStatusBridge(this::startScanLogin);
    }

    private void startScanLogin() {

        Intent scanIntent = new Intent(ShowDesktopActivity.this, ScanExplicitQrCodeActivity.class);
        // The scanner receives a fixed list of accepted types and a map describing this desktop as
        // business_type 1 with its id, name and scanKey.
        scanIntent.putExtra("types", ListUtils.asArrayList(new String[]{"3", "10", "28", "37"}));
        HashMap<String, Object> info = new HashMap<>();
        info.put("business_type", "1");
        info.put("business_id", desktop.getId());
        info.put("login_user", desktop.getName());
        info.put("type", desktop.scanKey);
        scanIntent.putExtra("info", info);
        // The desktop object is attached only when message privilege is any non-empty value or
        // needSecondVerify is 1. Elsewhere, privilege counts only when it equals "1".
        if (!TextUtils.isEmpty(desktop.getMessage_privilege()) || desktop.needSecondVerify == 1) {
            scanIntent.putExtra("desktop", desktop);
        }
        // Request code 100 has its own case in onActivityResult, where result 101 opens
        // ScanFailDialog.
        startActivityForResult(scanIntent, 100);
    }


    private void openSharingManagement() {
        Intent intent = new Intent(this, CancelSharedDesktopActivity.class);
        intent.putExtra("DESKTOP", desktop);
        startActivity(intent);
    }

    private void openShareCloudAccount() {
        Intent intent = new Intent(this, ShareCloudAccountActivity.class);
        intent.putExtra("DESKTOP", desktop);
        // isSecondShare is true only after bindSharedDesktop has run.
        intent.putExtra("isSecondShare", isSecondShare);
        startActivity(intent);
    }

    private void openEditDesktop() {
        Intent intent = new Intent(this, EditDesktopActivity.class);
        intent.putExtra(EXTRA_DESKTOP, desktop);
        // On RESULT_OK, the edited desktop returns under EXTRA_DESKTOP and replaces the field.
        startActivityForResult(intent, REQUEST_CODE_EDIT_DESKTOP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched by request code first, then by result code; any other codes are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_FACE_SCAN:
                switch (resultCode) {
                    // 200 lifts the face-check gate. The flag stays true for this activity
                    // instance, so later calls to bindDesktopDetails keep login and visit shown.
                    // 100 closes this screen.
                    case 200:
                        allowFaceRecognitionRelease = true;
                        ivMore.setVisibility(View.VISIBLE);
                        btnFaceRecognize.setVisibility(View.GONE);
                        btnLogin.setVisibility(View.VISIBLE);
                        btnVisit.setVisibility(View.VISIBLE);
                        break;
                    case 100:
                        finish();
                        break;
                }
                break;
            case REQUEST_CODE_EDIT_DESKTOP:
                if (resultCode == RESULT_OK) {
                    // data is read without a null check, so the edit screen must return an Intent
                    // along with RESULT_OK. The replaced field is used by later binds and actions.
                    desktop = (Desktop) data.getSerializableExtra(EXTRA_DESKTOP);
                    bindDesktopDetails(desktop);
                }
                break;
            case REQUEST_CODE_FACE_DETAIL:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK from the face-detail screen closes this screen as well.
                    finish();
                }
                break;
            case REQUEST_CODE_INTELLIGENT_VISIT:
                if (resultCode == RESULT_OK) {
                    // The device picked in the chooser arrives as a Parcelable under "info".
                    XiaoZhiDeviceInfo deviceInfo = data.getParcelableExtra("info");
                    applyXiaoZhiInfo(deviceInfo);
                }
                break;
            case 100:
                // Only result 101 triggers anything; other results from the scanner are not
                // handled.
                if (resultCode == 101) {
                    showScanFailDialog();
                }

                break;
            default:
                break;
        }
    }

    private void showScanFailDialog() {
        // Created once and reused for later scan failures.
        if (scanFailDialog == null) {
            scanFailDialog = new ScanFailDialog();
        }
        scanFailDialog.show(getSupportFragmentManager(), "scanFailDialog");
    }

    /**
     * Shared by the event subscriber and the chooser result. It copies the device's scan key and
     * remark into the desktop and rebinds, which switches between the bound and unbound rows.
     */
    private void applyXiaoZhiInfo(XiaoZhiDeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        desktop.scanKey = deviceInfo.powerdude_scan_key;
        desktop.xzRemark = deviceInfo.powerdude_remark;
        bindDesktopDetails(desktop);
    }

    private void confirmDelete() {
        // Type 9 uses an inflated confirm dialog whose description is hidden when deviceMode is 1.
        // All other types go through SureAndCancelDialog.
        if (desktop.getType() == 9) {//删除桌云设备
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete_cloudy_desktop_confirm, null, false);
            TextView tv_desc = contentView.findViewById(R.id.tv_message_desc);
            if (desktop.getDeviceMode() == 1) {
                tv_desc.setVisibility(View.GONE);
            }
            TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
            TextView tv_cancel = contentView.findViewById(com.yunbiaoju.online.R.id.tv_cancel);
            dialog.setView(contentView);
            tv_confirm.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    // The id is sent as a string. Success finishes the activity, and failure goes
                    // to handleBizError.
                    DesktopService.getInstance().delete("" + desktop.getId(), () -> onDeleted(dialog), (errno, errmsg) -> onDeleteError(dialog, errno, errmsg));

                    dialog.dismiss();
                }

                private void onDeleted(AlertDialog dialog) {
                    dialog.dismiss();
                    ShowDesktopActivity.this.finish();
                }

                private void onDeleteError(AlertDialog dialog, int errno, String errmsg) {
                    dialog.dismiss();
                    handleBizError(errno, errmsg);
                }
            });
            tv_cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            showDeleteSureDialog();
        }
    }

    private void showDeleteSureDialog() {
        // Reused across taps; the title, content and no-label are set again before each show.
        if (sureAndCancelDialog == null) {
            sureAndCancelDialog = new SureAndCancelDialog();
        }
        sureAndCancelDialog.setNo(getString(R.string.think));
        sureAndCancelDialog.setTitle(getString(R.string.app_tip));
        sureAndCancelDialog.setContent(getString(R.string.desktop_detail_delete_tip));
        sureAndCancelDialog.show(getSupportFragmentManager(), "NewGroupAdminDialog");
        sureAndCancelDialog.setOnSureClickListener(this::deleteDesktop);
    }


    private SureAndCancelDialog sureAndCancelDialog;

    private void deleteDesktop() {
        // The id is sent as a string. Success shows a toast and finishes, while failure is handled
        // by the base class.
        DesktopService.getInstance().delete("" + desktop.getId(), this::onDeleteSucceeded, this::onDeleteFailed);
    }

    private void onDeleteSucceeded() {

        ImageTextToast.showSuccess(this, String.format(getString(R.string.deletelook_suc)));
        finish();
    }

    private void onDeleteFailed(int errno, String errmsg) {
        super.handleBizError(errno, errmsg);
    }

    private void showGroupHelpDialog(String title, String content) {
        // One help dialog instance serves every help icon; its title and content are replaced
        // before each show.
        if (groupCreateHelpDialog == null) {
            groupCreateHelpDialog = new GroupCreateHelpDialog();
        }
        groupCreateHelpDialog.setTitle(title);
        groupCreateHelpDialog.setContent(content);
        groupCreateHelpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, which happens even when onCreate finishes
        // early.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    /**
     * Read from the current user on each call; nothing is cached.
     */
    protected boolean isSalableVersion() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

    /**
     * Bottom sheet with update, unbind and cancel options. The activity injects what update and
     * unbind do through the two chained setters.
     */
    public static class UpdateBindXZDialog extends BaseBottomDialog {
        @BindView(R.id.tv_update_bind)
        TextView tvUpdateBind;
        @BindView(R.id.tv_unbind)
        TextView tvUnbind;
        @BindView(com.yunbiaoju.online.R.id.tv_cancel)
        TextView tvCancel;
        /**
         * Both listeners stay null until the setters run; bindClickListener sets them right after
         * newInstance.
         */
        BizIgnoreResultListener updateBindListener, unbindListener;

        /**
         * Sets an empty argument Bundle, so all configuration comes from the setters.
         */
        public static UpdateBindXZDialog newInstance() {
            Bundle args = new Bundle();
            UpdateBindXZDialog fragment = new UpdateBindXZDialog();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Returns this so the setters can be chained, as bindClickListener does.
         */
        public UpdateBindXZDialog setUpdateBindClickListner(BizIgnoreResultListener updateBindListener) {
            this.updateBindListener = updateBindListener;
            return this;
        }

        public UpdateBindXZDialog setUnBindClickListner(BizIgnoreResultListener unbindListener) {
            this.unbindListener = unbindListener;
            return this;
        }

        @Override
        protected void bindView(View view) {
            // Binds the three fields from the inflated layout before listeners are attached to
            // them.
            ButterKnife.bind(this, view);
            tvUpdateBind.setOnClickListener(buttonClickListener);
            tvUnbind.setOnClickListener(buttonClickListener);
            tvCancel.setOnClickListener(buttonClickListener);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_update_bindxz_select;
        }

        private NoDoubleClickListener buttonClickListener = new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                int id = v.getId();
                // Cancel only dismisses, while unbind and update call their listener first. Every
                // tap dismisses the sheet afterwards.
                if (id != com.yunbiaoju.online.R.id.tv_cancel) {
                    if (id == R.id.tv_unbind) {
                        unbindListener.callback();
                    } else if (id == R.id.tv_update_bind) {
                        updateBindListener.callback();
                    }
                }
                dismiss();
            }
        };
    }
}
