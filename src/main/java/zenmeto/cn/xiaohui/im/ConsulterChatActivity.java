/*
 * Runs a group-type chat between a consulter and a servant side, and the isConsulter intent flag
 * picks the side. That flag picks the message adapter, hides or shows the target-info entry, and
 * decides whether the title follows the room's natural name. Room state comes from the locally
 * stored room at start, from server fetches on resume and on room-control messages, and from a
 * state-change broadcast. Each path ends in updateInputState, which enables or disables input and
 * sets the hint. The body of onCreate reads the fields that initData fills, and the receiver
 * registered in initMsgView is released in onDestroy.
 */
package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.TimeUtils;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.im.customerservice.ConsultantServiceConversationService;
import zenmeto.cn.xiaohui.im.customerservice.ConsulterMsgAdapter;
import zenmeto.cn.xiaohui.im.customerservice.ServantMsgAdapter;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactDetailActivity;
import zenmeto.cn.xiaohui.im.enterprisecontact.EnterpriseContactService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.ContactDetailBean;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Registered under this ARouter path so other modules can open the screen by path rather than by
 * class.
 */
@Route(path = "/im/ConsulterChatActivity")
public class ConsulterChatActivity extends AbstractChatActivity {
    /**
     * Entry that opens the consulter's profile; it is visible only on the servant side
     * (isConsulter false).
     */
    @BindView(R.id.li_toTargetInfo)
    LinearLayout liToTargetInfo;

    /**
     * Its corners are clipped to a 12dp radius in onCreate.
     */
    @BindView(R.id.ll_chat_container)
    LinearLayout llChatContainer;

    private final static String TAG = "ConsulterChatActivity";

    private final GroupChatService groupChatService = GroupChatService.getInstance();

    private GroupMessageService groupMessageService;
    /**
     * Starts at -1, the same default initData uses when the intent has no subjectId, and
     * applyChatRoomInfo replaces it from the room. The service built in onCreate receives the Long
     * reference held at that moment, so later reassignments here don't reach it.
     */
    private Long subjectId = -1L;
    /**
     * Read from the intent with -1 when absent, and only exposed through getCompanyId.
     */
    protected long companyId;
    private String groupName;

    /**
     * Null when neither the local DAO nor a server fetch has produced a room. While it is null,
     * the info tap does nothing, the unread count is 0 and the servant-side event check is
     * skipped.
     */
    @Nullable
    private ChatRoomEntity chatRoomEntity;

    /**
     * Selects ConsulterMsgAdapter (with groupName and roomAvatar) when true, otherwise
     * ServantMsgAdapter (with consulterAvatar and consulterImUser).
     */
    private boolean isConsulter;
    /**
     * Looked up only on the servant side when a local room exists. If it stays null, a tap on the
     * info entry does nothing.
     */
    @Nullable
    private RoomMember consulter;

    private GroupStateChangeReceiver stateChangeReceiver;
    private String roomAvatar;

    private String consulterAvatar;
    private String consulterImUser;

