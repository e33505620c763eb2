/*
 * Shows a contact's profile page and the actions offered on it: chat, audio and video calls,
 * deleting the contact, the secret-message and no-disturb switches, reporting, tags, and answering
 * a friend invitation. onCreate reads the intent extras and picks one of two load paths. With an
 * "account" extra it fetches the chat user and the personal card, then matches the account against
 * the network contact list to learn the friend id. With only a friend id it binds the cached
 * contact first and then the network copy. The fields contactInfo, chatUser, friendId, trueName
 * and avatarUrl are filled by these callbacks and read later by the click handlers, so most
 * handlers check for null or fall back to the other source.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import core.support.ListsKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserTagEntranceActivity;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.AudioVideoCallHandler;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.common.Zoomer;
import zenmeto.cn.xiaohui.dialog.FriendInvitationDialog;
import zenmeto.cn.xiaohui.dialog.FriendInvitationDialogListener;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.CoupleOrGroupFileListActivity;
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailActivity;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendAuditService;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.im.contacts.search.UserInfoListItemAdapter;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.presenter.MyPersonalCardPresenter;
import zenmeto.cn.xiaohui.presenter.PersonalCardViewModel;
import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl;
import zenmeto.cn.xiaohui.repository.api.UserTagDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;
import zenmeto.com.xhbizlib.model.FriendInvitationMessagePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener;

import org.jetbrains.annotations.NotNull;

/**
 * 设置好友信息
 */
public class ImContactInfoActivity extends BaseNeedLoginBizActivity {
    /**
     * Intent extra key for the friend id. onCreate reads it with getSerializableExtra and casts it
     * to String; goActivityWithFriendInvitationMode stores a String under it.
     */
    public static final String EXTRA_IM_CONTACT_ID = "im_contact_id";
    /**
     * Broadcast action sent by onActivityResult when the chat screen opened from here returns
     * RESULT_CANCELED.
     */
    public static final String ACTION_CANCEL_CHAT = "zenmeto.xiaohui.cancelchat";
    /**
     * Request code for the chat opened by openChat. onActivityResult finishes this page when that
     * chat returns either RESULT_OK or RESULT_CANCELED.
     */
    public static final int REQUEST_CHAT = 111;
    /**
     * A non-blank value under this key replaces whatever default top title onCreate chose.
     */
    public static final String EXTRA_TITLE = "title";

    // 是否显示确认按钮
    public static final String EXTRA_CONFIRM_BUTTON_SHOWN = "KEY_OF_IS_CONFIRM_BUTTON_SHOWN";

    // 是否是好友验证模式
    private static final String EXTRA_FRIEND_INVITATION_MODE = "KEY_OF_IS_FRIEND_INVITATION_MODE";

    // 好友邀请请求码
    private static final int REQUEST_FRIEND_INVITATION = 9981;
    private static String TAG = "ImContactInfoActivity";
    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;
    private ImageView avatarView;
    private TextView trueNameView, mobileView, xiaohuiIdView, mailView;
    private Switch secretMsgSwitch;
    @BindView(R.id.rl_no_disturb_item)
    RelativeLayout rlNoDisturbItem;
    @BindView(R.id.switch_showNoDisturbMsg)
    Switch switchNoDisturbMsg;
    private LinearLayout fileListItem;
    private String avatarUrl;
    private View helpView;
    /**
     * Mirror of the server-side secret-message state. The click handler sends the negation of this
     * field, not the switch position, so it is refreshed by setSecretMsgChecked before a toggle is
     * meaningful.
     */
    private boolean secretMsgEnabled;
    /**
     * Mirror of the no-disturb state. Its toggle also sends the negation of this field, which is
     * updated only after the server call succeeds.
     */
    private boolean noDisturbEnabled;
    private IMContactsService imContactsService = IMContactsService.getInstance();
    private UserService userService = UserService.getInstance();

    /**
     * Set by loadByFriendId, bindContactInfo and matchContact, and null until one of them finds
     * the contact. The settings rows, chat search, file list and chat button check it for null
     * before use.
     */
    private volatile ContactImInfo contactInfo;
    @BindView(R.id.ll_mail_item)
    LinearLayout llMailItem;
    @BindView(R.id.ll_user_report)
    LinearLayout llUSerReport;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    private LinearLayout chatSearchItem;
    /**
     * friendId starts as the intent extra. On the account path matchContact overwrites it with the
     * matched contact's friend id, which delete, accept and reject then use.
     */
    private String friendId, trueName;
    @BindView(R.id.secretmsg_item)
    RelativeLayout secretMsgItem;

    @BindView(R.id.clMainContainer)
    ConstraintLayout clMainContainer;
    @BindView(R.id.clBottomButtonContainer)
    ConstraintLayout clBottomButtonContainer;

    @BindView(R.id.ivAddFriend)
    ImageView ivAddFriend;
    @BindView(R.id.tvAddFriend)
    TextView tvAddFriend;

    @BindView(R.id.ivSendMsg)
    ImageView ivSendMsg;
    @BindView(R.id.tvSendMsg)
    TextView tvSendMsg;

    @BindView(R.id.ivDeleteContact)
    ImageView ivDeleteContact;
    @BindView(R.id.tvDeleteContact)
    TextView tvDeleteContact;

    @BindView(R.id.ivBtnVideoCall)
    ImageView ivBtnVideoCall;
    @BindView(R.id.tvBtnVideoCall)
    TextView tvBtnVideoCall;

    @BindView(R.id.ivBtnAudioCall)
    ImageView ivBtnAudioCall;
    @BindView(R.id.tvBtnAudioCall)
    TextView tvBtnAudioCall;

