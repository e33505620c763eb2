/*
 * Shows who has been invited to one video meeting, as users and chat groups split across tabs, and
 * lets the user invite more people, delete temporary accounts and re-send invitation messages. The
 * meeting id from the intent is reloaded through VideoMeetingService, and each successful load
 * rebinds the buttons and tabs, creates the list adapter once and refills it for the selected tab.
 * Invitations chosen in other screens come back through onActivityResult, are posted to the
 * server, and are then sent as chat messages to the friends and groups not already invited.
 * Re-sending marks an item as sent and posts an event back to this activity, and a shared
 * one-second timer clears the flag after thirty ticks.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yunbiaoju.online.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.main.widget.MeetingMessageInviteTemporaryDialog;
import zenmeto.cn.xiaohui.main.widget.NotifyTemporaryUserSendMessageSuccess;
import zenmeto.cn.xiaohui.main.widget.VideoMeetingInviteUserExtraPopupWindow;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeeVideoMeetingMemberActivity extends CreateVideoMeetingBaseActivity {
    private static final String TAG = "SeeVideoMeetingMemberAc";
    /** The admin right to invite temporary users: the id "2001" on its own in the admin list, not "12001". */
    private static final Pattern TEMPORARY_USER_ADMIN = Pattern.compile("(?<![0-9A-Za-z])2001(?![0-9A-Za-z])");
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivSubAction)
    ImageView ivSubAction;
    @BindView(R.id.rvMemberList)
    RecyclerView rvMemberList;
    /**
     * The meeting being shown, first from the intent extra "info" (may be null) and then replaced
     * by every successful requestMeeting.
     */
    VideoMeetingBean meetingBean;
    private JoinMeetingMemberAdapter memberAdapter;
    /**
     * The subject is cached by bindMeetingInfo so the message senders can pass it without reading
     * meetingBean.
     */
    private String meetingId, meetingSubject;
    /**
     * Start and end times are cached by bindMeetingInfo, using the actual time when it is set and
     * the planned time otherwise.
     */
    private long meetingStartAt, meetingEndAt;
    @BindView(R.id.tvInviteTemporaryUser)
    TextView tvInviteTemporaryUser;
    @BindView(R.id.tvInviteOfficialUser)
    TextView tvInviteOfficialUser;
    @BindView(R.id.srlRefresh)
    SmartRefreshLayout srlRefresh;
    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    /**
     * The selected tab position, kept so each reload refills the same tab.
     */
    private int tabIndex = 0;
    /**
     * Tab count without the temporary-user tab; with it the count is fullTabCount and that tab
     * sits at index 3.
     */
    private final int basicTabCount = 3;
    private final int fullTabCount = 4;
    /**
     * The running one-second countdown timer, or null when none runs.
     */
    private Disposable refreshDisposable;
    /**
     * Maps each re-sent item to the number of timer ticks since it was sent; its entry is removed
     * once its send flag is cleared.
     */
    Map<JoinMeetingMemberAdapter.InviterCommon, Integer> pendingSendCounts = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets refreshData receive the NotifyTemporaryUserSendMessageSuccess
        // events that onReInviteClick posts.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_see_video_meeting_member);
        meetingId = getIntent().getStringExtra("id");
        // When the caller passed the meeting, buttons and tabs are set at once instead of waiting
        // for the network load.
        meetingBean = (VideoMeetingBean) getIntent().getSerializableExtra("info");
        if (meetingBean != null) {
            bindMeetingInfo();
        }
        initView();
        refreshMeeting();
    }
    private void refreshMeeting() {
        // Each refresh shows its own dialog, and requestMeeting dismisses it on success and on
        // failure.
        LoadingDialog loading = new LoadingDialog(this);
        loading.show();
        requestMeeting(loading);
    }
    private void bindMeetingInfo() {
        meetingSubject = meetingBean.getSubject();
        List<VideoMeetingBean.InvitedUserBean> invitedUserList = meetingBean.getInvitedUserBeans();
        // A zero actual time falls back to the planned one: startAt 0 with preStartAt 5000 gives
        // 5000, while startAt 6000 gives 6000.
        meetingStartAt = meetingBean.getStartAt() == 0 ? meetingBean.getPreStartAt() : meetingBean.getStartAt();
        meetingEndAt = meetingBean.getEndAt() == 0 ? meetingBean.getPreEndAt() : meetingBean.getEndAt();
        //判断会议是否结束了
        if (meetingBean.isMeetingEnd()) {
            tvInviteTemporaryUser.setVisibility(View.GONE);
            tvInviteOfficialUser.setVisibility(View.GONE);
        } else {
            tvInviteTemporaryUser.setVisibility(View.VISIBLE);
            tvInviteOfficialUser.setVisibility(View.VISIBLE);
        }

        //判断是否有人员邀请权限文章
        String adminList = UserService.getInstance().getCurrentUser().getAdminList();
        // A user whose admin list holds the id "2001" on its own is treated here and in initAdapter
        // as able to invite temporary users; "12001" does not count.
        if (TextUtils.isEmpty(adminList) || !TEMPORARY_USER_ADMIN.matcher(adminList).find()) {
            //只有临时用户的管理员才能邀请临时用户
            tvInviteTemporaryUser.setVisibility(View.GONE);
            // Without the admin right, the temporary-user tab is shown only when at least one
            // invited user is temporary.
            boolean existTemporaryUser = false;
            for (VideoMeetingBean.InvitedUserBean temporaryUserBean : invitedUserList) {
                if (temporaryUserBean.isTemporary()) {
                    existTemporaryUser = true;
                    break;
                }
            }
            if (!existTemporaryUser) {
                //移除掉临时用户的tab
                if (tlTab.getTabCount() == fullTabCount) {
                    // The count checks let this run after every reload without removing a tab that
                    // is absent or adding a second copy; index 3 is the tab that resetTargetData
                    // fills with temporary users.
                    tlTab.removeTabAt(3);
                }
            }else {
                if (tlTab.getTabCount() == basicTabCount) {
                    //不是管理员且存在临时用户才显示tab
                    tlTab.addTab(tlTab.newTab().setText("临时用户"));
                }
            }
        }else{
            // An admin always gets the invite button and the temporary-user tab, whatever the
            // invited list holds.
            tvInviteTemporaryUser.setVisibility(View.VISIBLE);
            if (tlTab.getTabCount() == basicTabCount) {
                tlTab.addTab(tlTab.newTab().setText("临时用户"));
            }
        }
    }


    @OnClick({R.id.tvInviteOfficialUser,R.id.tvInviteTemporaryUser,R.id.llIvAction,R.id.llBack})
    public void onClicks(final View view) {
        switch (view.getId()){
            case R.id.llBack:
                finish();
                break;
            case R.id.llIvAction:
                // The popup receives meetingBean as it stands at the click.
                VideoMeetingInviteUserExtraPopupWindow inviteUserExtraPopupWindow = new VideoMeetingInviteUserExtraPopupWindow(this);
                inviteUserExtraPopupWindow.setData(meetingBean);
                inviteUserExtraPopupWindow.showAsDropDown(view);
                break;
            case R.id.tvInviteOfficialUser:
                //官方用户
                VideoMeetingDispatcherUtils.inviteContacts(this,meetingBean);
                break;
            case R.id.tvInviteTemporaryUser:
                VideoMeetingDispatcherUtils.inviteTemporaryContacts(this,meetingBean);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled screen changes nothing.
        if (resultCode!=RESULT_OK) {
            return;
        }
        if (requestCode == 599) {
            // The chosen friends and groups arrive as two JSON strings in the "transfer_data"
            // store under the keys "contact" and "group", not in the intent.
            String inviteUserListStr=KeyValueDao.getDao("transfer_data").get("contact");
            String inviteGroupList=KeyValueDao.getDao("transfer_data").get("group");
            // Any field named "imMessage", in any class, is left out when the JSON is read back.
            ExclusionStrategy exclusionStrategy=new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return "imMessage".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            Gson gson=new GsonBuilder().setExclusionStrategies(exclusionStrategy).create();
            // These assign the shared conversations and groupConversations fields that
            // collectUninvitedFriends and collectUninvitedGroups read later.
            conversations=gson.fromJson(inviteUserListStr,new TypeToken<List<Conversation>>(){}.getType());
            groupConversations=gson.fromJson(inviteGroupList,new TypeToken<List<AbstractGroupConversation>>(){}.getType());
            String friendIds = getDomainParam(conversations);
            String groupIds = getGroupIdsParam(groupConversations);

            // Logs the two request parameters built from the selection.
            Lmsg.i(TAG,"friendIds : "+friendIds+"   groupIds:"+groupIds);
            LoadingDialog loadingDialog=new LoadingDialog(this.mContext);
            loadingDialog.show();
            VideoMeetingService.getInstance().updateInviterUserOrGroup(meetingId, friendIds, groupIds
                    ,(result)->{
                        //邀请或者移除操作成功后，进行重刷新本地会议人员
                        //先刷新下本地的会议数据
                        loadingDialog.setMessage("邀请成功！,正在刷新数据");
                        // The same dialog stays open with a new message until requestMeeting
                        // dismisses it.
                        requestMeeting(loadingDialog);
                        //还是执行下会议通知服务
                        //找到被邀请的人和群，进行发送聊天消息
                        //过滤出不存在国这些人和群
                        ArrayList<String> inviterUserCoupleIds = VideoMeetingDispatcherUtils.getInviterUserList(meetingBean);
                        ArrayList<Integer> inviterGroups = VideoMeetingDispatcherUtils.getInviterGroupList(meetingBean);
                        List<Conversation> uninvitedCoupleList= conversations;
                        List<AbstractGroupConversation> uninvitedGroupList=groupConversations;
                        // When nobody was invited before, the whole selection gets the message;
                        // otherwise only the rest does. For example, choosing friends A and B when
                        // A is already invited sends only to B.
                        if (!CommonUtils.isListEmpty(inviterUserCoupleIds)) {
                            uninvitedCoupleList = new ArrayList<>();
                            collectUninvitedFriends(uninvitedCoupleList, inviterUserCoupleIds);
                        }
                        if (!CommonUtils.isListEmpty(inviterGroups)) {
                            uninvitedGroupList = new ArrayList<>();
                            collectUninvitedGroups(uninvitedGroupList, inviterGroups);
                        }
                        // The server result is passed on with an empty final argument.
                        sendVideoMeetingMsg(uninvitedCoupleList, uninvitedGroupList,result, meetingId, meetingSubject, meetingStartAt, meetingEndAt,"");
                    },(code,msg)->{
                        // On failure there is no reload; the dialog closes and the server message
                        // is shown.
                        CommonUtils.dimissDialog(loadingDialog);
                        showToast(msg);
                    });

        }else if(requestCode==610){
            //邀请临时账号的返回标志
            LoadingDialog loadingDialog=new LoadingDialog(mContext);
            // No selection is read back for this request code; the meeting is only reloaded.
            loadingDialog.show();
            loadingDialog.setMessage("邀请成功！,正在刷新数据");
            requestMeeting(loadingDialog);
        }
    }
    private void requestMeeting(LoadingDialog loading) {
        // The order matters: the bean is replaced before bindMeetingInfo reads it, and initAdapter
        // must run before resetTargetData uses memberAdapter.
        VideoMeetingService.getInstance().getVideoMeeting(meetingId, bean -> {
            CommonUtils.dimissDialog(loading);
            meetingBean = bean;
            // The extra action icon shows only for meetings that have not started or are running.
            ivSubAction.setVisibility(meetingBean.isMeetingNotStart()||meetingBean.isMeetingStarting()?View.VISIBLE:View.GONE);
            bindMeetingInfo();
            initAdapter();
            resetTargetData(tabIndex);
        }, (code, msg) -> {
            CommonUtils.dimissDialog(loading);
            showToast("刷新数据失败");
        });
    }
    /**
     * Adds each selected group whose room id matches none of the invited ids; with selected rooms
     * 5 and 7 and invited ids [5], only room 7 is added. Nothing is added when groupConversations
     * is empty.
     */
    private  void collectUninvitedGroups(List<AbstractGroupConversation> uninvitedRooms, List<Integer> inviteAtDomainList) {
        if (!CommonUtils.isListEmpty(groupConversations)) {
            for (AbstractGroupConversation conversation:groupConversations) {
                boolean isNotInvted=true;
                for (Integer invteDomain : inviteAtDomainList) {
                    if (invteDomain.intValue()==conversation.getImRoomId()) {
                        isNotInvted=false;break;
                    }
                }
                if (isNotInvted) {
                    uninvitedRooms.add(conversation);
                }
            }
        }
    }
    /**
     * Same filter for friends, comparing the id produced by extractDomain from each conversation
     * with the invited ids; an empty conversations list adds nothing.
     */
    private  void collectUninvitedFriends(List<Conversation> uninvitedCouples, List<String> inviteAtDomainList) {
        if (!CommonUtils.isListEmpty(conversations)) {
            for (Conversation conversation:conversations) {
                boolean isNotInvted=true;
                for (String invteDomain : inviteAtDomainList) {
                    if (extractDomain(conversation.getTargetAtDomain()).equals(invteDomain)) {
                        isNotInvted=false;break;
                    }
                }
                if (isNotInvted) {
                    uninvitedCouples.add(conversation);
                }
            }
        }
    }

    private void initAdapter() {
        // The adapter is built only on the first load, so its host and meeting-end flags keep
        // their first values on later reloads.
        if (memberAdapter == null) {
            memberAdapter = new JoinMeetingMemberAdapter();
            String adminList = UserService.getInstance().getCurrentUser().getAdminList();
            // The host flag uses the same admin check as bindMeetingInfo.
            memberAdapter.setHost(!TextUtils.isEmpty(adminList) && TEMPORARY_USER_ADMIN.matcher(adminList).find());
            memberAdapter.setMeetingEnd(meetingBean.isMeetingEnd());
            memberAdapter.setReInviteClickListener(this::onReInviteClick);
            rvMemberList.setAdapter(memberAdapter);
        }
    }
    @SuppressLint("NonConstantResourceId")
    private void onReInviteClick(View view) {
        // Each clickable row view carries its bean in the tag; untagged views do nothing.
        if (view.getTag() == null) return;
        switch (view.getId()) {
            case R.id.ivInviteTemporaryStatus:
                if (view.getTag() instanceof VideoMeetingBean.InvitedUserBean) {
                    VideoMeetingBean.InvitedUserBean invitedUserBean = (VideoMeetingBean.InvitedUserBean) view.getTag();
                    if (invitedUserBean.isTemporary()) {
                        // The invite dialog opens only for temporary users.
                        new MeetingMessageInviteTemporaryDialog(meetingBean, invitedUserBean).show(getSupportFragmentManager(), "");
                    }
                }
                break;
            case R.id.ivDeleteTemporaryAccount:
                if (view.getTag() instanceof VideoMeetingBean.InvitedUserBean) {
                    VideoMeetingBean.InvitedUserBean userBean = (VideoMeetingBean.InvitedUserBean) view.getTag();
                    AlertsDialog.newInstance(this, "删除人员", "确认删除临时邀请用户" + userBean.getNickName()).setLeftButtonText("否").setRightButtonText("是").setRightButtonClickAutoDismiss(true).setRightListener(dialog -> {
                        // Deletion is sent to the server only after the user confirms with the
                        // right button.
                        VideoMeetingService.getInstance().deleteTemporaryAccount(meetingId, userBean.getImUserName(), s -> {
                            //找出需要从列表删除的集合
                            int participanIndex =memberAdapter.getList().indexOf(userBean);
                            if (participanIndex != -1) {
                                meetingBean.getInvitedUserBeans().remove(userBean);
                                memberAdapter.getList().remove(userBean);
                                memberAdapter.notifyItemRemoved(participanIndex);
                            }
                        }, (code, msg) -> {
                            showToast(msg);
                        });
                    }).show();
                }
                break;
            case R.id.ivInviteOfficial:
                if (view.getTag() instanceof VideoMeetingBean.InvitedUserBean) {
                    VideoMeetingBean.InvitedUserBean invitedUserBean = (VideoMeetingBean.InvitedUserBean) view.getTag();
                    ((VideoMeetingBean.InvitedUserBean) view.getTag()).setSend(true);//点击了发送qrcode，就设置界面为已发送
                    EventBus.getDefault().post(new NotifyTemporaryUserSendMessageSuccess((VideoMeetingBean.InvitedUserBean) view.getTag()));//开启30s倒计时自动解除

                    showLoadingDialog();
                    // A fresh QR code is fetched for this user, and sendMeetingMessage dismisses
                    // the loading dialog once it arrives.
                    VideoMeetingService.getInstance().refreshQRCode(meetingId, invitedUserBean.getImUserName(), qrCode -> {
                        sendMeetingMessage(invitedUserBean, qrCode);
                    }, (code, msg) -> {
                        dismissLoadingDialog();
                        showToast(msg);
                    });
                } else if (view.getTag() instanceof VideoMeetingBean.InvitedChatGroupBean) {
                    ((VideoMeetingBean.InvitedChatGroupBean) view.getTag()).setSend(true);
                    EventBus.getDefault().post(new NotifyTemporaryUserSendMessageSuccess((VideoMeetingBean.InvitedChatGroupBean) view.getTag()));//开启30s倒计时自动解除
                    showLoadingDialog();
                    VideoMeetingBean.InvitedChatGroupBean chatGroupBean = (VideoMeetingBean.InvitedChatGroupBean) view.getTag();
                    // The chat room is read from the local database on the io thread and handled
                    // on the main thread; a missing room raises a NullPointerException whose
                    // message is shown as is.
                    compositeDisposable.add(Observable.<ChatRoomEntity>unsafeCreate(emitter -> {
                        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomByRoomId(chatGroupBean.room_id);
                        if (null != chatRoomEntity) {
                            emitter.onNext(chatRoomEntity);
                        } else {
                            emitter.onError(new NullPointerException("没有找到该群，请稍后再试"));
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(chatRoom -> {
                        // For a group the QR code is requested without a user name.
                        VideoMeetingService.getInstance().refreshQRCode(meetingId, qrCode -> {
                            sendGroupMessage(chatRoom, chatGroupBean, qrCode);
                        }, (code, msg) -> {
                            dismissLoadingDialog();
                            showToast(msg);
                        });
                    }, ex -> {
                        dismissLoadingDialog();
                        showToast((ex instanceof NullPointerException) ? ex.getMessage() : "操作异常，请稍后再试！");
                    }));
                }
                break;
        }
    }

    private void sendMeetingMessage(VideoMeetingBean.InvitedUserBean userBean, String qrCode) {
        dismissLoadingDialog();
        // The friend id is the IM user name with "@chat.example" appended.
        String friendId = String.format("%s@chat.example", userBean.getImUserName());
        CoupleMessageService coupleMessageService = new CoupleMessageService(friendId);
        // Friend messages pass -1 as the no-receive value; a code above zero means failure and
        // anything else, zero included, counts as success.
        VideoMeetingDispatcherUtils.sendMeetingMsgToCouple(qrCode, meetingId, meetingSubject, meetingStartAt, meetingEndAt, coupleMessageService, -1, (code, message) -> {
            if (code > 0) {
                showToast("发送失败！");
            } else {
                showToast("已发送成功！");
            }
        });
    }

    private void sendGroupMessage(ChatRoomEntity chatRoom, VideoMeetingBean.InvitedChatGroupBean chatGroupBean, String qrCode) {
        dismissLoadingDialog();
        // The group address joins the room's IM name and MUC name with "@".
        String roomName = String.format("%s@%s", chatRoom.getImRoomName(), chatRoom.getMucName());
        long roomId = chatRoom.getSubjectId();
        String naturalRoomId = chatRoom.getNaturalName();
        GroupMessageService groupMessageService = new GroupMessageService(roomName, roomId, naturalRoomId);
        // For room types 4 and 5 with a referenced user, the no-receive value follows the room's
        // no-disturb setting: enabled gives 0, disabled gives 1 and a failed lookup gives 1. Other
        // rooms pass -1.
        if ((chatRoom.getRoomType() == 4 || chatRoom.getRoomType() == 5) && !TextUtils.isEmpty(chatRoom.getRefImUserName())) {
            GroupChatService.getInstance().getChatRoomSetting(Long.valueOf(chatGroupBean.room_id), null, 6, new GroupChatService.GetRoomNoDisturbEnable() {
                @Override
                public void callback(boolean enable) {
                    int noReceive = enable ? 0 : 1;
                    sendToGroup(qrCode, groupMessageService, noReceive);
                }
            }, (code, message) -> {
                sendToGroup(qrCode, groupMessageService, 1);
            });
        } else {
            sendToGroup(qrCode, groupMessageService, -1);
        }
    }

    /**
     * Any running countdown is disposed on every rebuild, but pendingSendCounts is kept. Waiting
     * items keep their sent flag and their counts resume on a new timer started here.
     */
    public void resetTargetData(int tabIndex) {
        // The old timer is disposed first, so rebuilding never leaves two timers ticking the same
        // counts.
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        if (!pendingSendCounts.isEmpty()) {
            // This timer waits one second before its first tick.
            refreshDisposable = Observable.interval(1, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::tickResendCountdown);
            compositeDisposable.add(refreshDisposable);
        }
        // Expects memberAdapter and meetingBean to be set, which requestMeeting does before it
        // calls this.
        List<VideoMeetingBean.InvitedUserBean> invitedUserList = meetingBean.getInvitedUserBeans();
        List<VideoMeetingBean.InvitedChatGroupBean> invitedGroupList = meetingBean.invitedRooms;
        // The adapter list is cleared and refilled for one tab: 1 holds non-temporary users, 2
        // groups, 3 temporary users.
        memberAdapter.getList().clear();
        switch (tabIndex) {
            // Index 0, and any index outside 1 to 3, shows all users followed by all groups.
            default: {
                if (!CommonUtils.isListEmpty(invitedUserList)) {
                    for (VideoMeetingBean.InvitedUserBean invitedUserBean : invitedUserList) {
                        memberAdapter.addMemberBean(invitedUserBean);
                    }
                }
                if (!CommonUtils.isListEmpty(invitedGroupList)) {
                    for (VideoMeetingBean.InvitedChatGroupBean invitedChatGroup : invitedGroupList) {
                        memberAdapter.addMemberBean(invitedChatGroup);
                    }
                }

                break;
            }
            case 1:
                if (!CommonUtils.isListEmpty(invitedUserList)) {
                    for (VideoMeetingBean.InvitedUserBean invitedUserBean : invitedUserList) {
                        if (!invitedUserBean.isTemporary()) {
                            memberAdapter.addMemberBean(invitedUserBean);
                        }
                    }
                }
                break;
            case 2:
                if (!CommonUtils.isListEmpty(invitedGroupList)) {
                    for (VideoMeetingBean.InvitedChatGroupBean invitedChatGroup : invitedGroupList) {
                        memberAdapter.addMemberBean(invitedChatGroup);
                    }
                }
                break;
            case 3:
                //临时账号的需要过滤下
                if (!CommonUtils.isListEmpty(invitedUserList)) {
                    for (VideoMeetingBean.InvitedUserBean invitedUserBean : invitedUserList) {
                        if (invitedUserBean.isTemporary()) {
                            memberAdapter.addMemberBean(invitedUserBean);
                        }
                    }
                }
                break;
        }
        memberAdapter.notifyDataSetChanged();
        // The empty view follows the refilled list, shown only when no item matched the tab.
        if (ListUtils.isEmpty(memberAdapter.getList())) {
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
        }
    }

    private void sendToGroup(String qrCode, GroupMessageService groupMessageService, int noReceive) {
        VideoMeetingDispatcherUtils.sendMeetingMsgToCouple(qrCode, meetingId, meetingSubject, meetingStartAt, meetingEndAt, groupMessageService, noReceive, (code, message) -> {
            if (code > 0) {
                showToast("发送失败！");
            } else {
                showToast("已发送成功！");
            }
        });
    }

    private void initView() {
        tvTitle.setText(Cxt.getStr(R.string.joinmeeting_member));
        ivSubAction.setImageResource(R.drawable.toolbar_add);
        //设置tab样式
        String toolbarBgcolor = SkinService.getSkinEntity().getTitleBarColor();
        // Unselected tab text stays dark grey; the selected text and the indicator take the skin's
        // title bar colour.
        tlTab.setTabTextColors(Cxt.getColor(R.color.color_333333),CommonUtils.parseColor(toolbarBgcolor));
        tlTab.setSelectedTabIndicatorColor(CommonUtils.parseColor(toolbarBgcolor));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvMemberList.addItemDecoration(itemDecoration);
        initListeners();
    }

    private void initListeners() {
        tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected position is stored so later reloads refill the same tab.
                tabIndex = tab.getPosition();
                resetTargetData(tabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        srlRefresh.setEnableLoadMore(false);
        srlRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // The pull indicator is closed at once and the loading dialog from refreshMeeting
                // takes its place.
                refresh.finishRefresh();
               refreshMeeting();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void refreshData(NotifyTemporaryUserSendMessageSuccess messageSuccess) {
        // Only an item present in the current tab's list is redrawn and counted down; otherwise no
        // countdown starts and its send flag stays set.
        int index=memberAdapter.getList().indexOf(messageSuccess.getUserBean());
        if(index!=-1) {
            memberAdapter.notifyItemChanged(index);
            startResendCountdown(messageSuccess);
        }
    }

    /***
     * 记录已发送的邀请，并启动每秒一次的倒计时，30秒后可重新发送
     * @param messageSuccess 已发送的邀请
     */
    private void startResendCountdown(NotifyTemporaryUserSendMessageSuccess messageSuccess) {
        // Putting 0 restarts the count when the same item is sent again while still waiting.
        pendingSendCounts.put(messageSuccess.getUserBean(), 0);
        if (refreshDisposable == null) {
            // With no initial delay the first tick comes at once, so a new entry reaches 30 ticks
            // about 29 seconds later.
            refreshDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::tickResendCountdown);
            compositeDisposable.add(refreshDisposable);
        }
    }

    /**
     * Each tick adds one to every waiting count; at 30 the item is made sendable again, its row
     * redrawn and its entry dropped. Removing through the iterator avoids a
     * ConcurrentModificationException during the loop.
     */
    private void tickResendCountdown(Long tick) throws Exception {
        if (pendingSendCounts.size() > 0) {
            Iterator<Map.Entry<JoinMeetingMemberAdapter.InviterCommon, Integer>> it = pendingSendCounts.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<JoinMeetingMemberAdapter.InviterCommon, Integer> item = it.next();
                item.setValue(item.getValue() + 1);
                if (item.getValue() >= 60 / 2) {
                    item.getKey().setSend(false);
                    memberAdapter.notifyItemChanged(memberAdapter.getList().indexOf(item.getKey()));
                    it.remove();
                }
            }
        } else {
            // The timer stops itself once no items wait, and startResendCountdown creates a new
            // one for the next send.
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }
}