    /**
     * Builds the message service from the room address and the current subjectId and groupName. It
     * then applies the stored room before setting up views. With no stored room, applyChatRoomInfo
     * returns at once and updateInputState disables input with the destroyed hint until a server
     * fetch succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String atDomain = getChattingTargetAtDomain();
        groupMessageService = new GroupMessageService(atDomain, subjectId,groupName);
        applyChatRoomInfo(chatRoomEntity);
        updateInputState(chatRoomEntity);
        initMsgView();
        initMsgData();
        // dp2px converts for the screen density, for example 12dp becomes 36px at density 3.
        ClipViewCornerUtil.clipViewCornerByDp(llChatContainer, DensityUtils.dp2px(12));
    }

    @Override
    public void initData() {
        // Reads the launch extras. Missing numbers fall back to -1 and isConsulter falls back to
        // false. The conTitle extra becomes both groupName and the title text, and
        // applyChatRoomInfo may later replace either one.
        super.initData();
        Intent intent = getIntent();
        subjectId = intent.getLongExtra("subjectId", -1);
        companyId = intent.getLongExtra("companyId", -1);
        groupName = intent.getStringExtra("conTitle");
        roomAvatar = intent.getStringExtra("roomAvatar");
        isConsulter = intent.getBooleanExtra("isConsulter", false);
        consulterAvatar = intent.getStringExtra("consulter_avatar");
        consulterImUser = intent.getStringExtra("consulter_im_user");
        conTitle.setText(groupName);

        // Loads the room stored locally for this chat's address, which is null if none was ever
        // saved.
        chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());

        // The consulter is only needed by the servant side's info tap.
        if (!isConsulter && chatRoomEntity != null) {
            consulter = IMChatDataDao.getInstance().findConsulter(chatRoomEntity);
        }
    }

    @Override
    public void initMsgView() {
        super.initMsgView();
        // Registered here and released in onDestroy. The receiver ignores broadcasts for other
        // rooms.
        stateChangeReceiver = new GroupStateChangeReceiver();
        registerReceiver(stateChangeReceiver, new IntentFilter("zenmeto.xiaohui.group.statechange"));
        if (isConsulter) {
            liToTargetInfo.setVisibility(View.GONE);
        } else {
            liToTargetInfo.setVisibility(View.VISIBLE);
            // With the info entry shown beside the title, the title's end margin is set to 0.
            // Layout params of any other type are left untouched.
            ViewGroup.LayoutParams layoutParams = conTitle.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).setMarginEnd(0);
                conTitle.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected List<ChatkitViewBean> loadChatkitBeans() {
        // Returns the chatkits registered for ChatType.user on both sides.
        return ChatletService.getInstance().getAllChatkits(ChatType.user);
    }

    @Override
    protected ChatType getChatType() {
        // Reports the group chat type to the base class on both sides.
        return ChatType.group;
    }

    @OnClick({R.id.iv_go_back, R.id.li_toTargetInfo})
    @Override
    public void onClicks(View view) {
        // Only the info entry is handled here; the back button and any other id go to the base
        // class.
        switch (view.getId()) {
            case R.id.li_toTargetInfo:
                if (!isConsulter && chatRoomEntity != null && consulter != null) {
                    // The consulter's IM user name is the lookup key for both services.
                    String mobile = consulter.getImUserName();
                    // A public current user is looked up as a chat user, and any other user as an
                    // enterprise contact. Either failure shows the same not-found toast.
                    if (UserService.getInstance().getCurrentUser().isPublic()) {
                        ChatUserService.getInstance().getChatUser(mobile, user -> openChatUserInfo(mobile,user),
                                (errorCode, errorMessage) -> showChatUserError(errorCode,errorMessage));
                    } else {
                        EnterpriseContactService.getInstance().detailUser(mobile,
                                this::openEnterpriseContactDetail,
                                (errorCode, errorMessage) -> showContactUserError(errorCode,errorMessage));
                    }

                }
                break;
            default:
                super.onClicks(view);
        }
    }

    /**
     * Opens the contact info screen by account only, and the fetched user is not passed on. The
     * flags mark the screen as opened from the title, as a friend, with an invite shown if the
     * user is not a friend.
     */
    private void openChatUserInfo(String account, ChatUser user){
        Intent toTargetInfo = new Intent(ConsulterChatActivity.this, ImContactInfoActivity.class);
        toTargetInfo.putExtra("account", account);

        toTargetInfo.putExtra("from_couple_title", true);
        toTargetInfo.putExtra("isFriend", true);
        toTargetInfo.putExtra("showInviteIfNotFriend", true);
        startActivity(toTargetInfo);
    }

    private void showChatUserError(int errorCode,String errorMessage){
        Log.w(TAG, "get chat user failed, code:" + errorCode + " msg:" + errorMessage);
        displayToast(R.string.user_im_chat_user_not_found);
    }

    private void openEnterpriseContactDetail(BranchUser branchUser){
        Intent toTargetInfo = new Intent(ConsulterChatActivity.this, EnterpriseContactDetailActivity.class);
        // Passes the contact as a ContactDetailBean built from the branch user, under the key bu.
        toTargetInfo.putExtra("bu", ContactDetailBean.from(branchUser));
        startActivity(toTargetInfo);
    }

    private void showContactUserError(int errorCode,String errorMessage){
        Log.w(TAG, "get chat user failed, code:" + errorCode + " msg:" + errorMessage);
        displayToast(R.string.user_im_chat_user_not_found);
    }

    //判断群聊是否正常
    public boolean isNormal() {
        // Asks the group chat service on each call, with nothing cached here.
        String roomAtDomain = getChattingTargetAtDomain();
        return groupChatService.isNormal(roomAtDomain);
    }

