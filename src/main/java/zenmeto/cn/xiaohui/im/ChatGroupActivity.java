/*
 * Runs the group chat screen on top of AbstractChatActivity. It finds the room in the local store
 * or on the network, and it keeps groupRoom, the title, the input hint and the input lock in step
 * with room state. It adds group-only features: anonymous posting, the @-me and new-essence
 * banners, the unread roll-back notice, essence quoting and speak limits. Room state arrives
 * through the network refetch in onResume, the EventBus message handler, a broadcast receiver and
 * tip messages in receiveMessage, and each path ends in updateInputState, applyRoomInfo,
 * applyChatRoom or enableSpeakLimit. Background reads run on the RxJava io scheduler and return to
 * the main thread, and the inner GroupChatPageRefresh loads older messages in pages of 20 until a
 * target index is held, then scrolls to it.
 */
package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel;
import zenmeto.cn.xiaohui.bean.event.IMMessageEvent;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareSshDesktopService;
import zenmeto.cn.xiaohui.guide.GuideUtils;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityChatkit;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.callback.GroupControlListener;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.customerservice.ConsultantServiceConversationService;
import zenmeto.cn.xiaohui.im.dialog.GroupChatTopPopupWindow;
import zenmeto.cn.xiaohui.im.dialog.OnChatTopClickListener;
import zenmeto.cn.xiaohui.im.emoji.EmojiChildFragment;
import zenmeto.cn.xiaohui.im.emoji.EmojiCollectorFragment;
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.GroupMemberInfo;
import zenmeto.cn.xiaohui.im.groupchat.SelectMembers2NotifyActivity;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitTextChangeListener;
import zenmeto.cn.xiaohui.im.groupchat.discuss.GroupChatInfoActivity;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchAtBottomDialog;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.moretoone.RoomModeEvent;
import zenmeto.cn.xiaohui.im.quote.activity.ReferenceEssenceActivity;
import zenmeto.cn.xiaohui.im.quote.widget.EssenceDetailPopupWindow;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.model.ReferenceAnswerObj;
import zenmeto.cn.xiaohui.repository.api.GroupRickNameSourceImpl;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ErrorCode;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiException;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;
import zenmeto.com.xhbizlib.model.GroupNickNamePojoList;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.MessageType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/im/ChatGroupActivity")
public class ChatGroupActivity extends AbstractChatActivity implements GroupControlListener {
    private String logTag = "ChatGroupActivity";
    /**
     * Read from the companyId extra in initData, with -1 as the default. It is passed to
     * board-answer loads and to the oldest-unread history lookup.
     */
    protected long companyId;
    @BindView(R.id.rl_group_chat_container)
    RelativeLayout rlChatContainer;
    @BindView(R.id.iv_anonymous)
    ImageView ivAnonymous;
    @BindView(R.id.li_anonymity_container)
    RelativeLayout liAnonymityWindow;
    @BindView(R.id.iv_consultant_list)
    ImageView ivConsultantList;
    @BindView(R.id.iv_anonymity_avatar)
    ImageView ivAnonymityAvatar;
    @BindView(R.id.tv_anonymity_nickname)
    TextView tvAnonymityNickName;
    @BindView(R.id.btn_change)
    Button btnChange;
    @BindView(R.id.iv_close_anonywindow)
    ImageView ivCloseAnonyWindow;
    @BindView(R.id.li_anonymity_content)
    LinearLayout liAnonymityContent;
    @BindView(R.id.iv_group_info)
    ImageView ivGroupInfo;
    @BindView(R.id.li_some_one_at_me)
    LinearLayout liSomeOneAtMe;
    @BindView(R.id.tv_some_one_at_me)
    TextView tvSomeOneAtMe;
    @BindView(R.id.li_toGroupInfo)
    LinearLayout liToGroupInfo;
    @BindView(R.id.li_toConsultantsList)
    LinearLayout liToConsultantsList;
    @BindView(R.id.li_custom_msg_view)
    LinearLayout liCustomMsgView;
    @BindView(R.id.li_roll_back_notify)
    LinearLayout liRollBackNotify;
    @BindView(R.id.tv_roll_back_notify)
    TextView tvRollBackNotify;
    @BindView(R.id.li_roll_back_essence)
    LinearLayout liNewEssence;
    /**
     * Taken from getInstance once, when the activity object is constructed, and reused by every
     * method here.
     */
    GroupChatService groupChatService = GroupChatService.getInstance();
    EssenceBoardService essenceBoardService = EssenceBoardService.getInstance();
    /**
     * Source for the per-room nickname request that loadGroupNickNames issues on each resume.
     */
    private GroupRickNameSourceImpl groupNickNameSource = new GroupRickNameSourceImpl();
    /**
     * Null until onCreate builds it from the target room, subjectId and groupName.
     * getMessageService returns this field, so a caller that runs before onCreate reaches that
     * step gets null.
     */
    GroupMessageService messageService;
    /**
     * -1 marks a missing subject: initData uses it as the intent default and loadBoardAnswers
     * returns early on it. applyRoomInfo replaces it with the room's subject id.
     */
    Long subjectId = -1l;
    /**
     * Starts as the conTitle extra. applyRoomInfo replaces it with the subject name, and
     * updateNaturalName with the natural name. The message service, the quoting screens and the
     * screenshot report all use it.
     */
    private String groupName;
    /**
     * loadRoomOwner writes this list on an io thread and openReferenceEssence reads it on the main
     * thread, so both synchronize on the list itself.
     */
    List<String> managerImNames = new ArrayList<>();
    /**
     * Null when the local store has no entry for this room, and many methods check for that.
     * onRoomFetched replaces it from the network callback. The speak-limit handlers change it in
     * place and save it back to the store.
     */
    @Nullable
    public ChatRoomEntity groupRoom;
    /**
     * applyRoomInfo and applyChatRoom build it from the room's natural name. enableSpeakLimit puts
     * it back when a limit is lifted or when the user is an admin.
     */
    private String inputHint;
    /**
     * Starts empty, is filled from the cache in onCreate, and is replaced as a whole when
     * loadBoardAnswers gets a fresh map from the network.
     */
    Map<String, Long> boardAnswers = Collections.emptyMap();
    /**
     * Registered in initMsgView and unregistered in onDestroy.
     */
    private GroupStateChangeReceiver stateChangeReceiver;
    /**
     * Unread count read when the roll-back notice is set up. onMessageHandled raises it while the
     * notice shows, so unreadCount - 1 keeps pointing at the same oldest unread message.
     */
    private int unreadCount = 0;
    /**
     * True while the roll-back notice should show. It is cleared once the target row scrolls fully
     * into view.
     */
    private boolean showRollBackNotify = false;
    /**
     * Created on first use in showEssenceDetail and reused for later detail popups.
     */
    private EssenceDetailPopupWindow essenceDetailPopup;

    /**
     * Both onEvent overrides only forward to the parent handler.
     */
    @Override
    public void onEvent(IMMessageEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onEvent(IMMessageWrapper wrapper) {
        super.onEvent(wrapper);
    }

    /**
     * Chooses the screen from the stored room. Room type 4 or 5 with a non-empty refImUserName
     * opens CoupleChatActivity and passes that name along; every other case, including no stored
     * room, opens this class. The optional extras conTitle, markHistoryId and searchKey are added
     * only when they are non-null.
     */
    public static void goActivity(Context context, @NonNull String conversationId, String conTitle, Long subjectId, long companyId, Long markHistoryId, String searchKey) {
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(conversationId);
        Intent intent = null;
        if (chatRoomEntity != null && !TextUtils.isEmpty(chatRoomEntity.getRefImUserName()) && (chatRoomEntity.getRoomType() == 4 || chatRoomEntity.getRoomType() == 5)) {
            intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("refImUserName", chatRoomEntity.getRefImUserName());
        } else {
            intent = new Intent(context, ChatGroupActivity.class);
        }
        intent.putExtra("username", conversationId);
        if (conTitle != null) {
            intent.putExtra("conTitle", conTitle);
        }
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("companyId", companyId);
        if (markHistoryId != null) {
            intent.putExtra("markHistoryId", markHistoryId);
        }
        if (searchKey != null) {
            intent.putExtra("searchKey", searchKey);
        }
        context.startActivity(intent);
        // When called from an open group chat, the caller finishes after starting the new one, so
        // switching rooms replaces the current screen instead of stacking a second one.
        if (context instanceof ChatGroupActivity) {
            ((ChatGroupActivity) context).finish();
        }
    }

    /**
     * Reads subjectId, companyId, groupName and groupRoom, which initData fills from the intent
     * and the local store, so those must be set by the time super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String targetAtDomain = getChattingTargetAtDomain();
        // The message service is built before the view and data setup below, because the banner
        // loaders and click handlers they start reach it through getMessageService.
        messageService = new GroupMessageService(targetAtDomain, this.subjectId, this.groupName);
        // Cached board answers are loaded at once, so rows can show essence marks before
        // loadBoardAnswers brings the network copy.
        boardAnswers = essenceBoardService.allBoardAnswersMapFromCache(this.companyId, this.subjectId);
        // A null groupRoom is accepted here: applyRoomInfo returns early on it, and
        // refreshAnonymityEntry then hides the anonymity icon.
        applyRoomInfo(this.groupRoom);
        updateInputState(this.groupRoom);
        refreshAnonymityEntry(this.groupRoom);
        initMsgView();
        initMsgData();
        // Rounds the chat container to 12 dp corners.
        ClipViewCornerUtil.clipViewCornerByDp(this.rlChatContainer, DensityUtils.dp2px(12));
        GuideUtils.INSTANCE.checkNeedShowGuide(2);
    }

    @Override
    public void initMsgView() {
        super.initMsgView();
        // Room type 1 shows the consultant-list entry. It also gives the title a 50 dp start
        // margin and no end margin, but only when the title sits in a LinearLayout.
        if (this.groupRoom != null && this.groupRoom.getRoomType() == 1) {
            liToConsultantsList.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = conTitle.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) layoutParams;
                linearParam.setMarginStart((int) ConvertUtils.dp2px(50));
                linearParam.setMarginEnd(0);
            }
        } else {
            liToConsultantsList.setVisibility(View.GONE);
        }
        // Listens for the group state-change broadcast. The receiver reloads the stored room only
        // when the broadcast names this room.
        stateChangeReceiver = new GroupStateChangeReceiver();
        registerReceiver(stateChangeReceiver, new IntentFilter("zenmeto.xiaohui.group.statechange"));
        msgAdapter.setGroupMangerListener(this);
        // A null groupRoom counts as limited here, because isSpeakLimited returns true for null.
        msgAdapter.setLimitSpeak(isSpeakLimited(this.groupRoom));
    }

    /**
     * For room type 1, the consultant unread count is read on an io thread and the consultant icon
     * is swapped on the main thread. Every room then runs the parent's refresh.
     */
    @Override
    protected void refreshConversationUnread() {
        if (this.groupRoom != null && this.groupRoom.getRoomType() == 1) {
            Disposable disposable = Observable.unsafeCreate(observer -> loadConsultantUnreadCount(observer))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unreadCount -> updateConsultantIcon((Long) unreadCount));
            compositeDisposable.add(disposable);
        }
        super.refreshConversationUnread();
    }

    /**
     * Reached only from refreshConversationUnread after its groupRoom check, so groupRoom is
     * non-null when this runs on the io thread.
     */
    private void loadConsultantUnreadCount(Observer observer) {
        observer.onNext(new ConsultantServiceConversationService(this.groupRoom.getImRoomId()).unReadCount());
        observer.onComplete();
    }