    private PersonalCardDataSourceImpl personalCardDataSource = new PersonalCardDataSourceImpl();
    private UserTagDataSourceImpl userTagDataSource = new UserTagDataSourceImpl();
    @BindView(com.yunbiaoju.online.R.id.vPersonalCard)
    PersonalCardNewItem vPersonalCard;
    /**
     * IM user name of the peer. When it is non-blank, onCreate loads by account and ignores the
     * friendId load path. It also builds the blacklist key and the call target.
     */
    private String account;
    /**
     * Read from the extra; when the peer turns out not to be a friend, true shows the add-friend
     * entry and false hides every action.
     */
    private boolean showInviteIfNotFriend;
    private boolean isFriend;
    /**
     * Filled only on the account path by bindChatUser. The report entry and the add-friend list
     * require it.
     */
    private ChatUser chatUser;
    private PersonalCardViewModel personalCardModel = null;
    private boolean hideSendMsgBtn;
    /**
     * Computed once at the end of onCreate by refreshBlacklistUi and passed to the personal card
     * view. The card callbacks are delivered through the main-thread scheduler after onCreate
     * returns, so they see the computed value.
     */
    private boolean isBlacklisted;
    private String title;

    // 好友验证模式
    @BindView(R.id.ivFriendInvitationAgree)
    ImageView ivFriendInvitationAgree;
    @BindView(R.id.tvFriendInvitationAgree)
    TextView tvFriendInvitationAgree;
    @BindView(R.id.ivFriendInvitationDeny)
    ImageView ivFriendInvitationDeny;
    @BindView(R.id.tvFriendInvitationDeny)
    TextView tvFriendInvitationDeny;
    @BindView(R.id.llFriendInvitation)
    LinearLayout llFriendInvitation;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;

    @BindView(R.id.rvFriendInvitationMsg)
    LinearLayout llFriendInvitationContent;
    /**
     * Set by setupFriendInvitation from the extra. refreshBlacklistUi runs after it in onCreate
     * and reuses it to decide the invitation section's visibility.
     */
    private boolean isInvitationMode;
    @BindView(R.id.ll_user_nickname)
    LinearLayout llUserNickName;
    @BindView(R.id.ll_user_mobile)
    LinearLayout llUserMobile;
    @BindView(R.id.clUserTag)
    ConstraintLayout clUserTag;
    @BindView(R.id.tvUserTags)
    TextView tvUserTags;

    /**
     * 跳转至：好友详情，并通知是否显示确认按钮
     *
     * @param activity    启动者Activity
     * @param imContactId 好友的ID
     */
    public static void goActivityWithFriendInvitationMode(Activity activity, boolean isFriend, String imContactId, String account,boolean isConfirmButtonShown) {
        Intent intent = new Intent(activity, ImContactInfoActivity.class);
        intent.putExtra(EXTRA_IM_CONTACT_ID, imContactId);
        intent.putExtra("account", account);
        intent.putExtra("isFriend", isFriend);
        intent.putExtra(EXTRA_CONFIRM_BUTTON_SHOWN, isConfirmButtonShown);
        intent.putExtra(EXTRA_FRIEND_INVITATION_MODE, true);
        // Starts for a result so the caller hears back: accepting or rejecting the invitation sets
        // RESULT_OK and finishes.
        activity.startActivityForResult(intent, REQUEST_FRIEND_INVITATION);
    }

