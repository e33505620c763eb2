/*
 * Keeps the messages on screen in a SortedList ordered by create time, which drives msgAdapter.
 * ChatPageRefresh counts how many are loaded, so a pull-down asks the message service for the next
 * older page. Incoming messages from the receiver and the EventBus handlers reach receiveMessage
 * only when their target is this chat. Sends go through getMessageService, show at once, and stay
 * in sendingMessages until showSendResult or a finish broadcast. messages stays null until
 * initMsgView runs, which initMsgData does when needed; the static chat target is cleared on stop
 * or destroy only while it still names this chat.
 */
package zenmeto.cn.xiaohui.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.IMMessageEvent;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareSiteAccountService;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.OpenUserDefineChatletBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.emoji.EmojiChildFragment;
import zenmeto.cn.xiaohui.im.emoji.EmojiCollectorFragment;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.im.dialog.FilePrinterDetailsDialog;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteMsgInputAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;
import zenmeto.cn.xiaohui.upcoming.AddUpcomingTaskActivity;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * The chat screen shared by one-to-one, group, customer-service and embedded-app chats: the
 * message list (newest at the bottom, older pages on pull-down), the input with @-mentions and
 * quotes, the emoji and function ("+") panels, multi-select forward and delete, and the sending
 * of text, pictures, files, stickers and cloud-account shares through the subclass's message
 * service. The chat target comes in the intent as "username" and the title as "conTitle".
 */
public abstract class AbstractChatActivity extends BaseNeedLoginBizActivity {

    private static final String TAG = "AbstractChatActivity";

    /** A message for the open chat, sent or forwarded elsewhere (extra EXTRA_MESSAGE). */
    public static final String ACTION_NEW_MESSAGE = "zenmeto.xiaohui.chat.NEW_MESSAGE";
    /** A send finished (extras EXTRA_MESSAGE and EXTRA_RES_ID, 0 or the error text's id). */
    public static final String ACTION_SEND_FINISHED = "zenmeto.xiaohui.chat.SEND_FINISHED";
    /**
     * Same key as EXTRA_MESSAGE, so either name reads and writes the "message" extra.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_NEW_MESSAGE = EXTRA_MESSAGE;
    /**
     * Read as 0 when absent; the receiver marks the message send_fail for any other value.
     */
    public static final String EXTRA_RES_ID = "res_id";

    /**
     * Size of the first page and of each older page, and the unit ChatPageRefresh counts in.
     */
    protected static final int PAGE_SIZE = 20;
    /**
     * Request codes are told apart in onActivityResult; the recorder's answer is checked first
     * because it returns its own result codes.
     */
    protected static final int REQUEST_PICK_IMAGE = 1001;
    protected static final int REQUEST_TAKE_PHOTO = 1002;
    protected static final int REQUEST_PICK_FILE = 1003;
    protected static final int REQUEST_FIRE_IMAGE = 1004;
    protected static final int REQUEST_RECORD_VIDEO = 1005;
    protected static final int REQUEST_SHARE_CLOUD_ACCOUNT = 21;

    /** The chat on screen, so notifications and forwards can tell it apart. */
    private static String globalChattingTargetAtDomain;
    /**
     * Set once per process from the first chat screen's display height and kept for the later
     * ones.
     */
    private static int defaultKeyboardHeight;

    // ---- views bound by AbstractChatActivity_ViewBinding
    LinearLayout toolbarBack;
    protected TextView conTitle;
    ConstraintLayout actionBar;
    /**
     * Pager of the full-screen picture viewer; its container chatImgContainer is what shows or
     * hides it.
     */
    ViewPagerFixed chatImageView;
    RelativeLayout chatImgContainer;
    protected RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    protected ImageView showCustomMsgView;
    protected EditText msgInput;
    protected ImageButton sendBtn;
    LinearLayout editView;
    /**
     * Bar of pending quotes, shown by onMessageQuote and hidden by onClearQuote.
     */
    RecyclerView rvQuote;
    View chatContentView;
    LinearLayout llCustomViewContainer;
    /**
     * The area under the input that holds both panels; expandChatContent shows or hides it.
     */
    ConstraintLayout customMsgView;
    LinearLayout chatView;
    ViewPager vpCustomView;
    ViewPager emojiViewPager;
    TextView tvUnReadCount;
    /**
     * Banner shown by receiveMessage when a message arrives while older messages are in view.
     */
    LinearLayout liNewMsg;
    TextView tvNewMsg;
    /**
     * Forward and delete bar, shown in place of llInputLayout during multi-select.
     */
    LinearLayout multiSelectFuncLayout;
    TextView tvMultiForward;
    TextView tvMultiDelete;
    TabLayout tlTab;
    protected TabLayout emojiTabLayout;
    ImageView ivEmoj;
    ImageView ivAt;
    ImageView ivPicture;
    ImageView ivUserDefine;
    /**
     * Emoji panel, one of the two panels inside customMsgView; llCustomViewContainer is the other.
     */
    FrameLayout flEmojiContainer;
    FrameLayout flSlideBarContainer;
    RelativeLayout clFunction;
    LinearLayout inputLinearLayout;
    ConstraintLayout inputFuncConstLayout;
    protected ImageView ivSmallVideo;
    protected LinearLayout llInputLayout;

    // ---- chat state
    protected String targetAtDomain;
    /**
     * Chat title from the intent; getQuoteMsgName also falls back to it for the other side's name.
     */
    protected String title;
    /** The user a referenced group chat (room type 4 or 5) stands for, from the "refImUserName" extra. */
    protected String refImUser;
    /**
     * True when refImUserName was given and is non-empty.
     */
    public boolean isRefImUser;
    /** A chat with the assistant ("isXiaohuiAssistant"). */
    protected boolean userOnlineHidden;
    /**
     * -1 when the intent has none; a positive id makes initMsgData load from that message and
     * highlight it.
     */
    protected long markHistoryId;
    /**
     * Highlighted in the messages when non-empty (see initMsgView).
     */
    protected String searchKey;
    /** The room of a referenced or multi-chat conversation. */
    public ChatRoomEntity chatRoom;
    /** Set once the chat switched to multi-chat: message bubbles then show its flag. */
    protected ChatRoomEntity chatRoomEntity;
    /**
     * These three fields and chatRoomEntity are all set to chatRoom by onMultiChatModeEntered.
     */
    protected ChatRoomEntity multiChatInfo;
    protected ChatRoomEntity multiChatRoom;
    protected ChatRoomEntity multiChatFlag;
    /**
     * Own name in quotes when set (getQuoteMsgName); it is also passed when quotes are turned into
     * JSON.
     */
    protected String groupNickName;

    protected AbstractChatMsgAdapter msgAdapter;
    /**
     * Null until initMsgView; receiveMessage, updateMessage and setEditMode return early while it
     * is.
     */
    protected SortedList<AbstractIMMessage> messages;
    protected LinearLayoutManager layoutManager;
    protected ChatPageRefresh pageRefresh;
    /**
     * Copied into every send by sendParams; an "isMultiChat" entry here takes precedence over
     * getMultiChatState.
     */
    protected Map<String, Serializable> extraParams = new HashMap<>();

    /**
     * Created by initMsgInput; null before that, which the @ handling checks.
     */
    protected AitManager aitManager;
    /**
     * The same list object is handed to quoteAdapter in onCreate, so it is only changed in place,
     * never replaced.
     */
    protected final ArrayList<AbstractIMMessage> quoteMessages = new ArrayList<>();
    protected QuoteMsgInputAdapter quoteAdapter;

    /**
     * Filled in onCreate; refreshChatkitPanel fills it again if it is still null.
     */
    protected List<ChatkitViewBean> chatkitBeans;
    protected CustomViewVpAdpter customViewAdapter;
    /**
     * Both are built on the first showEmojiFragment; a non-null emojiFragments means the emoji
     * pager is already set up, so the packets are read once per screen.
     */
    protected List<EmojiPacketEntity> emojiPackets;
    protected List<Fragment> emojiFragments;
    /**
     * Tracked from input focus and hideKeyboard, not measured from the window.
     */
    protected boolean isKeyboardVisible;
    /**
     * True while a panel is open; back and the panel buttons read it to decide whether to close.
     */
    protected boolean isFuncPanelShown;
    protected ChatSearchBottomDialog searchDialog;
    protected ChatSearchBottomDialog searchBottomDialog;