    /**
     * A count above zero shows the unread icon; zero or less shows the read icon.
     */
    private void updateConsultantIcon(Long unreadCount) throws Exception {
        if (unreadCount > 0) {
            ivConsultantList.setImageResource(R.drawable.consultant_list_unread);
        } else {
            ivConsultantList.setImageResource(R.drawable.consultant_list_read);
        }
    }

    /**
     * The scroll watcher is attached before the banners load, so a banner made visible later is
     * checked on the next scroll.
     */
    @Override
    public void initMsgData() {
        super.initMsgData();
        watchBannerRowsOnScroll();
        loadAtMeBanner();
        loadNewEssenceBanner();
        showRollBackNotifyIfNeeded();
    }


    /**
     * Needs both the cached group-level anonymity flag and the per-room enabled flag from
     * AnonymityService. A null groupRoom makes the second flag false, so the result is false.
     */
    @Override
    public boolean isAnonymityOpen() {
        boolean anonymityGroup = groupChatService.getAnonymityWithCache(this.groupRoom);
        boolean anonymityEnable = this.groupRoom != null && AnonymityService.getInstance().isAnonymityEnabled(this.groupRoom.getImRoomId());
        return anonymityGroup && anonymityEnable;
    }

    @Override
    protected List<ChatkitViewBean> loadChatkitBeans() {
        if (this.isAnonymityOpen()) {
            return AnonymityChatkit.getAnonymityList();
        } else {
            return ChatletService.getInstance().getAllChatkits(this.getChatType());
        }
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.group;
    }

    /**
     * Reads the @-me conversation on an io thread. Success goes to updateSomeOneAtMeView, and any
     * failure hides the banner.
     */
    private void loadAtMeBanner() {
        String targetAtDomain = this.getChattingTargetAtDomain();
        Disposable disposable = Observable.create(observableEmitter -> fetchAtMeConversation(
                targetAtDomain,
                observableEmitter
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversation -> updateSomeOneAtMeView((ChatConversation) conversation), e -> hideAtMeBanner((Throwable) e));

        compositeDisposable.add(disposable);
    }

    /**
     * Runs on the io scheduler. A null conversation or a null history makes this throw, and
     * Observable.create routes that to hideAtMeBanner, which hides the banner.
     */
    private static void fetchAtMeConversation(String targetAtDomain, ObservableEmitter observableEmitter) throws Exception {
        ChatConversation conversation = IMChatDataDao.getInstance().getAtMeConversation(targetAtDomain);
        conversation.setExtendData(IMChatDataDao.getInstance().getChatHistoryByHistoryId(conversation.getFirstAtMeHistoryId()).getExtendData());
        observableEmitter.onNext(conversation);
        observableEmitter.onComplete();
    }

    /**
     * Decides whether the banner shows from the index of the first @-me message, counted back from
     * the newest. An index of 20 or more shows the banner; a smaller index is compared with the
     * span of fully visible rows. Every branch that hides the banner also clears the @-me mark.
     */
    private void updateSomeOneAtMeView(ChatConversation o) throws Exception {
        boolean someOneAtMe = o.getSomeOneAtMe();
        Long firstAtMeIndex = o.getFirstAtMeIndex();
        if (!someOneAtMe && firstAtMeIndex == null) {
            liSomeOneAtMe.setVisibility(View.GONE);
            getMessageService().markReadSomeOneAtMe();
        } else if (firstAtMeIndex == null || firstAtMeIndex == -1) {
            liSomeOneAtMe.setVisibility(View.GONE);
            getMessageService().markReadSomeOneAtMe();
        } else {
            tvSomeOneAtMe.setText(Cxt.getStr(R.string.user_im_sone_one_at_me_scroll_to_at, getAtMeDisplayName(o)));
            if (firstAtMeIndex >= 20L) {
                liSomeOneAtMe.setVisibility(View.VISIBLE);
            } else {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int childCount = last - first;
                    // Example: fully visible rows 10 to 17 give childCount 7. An index of 5 fails
                    // 7 < 6, so the banner hides and is marked read; an index of 7 passes 7 < 8,
                    // so the banner shows.
                    if (childCount < (firstAtMeIndex + 1)) {
                        liSomeOneAtMe.setVisibility(View.VISIBLE);
                    } else {
                        liSomeOneAtMe.setVisibility(View.GONE);
                        getMessageService().markReadSomeOneAtMe();
                    }
                } else {
                    liSomeOneAtMe.setVisibility(View.GONE);
                    getMessageService().markReadSomeOneAtMe();
                }
            }
        }
    }

    /**
     * Error path of loadAtMeBanner. Any failure, including a missing conversation, hides the
     * banner without clearing the mark.
     */
    private void hideAtMeBanner(Throwable e) throws Exception {
        liSomeOneAtMe.setVisibility(View.GONE);
    }


    /**
     * Same pipeline as loadAtMeBanner, for the new-essence banner: read on io, update on the main
     * thread, hide the banner on failure.
     */
    private void loadNewEssenceBanner() {
        String targetAtDomain = this.getChattingTargetAtDomain();
        Disposable draftDisposable = Observable.create(observableEmitter -> fetchNewEssenceConversation(
                targetAtDomain,
                observableEmitter
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(conversation -> updateNewEssenceView((ChatConversation) conversation), e -> hideNewEssenceBanner((Throwable) e));

        compositeDisposable.add(draftDisposable);
    }

    /**
     * A null conversation passed to onNext becomes a NullPointerException error in RxJava 2. The
     * banner is then hidden by hideNewEssenceBanner.
     */
    private static void fetchNewEssenceConversation(String targetAtDomain, ObservableEmitter observableEmitter) throws Exception {
        ChatConversation conversation = IMChatDataDao.getInstance().getNewEssenceConversation(targetAtDomain);
        observableEmitter.onNext(conversation);
        observableEmitter.onComplete();
    }

    /**
     * Applies the rules of updateSomeOneAtMeView to the first new-essence index. Null or -1 hides
     * the banner and clears the mark, and 20 or more shows it. A smaller index shows it only when
     * the index is at least the visible span last - first.
     */
    private void updateNewEssenceView(ChatConversation o) throws Exception {
        boolean hasNewEssence = o.getNewEssenceKanban();
        Long firstNewEssenceIndex = o.getFirstNewEssenceIndex();
        if (!hasNewEssence && firstNewEssenceIndex == null) {
            liNewEssence.setVisibility(View.GONE);
            getMessageService().markReadNewEssenceKanban();
        } else if (firstNewEssenceIndex == null || firstNewEssenceIndex == -1) {
            liNewEssence.setVisibility(View.GONE);
            getMessageService().markReadNewEssenceKanban();
        } else {
            if (firstNewEssenceIndex >= 20L) {
                liNewEssence.setVisibility(View.VISIBLE);
            } else {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int childCount = last - first;
                    if (childCount < (firstNewEssenceIndex + 1)) {
                        liNewEssence.setVisibility(View.VISIBLE);
                    } else {
                        liNewEssence.setVisibility(View.GONE);
                        getMessageService().markReadNewEssenceKanban();
                    }
                } else {
                    liNewEssence.setVisibility(View.GONE);
                    getMessageService().markReadNewEssenceKanban();
                }
            }
        }
    }

    /**
     * Hides the essence banner on any load failure and leaves the mark set.
     */
    private void hideNewEssenceBanner(Throwable e) throws Exception {
        liNewEssence.setVisibility(View.GONE);
    }


    /**
     * On each scroll event, for each banner still visible, the first index is read again from the
     * local store on the main thread. The banner is dropped and marked read once that row is fully
     * on screen.
     */
    private void watchBannerRowsOnScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (liSomeOneAtMe.getVisibility() == View.VISIBLE) {
                    String targetAtDomain = getChattingTargetAtDomain();
                    Long firstAtIndex = IMChatDataDao.getInstance().getFirstAtMeIndex(targetAtDomain);
                    checkScrollIndexVisible(liSomeOneAtMe, firstAtIndex, () -> {
                        markSomeOneAtMeRead();
                    });
                }
                if (liNewEssence.getVisibility() == View.VISIBLE) {
                    String targetAtDomain = getChattingTargetAtDomain();
                    Long firstEssenceIndex = IMChatDataDao.getInstance().getFirstEssenceIndex(targetAtDomain);
                    checkScrollIndexVisible(liNewEssence, firstEssenceIndex, () -> {
                        markNewEssenceRead();
                    });
                }
            }

            private void markSomeOneAtMeRead() {
                getMessageService().markReadSomeOneAtMe();
            }