    /**
     * Single handler for the annotation-bound clicks, dispatched by view id.
     */
    @OnClick({R.id.user_avatar, R.id.li_chatmsgsearch, R.id.li_filelist, R.id.ll_user_report, R.id.iv_showTopicHelp,R.id.btn_audio_call,R.id.ivBtnAudioCall,R.id.btn_video_call,R.id.ivBtnVideoCall})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_avatar:
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Zoomer.zoomPhoto(this, view, avatarUrl);
                }
                break;
            case R.id.li_chatmsgsearch:
                // Needs either the chat user from the account path or contactInfo from the
                // friend-id path. When both exist, chatUser wins for the icon, target and name.
                if (chatUser == null && contactInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, SearchMsgRecordDetailActivity.class);
                intent.putExtra("friendId", friendId);
                intent.putExtra("conIcon", chatUser == null ? contactInfo.getAvatar() : chatUser.getAvatarURL());
                // The target is name@domain. For example, chat user name "u1" with chat domain
                // "d1" gives "u1@d1".
                intent.putExtra("targetDomain", chatUser == null ? contactInfo.getImUserNameAtDomain() :
                        chatUser.getChatUserName() +
                                "@" + chatUser.getChatDomain());
                intent.putExtra("conversationName",chatUser == null ? contactInfo.getNickName() : chatUser.getTrueName());
                startActivity(intent);
                break;
            case R.id.li_filelist:
                if (chatUser == null && contactInfo == null) {
                    break;
                }
                Intent intent_filelist = new Intent(this, CoupleOrGroupFileListActivity.class);
                intent_filelist.putExtra("isFromGroup", false);
                intent_filelist.putExtra("target", chatUser == null ? contactInfo.getImUserNameAtDomain() :
                        chatUser.getChatUserName() +
                                "@" + chatUser.getChatDomain());
                startActivity(intent_filelist);
                break;
            case R.id.ll_user_report:
                openReport();
                break;
            case R.id.iv_showTopicHelp:
                // The help dialog offers only a dismiss action.
                DialogAlertUtil.alert(view.getContext(),
                        R.string.hint_title, R.string.secretmsg_hint_new,
                        (dialog, which) -> dismissDialog(dialog, which));
                break;
            case R.id.btn_audio_call:
            case R.id.ivBtnAudioCall:
            case R.id.tvBtnAudioCall:
                LogUtils.i("TimeAnalyze","Contact info click audio");
                // startAudioCall runs only when the inherited permission request invokes its
                // callback, so a denied permission means no call is attempted.
                requestMicrophonePermission(()->startAudioCall(view));
            break;
            case R.id.btn_video_call:
            case R.id.ivBtnVideoCall:
            case R.id.tvBtnVideoCall:
                LogUtils.i("TimeAnalyze","Contact info click video");
                // Video goes through requestMediaPermission instead of the microphone-only
                // request. It ends in the same startCall.
                requestMediaPermission(()->startVideoCall(view));
            break;
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
    /**
     * Audio and video share startCall. The call type is recovered there from the clicked view's
     * id, not from which wrapper ran.
     */
    private void startAudioCall(View view){
        startCall(view);
    }
    private void startVideoCall(View view) {
        startCall(view);
    }

    private void startCall(View view) {
        // A call is refused while another call is in progress or the user is in a meeting, with a
        // toast explaining which.
        if (CallingRequest.isCallingNow()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_calling));
            return;
        } else if (MeetingContext.isInMeeting()) {
            ImageTextToast.showRoundToast(this, Cxt.getStr(R.string.setting_login_out_with_meeting));
            return;
        }

        // One room id serves the calling request, the cancel bookkeeping in doCancel and
        // saveCallOriginChatInfo, so all three refer to the same call.
        String strRoomId = SystemTimeService.getInstance().getXhAvUUID();
        final User currentUser = UserService.getInstance().getCurrentUser();
        // Prefers the account extra. On the friend-id path it uses the contact's JG IM user name
        // instead. If neither is known yet, for example before any contact has loaded, the call
        // fails with a toast.
        final String peerAccount = !TextUtils.isEmpty(account) ? account
                : (contactInfo != null ? contactInfo.getJgImUsername() : null);
        if (TextUtils.isEmpty(peerAccount)) {
            displayToast(getString(R.string.calling_call_failed));
            return;
        }
        // The peer address uses the caller's own IM domain. For example, peer "u1" with current
        // domain "d1" gives "u1@d1"; the cancel callbacks reuse this value.
        String to = peerAccount + "@" + UserService.getInstance().getCurrentUser().getImDomain();
        // Any of the three audio ids makes this true; the video ids, the only other route here,
        // make it false.
        final boolean isAudio = view.getId() == R.id.btn_audio_call || view.getId() == R.id.ivBtnAudioCall || view.getId() == R.id.tvBtnAudioCall;

        try {
            CallingRequest callingRequest = CallingRequest.builder()
                    .strTrueNameMine(currentUser.getTrueName())
                    .strPhotoUrlMine(currentUser.getAvatarURL())
                    .strPhotoUrlFriend(avatarUrl)
                    .strTrueNameFriend(trueName)
                    .isAudio(isAudio)
                    .isHost(true)
                    .strRoomId(String.valueOf(strRoomId))
                    .strFriendUserId(peerAccount)
                    .cancelCallListener(new CancelCallListener() {
                        @Override
                        public void callback(boolean canceled, Long duration, boolean callEnd) {
                            AudioVideoCallHandler.getInstance().doCancel(avatarUrl, canceled, duration, callEnd, isAudio, strRoomId, currentUser, to, trueName, true, null);
                        }

                        @Override
                        public void callback(boolean canceled, Long duration, boolean callEnd, String hostId) {
                            AudioVideoCallHandler.getInstance().doCancel(avatarUrl, canceled, duration, callEnd, isAudio, strRoomId, currentUser, to, trueName, true, hostId);
                        }
                    }).commonListener(this::jumpToTab).build();

            // Stores the room id and the peer's display data on ChatServerService before the call
            // starts.
            ChatServerService.getInstance().saveCallOriginChatInfo(strRoomId);
            String target_logo_url = ChatServerService.getInstance().getCompanyLogo();
            // Joins the friend's name, the company logo URL and the caller's company name with
            // '#'. For example, "N", "L" and "C" give "N#L#C".
            String showContent = trueName + "#" + target_logo_url + "#" + currentUser.getCompanyName();
            ChatServerService.getInstance().saveTargetUserAvatarAndName(avatarUrl, showContent);

            // openCallPage runs when startJanusCall hands back a CallExtra; the isAudio flag
            // chooses the audio or the video screen.
            callingRequest.startJanusCall(this, to, (callExtra) -> openCallPage(isAudio, callExtra));

        } catch (Throwable e) {
            // Any Throwable from building or starting the request is logged and turned into the
            // generic call-failed toast.
            Log.e(TAG, e.getMessage(), e);
            displayToast(getString(R.string.calling_call_failed));
        }
    }

    /**
     * Routes the call layer's tab request. Tab 1 reopens MainActivity with the extras "changetab"
     * 0 and "index" 1, clearing above it. Tab 2 opens contacts. Other values do nothing.
     */
    private void jumpToTab(int tabPos) {
        switch (tabPos) {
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

    private void openCallPage(boolean isAudio, CallExtra callExtra) {
        if (isAudio) {
            AudioCallActivity.startActivity(this, callExtra);
        } else {
            VideoCallActivity.startActivity(this, callExtra);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info_new);
        ImmersionBar.with(this).fitsSystemWindows(false).
                init();
        // Rounds the main container's corners to 12dp, converted to pixels.
        ClipViewCornerUtil.clipViewCornerByDp(clMainContainer, DensityUtil.dp2px(12));
        Intent intent = getIntent();
        friendId = (String) intent.getSerializableExtra(EXTRA_IM_CONTACT_ID);
        showInviteIfNotFriend = intent.getBooleanExtra("showInviteIfNotFriend", false);
        isFriend = intent.getBooleanExtra("isFriend", false);
        hideSendMsgBtn = intent.getBooleanExtra("hideSendMsgBtn", false);
        account = intent.getStringExtra("account");
        title = intent.getStringExtra(EXTRA_TITLE);
        // The default title depends on the PMP version flag. A non-blank EXTRA_TITLE then
        // overrides it; otherwise a non-friend gets detail_info, so isFriend false with no title
        // shows detail_info.
        if (userService.isYesPMPVersion()) {
            tvTopTitle.setText(getString(R.string.user_im_user_myfriend_info));
        } else {
            tvTopTitle.setText(getString(R.string.user_im_user_personal_info));
        }
        if (StringUtils.isNotBlank(title)) {
            tvTopTitle.setText(title);
        } else if (!isFriend) {
            tvTopTitle.setText(getString(R.string.detail_info));
        }

        findViewById(com.yunbiaoju.online.R.id.ivBack).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                finish();
            }
        });
        final User currentUser = UserService.getInstance().getCurrentUser();

        // Call buttons first follow the current user's calling permission. bindContactWithUser,
        // showAddFriendButton and loadByFriendId may hide them again.
        int callVisibility = currentUser.isAudioVideoCallingEnable() ? View.VISIBLE : View.GONE;
        ivBtnAudioCall.setVisibility(callVisibility);
        tvBtnAudioCall.setVisibility(callVisibility);
        ivBtnVideoCall.setVisibility(callVisibility);
        tvBtnVideoCall.setVisibility(callVisibility);

        // Delete needs both the friend feature and the isFriend extra. On the account path,
        // bindContactWithUser revisits delete visibility once the contact list arrives.
        if (currentUser.isFriendEnable()) {
            ivDeleteContact.setVisibility(isFriend ? View.VISIBLE : View.GONE);
            tvDeleteContact.setVisibility(isFriend ? View.VISIBLE : View.GONE);
            ivDeleteContact.setOnClickListener(v -> showDeleteConfirm(v));
            tvDeleteContact.setOnClickListener(v -> showDeleteConfirm(v));
        } else {
            ivDeleteContact.setVisibility(View.GONE);
            tvDeleteContact.setVisibility(View.GONE);
        }

        avatarView = findViewById(R.id.user_avatar);
        trueNameView = findViewById(R.id.truename);
        mobileView = findViewById(R.id.mobile);
        xiaohuiIdView = findViewById(R.id.xiaohui_id);
        mailView = findViewById(R.id.user_mail);
        helpView = findViewById(R.id.iv_showTopicHelp);
        secretMsgSwitch = findViewById(R.id.switch_showSecretMsg);
        chatSearchItem = findViewById(R.id.li_chatmsgsearch);
        fileListItem = findViewById(R.id.li_filelist);

        // Listeners are attached before any data loads, and their handlers do nothing until
        // contactInfo is set.
        setupSettingListeners();
        // Nickname, avatar, mobile and mail rows are hidden on every path.
        llUserNickName.setVisibility(View.GONE);
        llAvatar.setVisibility(View.GONE);
        llUserMobile.setVisibility(View.GONE);
        llMailItem.setVisibility(View.GONE);
        // account takes precedence over friendId, and when both are blank nothing is loaded. The
        // friend-id path shows the settings rows immediately; the account path waits for
        // bindContactWithUser to confirm the contact.
        if (!StringUtils.isBlank(account)) {
            loadChatUser(account);
            loadPersonalCard(account);
        } else if (!StringUtils.isBlank(friendId)) {
            chatSearchItem.setVisibility(View.VISIBLE);
            secretMsgItem.setVisibility(View.VISIBLE);
            rlNoDisturbItem.setVisibility(View.VISIBLE);
            fileListItem.setVisibility(View.VISIBLE);
            loadByFriendId();
        }
        //加入标签点击事件
        clUserTag.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // Hands the tag screen the account and the currently shown tag text.
                UserTagEntranceActivity.goActivityForResult(ImContactInfoActivity.this, account, tvUserTags.getText().toString());
            }
        });

        // Order matters: setupFriendInvitation sets isInvitationMode, which refreshBlacklistUi
        // then reads, and a blacklist hides the invitation section afterwards.
        setupFriendInvitation();
        initInvitationButtons();
        refreshBlacklistUi();
    }

    /**
     * 显示删除联系人的提示
     */
    private void showDeleteConfirm(View v) {
        // Created before the check and carried into the dialog callback, where it becomes the
        // result intent.
        final Intent intent = new Intent();
        // A blank friendId opens no dialog. This happens on the account path until matchContact
        // has found the contact.
        if (StringUtils.isBlank(friendId)) {
            return;
        }
        DialogAlertUtil.confirm(ImContactInfoActivity.this,
                R.string.user_im_delete_contact,
                R.string.user_im_delete_contact_confirm,
                (dialog, which) -> deleteContact(intent, dialog, which));
    }

    /**
     * 删除好友
     */
    private void deleteContact(Intent intent, DialogInterface dialog, int which) {
        // Failures go to the inherited handleBizError; success runs onContactDeleted with the
        // dialog still open.
        imContactsService.deleteContact(friendId, () -> onContactDeleted(dialog, intent), this::handleBizError);
    }

    /**
     * 删除好友
     */
    private void onContactDeleted(DialogInterface dialog, Intent intent) {
        // Removes the local conversation keyed by the contact's name@domain, refreshes the
        // recent-friend cache, closes the dialog and posts a conversation update for that name.
        displayToast(R.string.user_im_delete_contact_successful);
        String chatUserName = contactInfo.getImUserNameAtDomain();
        CommonMessageService.getInstance().deleteSingleConversation(chatUserName);
        NewFriendService.getInstance().updateRecentFriendCache();
        dialog.dismiss();
        ConversationService.getInstance().postUpdateConversationEvent(chatUserName);
        // Opened from a chat title, the page starts ConversationActivity without finishing.
        // Otherwise it returns is_delete_friend=true with RESULT_OK and finishes.
        if (getIntent().getBooleanExtra("from_couple_title", false)) {
            startActivity(new Intent(ImContactInfoActivity.this, ConversationActivity.class));
        } else {
            intent.putExtra("is_delete_friend", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化邀请好友确认按钮
     */
    private void initInvitationButtons() {
        Intent intent = getIntent();
        boolean isConfirmButtonShown = intent.getBooleanExtra(EXTRA_CONFIRM_BUTTON_SHOWN, false);
        // Agree and deny appear only when the caller asked for them. Icon and label share the same
        // action, and NoDoubleClickListener filters repeated taps.
        if (isConfirmButtonShown) {
            ivFriendInvitationAgree.setVisibility(View.VISIBLE);
            tvFriendInvitationAgree.setVisibility(View.VISIBLE);
            ivFriendInvitationDeny.setVisibility(View.VISIBLE);
            tvFriendInvitationDeny.setVisibility(View.VISIBLE);

            ivFriendInvitationAgree.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    acceptFriendRequest();
                }
            });
            tvFriendInvitationAgree.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    acceptFriendRequest();
                }
            });
            ivFriendInvitationDeny.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    rejectFriendRequest();
                }
            });
            tvFriendInvitationDeny.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    rejectFriendRequest();
                }
            });
        } else {
            ivFriendInvitationAgree.setVisibility(View.GONE);
            ivFriendInvitationDeny.setVisibility(View.GONE);
            tvFriendInvitationAgree.setVisibility(View.GONE);
            tvFriendInvitationDeny.setVisibility(View.GONE);
        }
    }

    private void refreshBlacklistUi() {
        // The key is account@own IM domain. With no account the result is false, so the friend-id
        // path never counts as blacklisted.
        isBlacklisted = account != null && !account.isEmpty() &&
                UserBlackListService.getInstance().checkUserBlackStatus(account + "@" + UserService.getInstance().getCurrentUser().getImDomain());
        if (isBlacklisted) {
            clUserTag.setVisibility(View.GONE);
            llSetting.setVisibility(View.GONE);
            llFriendInvitation.setVisibility(View.GONE);
            clBottomButtonContainer.setVisibility(View.GONE);
        } else {
            clUserTag.setVisibility(View.VISIBLE);
            llSetting.setVisibility(View.VISIBLE);
            clBottomButtonContainer.setVisibility(View.VISIBLE);
            // When not blacklisted, this applies the same rule as setupFriendInvitation.
            // The section shows only for a non-friend opened in invitation mode.
            llFriendInvitation.setVisibility(!isFriend && isInvitationMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 接受好友邀请
     */
    private void acceptFriendRequest() {
        // After the server accepts, the contact list is reloaded from the network before
        // finishing, so the new friend is in the list when RESULT_OK reaches the caller. Either
        // failure shows the same toast.
        NewFriendAuditService.getInstance().accept(friendId, () -> reloadContactsAfterAccept(), ImContactInfoActivity::onAcceptFriendError);
    }

    private void reloadContactsAfterAccept() {
        imContactsService.loadContactsListFromNet(list -> onFriendAccepted(list), ImContactInfoActivity::onLoadContactsError);
    }

    /**
     * The reloaded list itself is not used; only the successful reload matters.
     */
    private void onFriendAccepted(List list) {
        ToastUtils.showShort("已同意");
        setResult(RESULT_OK);
        finish();
    }

    private static void onLoadContactsError(int code, String msg) {
        ToastUtils.showShort("添加好友，请稍候再试");
    }

    private static void onAcceptFriendError(int code, String msg) {
        ToastUtils.showShort("添加好友，请稍候再试");
    }

    /**
     * 拒绝好友邀请
     */
    private void rejectFriendRequest() {
        // Rejection finishes with the same RESULT_OK as acceptance, so the result code alone does
        // not tell the caller which answer was given.
        NewFriendAuditService.getInstance().reject(friendId, () -> onFriendRejected(), ImContactInfoActivity::onRejectFriendError);
    }

    private void onFriendRejected() {
        ToastUtils.showShort("已拒绝");
        setResult(RESULT_OK);
        finish();
    }

    private static void onRejectFriendError(int code, String msg) {
        ToastUtils.showShort("拒绝失败，请稍候再试");
    }

    private void setupSettingListeners() {
        secretMsgItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // The IM name is the part before the first '@', so "u1@d1" gives "u1". split drops
                // trailing empty strings, so a name made only of '@' characters yields an empty
                // array and returns here.
                if (contactInfo != null) {
                    String imName = contactInfo.getImUserNameAtDomain();
                    String[] names = imName.split("@");
                    if (names.length == 0) {
                        return;
                    }
                    // The new state is the negation of secretMsgEnabled. The switch and the field
                    // change only in onSecretMsgSet, so a failure leaves both as they were.
                    final boolean checked = !secretMsgEnabled;
                    // This toggle shows a loading dialog that both callbacks dismiss; the
                    // no-disturb toggle below shows none.
                    showLoadingDialog();
                    IMContactsService.getInstance().setSecretMsgState(names[0], checked, () -> onSecretMsgSet(checked), this::onSecretMsgError);

                }
            }

            // 开关状态设置成功
            private void onSecretMsgSet(boolean checked) {
                dismissLoadingDialog();
                secretMsgSwitch.setChecked(checked);
                secretMsgEnabled = checked;
                displayToast(R.string.update_secretmsg_state);
            }

            // 开关状态设置失败
            private void onSecretMsgError(int code, String msg) {
                dismissLoadingDialog();
                displayToast(msg);
            }
        });
        rlNoDisturbItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (contactInfo != null) {
                    String imName = contactInfo.getImUserNameAtDomain();
                    // A blank or all-'@' name sends nothing. Otherwise the negated
                    // noDisturbEnabled is sent and applied only on success.
                    if (StringUtils.isNotBlank(imName)) {
                        String[] names = imName.split("@");
                        if (names.length > 0) {
                            final boolean checked = !noDisturbEnabled;
                            IMContactsService.getInstance().setNoDisturbMsgState(
                                    names[0], checked, () -> onNoDisturbSet(checked), this::onNoDisturbError);
                        }
                    }
                }
            }

            // 开关状态设置成功
            private void onNoDisturbSet(boolean checked) {
                switchNoDisturbMsg.setChecked(checked);
                noDisturbEnabled = checked;
                displayToast(R.string.update_nodisturb_state);
            }

            // 开关状态设置失败
            private void onNoDisturbError(int code, String msg) {
                displayToast(msg);
            }
        });
    }

    /**
     * 刷新好友相关信息
     */
    private void refreshUserInfo() {
        // Runs only after bindChatUser. It asks loadContactFromNet for the contact whose JG IM
        // name equals account, and binds the result with the current user's feature flags.
        if (chatUser != null) {
            final User currentUser = userService.getCurrentUser();
            loadContactFromNet(info -> bindContactWithUser(currentUser, info));
        }
    }

    /**
     * 刷新好友相关信息
     */
    private void bindContactWithUser(User currentUser, ContactImInfo info) {
        // A non-null info means the account is in the contact list, so friend-only rows, the
        // message buttons and delete (subject to the friend feature) are shown and the switch
        // states are fetched.
        if (info != null) {
            chatSearchItem.setVisibility(View.VISIBLE);
            secretMsgItem.setVisibility(View.VISIBLE);
            rlNoDisturbItem.setVisibility(View.VISIBLE);
            fileListItem.setVisibility(View.VISIBLE);
            String[] names = info.getImUserNameAtDomain().split("@");
            if (names.length > 0) {
                String imName = names[0];
                loadSecretMsgState(imName);
                loadNoDisturbState(imName);
            }
            showMessageButtons();
            ivDeleteContact.setVisibility(currentUser.isFriendEnable() ? View.VISIBLE : View.GONE);
            tvDeleteContact.setVisibility(currentUser.isFriendEnable() ? View.VISIBLE : View.GONE);
        } else {
            // Not a friend: invite mode shows the add-friend entry and hides delete and report.
            // Otherwise settings, every action button and the tag row are hidden.
            if (showInviteIfNotFriend) {
                showAddFriendButton();
                ivDeleteContact.setVisibility(View.GONE);
                tvDeleteContact.setVisibility(View.GONE);
                llUSerReport.setVisibility(View.GONE);
            } else {
                llSetting.setVisibility(View.GONE);
                ivSendMsg.setVisibility(View.GONE);
                tvSendMsg.setVisibility(View.GONE);
                ivAddFriend.setVisibility(View.GONE);
                tvAddFriend.setVisibility(View.GONE);
                ivDeleteContact.setVisibility(View.GONE);
                tvDeleteContact.setVisibility(View.GONE);
                ivBtnVideoCall.setVisibility(View.GONE);
                tvBtnVideoCall.setVisibility(View.GONE);
                ivBtnAudioCall.setVisibility(View.GONE);
                tvBtnAudioCall.setVisibility(View.GONE);
                clUserTag.setVisibility(View.GONE);
            }
        }
    }

    private void showAddFriendButton() {
        // Only the text label is made visible, while both views get the listener. Calls are
        // hidden, since calling needs a friend.
        ivAddFriend.setVisibility(View.GONE);
        tvAddFriend.setVisibility(View.VISIBLE);
        ivBtnAudioCall.setVisibility(View.GONE);
        tvBtnAudioCall.setVisibility(View.GONE);
        ivBtnVideoCall.setVisibility(View.GONE);
        tvBtnVideoCall.setVisibility(View.GONE);
        ivAddFriend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openUserInfoList();
            }
        });

        tvAddFriend.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openUserInfoList();
            }
        });
        // A user viewing their own account gets no add-friend entry.
        if (account != null && account.equals(userService.getCurrentUser().getImUser())) {
            tvAddFriend.setVisibility(View.GONE);
        }
    }

    private void openUserInfoList() {
        // Passes the chat user's true name and xiaohui id to the search result list under the keys
        // "nickName" and "n".
        Map<String, String> userInfoMap = new ArrayMap<>();
        userInfoMap.put("nickName", chatUser.getTrueName());
        userInfoMap.put("n", chatUser.getXiaohuiId());
        UserInfoListItemAdapter.actionStart(this, userInfoMap);
    }

    /**
     * Send buttons are always shown here. Calls are shown only when the current user may call;
     * otherwise they keep their earlier visibility.
     */
    private void showMessageButtons() {
        ivSendMsg.setVisibility(View.VISIBLE);
        tvSendMsg.setVisibility(View.VISIBLE);
        boolean audioVideoCallingEnable = UserService.getInstance().getCurrentUser().isAudioVideoCallingEnable();
        if (audioVideoCallingEnable) {
            ivBtnVideoCall.setVisibility(View.VISIBLE);
            tvBtnVideoCall.setVisibility(View.VISIBLE);
            ivBtnAudioCall.setVisibility(View.VISIBLE);
            tvBtnAudioCall.setVisibility(View.VISIBLE);
        }
        ivSendMsg.setOnClickListener(v -> openChat(v));
        tvSendMsg.setOnClickListener(v -> openChat(v));
        // The send buttons are hidden only when the caller asked to hide them and the PMP version
        // flag is on.
        if (hideSendMsgBtn) {
            if (userService.isYesPMPVersion()) {
                ivSendMsg.setVisibility(View.GONE);
                tvSendMsg.setVisibility(View.GONE);
            }
        }
    }

    private void openChat(View view) {
        Context context = view.getContext();
        // Without contactInfo there is no chat address, so the tap is ignored.
        if (contactInfo == null) {
            return;
        }
        Intent intent = new Intent(context, CoupleChatActivity.class);
        intent.putExtra("username", contactInfo.getImUserNameAtDomain());
        intent.putExtra("conTitle", contactInfo.getNickName());
        intent.putExtra("conIcon", contactInfo.getAvatar());
        intent.putExtra("friendId", contactInfo.getFriendId());
        // REQUEST_CHAT makes onActivityResult close this page when the chat returns.
        startActivityForResult(intent, REQUEST_CHAT);
    }

    /**
     * Receives the matched contact from matchContact, or the existing contactInfo (null on first
     * load) when no contact matches.
     */
    private interface FriendInfoListener {
        void callback(ContactImInfo info);
    }

    /**
     * Start of the account chain: getChatUser, then bindChatUser, refreshUserInfo,
     * loadContactFromNet, matchContact and finally bindContactWithUser.
     */
    private void loadChatUser(String account) {
        ChatUserService.getInstance().getChatUser(account, this::bindChatUser, this::handleBizError);
    }

    private void bindChatUser(ChatUser chatUser) {
        this.chatUser = chatUser;
        // trueName and avatarUrl are kept because startCall passes them to the calling request.
        trueName = this.chatUser.getTrueName();
        trueNameView.setText(trueName);
        mobileView.setText(this.chatUser.getMobile());
        xiaohuiIdView.setText(this.chatUser.getXiaohuiId());
        mailView.setText(this.chatUser.getEmail());
        avatarUrl = this.chatUser.getAvatarURL();
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(this, this.avatarView, this.avatarUrl);
        refreshUserInfo();
    }

    /**
     * 从网络加载联系人
     */
    private void loadContactFromNet(FriendInfoListener listener) {
        // With a null account the listener is never called, so bindContactWithUser does not run.
        if (account != null) {
            imContactsService.loadContactsListFromNet(contacts -> matchContact(listener, contacts), this::handleBizError);
        }
    }

    /**
     * Linear scan of the raw list cast to ContactImInfo. The first entry whose JG IM name equals
     * account wins and also supplies friendId; with no match contactInfo keeps its previous value.
     */
    private void matchContact(FriendInfoListener listener, List contacts) {
        for (ContactImInfo info : (List<ContactImInfo>) contacts) {
            String jgImUsername = info.getJgImUsername();
            if (account.equals(jgImUsername)) {
                this.contactInfo = info;
                this.friendId = info.getFriendId();
                break;
            }
        }
        listener.callback(contactInfo);
    }

    /**
     * Action buttons are set from the extras first. The cached contact is then bound
     * synchronously, and the network copy replaces it through bindContactInfo.
     */
    private void loadByFriendId() {
        if (!TextUtils.isEmpty(friendId)) {
            if (isFriend) {
                showMessageButtons();
            } else if (showInviteIfNotFriend) {
                showAddFriendButton();
            } else {
                ivSendMsg.setVisibility(View.GONE);
                tvSendMsg.setVisibility(View.GONE);
                ivAddFriend.setVisibility(View.GONE);
                tvAddFriend.setVisibility(View.GONE);
                ivBtnVideoCall.setVisibility(View.GONE);
                tvBtnVideoCall.setVisibility(View.GONE);
                ivBtnAudioCall.setVisibility(View.GONE);
                tvBtnAudioCall.setVisibility(View.GONE);
            }
            // Both the cached bind and the network bind fetch the secret-message and no-disturb
            // states.
            contactInfo = imContactsService.getContactInfoByFriendId(friendId);
            if (contactInfo != null) {
                trueName = contactInfo.getNickName();
                trueNameView.setText(trueName);
                mobileView.setText(contactInfo.getMobile());
                xiaohuiIdView.setText(contactInfo.getName());
                mailView.setText(contactInfo.getEmail());
                avatarUrl = contactInfo.getAvatar();
                RoundRectangleImageUtils.setRoundRectangleUserAvatar(this, this.avatarView, this.avatarUrl);
                String[] names = contactInfo.getImUserNameAtDomain().split("@");
                if (names.length > 0) {
                    String imName = names[0];
                    loadSecretMsgState(imName);
                    loadNoDisturbState(imName);
                }
            }
            Disposable disposable = imContactsService.getContactByFriendIdFromNet(friendId,
                    this::bindContactInfo, this::handleBizError);
            // The subscription is kept in the inherited compositeDisposable.
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Unlike the cached bind in loadByFriendId, the network bind also loads the personal card,
     * keyed by the contact's JG IM name.
     */
    private void bindContactInfo(ContactImInfo contactInfo) {
        this.contactInfo = contactInfo;
        trueName = this.contactInfo.getNickName();
        trueNameView.setText(trueName);
        mobileView.setText(this.contactInfo.getMobile());
        xiaohuiIdView.setText(this.contactInfo.getName());
        mailView.setText(this.contactInfo.getEmail());
        avatarUrl = this.contactInfo.getAvatar();
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(this, this.avatarView, this.avatarUrl);
        String[] names = this.contactInfo.getImUserNameAtDomain().split("@");
        if (names.length > 0) {
            String imName = names[0];
            loadSecretMsgState(imName);
            loadNoDisturbState(imName);
        }
        loadPersonalCard(this.contactInfo.getJgImUsername());
    }

    /**
     * 获取好友是否设置为隐私模式
     */
    private void loadSecretMsgState(String friendName) {
        // Errors are dropped, so the switch keeps its previous state.
        IMContactsService.getInstance().getSecretMsgStateByImName(
                friendName, this::setSecretMsgChecked, ImContactInfoActivity::ignoreSecretMsgCallback);
    }

    private void setSecretMsgChecked(boolean checked) {
        secretMsgEnabled = checked;
        secretMsgSwitch.setChecked(checked);
    }

    private static void ignoreSecretMsgCallback(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }

    private void loadNoDisturbState(String friendName) {
        // Same pattern as loadSecretMsgState: success updates both field and switch, and errors
        // are ignored.
        IMContactsService.getInstance().getNoDisturbStateByImName(
                friendName, this::setNoDisturbChecked, ImContactInfoActivity::ignoreNoDisturbCallback);
    }

    private void setNoDisturbChecked(boolean checked) {
        noDisturbEnabled = checked;
        switchNoDisturbMsg.setChecked(checked);
    }

    private static void ignoreNoDisturbCallback(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled chat broadcasts ACTION_CANCEL_CHAT and closes this page. A successful chat
        // passes RESULT_OK upward and closes it too.
        if (requestCode == REQUEST_CHAT && resultCode == RESULT_CANCELED) {
            Intent intent = new Intent(ACTION_CANCEL_CHAT);
            sendBroadcast(intent);
            finish();
        } else if (requestCode == REQUEST_CHAT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (requestCode == 1000) {
            loadPersonalCard(account);
            setResult(RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 加载个人名片信息
     */
    private void loadPersonalCard(String account) {
        // An empty server version selects the enterprise directory lookup; any value selects the
        // personal card API. For example, "" goes to loadEnterpriseCard.
        String currentServerVersion = userService.getCurrentUser().getCurrentServerVersion();
        if (TextUtils.isEmpty(currentServerVersion)) {
            loadEnterpriseCard(account);
        } else {
            loadPersonalCardFromNet(account);
        }
    }

    private void loadEnterpriseCard(String account) {
        // Wraps the callback-based detailUser in an Observable that emits one BranchUser and
        // completes, or errors with the service's message. The result is mapped to a card view
        // model and delivered on the main thread.
        Disposable disposable = Observable.<BranchUser>unsafeCreate(o -> subscribeEnterpriseUser(account, o))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformBranchUserToViewModel).subscribe(this::showEnterpriseCard, ImContactInfoActivity::logEnterpriseError);
        compositeDisposable.add(disposable);
    }

    /**
     * The raw Observer receives the single user, or an error carrying only the message.
     */
    private static void subscribeEnterpriseUser(String account, Observer o) {
        EnterpriseContactService.getInstance().detailUser(account, (user) -> emitBranchUser(o, user), (code, msg) -> emitUserError(o, code, msg));
    }

    private static void emitBranchUser(Observer o, BranchUser branchUser) {
        o.onNext(branchUser);
        o.onComplete();
    }

    private static void emitUserError(Observer o, int code, String msg) {
        o.onError(new Throwable(msg));
    }

    /**
     * The mobile field's click asks for phone permission with the card's number.
     */
    private void showEnterpriseCard(PersonalCardViewModel viewModel) throws Exception {
        personalCardModel = viewModel;
        vPersonalCard.setViewModel(viewModel, isBlacklisted);
        vPersonalCard.setOnMobileClickListener((v) -> onEnterpriseMobileClick(viewModel, v));
    }

    private void onEnterpriseMobileClick(PersonalCardViewModel model, View v) {
        requestPhonePermission(model.getMobile());
    }

    /**
     * Enterprise lookup failures are only logged, so the card stays as it was.
     */
    private static void logEnterpriseError(Throwable throwable) throws Exception {
        LogUtils.v(TAG, "loadPersonalInfo onError: " + throwable.getLocalizedMessage());
    }

    /**
     * A network-only request sending the token and im_username; the response is not cached, and
     * the enhancer toasts errors.
     */
    private void loadPersonalCardFromNet(String account) {
        Map<String, String> params = new HashMap<>();
        String token = userService.getCurrentUserToken();
        params.put("token", token);
        params.put("im_username", account);
        Disposable disposable = RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(personalCardDataSource.loadPersonalCardDetail(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .map(MyPersonalCardPresenter::transformPersonalCardPojoToViewModel).subscribe(this::showPersonalCard, ImContactInfoActivity::logPersonalCardError);
        compositeDisposable.add(disposable);
    }

    private void showPersonalCard(PersonalCardViewModel personalCardViewModel) throws Exception {
        personalCardModel = personalCardViewModel;
        vPersonalCard.setViewModel(personalCardViewModel, isBlacklisted);
        vPersonalCard.setOnMobileClickListener((v) -> onPersonalMobileClick(personalCardViewModel, v));

        // A remark is preferred over the joined tag string. When both are empty, tvUserTags keeps
        // whatever it already shows.
        if (!TextUtils.isEmpty(personalCardViewModel.getRemark())) {
            tvUserTags.setText(personalCardViewModel.getRemark());
        } else {
            if (!TextUtils.isEmpty(personalCardViewModel.getToTagsStr())) {
                tvUserTags.setText(personalCardViewModel.getToTagsStr());
            }
        }
    }

    private void onPersonalMobileClick(PersonalCardViewModel personalCardViewModel, View v) {
        requestPhonePermission(personalCardViewModel.getMobile());
    }

    private static void logPersonalCardError(Throwable throwable) throws Exception {
        LogUtils.v(TAG, "loadPersonalCardDetail onError: " + throwable.getLocalizedMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化好友邀请消息
     */
    private void setupFriendInvitation() {
        Intent intent = getIntent();
        isInvitationMode = intent.getBooleanExtra(EXTRA_FRIEND_INVITATION_MODE, false);
        // The invitation section is shown only for a non-friend opened in invitation mode. Its
        // history loads right away, and tapping the section opens the reply dialog.
        if (!isFriend && isInvitationMode) {

            llFriendInvitation.setVisibility(View.VISIBLE);
            loadFriendInvitationMessages();
            llFriendInvitation.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    showFriendInvitationDialog();
                }
            });

        } else {
            llFriendInvitation.setVisibility(View.GONE);
        }
    }

    /**
     * 邀请加好友消息框
     */
    private void showFriendInvitationDialog() {
        FriendInvitationDialog.build(this, new FriendInvitationDialogListener() {
            @Override
            public void onConfirmButtonClicked(@NotNull String content) {
                // Empty replies are rejected with a toast and not sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("回复不能为空");
                    return;
                }
                replyFriendInvitation(content);
            }

            @Override
            public void onCancelButtonClicked() {

            }
        }).show();
    }

    /**
     * 回复好友
     */
    private void replyFriendInvitation(String content) {
        String token = UserService.getInstance().getCurrentUserToken();
        // Sends the reply for friendId. onNext is empty; completion reloads the history so the
        // reply appears, and the subscription joins compositeDisposable.
        RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.replyFriendInvitation(token, friendId, content))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new RxSubscriber<Void>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        super.onSubscribe(d);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        ToastUtils.showShort("发送失败，请稍候再试:" + msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadFriendInvitationMessages();
                    }
                });
    }

    /**
     * 加载好友邀请历史记录
     */
    private void loadFriendInvitationMessages() {
        String token = UserService.getInstance().getCurrentUserToken();
        RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(true)
                .build()
                .loadData(userTagDataSource.getFriendInvitationMessage(token, friendId))
                .map(friendInvitationMessagePojos -> {
                    // 排列邀请历史记录
                    List<String> invitationMessages = new ArrayList<>();
                    for (FriendInvitationMessagePojo pojo : friendInvitationMessagePojos) {
                        // Each entry becomes "nickname : content", so "N" and "hi" give "N : hi".
                        String consumeContent = String.format("%s : %s", pojo.getNickName(), pojo.getContent());
                        invitationMessages.add(consumeContent);
                    }
                    // The list passes through ListsKt.reversedInJava only when it holds more than
                    // one entry.
                    if (invitationMessages.size() > 1) {
                        invitationMessages = ListsKt.reversedInJava(invitationMessages);
                    }
                    // A final "回复" (reply) entry is always appended, so the list is never empty.
                    // onNext styles that last item as the reply link.
                    invitationMessages.add("回复");
                    return invitationMessages;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new RxSubscriber<List<String>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        super.onSubscribe(d);
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<String> consumeList) {
                        // 展示邀请消息历史记录
                        llFriendInvitationContent.removeAllViews();
                        for (int i = 0; i < consumeList.size(); i++) {
                            String content = consumeList.get(i);
                            View messageView = View.inflate(ImContactInfoActivity.this, R.layout.item_friend_invitation_message, null);
                            TextView contentText = messageView.findViewById(com.yunbiaoju.online.R.id.tvContent);
                            contentText.setText(content);
                            // Only the last row, the appended reply entry, gets link color and
                            // opens the reply dialog.
                            if (i == consumeList.size() - 1) {
                                contentText.setTextColor(getResources().getColor(R.color.blueLink));
                                contentText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void noDoubleClick(View v) {
                                        showFriendInvitationDialog();
                                    }
                                });
                            }
                            llFriendInvitationContent.addView(messageView);
                        }
                    }

                    @Override
                    public void onError(int code, @NotNull String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
    }

    private void openReport() {
        // Reporting needs both the account and the chat user's name, so it works only on the
        // account path after bindChatUser.
        if (TextUtils.isEmpty(account) || chatUser == null) {
            return;
        }
        ARouter.getInstance().build("/me/report")
                .withString("report_im_user_name", account)
                .withString("report_target_name", chatUser.getTrueName())
                .withBoolean("is_from_group", false)
                .navigation();
    }
}
