/*
 * Shows the detail page of one enterprise contact, given as a ContactDetailBean extra, with its
 * personal card, chat and call buttons, email, report, sharing, notice-board thumbnails and
 * per-contact settings. onCreate reads the extras and starts an asynchronous card load. It then
 * sets view visibility in a fixed order: loadContactDetail must set contactDetail before
 * updateChatButtons sets personalCardMode, and updateBlockedViews reads both. A successful card
 * load fills the card view, builds the share dialog and stores personalCardViewModel, which later
 * clicks read. Subscriptions are collected in compositeDisposable, and the notice board is fetched
 * again on every resume.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.AddUserRemarkToSomeoneActivity;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCommonWebActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.ben.NoticeBoardUserImagePojo;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.common.Zoomer;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.im.groupseach.SearchCoupleRecordActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.presenter.MyPersonalCardPresenter;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.com.utils.XHMailBizUtils;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener;

public class EnterpriseContactDetailActivity extends BaseNeedLoginBizActivity {
    private static final String LOG_TAG = "EnterpriseContactDetail";

    /**
     * Key of the ContactDetailBean extra; nearly every handler on this page reads contactDetail,
     * so callers must supply it.
     */
    public static final String CONTACT_EXTRA_KEY = "bu"; //进入企业成员详情携带的参数
    /**
     * When true, updateChatButtons hides the chat settings, notice board and bottom buttons and
     * shows the QR code section, and updateBlockedViews keeps the bottom bar hidden even for an
     * unblocked contact.
     */
    public static final String PERSONAL_CARD_MODE_KEY = "KEY_OF_PERSONAL_CARD_MODE";
    /**
     * Read in two ways: as a boolean into hideChat, and in loadContactDetail by presence alone, so
     * passing this key even with false hides the chat settings row.
     */
    public static final String HIDE_CHAT_KEY = "HideChat";//隐藏聊天入口
    /**
     * ARouter path and argument keys for the report page; reportUser always sends is_from_group as
     * false because this page is about a single contact, not a group.
     */
    private static final String REPORT_USER_PATH = "/me/report"; //举报用户的页面
    private static final String REPORT_USER_IM_USER_NAME = "report_im_user_name";
    private static final String REPORT_USER_NAME = "report_target_name";
    private static final String REPORT_FROM_GROUP = "is_from_group";

    /**
     * Serializable search info that openSearchRecord forwards unchanged to
     * SearchCoupleRecordActivity.
     */
    public static final String SEARCH_EXTRA_KEY = "KEY_OF_SEARCH_EXTRA";

    /**
     * Built only after a card load succeeds; until then it is null and the more button does
     * nothing.
     */
    private ZenmeToCommonShareDialog shareDialog;
    @BindView(R.id.idGroupNoticeEmpty)
    Group idGroupNoticeEmpty;
    @BindView(R.id.idGroupShowNotice)
    Group idGroupShowNotice;

    @BindView(R.id.idIvNoticeImage1)
    ImageView idIvNoticeImage1;
    @BindView(R.id.idIvNoticeImage2)
    ImageView idIvNoticeImage2;
    @BindView(R.id.idIvNoticeImage3)
    ImageView idIvNoticeImage3;
    @BindView(R.id.idIvNoticeImage4)
    ImageView idIvNoticeImage4;
    @BindView(R.id.idTvNoticeEmpty)
    TextView idTvNoticeEmpty;

    @BindView(R.id.idIvNoticeEmpty)
    ImageView idIvNoticeEmpty;

    @BindView(R.id.idClUserNotice)
    ConstraintLayout idClUserNotice;

    @BindView(R.id.ivEnter)
    ImageView ivEnter;

    @BindView(R.id.llContactUserSetting)
    LinearLayout llContactUserSetting;//好友设置
    @BindView(R.id.chatting_setting)
    LinearLayout llChattingSetting;//聊天设置
    @BindView(R.id.switcher)
    Switch switcherPushSecretMsg;
    @BindView(R.id.rl_secretmsg)
    RelativeLayout rlSecretmsg;
    /**
     * Mirror of the secret-message switch; toggleSecretMsg computes the new state from this field,
     * not from the Switch, so the two must stay in step.
     */
    private boolean secretMsgEnabled;

    @BindView(R.id.switch_no_disturb_enable)
    Switch switchNoDisturbEnable;
    @BindView(R.id.ll_message_no_disturb)
    ConstraintLayout llMessageNoDisturb;
    /**
     * Mirror of the no-disturb switch; the no-disturb click handler derives the requested state
     * from this field.
     */
    private boolean noDisturbEnabled;


    /**
     * Taken from HIDE_CHAT_KEY; updateChatButtons shows the chat settings row for other users only
     * when this is false.
     */
    private boolean hideChat;

    @BindView(R.id.tvUserRemarkTags)
    TextView tvUserRemarkTags;
    @BindView(R.id.clUserTag)
    ConstraintLayout clUserTag;

    @BindView(com.yunbiaoju.online.R.id.ivMore)
    ImageView ivMore;

    @BindView(R.id.clBottomButtonContainer)
    ConstraintLayout clBottomButtonContainer;

    @BindView(R.id.ivSendMsg)
    ImageView ivSendMsg;
    @BindView(R.id.tvSendMsg)
    TextView tvSendMsg;
    @BindView(R.id.ivBtnVideoCall)
    ImageView ivBtnVideoCall;
    @BindView(R.id.tvBtnVideoCall)
    TextView tvBtnVideoCall;

    @BindView(R.id.ivBtnAudioCall)
    ImageView ivBtnAudioCall;
    @BindView(R.id.tvBtnAudioCall)
    TextView tvBtnAudioCall;

    @BindView(R.id.ivBtnSendEmail)
    ImageView ivBtnSendEmail;
    @BindView(R.id.tvBtnSendEmail)
    TextView tvBtnSendEmail;

    @BindView(R.id.ivLoading)
    ImageView ivLoading;

    @BindView(R.id.clMainContainer)
    ConstraintLayout clMainContainer;

    @BindView(R.id.tvQrCodeTitle)
    TextView tvQrCodeTitle;
    @BindView(com.yunbiaoju.online.R.id.ivQrCode)
    ImageView ivQrCode;

    @BindView(R.id.clQrCode)
    ConstraintLayout clQrCode;

    @BindView(com.yunbiaoju.online.R.id.vPersonalCard)
    PersonalCardNewItem vPersonalCard;

    @BindView(R.id.iv_black_status)
    ImageView ivBlackStatus;

    @BindView(R.id.tv_black_status)
    TextView tvBlackStatus;

    @BindView(R.id.tv_report_user)
    TextView tvReport;

    private String nickname;
    /**
     * Set in loadContactDetail from the intent; null only when the caller left out
     * CONTACT_EXTRA_KEY.
     */
    private ContactDetailBean contactDetail;

    private PersonalCardDataSourceImpl personalCardDataSource = new PersonalCardDataSourceImpl();
    private UserService userService = UserService.getInstance();

    /**
     * Holds the latest loaded card; onClick prefers its remark, name and avatar and falls back to
     * nickname or current-user values while it is still null.
     */
    private PersonalCardViewModel personalCardViewModel = null;

    /**
     * Assigned in updateChatButtons, so it reads false until that method runs; updateBlockedViews
     * depends on the assigned value.
     */
    private boolean personalCardMode = false;

    /**
     * True when the viewer may not interact with this contact; it is passed into the card view and
     * decides whether the settings, bottom buttons and more icon are shown.
     */
    private boolean blockedByRelation;

    /**
     * Number of notice thumbnails, matching the four ImageViews idIvNoticeImage1 to 4;
     * bindNoticeBoard's switch handles only indices 0 to 3, so raising this needs more views and
     * cases.
     */
    public static final int NOTICE_IMAGE_LIMIT = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_contact_detail_new);

        // The four call views follow the current user's audio/video flag; loadContactDetail hides
        // them again when the contact is the user themself.
        User user = UserService.getInstance().getCurrentUser();
        // Rounds the main container corners by 12dp converted to pixels.
        ClipViewCornerUtil.clipViewCornerByDp(clMainContainer, DensityUtil.dp2px(12));

        ivBtnVideoCall.setVisibility(user.isAudioVideoCallingEnable() ? View.VISIBLE : View.GONE);
        tvBtnVideoCall.setVisibility(user.isAudioVideoCallingEnable() ? View.VISIBLE : View.GONE);
        ivBtnAudioCall.setVisibility(user.isAudioVideoCallingEnable() ? View.VISIBLE : View.GONE);
        tvBtnAudioCall.setVisibility(user.isAudioVideoCallingEnable() ? View.VISIBLE : View.GONE);
        // Captured before the visibility updates below, because updateChatButtons reads hideChat.
        hideChat = getIntent().getBooleanExtra(HIDE_CHAT_KEY, false);


        setupImmersionBar();
        // Must run before updateChatButtons and updateBlockedViews, since it assigns
        // contactDetail, which both of them dereference; updateChatButtons in turn must precede
        // updateBlockedViews because it sets personalCardMode.
        loadContactDetail();
        setupListeners();
        updateChatButtons();
        updateBlockedViews();
    }

    private void setupImmersionBar() {
        // Lets the layout draw under the status bar instead of being inset below it.
        ImmersionBar.with(this).fitsSystemWindows(false).init();
    }

    /**
     * Builds the share dialog from a loaded card. Item orders 2 and 3 share to WeChat session and
     * timeline, 7 shares by email and 0 opens the conversation list to send the card, per the
     * inline labels. If the builder throws, the exception is caught and shareDialog keeps its
     * previous value.
     */
    private void buildShareDialog(PersonalCardViewModel model) {
        String name = model.getName();
        ZenmeToCommonShareDialog.ShareDataBean shareBean = new ZenmeToCommonShareDialog.ShareDataBean();
        shareBean.orders = new Integer[]{0, 3, 2, 7};
        // The title joins a fixed greeting with the card name; desc carries the bare name and
        // source the company, and the email branch reuses these fields.
        shareBean.title = "您好，这是" + name + "的名片";
        shareBean.desc = name;
        shareBean.source = model.getCompanyName();
        shareBean.imgUrl = model.getAvatarUrl();
        shareBean.url = model.getShareUrl();
        shareBean.department = model.getBranches();
        try {
            shareDialog = new ZenmeToCommonShareDialog.Builder()
                    .addShareType(shareBean)
                    .setShareNoticeBoardType(6)
                    .setItemClickListener((itemOrder) -> {
                        switch (itemOrder) {
                            case 2://微信好友

                                // The avatar is first fetched as a Bitmap through Glide because
                                // the WeChat thumbnail needs one; shareToWeChat runs only once
                                // onResourceReady fires.
                                if (AbstractCommonWebActivity.isWeChatIsAvailable(this)) {
                                    GlideApp.with(EnterpriseContactDetailActivity.this).asBitmap().load(model.getAvatarUrl()).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            shareToWeChat(SendMessageToWX.Req.WXSceneSession, resource, model);
                                        }
                                    });
                                } else {
                                    showToast(getString(R.string.wechat_notinstall));
                                }
                                break;

                            case 3://微信朋友圈

                                if (AbstractCommonWebActivity.isWeChatIsAvailable(this)) {
                                    GlideApp.with(EnterpriseContactDetailActivity.this).asBitmap().load(model.getAvatarUrl()).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                            shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, resource, model);
                                        }
                                    });
                                } else {
                                    showToast(getString(R.string.wechat_notinstall));
                                }
                                break;

                            case 7://邮件
                                // Email body is HTML separated by <br/>: title, then a name line,
                                // a company line and the share URL, sent from the current chat
                                // server and IM user.
                                String desc = shareBean.desc;
                                String source = shareBean.source;
                                String url = shareBean.url;
                                String content = shareBean.title + "<br/>姓名：" + desc
                                        + "<br/>公司：" + source + "<br/>" + url;
                                XHMailBizUtils.shareEmail(this, ChatServerService.getInstance().getCurrentChatServerId(),
                                        UserService.getInstance().getCurrentUser().getImUser(), content);
                                break;
                            case 0://发送给企信好友
                                Intent intent = new Intent(this, ShareConversationListActivity.class);
                                intent.putExtra("extra_operation_code", 10);
                                // For the user's own card the other-card key is left out, so only
                                // the model travels in the intent.
                                if (!contactDetail.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                                    intent.putExtra("OPERATION_SEND_OTHER_PERSONAL_CARD_KEY", contactDetail.getImUserName());
                                }
                                intent.putExtra("OPERATION_SEND_PERSONAL_CARD_KEY", model);
                                startActivity(intent);
                                break;

                            default:

                                break;
                        }
                    })
                    .build();
        } catch (Exception e) {
        }
    }

    /**
     * Computes blockedByRelation: the user's own card is never blocked. Otherwise it is blocked
     * when the relation book is disabled for the current user, and if not, when the blacklist
     * check on name@domain is true; a contact "abc" under domain "d" checks "abc@d". The result
     * then toggles the settings, bottom bar, more icon and blocked notice.
     */
    private void updateBlockedViews() {

        if (UserService.getInstance().getCurrentUser().getImUser().equals(contactDetail.getImUserName())){
            blockedByRelation = false;
        }
        else {
            blockedByRelation = !UserService.getInstance().getCurrentUser().isRelationBookEnable();
            if (!blockedByRelation){
                // The blacklist lookup is skipped for a null or empty IM name, leaving
                // blockedByRelation false.
                if (contactDetail != null && contactDetail.getImUserName()!= null && !contactDetail.getImUserName().isEmpty()){
                    blockedByRelation = UserBlackListService.getInstance().checkUserBlackStatus(contactDetail.getImUserName()+"@" + UserService.getInstance().getCurrentUser().getImDomain());
                }
            }
        }

        if (blockedByRelation) {
            llContactUserSetting.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            tvBlackStatus.setVisibility(View.VISIBLE);
            ivBlackStatus.setVisibility(View.VISIBLE);
        } else {
            llContactUserSetting.setVisibility(View.VISIBLE);
            // Even when not blocked, the bottom bar stays hidden in card mode, which relies on
            // personalCardMode having been set already.
            clBottomButtonContainer.setVisibility(personalCardMode ? View.GONE : View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            tvBlackStatus.setVisibility(View.GONE);
            ivBlackStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the card to WeChat as a web page link. The title says "my card" when the contact is
     * the current user and otherwise embeds the model name; the description holds a name line and
     * a company line joined by a newline.
     */
    private void shareToWeChat(int sceneType, Bitmap bitmap, PersonalCardViewModel model) {
        String title = contactDetail.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser()) ?
                "您好,这是我的名片" : ("您好,这是" + model.getName() + "的名片");
        String desc = "姓名:" + model.getName() + "\n" + "公司:" + model.getCompanyName();
        String url = model.getShareUrl();

        IWXAPI API = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        API.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = desc;

        //使用直接加载名片头像
        if (bitmap == null)
            bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), 120, 120, true);
        else
            bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);

        // The thumbnail is always rescaled to 120x120, using the launcher icon when no avatar
        // bitmap was supplied.
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        // Prefixing "webpage" to the current milliseconds gives each request its own transaction
        // tag.
        wxReq.transaction = "webpage" + System.currentTimeMillis();
        wxReq.message = msg;
        // The scene comes from the dialog branch: session for item 2, timeline for item 3.
        wxReq.scene = sceneType;
        API.sendReq(wxReq);
    }

    //根据是否在名片浏览模式更新底部转发、聊天、音、视频通话按钮
    private void updateChatButtons() {

        // Reads card mode from the intent here, which is what makes this method's call precede
        // updateBlockedViews.
        personalCardMode = getIntent().getBooleanExtra(PERSONAL_CARD_MODE_KEY, false);

        if (personalCardMode) {
            llChattingSetting.setVisibility(View.GONE);
            idClUserNotice.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
            clQrCode.setVisibility(View.VISIBLE);
        } else {
            // The user's own card never shows chat settings, whatever hideChat says.
            if (contactDetail.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                llChattingSetting.setVisibility(View.GONE);
            } else {
                llChattingSetting.setVisibility(hideChat ? View.GONE : View.VISIBLE);
            }
            clBottomButtonContainer.setVisibility(View.VISIBLE);
            idClUserNotice.setVisibility(View.VISIBLE);
            clQrCode.setVisibility(View.GONE);
        }
    }

    //根据服务器版本判断加载的名片接口
    private void loadByServerVersion(String imUserName) {

        // A non-empty server version selects the personal card API; an empty or null one falls
        // back to the enterprise detail call. onActivityResult also comes through here to refresh
        // the card.
        if (!TextUtils.isEmpty(userService.getCurrentUser().getCurrentServerVersion())) {
            loadPersonalCard(imUserName);
        } else {
            loadEnterpriseCard(imUserName);
        }
    }

    //加载企业名片
    private void loadEnterpriseCard(String imUserName) {

        // Wraps the callback-based detailUser into an Observable that emits one BranchUser and
        // completes, or errors with the returned message. This path loads the default mail address
        // but sets neither the QR code nor the remark label.
        Disposable request = Observable.<BranchUser>unsafeCreate(observer ->
                EnterpriseContactService.getInstance().detailUser(
                        imUserName,
                        branchUser -> {
                            observer.onNext(branchUser);
                            observer.onComplete();
                        },
                        (code, msg) -> observer.onError(new Throwable(msg))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformBranchUserToViewModel)
                .subscribe(model -> {

                    // Stored so later clicks can use the remark, name and avatar.
                    personalCardViewModel = model;

                    buildShareDialog(model);

                    // The result arrives on the main thread after onCreate has returned, so
                    // blockedByRelation is already computed when it is passed here.
                    vPersonalCard.setViewModel(model, blockedByRelation);
                    // Tapping the mobile number requests phone permission for the card's mobile.
                    vPersonalCard.setOnMobileClickListener(v -> requestPhonePermission(model.getMobile()));

                    // The contact's email is looked up only when the mail module has really been
                    // initialised.
                    if (XHMailBizUtils.realInit()) {

                        loadDefaultMail();
                    }

                    // Both success and error hide the spinner, so it never spins forever after a
                    // finished load.
                    hideLoadingDelayed();

                }, error -> {
                    LogUtils.v(LOG_TAG, "loadPersonalInfo onError: " + error.getLocalizedMessage());

                    hideLoadingDelayed();
                });

        compositeDisposable.add(request);
    }

    private void loadPersonalCard(String imUserName) {

        // The request carries the current user's token and the contact's IM user name.
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("token", userService.getCurrentUserToken());
        requestParams.put("im_username", imUserName);


        // Reads only from the network, writes no cache and lets the enhancer show error toasts
        // itself.
        Disposable request = RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(personalCardDataSource.loadPersonalCardDetail(requestParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformPersonalCardPojoToViewModel)
                .subscribe(model -> {

                    personalCardViewModel = model;

                    buildShareDialog(model);

                    vPersonalCard.setViewModel(model, blockedByRelation);
                    // The QR code is loaded into ivQrCode even though its section is visible only
                    // in card mode.
                    Glide.with(EnterpriseContactDetailActivity.this)
                            .load(model.getQrCodeUrl())
                            .into(ivQrCode);
                    vPersonalCard.setOnMobileClickListener(v -> requestPhonePermission(model.getMobile()));

                    hideLoadingDelayed();

                    // A remark takes priority over tags; when both are empty the label keeps the
                    // text it already had.
                    if (!TextUtils.isEmpty(model.getRemark())) { //显示备注
                        tvUserRemarkTags.setText(model.getRemark());
                    } else if (!TextUtils.isEmpty(model.getToTagsStr())) {
                        tvUserRemarkTags.setText(model.getToTagsStr());
                    }

                }, error -> {
                    LogUtils.v(LOG_TAG, "loadMyPersonalCardDetail onError: " + error.getLocalizedMessage());

                    hideLoadingDelayed();
                });

        compositeDisposable.add(request);
    }

    /**
     * 加载用户基本信息
     */
    private void loadContactDetail() {

        // Without the extra this returns before showing the spinner or starting any load.
        contactDetail = (ContactDetailBean) getIntent().getSerializableExtra(EnterpriseContactDetailActivity.CONTACT_EXTRA_KEY);
        if (contactDetail == null) return;

        showLoadingSpinner();

        nickname = contactDetail.getNickname();

        final String imUserName = contactDetail.getImUserName();


        // Starts the asynchronous card load before the switch states and button visibility below
        // are set.
        loadByServerVersion(imUserName);

        //加载隐私模式状态
        IMContactsService.getInstance().getSecretMsgStateByImName(imUserName, (state) -> {
            secretMsgEnabled = state;
            switcherPushSecretMsg.setChecked(secretMsgEnabled);
        }, ContactSecretMsgStateFailListener.INSTANCE);


        //加载免打扰状态
        IMContactsService.getInstance().getNoDisturbStateByImName(imUserName, (state) -> {
            noDisturbEnabled = state;
            switchNoDisturbEnable.setChecked(noDisturbEnabled);
        }, ContactNoDisturbStateFailListener.INSTANCE);

        //如果是自己隐藏所有可编辑视图
        if (contactDetail.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
            llChattingSetting.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.GONE);
            ivSendMsg.setVisibility(View.GONE);
            tvBtnVideoCall.setVisibility(View.GONE);
            ivBtnVideoCall.setVisibility(View.GONE);
            tvBtnAudioCall.setVisibility(View.GONE);
            ivBtnAudioCall.setVisibility(View.GONE);
            ivBtnSendEmail.setVisibility(View.GONE);
            tvBtnSendEmail.setVisibility(View.GONE);
        } else {
            // Email buttons appear only when the mail module is initialised and the
            // salable-version flag is off.
            if (XHMailBizUtils.realInit() && !UserService.getInstance().getCurrentUser().isSalableVersionEnable()) {
                ivBtnSendEmail.setVisibility(View.VISIBLE);
                tvBtnSendEmail.setVisibility(View.VISIBLE);
            } else {
                ivBtnSendEmail.setVisibility(View.GONE);
                tvBtnSendEmail.setVisibility(View.GONE);
            }

        }

        //调用方传入HideChat时隐藏聊天设置
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(HIDE_CHAT_KEY)) {
            llChattingSetting.setVisibility(View.GONE);
        }
    }

    private void showLoadingSpinner() {
        ivLoading.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        ivLoading.startAnimation(animation);
    }

    /**
     * The spinner stays up for 500 ms after a load ends; the delay is posted through ivLoading.
     */
    private void hideLoadingDelayed() {
        ivLoading.postDelayed(() -> hideLoading(), 500L);
    }

    private void hideLoading() {
        ivLoading.setVisibility(View.GONE);
        // clearAnimation stops the animation started in showLoadingSpinner.
        ivLoading.clearAnimation();
    }

    private void setupListeners() {
        clUserTag.setOnClickListener(v -> {
            // The current remark or tags text is passed as the existing value to edit.
            AddUserRemarkToSomeoneActivity.goActivity(this, contactDetail.getImUserName(), tvUserRemarkTags.getText().toString());
        });
        rlSecretmsg.setOnClickListener(v -> toggleSecretMsg(v));
        llMessageNoDisturb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (contactDetail != null) {
                    // The target state comes from the field; on success both the switch and field
                    // take it, and on failure the server message is shown and both stay unchanged.
                    // NoDoubleClickListener filters rapid repeat taps.
                    boolean nodisturbEnable = !noDisturbEnabled;
                    IMContactsService.getInstance().setNoDisturbMsgState(contactDetail.getImUserName(), nodisturbEnable, () -> {
                        switchNoDisturbEnable.setChecked(nodisturbEnable);
                        noDisturbEnabled = nodisturbEnable;
                        displayToast(R.string.update_nodisturb_state);
                    }, (code, msg) -> {
                        displayToast(msg);
                    });
                }
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a card load has built the dialog.
                if (shareDialog != null) {
                    shareDialog.show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * One ButterKnife handler for all listed ids; the image and label of each button share a case,
     * so either one triggers the same action.
     */
    @OnClick({com.yunbiaoju.online.R.id.ivBack, R.id.ivSendMsg, R.id.ivBtnSendEmail, R.id.tvSendMsg, R.id.ivBtnVideoCall,
            R.id.tvBtnVideoCall, R.id.ivBtnAudioCall, R.id.tvBtnAudioCall, R.id.rl_filelist,
            R.id.search_history, R.id.tvBtnSendEmail, R.id.hint, R.id.tv_report_user, R.id.idClUserNotice})
    void onClick(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.ivBack:
                finish();
                break;
            case R.id.ivSendMsg:
            case R.id.tvSendMsg:


                Intent messageIntent = new Intent(this, CoupleChatActivity.class);
                // The chat partner is addressed as name@domain; conTitle prefers the card remark
                // and falls back to the intent nickname.
                messageIntent.putExtra("username", contactDetail.getImUserName() + "@" + UserService.getInstance().getCurrentUser().getImDomain());
                if (personalCardViewModel != null && !TextUtils.isEmpty(personalCardViewModel.getRemark())) {
                    messageIntent.putExtra("conTitle", personalCardViewModel.getRemark());
                } else {
                    messageIntent.putExtra("conTitle", nickname);
                }
                messageIntent.putExtra("conIcon", contactDetail.getAvatarUrl());
                startActivity(messageIntent);
                break;
            case R.id.ivBtnVideoCall:
            case R.id.tvBtnVideoCall:
                LogUtils.i("TimeAnalyze", "Enterprise contact click video.");
                //进行音视频权限检测
                requestMediaPermission(() -> startVideoCall(view));

                break;


            case R.id.ivBtnAudioCall:
            case R.id.tvBtnAudioCall:
                LogUtils.i("TimeAnalyze", "Enterprise contact click audio.");
                //进行麦克风权限检测
                requestMicrophonePermission(() -> startAudioCall(view));
                break;
            case R.id.ivBtnSendEmail:
            case R.id.tvBtnSendEmail:
                //发送邮件
                composeEmail();
                break;

            case R.id.rl_filelist:
                // The file list row opens search type 1 and the history row opens type 0.
                openSearchRecord(1);
                break;
            case R.id.search_history:
                openSearchRecord(0);
                break;

            case R.id.avatar:
                Zoomer.zoomPhoto(this, view, contactDetail.getAvatarUrl());
                break;

            case R.id.hint:
                DialogAlertUtil.alert(this,
                        R.string.hint_title,
                        R.string.secretmsg_hint_new,
                        EnterpriseContactDetailActivity::dismissDialog);
                break;

            case R.id.idClUserNotice:
                // Until the card loads, the notice list uses the fixed title "用户" and the current
                // user's own avatar.
                String title = "用户";
                String imgUrl = UserService.getInstance().getCurrentUser().getAvatarURL();

                if(personalCardViewModel != null){
                    title = personalCardViewModel.getName();
                    imgUrl = personalCardViewModel.getAvatarUrl();
                }

                ARouter.getInstance().build("/noticeboard/UserPersonalNoticeListActivity")
                        .withString("userId",contactDetail.getImUserName())
                        .withString("companyId", ChatServerService.getInstance()
                                .getCurrentChatServer().getChatServerId()+"")
                        .withString("userName",title)
                        .withString("iconUrl",imgUrl).navigation();
                break;

            case R.id.tv_report_user:
                reportUser();
                break;
            default:
                break;
        }
    }

    /**
     * Matches DialogInterface.OnClickListener so the hint alert can use a method reference to
     * close itself.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Checks mailboxes in two stages: the current user's default mailbox first, routing to the
     * prepare page with showType 1 if it is missing, then the contact's, with showType 2 if
     * missing. With both present it opens WriteMailActivity with a MailBox whose config id and
     * sender come from the user's mail and whose receiver is the contact's address.
     */
    private void composeEmail() {

        MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(this));

        mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServerId(), UserService.getInstance().getCurrentUser().getImUser(), (mail) -> {
            if (mail == null) {
                ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 1).navigation();
            } else {
                mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServerId(), contactDetail.getImUserName(), (contactMail) -> {
                    if (contactMail == null) {
                        ARouter.getInstance().build("/mail/prepare/send").withInt("showType", 2).navigation();
                    } else {
                        Intent intent = new Intent(this, WriteMailActivity.class);
                        MailBox mailBox = new MailBox();
                        mailBox.confId = mail.id;
                        mailBox.receiveAddress = contactMail.mailAccount;
                        mailBox.sendFrom = mail.mailAccount;
                        intent.putExtra("data", mailBox);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Audio and video entries share startCall, which tells them apart by the clicked view's id.
     */
    private void startAudioCall(View view) {
        startCall(view);
    }

    private void startVideoCall(View view) {
        startCall(view);
    }

    /**
     * Refuses to dial while another call or a meeting is in progress. Otherwise it builds a
     * CallingRequest with both parties' names and photos and a new room id, records the call
     * origin and target, then starts the call; its callback opens the audio or video screen. Any
     * Throwable is logged and shown as a failure toast.
     */
    private void startCall(View view) {
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_calling));
            return;
        }
        if (MeetingContext.isInMeeting()){
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_meeting));
            return;
        }

        String roomId = SystemTimeService.getInstance().getXhAvUUID();
        User currentUser = UserService.getInstance().getCurrentUser();
        final String imUserName = contactDetail.getImUserName();
        // Either the audio icon or its label counts as audio; every other calling id means video.
        final boolean isAudio = (view.getId() == R.id.ivBtnAudioCall || view.getId() == R.id.tvBtnAudioCall);

        try {
            // The same name@domain jid is used to dial and to report cancellations.
            String jid = imUserName + "@" + UserService.getInstance().getCurrentUser().getImDomain();
            CallingRequest callingRequest = CallingRequest.builder()
                    .strTrueNameMine(currentUser.getTrueName())
                    .strPhotoUrlMine(currentUser.getAvatarURL())
                    .strTrueNameFriend(nickname)
                    .strPhotoUrlFriend(contactDetail.getAvatarUrl())
                    .isAudio(isAudio)
                    .isHost(true)
                    .strRoomId(String.valueOf(roomId))
                    .strFriendUserId(imUserName)
                    .cancelCallListener(new CancelCallListener() {
                        @Override
                        public void callback(boolean isActiveCancel, Long callTime, boolean isCaller) {
                            // Cancellation is delegated to AudioVideoCallHandler with the same
                            // room, jid and audio flag; the second overload also forwards
                            // targetName, while this one passes null.
                            AudioVideoCallHandler.getInstance().doCancel(contactDetail.getAvatarUrl(), isActiveCancel, callTime, isCaller, isAudio,
                                    roomId, currentUser, jid, nickname, true, null);
                        }

                        @Override
                        public void callback(boolean isActiveCancel, Long callTime, boolean isCaller,String targetName) {
                            AudioVideoCallHandler.getInstance().doCancel(contactDetail.getAvatarUrl(), isActiveCancel, callTime, isCaller, isAudio,
                                    roomId, currentUser, jid, nickname, true, targetName);
                        }
                    })
                    .commonListener(this::openTargetPage)
                    .build();

            ChatServerService.getInstance().saveCallOriginChatInfo(roomId);
            // The stored name joins nickname, company logo and company name with '#', for example
            // "nick#logo#Company".
            ChatServerService.getInstance().saveTargetUserAvatarAndName(contactDetail.getAvatarUrl(), nickname + "#" + ChatServerService.getInstance().getCompanyLogo() + "#" + currentUser.getCompanyName());
            callingRequest.startJanusCall(this, jid, callExtra -> launchCallActivity(isAudio, callExtra));
        } catch (Throwable e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            displayToast("呼叫失败...");
        }
    }


    /**
     * Page 1 returns to MainActivity with tab extras, clearing activities above it; page 2 opens
     * contacts; other values are ignored.
     */
    private void openTargetPage(int page){
        switch (page){
            case 1:
                startActivity(new Intent(this, MainActivity.class)
                        .putExtra("zenmeto.xiaohui.main.changetab", 0)
                        .putExtra("index", 1)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 2:
                ActionJumpUtils.toContacts(this);
                break;
        }
    }


    /**
     * Chooses the call screen from the audio flag and passes on the CallExtra received from the
     * call start.
     */
    private void launchCallActivity(boolean isAudio, CallExtra callExtra) {
        if (isAudio) {
            AudioCallActivity.startActivity(this, callExtra);
        } else {
            VideoCallActivity.startActivity(this, callExtra);
        }
    }

    /**
     * Requests the opposite of the current field; nothing changes locally until the server
     * confirms, and a failure shows its message only.
     */
    private void toggleSecretMsg(View view) {
        if (contactDetail != null) {
            IMContactsService.getInstance().setSecretMsgState(contactDetail.getImUserName(),
                    !secretMsgEnabled,
                    () -> {
                        // The switch is set from the old field negated before the field flips;
                        // swapping these two lines would put the switch back in the old state.
                        switcherPushSecretMsg.setChecked(!secretMsgEnabled);
                        secretMsgEnabled = !secretMsgEnabled;
                        displayToast(R.string.update_secretmsg_state);
                    },
                    (code, msg) -> {
                        displayToast(msg);
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the contact's default mailbox on the io scheduler and emits it only when it exists;
     * with no mailbox nothing is emitted, and the card's email stays as the view model set it.
     */
    private void loadDefaultMail() {
        Disposable disposable = Observable.<Mail>unsafeCreate(observer -> {
            ChatServerService.getInstance().getCurrentChatServerId();
            MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(this));
            mailPresenter.checkUserDefaultEmail(ChatServerService.getInstance().getCurrentChatServer().getChatServerId(), contactDetail.getImUserName(),(mail) -> {
                if (mail != null) {
                    observer.onNext(mail);
                    observer.onComplete();
                }
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(mail -> {
                    bindEmailAddress(mail);
                }, throwable -> {
                    onCheckEmailError(throwable);
                });

        compositeDisposable.add(disposable);
    }

    private void bindEmailAddress(Mail mail) {

        // Writes the found mail account into the card's email field.
        vPersonalCard.setEmailAddress(mail.mailAccount);
    }

    private static void onCheckEmailError(Throwable error) {

        // Email lookup errors are only logged, leaving the card unchanged.
        LogUtils.v(LOG_TAG, "checkEmailAgain onError: " + error.getLocalizedMessage());
    }

    private void openSearchRecord(int type) {
        // The search info extra may be absent, in which case null is passed on.
        SearchCoupleRecordActivity.goActivity(this, type
                , (CoupleChatSearchHelper.UserDetailInfo) getIntent().getSerializableExtra(SEARCH_EXTRA_KEY));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10088 reloads the card through the version check and sets RESULT_OK for the
        // page that started this one.
        if (requestCode == 10088) {

            loadByServerVersion(contactDetail.getImUserName());
            setResult(RESULT_OK);
        }
    }


    private void reportUser() {
        // Does nothing without a contact; otherwise opens the report page with the IM name and
        // nickname.
        if (contactDetail == null) return;
        ARouter.getInstance().build(REPORT_USER_PATH).withString(REPORT_USER_IM_USER_NAME, contactDetail.getImUserName())
                .withString(REPORT_USER_NAME, contactDetail.getNickname())
                .withBoolean(REPORT_FROM_GROUP, false)
                .navigation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume subscribes to the notice pictures again, and each new subscription is added
        // to compositeDisposable.
        loadNoticeBoard();

        // The navigation bar is hidden only on devices that have one.
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        }
    }

    private void loadNoticeBoard() {
        // Results go straight to bindNoticeBoard through the subscription callback.
        Disposable noticeBoardDes = EnterpriseContactService.getInstance().subscribeNoticePictures(contactDetail.getImUserName(), data -> {
            bindNoticeBoard(data);
        });
        compositeDisposable.add(noticeBoardDes);
    }

    /**
     * Shows one of three notice states: a data count of 0 disables the section with "该用户还没发过公告哦";
     * no values, or none with file type 1 or 2, show "暂无图片或视频"; otherwise up to four thumbnails.
     * For values of type 1 with 3 paths, type 3 with 1 path and type 2 with 2 paths, it collects
     * 3, skips the type 3 entry, adds 2 to reach 5, stops, and shows the first four.
     */
    private void bindNoticeBoard(NoticeBoardUserImagePojo data) {
        // Animates the visibility changes made below inside the notice container.
        TransitionManager.beginDelayedTransition(idClUserNotice);

        if (0 == data.getData()) {//有效数据为0
            idClUserNotice.setEnabled(false);
            ivEnter.setVisibility(View.GONE);
            idIvNoticeEmpty.setVisibility(View.GONE);
            idTvNoticeEmpty.setText("该用户还没发过公告哦");
            idGroupNoticeEmpty.setVisibility(View.VISIBLE);
            idGroupShowNotice.setVisibility(View.GONE);
        } else {
            idClUserNotice.setEnabled(true);
            ivEnter.setVisibility(View.VISIBLE);

            List<NoticeBoardUserImagePojo.ValueBean> valueBeanList = data.getValue();

            if (null == valueBeanList || valueBeanList.size() <= 0) {//空数据
                idTvNoticeEmpty.setText("暂无图片或视频");
                idGroupNoticeEmpty.setVisibility(View.VISIBLE);
                idGroupShowNotice.setVisibility(View.INVISIBLE);
            } else {//有数据
                List<String> filePaths = new ArrayList<>();
                List<Integer> fileTypes = new ArrayList<>();

                for (NoticeBoardUserImagePojo.ValueBean value : valueBeanList) {
                    // 只收集文件类型为1和2的附件
                    if (1 == value.getFileType() || 2 == value.getFileType()) {
                        for (String filePath : value.getFilePath()) {
                            filePaths.add(filePath);
                            fileTypes.add(value.getFileType());
                        }

                        // The limit is checked only after a whole value is added, so the list can
                        // exceed four; the display loop below caps what is shown.
                        if (filePaths.size() >= NOTICE_IMAGE_LIMIT) break;
                    }
                }

                if (filePaths.size() == 0) { //空数据
                    idTvNoticeEmpty.setText("暂无图片或视频");
                    idGroupNoticeEmpty.setVisibility(View.VISIBLE);
                    idGroupShowNotice.setVisibility(View.GONE);

                    idIvNoticeEmpty.setVisibility(View.VISIBLE);
                } else {

                    idGroupNoticeEmpty.setVisibility(View.GONE);
                    idGroupShowNotice.setVisibility(View.VISIBLE);

                    // Stops early when fewer than four paths exist, leaving the remaining
                    // thumbnails untouched.
                    for (int i = 0; i < NOTICE_IMAGE_LIMIT; ++i) {

                        if (i >= filePaths.size()) break;

                        String filePath = filePaths.get(i);
                        // Each thumbnail URL is the file base URL followed by the stored relative
                        // path.
                        String imgUrl = HttpConstants.FILE_BASE_URL + filePath;
                        switch (i) {
                            case 0:
                                loadNoticeImage(imgUrl, idIvNoticeImage1);
                                break;
                            case 1:
                                loadNoticeImage(imgUrl, idIvNoticeImage2);
                                break;
                            case 2:
                                loadNoticeImage(imgUrl, idIvNoticeImage3);
                                break;
                            case 3:
                                loadNoticeImage(imgUrl, idIvNoticeImage4);
                                break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Loads a center-cropped thumbnail with corner radius 10 through the shared ImageUtil options.
     */
    private void loadNoticeImage(String imgUrl, ImageView imageView) {
        Glide.with(imageView)
                .load(imgUrl)
                .apply(ImageUtil.getGlideCenterCropWithCornersOptions(10))
                .into(imageView);

    }


    /** The ignored failures of the secret-message and no-disturb loads, shared through their INSTANCEs. */
    static void onSecretMsgStateFailed(int code, String msg) {
        // The secret-message switch then keeps the state it already had.
        Nil.doNothing(code, msg);
    }

    /**
     * Likewise the no-disturb switch keeps the state it already had.
     */
    static void onNoDisturbStateFailed(int code, String msg) {
        Nil.doNothing(code, msg);
    }
}
