/*
 * Runs a one-to-one chat screen that can be linked to a chat room, in which the user switches
 * between single and multi chat mode. onCreate picks a CoupleMessageService for the target, or a
 * GroupMessageService built from the stored room when isRefImUser is set. initData also calls
 * lookUpLinkedRoom, which can find a room through the friend record or the network and rebuild the
 * message view in switchToRoomChat. getMessageService sends through the couple service until
 * imRoomName is known and through the group service after that. Fields such as chatRoom,
 * imRoomName, singleChatMode and userBlackStatus change from server callbacks, EventBus events, a
 * state-change broadcast and activity results, and these changes refresh the input, title bar and
 * chatkit UI. The screen also handles voice input with a 60 second countdown, audio and video
 * calls, cloud account sharing and @ mentions.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.dialog.CoupleChatTopPopupWindow;
import zenmeto.cn.xiaohui.im.dialog.GroupChatTopPopupWindow;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.activity.UnavailableUserDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.GroupMemberInfo;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener;
import zenmeto.cn.xiaohui.im.groupchat.discuss.AllForOneChatDetailActivity;
import zenmeto.cn.xiaohui.im.groupchat.widget.ConfirmAndRejectDialog;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchAtBottomDialog;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.groupseach.CoupleChatSearchHelper;
import zenmeto.cn.xiaohui.im.moretoone.RoomModeEvent;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.user.model.FriendInfo;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.widget.SpeechButton;
import zenmeto.cn.xiaohui.widget.SpeechRecognizerGestureView;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.route.ActionJumpService;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Route(path = "/im/CoupleChatActivity")
public class CoupleChatActivity extends AbstractChatActivity {
    private static final String TAG            = "CoupleChatActivity";

    /**
     * Broadcast action registered in onCreate; a matching intent whose userAtDomain equals the
     * current target makes CoupleStateChangeReceiver run updateInputByContactStatus again.
     */
    public static String stateChangeAction = "zenmeto.xiaohui.couple.statechange";
    private static final int CHAT_MODE_SINGLE  = 0;
    private static final int CHAT_MODE_MULTI   = 1;

    /**
     * Static, so all instances share it and it holds the animation of the latest press; onActionUp
     * and onActionCancel stop it only while it is running.
     */
    private static AnimationDrawable speechAnimation;

    /**
     * Sentinel -2 means no countdown tick has run for the current press; each tick overwrites it
     * with the remaining milliseconds and onFinish sets it to 0. onRecognizedFinished reads it to
     * work out the clip length.
     */
    private long speechRemainingMs = -2;
    /**
     * MUC part of the room JID, copied from chatRoom in switchToRoomChat or from the launch intent
     * in onActivityResult; openAllForOneDetail joins it as imRoomName@mucName.
     */
    private String mucName = "";
    /**
     * True while the linked room is in single chat mode. Server callbacks, RoomModeEvent and
     * room_withdraw messages set it, and getMultiChatState maps it to 0 for single and 1 for
     * multi.
     */
    protected boolean singleChatMode;
    private ScaleAnimation scaleAnimation;
    /**
     * Exposes the flag that loadBlackListStatus computes.
     */
    public boolean isUserBlackStatus() {
        return userBlackStatus;
    }
    /**
     * Account of the user a linked room refers to. It is set from the intent extra in initData and
     * overwritten from chatRoom in switchToRoomChat; when it is non-null it replaces the
     * domain-stripped target in the user detail paths.
     */
    protected String refImUserName;
    /**
     * Timer of the current voice press. It is replaced on every onActionDown and cancelled on
     * release, on cancel and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    /**
     * Starts from the base list and drops the audio and video call entries in the assistant chat
     * (userOnlineHidden). In other chats it drops them only when the loaded room has room type 5.
     * With a null chatRoom and no assistant flag the base list is returned unchanged.
     * switchToRoomChat calls this again after chatRoom changes.
     */
    @Override
    protected List<ChatkitViewBean> filterChatkitList() {
        List<ChatkitViewBean> filteredChatkitViewBean = super.filterChatkitList();
        if(this.userOnlineHidden) {
            filterFastAdapterItemsByName(filteredChatkitViewBean);
        } else if(chatRoom != null) {
            boolean groupChat = chatRoom.getRoomType() == 5;
            if(groupChat) {
                filterFastAdapterItemsByName(filteredChatkitViewBean);
            }
        }
        return filteredChatkitViewBean;
    }

    // Removes the audio and video call entries from the chatkit list
    private void filterFastAdapterItemsByName(List<ChatkitViewBean> filteredChatkitViewBean) {
        // An explicit Iterator lets entries be removed during the walk; removing from the list
        // inside a for-each loop would throw ConcurrentModificationException.
        Iterator<ChatkitViewBean> it = filteredChatkitViewBean.iterator();
        while (it.hasNext()){
            ChatkitViewBean value = it.next();
            // Only FixedChatkitViewBean carries a name string id, so other bean types are never
            // removed.
            if(value instanceof FixedChatkitViewBean) {
                FixedChatkitViewBean bean = (FixedChatkitViewBean) value;
                int chatkitStrId = bean.getNameStrId();
                if(chatkitStrId == R.string.user_im_audio_communication
                        ||chatkitStrId == R.string.user_im_video_communication) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Consent dialog for speech recognition, built on first need and reused after that.
     */
    private ConfirmAndRejectDialog confirmRobotDialog;
    /**
     * Partner's display name. initData seeds it from title and replaces it with the contact
     * nickname when title is blank; showSearchDialog passes it to the search dialog.
     */
    private String targetNickName = "";
    /**
     * Name of the linked room; it stays null for a plain one-to-one chat, which makes
     * getMessageService return the couple service and lets lookUpLinkedRoom run.
     */
    private String imRoomName;
    /**
     * Room id used for the mode config and room setting requests; it only has a value once a room
     * is linked.
     */
    private long imRoomId;
    private IMContactsService contactsService = IMContactsService.getInstance();

    /**
     * Built lazily in openRoomDetailOrConfirmCall and released in onDestroy.
     */
    private CommonConfirmDialog callConfirmDialog;
    /**
     * Flips on each filter click; true while the message filter tabs are shown.
     */
    private boolean filterVisible;
    @BindView(R.id.iv_filter)ImageView ivM2OFilter;
    @BindView(R.id.ll_couple_chat_container)LinearLayout llChatContainer;
    @BindView(R.id.li_filter)LinearLayout liMoreToOnewFilter;
    @BindView(R.id.tv_more2one_group_or_couple)TextView tvMore2OneGroupOrCoupleBtn;
    @BindView(R.id.countdown_tv)TextView countDownTv;
    @BindView(R.id.show_robot_speech) ImageView ivShowRobotSpeechBtn;
    @BindView(R.id.robot_speech_btn_layout) SpeechButton btnRobotSpeechLayout;
    @BindView(R.id.iv_toolbar_info)ImageView ivToTargetInfo;
    @BindView(R.id.li_toTargetInfo)LinearLayout llToTargetInfo;
    @BindView(R.id.m2o_filter_layout)TabLayout tabLayoutFilter;
    @BindView(R.id.speeching_text)TextView speechingTv;
    @BindView(R.id.speeching_img)ImageView speechingImg;
    private MyFilterTabListener filterTabListener;
    @BindView(R.id.im_speeching_layout)LinearLayout speechingLayout;
    @BindView(R.id.im_speeching_content_layout)LinearLayout speechingLayoutContent;
    /**
     * True while the speech button replaces the text input row in the assistant chat.
     */
    private boolean robotSpeechEnabled;
    /**
     * Avatar URL from the conIcon extra. It is the first choice for the adapter avatar and for the
     * fallback contact in callUser.
     */
    private String targetAvatar;
    private CoupleStateChangeReceiver stateChangeReceiver;
    private PopupMenu menuPopup;
    private static final long VOICE_MAX_DURATION_MS = 60000;
    /**
     * From the isFromShareFriend extra; makes onCreate send the items carried in the intent.
     */
    private boolean fromShareFriend;

    /**
     * Message service for a chat with no linked room; created in onCreate unless isRefImUser is
     * set.
     */
    CoupleMessageService coupleMessageService;
    /**
     * Created in onCreate for referenced-room chats and recreated in every switchToRoomChat; null
     * until a room is known.
     */
    GroupMessageService groupMessageService;
    /**
     * Cached after the first showGroupTopPopup call, so the msgType passed on that call stays for
     * every later show.
     */
    GroupChatTopPopupWindow groupTopPopup;

    /**
     * The message service is chosen before initMsgView and initMsgData run. For a referenced room
     * the room comes from the local database, and groupMessageService stays null when none is
     * stored. The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String targetAtDomain = getChattingTargetAtDomain();
        if(!isRefImUser){
            coupleMessageService = new CoupleMessageService(targetAtDomain);
            // quotes of the other side's messages carry the name the chat shows
            coupleMessageService.setTargetNickName(title);
        } else {
            // The target of a referenced-room chat is the room JID, so the stored room is looked
            // up by it.
            chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(targetAtDomain);
            if(chatRoom != null) groupMessageService = new GroupMessageService(targetAtDomain,chatRoom.getSubjectId(),chatRoom.getNaturalName(),chatRoom);
            // The @ button depends on chatRoom, which has just been loaded.
            updateAtButtonVisibility();
        }
        initMsgView();
        initMsgData();
        if(fromShareFriend) sendSharedItemsFromIntent();
        // Blacklist status has to be known before updateInputByContactStatus, because its
        // main-thread callback reads userBlackStatus to decide whether to lock the input.
        loadBlackListStatus();
        updateInputByContactStatus();
        stateChangeReceiver = new CoupleStateChangeReceiver();
        registerReceiver(stateChangeReceiver,new IntentFilter(stateChangeAction));
        // Rounds the top corners of the chat container by 12 dp.
        ClipViewCornerUtil.clipViewCornerTopByDp(llChatContainer, DensityUtils.dp2px(12));
        initSpeechRecognizer();
        GuideUtils.INSTANCE.checkNeedShowGuide(2);
        // Sends the group query only when a target exists and the Smack client is available.
        if(getChattingTargetAtDomain()!=null&&CommonMessageService.getInstance().getSmackClientOrNull()!=null){
            CommonMessageService.getInstance().getSmackClientOrNull().sendQueryGroupIq(getChattingTargetAtDomain());
        }
    }

    /**
     * One handler for the ButterKnife click bindings; any id without a case goes to the base
     * class. Call targets are the chatting target when chatRoom is null; otherwise they are the
     * room's referenced user with the chat domain appended.
     */
    @OnClick({R.id.im_mixchat_person,R.id.mixchat_cancel,R.id.im_mixchat_multi,R.id.tv_more2one_group_or_couple,
            R.id.im_video_call,R.id.im_audio_call,R.id.audiovideo_cancel,R.id.conTitle,R.id.iv_filter,R.id.li_filter,
            R.id.li_toTargetInfo,R.id.show_robot_speech})
    @Override
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.conTitle:
                // The assistant chat, and a target equal to the current user's robot, open the
                // assistant detail; every other chat opens the room detail or a call prompt.
                if(userOnlineHidden||getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
                    Intent intent=new Intent(mContext,AssistantDetailActivity.class);
                    intent.putExtra("extra_from_chat",true);
                    startActivity(intent);
                } else {
                    openRoomDetailOrConfirmCall();
                }
                break;
            case R.id.im_mixchat_person:
                openTargetUserDetail();
                selectMixChatFunc(false);
                break;
            case R.id.im_audio_call:
                // The call, and closing the audio/video panel, run only after microphone
                // permission is granted.
                requestMicrophonePermission(()->{
                    callUser(chatRoom == null ? getChattingTargetAtDomain() : chatRoom.getRefImUserName()+"@chat.example", true);
                    selectAudioVideoFunc(false);
                });
                break;
            case R.id.audiovideo_cancel:
                selectAudioVideoFunc(false);
                break;
            case R.id.im_mixchat_multi:
                openRoomDetail();
                selectMixChatFunc(false);
                break;
            case R.id.mixchat_cancel:
                selectMixChatFunc(false);
                break;
            case R.id.tv_more2one_group_or_couple:
                // No mode switching while the partner is blacklisted.
                if(userBlackStatus) {
                    return;
                }
                // canChangeToCoupleMode blocks the switch while @ members are pending or a file is
                // uploading, and shows a toast explaining why.
                if(canChangeToCoupleMode()) {
                    // Asks for the opposite of the current mode; singleChatMode changes only when
                    // the server call succeeds. The true argument makes the success toast appear.
                    setRoomChatMode(!singleChatMode,null, true);
                }
                break;
            case R.id.im_video_call:
                // A video call needs media permission rather than microphone permission alone.
                requestMediaPermission(()->{
                    callUser(chatRoom == null ? getChattingTargetAtDomain() : chatRoom.getRefImUserName()+"@chat.example", false);
                    selectAudioVideoFunc(false);
                });
                break;

            case R.id.li_filter:
                toggleMessageFilter();
                break;
            case R.id.show_robot_speech:
                // The robot speech toggle reacts only in the assistant chat.
                if(userOnlineHidden) {
                    toggleRobotSpeech();
                }
                break;
            case R.id.li_toTargetInfo:
                showTitlePopup();
                break;
            default:
                super.onClicks(view);
                break;
        }
    }

    /**
     * Linked or referenced rooms get the group popup with type 1, and the assistant or robot chat
     * gets it with type 2. Plain one-to-one chats get the couple popup. Because groupTopPopup is
     * cached, the type from the first call is the one that stays.
     */
    private void showTitlePopup() {
        if(isRefImUser||isMultiChatRoom()){
            showGroupTopPopup(conTitle,1);
        } else if(userOnlineHidden||getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
            showGroupTopPopup(conTitle,2);
        }else{
            showTopPopup(conTitle);
        }
    }

    /**
     * The assistant or robot chat opens the assistant detail, and every other chat goes through
     * openRoomDetail.
     */
    private void openAssistantOrRoomDetail() {
        if(userOnlineHidden||getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
            Intent intent=new Intent(mContext,AssistantDetailActivity.class);
            intent.putExtra("extra_from_chat",true);
            startActivity(intent);
        } else {
            openRoomDetail();
        }
    }

    /**
     * Prefers refImUserName; otherwise strips the domain from the target, so name@host becomes
     * name. The target must contain @; without it lastIndexOf returns -1 and substring throws.
     */
    private void openTargetUserDetail() {
        String userName = getChattingTargetAtDomain();
        if (refImUserName != null) {
            userName = refImUserName;
        } else {
            userName = userName.substring(0, userName.lastIndexOf("@"));
        }
        openUserDetail(userName);
    }

    /**
     * In a linked or referenced room this opens the room detail directly. In a one-to-one chat it
     * asks for confirmation, and on yes plus microphone permission it starts a voice call. The
     * dialog and its callback are built once and shown again on later taps.
     */
    private void openRoomDetailOrConfirmCall() {
        if(isRefImUser||isMultiChatRoom()){
            openRoomDetail();
        } else {
            if(callConfirmDialog==null) {
                callConfirmDialog = new CommonConfirmDialog();
                callConfirmDialog.setTitle(Cxt.getStr(R.string.app_tip));
                callConfirmDialog.setContent(Cxt.getStr(R.string.alert_video_call_confirm_title));
                callConfirmDialog.setNegativeStr(Cxt.getStr(R.string.falseShare));
                callConfirmDialog.setPositiveStr(Cxt.getStr(R.string.trueshare));
                callConfirmDialog.setClickCallBack((result)->{
                    if(result) {
                        requestMicrophonePermission(()->{
                            // userBlackStatus is read when the permission callback runs, not when
                            // the dialog was built.
                            if(!userBlackStatus) {
                                callUser(chatRoom == null ? getChattingTargetAtDomain() : chatRoom.getRefImUserName() + "@chat.example", true);
                            }
                        });
                    }
                    return null;
                });
            }
            callConfirmDialog.show(getSupportFragmentManager(),"callDialog");
        }
    }

    /**
     * Stores consent under allow_user_baidu_sdk_speech, so later toggles skip the dialog.
     */
    private void onRobotSpeechAllowed() {
        SPUtils.put(XiaohuiApp.getApp(),"allow_user_baidu_sdk_speech",true);
        showRobotSpeechButton();
    }


    /**
     * Flips robotSpeechEnabled before anything else. Turning it on can still be undone by
     * onRobotSpeechRejected if the user declines consent. Turning it off restores the send button,
     * the text input and the input row.
     */
    private void toggleRobotSpeech() {
        robotSpeechEnabled = !robotSpeechEnabled;
        if(robotSpeechEnabled) {
            showRobotSpeechOrAskConsent();
        } else {
            ivShowRobotSpeechBtn.setImageResource(R.drawable.robot_audio_speech);
            btnRobotSpeechLayout.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            msgInput.setVisibility(View.VISIBLE);
            llInputLayout.setVisibility(View.VISIBLE);
        }

    }

    private void showRobotSpeechOrAskConsent() {
        // Consent defaults to false when it was never stored.
        boolean permission = (Boolean) SPUtils.get(XiaohuiApp.getApp(),"allow_user_baidu_sdk_speech",false);
        if(permission) {
            showRobotSpeechButton();
        } else {
            if(confirmRobotDialog == null) {
                confirmRobotDialog = new ConfirmAndRejectDialog();
                confirmRobotDialog.setTitle(com.lanvalor.xhcommonlib.utils.Cxt.getStr(R.string.alert_speech_confirm_title));
                confirmRobotDialog.setContent(com.lanvalor.xhcommonlib.utils.Cxt.getStr(R.string.alert_speech_confirm_content));
                // Not cancelable, so back or outside taps cannot close the dialog without a
                // choice, and one of the two callbacks settles the flag.
                confirmRobotDialog.setCancelable(false);
                confirmRobotDialog.setNo(com.lanvalor.xhcommonlib.utils.Cxt.getStr(R.string.alert_reject));
                confirmRobotDialog.setYes(Cxt.getStr(R.string.alert_btn_yes_allow));
                confirmRobotDialog.setOnSureClickListener(this::onRobotSpeechAllowed);
                confirmRobotDialog.setOnCancelClickListener(() -> this.onRobotSpeechRejected());
            }
            confirmRobotDialog.show(getSupportFragmentManager(), "robotConfirmTip");
        }
    }

    /**
     * Undoes the flip made in toggleRobotSpeech, so the next tap tries to enable speech again.
     */
    private void onRobotSpeechRejected() {
        robotSpeechEnabled = false;
    }

    /**
     * Swaps the text input row for the speech button and closes the keyboard and the custom panel.
     */
    private void showRobotSpeechButton() {
        ivShowRobotSpeechBtn.setImageResource(R.drawable.robot_audio_keyboard);
        btnRobotSpeechLayout.setVisibility(View.VISIBLE);
        llInputLayout.setVisibility(View.GONE);
        hideKeyboard();
        hideCustomPanel();
    }

    /**
     * Opening the emoji panel also leaves robot speech mode.
     */
    @Override
    protected void showEmojiFragment() {
        super.showEmojiFragment();
        leaveRobotSpeech();
    }

    /**
     * Does nothing outside the assistant chat or while speech is off. Otherwise it restores the
     * same text input state that turning speech off in toggleRobotSpeech restores.
     */
    private void leaveRobotSpeech() {
        if(userOnlineHidden){
            if(robotSpeechEnabled) {
                robotSpeechEnabled = false;
                ivShowRobotSpeechBtn.setImageResource(R.drawable.robot_audio_speech);
                btnRobotSpeechLayout.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                msgInput.setVisibility(View.VISIBLE);
                llInputLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expanding the chat content also leaves robot speech mode.
     */
    @Override
    protected void expandChatContent(boolean b) {
        super.expandChatContent(b);
        leaveRobotSpeech();
    }

    /**
     * Opening removes all tabs and adds the two again, so repeated opens do not stack tabs.
     * Closing hides the tabs and resets edit mode to 0. If multi-select was on, closing also
     * clears the selection and redraws the list.
     */
    private void toggleMessageFilter() {
        filterVisible = !filterVisible;
        if(filterVisible) {
            hideKeyboard();
            hideCustomPanel();
            if(null == filterTabListener){
                // The tab listener is created once and reused for every open.
                filterTabListener = new MyFilterTabListener();
            }
            tabLayoutFilter.addOnTabSelectedListener(filterTabListener);
            tabLayoutFilter.removeAllTabs();
            tabLayoutFilter.addTab(tabLayoutFilter.newTab().setText("单聊消息"),0);
            tabLayoutFilter.addTab(tabLayoutFilter.newTab().setText("多聊消息"),1);
            tabLayoutFilter.setVisibility(View.VISIBLE);
        } else {
            tabLayoutFilter.setVisibility(View.GONE);
            setEditMode(0);
            if(msgAdapter.isMultiSelectMode()) {
                msgAdapter.setMultiSelectMode(false);
                clearAllSelecteList();
                msgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends room config item 6 with the wanted mode for imRoomId, and local state follows only on
     * success. The success path updates singleChatMode and the button text, and shows a toast when
     * isSendGroupMessage is true. It calls onMultiChatModeEntered when entering multi mode, syncs
     * the group service's multi flag, and finally resends mIMMessage if one was given. Failure
     * only shows the server message.
     */
    private void setRoomChatMode(boolean singleChatMode,AbstractIMMessage mIMMessage,boolean isSendGroupMessage) {
        GroupChatService.getInstance().setRoomCfg(imRoomId, 6, singleChatMode, ()->{
            this.singleChatMode = singleChatMode;
            updateChatModeButtonText();
            if(isSendGroupMessage)displayToast(this.singleChatMode ? "切换单聊成功" : "切换多聊成功");
            if(!this.singleChatMode){
                onMultiChatModeEntered();
            }
            // The group service's multi flag is always the inverse of singleChatMode.
            groupMessageService.setMultiChat(!this.singleChatMode);
            if(null != mIMMessage) resendTextWithChatMode(mIMMessage);
        }, (i,s)-> onSetRoomCfgError(i,s));
    }

    private void onSetRoomCfgError(int errorCode, String errorMsg) {
        displayToast(errorMsg);
    }
    /**
     * Resends the text of mIMMessage as a new message with isMultiChat set to 1 or 0 from the
     * current service, which setRoomChatMode has just updated. The content must be an
     * IMTextContent or the cast throws; a null content sends nothing.
     */
    private void resendTextWithChatMode(AbstractIMMessage mIMMessage) {
        if (mIMMessage != null) {
            IMTextContent content = (IMTextContent) mIMMessage.getContent();
            if (content == null) return;
            Map<String, Serializable> params = new HashMap<>();
            params.put("isMultiChat",getMessageService().isMultiChat()?1:0);
            sendTextMessage(content.getText(), params,new JSONObject());
        }
    }
    /**
     * True when the partner or the room is on the blacklist. loadBlackListStatus sets it, and it
     * is read by input locking, the mode toggle and the call confirmation.
     */
    private boolean userBlackStatus;
    /**
     * Assistant and robot targets open the assistant detail. For a public current user the chat
     * user is fetched and ImContactInfoActivity opens. Otherwise the enterprise contact is
     * fetched, and a failure shows an unavailable-user page with the resolved title. The title
     * falls back from this.title to the stored contact nickname, then to a fixed placeholder.
     */
    private void openUserDetail(String userName) {
         if(userOnlineHidden||getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())){
            openAssistantDetail();
        } else {
             String title = this.title;
             if(TextUtils.isEmpty(title)){
                 ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(),targetAtDomain);
                 if(contactInfo!=null){
                     title = contactInfo.getNickName();
                 }else{
                     title = "用户";
                 }
             }
             if(UserService.getInstance().getCurrentUser().isPublic()){
                 String finalUserName3 = userName;
                 ChatUserService.getInstance().getChatUser(userName,
                         (chatUser) -> openContactInfo(finalUserName3, chatUser),
                         this::onChatUserError);
             }else{
                 String finalTitle = title;
                 EnterpriseContactService.getInstance().detailUser(userName,
                         (user)->openEnterpriseDetail(user),
                         (i,s)->onEnterpriseUserError(finalTitle,i,s));
             }

       }

    }

    /**
     * The chatUser result is not read; the screen opens from userName and fixed flags alone.
     */
    private void openContactInfo(String userName, ChatUser chatUser) {
        Intent intent = new Intent(this, ImContactInfoActivity.class);
        intent.putExtra("account", userName);
        intent.putExtra("from_couple_title", true);
        intent.putExtra("isFriend", true);
        intent.putExtra("hideSendMsgBtn", true);
        intent.putExtra("showInviteIfNotFriend", true);
        startActivity(intent);
    }
    private void onChatUserError(int i, String s) {
        Log.w(TAG, "get chat user failed, code:" + i + " msg:" + s);
        showErrorToast();
    }


    /**
     * Request code 1000 makes onActivityResult refresh the title from the remark service when this
     * detail screen returns RESULT_OK.
     */
    private void openEnterpriseDetail(BranchUser user) {
        Intent intent = new Intent(this, EnterpriseContactDetailActivity.class);
        intent.putExtra("bu", ContactDetailBean.from(user));
        intent.putExtra("KEY_OF_SEARCH_EXTRA", new CoupleChatSearchHelper.UserDetailInfo(targetAtDomain,user.getAvatarUrl(),user.getNickname(),false,""));
        startActivityForResult(intent, 1000);
    }
    /**
     * Shows the unavailable-user page with the title that openUserDetail resolved before the
     * request.
     */
    private void onEnterpriseUserError(String title,int i, String s) {
        Log.w(TAG, "get chat user failed, code:" + i + " msg:" + s);
        UnavailableUserDetailActivity.goActivity(getContext(), title);
    }

    private void openAssistantDetail() {
        Intent intent = new Intent(mContext, AssistantDetailActivity.class);
        intent.putExtra("extra_from_chat", true);
        startActivity(intent);
    }

    /**
     * Strips the domain first and only then lets refImUserName override the result, so the target
     * must contain @ even when refImUserName is set. The enterprise lookup acts as a gate: only a
     * successful lookup opens the detail, and the returned user is not read.
     */
    private void openRoomDetail() {
        String userName = getChattingTargetAtDomain();
        userName = userName.substring(0, userName.lastIndexOf("@"));
        if (refImUserName != null) {
            userName = refImUserName;
        }
        String finalUserName = userName;
        EnterpriseContactService.getInstance().detailUser(userName, (user)-> openAllForOneDetail(finalUserName,user),this::onEnterpriseDetailError);
    }

    private void openAllForOneDetail(String userName, BranchUser user) {
        String chatRoomJID = imRoomName == null ? "" : imRoomName + "@" + mucName;
        AllForOneChatDetailActivity.goActivity(this, imRoomName == null ? "" : imRoomName, chatRoomJID,userName);
    }

    /**
     * Uses the same title fallback as openUserDetail before showing the unavailable-user page.
     */
    private void onEnterpriseDetailError(int i, String s) {
        Log.w(TAG, "get chat user failed, code:" + i + " msg:" + s);
        String title = this.title;
        if (TextUtils.isEmpty(title)) {
            ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain);
            if (contactInfo != null) {
                title = contactInfo.getNickName();
            } else {
                title = "用户";
            }
        }
        UnavailableUserDetailActivity.goActivity(getContext(), title);
    }

    /**
     * Dispatches on the active service. The couple service withdraws against the target. The group
     * service also needs the room's subject name and id, so chatRoom must be set on that path.
     * Both callbacks treat 0 as success and show any other code as a toast.
     */
    @Override
    public void withdrawMessage(AbstractIMMessage mIMMessage) {
        if (getMessageService() instanceof CoupleMessageService) {
            if (coupleMessageService != null) {
                coupleMessageService.withdrawMessage(mIMMessage, getChattingTargetAtDomain(), (i, iMMessage) ->
                        onCoupleWithdrawResult(i, iMMessage));
            }
        } else {
            groupMessageService.withdrawMessage(mIMMessage, chatRoom.getSubjectName(),
                    chatRoom.getSubjectId(), getChattingTargetAtDomain(), (i, iMMessage) ->
                            onGroupWithdrawResult(i, iMMessage));
        }
    }

    private void onCoupleWithdrawResult(int i, AbstractIMMessage iMMessage) {
        if (i == 0) {
            updateWithdrawedMessage(iMMessage);
        } else {
            displayToast(i);
        }
    }

    private void onGroupWithdrawResult(int i, AbstractIMMessage iMMessage) {
        if (i == 0) {
            updateWithdrawedMessage(iMMessage);
        } else {
            displayToast(i);
        }
    }

    /**
     * Chatkit entries for the user chat type, which filterChatkitList then trims.
     */
    @Override
    protected List<ChatkitViewBean> loadChatkitBeans() {
        return ChatletService.getInstance().getAllChatkits(getChatType());
    }

    /**
     * Always user, even when a room is linked; updateAtButtonVisibility relies on this.
     */
    @Override
    protected ChatType getChatType() {
        return ChatType.user;
    }

    /**
     * The contact is read from the contacts map on the calling thread, the removed check runs on
     * an io thread, and the UI update runs on the main thread. A removed contact or a blacklisted
     * partner disables input with a hint. Removed with a public current user shows the not-friend
     * text, removed otherwise shows account unavailable, and blacklist alone shows the blacklist
     * text. The subscription is held in compositeDisposable.
     */
    private void updateInputByContactStatus() {
        ContactImInfo contactInfo = (ContactImInfo) contactsService.getContactInfos().get(getChattingTargetAtDomain());
        // The source emits exactly one boolean and completes; a null contact counts as not
        // removed.
        Disposable disposable = Observable.unsafeCreate((Observer<? super Boolean> emitter) ->{
            boolean removed = contactInfo != null && contactInfo.isRemoved();
            emitter.onNext(removed);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(removed ->{
                    boolean isUserBlack = userBlackStatus;
                    if (removed ||isUserBlack){
                        int tipId = removed ? ( UserService.getInstance().getCurrentUser().isPublic()?
                                R.string.user_im_chat_not_friend : R.string.user_account_unavailable
                        ) : R.string.user_im_chat_black_list;
                        msgInput.setHint(tipId);
                        msgInput.setEnabled(false);
                        llToTargetInfo.setVisibility(View.GONE);
                        setInputEnabled(false);
                        showCustomMsgView.setEnabled(false);
                    } else {
                        msgInput.setEnabled(true);
                        setInputEnabled(true);
                        showCustomMsgView.setEnabled(true);
                        msgInput.requestLayout();
                    }
                },throwable -> Log.e(TAG,throwable.getMessage()));
        compositeDisposable.add(disposable);
    }

    /**
     * Reads the share extras. A cloud account extra sends a desktop share QR, and a desk file
     * extra sends a file share QR. The two are checked separately, so an intent carrying both
     * sends both, with the same share seconds, allowShare flag and remark for each.
     */
    private void sendSharedItemsFromIntent() {
        boolean extraAllowShare = getIntent().getBooleanExtra("allowShare",false);
        String extraPermissionStr = getIntent().getStringExtra("permissonStr");
        DeskFile selectedDeskFile = (DeskFile) getIntent().getSerializableExtra("deskFile");
        Desktop selectedCloudAccount = (Desktop) getIntent().getSerializableExtra("CLOUD_ACCOUNT");
        long extraShareSeconds = getIntent().getLongExtra("SHARE_SECONDS", 0L);
        String extraRemark = getIntent().getStringExtra("REMARK");
        if (selectedCloudAccount != null) {
            String topic = selectedCloudAccount.getName();
            refreshShareDesktopQR(selectedCloudAccount.getId(), topic, extraShareSeconds
                    , extraAllowShare, null,extraPermissionStr,extraRemark);
        }
        if (selectedDeskFile != null) {
            refreshDesktopFileQR(selectedDeskFile.getId(), selectedDeskFile.getFileName(), extraShareSeconds
                    , extraAllowShare, extraRemark);

        }
    }

    /**
     * Avatar priority is the conIcon extra, then the stored contact of targetAtDomain, then the
     * contact of the room's referenced user with the chat domain appended. If none matches, no
     * avatar is set.
     */
    @Override
    AbstractChatMsgAdapter createMsgAdapter() {
        CoupleMsgAdapter adapter = new CoupleMsgAdapter(this, compositeDisposable);
        if(targetAvatar!=null){
            adapter.setTargetAvatar(targetAvatar);
        }else{
            ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain);
            if(contactInfo!=null){
                adapter.setTargetAvatar(contactInfo.getAvatar());
            }else{
                if(chatRoom!=null){
                    ContactImInfo contactInfo2 = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(),chatRoom.getRefImUserName()+"@chat.example");
                    if(contactInfo2!=null){
                        adapter.setTargetAvatar(contactInfo2.getAvatar());
                    }
                }
            }
        }
        return adapter;
    }

    /**
     * Builds a new popup on every call, unlike the cached group popup; an item click runs the
     * shared handler and then dismisses the popup.
     */
    private void showTopPopup(TextView view) {
        CoupleChatTopPopupWindow popup = new CoupleChatTopPopupWindow(this);
        popup.showAsDropDown(view, 0, ConvertUtils.dp2px(-12.0F));
        popup.setOnChatTopClickListener((id)-> onTopPopupItemClick(popup,id));
    }

    private void onTopPopupItemClick(CoupleChatTopPopupWindow popup, int id) {
        handleTopPopupItem(id);
        popup.dismiss();
    }
    private void showGroupTopPopup(TextView view,int msgType) {
        if(groupTopPopup == null){
            groupTopPopup = new GroupChatTopPopupWindow(this,msgType);
        }
        groupTopPopup.showAsDropDown(view, 0, ConvertUtils.dp2px(-12.0F));
        // The click listener is set again on every show.
        groupTopPopup.setOnChatTopClickListener((id)-> onGroupTopPopupItemClick(id));
    }

    private void onGroupTopPopupItemClick(int id) {
        handleTopPopupItem(id);
        groupTopPopup.dismiss();
    }

    /**
     * Shared by both popups; the ids come from the com.yunbiaoju.online R class. The search item
     * opens the search dialog with type 0 and the file item with type 1. Calls first ask for media
     * or microphone permission.
     */
    private void handleTopPopupItem(int id) {
        switch (id) {
            case com.yunbiaoju.online.R.id.tvPersonInfo:
               openTargetUserDetail();
                break;
            case com.yunbiaoju.online.R.id.tvCouple:
                openRoomDetail();
                break;
            case com.yunbiaoju.online.R.id.tvSearch:
                showSearchDialog(0);
                break;
            case com.yunbiaoju.online.R.id.tvFile:
                showSearchDialog(1);
                break;
            case com.yunbiaoju.online.R.id.tvAnswerBoard:
                openAssistantOrRoomDetail();
                break;
            case com.yunbiaoju.online.R.id.tvVideoCall:
                LogUtils.i("TimeAnalyze", "Couple chat click video ");
                requestMediaPermission(()->{
                    startVideoCall();
                });
                break;
            case com.yunbiaoju.online.R.id.tvAudioCall:
                LogUtils.i("TimeAnalyze", "Couple chat click audio ");
                requestMicrophonePermission(()->{
                    startAudioCall();
                });
                break;
            default:
                break;
        }
    }

    /**
     * Voice call to the chatting target, or to the room's referenced user with the chat domain
     * appended when chatRoom is set.
     */
    private void startAudioCall() {
        callUser(chatRoom == null ? getChattingTargetAtDomain() : chatRoom.getRefImUserName()+"@chat.example", true);
    }

    private void startVideoCall() {
        callUser(chatRoom == null ? getChattingTargetAtDomain() : chatRoom.getRefImUserName()+"@chat.example", false);
    }


    /**
     * Reads the intent extras used later: refImUserName, the avatar, the share flag and
     * userOnlineHidden for the assistant chat. When title is blank, the nickname is looked up on
     * an io thread and applied on the main thread; a missing contact only logs. lookUpLinkedRoom
     * runs last.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        refImUserName = intent.getStringExtra("refImUserName");
        targetAvatar = intent.getStringExtra("conIcon");
        fromShareFriend = intent.getBooleanExtra("isFromShareFriend",false);
        userOnlineHidden = intent.getBooleanExtra("isXiaohuiAssistant", false);
        // The speech toggle starts hidden.
        ivShowRobotSpeechBtn.setVisibility(View.GONE);

        targetNickName = title;
        if(StringUtils.isBlank(title)) {
            Disposable disposable = Observable.unsafeCreate(new ObservableSource<ContactImInfo>() {
                @Override
                public void subscribe(Observer<? super ContactImInfo> observer) {
                    ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain);
                    if (contactInfo == null) {
                        observer.onError(new XiaohuiException("no contact found"));
                    } else {
                        observer.onNext(contactInfo);
                        observer.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((ContactImInfo contactImInfo) -> {
                        targetNickName = contactImInfo.getNickName();
                        conTitle.setText(targetNickName);
                        // Keeps the couple service's nickname in step with the title once the
                        // lookup finishes.
                        if (coupleMessageService != null) coupleMessageService.setTargetNickName(targetNickName);
                    }, throwable -> {
                        Log.e(TAG,throwable.getMessage());
                    });
            compositeDisposable.add(disposable);
        }
        lookUpLinkedRoom();
    }

    /**
     * This computes the blacklist status. Room type 4 and the no-room case
     * check a single user. Other room types check the room name with singleRoomType false.
     */
    private void loadBlackListStatus() {
        AbstractIMMessageService service = getMessageService();
        // Without a service there is nothing to check, for example in a referenced-room chat with
        // no stored room.
        if(service == null) return;
        ChatRoomEntity chatRoomEntity = service.getChatRoomEntity();
        String atDomain;
        boolean singleRoomType = true;
        if(null!=chatRoomEntity){
            if(4==service.getChatRoomEntity().getRoomType()){
                atDomain = service.getChatRoomEntity().getRefImUserName();
            }else{
                singleRoomType=false;
                atDomain = service.getChatRoomEntity().getImRoomName();
            }
        }else{
            atDomain = service.getTargetAtDomain();
        }
        userBlackStatus = UserBlackListService.getInstance().checkUserBlackStatus(singleRoomType,atDomain);
        msgAdapter.setUserBlackListStatus(userBlackStatus);
    }

    /**
     * Does nothing once imRoomName is known. Referenced-room chats go straight to loadLinkedRoom.
     * Plain chats fetch the friend record by the target's local part, so bob@host gives bob, and
     * link a room only if the friend has a positive room id and a room name. Friend lookup errors
     * are ignored.
     */
    private void lookUpLinkedRoom() {
        if(imRoomName != null) return;
        if(isRefImUser){
            loadLinkedRoom();
            return ;
        }
        String userName = getChattingTargetAtDomain().substring(0,getChattingTargetAtDomain().lastIndexOf("@"));
        contactsService.getFriend(userName, this::onFriendLoaded, CoupleChatActivity::ignoreError);
    }

    private void onFriendLoaded(FriendInfo friendInfo) {
        if(friendInfo == null || friendInfo.getImRoomId()<= 0|| friendInfo.getImRoomName() == null) return;
        // imRoomName is set before loadLinkedRoom because loadLinkedRoom fetches the room by that
        // name.
        imRoomName = friendInfo.getImRoomName();
        imRoomId = friendInfo.getImRoomId();
        loadLinkedRoom();
    }

    /**
     * Shows the filter and the mode toggle first. In a referenced-room chat the room name is the
     * target's local part. Without a chatRoom the room is fetched from the network and
     * onRoomLoaded continues; with chatRoom already loaded, switchToRoomChat runs at once.
     */
    private void loadLinkedRoom() {
        liMoreToOnewFilter.setVisibility(View.VISIBLE);
        tvMore2OneGroupOrCoupleBtn.setVisibility(View.VISIBLE);
        if(isRefImUser) imRoomName = getChattingTargetAtDomain().substring(0,getChattingTargetAtDomain().lastIndexOf("@"));
        if(chatRoom == null && imRoomName != null){
            GroupChatService.getInstance().getChatRoomFromNet(imRoomName, this::onRoomLoaded, true,
                    this::onRoomLoadError);

        } else {
            switchToRoomChat();
        }

    }
    /**
     * The result map is not read; the room is reloaded from the local database under imRoomName
     * plus the conference domain. Only room types 4 and 5 continue into switchToRoomChat. Any
     * other type, or no room, clears the link, hides the room controls, shows a toast and closes
     * the screen.
     */
    private void onRoomLoaded(HashMap result) {
        chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(imRoomName + "@conference.chat.example");
        if(chatRoom!=null&&(chatRoom.getRoomType()==4||chatRoom.getRoomType()==5)){
            switchToRoomChat();
        }else {
            imRoomName=null;
            liMoreToOnewFilter.setVisibility(View.GONE);
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.GONE);
            ToastUtil.getInstance().showToast("获取不到多聊群信息");
            finish();
        }
    }
    /**
     * A failed fetch also closes the screen.
     */
    private void onRoomLoadError(int errorCode, String errMsg) {
        Logger.d(TAG,errMsg);
        ToastUtil.getInstance().showToast("获取不到多聊群信息");
        finish();
    }

    /**
     * Moves the screen onto the room. targetAtDomain becomes the room JID, a new group service is
     * built, and the room fields are copied from chatRoom, so chatRoom must be set. A room of type
     * 4 with at most one member hides the toggle and asks for single mode without a toast. The
     * message view, data and blacklist are then rebuilt for the new target, room setting 6 is
     * fetched, and the chatkit list is rebuilt.
     */
    private void switchToRoomChat() {
        targetAtDomain = imRoomName + "@conference.chat.example";
        groupMessageService = new GroupMessageService(targetAtDomain,chatRoom.getSubjectId(),chatRoom.getNaturalName(),chatRoom);
        mucName = chatRoom.getMucName();
        refImUserName = chatRoom.getRefImUserName();
        imRoomName = chatRoom.getImRoomName();
        imRoomId = chatRoom.getImRoomId();
        if(chatRoom != null && chatRoom.getRoomType() == 4 &&chatRoom.getMembers().size()<=1){
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.GONE);
            setRoomChatMode(true,null,false);
        }
        initMsgView();
        initMsgData();
        loadBlackListStatus();
        // Success grants single chat permission and adopts the server's mode; failure goes to
        // onSingleChatDenied, which forces multi mode.
        GroupChatService.getInstance().getChatRoomSetting(imRoomId, null,6,(singleChatMode)->{
            this.msgAdapter.setHasSingleChatPermission(true);
            this.singleChatMode = singleChatMode;
            updateChatModeButtonText();
            groupMessageService.setMultiChat(!this.singleChatMode);
        },(i, s)->onSingleChatDenied(i,s));
        // Clears the old list before the reference is replaced with the filtered list.
        if(chatkitBeans != null){
            chatkitBeans.clear();
        }
        chatkitBeans = filterChatkitList();
        updateAtButtonVisibility();
    }

    private void updateChatModeButtonText() {
        tvMore2OneGroupOrCoupleBtn.setText(singleChatMode ? getResources().getString(R.string.im_moretoone_single): getResources().getString(R.string.im_moretoone_more));
    }

    /**
     * Denial removes single chat permission and forces multi mode in the group service.
     */
    private void onSingleChatDenied(int i, String s) {
        LogUtils.v(TAG,"code:"+i+" msg:"+s);
        this.singleChatMode = false;
        this.msgAdapter.setHasSingleChatPermission(false);
        groupMessageService.setMultiChat(!this.singleChatMode);
    }

    /**
     * Returns the couple service only while no room name is known and the chat is not a referenced
     * room. Otherwise it returns the group service, which is null until onCreate or
     * switchToRoomChat creates it.
     */
    @Override
    public AbstractIMMessageService getMessageService() {
        if(TextUtils.isEmpty(imRoomName) && !isRefImUser) return coupleMessageService;
        return groupMessageService;
    }

    @Override
    public int getMultiChatState() {
        return singleChatMode ? 0 : 1;
    }

    /**
     * Result code 112 finishes the screen, but the switch still runs for the request code. Request
     * codes without a case go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==112){
            finish();
        }
        switch (requestCode){
            // Share picker result: the desktopType extra picks the share path, and -1 or an
            // unknown type sends nothing. SSH and VNC desktops get a QR code first, and its
            // callback sends it as a cloud account message.
            case 21:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String deskName = data.getStringExtra("desktopName");
                    long deskShareDays = data.getLongExtra("desktopShareSeconds", 0L);
                    int cloudAccountType = data.getIntExtra("desktopType", -1);
                    String deskId = data.getStringExtra("businessId");
                    String shareRemark = data.getStringExtra("remark");
                    String desktopTopic = data.getStringExtra("topic");
                    boolean extraAllowShare = data.getBooleanExtra("allowShare", false);
                    String extraPermissionStr = data.getStringExtra("permissonStr");
                    String sshUsername = data.getStringExtra(ShareCloudAccountActivity.EXTRA_SSH_USERNAME);
                    String sshPassword = data.getStringExtra(ShareCloudAccountActivity.EXTRA_SSH_PASSWORD);
                    if (cloudAccountType == CloudAccountType.DESKTOP.value()) {
                        refreshShareDesktopQRWithSub(deskId, deskName, deskShareDays
                                , extraAllowShare, sshUsername,sshPassword ,extraPermissionStr, shareRemark);
                    } else if (cloudAccountType == CloudAccountType.DESKTOP_GROUP.value()) {
                        refreshShareDesktopGroupQR(deskId, deskName, deskShareDays, shareRemark);
                    } else if (cloudAccountType == CloudAccountType.SITE_ACCOUNT.value()) {
                        refreshSiteAccountQR(deskId, deskName, deskShareDays, shareRemark);
                    } else if (cloudAccountType == CloudAccountType.DESKTOP_FILE.value()) {
                        refreshDesktopFileQR(deskId, deskName, deskShareDays, extraAllowShare, shareRemark);
                    } else if (cloudAccountType == CloudAccountType.DESKTOP_LIVE.value()) {
                        sendShareDesktopLive(deskId, deskName, shareRemark, desktopTopic);
                    } else if(cloudAccountType == CloudAccountType.SSH_DESKTOP.value()){
                        ShareSshDesktopService.getInstance().refreshQRCode(deskId,deskShareDays, Integer.MAX_VALUE,shareRemark,extraAllowShare,null,(qrCodeUrl,shareId) -> onSiteAccountQR(deskId,deskName,shareRemark,qrCodeUrl,shareId),this::handleBizError);
                    } else if(cloudAccountType == CloudAccountType.VNC_DESKTOP.value()){
                        VncDesktopService.getInstance().refreshQRCode(deskId,deskShareDays, Integer.MAX_VALUE,shareRemark,extraAllowShare,null,(qrCodeUrl,shareId) -> onDesktopFileQR(deskId,deskName,shareRemark,qrCodeUrl,shareId),this::handleBizError);
                    }
                } else {
                    Log.e(TAG, "no share cloudaccount selected");
                }
                break;

            case 111:
                // Room and MUC names come from this screen's own launch intent, not from data, and
                // replace the fields only when non-empty. lookUpLinkedRoom then returns at once if
                // imRoomName is set.
                String imRoomName2 = getIntent().getStringExtra("imRoomName");
                String mucName2 = getIntent().getStringExtra("mucName");
                if (!TextUtils.isEmpty(imRoomName2)) {
                    imRoomName = imRoomName2;
                    mucName = mucName2;
                }
                lookUpLinkedRoom();
                if (resultCode == 113||resultCode==112) {
                    finish();
                }
                break;

            case 115:
                // Members picked in startSelectAitMembers. The first keeps its nickname unchanged,
                // and later ones become @ plus the trimmed nickname plus a space, so Ann and Bob
                // insert Ann and then @Bob with a trailing space. Each insert can switch the room
                // to multi mode through setInsertAitMember.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    LogUtils.v(TAG,"member to at:"+data);
                    List<GroupMemberInfo> memberInfoList = (List<GroupMemberInfo>) data.getSerializableExtra("member_selected");
                    if(memberInfoList!= null){
                        for (int i = 0; i < memberInfoList.size(); i++) {
                            String text = memberInfoList.get(i).getNickName();
                            if (i != 0 && text != null) {
                                text = "@" + text.trim() + " ";
                            }
                            String insertId=memberInfoList.get(i).getImName();
                            setInsertAitMember(insertId,text,false);
                        }
                    }
                }
                // The cursor moves to the end of the input even when nothing was picked.
                Editable editable = msgInput.getText();
                Selection.setSelection(editable, editable.length(), editable.length());
                break;
            // Return from the enterprise detail opened with code 1000. On OK the title is read
            // again from the remark service: from the room's referenced user in a multi chat room,
            // otherwise from the chat target.
            case 1000:
                if(resultCode == Activity.RESULT_OK){
                    if(isMultiChatRoom()) {
                        String userName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(chatRoom.getRefImUserName());
                        conTitle.setText(userName);
                        this.msgAdapter.notifyDataSetChanged();
                    }
                    else {
                        String userName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(getChattingTargetAtDomain());
                        conTitle.setText(userName);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends the SSH desktop QR result as a cloud account message of type SSH_DESKTOP.
     */
    private void onSiteAccountQR(String deskId, String deskName, String shareRemark, String qrCodeUrl, Long shareId) {
        sendCloudAccountMsg(qrCodeUrl,deskId,deskName, CloudAccountType.SSH_DESKTOP.value(),shareId,shareRemark);
    }

    /**
     * Sends the VNC desktop QR result as a cloud account message of type VNC_DESKTOP.
     */
    private void onDesktopFileQR(String deskId, String deskName, String shareRemark, String qrCodeUrl, Long shareId) {
        sendCloudAccountMsg(qrCodeUrl,deskId,deskName, CloudAccountType.VNC_DESKTOP.value(),shareId,shareRemark);
    }

    /**
     * Audio and video chatkits call the resolved target after the matching permission, and other
     * chatkits go to the base class. The target is worked out before the switch, so it reflects
     * chatRoom at the moment of the tap.
     */
    @Override
    protected void onFixedChatkitHandled(FixedChatkitViewBean bean) {
        ChatkitType chatkitType = bean.getChatkitType();
        String targetAtDomain = chatRoom == null ? getChattingTargetAtDomain() : chatRoom.getRefImUserName()+"@chat.example";
        switch (chatkitType) {
            case AUDIO_COMMUNICATE:
                requestMicrophonePermission(()->{
                    startAudioCallTo(targetAtDomain);
                });
                break;
            case VIDEO_COMMUNICATE:
                requestMediaPermission(()->{
                    startVideoCallTo(targetAtDomain);
                });
                break;
            default:
                super.onFixedChatkitHandled(bean);
                break;
        }
    }


    private void startAudioCallTo(String targetAtDomain) {
        callUser(targetAtDomain, true);
    }

    private void startVideoCallTo(String targetAtDomain) {
        callUser(targetAtDomain, false);
    }

    /**
     * Uses the stored contact for avatar and nickname, or builds one from targetAvatar and title
     * when none is stored. The origin chat and the target's details are saved on ChatServerService
     * before the /service/appjump ARouter service starts the call, with the target name from
     * StringUtils.getTargetName.
     */
    private void callUser(String targetAtDomain, boolean isVoiceCall) {
        ContactImInfo contactInfo = IMContactsService.getInstance()
                .getContactInfo(UserService.getInstance().getCurrentUser().getUserAtDomain(), targetAtDomain);
        if(contactInfo == null) {
            contactInfo = new ContactImInfo();
            contactInfo.setAvatar(targetAvatar);
            contactInfo.setNickName(title);
        }
        ChatServerService.getInstance().saveCallOriginChatInfo();
        ChatServerService.getInstance().saveTargetUserAvatarAndName(contactInfo.getAvatar(),contactInfo.getNickName());

        ActionJumpService actionJumpService = (ActionJumpService) ARouter.getInstance().build("/service/appjump").navigation();
        actionJumpService.doCall(this, isVoiceCall, StringUtils.getTargetName(targetAtDomain),contactInfo.getAvatar(),contactInfo.getNickName(),true);
    }


    /**
     * Query fragment naming the target: target_im_user for one-to-one chats and target_im_room
     * once chatRoom is set, both with the same name value.
     */
    @Override
    public String getTargetNameParam() {
        String targetNameParam = "target_im_user=" + StringUtils.getTargetName(getChattingTargetAtDomain());
        if(this.chatRoom!=null){
            targetNameParam = "target_im_room=" + StringUtils.getTargetName(getChattingTargetAtDomain());
        }
        return targetNameParam;
    }

    /**
     * Drops friend lookup errors, so a failed lookup leaves the chat unlinked.
     */
    private static void ignoreError(int code, String msg){

    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onMemberRemoveEvent(RemoveMemberGroupEvent event){
        if(TextUtils.equals(event.getTargetAtDomain(),getChattingTargetAtDomain())){
            GroupChatService.getInstance().getChatRoomFromNet(this.imRoomName, this::onMemberRemoveLoaded, true, this::onMemberRemoveError);
        }
    }
    private void onMemberRemoveLoaded(HashMap result) {
        reloadStoredRoomState();
    }

    private void onMemberRemoveError(int errorCode, String errMsg) {
        reloadStoredRoomState();
    }


    /**
     * Applies a pushed mode change for this room only while it is a multi chat room; the button
     * text follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onRoomModeEvent(RoomModeEvent event){
        if(event == null) return;
        String targetAtDomain = event.getRoomAtDomain();
        if(isMultiChatRoom() && TextUtils.equals(targetAtDomain, getChattingTargetAtDomain())){
            this.singleChatMode = event.getSingleChatMode();
            updateChatModeButtonText();
        }
    }

    /**
     * After the base handling, messages for this chat that are not withdrawn and have content are
     * checked for a type extra. room_withdraw removes single chat permission, forces multi mode,
     * clears a pending quote and closes the message function dialog. room_grant gives the
     * permission back. kick_room, add_invited and remove_member refetch the room, and group_rename
     * changes the title only for room type 5.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(AbstractIMMessage message) {
        super.onEvent(message);
        if(TextUtils.equals(message.getTargetAtDomain(), getChattingTargetAtDomain())){
            if(IMMessageStatus.withdrawed.equals(message.getStatus())) return;
            AbstractIMMessageContent content = message.getContent();
            if(null==content) return;
            String type = content.getStringExtra("type");
            if(!StringUtils.isBlank(type)&&"room_withdraw".equals(type)){
                this.singleChatMode=false;
                this.msgAdapter.setHasSingleChatPermission(false);
                updateChatModeButtonText();
                groupMessageService.setMultiChat(!this.singleChatMode);
                onClearQuote();
                if(msgAdapter!=null) msgAdapter.closeMsgFunctionDialog();
            }else if(!StringUtils.isBlank(type)&&"room_grant".equals(type)){
                this.msgAdapter.setHasSingleChatPermission(true);
            }
            if(!StringUtils.isBlank(type)&&("kick_room".equals(type)||"add_invited".equals(type)||"remove_member".equals(type))){
                GroupChatService.getInstance().getChatRoomFromNet(this.imRoomName, this::onKickedRoomLoaded, true, this::onKickedRoomError);
            }

            if(!StringUtils.isBlank(type)&&"group_rename".equals(type)){
                if(!TextUtils.isEmpty(content.getStringExtra("group_name"))){
                    String title = content.getStringExtra("group_name");
                    if(chatRoom!=null&&chatRoom.getRoomType()== 5){
                        conTitle.setText(title);
                    }
                }
            }
        }
    }

    /**
     * Both outcomes of the refetch reload the stored room so the UI follows the local copy.
     */
    private void onKickedRoomLoaded(HashMap result) {
        reloadStoredRoomState();
    }

    private void onKickedRoomError(int errorCode, String errMsg) {
        reloadStoredRoomState();
    }

    /**
     * Blacklist status is recomputed first, because updateInputByContactStatus reads userBlackStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void userBlackListStatus(MemberSetToBlackListCoupleEvent event){
        loadBlackListStatus();
        hideKeyboard();
        hideCustomPanel();
        updateInputByContactStatus();
    }
    /**
     * Refreshes the input lock when a broadcast names this chat's target; intents for other users
     * are ignored.
     */
    private class CoupleStateChangeReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            LogUtils.v(TAG,"GroupStateChangeReceiver onReceive.");
            if(intent != null){
                String userAtDomain = intent.getStringExtra("userAtDomain");
                LogUtils.v(TAG,"GroupStateChangeReceiver onReceive userAtDomain:"+userAtDomain);
                if(getChattingTargetAtDomain().equals(userAtDomain)){
                    updateInputByContactStatus();
                }
            }
        }
    }

    /**
     * Releases the receiver, the speech button, a running countdown and the call dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateChangeReceiver);
        if(btnRobotSpeechLayout!=null) btnRobotSpeechLayout.destroy();
        if(this.countDownTimer != null){
            this.countDownTimer.cancel();
        }
        if(callConfirmDialog!=null){
            callConfirmDialog.onDestroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_couple_chat;
    }

    /**
     * Room chats start the meeting from the group, with the room id narrowed to int; one-to-one
     * chats start it from the conversation.
     */
    @Override
    public void createVideoMeeting() {
        if(this.chatRoom!=null){
            CreateVideoMeetingActivity.startFromGroupConversation(mContext, (int) chatRoom.getImRoomId(), getChattingTargetAtDomain(), title, chatRoom.getSubjectId());
        }else{
            CreateVideoMeetingActivity.startFromConversation(mContext, getChattingTargetAtDomain(), title);
        }
    }

    /**
     * aitManager watches the input text and reports @ insertions, deletions and typed @ signs back
     * through this listener.
     */
    @Override
    protected void initMsgInput() {
        super.initMsgInput();
        msgInput.addTextChangedListener(aitManager);
        aitManager.setTextChangeListener(new AitTextChangeListener() {
            @Override
            public void onTextAdd(String content, int start, int length) {
                msgInput.getEditableText().insert(start, content);
                // The focus request waits 500 ms before running.
                msgInput.postDelayed(() -> msgInput.requestFocus(), 500L);
            }

            @Override
            public void onTextDelete(int start, int length) {
                // Replaces the range from start to start + length - 1, so start 4 and length 3
                // clears indexes 4 and 5.
                msgInput.getEditableText().replace(start, length + start - 1, "");
            }

            @Override
            public void onAit() {
                // skipNextAit absorbs one onAit and is then reset, so only the next @ is skipped.
                if(skipNextAit) {
                    skipNextAit = false;
                    return;
                }
                startSelectAitMembers();
            }

            @Override
            public void onReference() {
            }
        });
    }

    /**
     * Needs a loaded chatRoom; the picker result comes back as request 115 in onActivityResult.
     */
    @Override
    protected void startSelectAitMembers() {
        if(chatRoom != null) {
            Intent intent = new Intent(this, SelectMembers2NotifyActivity.class);
            intent.putExtra("chatRoom", chatRoom);
            startActivityForResult(intent, 115);
            getWindow().setSoftInputMode(5);
        } else {
            android.util.Log.e(TAG, "chatRoom not inited");
        }
    }

    /**
     * Allowed only when no @ members are pending and no upload is running. Otherwise a toast gives
     * the reason, and the @ case wins when both apply.
     */
    public boolean canChangeToCoupleMode() {
        List<String> aitTeamMember = aitManager.getAitTeamMember();
        if(aitTeamMember.isEmpty() && !isFileUploading()) {
            return true;
        }
        if(!aitTeamMember.isEmpty()) {
            ToastUtil.getInstance().showToast("@了多聊成员不能切换单聊");
        } else {
            ToastUtil.getInstance().showToast("文件正在上传不能切换模式");
        }
        return false;
    }

    /**
     * Forwards the stored history entry of message to the same room as a group message flagged
     * isMultiChat 0 and is_inline true. Does nothing without chatRoom.
     */
    public void forwardToSingleChat(AbstractIMMessage message) {
        if(chatRoom == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("isMultiChat", 0);
        params.put("is_inline", true);
        String chattingTargetAtDomain = getChattingTargetAtDomain();
        CommonMessageService.getInstance().forwardMessage(chattingTargetAtDomain,
                IMChatDataDao.getInstance().getChatHistoryByHistoryId(message.getHistoryId()), ChatType.group,
                chatRoom.getNaturalName(), chatRoom.getSubjectId(), params,
                (i, forwardedMessage) -> onForwardResult(chattingTargetAtDomain, i, forwardedMessage));
    }

    /**
     * Codes above 0 are only logged. The message is still broadcast when its target is the chat
     * that is currently open, and the conversation entry is refreshed in every case.
     */
    private void onForwardResult(String targetAtDomain, int code, AbstractIMMessage iMMessage) {
        if(code > 0) {
            Log.e(TAG, "sendShareDesktopLiveMsg failed:" + getString(code));
        }
        String globalChattingTargetAtDomain = AbstractChatActivity.getGlobalChattingTargetAtDomain();
        if(targetAtDomain != null && targetAtDomain.equals(globalChattingTargetAtDomain)) {
            Intent intent = new Intent(AbstractChatActivity.ACTION_NEW_MESSAGE);
            intent.putExtra(AbstractChatActivity.EXTRA_NEW_MESSAGE, iMMessage);
            sendBroadcast(intent);
        }
        UpdateConversationEvent.updateConversation(targetAtDomain);
    }

    // Reloads the chat room from the local database and refreshes the room state
    private void reloadStoredRoomState() {
        Disposable disposable = Observable.unsafeCreate((Observer<? super ChatRoomEntity> observer) -> {
            // chatRoom is assigned on the main thread in onChatRoomRefreshed.
            ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
            if(roomEntity != null) {
                observer.onNext(roomEntity);
                observer.onComplete();
            } else {
                // A missing room ends in onError, which only logs, so the current UI stays as it
                // is.
                observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChatRoomRefreshed,
                        throwable -> android.util.Log.e(TAG, throwable.getMessage(), throwable));
        compositeDisposable.add(disposable);
    }

    /**
     * A nonzero state string id from GroupChatService locks the room: it hides the title bar
     * controls, filter and toggle, shows the state text as the hint and disables input. A zero id
     * shows these again and runs switchToRoomChat again so the view follows the refreshed room.
     */
    private void onChatRoomRefreshed(ChatRoomEntity entity) {
        chatRoom = entity;
        int stateStrId = GroupChatService.getInstance().getStateStrId(entity);
        if(stateStrId != 0) {
            llToTargetInfo.setVisibility(View.INVISIBLE);
            liMoreToOnewFilter.setVisibility(View.INVISIBLE);
            tabLayoutFilter.setVisibility(View.GONE);
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.GONE);
            msgInput.setHint(stateStrId);
            showCustomMsgView.setEnabled(false);
            setInputEnabled(false);
        } else {
            llToTargetInfo.setVisibility(View.VISIBLE);
            liMoreToOnewFilter.setVisibility(View.VISIBLE);
            showCustomMsgView.setEnabled(true);
            setInputEnabled(true);
            tvMore2OneGroupOrCoupleBtn.setVisibility(View.VISIBLE);
            switchToRoomChat();
        }
        updateAtButtonVisibility();
    }

    /**
     * Sized from the measured height of the chat container and skipped before that view is bound.
     * searchType 0 comes from the search item and 1 from the file item.
     */
    private void showSearchDialog(int searchType) {
        if(llChatContainer == null) return;
        CoupleChatSearchHelper.UserDetailInfo userDetailInfo = new CoupleChatSearchHelper.UserDetailInfo(targetAtDomain, targetAvatar, targetNickName, false, "");
        int measuredHeight = llChatContainer.getMeasuredHeight();
        searchBottomDialog = new ChatSearchBottomDialog(measuredHeight, getChattingTargetAtDomain(), true, searchType, userOnlineHidden);
        searchBottomDialog.setUserDetailInfo(userDetailInfo);
        searchBottomDialog.show(getSupportFragmentManager(), "GroupChatSearchBottomDialog");
    }

    /**
     * Slide bar items that carry a chatkit bean run that chatkit; the rest are matched by their
     * display name, and names with no match do nothing. The second overload is empty.
     */
    @Override
    protected FastAdapterItemChildClickListener createItemClickListener() {
        return new FastAdapterItemChildClickListener() {
            @Override
            public void onItemChildClick(int position,int childAdapterPosition, @NotNull IItem<?, ?> item, @NotNull View v, @NotNull View clickedView, @Nullable Bundle extra) {
                if(item instanceof ChatSlideBarItemViewModel){
                    ChatSlideBarItemViewModel chatSlideBarItemViewModel = (ChatSlideBarItemViewModel) item;
                    String chatkitName = chatSlideBarItemViewModel.getName();
                    ChatkitViewBean chatKitViewBean = chatSlideBarItemViewModel.getChatKitViewBean();
                    boolean hasChatKitViewBean = chatKitViewBean != null;
                    if(hasChatKitViewBean){
                        onChatkitClick(chatKitViewBean);
                    }else if("搜索".equals(chatkitName)){
                        showSearchDialog(0);
                    } else if("设置".equals(chatkitName)) {
                        openAssistantOrUserDetail();
                    } else if("个人设置".equals(chatkitName)){
                        openAssistantOrUserDetail();
                    } else if("自定义".equals(chatkitName)){
                        openUserDefineMenu(3);
                    }
                }
            }

            @Override
            public void onItemChildClick(int position, int adapterChildPosition, @NotNull IItem<?, ?> item, @NotNull View view, @NotNull View v1, @Nullable Object o) {

            }
        };
    }

    /**
     * The assistant or robot chat opens the assistant detail. Otherwise refImUserName is used, or
     * the target's local part when refImUserName is null.
     */
    private void openAssistantOrUserDetail() {
        if(userOnlineHidden||getChattingTargetAtDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())){
            Intent intent=new Intent(mContext,AssistantDetailActivity.class);
            intent.putExtra("extra_from_chat",true);
            startActivity(intent);
        } else {
            String userName = getChattingTargetAtDomain();
            if(refImUserName!=null){
                openUserDetail(refImUserName);
            } else {
                userName = userName.substring(0,userName.lastIndexOf("@"));
                openUserDetail(userName);
            }
        }
    }

    /**
     * Reports the screenshot with kind 1 for a plain chat and kind 2 once a room is linked,
     * together with the shown title and the current time.
     */
    @Override
    void onScreenshotTaken() {
        if(TextUtils.isEmpty(imRoomName)){
            IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(1,conTitle.getText().toString(),TimeUtils.getNowString());
        } else{
            IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(2,conTitle.getText().toString(),TimeUtils.getNowString());
        }
    }
    /**
     * getChatType always returns user here, so the @ button shows exactly when chatRoom is set.
     */
    private void updateAtButtonVisibility() {
        if(getChatType() == ChatType.user && chatRoom == null){
            ivAt.setVisibility(View.GONE);
        } else {
            ivAt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAtClick() {
        showAtSearchDialog();
    }

    private void showAtSearchDialog() {
        if(llChatContainer==null) return;
        int keyboardHeight = llChatContainer.getMeasuredHeight();
        ChatSearchAtBottomDialog chatSearchAtBottomDialog = new ChatSearchAtBottomDialog(keyboardHeight,getChattingTargetAtDomain());
        // The subject id passed to this dialog is fixed at 0.
        Long subjectId = 0l;
        chatSearchAtBottomDialog.setSubjectId(subjectId);
        chatSearchAtBottomDialog.show(getSupportFragmentManager(),"ChatSearchAtBottomDialog");
    }

    /**
     * Inserting an @ member forces multi chat mode, without a toast, when the current service is
     * not in multi mode.
     */
    public void setInsertAitMember(String targetItem, String insertHolder,boolean needCheckIfInTeam) {
        aitManager.insertAitMember(targetItem, insertHolder,needCheckIfInTeam);
        if(!getMessageService().isMultiChat()){
            setRoomChatMode(false, null,false);
        }
    }

    @Override
    protected boolean isGroupChat() {
        // Always false, even when a room is linked.
        return false;
    }

    /**
     * Tab 0 sets edit mode 1 and tab 1 sets edit mode 2; toggleMessageFilter resets the mode to 0
     * on close.
     */
    private class MyFilterTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if(tab.getPosition()==0){
                setEditMode(1);
            }else if(tab.getPosition()==1){
                setEditMode(2);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Wires the speech button. A press shows the overlay and starts the 60 s countdown, a release
     * or cancel hides it, and the recognized text is sent together with the recorded voice file.
     */
    private void initSpeechRecognizer() {
        btnRobotSpeechLayout.initBaiduSdk();
        btnRobotSpeechLayout.setSpeechRecognizerGestureListener(new SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener(){

            @Override
            public void onActionDown() {
                speechingLayoutContent.setBackgroundResource(R.drawable.im_speech_dialog_bg);
                speechingImg.setVisibility(View.VISIBLE);
                speechingTv.setVisibility(View.VISIBLE);
                speechingTv.setText("上滑取消发送");
                speechingLayout.setVisibility(View.VISIBLE);
                countDownTv.setVisibility(View.GONE);
                // Reset before the timer starts, so a release before the first tick is dropped in
                // onRecognizedFinished.
                speechRemainingMs = -2;
                startSpeechCountDown();
                speechingImg.setBackgroundResource(R.drawable.speech_voice_anim);
                speechAnimation = (AnimationDrawable) speechingImg.getBackground();
                speechAnimation.start();
                speechingImg.setScaleY(0.5f);
                // Stops any voice message that is playing and resets its icon before recording
                // starts.
                if(msgAdapter.audioProgressHolder != null){
                    try{
                        msgAdapter.audioProgressHolder.imageView.setBackgroundResource(R.drawable.icon_chat_msg_audio_send);
                        MediaManager.getInstance().stop();
                    }
                    catch (Exception e){e.printStackTrace();}
                    msgAdapter.audioProgressHolder = null;
                }

            }

            @Override
            public void onActionUp() {
                if(null!= speechAnimation && speechAnimation.isRunning()) speechAnimation.stop();
                speechingLayout.setVisibility(View.GONE);
                if(countDownTimer!=null) countDownTimer.cancel();
            }

            @Override
            public void onActionCancel() {
                speechingLayout.setVisibility(View.GONE);
                if(countDownTimer!=null) countDownTimer.cancel();
                if(null!= speechAnimation && speechAnimation.isRunning()) speechAnimation.stop();
            }

            @Override
            public void onTouchCancelRangeChanged(boolean b) {
                // True while the finger is inside the cancel zone, which switches the overlay to
                // its cancel look.
                if(b) {
                    speechingLayoutContent.setBackgroundResource(R.drawable.im_speech_dialog_cancel_bg);
                    speechingImg.setVisibility(View.INVISIBLE);
                    speechingTv.setText("取消发送");
                } else {
                    speechingLayoutContent.setBackgroundResource(R.drawable.im_speech_dialog_bg);
                    speechingImg.setVisibility(View.VISIBLE);
                    speechingTv.setText("上滑取消发送");
                }
            }

            @Override
            public void onRecognizedFinished(String s) {
                File voiceFile = new File(btnRobotSpeechLayout.getCurrentPath());
                if(voiceFile.exists()){
                    // Sends nothing while speechRemainingMs is still -2 or above 59000, that is
                    // with less than about one second recorded.
                    if(speechRemainingMs<-1||speechRemainingMs>VOICE_MAX_DURATION_MS-1000) return;
                    // Clip length in whole seconds: 45000 ms left gives (60000 - 45000) / 1000 =
                    // 15, and the 0 set by onFinish gives 60.
                    long mediaLength = (VOICE_MAX_DURATION_MS - speechRemainingMs) / 1000;
                    AbstractIMMessage sendVoiceMessage = getMessageService()
                            .sendSpeechTextMessage(voiceFile, mediaLength, s, extraParams,this::showSendResult);
                    addSendingMessage(sendVoiceMessage);
                }
             }

            private void showSendResult(int code, AbstractIMMessage iMMessage) {
                if(code > 0){
                    displayToast(code);
                }
            }

            @Override
            public void onAsrVolume(int i, int i1) {
                Log.d("speechdebug", "volumePercent:" + i + "...volume:" + i1);
                // Scales the level image by volume percent. Below 10 it stays at 0.5; otherwise it
                // is 0.5 + 0.01 * i, so 50 gives 1.0 and 100 gives 1.5.
                if (i < 10) {
                    speechingImg.setScaleY(0.5f);
                }else{
                    speechingImg.setScaleY(0.01f*i + 0.5f);
                }
            }
        });
    }

    /**
     * A 60 s timer ticking every second. During the last 10 s (60000 / 6 = 10000 ms) the animation
     * and hint give way to a countdown text in seconds. On finish the remaining time becomes 0,
     * and the button's onActionUp ends the press as if it had been released.
     */
    private void startSpeechCountDown() {
        countDownTimer = new CountDownTimer(VOICE_MAX_DURATION_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                speechRemainingMs = millisUntilFinished;
                if (millisUntilFinished <= VOICE_MAX_DURATION_MS / 6) {
                    countDownTv.setVisibility(View.VISIBLE);
                    speechingImg.setVisibility(View.GONE);
                    speechingTv.setVisibility(View.GONE);
                    countDownTv.setText(XiaohuiApp.getApp().getString(R.string.countdown_voicetime, millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                speechRemainingMs = 0;
                btnRobotSpeechLayout.onActionUp();
            }
        }.start();
    }
}