            private void markNewEssenceRead() {
                getMessageService().markReadNewEssenceKanban();
            }
        });
    }

    /**
     * Converts an index counted back from the newest message into an adapter position with size -
     * index - 1, and hides the view when that position lies in the fully visible range. Example:
     * 50 loaded messages and index 3 give position 46; with rows 40 to 48 fully visible, the view
     * hides and markRead runs. An index not yet loaded (index at or above size) leaves everything
     * as it is.
     */
    private void checkScrollIndexVisible(View view, @Nullable Long firstIndex, BizIgnoreResultListener markRead) {
        if (view == null || firstIndex == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            if (firstIndex != null) {
                long size = messages.size();
                if (firstIndex < size) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int parentFirst = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int parentLast = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        long mirrorIndex = size - firstIndex - 1;
                        if (mirrorIndex >= parentFirst && mirrorIndex <= parentLast) {
                            view.setVisibility(View.GONE);
                            if (markRead != null) {
                                markRead.callback();
                            }
                        }
                    }
                }
            } else {
                Log.e(logTag, "firstIndex not found.");
            }
        }
    }

    /**
     * Picks the name shown in the @-me banner. An anonymity_name in the conversation's extendData
     * wins, then the remark name for the target, then groupNickName, then the conversation's
     * target nickname. Malformed extendData is logged and the non-anonymous choice is returned.
     */
    private String getAtMeDisplayName(ChatConversation conversation) {
        String targetUserName = conversation.getTargetNickName();
        String targetAtDomain = conversation.getTarget();
        String remarkName = "";
        if (!TextUtils.isEmpty(targetAtDomain)) {
            remarkName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(targetAtDomain);
        }
        if (!TextUtils.isEmpty(remarkName)) {
            targetUserName = remarkName;
        } else if (!TextUtils.isEmpty(groupNickName)) {
            targetUserName = groupNickName;
        }
        String extendData = conversation.getExtendData();
        if (!TextUtils.isEmpty(extendData)) {
            try {
                JSONObject json = new JSONObject(extendData);
                String anonymityName = (String) AnonymityInfo.getAnonymityMap(json).get("anonymity_name");
                if (!TextUtils.isEmpty(anonymityName)) {
                    return anonymityName;
                }
            } catch (JSONException e) {
                LogUtils.e("TAG", "getAnonymityName: " + e.getMessage());
            }
        }
        return targetUserName;
    }

    /**
     * The current group nickname, when set, is stamped on the message before it is withdrawn.
     */
    @Override
    public void withdrawMessage(AbstractIMMessage pendingWithdrawMessage) {
        if (!TextUtils.isEmpty(groupNickName)) {
            pendingWithdrawMessage.setTargetUserNickName(groupNickName);
        }
        messageService.withdrawMessage(pendingWithdrawMessage, getGroupName(), getSubjectId(), getChattingTargetAtDomain(),
                (code, message) -> onCompressedImageResult(code, (AbstractIMMessage) message)
        );
    }


    /**
     * Withdraw callback. Code 0 redraws the row as withdrawn; any other code is shown as a toast.
     */
    private void onCompressedImageResult(int code, AbstractIMMessage message) {
        if (code == 0) {
            updateWithdrawedMessage(message);
        } else {
            displayToast(code);
        }
    }

    /**
     * The input box passes each text change to aitManager. aitManager reports back through the
     * listener below, which edits the text, opens the member picker or opens the essence quote
     * picker.
     */
    @Override
    protected void initAitInputListener() {
        super.initAitInputListener();
        msgInput.addTextChangedListener(aitManager);
        aitManager.setTextChangeListener(new AitTextChangeListener() {
            @Override
            public void onTextAdd(String sc, int start, int length) {
                msgInput.getEditableText().insert(start, sc);
                msgInput.postDelayed(() -> {
                    requestInputFocus();
                }, 500);

            }

            private void requestInputFocus() {
                msgInput.requestFocus();
            }

            @Override
            public void onTextDelete(int start, int length) {
                msgInput.getEditableText().replace(start, length + start - 1, "");
            }

            @Override
            public void onReference() {
                if (CommonUtils.isListNotEmpty(quoteMessages)) {
                    ChatGroupActivity.this.showToast(Cxt.getStr(R.string.user_im_quote_msg_multi));
                    return;
                }
                openReferenceEssence();
            }

            @Override
            public void onAit() {
                if (draftLoaded) {
                    draftLoaded = false;
                    return;
                }
                ChatGroupActivity.this.onPostInit();
            }
        });
    }

    @Override
    protected void onPostInit() {
        if (groupRoom != null) {
            Intent selectIntent = new Intent(ChatGroupActivity.this, SelectMembers2NotifyActivity.class);
            selectIntent.putExtra("chatRoom", groupRoom);
            startActivityForResult(selectIntent, 115);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            Log.e(logTag, "chatRoom not inited");
        }
    }


    /**
     * Opens the essence quote picker under request 17. The manager name is the first entry of
     * managerImNames, read under the lock loadRoomOwner writes under, or "" when the owner has not
     * loaded yet.
     */
    private void openReferenceEssence() {
        Intent intent = new Intent(this, ReferenceEssenceActivity.class);
        intent.putExtra("subjectId", this.subjectId);
        intent.putExtra("roomAtDomain", this.getChattingTargetAtDomain());
        intent.putExtra("subjectName", StringUtils.replaceAllNewLine(this.groupName));
        String managerImName;
        synchronized (managerImNames) {
            managerImName = managerImNames.size() > 0 ? managerImNames.get(0) : "";
        }
        intent.putExtra("managerImName", managerImName);
        this.startActivityForResult(intent, 17);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public boolean isNormal() {
        return groupChatService.isNormal(getChattingTargetAtDomain());
    }

    /**
     * Reads this room again from the local store on an io thread and reapplies the input lock. A
     * missing room reaches the error consumer and is only logged. Kick, dismiss and invite
     * messages use this, and so does the state-change broadcast.
     */
    private void reloadStoredRoomState() {
        Disposable disposable = Observable.unsafeCreate(observer -> queryStoredRoom(observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ob -> updateInputState((ChatRoomEntity) ob), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        Log.e(logTag, e.getMessage(), e);
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void queryStoredRoom(Observer observer) {
        ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());
        if (roomEntity != null) {
            observer.onNext(roomEntity);
            observer.onComplete();
        } else {
            XiaohuiException exception = new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND);
            observer.onError(exception);
        }
    }


    /**
     * A non-zero string id from getStateStrId means the room state blocks input. The group-info
     * entry is then hidden, the string becomes the hint, the custom-message toggle and the input
     * are disabled, and the list clips to its padding. Zero undoes each of these except the hint.
     */
    private void updateInputState(ChatRoomEntity roomEntity) {
        int stringId = groupChatService.getStateStrId(roomEntity);
        if (stringId != 0) {
            liToGroupInfo.setVisibility(View.INVISIBLE);
            msgInput.setHint(stringId);
            showCustomMsgView.setEnabled(false);
            setInputEnabled(false);
            recyclerView.setClipToPadding(true);

        } else {
            liToGroupInfo.setVisibility(View.VISIBLE);
            showCustomMsgView.setEnabled(true);
            setInputEnabled(true);
            recyclerView.setClipToPadding(false);
        }
    }


    /**
     * Hides the anonymity icon and window, shows the small-video icon again, and disables
     * anonymity for the room when the room is known. The three anonymity keys leave extraParams
     * only when getExtraParams returns null, that is, when groupRoom is null or the service
     * reports no current anonymity info.
     */
    private void turnOffAnonymity() {
        ivAnonymous.setVisibility(View.GONE);
        liAnonymityWindow.setVisibility(View.GONE);
        ivSmallVideo.setVisibility(View.VISIBLE);
        if (groupRoom != null) {
            AnonymityService.getInstance().disableAnonymity(this.groupRoom.getImRoomId());
        }
        if (this.getExtraParams() == null) {
            extraParams.remove("anonymity");
            extraParams.remove("anonymity_name");
            extraParams.remove("anonymity_avatar");
        }
        refreshChatkitPanel();
    }

    /**
     * The icon shows only when the group allows anonymity and the service already holds an
     * identity for this room. Otherwise it is hidden.
     */
    private void refreshAnonymityEntry(ChatRoomEntity roomEntity) {
        boolean enabled = isAnonymityActive(roomEntity);
        if (!enabled) {
            ivAnonymous.setVisibility(View.GONE);
        } else {
            showAnonymousEntry();
        }
    }

    /**
     * Differs from isAnonymityOpen: it needs a current AnonymityInfo rather than the service's
     * enabled flag. A null room gives false before any lookup.
     */
    private boolean isAnonymityActive(ChatRoomEntity roomEntity) {
        if (roomEntity == null) {
            return false;
        }
        boolean enableGroupAnonymity = GroupChatService.getInstance().getAnonymityWithCache(roomEntity);
        AnonymityInfo anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(roomEntity.getImRoomId());
        return enableGroupAnonymity && anonymityInfo != null;
    }

    /**
     * The anonymity icon takes the small-video icon's place, and the chatkit panel is refreshed.
     */
    private void showAnonymousEntry() {
        ivAnonymous.setVisibility(View.VISIBLE);
        ivSmallVideo.setVisibility(View.GONE);
        refreshChatkitPanel();
    }

    /**
     * A touch on the message list closes the anonymity window.
     */
    @Override
    public void onRecyclerTouch() {
        hideAnonymityWindow();
    }

    /**
     * Colours the change button with the skin's title-bar colour on 8 dp corners. If the function
     * panel is closed, the list jumps to the newest message and the content shrinks; an open
     * keyboard is hidden. The window then shows at the input's position with the identity's name
     * and avatar, falling back to the default anonymity avatar.
     */
    private void showAnonymityWindow(AnonymityInfo entity) {
        int color = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ConvertUtils.dp2px(8));
        drawable.setColor(color);
        btnChange.setBackground(drawable);
        if (!isFuncPanelShown) {
            recyclerView.scrollToPosition(messages.size() - 1);
            expandChatContent(false);
        }
        if (isKeyboardVisible) {
            hideKeyboard();
        }

        liAnonymityWindow.setVisibility(View.VISIBLE);
        // onChatTouch returns true, so the window consumes every touch and none reaches the views
        // beneath it.
        liAnonymityWindow.setOnTouchListener((v, event) -> onChatTouch(v, event));
        // Positioning is posted to the view's queue rather than done at once, so it reads
        // editView's coordinates after the visibility change.
        chatContentView.post(() -> positionAnonymityWindow());

        ivCloseAnonyWindow.setOnClickListener(v -> onCloseAnonymityWindowClick((View) v));
        Glide.with(this).load(entity.getAnonymityAvatar()).error(
                Glide.with(this).load(R.drawable.anonymity_avatar)
        ).into(ivAnonymityAvatar);
        tvAnonymityNickName.setText(entity.getAnonymityName());
    }

    /**
     * Places the window at editView's top-left corner, in the parent's coordinates.
     */
    private void positionAnonymityWindow() {
        int left = editView.getLeft();
        int top = editView.getTop();
        liAnonymityWindow.setX(left);
        liAnonymityWindow.setY(top);
    }

    private void onCloseAnonymityWindowClick(View view) {
        hideAnonymityWindow();
    }

    private void hideAnonymityWindow() {
        liAnonymityWindow.setVisibility(View.GONE);
    }


    /**
     * groupRoom may still be null here. The adapter gets whatever value the field holds when the
     * adapter is created.
     */
    @Override
    AbstractChatMsgAdapter createMsgAdapter() {
        return new GroupMsgAdapter(this, compositeDisposable).setChatRoom(groupRoom);
    }


    /**
     * Reads subjectId and companyId with -1 defaults, and the title, from the intent, then looks
     * up the room locally. With no local entry, the room name is the part of the target before its
     * last "@" ("abc@conf" gives "abc") and is fetched from the network. Only the title is updated
     * from that result, and errors are ignored.
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        this.subjectId = intent.getLongExtra("subjectId", -1);
        this.companyId = intent.getLongExtra("companyId", -1);
        this.groupName = intent.getStringExtra("conTitle");
        conTitle.setText(this.groupName);
        groupRoom = IMChatDataDao.getInstance().getChatRoomEntity(getChattingTargetAtDomain());

        if (groupRoom == null && !TextUtils.isEmpty(getChattingTargetAtDomain())) {
            String roomName = getChattingTargetAtDomain().substring(0, getChattingTargetAtDomain().lastIndexOf("@"));
            groupChatService.getChatRoomFromNet(roomName, (rooms -> updateNaturalName(rooms)), false,
                    (code, msg) -> ignoreRoomError(code, msg));
        }
    }

    /**
     * Updates the title only when the result map holds this room; groupRoom is not set from it.
     */
    private void updateNaturalName(HashMap rooms) {
        if (rooms != null && rooms.get(getChattingTargetAtDomain()) != null) {
            ChatRoom room = (ChatRoom) rooms.get(getChattingTargetAtDomain());
            groupName = room.getNatural_name();
            conTitle.setText(this.groupName);
        }
    }

    @Override
    public AbstractIMMessageService getMessageService() {
        return this.messageService;
    }


    /**
     * Each resume refetches the room when online and refreshes unread counts. With a known room it
     * also reloads the group nickname and locks input if the user is limited. This path only
     * applies a limit; in this class, groupControlTip and updateAdminStatus lift one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.refetchRoomIfConnected();
        refreshConversationUnread();
        if (this.groupRoom != null) {
            loadGroupNickNames(this.groupRoom.getImRoomId());
            if (isSpeakLimited(this.groupRoom)) {
                enableSpeakLimit(true);
            }
        }
    }

    /**
     * 检查当前用户在这个群是否有禁言
     *
     * @param roomStruct 群对象
     */
    private boolean isSpeakLimited(ChatRoomEntity roomStruct) {
        // A null room counts as limited.
        if (roomStruct == null) {
            return true;
        }
        boolean speakerLimited = false;
        RoomMember entity = IMChatDataDao.getInstance().getRoomMember(this.getChattingTargetAtDomain(), UserService.getInstance().getCurrentImUserName());
        boolean mOnwer = false;
        // The owner check needs both the admin flag and member type OWNERS. A missing local member
        // record skips the room-wide check below.
        if (entity != null && (entity.getIsAdmin() && entity.getMemberType() == MemberType.OWNERS)) {
            mOnwer = true;
        }
        // 如果当前用户是群主，就不拦截
        if (entity != null && !mOnwer && roomStruct.getEnableAllSpeakLimit()) {
            return true;
        }
        // Reached when the member record is missing, the user is the owner, or the room-wide limit
        // is off. The user is limited when their own row has a personal or room-wide limit and is
        // not an admin. An owner is an admin, so an owner stays unlimited.
        List<RoomMember> members = roomStruct.getMembers();
        for (RoomMember member : members) {
            if (member.getImUserName().equals(UserService.getInstance().getCurrentImUserName()) && (member.getEnableSpeakLimit() || roomStruct.getEnableAllSpeakLimit()) && !member.getIsAdmin()) {
                speakerLimited = true;
            }
        }
        return speakerLimited;
    }

    /**
     * Like isSpeakLimited, but looks only at the personal flag and ignores the room-wide limit.
     * groupControlTip uses it after a room-wide limit is cancelled. A null room counts as limited.
     */
    private boolean isCurrentUserSpeakLimited(ChatRoomEntity roomStruct) {
        if (roomStruct == null) {
            return true;
        }
        boolean speakerLimited = false;
        String currentImName = UserService.getInstance().getCurrentImUserName();
        List<RoomMember> members = roomStruct.getMembers();
        for (RoomMember member : members) {
            if (member.getImUserName().equals(currentImName) && member.getEnableSpeakLimit() && !member.getIsAdmin()) {
                speakerLimited = true;
            }
        }
        return speakerLimited;
    }

    /**
     * 检查当前用户在这个群是否有禁言
     *
     * @param roomStruct 群对象
     */
    private boolean isRoomSilenced(ChatRoom roomStruct) {
        // Works on the network ChatRoom, not the stored entity. A null room counts as limited.
        if (roomStruct == null) {
            return true;
        }

        boolean speakerLimited = false;
        // With the room-wide limit on, the result is true whatever the user's role. Otherwise only
        // the user's own silenced, non-admin entry makes it true.
        if (!roomStruct.isEnableAllSpeakLimit()
        ) {

            List<ChatRoom.MembersBean> members = roomStruct.getMembers();

            for (ChatRoom.MembersBean member : members) {
                if (member.getIm_user_name().equals(UserService.getInstance().getCurrentImUserName()) && member.isSilence() && !member.isAdmin()) {
                    speakerLimited = true;
                }
            }
            return speakerLimited;
        }
        return true;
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
        // Pairs with the registration in initMsgView.
        unregisterReceiver(stateChangeReceiver);
    }

    /**
     * Skipped while offline. The callback-based room fetch is wrapped in an Observable, and the
     * result is handled on the main thread.
     */
    private void refetchRoomIfConnected() {
        if (XiaohuiApp.getApp().isConnected()) {
            String targetAtDomain = this.getChattingTargetAtDomain();
            Disposable disposable = Observable.unsafeCreate(observer -> requestRoomFromServer(targetAtDomain, observer))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(roomEntity -> onRoomLoaded((ChatRoomEntity) roomEntity), e -> onRoomLoadFailed((Throwable) e));
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Bridges the callback API into the observer: a room goes to onRoomFetched and an API error
     * goes to onRoomLoadError.
     */
    private void requestRoomFromServer(String targetAtDomain, Observer observer) {
        groupChatService.getSingleChatRoomFromNet(targetAtDomain, null, roomEntity -> onRoomFetched(targetAtDomain, observer, (ChatRoomEntity) roomEntity)
                , (code, msg) -> onRoomLoadError(observer, code, (String) msg));
    }

    /**
     * Runs inside the network callback. It updates the user cache, tries to join the room,
     * replaces groupRoom, and sends the group query 1000 ms later on the io pool.
     */
    private void onRoomFetched(String targetAtDomain, Observer observer, ChatRoomEntity roomEntity) {
        if (roomEntity != null) {
            ChatUserService.getInstance().updateChatUserCache(roomEntity);
            getMessageService().tryJoin(targetAtDomain);
            this.groupRoom = roomEntity;
            ThreadPoolUtils.executeOnIo(() -> sendGroupQueryIq(), 1000L);
            observer.onNext(roomEntity);
            observer.onComplete();
        } else {
            XiaohuiException exception = new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND);
            observer.onError(exception);
        }
    }

    /**
     * Sends the group query only when there is a target and a smack client is available; otherwise
     * nothing is sent.
     */
    private void sendGroupQueryIq() {
        if (getChattingTargetAtDomain() != null && CommonMessageService.getInstance().getSmackClientOrNull() != null) {
            CommonMessageService.getInstance().getSmackClientOrNull().sendQueryGroupIq(getChattingTargetAtDomain());
        }
    }

    /**
     * Turns an API error into a XiaohuiException built from a message rather than from
     * ERROR_NO_CHATROOM_FOUND, and logs the code and message.
     */
    private void onRoomLoadError(Observer observer, int code, String msg) {
        observer.onError(new XiaohuiException("load room failed"));
        Log.e(logTag, "getChatRoomByRoomAtDomain failed,CODE:" + code + " MSG:" + msg);
    }

    /**
     * For a room the user has not quit, the conversation history is updated from the newest loaded
     * message on an io thread, room info and board answers reload, and the anonymity icon is
     * refreshed. For a quit room, anonymity is turned off. Both cases reapply the input lock, and
     * runs of 5 ms or more are logged along with whether they ran on the main thread.
     */
    private void onRoomLoaded(ChatRoomEntity roomEntity) throws Exception {
        long time = System.currentTimeMillis();
        if (!roomEntity.getIsQuit()) {
            if (messages != null && messages.size() > 0) {
                ThreadPoolUtils.executeOnIo(()->updateConversationHistoryFromNewestMessage(roomEntity));
            }
            this.applyRoomInfo(roomEntity);
            loadBoardAnswers();
            refreshAnonymityEntry(roomEntity);
        } else {
            turnOffAnonymity();
        }
        updateInputState(roomEntity);
        long gap = System.currentTimeMillis() - time;
        if (gap >= 5) {
            LogUtils.w("ThreadTimeOut", "ChatGroupActivity-loadGroupChatData..." + "timeLen=" + gap + ", mainThread=" + (Looper.getMainLooper() == Looper.myLooper()));
        }
    }

    /**
     * Reads the last element of messages from the io thread. The caller schedules this only when
     * the list was non-empty.
     */
    private void updateConversationHistoryFromNewestMessage(ChatRoomEntity roomEntity) {
        ChatUserService.getInstance().updateConversationHistory(roomEntity, messages.get(messages.size() - 1));
    }

    /**
     * Every error is logged, and only the not-found error turns anonymity off.
     */
    private void onRoomLoadFailed(Throwable e) throws Exception {
        Log.e(logTag, e.getMessage(), e);
        if (e instanceof XiaohuiException) {
            if (((XiaohuiException) e).getErrorCode() == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                turnOffAnonymity();
            }
        }
    }

    /**
     * Copies the subject id and subject name from the room, shows the natural name as the title
     * and builds the input hint from it. The hint is applied only when the user is not
     * speak-limited, so a limit hint stays in place. The owner lookup runs on an io thread, and a
     * null room changes nothing.
     */
    private void applyRoomInfo(ChatRoomEntity roomEntity) {
        if (roomEntity == null) {
            return;
        }
        this.subjectId = roomEntity.getSubjectId();
        this.groupName = roomEntity.getSubjectName();
        conTitle.setText(roomEntity.getNaturalName());
        this.inputHint = getResources().getString(R.string.msg_input_hint, roomEntity.getNaturalName());
        //设置输入框初始化显示文字
        if (!isSpeakLimited(roomEntity)) {
            msgInput.setHint(this.inputHint);
        }

        ThreadPoolUtils.executeOnIo(() ->loadRoomOwner(roomEntity));
    }

    /**
     * Leaves exactly one entry, the owner's IM name. openReferenceEssence reads the first
     * entry or falls back to "".
     */
    private void loadRoomOwner(ChatRoomEntity roomEntity) {
        String ownerImName = IMChatDataDao.getInstance().getRoomOwnerIMName(roomEntity);
        synchronized (managerImNames) {
            this.managerImNames.clear();
            this.managerImNames.add(ownerImName);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 17 comes from openReferenceEssence. Only RESULT_OK with data replaces
            // the quotes.
            case 17: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        handleQuoteResult(data);
                    } else {
                        Log.e(logTag, "精华引用列表选中数据异常");
                    }
                }
                break;
            }
            // Request 111 comes from openGroupChatInfo. Result codes 112 and 113 also close
            // this chat.
            case 111: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        handleQuoteResult(data);
                    } else {
                        Log.e(logTag, "no share desktop live selected");
                    }
                }
                if (resultCode == 113 || resultCode == 112) {
                    finish();
                }
                break;
            }
            // Request 21 returns a share choice, and its data is read whatever the result code.
            // The desktopType extra selects one of seven share paths, and an unknown type does
            // nothing. The SSH and VNC branches refresh the QR code with Integer.MAX_VALUE as the
            // third argument and send the message from the returned URL and password; without
            // data, only a log line is written.
            case 21: {
                if (data != null) {
                    String txt = data.getStringExtra("desktopName");
                    long shareExpiredAt = data.getLongExtra("desktopShareSeconds", 0);
                    String desktopId = data.getStringExtra("businessId");
                    String remark = data.getStringExtra("remark");
                    int desktopType = data.getIntExtra("desktopType", -1);
                    boolean composeBundle = data.getBooleanExtra("allowShare", false);
                    String permissonStr = data.getStringExtra("permissonStr");
                    String headline = data.getStringExtra("topic");
                    String topic = data.getStringExtra(ShareCloudAccountActivity.EXTRA_SHARE_TOPIC);
                    String topicMessage = data.getStringExtra(ShareCloudAccountActivity.EXTRA_SHARE_TOPIC_MESSAGE);
                    if (desktopType == CloudAccountType.DESKTOP.value()) {
                        refreshShareDesktopQRWithSub(desktopId, txt, shareExpiredAt, composeBundle, topic, topicMessage, permissonStr, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_GROUP.value()) {
                        refreshShareDesktopGroupQR(desktopId, txt, shareExpiredAt, remark);
                    } else if (desktopType == CloudAccountType.SITE_ACCOUNT.value()) {
                        refreshSiteAccountQR(desktopId, txt, shareExpiredAt, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_FILE.value()) {
                        refreshDesktopFileQR(desktopId, txt, shareExpiredAt, composeBundle, remark);
                    } else if (desktopType == CloudAccountType.DESKTOP_LIVE.value()) {
                        sendShareDesktopLive(desktopId, txt, remark, headline);
                    } else if (desktopType == CloudAccountType.SSH_DESKTOP.value()) {
                        ShareSshDesktopService.getInstance().refreshQRCode(desktopId, shareExpiredAt, Integer.MAX_VALUE,
                                remark, composeBundle, null, (url, password) -> onSiteAccountQR(
                                        desktopId, txt, remark, url, password
                        ), this::handleBizError);
                    } else if (desktopType == CloudAccountType.VNC_DESKTOP.value()) {
                        VncDesktopService.getInstance().refreshQRCode(desktopId, shareExpiredAt, Integer.MAX_VALUE,
                                remark, composeBundle, null, (url, password) -> onDesktopFileQR(
                                        desktopId, txt, remark, url, password
                        ), this::handleBizError);
                    }
                } else {
                    Log.e(logTag, "no share cloudaccount selected");
                }
                break;
            }
            // Request 115 returns the picked members. The first member's nickname goes in as
            // returned, and later ones as "@" plus the trimmed name plus a space: members A and B
            // give "A", then "@B ". The caret moves to the end whatever the result.
            case 115: {
                if (resultCode == RESULT_OK && data != null) {
                    LogUtils.v(logTag, "member to at:" + data);
                    List<GroupMemberInfo> members = (List<GroupMemberInfo>) data.getSerializableExtra("member_selected");
                    if (members != null) {
                        for (int i = 0; i < members.size(); i++) {
                            String nickName = members.get(i).getNickName();
                            if (i != 0 && nickName != null) {
                                nickName = "@" + nickName.trim() + " ";
                            }
                            setInsertAitMember(members.get(i).getImName(), nickName, false);
                        }
                    }
                }
                Editable editable = msgInput.getText();
                Selection.setSelection(editable, editable.length(), editable.length());
                break;
            }
            // Request 2184 comes from openGroupEssence.
            case 2184: {
                if (resultCode == RESULT_OK) {
                    handleQuoteResult(data);
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Sends the share message for the SSH desktop QR code, with the SSH_DESKTOP type value.
     */
    private void onSiteAccountQR(String desktopId, String txt, String remark, String url, Long password) {
        sendShareQRCodeMessage(url, desktopId, txt, CloudAccountType.SSH_DESKTOP.value(), password, remark);
    }


    /**
     * Sends the share message for the VNC desktop QR code, with the VNC_DESKTOP type value.
     */
    private void onDesktopFileQR(String desktopId, String txt, String remark, String url, Long password) {
        sendShareQRCodeMessage(url, desktopId, txt, CloudAccountType.VNC_DESKTOP.value(), password, remark);
    }

    /**
     * Thin wrapper that hands the member id, display text and isAll flag to aitManager.
     */
    public void setInsertAitMember(String uid, String aitName, boolean isAll) {
        this.aitManager.insertAitMember(uid, aitName, isAll);
    }


    /**
     * Skipped while subjectId is -1. A successful load replaces boardAnswers and redraws every
     * row. latestAnswerCallback is ignored, and ignoreAnswerBoardError takes the errors without
     * acting on them.
     */
    protected void loadBoardAnswers() {
        if (subjectId.equals(-1l)) {
            return;
        }
        essenceBoardService.listAllBoardAnswers(companyId, subjectId,
                new EssenceBoardService.GetEssenceMapSuccessListener() {
                    @Override
                    public void allAnswersCallback(Map<String, Long> answersMap) {
                        ChatGroupActivity.this.boardAnswers = answersMap;
                        msgAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void latestAnswerCallback(String r) {

                    }
                },(code, msg) -> ignoreAnswerBoardError(code, msg)
        );
    }
    @Override
    protected void onFixedChatkitHandled(FixedChatkitViewBean bean) {
        ChatkitType chatkitType = bean.getChatkitType();
        switch (chatkitType) {
            case OPEN_ANONYMITY: {
                groupChatService.getChatRoomSetting(this.groupRoom == null ? null : this.groupRoom.getImRoomId(), this.getChattingTargetAtDomain(), 3,
                        enable -> onAnonymityToggled(enable), (code, msg) -> logAnonymityCode(code, msg));
                break;
            }
            case CANCEL_ANONYMITY: {
                this.turnOffAnonymity();
                break;
            }
            case ANONYMITY_SETTING: {
                if(this.groupRoom != null){
                    AnonymityInfo anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(this.groupRoom.getImRoomId());
                    if(anonymityInfo != null){
                        this.showAnonymityWindow(anonymityInfo);
                    }
                }
                break;
            }
            default: {
                super.onFixedChatkitHandled(bean);
                break;
            }
        }
    }

    /**
     * A room without anonymity only gets a toast. Otherwise an identity is requested: success puts
     * the anonymity icon in place of the small-video icon, and failure shows a toast.
     */
    private void onAnonymityToggled(boolean enable) {
        if (!enable) {
            this.displayToast(R.string.user_im_anonymity_room_not_enabled);
            return;
        }
        if (this.groupRoom != null) {
            AnonymityService.getInstance().getAnonymity(this.groupRoom.getImRoomId(), anonymityInfo -> onAnonymityFetched(anonymityInfo),
                    (code, msg) -> onAnonymityEnableError(code, msg)
            );
        }
    }

    private void onAnonymityFetched(AnonymityInfo anonymityInfo) {
        showAnonymousEntry();
    }

    private void onAnonymityEnableError(int code, String msg) {
        this.displayToast(R.string.user_im_anonymity_open_failed);
    }

    private void logAnonymityCode(int code, String msg) {
        LogUtils.v(logTag, "code:" + code + " msg:" + msg);
    }

    /**
     * Query fragment naming this room: "target_im_room=" followed by the target name taken from
     * the domain.
     */
    @Override
    public String getTargetNameParam() {
        return "target_im_room=" + StringUtils.getTargetName(this.getChattingTargetAtDomain());
    }

    @Override
    @OnClick({R.id.btn_cancel, R.id.btn_change, R.id.iv_anonymous, R.id.send_btn, R.id.li_some_one_at_me,
            R.id.li_roll_back_essence, R.id.li_toGroupInfo, R.id.li_toConsultantsList, R.id.conTitle})
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.iv_anonymous: {
                LogUtils.v(logTag, "ivAnonymous clicked");
                ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(this.getChattingTargetAtDomain());
                if (roomEntity != null) {
                    AnonymityInfo anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(roomEntity.getImRoomId());
                    if (anonymityInfo != null) {
                        showAnonymityWindow(anonymityInfo);
                        break;
                    }
                }
                if (roomEntity != null) {
                    AnonymityService.getInstance().getAnonymity(roomEntity.getImRoomId(), entity -> showAnonymityWindow(entity),
                            (code, msg) -> onAnonymityLoadError(code, msg)
                    );
                }
                break;
            }
            case R.id.btn_cancel: {
                this.turnOffAnonymity();
                break;
            }
            case R.id.btn_change: {
                if (this.groupRoom != null) {
                    AnonymityService.getInstance().changeAnonymity(this.groupRoom.getImRoomId(), entity -> updateAnonymityView(entity),
                            (code, msg) -> onAnonymityChangeError(code, msg)
                    );
                }
                break;
            }
            case R.id.conTitle: {
                this.openGroupChatInfo();
                break;
            }
            case R.id.li_roll_back_essence: {
                liNewEssence.setVisibility(View.GONE);
                GroupChatPageRefresh groupChatPageRefresh = (GroupChatPageRefresh) this.pageRefresh;
                groupChatPageRefresh.scrollToEssence();
                getMessageService().markReadNewEssenceKanban();
                break;
            }
            case R.id.li_toGroupInfo: {
                showTopPopup(this.conTitle);
                break;
            }
            case R.id.li_some_one_at_me: {
                LogUtils.v(logTag, "scroll to @ position");
                liSomeOneAtMe.setVisibility(View.GONE);
                GroupChatPageRefresh groupChatPageRefresh = (GroupChatPageRefresh) this.pageRefresh;
                groupChatPageRefresh.scrollToAtPosition();
                getMessageService().markReadSomeOneAtMe();
                break;
            }
            // Back on the toolbar clears both banner marks. It then leaves multi-select mode if
            // that is on, and finishes the screen otherwise.
            case com.yunbiaoju.online.R.id.toolbar_back: {
                getMessageService().markReadSomeOneAtMe();
                getMessageService().markReadNewEssenceKanban();
                if (msgAdapter.isMultiSelectMode()) {
                    msgAdapter.setMultiSelectMode(false);
                    this.clearAllSelecteList();
                    msgAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                break;
            }
            // The extra JSON carries either at_all or at_list, the comma-joined IM names, together
            // with ref_list. Mentions a and b with reference 7 give at_list "a,b" and ref_list
            // "7". An anonymity map, when present, is sent as the extra, and quotes are written
            // into the same JSON before input, mentions and quotes are cleared.
            case R.id.send_btn: {
                String msg = msgInput.getText().toString();
                boolean isAtAll = aitManager.getAitAll();
                List<String> imNames = aitManager.getAitTeamMember();
                List<String> referenceIds = aitManager.getReferenceIds();
                JSONConstructor.Builder builder = JSONConstructor.builder();
                if (isAtAll) {
                    builder.put("at_all", isAtAll)
                            .put("ref_list", StringUtils.join(",", referenceIds));
                } else {
                    builder.put("at_list", StringUtils.join(",", imNames))
                            .put("ref_list", StringUtils.join(",", referenceIds));
                }
                Map<String, Serializable> extra = new HashMap<>();
                if (this.groupRoom != null) {
                    AnonymityInfo anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(this.groupRoom.getImRoomId());
                    if (anonymityInfo != null) {
                        extra = anonymityInfo.getAnonymityMap();
                    }
                }
                if (!quoteMessages.isEmpty()) {
                    IMMsgQuoteHelper.handleQuoteMessageToJson(quoteMessages, builder, messageService, groupNickName);
                }
                sendTextMessage(msg, extra, builder.build());
                msgInput.setText("");
                aitManager.reset();
                onClearQuote();
                break;
            }
            // Opens the consultant conversation list for this room through ARouter, passing the
            // room id and natural name. Without a room nothing happens.
            case R.id.li_toConsultantsList: {
                if (this.groupRoom != null) {
                    ARouter.getInstance()
                            .build("/im/ConsulterServiceConversationActivity")
                            .withLong("ref_room_id", this.groupRoom.getImRoomId())
                            .withString("ref_room_name", this.groupRoom.getNaturalName())
                            .navigation();
                }
                break;
            }
            default: {
                super.onClicks(view);
                break;
            }
        }

    }

    private void onAnonymityLoadError(int code, String msg) {
        this.displayToast(R.string.user_im_anonymity_open_failed);
    }

    /**
     * Shows the identity returned by a change: its name and its avatar, falling back to the
     * default anonymity avatar.
     */
    private void updateAnonymityView(AnonymityInfo entity) {
        Glide.with(this).load(entity.getAnonymityAvatar()).error(
                Glide.with(this).load(R.drawable.anonymity_avatar)
        ).into(ivAnonymityAvatar);
        tvAnonymityNickName.setText(entity.getAnonymityName());
    }

    private void onAnonymityChangeError(int code, String msg) {
        this.displayToast(R.string.user_im_anonymity_change_failed);
    }

    /**
     * Shows the popup below the title, shifted 12 dp up. Picking an item runs onTopPopupItemClick
     * and dismisses the popup.
     */
    private void showTopPopup(TextView targetView) {
        GroupChatTopPopupWindow popup = new GroupChatTopPopupWindow(this, 0);
        popup.showAsDropDown(targetView, 0, (int) ConvertUtils.dp2px(-12));
        popup.setOnChatTopClickListener(new OnChatTopClickListener() {
            @Override
            public void onItemClick(int id) {
                onTopPopupItemClick(id);
                popup.dismiss();
            }
        });
    }

    @Override
    protected void addEmojiCollectorTab() {
        if (this.groupRoom == null) {
            super.addEmojiCollectorTab();
        } else if (emojiPackets != null && emojiFragments != null && emojiTabLayout != null) {
            EmojiCollectorFragment emojiCollectorFragment = EmojiCollectorFragment.newInstance(this.groupRoom.getImRoomId());
            emojiFragments.add(emojiCollectorFragment);
            emojiTabLayout.addTab(emojiTabLayout.newTab());

            for (int i = 0; i < emojiPackets.size(); i++) {
                EmojiChildFragment fragment = new EmojiChildFragment(i, this.groupRoom.getImRoomId());
                emojiFragments.add(fragment);
                emojiTabLayout.addTab(emojiTabLayout.newTab());
            }
        }
    }



    /**
     * Search opens the search dialog in type 0 and files in type 1, and the answer board opens the
     * essence screen. Other ids are ignored.
     */
    private void onTopPopupItemClick(int id) {
        if (id == com.yunbiaoju.online.R.id.tvSearch) {
            this.showSearchDialog(0);
        } else if (id == com.yunbiaoju.online.R.id.tvAnswerBoard) {
            this.openGroupEssence();
        } else if (id == com.yunbiaoju.online.R.id.tvFile) {
            this.showSearchDialog(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        getMessageService().markReadSomeOneAtMe();
        getMessageService().markReadNewEssenceKanban();
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onRoomOwnerChangeEvent(RoomModeEvent roomModeEvent) {
        String roomAtDomain = roomModeEvent.getRoomAtDomain();
        if (TextUtils.equals(roomAtDomain, this.getChattingTargetAtDomain())) {
            ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
            applyRoomInfo(roomEntity);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(AbstractIMMessage message) {
        String targetAtDomain = message.getTargetAtDomain();
        super.onEvent(message);
        boolean isMsgBelongsToCurrentRoom = TextUtils.equals(targetAtDomain, getChattingTargetAtDomain());
        boolean isWithdrawMessage = IMMessageStatus.withdrawed.equals(message.getStatus());
        if (!isMsgBelongsToCurrentRoom || isWithdrawMessage) {
            return;
        }
        AbstractIMMessageContent payLoad = message.getContent();
        if (payLoad != null) {
            String type = payLoad.getStringExtra("type");
            if (!StringUtils.isBlank(type) && "kick_room".equals(type)) {//被踢
                reloadStoredRoomState();
            }
            if (!StringUtils.isBlank(type) && ("dismiss_group".equals(type) || "dismiss_room".equals(type))) {//群解散
                reloadRoom();
                reloadStoredRoomState();
            }
            if (!StringUtils.isBlank(type) && "add_invited".equals(type)) {//群加人
                reloadRoom();
                reloadStoredRoomState();
            }
            if (!StringUtils.isBlank(type) && "group_rename".equals(type)) {//群改名
                reloadRoom();
            }
            if ("disable_anonymity".equals(type)) {
                this.turnOffAnonymity();
            }
            // A text that mentions the user shows the @-me banner at once; the name text is
            // refreshed when the conversation is found.
            if (payLoad instanceof IMTextContent && ((IMTextContent) payLoad).isSomeOneAtMe()) {
                String targetAtDoamin = getChattingTargetAtDomain();
                ChatConversation conversation = IMChatDataDao.getInstance().getAtMeConversation(targetAtDoamin);
                if (conversation != null) {
                    tvSomeOneAtMe.setText(Cxt.getStr(R.string.user_im_sone_one_at_me_scroll_to_at, getAtMeDisplayName(conversation)));
                }
                liSomeOneAtMe.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isBlank(type) && ("add_answer".equals(type) || "remove_answer".equals(type))) {//精华回答增删
                loadBoardAnswers();
            }
        } else {
            Log.w(logTag, "AbstractIMMessageContent is null");
        }
    }

    /**
     * Fetches the room from the network and applies it through subscribeRoom.
     */
    private void reloadRoom() {
        subscribeRoom(fetchRoomFromNet(this.getChattingTargetAtDomain()));
    }

    /**
     * Network work runs on io and results arrive on the main thread. A found room goes to
     * applyChatRoom and errors go to onRoomReloadError.
     */
    private void subscribeRoom(Observable<ChatRoom> observable) {
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(room -> applyChatRoom((ChatRoom) room), e -> onRoomReloadError((Throwable) e));
        compositeDisposable.add(disposable);
    }

    /**
     * Only ERROR_NO_CHATROOM_FOUND locks the input; other errors are ignored.
     */
    private void onRoomReloadError(Throwable e) throws Exception {
        if (e instanceof XiaohuiException) {
            ErrorCode errorCode = ((XiaohuiException) e).getErrorCode();
            if (errorCode == ErrorCode.ERROR_NO_CHATROOM_FOUND) {
                onRoomNotFound();
            }
        }
    }

    private void onRoomNotFound() {
        lockRoomInput();
    }

    /**
     * Hides the group-info entry and disables input, leaving the hint as it is.
     */
    private void lockRoomInput() {
        liToGroupInfo.setVisibility(View.INVISIBLE);
        setInputEnabled(false);
    }

    /**
     * A null or quit room locks input. Otherwise the title and hint come from the natural name,
     * and the hint applies only when the user is not silenced. The group-info entry and the input
     * are then enabled again.
     */
    private void applyChatRoom(ChatRoom data) {
        if (data == null || data.isQuit()) {
            lockRoomInput();
            return;
        }

        this.conTitle.setText(data.getNatural_name());
        this.inputHint = getResources().getString(R.string.msg_input_hint, data.getNatural_name());
        //设置输入框初始化显示文字
        if (!isRoomSilenced(data)) {
            msgInput.setHint(this.inputHint);
        }
        liToGroupInfo.setVisibility(View.VISIBLE);
        setInputEnabled(true);
    }

    /**
     * Each subscription issues a fresh request. A map holding this room emits it and completes,
     * and it completes without an item when the entry is null. A map without the room becomes
     * ERROR_NO_CHATROOM_FOUND, and an API failure becomes ERROR_API_FAILED.
     */
    private Observable<ChatRoom> fetchRoomFromNet(String roomAtDomain) {
        return Observable.unsafeCreate(new ObservableSource<ChatRoom>() {
            @Override
            public void subscribe(Observer<? super ChatRoom> observer) {
                groupChatService.getChatRoomByRoomAtDomain(roomAtDomain, roomMap -> emitRoomOrError(roomAtDomain, observer, roomMap), false,
                        (code, msg) -> emitRoomLoadError(observer, code, msg));
            }

            private void emitRoomOrError(String roomAtDomain, Observer observer, HashMap roomMap) {
                if (roomMap.size() > 0 && roomMap.containsKey(roomAtDomain)) {
                    ChatRoom data = (ChatRoom) roomMap.get(roomAtDomain);
                    if (data != null) {
                        observer.onNext(data);
                    }
                    observer.onComplete();
                } else {
                    observer.onError(new XiaohuiException(ErrorCode.ERROR_NO_CHATROOM_FOUND));
                }
            }

            private void emitRoomLoadError(Observer observer, int code, String msg) {
                observer.onError(new XiaohuiException(ErrorCode.ERROR_API_FAILED));
                Log.e(logTag, "CODE:" + code + " MSG:" + msg);
            }
        });
    }

    @Override
    protected boolean isChatInputAllowed() {
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    @Override
    public int getMultiChatState() {
        return -1;
    }

    @Override
    protected AbstractIMMessage buildFileMessage(File file) {
        AnonymityInfo info = null;
        Map<String, Serializable> extra = null;
        if (this.groupRoom != null) {
            info = AnonymityService.getInstance().getCurrentAnonymityInfo(this.groupRoom.getImRoomId());
        }
        if (info != null) {
            extra = info.getAnonymityMap();
        }
        if (extra == null) {
            extra = new ConcurrentHashMap<>();
        }
        if (!TextUtils.isEmpty(groupNickName)) {
            extra.put("isNickName", groupNickName);
        }


        return getMessageService().sendFileMessage(file, extra,
                (code, message) -> onFileSendResult(code, message)
        );
    }

    /**
     * Only positive codes show a toast; zero and negative codes are silent.
     */
    private void onFileSendResult(int code, AbstractIMMessage message) {
        if (code > 0) {
            this.displayToast(code);
        }
    }

    @Override
    protected AbstractIMMessage buildImageMessage(File file, boolean isFire) {
        AnonymityInfo info = null;
        Map<String, Serializable> extra = null;
        if (this.groupRoom != null) {
            info = AnonymityService.getInstance().getCurrentAnonymityInfo(this.groupRoom.getImRoomId());
        }
        if (info != null) {
            extra = info.getAnonymityMap();
        }
        return getMessageService().sendImageMessage(file, extra, isFire,null,
                (code, message) -> onImageSendResult(code, message)
        );
    }

    private void onImageSendResult(int code, AbstractIMMessage message) {
        // Same toast rule as onFileSendResult, after the callback message is logged.
        LogUtils.v(logTag, "callback message:" + message);
        if (code > 0) {
            this.displayToast(code);
        }
    }

    @Override
    protected Map<String, Serializable> getExtraParams() {
        if (this.groupRoom != null) {
            AnonymityInfo info = AnonymityService.getInstance().getCurrentAnonymityInfo(this.groupRoom.getImRoomId());
            if (info != null) {
                return info.getAnonymityMap();
            }
        }
        return null;
    }

    @Override
    protected AbstractChatActivity.ChatPageRefresh createPageRefresh() {
        return new GroupChatPageRefresh(getMessageService().getAllMessageSize());
    }

    /**
     * Adds jumps to an index counted back from the newest message. The rows held number
     * currentPage * 20 + maskCount, or the total when there are at most 20. A target beyond that
     * loads the missing range in one page read and then updates the page counters.
     */
    protected class GroupChatPageRefresh extends AbstractChatActivity.ChatPageRefresh {
        GroupChatPageRefresh(long i) {
            super(i);
        }


        /**
         * Example: currentPage 2 and maskCount 5 hold 45 rows. Index 60 loads offset 45 with limit
         * 16, after which currentPage is 2 + 21 / 20 = 3 and maskCount is 21 % 20 = 1, making 61
         * rows. Index 30 instead scrolls to position 45 - 30 - 1 = 14 with a 30 dp offset. The
         * adapter is first told to mark the first @-me history.
         */
        public void scrollToAtPosition() {
            String targetAtDomain = getChattingTargetAtDomain();
            ChatConversation atMeConversation = IMChatDataDao.getInstance().getAtMeConversation(targetAtDomain);
            if (atMeConversation != null) {
                ((GroupMsgAdapter) msgAdapter).setMarkSomeAtMe(true);
                ((GroupMsgAdapter) msgAdapter).setMarkAtMeHistoryId(atMeConversation.getFirstAtMeHistoryId());
                Long firstAtMeIndex = atMeConversation.getFirstAtMeIndex();
                assert firstAtMeIndex != null;
                int leftIndex;
                //如果数据库中总记录比较少，有可能小于20条显示
                if (totalMsgCount <= 20L) {
                    leftIndex = (int) totalMsgCount;
                } else {
                    leftIndex = currentPage * 20 + maskCount;
                }
                if (leftIndex <= firstAtMeIndex) {
                    int offset = leftIndex;
                    int limit = firstAtMeIndex.intValue() - leftIndex + 1;
                    Disposable loadPageDisposable = Observable.unsafeCreate(observer -> loadAtMeRange(offset, limit, observer))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> onAtMeRangeLoaded(limit, offset, (List) list),
                                    e -> onAtMeRangeError((Throwable) e)
                            );
                    compositeDisposable.add(loadPageDisposable);
                } else {
                    layoutManager.scrollToPositionWithOffset(leftIndex - firstAtMeIndex.intValue() - 1, ConvertUtils.dp2px(30));
                }
            } else {
                Log.e(logTag, "no one at me.");
            }
        }

        /**
         * Runs on the io thread as a single page read of limit rows starting at offset.
         */
        private void loadAtMeRange(int offset, int limit, Observer observer) {
            List data = getMessagesPage(offset, limit);
            observer.onNext(data);
            observer.onComplete();
        }

        /**
         * Appends the range in one batched update and advances the counters by limit. It then
         * scrolls to position 0, the oldest end, where the target now sits because the range ends
         * at it.
         */
        private void onAtMeRangeLoaded(int limit, int offset, List list) throws Exception {
            messages.beginBatchedUpdates();
            messages.addAll(list);
            messages.endBatchedUpdates();

            currentPage += (maskCount + limit) / 20;
            maskCount = (maskCount + limit) % 20;
            LogUtils.v(logTag, "onRefresh: offset=" + offset + " limit=" + limit + " size=" + list.size() +
                    " currentPage=" + currentPage + " totalRecord=" + totalMsgCount + " maskCount=" + maskCount
            );
            recyclerView.scrollToPosition(0);
        }

        private void onAtMeRangeError(Throwable o) throws Exception {
            LogUtils.e(logTag, o.getMessage());
        }

        /**
         * Same paging as scrollToAtPosition, but the caller supplies the target history and the
         * adapter marks that history. A null history only logs.
         */
        public void scrollToHistoryPosition(ChatHistory chatHistory, Long index) {
            if (chatHistory != null) {
                ((GroupMsgAdapter) msgAdapter).setMarkSomeAtMe(true);
                ((GroupMsgAdapter) msgAdapter).setMarkAtMeHistoryId(chatHistory.getId());
                assert index != null;
                int leftIndex;
                //如果数据库中总记录比较少，有可能小于20条显示
                if (totalMsgCount <= 20L) {
                    leftIndex = (int) totalMsgCount;
                } else {
                    leftIndex = currentPage * 20 + maskCount;
                }
                if (leftIndex <= index) {
                    int offset = leftIndex;
                    int limit = index.intValue() - leftIndex + 1;
                    Disposable loadPageDisposable = Observable.unsafeCreate(observer -> loadHistoryRange(offset, limit, observer))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> onPageLoaded(limit, (List) list),
                                    e -> logRefreshError((Throwable) e)
                            );
                    compositeDisposable.add(loadPageDisposable);
                } else {
                    layoutManager.scrollToPositionWithOffset(leftIndex - index.intValue() - 1, ConvertUtils.dp2px(30));
                }
            } else {
                Log.e(logTag, "no one at me.");
            }
        }

        private void loadHistoryRange(int offset, int limit, Observer observer) {
            List data = getMessagesPage(offset, limit);
            observer.onNext(data);
            observer.onComplete();
        }

        /**
         * Same counter update as onAtMeRangeLoaded, without the log line.
         */
        private void onPageLoaded(int limit, List list) throws Exception {
            messages.beginBatchedUpdates();
            messages.addAll(list);
            messages.endBatchedUpdates();
            currentPage += (maskCount + limit) / 20;
            maskCount = (limit + maskCount) % 20;
            recyclerView.scrollToPosition(0);
        }

        private void logRefreshError(Throwable o) throws Exception {
            LogUtils.e(logTag, o.getMessage());
        }

        /**
         * Same paging for the first new essence, without adapter marking. After a range load, the
         * essence mark is cleared.
         */
        public void scrollToEssence() {
            String targetAtDomain = getChattingTargetAtDomain();
            ChatConversation conversation = IMChatDataDao.getInstance().getNewEssenceConversation(targetAtDomain);
            if (conversation != null) {
                Long firstNewEssenceIndex = conversation.getFirstNewEssenceIndex();
                assert firstNewEssenceIndex != null;
                int leftIndex;
                //如果数据库中总记录比较少，有可能小于20条显示
                if (totalMsgCount <= 20L) {
                    leftIndex = (int) totalMsgCount;
                } else {
                    leftIndex = currentPage * 20 + maskCount;
                }
                if (leftIndex <= firstNewEssenceIndex) {
                    int offset = leftIndex;
                    int limit = firstNewEssenceIndex.intValue() - leftIndex + 1;
                    Disposable loadPageDisposable = Observable.unsafeCreate(observer -> loadEssenceRange(offset, limit, observer))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    list -> onEssenceRangeLoaded(limit, offset, (List) list),
                                    e -> logSearchError((Throwable) e)
                            );
                    compositeDisposable.add(loadPageDisposable);
                } else {
                    layoutManager.scrollToPositionWithOffset(leftIndex - firstNewEssenceIndex.intValue() - 1, ConvertUtils.dp2px(30));
                }
            } else {
                Log.e(logTag, "no one at me.");
            }
        }

        private void loadEssenceRange(int offset, int limit, Observer observer) {
            List data = getMessagesPage(offset, limit);
            observer.onNext(data);
            observer.onComplete();
        }

        private void onEssenceRangeLoaded(int limit, int offset, List list) throws Exception {
            messages.beginBatchedUpdates();
            messages.addAll(list);
            messages.endBatchedUpdates();
            currentPage += (maskCount + limit) / 20;
            maskCount = (maskCount + limit) % 20;
            LogUtils.v(logTag, "onRefresh: offset=" + offset + " limit=" + limit + " size=" + list.size() +
                    " currentPage=" + currentPage + " totalRecord=" + totalMsgCount + " maskCount=" + maskCount
            );
            recyclerView.scrollToPosition(0);
            getMessageService().markReadNewEssenceKanban();
        }


        private void logSearchError(Throwable o) throws Exception {
            LogUtils.e(logTag, o.getMessage());
        }
    }


    @Override
    protected FastAdapterItemChildClickListener createItemClickListener() {
        return new FastAdapterItemChildClickListener() {
            @Override
            public void onItemChildClick(int position, int dimension, @NotNull IItem<?, ?> item, @NotNull View parent, @NotNull View container, @Nullable Bundle bundle) {
                if (item instanceof ChatSlideBarItemViewModel) {
                    ChatSlideBarItemViewModel chatKitItem = (ChatSlideBarItemViewModel) item;
                    String txt = chatKitItem.getName();
                    ChatkitViewBean chatBean = chatKitItem.getChatKitViewBean();
                    boolean hasChatkit = chatBean != null;
                    if (hasChatkit) {
                        ChatGroupActivity.this.onChatkitClick(chatBean);
                    } else if ("精华看板".equals(txt)) {
                        openGroupEssence();
                    } else if ("搜索".equals(txt)) {
                        showSearchDialog(0);
                    } else if ("设置".equals(txt)) {
                        openGroupChatInfo();
                    } else if ("个人设置".equals(txt)) {
                        openGroupChatInfo();
                    } else if ("自定义".equals(txt)) {
                        openUserDefineMenu(4);
                    }
                }
            }

            @Override
            public void onItemChildClick(int position, int dimension, @NotNull IItem<?, ?> item, @NotNull View parent, @NotNull View container, @Nullable Object payload) {

            }
        };
    }

    /**
     * Opens group info under request 111 with the room name, the full target and the current
     * quotes.
     */
    private void openGroupChatInfo() {
        Intent intent = new Intent(this, GroupChatInfoActivity.class);
        String name = getChattingTargetAtDomain();
        intent.putExtra("imRoomName", groupChatService.getRoomName(name));
        intent.putExtra("chattingUserNameAtDomain", name);
        intent.putExtra("QUOTE_MSG_LIST", quoteMessages);
        startActivityForResult(intent, 111);
    }

    /**
     * Does nothing until the container exists. The dialog is sized to the container's measured
     * height, and the nickname is set after show.
     */
    private void showSearchDialog(int type) {
        if (this.rlChatContainer == null) {
            return;
        }
        int height = this.rlChatContainer.getMeasuredHeight();
        searchDialog = new ChatSearchBottomDialog(
                height,
                getChattingTargetAtDomain(),
                false,
                type,
                false
        );
        searchDialog.show(getSupportFragmentManager(), "GroupChatSearchBottomDialog");
        searchDialog.setGroupNickName(groupNickName);
    }

    /**
     * Opens the essence board under request 2184, passing the subject, the room, the name with
     * newlines removed, the nickname and the current quotes. The manager is the first owner from
     * the stored room, or "".
     */
    private void openGroupEssence() {
        ChatRoom roomEntity = IMChatDataDao.getInstance().getChatRoomWithAllMembers(getChattingTargetAtDomain());
        Intent intent = new Intent(this, GroupEssenceActivity.class);
        intent.putExtra("subjectId", this.subjectId);
        intent.putExtra("roomAtDomain", this.getChattingTargetAtDomain());
        intent.putExtra("subjectName", StringUtils.replaceAllNewLine(this.groupName));
        intent.putExtra("groupNickName", groupNickName);
        List<ChatRoom.OwnersBean> ownerList = null;
        if (roomEntity != null) {
            ownerList = roomEntity.getOwners();
        }
        if (ListUtils.size(ownerList) > 0) {
            intent.putExtra("managerImName", ownerList.get(0).getIm_user_name());
        } else {
            intent.putExtra("managerImName", "");
        }
        intent.putExtra("QUOTE_MSG_LIST", quoteMessages);
        startActivityForResult(intent, 2184);
    }


    @Override
    protected void onAtClick() {
        super.onAtClick();
        this.postConversationUpdate();
    }

    private void postConversationUpdate() {
        if (this.rlChatContainer == null) {
            return;
        }
        int height = this.rlChatContainer.getMeasuredHeight();
        ChatSearchAtBottomDialog dialog = new ChatSearchAtBottomDialog(
                height, getChattingTargetAtDomain()
        );
        dialog.setSubjectId(this.subjectId);
        dialog.show(getSupportFragmentManager(), "ChatSearchAtBottomDialog");
    }

    /**
     * Skipped without a login token. Reads only from the network, writes no cache, shows no error
     * toasts, detaches on termination and registers its disposable on subscribe. Each entry
     * flagged current updates the nickname in the adapter, the message service and the quotes, so
     * the last flagged entry wins; errors are only logged.
     */
    private void loadGroupNickNames(Long imRoomId) {
        String token = UserService.getInstance().getCurrentUserToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        RxRetrofitEnhancer.Builder.newBuilder(this)
                .onlyReadNetwork()
                .dontWriteCache()
                .errorToastShown(false)
                .build()
                .load(groupNickNameSource.getNickName(token, imRoomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(new Observer<GroupNickNamePojoList>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull GroupNickNamePojoList list) {
                        if (list.getData() != null) {
                            for (GroupNickNamePojo item : list.getData()) {
                                if (item.getCurrent()) {
                                    groupNickName = item.getTagName();
                                    msgAdapter.setGroupNickname(groupNickName);
                                    messageService.setTempGroupNickName(groupNickName);
                                    onQuoteGroupNickNameUpdate(groupNickName);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                        Log.e(logTag, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onScrollDone(int top) {
        super.onScrollDone(top);
        Log.e(logTag, "setTopMargin: " + top);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        rlChatContainer.setLayoutParams(params);
    }

    @Override
    void onScreenshotTaken() {
        IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(2, this.groupName, TimeUtils.getNowString());
    }

    /**
     * Applies a new nickname to quoted messages the user sent and redraws each changed row. A null
     * nickname changes nothing.
     */
    public void onQuoteGroupNickNameUpdate(String groupNickName) {
        if (groupNickName == null) {
            return;
        }

        for (int i = 0; i < quoteMessages.size(); i++) {
            AbstractIMMessage quoteMessage = quoteMessages.get(i);
            if (quoteMessage.isSentFromSelf()) {
                quoteMessage.setTargetUserNickName(groupNickName);
                if (quoteAdapter != null) {
                    quoteAdapter.notifyItemChanged(i);
                }
            }
        }
    }


    /**
     * A missing or empty list keeps the current quotes. A non-empty one replaces them and shows
     * the quote list.
     */
    private void handleQuoteResult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<AbstractIMMessage> list = (ArrayList<AbstractIMMessage>) data.getSerializableExtra("ESSENCE_QUOTE_DATA");
        if (CommonUtils.isListNotEmpty(list)) {
            quoteMessages.clear();
            quoteMessages.addAll(list);
            if (CommonUtils.isListEmpty(quoteMessages)) {
                rvQuote.setVisibility(View.GONE);
            } else {
                rvQuote.setVisibility(View.VISIBLE);
                if (quoteAdapter != null) {
                    quoteAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * The reference id must parse as an int; a non-numeric id throws NumberFormatException here,
     * before any request. Success shows the detail popup, and any error shows a deleted-reference
     * toast.
     */
    public void showEssenceDetailPopupWindow(View view, String referenceId) {
        essenceBoardService.getReferenceAnswer(subjectId, Integer.parseInt(referenceId), result -> showEssenceDetail(view, (ReferenceAnswerObj) result),(code, msg) -> onReferenceDeleted(code, msg));
    }

    /**
     * Hides an open keyboard before showing the popup anchored on view.
     */
    private void showEssenceDetail(View view, ReferenceAnswerObj result) {
        if (isKeyboardVisible) {
            hideKeyboard();
        }
        if (essenceDetailPopup == null) {
            essenceDetailPopup = new EssenceDetailPopupWindow(this);
        }
        essenceDetailPopup.showEssenceWindow(result, view);
    }

    private void onReferenceDeleted(int code, String msg) {
        this.displayToast(R.string.reference_isdelete);
    }

    /**
     * Reacts to the state-change broadcast registered in initMsgView. A null intent or another
     * room's roomAtDomain is ignored, and a match reloads the stored room state.
     */
    private class GroupStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v(logTag, "GroupStateChangeReceiver onReceive.");
            if (intent == null) {
                return;
            }
            String roomAtDomain = intent.getStringExtra("roomAtDomain");
            LogUtils.v(logTag, "GroupStateChangeReceiver onReceive roomAtDomain:" + roomAtDomain);
            if (getChattingTargetAtDomain().equals(roomAtDomain)) {
                reloadStoredRoomState();
            }
        }
    }

    /**
     * Any admin keeps the function panel and the input enabled, with the normal hint. For anyone
     * else, true disables both, drops quotes, hides the keyboard, collapses the panel, clears the
     * text and focus, and shows the room-wide or personal limit hint. False re-enables both and
     * restores inputHint.
     */
    public void enableSpeakLimit(boolean enable) {
        RoomMember member = IMChatDataDao.getInstance().getRoomMember(this.getChattingTargetAtDomain(), UserService.getInstance().getCurrentImUserName());
        if (member != null && member.getIsAdmin()) {
            //禁言管理员权限
            clFunction.setEnabled(true);
            inputLinearLayout.setEnabled(true);
            msgInput.setHint(inputHint);
        } else {
            clFunction.setEnabled(!enable);
            inputLinearLayout.setEnabled(!enable);
            if (enable) {//禁言是true,否则是解除禁言
                if (quoteMessages.size() > 0) {
                    this.onClearQuote();
                }
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    hideKeyboard();
                }
                collapseFuncPanel(true);
                msgInput.setText("");


                if (groupRoom != null && groupRoom.getEnableAllSpeakLimit()) {
                    msgInput.setHint(getResources().getString(R.string.group_control_admin_manger_speak_litmiting_all));
                } else {
                    msgInput.setHint(getResources().getString(R.string.group_control_admin_manger_speak_litmiting));
                }
                msgInput.clearFocus();
            } else {
                msgInput.setHint(inputHint);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Collapses the function panel each time the screen stops.
        collapseFuncPanel(true);
    }

    /**
     * Matches exact comma-separated ids with no trimming: "a,b" contains "b" but "a, b" does not.
     * Empty or null input gives false.
     */
    private boolean containsCurrentImUser(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        String[] idsString = ids.split(",");
        for (String id : idsString) {
            if (id.equals(UserService.getInstance().getCurrentImUserName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void receiveMessage(final AbstractIMMessage message) {
        super.receiveMessage(message);
        AbstractIMMessageContent chatMessage = message.getContent();
        if (chatMessage instanceof IMTextContent) {
            IMTextContent payload = (IMTextContent) chatMessage;
            String type = payload.getStringExtra("type");
            if (!TextUtils.isEmpty(type) && Objects.equals(type, "downloaded_tip")) {
                return;
            }
            MessageType messageType = payload.getMessageType();
            if (MessageType.tip != messageType) {
                return;
            }

            String tipType = payload.optString("type");
            String chat_user_ids = payload.optString("chat_user_ids");
            if (isGroupControlTipType(tipType)) {
                groupControlTip(tipType, chat_user_ids);
                msgAdapter.setLimitLongClick(isSpeakLimited(groupRoom));
                msgAdapter.setLimitSpeak(isSpeakLimited(groupRoom));
                msgAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Exact matches for the eight group-control tip types that groupControlTip handles.
     */
    private boolean isGroupControlTipType(String type) {
        return "add_administarator".equals(type) || "delete_administarator".equals(type) || "add_silence".equals(type) || "delete_silence".equals(type) ||
                "all_silence".equals(type) || "cancel_all_silence".equals(type) || "can_add_friend".equals(type) || "cannot_add_friend".equals(type);
    }

    @Override
    public void groupControlTip(final String type, String ids) {

        if ("all_silence".equals(type)) {
            saveAllSpeakLimit(true);
            enableSpeakLimit(true);
        } else if ("add_silence".equals(type)) {
            updateSpeakLimit(true, ids);
            if (containsCurrentImUser(ids)) {
                enableSpeakLimit(true);
            }
        } else if ("delete_silence".equals(type)) {
            updateSpeakLimit(false, ids);
            if (this.groupRoom != null && containsCurrentImUser(ids)) {
                if (!this.groupRoom.getEnableAllSpeakLimit()) {
                    enableSpeakLimit(false);
                }
            }
        } else if ("cancel_all_silence".equals(type)) {
            saveAllSpeakLimit(false);
            if (!isCurrentUserSpeakLimited(this.groupRoom)) {
                enableSpeakLimit(false);
            }
        } else if ("can_add_friend".equals(type)) {
            saveFriendLimit(false);
        } else if ("cannot_add_friend".equals(type)) {
            saveFriendLimit(true);
        } else if ("add_administarator".equals(type)) {
            updateAdminStatus(true, ids);
        } else if ("delete_administarator".equals(type)) {
            updateAdminStatus(false, ids);
        }
    }

    /**
     * The four mutators below synchronize on the activity, and each writes the in-memory groupRoom
     * back to the store. Without a room they do nothing.
     */
    private synchronized void saveAllSpeakLimit(boolean silence) {
        if (this.groupRoom != null) {
            this.groupRoom.setEnableAllSpeakLimit(silence);
            IMChatDataDao.getInstance().saveChatRoomEntity(this.groupRoom);
        }
    }

    /**
     * Each id is compared with every member, so unknown ids are skipped and a repeated id sets the
     * same flag again.
     */
    private synchronized void updateSpeakLimit(boolean enable, String chatUserIds) {
        if (this.groupRoom != null && !TextUtils.isEmpty(chatUserIds)) {
            String[] idsString = chatUserIds.split(",");
            List<RoomMember> memberList = this.groupRoom.getMembers();
            for (String id : idsString) {
                for (RoomMember member : memberList) {
                    if (member.getImUserName().equals(id)) {
                        member.setEnableSpeakLimit(enable);
                    }
                }
            }
            IMChatDataDao.getInstance().saveChatRoomEntity(this.groupRoom);
        }
    }

    private synchronized void saveFriendLimit(boolean enableFriendLimit) {
        if (this.groupRoom != null) {
            this.groupRoom.setEnableFriendLimit(enableFriendLimit);
            IMChatDataDao.getInstance().saveChatRoomEntity(this.groupRoom);
        }
    }

    private synchronized void updateAdminStatus(boolean isAdmin, String chatUserIds) {
        if (this.groupRoom != null && !TextUtils.isEmpty(chatUserIds)) {
            String[] idsString = chatUserIds.split(",");
            List<RoomMember> memberList = this.groupRoom.getMembers();
            RoomMember selectedMember = null;
            // Keeps the user's own member row while updating flags, for the input rule below.
            for (String id : idsString) {
                for (RoomMember member : memberList) {
                    if (TextUtils.equals(member.getImUserName(), id)) {
                        member.setIsAdmin(isAdmin);
                        if (TextUtils.equals(id, UserService.getInstance().getCurrentImUserName())) {
                            selectedMember = member;
                        }
                    }
                }
            }
            IMChatDataDao.getInstance().saveChatRoomEntity(this.groupRoom);
            // The input changes only when the current user is among ids. Gaining admin unlocks the
            // input. Losing it relocks the input only when that member still has a personal limit
            // or the room-wide limit is on.
            if (selectedMember != null && containsCurrentImUser(chatUserIds)) {
                if (isAdmin) {
                    this.enableSpeakLimit(false);
                } else if (selectedMember.getEnableSpeakLimit() || this.groupRoom.getEnableAllSpeakLimit()) {
                    this.enableSpeakLimit(true);
                }
            }
        }
    }

    /**
     * Consumes every touch on the anonymity window.
     */
    private static boolean onChatTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * The answer-board and room-lookup error callbacks have empty bodies, so those errors change
     * nothing on screen.
     */
    private static void ignoreAnswerBoardError(int code, String msg) {
    }

    private static void ignoreRoomError(int code, String msg) {
    }

    /**
     * Shows the roll-back notice when 15 or more messages are unread: 18 unread shows it with the
     * count, 14 hides it. Showing it also binds the click and a scroll watcher.
     */
    private void showRollBackNotifyIfNeeded() {
        String targetAtDomain = getChattingTargetAtDomain();
        unreadCount = IMChatDataDao.getInstance().getConversationUnreadCount(targetAtDomain);
        showRollBackNotify = unreadCount >= 15;
        if (showRollBackNotify) {
            liRollBackNotify.setVisibility(View.VISIBLE);
            tvRollBackNotify.setText(getString(R.string.newmsg_title2, unreadCount));
            bindRollBackNotifyClick();
            watchRollBackNotifyOnScroll();
        } else {
            liRollBackNotify.setVisibility(View.GONE);
        }
    }

    private void bindRollBackNotifyClick() {
        liRollBackNotify.setOnClickListener(v -> {
            scrollToOldestUnread(v);
        });
    }

    /**
     * Jumps to the oldest unread message at index unreadCount - 1, counted back from the newest;
     * for 18 unread that is index 17.
     */
    private void scrollToOldestUnread(View v) {
        String imUser = UserService.getInstance().getCurrentUser().getImUser();
        String targetAtDomain = getChattingTargetAtDomain();
        ChatHistory firstHistory = IMChatDataDao.getInstance().getOldestUnreadChatHistory(imUser, targetAtDomain, companyId, unreadCount);
        IMChatDataDao.getInstance().getChatConversation(imUser, companyId, targetAtDomain);
        ((GroupChatPageRefresh) pageRefresh).scrollToHistoryPosition(firstHistory, (long) (unreadCount - 1));
    }

    /**
     * Example: 40 loaded rows and 18 unread give target index 17 and position 40 - 17 - 1 = 22.
     * Once row 22 is fully visible, the notice hides and its flag clears. A target beyond the
     * loaded rows waits for further scrolling.
     */
    private void watchRollBackNotifyOnScroll() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (liRollBackNotify.getVisibility() == View.VISIBLE) {
                    long size = messages.size();
                    long targetIndex = unreadCount - 1;
                    if (targetIndex < size) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int parentFirst = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                            int parentLast = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                            long mirrorIndex = size - targetIndex - 1;
                            if (mirrorIndex >= parentFirst && mirrorIndex <= parentLast) {
                                liRollBackNotify.setVisibility(View.GONE);
                                showRollBackNotify = false;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onMessageHandled(AbstractIMMessage msg) {
        super.onMessageHandled(msg);
        if (showRollBackNotify) {
            unreadCount++;
        }
    }

    @Override
    public void createVideoMeeting() {
        if (this.groupRoom == null) return;
        CreateVideoMeetingActivity.startFromGroupConversation(this.mContext, (int) this.groupRoom.getImRoomId(), this.groupRoom.getImRoomName() + "@" + this.groupRoom.getMucName(), this.groupRoom.getNaturalName(), this.groupRoom.getSubjectId(), this.groupNickName);
    }

    @Override
    protected boolean isGroupChat() {
        return true;
    }
}