    private void refreshRoomStateOnUiThread(){
        // updateInputState touches views, so callers off the main thread get the reload posted to
        // it, and the main thread runs it directly.
        if(Looper.getMainLooper() == Looper.myLooper()){
            reloadStoredRoomState();
        }else{
            runOnUiThread(this::reloadStoredRoomState);
        }
    }

    private void reloadStoredRoomState() {
        // Re-reads the stored room rather than using chatRoomEntity, and leaves the field
        // unchanged.
        updateInputState(IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain()));
    }

    private void updateInputState(ChatRoomEntity chatRoom) {
        // Input is enabled only for a non-null room that has not been quit. In that case the hint
        // is msg_input_hint formatted with the current groupName, and the custom message view
        // follows the input's enabled state.
        if (chatRoom != null && !chatRoom.getIsQuit()) {
            //输入框
            String hintText = getResources().getString(R.string.msg_input_hint, groupName);
            msgInput.setHint(hintText);
            showCustomMsgView.setEnabled(true);
            //输入框
            setInputEnabled(true);
        } else {
            // The hint is chosen from the argument chatRoom. Group state 3
            // gives the disabled hint; any other state, or a null room, gives the destroyed hint.
            if (chatRoom != null && chatRoom.getGroupState() == 3){
                msgInput.setHint(R.string.user_im_customer_service_disabled);
            }else {
                //输入框
                msgInput.setHint(R.string.user_im_customer_service_destroyed);
            }
            showCustomMsgView.setEnabled(false);
            //输入框
            setInputEnabled(false);
        }
    }

    @Override
    AbstractChatMsgAdapter createMsgAdapter() {
        // Chosen once per adapter creation from isConsulter. The adapters share
        // compositeDisposable with this screen.
        return isConsulter ?
                new ConsulterMsgAdapter(ConsulterChatActivity.this, compositeDisposable, groupName, roomAvatar) :
                new ServantMsgAdapter(ConsulterChatActivity.this, compositeDisposable, consulterAvatar, consulterImUser);
    }

    @Override
    public AbstractIMMessageService getMessageService() {
        // Null until onCreate has built the service.
        return groupMessageService;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the room each time the screen resumes, but only while connected.
        syncChatRoomFromServer();
    }

    public long getCompanyId() {
        return companyId;
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initMsgView.
        unregisterReceiver(stateChangeReceiver);
    }

    /**
     * Reloads the stored room state when a state-change broadcast names this chat's address. A
     * broadcast without roomAtDomain yields null, which String.equals never matches.
     */
    private class GroupStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v("ConsulterChatActivity", "GroupStateChangeReceiver onReceive.");
            if (intent != null) {
                String roomAtDomain = intent.getStringExtra("roomAtDomain");
                LogUtils.v("ConsulterChatActivity", "GroupStateChangeReceiver onReceive roomAtDomain:" + roomAtDomain);
                if (getChattingTargetAtDomain().equals(roomAtDomain)) {
                    refreshRoomStateOnUiThread();
                }
            }
        }
    }

    /**
     * Refetches the room from the server when the app is connected. On
     * success it updates the chat user cache, tries to join, and replaces chatRoomEntity before
     * emitting. The field is therefore written on the callback's thread, not the main thread.
     */
    private void syncChatRoomFromServer() {
        // When offline nothing is fetched, and the state applied in onCreate stays.
        if (XiaohuiApp.getApp().isConnected()) {
            String atDomain = getChattingTargetAtDomain();
            Disposable roomFetchDisposable =
                    Observable.unsafeCreate(emitter -> {
                        groupChatService.getSingleChatRoomFromNet(atDomain, null, annexChatRoom -> {
                            if (annexChatRoom != null) {
                                //更新聊天用户缓存
                                ChatUserService.getInstance().updateChatUserCache(annexChatRoom);
                                // Joins the room before the local copy is replaced and before the
                                // result is emitted.
                                getMessageService().tryJoin(atDomain);
                                //更新本地数据
                                chatRoomEntity = annexChatRoom;
                                emitter.onNext(annexChatRoom);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
                            }
                        }, (errorCode, msg) -> {
                            emitter.onError(new XiaohuiException(ErrorCode.ERROR_API_FAILED));
                            Log.e(TAG, "getChatRoomByRoomAtDomain failed,CODE:" + errorCode + " MSG:" + msg);
                        });
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                ChatRoomEntity annexChatRoom = (ChatRoomEntity) result;
                                // Room info is applied only when the user has not quit. The input
                                // state is updated either way, so a quit room disables input.
                                if(!annexChatRoom.getIsQuit()){
                                    applyChatRoomInfo(annexChatRoom);
                                }
                                updateInputState(annexChatRoom);
                            }, e -> {
                                if (e instanceof XiaohuiException) {
                                    ErrorCode code = ((XiaohuiException) e).getErrorCode();
                                    // An API failure falls back to the locally stored room. A
                                    // missing room disables input with the destroyed hint.
                                    if (code == ErrorCode.ERROR_API_FAILED) {
                                        refreshRoomStateOnUiThread();
                                    } else if (code == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                                        updateInputState( (ChatRoomEntity) null);
                                    }
                                }
                            });
            // Tracked in compositeDisposable along with the other subscriptions of this screen.
            compositeDisposable.add(roomFetchDisposable);
        }
    }

    /**
     * Copies the subject id and name into fields, which later hints, withdrawals and getGroupName
     * use. A null room is ignored. Only the consulter side retitles to the natural name. Room
     * types 2 and 3 hide ivAt, and nothing here shows it again.
     */
    private void applyChatRoomInfo(ChatRoomEntity chatRoomEntity){
        if(chatRoomEntity == null){
            return;
        }
        subjectId = chatRoomEntity.getSubjectId();
        groupName = chatRoomEntity.getSubjectName();
        if(isConsulter){
            conTitle.setText(chatRoomEntity.getNaturalName());
        }
        if(chatRoomEntity.getRoomType() == 2 || chatRoomEntity.getRoomType() == 3){
            ivAt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 21 carries a chosen cloud account to share, and its desktopType selects the
        // sender; an unmatched type does nothing. Request 111 closes the screen only for result
        // codes 112 or 113. Any other request goes to the base class.
        switch (requestCode) {
            case 21:
                if (intent != null) {
                    // The local names do not follow the keys: desktopName is read into businessId,
                    // and the businessId extra is read into cn.
                    String businessId = intent.getStringExtra("desktopName");
                    // Defaults to 0 seconds when the extra is absent.
                    long durationSeconds = intent.getLongExtra("desktopShareSeconds", 0);
                    String cn = intent.getStringExtra("businessId");
                    String remark = intent.getStringExtra("remark");
                    int desktopType = intent.getIntExtra("desktopType", -1);
                    boolean needAudit = intent.getBooleanExtra("allowShare", false);
                    String p = intent.getStringExtra("permissonStr");
                    String topic = intent.getStringExtra("topic");
                    String openSecondVerify = intent.getStringExtra(ShareCloudAccountActivity.openSecondVerifyExtra);
                    String openSecondConfirm = intent.getStringExtra(ShareCloudAccountActivity.openSecondConfirmExtra);
                    if (desktopType == CloudAccountType.DESKTOP.value()) {
                        refreshShareDesktopQRWithSub(cn, businessId, durationSeconds, needAudit, openSecondVerify, openSecondConfirm, p, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_GROUP.value()) {
                        refreshShareDesktopGroupQR(cn, businessId, durationSeconds, remark);
                    } else if (desktopType == CloudAccountType.SITE_ACCOUNT.value()) {
                        refreshSiteAccountQR(cn, businessId, durationSeconds, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_FILE.value()) {
                        refreshDesktopFileQR(cn, businessId, durationSeconds, needAudit, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_LIVE.value()) {
                        sendShareDesktopLive(cn, businessId, remark, topic);
                    }else if(desktopType == CloudAccountType.SSH_DESKTOP.value()){
                        // SSH desktops are passed Integer.MAX_VALUE as the third argument. The
                        // resulting image path and price go to onSiteAccountQR, and failures go to
                        // handleBizError.
                        ShareSshDesktopService.getInstance().refreshQRCode(cn, durationSeconds, Integer.MAX_VALUE, remark, needAudit, null, (s, l) -> {
                                    onSiteAccountQR(cn, businessId, remark, s, l);
                                },
                                this::handleBizError);

                    }else if(desktopType == CloudAccountType.VNC_DESKTOP.value()){
                        // VNC desktops follow the same pattern but reply through onDesktopFileQR.
                        VncDesktopService.getInstance().refreshQRCode(cn, durationSeconds, Integer.MAX_VALUE, remark, needAudit, null, (s, l) -> {
                                    onDesktopFileQR(cn, businessId, remark, s, l);
                                },
                                this::handleBizError);

                    }

                } else {
                    Log.e(TAG, "no share cloudaccount selected");
                }
                break;
            case 111:
                // For example, result code 112 finishes the screen, while 114 only leaves the
                // switch.
                if (resultCode == 113 || resultCode == 112) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    private void onSiteAccountQR(String cn, String businessId, String remark, String qrImagePath, Long downloadQrPriceCentPerDay) {
        // Sends the QR as a cloud account message tagged SSH_DESKTOP, and passes the price through
        // unchanged.
        sendCloudAccountMsg(qrImagePath, cn, businessId, CloudAccountType.SSH_DESKTOP.value(), downloadQrPriceCentPerDay, remark);

    }

    private void onDesktopFileQR(String cn, String businessId, String remark, String qrImagePath, Long downloadQrPriceCentPerDay) {
        // Sends the QR as a cloud account message tagged VNC_DESKTOP.
        sendCloudAccountMsg(qrImagePath, cn, businessId, CloudAccountType.VNC_DESKTOP.value(), downloadQrPriceCentPerDay, remark);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is consumed and routed to onBackPressed.
        // Repeats from a held key, and all other keys, go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(AbstractIMMessage message) {
        // Runs on the main thread, in post order, after the base class has handled the message.
        super.onEvent(message);
        String msgTargetAtDomain = message.getTargetAtDomain();
        //非当前聊天室的不处理
        boolean toUpdateUISelf = TextUtils.equals(msgTargetAtDomain, getChattingTargetAtDomain()) && !IMMessageStatus.withdrawed.equals(message.getStatus());
        if (toUpdateUISelf) {
            AbstractIMMessageContent abstractIMMessageContent = message.getContent();
            if (abstractIMMessageContent != null) {
                // The type extra of the content selects the action, and a blank or unlisted type
                // does nothing.
                String type = abstractIMMessageContent.getStringExtra("type");
                if (!StringUtils.isBlank(type)) {
                    switch (type) {
                        case "add_invited":
                            // The server fetch is asynchronous, so the stored state is applied
                            // first and the server result lands later. A rename only refetches.
                            refreshRoomStateFromServer();
                            refreshRoomStateOnUiThread();
                            break;
                        case "dismiss_room":
                        case "dismiss_group":
                            refreshRoomStateFromServer();
                            refreshRoomStateOnUiThread();
                            break;
                        case "kick_room":
                            refreshRoomStateFromServer();
                            refreshRoomStateOnUiThread();
                            break;
                        case "group_rename":
                            refreshRoomStateFromServer();
                            break;
                    }
                }
            } else {
                Log.w(TAG, "AbstractIMMessageContent is null");
            }


        }
        // On the servant side, any message aimed at the room's refImRoomId also triggers a
        // refetch, even when the first check skipped it.
        if (!isConsulter && chatRoomEntity != null) {
            boolean equals = IMChatDataDao.getInstance().roomEquals(msgTargetAtDomain, chatRoomEntity.getRefImRoomId());
            if (equals) {
                refreshRoomStateFromServer();
            }
        }
    }

    /**
     * Refetches the room on every call, with no connectivity check. Unlike syncChatRoomFromServer,
     * it neither stores the result in chatRoomEntity nor applies the room info. An API failure is
     * only logged.
     */
    private void refreshRoomStateFromServer() {
        String atDomain = getChattingTargetAtDomain();
        Disposable roomFetchDisposable =
                Observable.unsafeCreate(emitter -> {
                    groupChatService.getSingleChatRoomFromNet(atDomain, null, annexChatRoom -> {
                        if (annexChatRoom != null) {
                            emitter.onNext(annexChatRoom);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
                        }
                    }, (errorCode, msg) -> {
                        Log.e(TAG, "CODE:" + errorCode + " MSG:" + msg);
                        emitter.onError(new XiaohuiException(ErrorCode.ERROR_API_FAILED));
                    });
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            ChatRoomEntity chatRoom = (ChatRoomEntity) result;
                            // Only the consulter side retitles. The servant side keeps its title.
                            if (isConsulter) {
                                conTitle.setText(chatRoom.getNaturalName());
                            }
                            updateInputState(chatRoom);
                        }, (e) -> {
                            if (e instanceof XiaohuiException) {
                                ErrorCode code = ((XiaohuiException) e).getErrorCode();
                                if (code == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                                    // Only a missing room changes the UI here.
                                    updateInputState( (ChatRoomEntity) null);
                                }
                            }
                        });
        compositeDisposable.add(roomFetchDisposable);
    }

    @Override
    protected AbstractIMMessage buildFileMessage(File file) {
        // Sends through the group message service with null as the second argument.
        return getMessageService().sendFileMessage(file, null, this::onFileSendResult);
    }

    private void onFileSendResult(int msgResId,@Nullable AbstractIMMessage message){
        // A positive code is shown as a toast string resource, and 0 or a negative code is silent.
        if(msgResId > 0){
            displayToast(msgResId);
        }
    }

    @Override
    protected AbstractIMMessage buildImageMessage(File file, boolean original) {
        return getMessageService().sendImageMessage(file, null, original, null,
                this::onImageSendResult);
    }

    private void onImageSendResult(int msgCode, AbstractIMMessage message) {
        LogUtils.v(TAG, "callback message:" + message);
        // As with files, only a positive code produces a toast.
        if (msgCode > 0) {
            displayToast(msgCode);
        }
    }

    @Override
    public void withdrawMessage(AbstractIMMessage message) {
        // Does nothing before onCreate has built the service. The current group name, subject id
        // and room address are read at call time.
        if (groupMessageService != null) {
            groupMessageService.withdrawMessage(message, getGroupName(), getSubjectId(), getChattingTargetAtDomain(), this::onWithdrawResult);
        }

    }

    private void onWithdrawResult(int msgCode, AbstractIMMessage message){
        // Code 0 marks the message withdrawn in the list, and any other code is shown as a toast
        // resource id.
        if (msgCode == 0) {
            updateWithdrawedMessage(message);
        } else {
            displayToast(msgCode);
        }
    }
    @Override
    protected long getTotalUnreadCount() {
        // Builds a fresh conversation service for the room's refImRoomId on each call, and returns
        // 0 when no room is known.
        long unreadCount = 0;
        if(chatRoomEntity != null){
            ConsultantServiceConversationService recentConversation = new ConsultantServiceConversationService(chatRoomEntity.getRefImRoomId());
            unreadCount = recentConversation.unReadCount();
        }
        return unreadCount;
    }

    @Override
    public String getTargetNameParam() {
        // Prefixes target_im_room= to the name that StringUtils.getTargetName derives from the
        // room address.
        return "target_im_room=" + StringUtils.getTargetName(getChattingTargetAtDomain());
    }

    @Override
    protected FastAdapterItemChildClickListener createItemClickListener() {
        return new FastAdapterItemChildClickListener() {
            @Override
            public void onItemChildClick(int position, int adapterPosition, @NotNull IItem<?, ?> item, @NotNull View viewHolder, @NotNull View view, @Nullable Bundle bundle) {
                // Only slide bar items react. An item with a chatkit bean runs that chatkit.
                // Otherwise the title is matched, and only 自定义 acts, opening the user-defined menu
                // with 3.
                if(item instanceof ChatSlideBarItemViewModel){
                    ChatSlideBarItemViewModel chatSlideBarItemViewModel = (ChatSlideBarItemViewModel) item;
                    String title = chatSlideBarItemViewModel.getName();
                    ChatkitViewBean chatkitViewBean = chatSlideBarItemViewModel.getChatKitViewBean();
                    if(Boolean.valueOf(chatkitViewBean != null)) {
                        onChatkitClick(chatkitViewBean);
                    }else if ("搜索".equals(title)) {

                    } else if ("设置".equals(title)) {

                    } else if ("个人设置".equals(title)) {

                    } else if ("自定义".equals(title)) {
                        openUserDefineMenu(3);
                    }
                }
            }

            @Override
            public void onItemChildClick(int position, int adapterPosition, @NotNull IItem<?, ?> item, @NotNull View viewHolder, @NotNull View view, @Nullable Object extra) {

            }
        };
    }

    @Override
    void onScreenshotTaken() {
        // Reports the screenshot with the code 2, the current title text and the current time
        // string.
        IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(2, conTitle.getText().toString(),
                TimeUtils.getNowString());
    }

    @Override
    protected boolean isChatInputAllowed() {
        // Returns false on both sides.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consulter_chat;
    }

    @Override
    public int getMultiChatState() {
        // Returns -1 on both sides.
        return -1;
    }

}