    /**
     * Pop-up of the last complex chatlet opened; the current id and name are set by
     * openSimpleChatlet.
     */
    public ChatLetPopWindow chatletPopWindow;
    public String currentChatletId;
    public String currentChatletName;

    /**
     * Toggled by setMultiSelectMode, which also swaps the input bar for the forward and delete
     * bar.
     */
    private boolean multiSelectMode;
    /**
     * Sorted by create time only. Its callback does nothing because no view is bound to it, and
     * addSelectedListItem keeps duplicates out by id.
     */
    private SortedList<AbstractIMMessage> selectedMessages;
    /**
     * Messages whose send has not finished; isFileUploading scans them, and showSendResult or the
     * finish broadcast takes them out.
     */
    private final List<AbstractIMMessage> sendingMessages = new ArrayList<>();
    /** 0 all messages, 1 only one-to-one ones, 2 only multi-chat ones (the multi-chat filter). */
    private int editMode;
    private Unbinder unbinder;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while this
     * screen exists.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
            // Intents without a message extra are ignored, for both actions.
            if (!(extra instanceof AbstractIMMessage)) {
                return;
            }
            AbstractIMMessage message = (AbstractIMMessage) extra;
            // A finish is applied whatever chat it belongs to; updateMessage only changes a row
            // whose message id is on screen.
            if (ACTION_SEND_FINISHED.equals(intent.getAction())) {
                sendingMessages.remove(message);
                int resId = intent.getIntExtra(EXTRA_RES_ID, 0);
                // A non-zero id means the send failed, so the status is set before the row is
                // redrawn.
                if (resId != 0) {
                    message.setStatus(IMMessageStatus.send_fail);
                }
                updateMessage(message);
            } else if (Objects.equals(message.getTargetAtDomain(), getChattingTargetAtDomain())) {
                receiveMessage(message);
            }
        }
    };

    // ------------------------------------------------------------------ what a chat screen supplies

    public abstract int getLayoutId();

    /**
     * Called on nearly every load and send; onResume is the one place here that checks it for
     * null.
     */
    public abstract AbstractIMMessageService getMessageService();

    protected abstract ChatType getChatType();

    /** 1 when the chat takes part in a multi-chat room, 0 otherwise. */
    public abstract int getMultiChatState();

    /** The name chatlets receive for the chat target. */
    public abstract String getTargetNameParam();

    public abstract void withdrawMessage(AbstractIMMessage message);

    /**
     * Called once by each initMsgView; the adapter is then given the shared messages list.
     */
    abstract AbstractChatMsgAdapter createMsgAdapter();

    /** The kits of the function panel. */
    protected abstract List<ChatkitViewBean> loadChatkitBeans();

    protected abstract FastAdapterItemChildClickListener createItemClickListener();

    void onScreenshotTaken() {
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, which looks the fields' views up in it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // The adapter shares quoteMessages, so a quote change only needs a notify.
        quoteAdapter = new QuoteMsgInputAdapter(this, quoteMessages);
        quoteAdapter.setOnQuoteMsgDeleteListener(this::onQuoteDelete);
        rvQuote.setAdapter(quoteAdapter);
        // Only the first screen computes it, as 40% of the display height: 2340 px gives 936.
        if (defaultKeyboardHeight == 0) {
            defaultKeyboardHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.4f);
        }
        IntentFilter filter = new IntentFilter(ACTION_NEW_MESSAGE);
        filter.addAction(ACTION_SEND_FINISHED);
        // Not exported, so broadcasts from other apps are not delivered to it.
        registerReceiver(chatReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // initData runs before the kit list is built, so a subclass's loadChatkitBeans can use the
        // launch extras.
        initData();
        initMsgInput();
        initAitInputListener();
        chatkitBeans = filterChatkitList();
        // EventBus throws when the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** Reads the launch extras; subclasses read theirs after calling this. */
    public void initData() {
        Intent intent = getIntent();
        targetAtDomain = intent.getStringExtra("username");
        title = intent.getStringExtra("conTitle");
        refImUser = intent.getStringExtra("refImUserName");
        isRefImUser = !TextUtils.isEmpty(refImUser);
        userOnlineHidden = intent.getBooleanExtra("isXiaohuiAssistant", false);
        // -1 when the extra is missing, which the > 0 checks treat as no mark.
        markHistoryId = intent.getLongExtra("markHistoryId", -1L);
        searchKey = intent.getStringExtra("searchKey");
        // With no title view or no title extra, the title stays as the layout has it.
        if (conTitle != null && title != null) {
            conTitle.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifications and forwards compare against this static value to know which chat is on
        // screen.
        globalChattingTargetAtDomain = getChattingTargetAtDomain();
        // Before the list exists, nothing has been read yet, so unread counts are left alone.
        if (getMessageService() != null && messages != null) {
            getMessageService().resetUnreadCount();
            refreshConversationUnread();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only if it still names this chat, because a chat screen resumed meanwhile owns
        // it now.
        if (Objects.equals(globalChattingTargetAtDomain, getChattingTargetAtDomain())) {
            globalChattingTargetAtDomain = null;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that is logged and teardown goes on.
        try {
            unregisterReceiver(chatReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.w(TAG, "receiver was not registered");
        }
        if (Objects.equals(globalChattingTargetAtDomain, getChattingTargetAtDomain())) {
            globalChattingTargetAtDomain = null;
        }
        // Views are unbound before super.onDestroy, and the bound fields are not used after this.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public static String getGlobalChattingTargetAtDomain() {
        return globalChattingTargetAtDomain;
    }

    /** The height panels take when they stand in for the soft keyboard. */
    public static int getDefaultKeyboardHeight() {
        return defaultKeyboardHeight;
    }

    /**
     * Compared against each incoming message's target, and published as the global chat target.
     */
    public String getChattingTargetAtDomain() {
        return targetAtDomain;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Joins the same compositeDisposable that holds the paging loads.
     */
    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    // ------------------------------------------------------------------ message list

    /** Builds the list: adapter, sorted messages (oldest first) and the pull-down paging. */
    public void initMsgView() {
        layoutManager = new LinearLayoutManager(this);
        // Stacks from the end, so a short chat sits at the bottom next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        msgAdapter = createMsgAdapter();
        // SortedListAdapterCallback passes inserts, moves and changes on to msgAdapter, so editing
        // messages updates the list on screen.
        messages = new SortedList<>(AbstractIMMessage.class, new SortedListAdapterCallback<AbstractIMMessage>(msgAdapter) {
            @Override
            public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
                // Older messages come first by create time. Equal times fall back to history id,
                // with a null id counting as Long.MAX_VALUE: ids 7 and null at the same
                // millisecond put 7 first.
                int byTime = Long.compare(o1.getCreateTime(), o2.getCreateTime());
                if (byTime != 0) {
                    return byTime;
                }
                return Long.compare(o1.getHistoryId() == null ? Long.MAX_VALUE : o1.getHistoryId(),
                        o2.getHistoryId() == null ? Long.MAX_VALUE : o2.getHistoryId());
            }

            @Override
            public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
                // A different instance never counts as the same content, so replacing a row with a
                // new object redraws it.
                return oldItem == newItem && Objects.equals(oldItem.getStatus(), newItem.getStatus());
            }

            @Override
            public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
                // Rows are the same when their message ids match. SortedList only checks this
                // among items whose compare gives 0, so addOrUpdate looks for the id itself first.
                return Objects.equals(item1.getMessageId(), item2.getMessageId());
            }
        });
        // The adapter reads the very list this callback drives.
        msgAdapter.messages = messages;
        selectedMessages = new SortedList<>(AbstractIMMessage.class, new SortedList.Callback<AbstractIMMessage>() {
            @Override
            public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
                return Long.compare(o1.getCreateTime(), o2.getCreateTime());
            }

            @Override
            public void onChanged(int position, int count) {
            }

            @Override
            public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
                // Nothing shows this list, so contents never need comparing.
                return true;
            }

            @Override
            public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
                return Objects.equals(item1.getMessageId(), item2.getMessageId());
            }

            @Override
            public void onInserted(int position, int count) {
            }

            @Override
            public void onRemoved(int position, int count) {
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
            }
        });
        recyclerView.setAdapter(msgAdapter);
        // Returning false leaves the touch to the list, so scrolling still works; only ACTION_DOWN
        // closes the keyboard and panels.
        recyclerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                onRecyclerTouch();
            }
            return false;
        });
        // Made after the adapter and the list, since onRefresh adds into messages.
        pageRefresh = createPageRefresh();
        refreshLayout.setOnRefreshListener(pageRefresh);
        // The marked message and the search key are passed on to the adapter for highlighting.
        if (markHistoryId > 0) {
            msgAdapter.setMarkHistoryId(markHistoryId);
        }
        if (!TextUtils.isEmpty(searchKey)) {
            msgAdapter.setSearchKey(searchKey);
            msgAdapter.setMarkSearchKey(true);
        }
    }

    /** A touch on the message list: the keyboard and panels make way. */
    public void onRecyclerTouch() {
        hideKeyboard();
        collapseFuncPanel(true);
    }

    /** The list settled after the panel area changed; top is its new top offset. */
    protected void onScrollDone(int top) {
    }

    /** Runs when "@" was typed: the screen picks the members to mention. */
    protected void onPostInit() {
    }

    public boolean isAnonymityOpen() {
        return false;
    }

    /** The multi-chat panel (one-to-one or group answer) shows or hides. */
    public void selectMixChatFunc(boolean show) {
        // Not every layout has this panel, so a missing view is skipped.
        View panel = findViewById(R.id.li_mixchat_func);
        if (panel != null) {
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The call panel (voice or video) shows or hides. */
    public void selectAudioVideoFunc(boolean show) {
        View panel = findViewById(R.id.li_audiovideo_func);
        if (panel != null) {
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected ChatPageRefresh createPageRefresh() {
        // The count read here is refreshed by initMsgData each time it loads.
        return new ChatPageRefresh(getMessageService().getAllMessageSize());
    }

    /** Shows the newest page (or, for a marked message, everything from it on) and reads the chat. */
    public void initMsgData() {
        // Builds the list on first use, so initMsgData may be called without initMsgView having
        // run.
        if (messages == null) {
            initMsgView();
        }
        AbstractIMMessageService service = getMessageService();
        pageRefresh.totalMsgCount = service.getAllMessageSize();
        // With a mark, the messages from that one on; otherwise the newest PAGE_SIZE.
        List<AbstractIMMessage> list = markHistoryId > 0
                ? service.getMessagesByHistoryId(markHistoryId, PAGE_SIZE)
                : getMessagesPage(0, PAGE_SIZE);
        // One batch gives the adapter a single round of changes, and clearing first makes a reload
        // replace the rows rather than add to them.
        messages.beginBatchedUpdates();
        messages.clear();
        messages.addAll(list);
        messages.endBatchedUpdates();
        // Counts what is on screen: 45 messages give page 2 and mask 5, and 20 give page 1 and
        // mask 0.
        pageRefresh.currentPage = list.size() / PAGE_SIZE;
        pageRefresh.maskCount = list.size() % PAGE_SIZE;
        // A loaded mark is the oldest row, so it sits at the top; otherwise the newest message is
        // shown.
        if (markHistoryId > 0) {
            recyclerView.scrollToPosition(0);
        } else {
            scrollToBottom();
        }
        // Opening the chat reads it: the service's unread count is cleared and the conversation
        // list is told.
        service.resetUnreadCount();
        refreshConversationUnread();
    }

    /** limit messages of this chat, skipping the offset newest ones; oldest first. */
    public List<AbstractIMMessage> getMessagesPage(int offset, int limit) {
        List<AbstractIMMessage> page = getMessageService().getMessagesFromNewest(offset, limit);
        // A null page from the service becomes an empty list, so callers can add it and take its
        // size without checks.
        return page == null ? new ArrayList<>() : page;
    }

    protected void scrollToBottom() {
        // An empty list has no position to scroll to.
        if (messages != null && messages.size() > 0) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /** Tells the conversation list this chat was read. */
    protected void refreshConversationUnread() {
        UpdateConversationEvent.updateConversation(getChattingTargetAtDomain());
        if (tvUnReadCount != null) {
            long count = getTotalUnreadCount();
            tvUnReadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // Counts over 99 show as "99+": 150 shows "99+", and 7 shows "7".
            tvUnReadCount.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /** Unread messages shown beside the back arrow; screens that track them override this. */
    protected long getTotalUnreadCount() {
        return 0;
    }

    /**
     * Pull-down paging from the newest message back. currentPage full pages of PAGE_SIZE plus
     * maskCount more messages are on screen, out of totalMsgCount stored.
     */
    public class ChatPageRefresh implements SwipeRefreshLayout.OnRefreshListener {
        protected long totalMsgCount;
        protected int currentPage;
        protected int maskCount;

        public ChatPageRefresh(long totalMsgCount) {
            this.totalMsgCount = totalMsgCount;
        }

        @Override
        public void onRefresh() {
            // Messages already on screen are skipped: page 2 and mask 5 skip the 45 newest.
            int offset = currentPage * PAGE_SIZE + maskCount;
            // When all stored messages are shown, the spinner stops without a query.
            if (offset >= totalMsgCount) {
                refreshLayout.setRefreshing(false);
                return;
            }
            // Read on an io thread and applied on the main thread; offset is fixed before the
            // query starts.
            Disposable disposable = Observable.fromCallable(() -> getMessagesPage(offset, PAGE_SIZE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(page -> {
                        messages.beginBatchedUpdates();
                        messages.addAll(page);
                        messages.endBatchedUpdates();
                        // Carries the mask into pages: mask 5 plus a page of 20 is 25, giving one
                        // more page and mask 5; a page of 8 gives mask 13 and no new page.
                        currentPage += (maskCount + page.size()) / PAGE_SIZE;
                        maskCount = (maskCount + page.size()) % PAGE_SIZE;
                        refreshLayout.setRefreshing(false);
                        // The older rows sort before those on screen, so the last of them is put
                        // at the top and the user stays near where they were.
                        layoutManager.scrollToPositionWithOffset(Math.max(page.size() - 1, 0), 0);
                    }, e -> {
                        LogUtils.e(TAG, "load older messages: " + e);
                        refreshLayout.setRefreshing(false);
                    });
            // Kept with the screen's other subscriptions so it is disposed with them.
            compositeDisposable.add(disposable);
        }

        /** A message on screen was deleted. */
        protected void onMessageRemoved() {
            totalMsgCount--;
            // One fewer loaded, floored at 0: page 2 with mask 0 is 40 loaded, which becomes 39,
            // that is page 1 with mask 19.
            int loaded = Math.max(currentPage * PAGE_SIZE + maskCount - 1, 0);
            currentPage = loaded / PAGE_SIZE;
            maskCount = loaded % PAGE_SIZE;
        }

        /** A message was added at the newest end. */
        protected void onMessageAdded() {
            totalMsgCount++;
            // Mask 19 plus one reaches PAGE_SIZE and rolls into a page: the page goes up by one
            // and the mask goes to 0.
            maskCount++;
            if (maskCount == PAGE_SIZE) {
                currentPage++;
                maskCount = 0;
            }
        }
    }

    // ------------------------------------------------------------------ incoming and outgoing

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(AbstractIMMessage message) {
        // Delivered on the main thread. @Keep preserves the subscriber under code shrinking so
        // EventBus can find it, and only this chat's messages are shown.
        if (message != null && Objects.equals(message.getTargetAtDomain(), getChattingTargetAtDomain())) {
            receiveMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(IMMessageWrapper wrapper) {
        if (wrapper != null) {
            // Not filtered by chat; updateMessage only touches a row whose id is on screen.
            updateMessage(wrapper.getImMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEvent(IMMessageEvent event) {
        // Same filter as the plain message event, for messages wrapped in IMMessageEvent.
        if (event != null && event.imMessage != null
                && Objects.equals(event.imMessage.getTargetAtDomain(), getChattingTargetAtDomain())) {
            receiveMessage(event.imMessage);
        }
    }

    /** A message of this chat arrived (or was sent elsewhere): show it and read it. */
    public void receiveMessage(AbstractIMMessage message) {
        if (messages == null || message == null) {
            return;
        }
        // Measured before the insert, which would change whether the list can scroll further down.
        boolean atBottom = !recyclerView.canScrollVertically(1);
        // Only a message new to the screen reaches onMessageHandled; a known id is just replaced.
        if (addOrUpdate(message)) {
            onMessageHandled(message);
        }
        // Own messages and a reader already at the bottom follow the newest message; otherwise the
        // banner offers to jump.
        if (atBottom || message.isSentFromSelf()) {
            scrollToBottom();
        } else if (liNewMsg != null) {
            liNewMsg.setVisibility(View.VISIBLE);
            // The listener is set anew on each message; it hides the banner and scrolls.
            liNewMsg.setOnClickListener(v -> {
                liNewMsg.setVisibility(View.GONE);
                scrollToBottom();
            });
        }
        // The open chat counts every shown message as read.
        getMessageService().resetUnreadCount();
    }

    /** Adds a message not on screen yet; true when it is new. */
    private boolean addOrUpdate(AbstractIMMessage message) {
        // Looked up by id across the whole list because SortedList only finds a duplicate among
        // equal-sorting rows; the same id with a changed create time would otherwise show twice.
        for (int i = 0; i < messages.size(); i++) {
            if (Objects.equals(messages.get(i).getMessageId(), message.getMessageId())) {
                messages.updateItemAt(i, message);
                return false;
            }
        }
        messages.add(message);
        // Only new rows count toward the loaded total.
        if (pageRefresh != null) {
            pageRefresh.onMessageAdded();
        }
        return true;
    }

    /** A new message was put on screen. */
    protected void onMessageHandled(AbstractIMMessage message) {
    }

    /** Redraws a message whose state changed (sent, failed, withdrawn), on the main thread. */
    public void updateMessage(AbstractIMMessage message) {
        // Send callbacks and broadcasts may call this from other threads, so the work is posted to
        // the UI thread.
        HandlerThreadUtils.runOnUIThread(() -> {
            if (messages == null || message == null) {
                return;
            }
            // Messages not on screen are left alone.
            for (int i = 0; i < messages.size(); i++) {
                if (Objects.equals(messages.get(i).getMessageId(), message.getMessageId())) {
                    messages.updateItemAt(i, message);
                    // updateItemAt sends no change when the same instance comes back, because
                    // areContentsTheSame is then true, so the row is redrawn explicitly.
                    msgAdapter.notifyItemChanged(i);
                    return;
                }
            }
        });
    }

    public void updateWithdrawedMessage(AbstractIMMessage message) {
        updateMessage(message);
        UpdateConversationEvent.updateConversation(getChattingTargetAtDomain());
    }

    /** A message being sent is shown at once; its state follows when the send finishes. */
    public void addSendingMessage(AbstractIMMessage message) {
        // A null from the service means nothing to show.
        if (message == null) {
            return;
        }
        // Tracked even before the list exists; the message is shown only once messages is built.
        sendingMessages.add(message);
        if (messages != null) {
            addOrUpdate(message);
            scrollToBottom();
        }
    }

    public boolean isFileUploading() {
        for (AbstractIMMessage message : sendingMessages) {
            // Any pending message with downloadable content counts as an upload in progress.
            if (message.getContent() instanceof AbstractDownloadableContent) {
                return true;
            }
        }
        return false;
    }

    /** The send finished: 0, or the string id of what went wrong. Shown on the main thread. */
    protected void showSendResult(int resultCode, AbstractIMMessage message) {
        HandlerThreadUtils.runOnUIThread(() -> {
            // Taken out of sendingMessages first, so isFileUploading stops counting it.
            sendingMessages.remove(message);
            // A non-zero code is a string resource shown as a toast; 0 shows nothing.
            if (resultCode != 0) {
                displayToast(resultCode);
            }
            updateMessage(message);
            // The conversation list is refreshed to show the final state.
            UpdateConversationEvent.updateConversation(getChattingTargetAtDomain());
        });
    }

    /** Extras every message of this chat carries (multi-chat flag, anonymity). */
    protected Map<String, Serializable> getExtraParams() {
        return extraParams;
    }

    private Map<String, Serializable> sendParams() {
        // A copy, so per-send additions never reach extraParams; "isMultiChat" is added from
        // getMultiChatState unless the extras already have it.
        Map<String, Serializable> params = new HashMap<>(getExtraParams());
        if (!params.containsKey("isMultiChat")) {
            params.put("isMultiChat", getMultiChatState());
        }
        return params;
    }

    /** Sends the input: with its @-mentions and quotes. */
    protected void sendInputText() {
        String text = msgInput.getText().toString();
        // Blank or whitespace-only input is not sent and stays in the box.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        JSONObject extend = new JSONObject();
        try {
            // Mentioned members go out comma-joined: members a and b give "a,b".
            if (aitManager != null && !aitManager.getAitTeamMember().isEmpty()) {
                extend.put("at_list", TextUtils.join(",", aitManager.getAitTeamMember()));
            }
            if (aitManager != null && aitManager.getAitAll()) {
                extend.put("at_all", true);
            }
            if (!quoteMessages.isEmpty()) {
                // Quotes are turned into JSON here, before onClearQuote below empties the list.
                extend.put("quote_list", IMMsgQuoteHelper.convertImMsgToQuoteMsgJson(quoteMessages, getMessageService(), groupNickName));
            }
        } catch (org.json.JSONException e) {
            LogUtils.e(TAG, e.toString());
        }
        sendTextMessage(text, sendParams(), extend);
        // After the send, the input, the mentions and the quotes are cleared, in that order.
        msgInput.setText("");
        if (aitManager != null) {
            aitManager.reset();
        }
        onClearQuote();
    }

    public void sendTextMessage(String text, Map<String, Serializable> params, JSONObject extendData) {
        // Skipped only when the chat rules its own input (isChatInputAllowed false) and has
        // disabled it; a chat that allows input always sends.
        if (!isChatInputAllowed() && !msgInput.isEnabled()) {
            return;
        }
        // The service returns the message at once and calls showSendResult when the send ends.
        AbstractIMMessage message = getMessageService().sendTextMessage(text, params, extendData, this::showSendResult);
        addSendingMessage(message);
    }

    public void seInputText(String text) {
        // The cursor goes after the text and the input takes focus, so typing continues there.
        msgInput.setText(text);
        msgInput.setSelection(msgInput.getText().length());
        msgInput.requestFocus();
    }

    protected AbstractIMMessage buildImageMessage(File file, boolean original) {
        // The service's third argument is the inverse of original, and no fire time is given for
        // an ordinary picture.
        return getMessageService().sendImageMessage(file, sendParams(), !original, null, this::showSendResult);
    }

    protected AbstractIMMessage buildFileMessage(File file) {
        return getMessageService().sendFileMessage(file, sendParams(), this::showSendResult);
    }

    /** Sends a sticker picked in the emoji panel. */
    public void sendImageMessage(EmojiSendMsgBean sticker, Map<String, Serializable> params) {
        Map<String, Serializable> all = sendParams();
        // The caller's params are laid over the defaults, so the caller's value wins for a shared
        // key.
        if (params != null) {
            all.putAll(params);
        }
        BatchImageBean bean = getMessageService().sendStickerImageMessage(sticker, all, this::showSendResult);
        // No bean means nothing to show.
        if (bean != null) {
            addSendingMessage(bean.getImMessage());
        }
    }

    /**
     * Whether the user may always send here; a chat that answers false rules its input itself
     * (setInputEnabled), and what it lets be typed is sent.
     */
    protected boolean isChatInputAllowed() {
        return true;
    }

    public void setInputEnabled(boolean enabled) {
        // Only these four controls follow the flag; the other input buttons keep their state.
        msgInput.setEnabled(enabled);
        sendBtn.setEnabled(enabled);
        showCustomMsgView.setEnabled(enabled);
        ivEmoj.setEnabled(enabled);
    }

    // ------------------------------------------------------------------ clicks

    public void onClicks(View view) {
        int id = view.getId();
        if (id == com.yunbiaoju.online.R.id.toolbar_back) {
            onBackPressed();
        } else if (id == R.id.send_btn) {
            sendInputText();
        } else if (id == R.id.show_custom_msg_view) {
            // Tapping + while its panel shows closes the area; otherwise the function panel takes
            // over, also from the emoji panel.
            if (isFuncPanelShown && llCustomViewContainer.getVisibility() == View.VISIBLE) {
                collapseFuncPanel(true);
            } else {
                showCustomPanel();
            }
        } else if (id == R.id.ivEmoj) {
            // Same toggle, for the emoji panel.
            if (isFuncPanelShown && flEmojiContainer.getVisibility() == View.VISIBLE) {
                collapseFuncPanel(true);
            } else {
                showEmojiFragment();
            }
        } else if (id == R.id.ivAt) {
            onAtClick();
        } else if (id == com.yunbiaoju.online.R.id.ivPicture) {
            pickImage(REQUEST_PICK_IMAGE);
        } else if (id == R.id.ivSmallVideo) {
            startActivityForResult(new Intent(this, CameraRecorderActivity.class), REQUEST_RECORD_VIDEO);
        } else if (id == R.id.ivUserDefine) {
            // 3 for one-to-one and 4 for group, as getUserDefineData expects.
            openUserDefineMenu(isGroupChat() ? 4 : 3);
        } else if (id == R.id.multi_forward) {
            // Forward needs at least one selected message.
            if (selectedMessages != null && selectedMessages.size() > 0) {
                msgAdapter.forwardMessages(selectedMessages);
            }
        } else if (id == R.id.multi_delete) {
            deleteSelectedMessages();
        }
    }

    /** Typing @ in the input or tapping the @ button. */
    protected void onAtClick() {
        if (aitManager != null) {
            // Inserted at the cursor; before initMsgInput has made the manager, nothing happens.
            msgInput.getEditableText().insert(msgInput.getSelectionStart(), "@");
        }
    }

    private void pickImage(int requestCode) {
        // Only the gallery request picks several images; other codes pick one.
        ImagePicker.getInstance().setMultiMode(requestCode == REQUEST_PICK_IMAGE);
        startActivityForResult(new Intent(this, ImageGridActivity.class), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECORD_VIDEO && data != null) {
            // the recorder answers RESULT_PHOTO or RESULT_VIDEO (with the video's first frame)
            String photo = data.getStringExtra(CameraRecorderActivity.EXTRA_PHOTO_FILEPATH);
            // The recorder returns its own codes, so this comes before the RESULT_OK filter and
            // returns after. A video is sent with the photo path as its first frame, and a photo
            // alone goes as a picture.
            if (resultCode == CameraRecorderActivity.RESULT_VIDEO) {
                addSendingMessage(getMessageService().sendVideoMessage(new File(photo),
                        new File(data.getStringExtra(CameraRecorderActivity.EXTRA_VIDEO_FILEPATH)), sendParams(), this::showSendResult));
            } else if (resultCode == CameraRecorderActivity.RESULT_PHOTO && !TextUtils.isEmpty(photo)) {
                addSendingMessage(buildImageMessage(new File(photo), false));
            }
            return;
        }
        // the image picker reports its picks with RESULT_CODE_ITEMS, the other screens with RESULT_OK
        if ((resultCode != RESULT_OK && resultCode != ImagePicker.RESULT_CODE_ITEMS) || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // Each picked image is its own message, sent with original true.
            @SuppressWarnings("unchecked")
            List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                for (ImageItem image : images) {
                    addSendingMessage(buildImageMessage(new File(image.path), true));
                }
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // A camera photo goes with original false, unlike gallery picks.
            String path = data.getStringExtra(TakePhotoActivity.picPathExtra);
            if (!TextUtils.isEmpty(path)) {
                addSendingMessage(buildImageMessage(new File(path), false));
            }
        } else if (requestCode == REQUEST_FIRE_IMAGE) {
            // the burn-after-reading photo screen hands back the picture and its countdown
            String path = data.getStringExtra(TakePhotoActivity.picPathExtra);
            // Sent like a camera photo, plus the countdown string from the photo screen.
            if (!TextUtils.isEmpty(path)) {
                addSendingMessage(getMessageService().sendImageMessage(new File(path), sendParams(), false,
                        data.getStringExtra(TakePhotoActivity.fireTimeExtra), this::showSendResult));
            }
        } else if (requestCode == REQUEST_PICK_FILE) {
            // the file picker hands back its picks as Uris (one as data, several as a path list)
            for (android.net.Uri uri : zenmeto.cn.xiaohui.im.filepicker.Utils.getSelectedFilesFromResult(data)) {
                // One file message per picked Uri.
                addSendingMessage(buildFileMessage(zenmeto.cn.xiaohui.im.filepicker.Utils.getFileForUri(uri)));
            }
        }
    }

    // ------------------------------------------------------------------ input, panels, keyboard

    /** Sets up the input: its @-mention helper and the send button that shows with text. */
    protected void initMsgInput() {
        aitManager = new AitManager();
        // Focus means the keyboard is up: both panels close, but the area stays (hideAll false).
        msgInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                isKeyboardVisible = true;
                collapseFuncPanel(false);
            }
        });
    }

    protected void initAitInputListener() {
    }

    public void hideKeyboard() {
        // The service may be missing or the input unbound; the flag is cleared anyway.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && msgInput != null) {
            imm.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
        }
        isKeyboardVisible = false;
    }

    /** Shows the function ("+") panel with the chat kits. */
    protected void showCustomPanel() {
        // The keyboard is hidden, the kits are rebuilt each time so list changes show, the emoji
        // panel is hidden and the area opens.
        hideKeyboard();
        refreshChatkitPanel();
        flEmojiContainer.setVisibility(View.GONE);
        llCustomViewContainer.setVisibility(View.VISIBLE);
        expandChatContent(true);
    }

    public void hideCustomPanel() {
        llCustomViewContainer.setVisibility(View.GONE);
        // The flag stays true if the emoji panel is still open.
        isFuncPanelShown = flEmojiContainer.getVisibility() == View.VISIBLE;
    }

    /** Shows the emoji panel: the collector tab and one tab per emoji packet. */
    protected void showEmojiFragment() {
        hideKeyboard();
        // The pager and tabs are built on the first call only; later calls just switch panels.
        if (emojiFragments == null) {
            emojiPackets = EmojiDbUtil.getInstance().queryNetPacket();
            emojiFragments = new ArrayList<>();
            addEmojiCollectorTab();
            // Only the visible emoji page is resumed, and the fragments are kept in
            // emojiFragments.
            emojiViewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager(),
                    androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    return emojiFragments.get(position);
                }

                @Override
                public int getCount() {
                    return emojiFragments.size();
                }
            });
            emojiTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Tapping a tab moves the pager to the same position.
                    emojiViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
        llCustomViewContainer.setVisibility(View.GONE);
        flEmojiContainer.setVisibility(View.VISIBLE);
        expandChatContent(true);
    }

    /** The emoji tabs of a chat that is not anonymous: the collector, then the packets. */
    protected void addEmojiCollectorTab() {
        // Tab 0 is the collector and tab i+1 holds packet i, since each EmojiChildFragment gets
        // its packet's index.
        emojiFragments.add(EmojiCollectorFragment.newInstance(0L));
        emojiTabLayout.addTab(emojiTabLayout.newTab());
        if (emojiPackets != null) {
            for (int i = 0; i < emojiPackets.size(); i++) {
                emojiFragments.add(new EmojiChildFragment(i));
                emojiTabLayout.addTab(emojiTabLayout.newTab());
            }
        }
    }

    /** Opens (true) or closes the panel area under the input; the list keeps its newest message in view. */
    protected void expandChatContent(boolean expand) {
        isFuncPanelShown = expand;
        // The flag and the area change together, and opening keeps the newest message in view.
        customMsgView.setVisibility(expand ? View.VISIBLE : View.GONE);
        if (expand) {
            scrollToBottom();
        }
    }

    /** Closes both panels; with hideAll the panel area itself goes too. */
    public void collapseFuncPanel(boolean hideAll) {
        // Both panels go; with hideAll false, the empty area stays.
        llCustomViewContainer.setVisibility(View.GONE);
        flEmojiContainer.setVisibility(View.GONE);
        if (hideAll) {
            expandChatContent(false);
        }
        isFuncPanelShown = false;
    }

    /** The kits of the function panel, after the chat screen's filter. */
    protected List<ChatkitViewBean> filterChatkitList() {
        List<ChatkitViewBean> beans = loadChatkitBeans();
        // A copy, so later changes here never reach the subclass's list; null gives no kits.
        return beans == null ? new ArrayList<>() : new ArrayList<>(beans);
    }

    /** Rebuilds the function panel's pages of eight kits. */
    public void refreshChatkitPanel() {
        if (chatkitBeans == null) {
            chatkitBeans = filterChatkitList();
        }
        List<ChatCustomFunctionFragment> pages = new ArrayList<>();
        // Rounds up in eights with at least one page: 17 kits give 3 pages, 8 give 1, and none
        // give 1.
        int pageCount = Math.max(1, (chatkitBeans.size() + 7) / 8);
        for (int i = 0; i < pageCount; i++) {
            // each page takes the whole list and its own 1-based number, and picks its eight from them
            List<ChatkitViewBean> items = new ArrayList<>(chatkitBeans);
            ChatCustomFunctionFragment page = ChatCustomFunctionFragment.newInstance(items, i + 1, pageCount, pageCount > 1);
            page.setCustomViewItemListener(this::onChatkitClick);
            pages.add(page);
        }
        // A new adapter each time replaces the old pages.
        customViewAdapter = new CustomViewVpAdpter(getSupportFragmentManager(), pages);
        vpCustomView.setAdapter(customViewAdapter);
    }

    protected void onChatkitClick(ChatkitViewBean bean) {
        // The first matching type handles the tap; other beans do nothing.
        if (bean instanceof FixedChatkitViewBean) {
            onFixedChatkitHandled((FixedChatkitViewBean) bean);
        } else if (bean instanceof EmbedChatkitViewBean) {
            openChatkit((EmbedChatkitViewBean) bean);
        } else if (bean instanceof ComplexChatletViewBean) {
            openComplexChatlet((ComplexChatletViewBean) bean);
        } else if (bean instanceof SimpleChatletViewBean) {
            openSimpleChatlet((SimpleChatletViewBean) bean);
        } else if (bean instanceof OpenUserDefineChatletBean) {
            openUserDefineMenu(isGroupChat() ? 4 : 3);
        }
    }

    /** A simple chatlet opens its page with its token and the chat target, as its bubbles do. */
    private void openSimpleChatlet(SimpleChatletViewBean chatlet) {
        // Remembered for the page that opens.
        currentChatletId = chatlet.getId();
        currentChatletName = chatlet.getChatkitDisplayName();
        String url = chatlet.getOnclickUrl();
        // If adding the token fails, the error is logged and the url goes on without it.
        try {
            url = StringUtils.appendUri(url, "token=" + chatlet.getToken());
        } catch (Exception e) {
            LogUtils.e(TAG, "chatlet url: " + e);
        }
        // The target name is added to the url too, and request code 8 brings the page's result
        // back here.
        ARouter.getInstance().build("/h5/webview")
                .withString("url", StringUtils.appendUriQuialy(url, getTargetNameParam()))
                .withBoolean("isSimpleChatlet", true)
                .navigation(this, 8);
        collapseFuncPanel(true);
    }

    /** A complex chatlet asks its display for the panel's click path, in a pop-up over the chat. */
    private void openComplexChatlet(ComplexChatletViewBean chatlet) {
        // A new stanza id ties the display answer to this pop-up through
        // ComplexChatLetHostDisplayListener.
        String stanzaId = StanzaIdUtil.newStanzaId();
        chatletPopWindow = new ChatLetPopWindow(chatlet.getId(),
                AccessDescriptorService.getInstance().getPopupDisplayHeightRade(chatlet.getId()), chatlet.getTouchOutsideAction(), this);
        // The pop-up shows loading before the request is sent, and the listener fills it later.
        chatletPopWindow.show();
        chatletPopWindow.loading();
        Map<String, Object> event = new HashMap<>();
        event.put("type", "notice");
        event.put("method", "POST");
        event.put("path", chatlet.getOnclickUrl());
        // The event time, as ISO-8601 with offset.
        event.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        getMessageService().getDisplay(stanzaId, chatlet.getId(), chatlet.getChatkitDisplayName(), event,
                new ComplexChatLetHostDisplayListener(chatletPopWindow, stanzaId));
    }

    /** A menu of an embedded app's chat was tapped (EmbedAppChatActivity opens it). */
    protected void openChatkit(EmbedChatkitViewBean bean) {
    }

    /** A built-in kit was tapped. */
    protected void onFixedChatkitHandled(FixedChatkitViewBean bean) {
        ChatkitType type = bean.getChatkitType();
        // Without a type, nothing opens and the panel stays as it is.
        if (type == null) {
            return;
        }
        switch (type) {
            case PICTURE:
                pickImage(REQUEST_PICK_IMAGE);
                break;
            case CAMERA:
                startActivityForResult(new Intent(this, TakePhotoActivity.class), REQUEST_TAKE_PHOTO);
                break;
            case FIRE_PIC:
                startActivityForResult(new Intent(this, TakePhotoActivity.class), REQUEST_FIRE_IMAGE);
                break;
            case TODO:
                startActivity(new Intent(this, AddUpcomingTaskActivity.class));
                break;
            case FILE:
                ARouter.getInstance().build("/fliepicker/FilePickerActivity").navigation(this, REQUEST_PICK_FILE);
                break;
            case CREATE_VIDEO_MEETING:
                createVideoMeeting();
                break;
            case CLOUD_DESKTOP:
            case CLOUD_DESKTOP_GROUP:
            case CLOUD_DESKTOP_FILE:
            case DESKTOP_LIVE:
            case CLOUD_SITE_ACCOUNT:
            case CLOUD_SSH_DESKTOP:
            case CLOUD_VNC_DESKTOP:
                // Every cloud-account kind opens the same chooser.
                startActivityForResult(new Intent(this, ChooseCloudAccountToShareActivity.class), REQUEST_SHARE_CLOUD_ACCOUNT);
                break;
            default:
                LogUtils.w(TAG, "chat kit not handled here: " + type);
                break;
        }
        // The panel area closes after any kit, including unhandled ones.
        collapseFuncPanel(true);
    }

    public void createVideoMeeting() {
        ARouter.getInstance().build("/videomeeting/create").navigation(this);
    }

    /** The kits the user placed in the side bar (3 one-to-one, 4 group). */
    public List<ChatkitViewBean> getUserDefineData(int dataType) {
        List<ChatkitViewBean> result = new ArrayList<>();
        if (chatkitBeans != null) {
            for (ChatkitViewBean bean : chatkitBeans) {
                // Kits whose field equals dataType: 3 for one-to-one, 4 for group.
                if (bean.getField() == dataType) {
                    result.add(bean);
                }
            }
        }
        return result;
    }

    public void showErrorToast() {
        displayToast(R.string.user_im_send_failed);
    }

    public void showToastMsg(String message) {
        displayToast(message);
    }

    // ------------------------------------------------------------------ multi-select

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    /** Multi-select shows forward and delete in place of the input. */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        // The forward and delete bar and the input bar swap places.
        multiSelectFuncLayout.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        llInputLayout.setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        if (multiSelectMode) {
            hideKeyboard();
            collapseFuncPanel(true);
        } else {
            // Leaving multi-select drops the selection.
            clearAllSelecteList();
        }
    }

    public boolean containSelectedItem(String messageId) {
        if (selectedMessages == null) {
            return false;
        }
        for (int i = 0; i < selectedMessages.size(); i++) {
            // Matched by message id, not by instance.
            if (Objects.equals(selectedMessages.get(i).getMessageId(), messageId)) {
                return true;
            }
        }
        return false;
    }

    public void addSelectedListItem(AbstractIMMessage message) {
        // A message already selected (same id) is not added twice.
        if (selectedMessages != null && !containSelectedItem(message.getMessageId())) {
            selectedMessages.add(message);
        }
    }

    public void removeSelectedListItem(AbstractIMMessage message) {
        if (selectedMessages != null) {
            for (int i = 0; i < selectedMessages.size(); i++) {
                if (Objects.equals(selectedMessages.get(i).getMessageId(), message.getMessageId())) {
                    selectedMessages.removeItemAt(i);
                    return;
                }
            }
        }
    }

    public void clearAllSelecteList() {
        if (selectedMessages != null) {
            selectedMessages.clear();
        }
    }

    private void deleteSelectedMessages() {
        if (selectedMessages == null) {
            return;
        }
        // Each selected message is deleted from the stored history by history id and then from the
        // screen; only those actually removed from the screen lower the loaded count.
        for (int i = 0; i < selectedMessages.size(); i++) {
            AbstractIMMessage message = selectedMessages.get(i);
            CommonMessageService.getInstance().deleteOneMsgHistory(message.getHistoryId(), getChattingTargetAtDomain());
            if (messages.remove(message) && pageRefresh != null) {
                pageRefresh.onMessageRemoved();
            }
        }
        // Comes after the loop, because leaving multi-select clears selectedMessages.
        setMultiSelectMode(false);
        // A full redraw, so the selection marks go from every row.
        msgAdapter.notifyDataSetChanged();
        UpdateConversationEvent.updateConversation(getChattingTargetAtDomain());
    }

    /** The multi-chat filter: 0 all messages, 1 one-to-one only, 2 multi-chat only. */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
        if (messages == null) {
            return;
        }
        // Reloads at least a page, or as many as are shown: 45 on screen reload the 45 newest.
        List<AbstractIMMessage> all = getMessagesPage(0, Math.max(PAGE_SIZE, messages.size()));
        messages.beginBatchedUpdates();
        messages.clear();
        for (AbstractIMMessage message : all) {
            // Mode 1 keeps messages whose multiChatType is not 1, and mode 2 keeps type 1: for a
            // type 1 message, mode 2 gives false == false, so it is kept.
            if (editMode == 0 || (editMode == 1) == (message.getMultiChatType() != 1)) {
                messages.add(message);
            }
        }
        messages.endBatchedUpdates();
        // The filtered list is shown with its newest message in view.
        scrollToBottom();
    }

    /** The chat entered multi-chat: its room marks the multi-chat messages. */
    protected void onMultiChatModeEntered() {
        // Afterwards all four fields refer to the same room.
        multiChatRoom = chatRoom;
        multiChatFlag = chatRoom;
        multiChatInfo = chatRoom;
        chatRoomEntity = chatRoom;
        if (msgAdapter != null) {
            // Redrawn so the bubbles show the multi-chat flag.
            msgAdapter.notifyDataSetChanged();
        }
    }

    public boolean isMultiChatRoom() {
        // Room types 4 and 5 count as multi-chat; no room counts as none.
        return chatRoom != null && (chatRoom.getRoomType() == 4 || chatRoom.getRoomType() == 5);
    }

    // ------------------------------------------------------------------ quotes

    /** Quotes a message in the input (at most one pending set). */
    public void onMessageQuote(AbstractIMMessage message) {
        // Quoting the same message id twice does nothing.
        for (AbstractIMMessage quoted : quoteMessages) {
            if (Objects.equals(quoted.getMessageId(), message.getMessageId())) {
                return;
            }
        }
        quoteMessages.add(message);
        quoteAdapter.notifyDataSetChanged();
        rvQuote.setVisibility(View.VISIBLE);
        // Focus moves to the input so the reply can be typed.
        msgInput.requestFocus();
    }

    /** A quote's delete button in the bar takes that quote out; the last one takes the bar away. */
    private void onQuoteDelete(AbstractIMMessage message) {
        // When the last quote goes, onClearQuote hides the bar too.
        quoteMessages.remove(message);
        if (quoteMessages.isEmpty()) {
            onClearQuote();
        } else {
            quoteAdapter.notifyDataSetChanged();
        }
    }

    public void onClearQuote() {
        quoteMessages.clear();
        // The null checks let this run before the quote views exist.
        if (quoteAdapter != null) {
            quoteAdapter.notifyDataSetChanged();
        }
        if (rvQuote != null) {
            rvQuote.setVisibility(View.GONE);
        }
    }

    /** How a quoted message's sender is named in the input. */
    public String getQuoteMsgName(AbstractIMMessage message) {
        // Own messages show the group nickname when set, else the user's real name.
        if (message.isSentFromSelf()) {
            String me = UserService.getInstance().getCurrentUser().getTrueName();
            return TextUtils.isEmpty(groupNickName) ? me : groupNickName;
        }
        // Others show their nickname, or the chat title when it is empty.
        return TextUtils.isEmpty(message.getTargetUserNickName()) ? title : message.getTargetUserNickName();
    }

    /** A quote was tapped: its message is looked for on screen. */
    public void onQuoteClick(String messageId) {
        // Only loaded messages are searched; a quote that is not found is reported as withdrawn.
        for (int i = 0; i < messages.size(); i++) {
            if (Objects.equals(messages.get(i).getMessageId(), messageId)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
        displayToast(R.string.user_im_quote_msg_withdrawed);
    }

    /** Shows a message found by a search, loading from it to the newest. */
    public void scrollToTargetMessage(AbstractIMMessage message) {
        // A message with no history id cannot be loaded from, so nothing happens.
        if (message.getHistoryId() == null) {
            return;
        }
        // Messages from the found one on are added to those already shown, not put in their place.
        List<AbstractIMMessage> list = getMessageService().getMessagesByHistoryId(message.getHistoryId(), PAGE_SIZE);
        messages.beginBatchedUpdates();
        messages.addAll(list);
        messages.endBatchedUpdates();
        for (int i = 0; i < messages.size(); i++) {
            // Found by history id, scrolled to the top and highlighted.
            if (Objects.equals(messages.get(i).getHistoryId(), message.getHistoryId())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                msgAdapter.setMarkHistoryId(message.getHistoryId());
                msgAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    // ------------------------------------------------------------------ message actions

    /** Forwards a message into a new space (the share screen, as a file when it is one). */
    public void relayToNewSpace(AbstractIMMessage message) {
        zenmeto.com.xhdatabaselib.entity.im.ChatHistory history = IMChatDataDao.getInstance().getById(message.getHistoryId());
        // An unknown history id means nothing is shared.
        if (history == null) {
            return;
        }
        List<zenmeto.com.xhdatabaselib.entity.im.ChatHistory> list = new ArrayList<>();
        list.add(history);
        // A one-item list; the flag tells the share screen whether the message is a file.
        zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity.startFromChat(this, list, 3,
                message.getContent() instanceof AbstractDownloadableContent);
    }

    /** A picture viewer laid over the chat closes. */
    public interface FragmentFinishListener {
        void callFinish();
    }

    /** Opens the pictures of the chat full screen over it, at the tapped one. */
    public void zoomImg(ImageView view, AbstractIMMessage message, boolean isSend) {
        List<Fragment> pages = new ArrayList<>();
        int position = 0;
        // One page per picture message on screen, in list order. position is the tapped one's
        // index among them, so the third picture gives 2; if it is not found, the viewer opens at
        // 0.
        for (int i = 0; i < messages.size(); i++) {
            AbstractIMMessage item = messages.get(i);
            if (item.getContent() instanceof IMImageContent) {
                if (Objects.equals(item.getMessageId(), message.getMessageId())) {
                    position = pages.size();
                }
                // Tapping a page closes the viewer, and its share action forwards through the
                // adapter.
                pages.add(ChatImageFragment.newInstance(item, item.isSentFromSelf(), v -> closeImageViewer(),
                        forwarded -> msgAdapter.shareMessage(forwarded)));
            }
        }
        showImageViewer(pages, position);
    }

    /** Opens a burn-after-reading picture over the chat under its cover (a long press shows it); it closes when burnt. */
    public void zoomFireImg(ImageView view, IMImageFireContent content, boolean isSend) {
        List<Fragment> pages = new ArrayList<>();
        FireImageFragment page = FireImageFragment.newInstance(content, v -> closeImageViewer(), this::closeImageViewer);
        page.showFireImg();
        // Only this one picture is in the viewer.
        pages.add(page);
        showImageViewer(pages, 0);
    }

    private void showImageViewer(List<Fragment> pages, int position) {
        hideKeyboard();
        // A new adapter each time, so the pager holds only the pages just built.
        chatImageView.setAdapter(new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager(),
                androidx.fragment.app.FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                return pages.get(i);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // The page is chosen before the viewer shows.
        chatImageView.setCurrentItem(position);
        chatImgContainer.setVisibility(View.VISIBLE);
    }

    private void closeImageViewer() {
        chatImgContainer.setVisibility(View.GONE);
        // Dropping the adapter lets the pager release its pages.
        chatImageView.setAdapter(null);
    }

    @Override
    public void onBackPressed() {
        // Back closes the top layer first: the viewer, then multi-select, then the panels; only
        // then does the screen leave.
        if (chatImgContainer != null && chatImgContainer.getVisibility() == View.VISIBLE) {
            closeImageViewer();
        } else if (multiSelectMode) {
            setMultiSelectMode(false);
            msgAdapter.notifyDataSetChanged();
        } else if (isFuncPanelShown) {
            collapseFuncPanel(true);
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the state of a cloud-print job. */
    public void showFilePrinterDetailsDialog(CloudPrintMessageContent content) {
        new FilePrinterDetailsDialog(this, content).show(getSupportFragmentManager(), "printDetails");
    }

    /** Marks an agent-uploaded file as checked once its size and time are shown. */
    public void agentFileCheck(String url, IMImageContent content, TextView timeView) {
        checkAgentFile(url, timeView);
    }

    public void agentFileCheck(String url, SIMFileContent content, TextView timeView) {
        checkAgentFile(url, timeView);
    }

    private void checkAgentFile(String url, TextView timeView) {
        // Only an empty url with a label to write changes anything; the label then shows the
        // officalcloud_file text.
        if (timeView != null && TextUtils.isEmpty(url)) {
            timeView.setText(R.string.officalcloud_file);
        }
    }

    // ------------------------------------------------------------------ cloud-account shares

    /** Sends a share whose QR the server made (desktop, group, site account, file). */
    public void sendShareQRCodeMessage(String qrCodeUrl, String id, String name, int type, Long shareId, String remark) {
        // The QR url goes out as a cloud-account message.
        sendCloudAccountMsg(qrCodeUrl, id, name, type, shareId, remark);
    }

    public void sendCloudAccountMsg(String qrCodeUrl, String id, String name, int type, Long shareId, String remark) {
        AbstractIMMessage message = getMessageService().sendCloudAccountMsg(id, qrCodeUrl, name, type,
                shareId == null ? 0L : shareId, remark, getMultiChatState(), this::showSendResult);
        addSendingMessage(message);
    }

    public void refreshShareDesktopQRWithSub(String deskId, String name, long seconds, boolean allowShare,
                                             String sshUserName, String sshPassword, String permission, String remark) {
        // When the service returns the QR url, it is sent as a desktop share; errors go to
        // handleBizError.
        ShareDesktopService.getInstance().refreshQRCode(deskId, seconds, remark, allowShare, sshUserName, permission,
                url -> sendShareQRCodeMessage(url, deskId, name, CloudAccountType.DESKTOP.value(), null, remark),
                this::handleBizError);
    }

    public void refreshShareDesktopQR(String deskId, String name, long seconds, boolean allowShare,
                                      String subPrivilege, String permission, String remark) {
        ShareDesktopService.getInstance().refreshQRCode(deskId, seconds, remark, allowShare, subPrivilege, permission,
                url -> sendShareQRCodeMessage(url, deskId, name, CloudAccountType.DESKTOP.value(), null, remark),
                this::handleBizError);
    }

    public void refreshShareDesktopGroupQR(String groupId, String name, long seconds, String remark) {
        // The same pattern serves a desktop group, a site account and a desktop file, each with
        // its own account type.
        ShareDesktopGroupService.getInstance().refreshQRCode(groupId, seconds, remark,
                url -> sendShareQRCodeMessage(url, groupId, name, CloudAccountType.DESKTOP_GROUP.value(), null, remark),
                this::handleBizError);
    }

    public void refreshSiteAccountQR(String accountId, String name, long seconds, String remark) {
        ShareSiteAccountService.getInstance().refreshQRCode(accountId, seconds, remark,
                url -> sendShareQRCodeMessage(url, accountId, name, CloudAccountType.SITE_ACCOUNT.value(), null, remark),
                this::handleBizError);
    }

    public void refreshDesktopFileQR(String fileId, String name, long seconds, boolean allowShare, String remark) {
        CloundDeskFileService.getInstance().refreshQRCode(fileId, seconds, remark, allowShare,
                url -> sendShareQRCodeMessage(url, fileId, name, CloudAccountType.DESKTOP_FILE.value(), null, remark),
                this::handleBizError);
    }

    /** Invites the chat to watch a desktop live. */
    public void sendShareDesktopLive(String deskId, String name, String remark, String topic) {
        // The sender name is the current user's real name.
        String from = UserService.getInstance().getCurrentUser().getTrueName();
        AbstractIMMessage message = getMessageService().sendShareDesktopLiveMsg(deskId, from, name, topic, this::showSendResult);
        addSendingMessage(message);
    }

    /** Set to let the next "@" typed in the input pass without opening the member picker. */
    protected boolean skipNextAit;
    /** Set while a saved draft is put back into the input, so the text change it causes is not taken for typing. */
    protected boolean draftLoaded;

    /** Opens the member picker for an "@"; only chats with members have one. */
    protected void startSelectAitMembers() {
    }

    protected boolean isGroupChat() {
        // The default is one-to-one, so kit menus use type 3 unless a subclass says group.
        return false;
    }

    /** Opens the editor of the side-bar kits (dataType 3 one-to-one, 4 group) with the current and the chosen kits. */
    protected void openUserDefineMenu(int dataType) {
        // Both lists are copied into ArrayLists, which are Serializable as withSerializable needs;
        // missing kits give an empty list.
        ArrayList<ChatkitViewBean> all = new ArrayList<>(chatkitBeans == null ? new ArrayList<>() : chatkitBeans);
        ArrayList<ChatkitViewBean> selected = new ArrayList<>(getUserDefineData(dataType));
        ARouter.getInstance().build("/app/UserDefineMenuActivity")
                .withInt("chatType", dataType)
                .withSerializable("cacheList", all)
                .withSerializable("selectList", selected)
                .navigation(this);
    }
}
