package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.tabs.TabLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.powerbabe.mail.utils.ChooserUtils;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserDefineMenuActivity;
import zenmeto.cn.xiaohui.bean.emoji.EmojiSendMsgBean;
import zenmeto.cn.xiaohui.bean.event.IMMessageEvent;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.ShareDesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareSiteAccountService;
import zenmeto.cn.xiaohui.fragment.ChatSlideBarFragment;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.dialog.FilePrinterDetailsDialog;
import zenmeto.cn.xiaohui.im.emoji.EmojiChildFragment;
import zenmeto.cn.xiaohui.im.emoji.EmojiCollectorFragment;
import zenmeto.cn.xiaohui.im.emoji.EmojiFragmentPagerAdapter;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.groupchat.aitandreference.AitManager;
import zenmeto.cn.xiaohui.im.groupseach.ChatSearchBottomDialog;
import zenmeto.cn.xiaohui.im.quote.adapter.QuoteMsgInputAdapter;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.CloudPrintMessageContent;
import zenmeto.cn.xiaohui.im.smack.IMImageFireContent;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.im.video.CameraRecorderActivity;
import zenmeto.cn.xiaohui.presenter.IMChatPresenter;
import zenmeto.cn.xiaohui.presenter.IMChatProtocol;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.ViewPagerFixed;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhbizlib.utils.BizConstants;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Base of every chat screen (one-to-one, group, consulter and embedded-app chats). It owns the
 * message list and its paging, the input row with the emoji and chatkit panels, quoting,
 * @-mentions, multi-select, and the sending of text, images, files, videos, stickers and shared
 * cloud accounts through the subclass's message service.
 * <p>
 * onCreate sets the layout and reads the launch extras (initData); the subclass then builds its
 * message service and calls initMsgView and initMsgData.
 */
public abstract class AbstractChatActivity extends BaseNeedLoginBizActivity implements IMChatProtocol.View {
    private static final String TAG = "AbstractChatActivity";

    /** A message to show in the open chat; the AbstractIMMessage travels as EXTRA_MESSAGE */
    public static final String ACTION_NEW_MESSAGE = "zenmeto.xiaohui.chat.new_message";
    /** A message finished sending; EXTRA_MESSAGE and EXTRA_RES_ID (0 or an error string id) */
    public static final String ACTION_SEND_FINISHED = "zenmeto.xiaohui.chat.send_finished";
    public static final String EXTRA_MESSAGE = "message";
    /** The same extra as EXTRA_MESSAGE, under the name the new-message senders use */
    public static final String EXTRA_NEW_MESSAGE = EXTRA_MESSAGE;
    public static final String EXTRA_RES_ID = "resId";

    protected static final int PAGE_SIZE = 20;
    private static final int CHATKITS_PER_PAGE = 8;
    static final int REQUEST_PICK_IMAGE = 31;
    static final int REQUEST_CAMERA_RECORD = 32;
    static final int REQUEST_PICK_FILE = 33;
    static final int REQUEST_FIRE_IMAGE = 34;
    static final int REQUEST_USER_DEFINE = 35;
    /** The cloud account chooser; its result is handled by the subclasses */
    static final int REQUEST_SHARE_CLOUD_ACCOUNT = 21;
    private static final int RESULT_PHOTO = 102;
    private static final int RESULT_VIDEO = 103;

    private static String globalChattingTargetAtDomain;
    private static double defaultKeyboardHeight;

    // Views bound by AbstractChatActivity_ViewBinding
    protected LinearLayout toolbarBack;
    protected TextView conTitle;
    protected ConstraintLayout actionBar;
    protected ViewPagerFixed chatImageView;
    protected RelativeLayout chatImgContainer;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected ImageView showCustomMsgView;
    protected EditText msgInput;
    protected ImageButton sendBtn;
    protected LinearLayout editView;
    protected RecyclerView rvQuote;
    protected View chatContentView;
    protected LinearLayout llCustomViewContainer;
    protected ConstraintLayout customMsgView;
    protected LinearLayout chatView;
    protected ViewPager vpCustomView;
    protected ViewPager emojiViewPager;
    protected TextView tvUnReadCount;
    protected LinearLayout liNewMsg;
    protected TextView tvNewMsg;
    protected LinearLayout multiSelectFuncLayout;
    protected TextView tvMultiForward;
    protected TextView tvMultiDelete;
    protected TabLayout tlTab;
    protected TabLayout emojiTabLayout;
    protected ImageView ivEmoj;
    protected ImageView ivAt;
    protected ImageView ivPicture;
    protected ImageView ivUserDefine;
    protected FrameLayout flEmojiContainer;
    protected FrameLayout flSlideBarContainer;
    protected RelativeLayout clFunction;
    protected LinearLayout inputLinearLayout;
    protected ConstraintLayout inputFuncConstLayout;
    protected ImageView ivSmallVideo;
    protected LinearLayout llInputLayout;

    /** The conversation's address: a user or a room at-domain */
    protected String targetAtDomain;
    protected String title;
    /** Opened for a user through the room that refers to them ("refImUserName" extra) */
    public boolean isRefImUser;
    /** The room of this chat, when there is one; the message rows read it */
    @Nullable
    public ChatRoomEntity chatRoom;
    protected boolean userOnlineHidden;
    protected String groupNickName = "";
    protected Map<String, Serializable> extraParams = new HashMap<>();

    protected AbstractChatMsgAdapter msgAdapter;
    protected SortedList<AbstractIMMessage> messages;
    protected LinearLayoutManager layoutManager;
    protected ChatPageRefresh pageRefresh;
    /** 0 all messages, 1 only single-chat ones, 2 only multi-chat ones */
    private int editMode;

    protected List<ChatkitViewBean> chatkitBeans = new ArrayList<>();
    protected FragmentStatePagerAdapter customViewAdapter;
    private final List<ChatCustomFunctionFragment> customFunctionFragments = new ArrayList<>();
    protected List<EmojiPacketEntity> emojiPackets;
    protected List<Fragment> emojiFragments;
    private EmojiFragmentPagerAdapter emojiPagerAdapter;

    protected final AitManager aitManager = new AitManager();
    protected boolean skipNextAit;
    protected boolean draftLoaded;
    protected final ArrayList<AbstractIMMessage> quoteMessages = new ArrayList<>();
    protected QuoteMsgInputAdapter quoteAdapter;

    /** The message and file search of the one-to-one chat, and of the group chat */
    protected ChatSearchBottomDialog searchBottomDialog;
    protected ChatSearchBottomDialog searchDialog;

    protected boolean isFuncPanelShown;
    protected boolean isKeyboardVisible;
    private boolean multiSelectMode;
    private final SortedList<AbstractIMMessage> selectedMessages = new SortedList<>(AbstractIMMessage.class, new SortedList.Callback<AbstractIMMessage>() {
        @Override
        public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
            return compareMessages(o1, o2);
        }

        @Override
        public void onChanged(int position, int count) {
        }

        @Override
        public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
            return TextUtils.equals(oldItem.getMessageId(), newItem.getMessageId());
        }

        @Override
        public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
            return TextUtils.equals(item1.getMessageId(), item2.getMessageId());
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

    /** The popup of the complex chatlet opened from a message, if any */
    public ChatLetPopWindow chatletPopWindow;
    /** The simple chatlet page last opened from a message */
    public String currentChatletId;
    public String currentChatletName;

    private IMChatPresenter presenter;
    private ChatSlideBarFragment slideBarFragment;
    private Fragment zoomFragment;
    private ContentObserver screenshotObserver;
    private long screenshotCheckedAt;

    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
            if (!(extra instanceof AbstractIMMessage)) {
                return;
            }
            AbstractIMMessage message = (AbstractIMMessage) extra;
            if (!belongsToThisChat(message)) {
                return;
            }
            if (ACTION_SEND_FINISHED.equals(intent.getAction())) {
                upsertMessage(message);
                int resId = intent.getIntExtra(EXTRA_RES_ID, 0);
                if (resId > 0) {
                    displayToast(resId);
                }
            } else {
                addSendingMessage(message);
            }
        }
    };

    // ------------------------------------------------------------------ what subclasses supply

    public abstract int getLayoutId();

    public abstract AbstractIMMessageService getMessageService();

    abstract AbstractChatMsgAdapter createMsgAdapter();

    protected abstract ChatType getChatType();

    protected abstract List<ChatkitViewBean> loadChatkitBeans();

    /** -1 when the chat has no single/multi mode, otherwise 0 single and 1 multi */
    public abstract int getMultiChatState();

    /** The query parameter naming this chat's target for chatlet pages, e.g. "target_im_user=x" */
    public abstract String getTargetNameParam();

    public abstract void withdrawMessage(AbstractIMMessage message);

    /** Reports a screenshot taken while this chat is in front */
    abstract void onScreenshotTaken();

    /** The slide bar's item clicks; null for none */
    protected abstract FastAdapterItemChildClickListener createItemClickListener();

    // ------------------------------------------------------------------ life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        initMsgInput();
        if (isChatInputAllowed()) {
            initAitInputListener();
        }
        initPanels();
        IntentFilter filter = new IntentFilter(ACTION_NEW_MESSAGE);
        filter.addAction(ACTION_SEND_FINISHED);
        registerReceiver(chatReceiver, filter);
        KeyboardUtils.registerSoftInputChangedListener(this, this::onKeyboardHeightChanged);
    }

    /** Reads the launch extras: "username" (the target), "conTitle", "refImUserName" */
    public void initData() {
        Intent intent = getIntent();
        targetAtDomain = intent.getStringExtra("username");
        title = intent.getStringExtra("conTitle");
        isRefImUser = !TextUtils.isEmpty(intent.getStringExtra("refImUserName"));
        if (conTitle != null && !TextUtils.isEmpty(title)) {
            conTitle.setText(title);
        }
        globalChattingTargetAtDomain = targetAtDomain;
    }

    @Override
    protected void onResume() {
        super.onResume();
        globalChattingTargetAtDomain = getChattingTargetAtDomain();
        refreshConversationUnread();
        startScreenshotObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScreenshotObserver();
        AbstractIMMessageService service = getMessageService();
        if (service != null) {
            service.resetUnreadCount();
        }
    }

    @Override
    protected void onDestroy() {
        if (TextUtils.equals(globalChattingTargetAtDomain, getChattingTargetAtDomain())) {
            globalChattingTargetAtDomain = null;
        }
        try {
            unregisterReceiver(chatReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, e);
        }
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        if (chatletPopWindow != null) {
            chatletPopWindow.closePopupWindowIfOpen();
        }
        super.onDestroy();
    }

    // ------------------------------------------------------------------ the message list

    /** Builds the adapter and the list; subclasses call it again when the chat target changes */
    public void initMsgView() {
        msgAdapter = createMsgAdapter();
        messages = new SortedList<>(AbstractIMMessage.class, new SortedListAdapterCallback<AbstractIMMessage>(msgAdapter) {
            @Override
            public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
                return compareMessages(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
                return TextUtils.equals(item1.getMessageId(), item2.getMessageId());
            }
        });
        msgAdapter.setMessages(messages);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(msgAdapter);
        recyclerView.setOnTouchListener((v, event) -> {
            if (isFuncPanelShown || isKeyboardVisible) {
                hideKeyboard();
                collapseFuncPanel(true);
            }
            return false;
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (isAtBottom()) {
                    liNewMsg.setVisibility(View.GONE);
                }
            }
        });
        pageRefresh = createPageRefresh();
        refreshLayout.setOnRefreshListener(pageRefresh);
        liNewMsg.setOnClickListener(v -> {
            liNewMsg.setVisibility(View.GONE);
            scrollToBottom();
        });
        String markSearchKey = getIntent().getStringExtra("searchKey");
        if (!TextUtils.isEmpty(markSearchKey)) {
            msgAdapter.setSearchKey(markSearchKey);
            msgAdapter.setMarkSearchKey(true);
        }
        long markHistoryId = getIntent().getLongExtra("markHistoryId", -1L);
        if (markHistoryId > 0) {
            msgAdapter.setMarkHistoryId(markHistoryId);
        }
    }

    protected ChatPageRefresh createPageRefresh() {
        AbstractIMMessageService service = getMessageService();
        return new ChatPageRefresh(service == null ? 0 : service.getAllMessageSize());
    }

    /** Loads the newest page, or the page down to the marked message, and scrolls to it */
    public void initMsgData() {
        if (getMessageService() == null) {
            return;
        }
        long markHistoryId = getIntent().getLongExtra("markHistoryId", -1L);
        Disposable disposable = Observable.fromCallable(() -> getMessagesPage(0, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    messages.beginBatchedUpdates();
                    messages.addAll(list);
                    messages.endBatchedUpdates();
                    pageRefresh.onPageLoaded(list.size());
                    if (markHistoryId > 0) {
                        scrollToHistoryId(markHistoryId);
                    } else {
                        scrollToBottom();
                    }
                    getMessageService().resetUnreadCount();
                }, e -> LogUtils.e(TAG, e));
        compositeDisposable.add(disposable);
    }

    /** Messages counted from the newest: offset 0 is the newest one; filtered by the edit mode */
    protected List<AbstractIMMessage> getMessagesPage(int offset, int limit) {
        List<AbstractIMMessage> page = getMessageService().getMessagesFromNewest(offset, limit);
        List<AbstractIMMessage> shown = new ArrayList<>();
        if (page != null) {
            for (AbstractIMMessage message : page) {
                if (editMode == 0
                        || (editMode == 1 && message.getMultiChatType() != 1)
                        || (editMode == 2 && message.getMultiChatType() == 1)) {
                    shown.add(message);
                }
            }
        }
        return shown;
    }

    private static int compareMessages(AbstractIMMessage o1, AbstractIMMessage o2) {
        int byTime = Long.compare(o1.getCreateTime(), o2.getCreateTime());
        if (byTime != 0) {
            return byTime;
        }
        String id1 = o1.getMessageId() == null ? "" : o1.getMessageId();
        String id2 = o2.getMessageId() == null ? "" : o2.getMessageId();
        return id1.compareTo(id2);
    }

    private boolean belongsToThisChat(AbstractIMMessage message) {
        return message != null && TextUtils.equals(message.getTargetAtDomain(), getChattingTargetAtDomain());
    }

    private int indexOfMessageId(String messageId) {
        if (messages == null || messageId == null) {
            return -1;
        }
        for (int i = 0; i < messages.size(); i++) {
            if (messageId.equals(messages.get(i).getMessageId())) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the row with the same message id, or adds the message */
    private void upsertMessage(AbstractIMMessage message) {
        if (messages == null || message == null) {
            return;
        }
        int index = indexOfMessageId(message.getMessageId());
        if (index >= 0) {
            messages.updateItemAt(index, message);
        } else {
            messages.add(message);
        }
    }

    protected boolean isAtBottom() {
        if (layoutManager == null || messages == null) {
            return true;
        }
        int last = layoutManager.findLastVisibleItemPosition();
        return last == RecyclerView.NO_POSITION || last >= messages.size() - 2;
    }

    protected void scrollToBottom() {
        if (messages != null && messages.size() > 0) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /** Shows a message this screen just sent or re-sent */
    public void addSendingMessage(AbstractIMMessage message) {
        if (message == null || messages == null) {
            return;
        }
        upsertMessage(message);
        scrollToBottom();
    }

    /** A message arrived for this chat */
    public void receiveMessage(AbstractIMMessage message) {
        if (messages == null) {
            return;
        }
        boolean wasAtBottom = isAtBottom();
        upsertMessage(message);
        if (wasAtBottom || message.isSentFromSelf()) {
            scrollToBottom();
        } else {
            liNewMsg.setVisibility(View.VISIBLE);
            if (tvNewMsg != null) {
                tvNewMsg.setText(R.string.new_msg_notify);
            }
        }
        onMessageHandled(message);
    }

    /** Called after each received message was put in the list */
    protected void onMessageHandled(AbstractIMMessage msg) {
        AbstractIMMessageService service = getMessageService();
        if (service != null && !isFinishing()) {
            service.resetUnreadCount();
        }
    }

    /** Replaces a withdrawn message with its tip */
    public void updateWithdrawedMessage(AbstractIMMessage message) {
        upsertMessage(message);
        if (IMMsgQuoteHelper.isQuoteMessageExist(quoteMessages, message)) {
            removeQuote(message);
        }
    }

    public void scrollToTargetMessage(AbstractIMMessage message) {
        if (message == null) {
            return;
        }
        if (message.getHistoryId() != null) {
            scrollToHistoryId(message.getHistoryId());
        }
    }

    /** Loads older pages until the message with this history id is in the list, then shows it */
    private void scrollToHistoryId(long historyId) {
        for (int i = 0; i < messages.size(); i++) {
            Long id = messages.get(i).getHistoryId();
            if (id != null && id == historyId) {
                layoutManager.scrollToPositionWithOffset(i, ConvertUtils.dp2px(30));
                return;
            }
        }
        if (!pageRefresh.hasMore()) {
            return;
        }
        Disposable disposable = Observable.fromCallable(() -> getMessagesPage(pageRefresh.loadedCount(), PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list.isEmpty()) {
                        pageRefresh.totalMsgCount = pageRefresh.loadedCount();
                        return;
                    }
                    messages.addAll(list);
                    pageRefresh.onPageLoaded(list.size());
                    scrollToHistoryId(historyId);
                }, e -> LogUtils.e(TAG, e));
        compositeDisposable.add(disposable);
    }

    /** Scrolls to the message a quote points at */
    public void onQuoteClick(String quoteMessageId) {
        int index = indexOfMessageId(quoteMessageId);
        if (index >= 0) {
            layoutManager.scrollToPositionWithOffset(index, ConvertUtils.dp2px(30));
            return;
        }
        AbstractIMMessageService service = getMessageService();
        List<AbstractIMMessage> found = service == null ? null : service.getMessagesByMessageId(quoteMessageId, 1);
        if (found != null && !found.isEmpty()) {
            scrollToTargetMessage(found.get(0));
        } else {
            displayToast(R.string.user_im_quote_msg_not_found);
        }
    }

    /** Pages of older messages for the pull-down of the list */
    protected class ChatPageRefresh implements SwipeRefreshLayout.OnRefreshListener {
        /** How many messages the chat has in all */
        protected long totalMsgCount;
        /** Full pages loaded so far */
        protected int currentPage;
        /** Messages loaded beyond the full pages */
        protected int maskCount;

        protected ChatPageRefresh(long totalMsgCount) {
            this.totalMsgCount = totalMsgCount;
        }

        int loadedCount() {
            return currentPage * PAGE_SIZE + maskCount;
        }

        boolean hasMore() {
            return loadedCount() < totalMsgCount;
        }

        void onPageLoaded(int count) {
            currentPage += (maskCount + count) / PAGE_SIZE;
            maskCount = (maskCount + count) % PAGE_SIZE;
        }

        @Override
        public void onRefresh() {
            if (!hasMore()) {
                refreshLayout.setRefreshing(false);
                return;
            }
            int offset = loadedCount();
            Disposable disposable = Observable.fromCallable(() -> getMessagesPage(offset, PAGE_SIZE))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        refreshLayout.setRefreshing(false);
                        if (list.isEmpty()) {
                            totalMsgCount = loadedCount();
                            return;
                        }
                        messages.beginBatchedUpdates();
                        messages.addAll(list);
                        messages.endBatchedUpdates();
                        onPageLoaded(list.size());
                        layoutManager.scrollToPositionWithOffset(list.size(), 0);
                    }, e -> {
                        refreshLayout.setRefreshing(false);
                        LogUtils.e(TAG, e);
                    });
            compositeDisposable.add(disposable);
        }
    }

    // ------------------------------------------------------------------ events

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(AbstractIMMessage message) {
        if (!belongsToThisChat(message)) {
            return;
        }
        if (IMMessageStatus.withdrawed.equals(message.getStatus())) {
            updateWithdrawedMessage(message);
        } else if (message.isSentFromSelf()) {
            addSendingMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(IMMessageWrapper wrapper) {
        if (wrapper != null && belongsToThisChat(wrapper.getImMessage())) {
            receiveMessage(wrapper.getImMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onEvent(IMMessageEvent event) {
        if (event != null && event.type == IMMessageEvent.TYPE_VIDEO_METTING && belongsToThisChat(event.imMessage)) {
            addSendingMessage(event.imMessage);
        }
    }

    // ------------------------------------------------------------------ who is chatted with

    public String getChattingTargetAtDomain() {
        return targetAtDomain;
    }

    /** The target of the chat screen in front, or null */
    public static String getGlobalChattingTargetAtDomain() {
        return globalChattingTargetAtDomain;
    }

    /** Height in px of the soft keyboard last seen, for panels that open in its place */
    public static double getDefaultKeyboardHeight() {
        if (defaultKeyboardHeight <= 0) {
            return ConvertUtils.dp2px(260);
        }
        return defaultKeyboardHeight;
    }

    protected boolean isGroupChat() {
        return getChatType() == ChatType.group;
    }

    /** A one-to-one chat carried by a room (room types 4 and 5) */
    protected boolean isMultiChatRoom() {
        return chatRoom != null && (chatRoom.getRoomType() == 4 || chatRoom.getRoomType() == 5);
    }

    /** Whether the @-mention input is watched on this screen */
    protected boolean isChatInputAllowed() {
        return true;
    }

    /** Whether the group allows anonymous chat in this room */
    public boolean isAnonymityOpen() {
        return false;
    }

    /** Unread messages of the other conversations, shown beside the back button */
    protected long getTotalUnreadCount() {
        return 0;
    }

    protected void refreshConversationUnread() {
        if (tvUnReadCount == null) {
            return;
        }
        Disposable disposable = Observable.fromCallable(this::getTotalUnreadCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    if (count > 0) {
                        tvUnReadCount.setVisibility(View.VISIBLE);
                        tvUnReadCount.setText(count > 99 ? "99+" : String.valueOf(count));
                    } else {
                        tvUnReadCount.setVisibility(View.GONE);
                    }
                }, e -> LogUtils.e(TAG, e));
        compositeDisposable.add(disposable);
    }

    /** Extra fields sent with each message of this chat, e.g. the anonymity of a group */
    protected Map<String, Serializable> getExtraParams() {
        return extraParams;
    }

    private Map<String, Serializable> sendParams() {
        Map<String, Serializable> params = new HashMap<>();
        Map<String, Serializable> extra = getExtraParams();
        if (extra != null) {
            params.putAll(extra);
        }
        int multiChatState = getMultiChatState();
        if (multiChatState != -1) {
            params.put("isMultiChat", multiChatState);
        }
        return params;
    }

    // ------------------------------------------------------------------ input row and panels

    /** Sets up the text input and the send button; subclasses attach their watchers after it */
    protected void initMsgInput() {
        sendBtn.setEnabled(false);
        msgInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendBtn.setEnabled(s.toString().trim().length() > 0);
            }
        });
        msgInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                collapseFuncPanel(false);
            }
        });
    }

    /** Attaches the @-mention watcher; subclasses set its listener after calling this */
    protected void initAitInputListener() {
    }

    /** Opens the member picker for an "@"; the chats that support it override this */
    protected void startSelectAitMembers() {
    }

    /** Called once the chat is ready for the picker the subclass opens */
    protected void onPostInit() {
    }

    private void initPanels() {
        quoteAdapter = new QuoteMsgInputAdapter(this, quoteMessages);
        quoteAdapter.setOnQuoteMsgDeleteListener(this::removeQuote);
        rvQuote.setLayoutManager(new LinearLayoutManager(this));
        rvQuote.setAdapter(quoteAdapter);
        rvQuote.setVisibility(View.GONE);

        customViewAdapter = new CustomViewVpAdpter(getSupportFragmentManager(), customFunctionFragments);
        vpCustomView.setAdapter(customViewAdapter);
        refreshChatkitPanel();

        emojiPackets = new ArrayList<>();
        emojiFragments = new ArrayList<>();
        emojiPagerAdapter = new EmojiFragmentPagerAdapter(getSupportFragmentManager(), emojiFragments);
        emojiViewPager.setAdapter(emojiPagerAdapter);
        emojiViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(emojiTabLayout));
        emojiTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(emojiViewPager));
        loadEmojiPackets();

        llCustomViewContainer.setVisibility(View.GONE);
        multiSelectFuncLayout.setVisibility(View.GONE);
        chatImgContainer.setVisibility(View.GONE);
        liNewMsg.setVisibility(View.GONE);
        flSlideBarContainer.setVisibility(View.GONE);
    }

    private void loadEmojiPackets() {
        Disposable disposable = Observable.fromCallable(() -> EmojiDbUtil.getInstance().queryNetPacket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(packets -> {
                    emojiPackets.clear();
                    emojiPackets.addAll(packets);
                    emojiFragments.clear();
                    emojiTabLayout.removeAllTabs();
                    addEmojiCollectorTab();
                    emojiPagerAdapter.notifyDataSetChanged();
                }, e -> LogUtils.e(TAG, e));
        compositeDisposable.add(disposable);
    }

    /** Adds the collected-stickers tab, then one tab per sticker packet */
    protected void addEmojiCollectorTab() {
        emojiFragments.add(EmojiCollectorFragment.newInstance(-1));
        emojiTabLayout.addTab(emojiTabLayout.newTab().setText(R.string.emoji_collect_tx));
        for (int i = 0; i < emojiPackets.size(); i++) {
            emojiFragments.add(new EmojiChildFragment(i));
            emojiTabLayout.addTab(emojiTabLayout.newTab().setText(emojiPackets.get(i).getName()));
        }
    }

    /** The chatkits to show, from loadChatkitBeans; subclasses take entries out */
    protected List<ChatkitViewBean> filterChatkitList() {
        List<ChatkitViewBean> loaded = loadChatkitBeans();
        return loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
    }

    /** Rebuilds the pages of the function panel, eight chatkits a page */
    protected void refreshChatkitPanel() {
        chatkitBeans = filterChatkitList();
        customFunctionFragments.clear();
        int pageCount = Math.max(1, (chatkitBeans.size() + CHATKITS_PER_PAGE - 1) / CHATKITS_PER_PAGE);
        for (int page = 1; page <= pageCount; page++) {
            ChatCustomFunctionFragment fragment = ChatCustomFunctionFragment.newInstance(new ArrayList<>(chatkitBeans), page, pageCount, pageCount > 1);
            fragment.setCustomViewItemListener(this::onChatkitClick);
            customFunctionFragments.add(fragment);
        }
        if (customViewAdapter != null) {
            customViewAdapter.notifyDataSetChanged();
        }
    }

    /** The chatkits the user chose for the side bar of this kind of chat (3 one-to-one, 4 group) */
    public List<ChatkitViewBean> getUserDefineData(int dataType) {
        List<ChatkitViewBean> chosen = new ArrayList<>();
        for (ChatkitViewBean bean : chatkitBeans) {
            if (bean.isUserDefine()) {
                chosen.add(bean);
            }
        }
        return chosen;
    }

    /** Opens the screen where the user picks the side bar's chatkits */
    protected void openUserDefineMenu(int dataType) {
        Intent intent = new Intent(this, UserDefineMenuActivity.class);
        intent.putExtra(UserDefineMenuActivity.EXTRA_CHAT_TYPE, dataType);
        intent.putExtra(UserDefineMenuActivity.EXTRA_CACHE_LIST, new ArrayList<>(chatkitBeans));
        intent.putExtra(UserDefineMenuActivity.EXTRA_SELECT_LIST, new ArrayList<>(getUserDefineData(dataType)));
        startActivityForResult(intent, REQUEST_USER_DEFINE);
    }

    private void toggleSlideBar() {
        if (flSlideBarContainer.getVisibility() == View.VISIBLE) {
            flSlideBarContainer.setVisibility(View.GONE);
            return;
        }
        if (slideBarFragment == null) {
            slideBarFragment = ChatSlideBarFragment.newInstance(isGroupChat(), createItemClickListener());
            getSupportFragmentManager().beginTransaction().replace(R.id.flSlideBarContainer, slideBarFragment).commitAllowingStateLoss();
        }
        flSlideBarContainer.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this);
        isKeyboardVisible = false;
    }

    private void onKeyboardHeightChanged(int height) {
        isKeyboardVisible = height > 0;
        if (height > 0) {
            defaultKeyboardHeight = height;
            collapseFuncPanel(false);
            scrollToBottom();
        }
    }

    /** Hides the function and emoji panels */
    protected void hideCustomPanel() {
        llCustomViewContainer.setVisibility(View.GONE);
        customMsgView.setVisibility(View.GONE);
        flEmojiContainer.setVisibility(View.GONE);
        isFuncPanelShown = false;
    }

    /** Closes the panels; with hideSlideBar the side bar goes too */
    protected void collapseFuncPanel(boolean hideSlideBar) {
        hideCustomPanel();
        if (hideSlideBar) {
            flSlideBarContainer.setVisibility(View.GONE);
        }
        onScrollDone(0);
    }

    /** Gives the message list the room of the panels and keyboard; with keepKeyboard the keyboard stays */
    protected void expandChatContent(boolean keepKeyboard) {
        if (!keepKeyboard) {
            hideKeyboard();
        }
        hideCustomPanel();
        scrollToBottom();
    }

    /** Called after the panels closed and the list took their room */
    protected void onScrollDone(int top) {
    }

    private void showFunctionPanel() {
        hideKeyboard();
        llCustomViewContainer.setVisibility(View.VISIBLE);
        flEmojiContainer.setVisibility(View.GONE);
        customMsgView.setVisibility(View.VISIBLE);
        isFuncPanelShown = true;
        scrollToBottom();
    }

    protected void showEmojiFragment() {
        hideKeyboard();
        llCustomViewContainer.setVisibility(View.VISIBLE);
        customMsgView.setVisibility(View.GONE);
        flEmojiContainer.setVisibility(View.VISIBLE);
        isFuncPanelShown = true;
        scrollToBottom();
    }

    public void setInputEnabled(boolean enabled) {
        msgInput.setEnabled(enabled);
        sendBtn.setEnabled(enabled && msgInput.getText().toString().trim().length() > 0);
        ivEmoj.setEnabled(enabled);
        ivAt.setEnabled(enabled);
        ivPicture.setEnabled(enabled);
        ivUserDefine.setEnabled(enabled);
        ivSmallVideo.setEnabled(enabled);
        showCustomMsgView.setEnabled(enabled);
        if (!enabled) {
            hideKeyboard();
            collapseFuncPanel(true);
        }
    }

    /** Puts text in the input to edit it again, e.g. a withdrawn message */
    public void seInputText(String text) {
        msgInput.setText(text);
        msgInput.setSelection(msgInput.getText().length());
        msgInput.requestFocus();
        KeyboardUtils.showSoftInput(msgInput);
    }

    /** Shows or hides the row offering audio or video calls */
    protected void selectAudioVideoFunc(boolean show) {
        setParentVisible(R.id.im_audio_call, show);
    }

    /** Shows or hides the row offering the single or multi chat modes */
    protected void selectMixChatFunc(boolean show) {
        setParentVisible(R.id.im_mixchat_person, show);
    }

    private void setParentVisible(int childId, boolean show) {
        View child = findViewById(childId);
        if (child != null && child.getParent() instanceof View) {
            ((View) child.getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Filters the list: 0 every message, 1 single-chat ones, 2 multi-chat ones */
    protected void setEditMode(int mode) {
        if (editMode == mode || messages == null) {
            return;
        }
        editMode = mode;
        messages.clear();
        pageRefresh = createPageRefresh();
        refreshLayout.setOnRefreshListener(pageRefresh);
        initMsgData();
    }

    /** The chat switched to multi-chat mode, where messages cannot be quoted */
    protected void onMultiChatModeEntered() {
        onClearQuote();
    }

    /** Whether a file, image or video of this chat is still going up */
    protected boolean isFileUploading() {
        if (messages == null) {
            return false;
        }
        for (int i = 0; i < messages.size(); i++) {
            AbstractIMMessage message = messages.get(i);
            boolean sending = IMMessageStatus.created.equals(message.getStatus()) || IMMessageStatus.send_going.equals(message.getStatus());
            if (sending && message.getContent() instanceof AbstractDownloadableContent) {
                return true;
            }
        }
        return false;
    }

    public void showErrorToast() {
        displayToast(R.string.user_im_chat_user_not_found);
    }

    // ------------------------------------------------------------------ clicks

    /** The clicks of the bound views; subclasses handle their own ids and pass the rest here */
    public void onClicks(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_back) {
            if (isMultiSelectMode()) {
                setMultiSelectMode(false);
                clearAllSelecteList();
                msgAdapter.notifyDataSetChanged();
            } else {
                finish();
            }
        } else if (id == R.id.send_btn) {
            sendTextMessage2(msgInput.getText().toString(), new HashMap<>(), new JSONObject());
        } else if (id == R.id.show_custom_msg_view) {
            if (isFuncPanelShown && customMsgView.getVisibility() == View.VISIBLE) {
                collapseFuncPanel(false);
            } else {
                showFunctionPanel();
            }
        } else if (id == R.id.ivEmoj) {
            if (isFuncPanelShown && flEmojiContainer.getVisibility() == View.VISIBLE) {
                collapseFuncPanel(false);
            } else {
                showEmojiFragment();
            }
        } else if (id == R.id.ivAt) {
            onAtClick();
        } else if (id == R.id.ivPicture) {
            openImagePicker();
        } else if (id == R.id.ivUserDefine) {
            toggleSlideBar();
        } else if (id == R.id.ivSmallVideo) {
            requestMediaPermission(this::openCameraRecorder);
        } else if (id == R.id.multi_forward) {
            if (selectedMessages.size() > 0) {
                msgAdapter.forwardMessages(selectedMessages);
            }
        } else if (id == R.id.multi_delete) {
            if (selectedMessages.size() > 0) {
                msgAdapter.deleteMessages(selectedMessages);
            }
        }
    }

    /** The "@" button of the input row */
    protected void onAtClick() {
        hideKeyboard();
        collapseFuncPanel(true);
    }

    /** A chatkit of the function panel or the side bar was tapped */
    public void onChatkitClick(ChatkitViewBean bean) {
        if (bean instanceof FixedChatkitViewBean) {
            onFixedChatkitHandled((FixedChatkitViewBean) bean);
        } else if (bean instanceof SimpleChatletViewBean) {
            SimpleChatletViewBean chatlet = (SimpleChatletViewBean) bean;
            String url = chatlet.getOnclickUrl();
            if (!TextUtils.isEmpty(url)) {
                String withToken = url + (url.contains("?") ? "&" : "?") + "token=" + chatlet.getToken() + "&" + getTargetNameParam();
                currentChatletId = chatlet.getId();
                currentChatletName = chatlet.getChatkitDisplayName();
                ARouter.getInstance().build("/web/common").withString("url", withToken).withString("title", chatlet.getChatkitDisplayName()).navigation(this);
            }
        } else if (bean instanceof ComplexChatletViewBean) {
            ComplexChatletViewBean chatlet = (ComplexChatletViewBean) bean;
            double ratio = AccessDescriptorService.getInstance().getPopupDisplayHeightRade(chatlet.getId());
            chatletPopWindow = new ChatLetPopWindow(chatlet.getId(), ratio, chatlet.getTouchOutsideAction(), this);
            chatletPopWindow.show();
            chatletPopWindow.loading();
        } else if (bean instanceof EmbedChatkitViewBean) {
            openChatkit((EmbedChatkitViewBean) bean);
        }
    }

    /** An embedded-app chatkit was tapped; the embedded-app chat opens it */
    protected void openChatkit(EmbedChatkitViewBean chatkitViewBean) {
    }

    /** The built-in chatkits: pictures, camera, files, cloud accounts, meetings */
    protected void onFixedChatkitHandled(FixedChatkitViewBean bean) {
        ChatkitType type = bean.getChatkitType();
        if (type == null) {
            return;
        }
        switch (type) {
            case PICTURE:
                openImagePicker();
                break;
            case CAMERA:
                requestMediaPermission(this::openCameraRecorder);
                break;
            case FILE:
                requestStoragePermission(() -> ChooserUtils.startChooseFile(this, REQUEST_PICK_FILE));
                break;
            case FIRE_PIC:
                requestMediaPermission(() -> startActivityForResult(new Intent(this, TakePhotoActivity.class), REQUEST_FIRE_IMAGE));
                break;
            case CREATE_VIDEO_MEETING:
                createVideoMeeting();
                break;
            case TODO:
                ARouter.getInstance().build("/im/upcoming").navigation(this);
                break;
            case CLOUD_DESKTOP:
                openCloudAccountChooser("desktop");
                break;
            case CLOUD_DESKTOP_GROUP:
                openCloudAccountChooser("desktop_group");
                break;
            case CLOUD_DESKTOP_FILE:
                openCloudAccountChooser("desktop_file");
                break;
            case DESKTOP_LIVE:
                openCloudAccountChooser("same_screen");
                break;
            case CLOUD_SITE_ACCOUNT:
                openCloudAccountChooser("site_account");
                break;
            case CLOUD_SSH_DESKTOP:
                openCloudAccountChooser("ssh_account");
                break;
            case CLOUD_VNC_DESKTOP:
                openCloudAccountChooser("vnc_account");
                break;
            default:
                break;
        }
    }

    /** Starts a video meeting with this chat's members */
    public void createVideoMeeting() {
    }

    private void openCloudAccountChooser(String tab) {
        Intent intent = new Intent(this, ChooseCloudAccountToShareActivity.class);
        intent.putExtra(BizConstants.selectTabTagKey, tab);
        intent.putExtra("isFromChatChooseAccount", true);
        startActivityForResult(intent, REQUEST_SHARE_CLOUD_ACCOUNT);
    }

    private void openImagePicker() {
        requestStoragePermission(() -> {
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setMultiMode(true);
            imagePicker.setSelectLimit(9);
            imagePicker.setShowCamera(false);
            imagePicker.setCrop(false);
            ImageGridActivity.start(this, new Intent(this, ImageGridActivity.class), REQUEST_PICK_IMAGE);
        });
    }

    private void openCameraRecorder() {
        startActivityForResult(new Intent(this, CameraRecorderActivity.class), REQUEST_CAMERA_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FIRE_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String path = data.getStringExtra(TakePhotoActivity.picPathExtra);
                String fireTime = data.getStringExtra(TakePhotoActivity.fireTimeExtra);
                if (!TextUtils.isEmpty(path)) {
                    addSendingMessage(getMessageService().sendImageMessage(new File(path), sendParams(), false, fireTime, this::onSendResult));
                }
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode != ImagePicker.RESULT_CODE_ITEMS || data == null) {
                return;
            }
            @SuppressWarnings("unchecked")
            List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images == null) {
                return;
            }
            for (ImageItem item : images) {
                if (item == null || TextUtils.isEmpty(item.path)) {
                    continue;
                }
                addSendingMessage(buildImageMessage(new File(item.path), ImagePicker.getInstance().isSendSourceImg()));
            }
        } else if (requestCode == REQUEST_CAMERA_RECORD && data != null) {
            String photoPath = data.getStringExtra("photo_filepath");
            if (resultCode == RESULT_PHOTO && !TextUtils.isEmpty(photoPath)) {
                addSendingMessage(buildImageMessage(new File(photoPath), false));
            } else if (resultCode == RESULT_VIDEO) {
                String videoPath = data.getStringExtra("video_filepath");
                if (!TextUtils.isEmpty(photoPath) && !TextUtils.isEmpty(videoPath)) {
                    addSendingMessage(getMessageService().sendVideoMessage(new File(photoPath), new File(videoPath), sendParams(), this::onSendResult));
                }
            }
        } else if (requestCode == REQUEST_PICK_FILE) {
            for (File file : ChooserUtils.parserFileResult(resultCode, data)) {
                addSendingMessage(buildFileMessage(file));
            }
        } else if (requestCode == REQUEST_USER_DEFINE && resultCode == Activity.RESULT_OK) {
            refreshChatkitPanel();
            slideBarFragment = null;
            flSlideBarContainer.setVisibility(View.GONE);
        }
    }

    // ------------------------------------------------------------------ sending

    private void onSendResult(int code, AbstractIMMessage message) {
        if (code > 0) {
            displayToast(code);
        }
        if (message != null) {
            upsertMessage(message);
        }
    }

    /** Sends the text with the quotes in the input; the input is cleared */
    protected void sendTextMessage2(String text, Map<String, Serializable> params, JSONObject extendData) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return;
        }
        Map<String, Serializable> baseData = sendParams();
        if (params != null) {
            baseData.putAll(params);
        }
        JSONObject data = extendData == null ? new JSONObject() : extendData;
        if (!quoteMessages.isEmpty() && !data.has("quote_list")) {
            try {
                data.put("quote_list", IMMsgQuoteHelper.convertImMsgToQuoteMsgJson(quoteMessages, getMessageService(), groupNickName));
            } catch (org.json.JSONException e) {
                LogUtils.e(TAG, e);
            }
        }
        AbstractIMMessage message = getMessageService().sendTextMessage(text, baseData, data, this::onSendResult);
        addSendingMessage(message);
        msgInput.setText("");
        aitManager.reset();
        onClearQuote();
    }

    /** Sends a sticker picked in the emoji panel */
    public void sendImageMessage(EmojiSendMsgBean emojiSendMsgBean, Map<String, Serializable> params) {
        Map<String, Serializable> baseData = sendParams();
        if (params != null) {
            baseData.putAll(params);
        }
        BatchImageBean sent = getMessageService().sendStickerImageMessage(emojiSendMsgBean, baseData, this::onSendResult);
        if (sent != null) {
            addSendingMessage(sent.getImMessage());
        }
    }

    /** Sends an image; original keeps the full image besides the compressed one */
    protected AbstractIMMessage buildImageMessage(File file, boolean original) {
        return getMessageService().sendImageMessage(file, sendParams(), original, null, this::onSendResult);
    }

    protected AbstractIMMessage buildFileMessage(File file) {
        return getMessageService().sendFileMessage(file, sendParams(), this::onSendResult);
    }

    /** Sends a shared cloud account (its QR code and share id) */
    protected void sendCloudAccountMsg2(String qrCode, String id, String name, int type, Long shareId, String remark) {
        AbstractIMMessage message = getMessageService().sendCloudAccountMsg(qrCode, id, name, type, shareId == null ? 0L : shareId, remark, getMultiChatState(), this::onSendResult);
        addSendingMessage(message);
    }

    /** The group chat's name for sendCloudAccountMsg2 */
    protected void sendShareQRCodeMessage(String qrCode, String id, String name, int type, Long shareId, String remark) {
        sendCloudAccountMsg2(qrCode, id, name, type, shareId, remark);
    }

    protected void refreshShareDesktopQR(String id, String name, long seconds, boolean allowShare, String subPrivilege, String privilege, String remark) {
        ShareDesktopService.getInstance().refreshQRCode(id, seconds, remark, allowShare, subPrivilege, privilege,
                (qrCode, shareId) -> sendCloudAccountMsg2(qrCode, id, name, CloudAccountType.DESKTOP.value(), shareId, remark),
                this::handleBizError);
    }

    protected void refreshShareDesktopQRWithSub(String id, String name, long seconds, boolean allowShare, String subPrivilege, String messagePrivilege, String privilege, String remark) {
        ShareDesktopService.getInstance().refreshQRCode(id, seconds, remark, allowShare, subPrivilege, messagePrivilege, privilege,
                (qrCode, shareId) -> sendCloudAccountMsg2(qrCode, id, name, CloudAccountType.DESKTOP.value(), shareId, remark),
                this::handleBizError);
    }

    protected void refreshShareDesktopGroupQR(String id, String name, long seconds, String remark) {
        ShareDesktopGroupService.getInstance().refreshQRCode(id, seconds, remark,
                (qrCode, shareId) -> sendCloudAccountMsg2(qrCode, id, name, CloudAccountType.DESKTOP_GROUP.value(), shareId, remark),
                this::handleBizError);
    }

    protected void refreshSiteAccountQR(String id, String name, long seconds, String remark) {
        ShareSiteAccountService.getInstance().refreshQRCode(id, seconds, remark,
                (qrCode, shareId) -> sendCloudAccountMsg2(qrCode, id, name, CloudAccountType.SITE_ACCOUNT.value(), shareId, remark),
                this::handleBizError);
    }

    protected void refreshDesktopFileQR(String id, String name, long seconds, boolean allowShare, String remark) {
        CloundDeskFileService.getInstance().refreshQRCode(id, seconds, remark, allowShare,
                (qrCode, shareId) -> sendCloudAccountMsg2(qrCode, id, name, CloudAccountType.DESKTOP_FILE.value(), shareId, remark),
                this::handleBizError);
    }

    /** Shares a live desktop (same-screen) session */
    protected void sendShareDesktopLive(String id, String name, String remark, String topic) {
        String from = UserService.getInstance().getCurrentUser().getImUser();
        addSendingMessage(getMessageService().sendShareDesktopLiveMsg(id, from, name, topic, this::onSendResult));
    }

    /** Shows on an official-cloud file row whether its file can still be opened */
    public void agentFileCheck(String fileUrl, AbstractDownloadableContent content, TextView timeView) {
        if (TextUtils.isEmpty(fileUrl) || timeView == null) {
            return;
        }
        getMessageService().agentFileCheck(fileUrl, (code, message) -> {
            if (code == 0) {
                content.setOverdue(false);
                timeView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
                timeView.setText(message);
            } else {
                content.setOverdue(true);
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(R.string.user_im_file_expired);
            }
        });
    }

    // ------------------------------------------------------------------ quoting

    public void onMessageQuote(AbstractIMMessage message) {
        if (message == null || !IMMsgQuoteHelper.isQuoteFunctionEnable(message, this)) {
            return;
        }
        if (IMMsgQuoteHelper.isQuoteMessageExist(quoteMessages, message)) {
            return;
        }
        quoteMessages.add(message);
        rvQuote.setVisibility(View.VISIBLE);
        quoteAdapter.notifyDataSetChanged();
        msgInput.requestFocus();
        KeyboardUtils.showSoftInput(msgInput);
    }

    private void removeQuote(AbstractIMMessage message) {
        int index = IMMsgQuoteHelper.getExistQuoteMsgIndex(quoteMessages, message);
        if (index >= 0) {
            quoteMessages.remove(index);
            quoteAdapter.notifyDataSetChanged();
        }
        if (quoteMessages.isEmpty()) {
            rvQuote.setVisibility(View.GONE);
        }
    }

    protected void onClearQuote() {
        quoteMessages.clear();
        if (quoteAdapter != null) {
            quoteAdapter.notifyDataSetChanged();
        }
        if (rvQuote != null) {
            rvQuote.setVisibility(View.GONE);
        }
    }

    /** The name a quote of this message shows */
    public String getQuoteMsgName(AbstractIMMessage message) {
        return IMMsgQuoteHelper.getUserNickName(getMessageService(), message, groupNickName);
    }

    // ------------------------------------------------------------------ multi-select

    public boolean isMultiSelectMode() {
        return multiSelectMode;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        multiSelectFuncLayout.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
        editView.setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        if (multiSelectMode) {
            hideKeyboard();
            collapseFuncPanel(true);
        }
    }

    public boolean containSelectedItem(String messageId) {
        for (int i = 0; i < selectedMessages.size(); i++) {
            if (TextUtils.equals(selectedMessages.get(i).getMessageId(), messageId)) {
                return true;
            }
        }
        return false;
    }

    public void addSelectedListItem(AbstractIMMessage message) {
        selectedMessages.add(message);
    }

    public void removeSelectedListItem(AbstractIMMessage message) {
        for (int i = selectedMessages.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(selectedMessages.get(i).getMessageId(), message.getMessageId())) {
                selectedMessages.removeItemAt(i);
            }
        }
    }

    public void clearAllSelecteList() {
        selectedMessages.clear();
    }

    // ------------------------------------------------------------------ images and dialogs

    /** Opens the chat's images full screen, at the one tapped */
    public void zoomImg(ImageView imageView, AbstractIMMessage message, boolean isSend) {
        hideKeyboard();
        Fragment fragment = ChatImageFragmentPlus.newInstance(message, isSend, v -> closeZoom(), this::forwardMessage);
        showZoom(fragment);
    }

    /** Opens a burn-after-reading image; it closes itself once its time is up */
    public void zoomFireImg(ImageView imageView, IMImageFireContent content, boolean isSend) {
        hideKeyboard();
        Fragment fragment = FireImageFragment.newInstance(content, v -> closeZoom(), () -> {
            closeZoom();
            msgAdapter.notifyDataSetChanged();
        });
        showZoom(fragment);
    }

    private void showZoom(Fragment fragment) {
        zoomFragment = fragment;
        chatImgContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_img_container, fragment).commitAllowingStateLoss();
    }

    private void closeZoom() {
        if (zoomFragment != null && !isFinishing()) {
            getSupportFragmentManager().beginTransaction().remove(zoomFragment).commitAllowingStateLoss();
        }
        zoomFragment = null;
        chatImgContainer.setVisibility(View.GONE);
    }

    private void forwardMessage(AbstractIMMessage message) {
        List<AbstractIMMessage> one = new ArrayList<>();
        one.add(message);
        SortedList<AbstractIMMessage> select = new SortedList<>(AbstractIMMessage.class, new SortedListAdapterCallback<AbstractIMMessage>(msgAdapter) {
            @Override
            public int compare(AbstractIMMessage o1, AbstractIMMessage o2) {
                return compareMessages(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(AbstractIMMessage oldItem, AbstractIMMessage newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areItemsTheSame(AbstractIMMessage item1, AbstractIMMessage item2) {
                return TextUtils.equals(item1.getMessageId(), item2.getMessageId());
            }
        });
        select.addAll(one);
        msgAdapter.forwardMessages(select);
    }

    @Override
    public void onBackPressed() {
        if (chatImgContainer != null && chatImgContainer.getVisibility() == View.VISIBLE) {
            closeZoom();
        } else if (isMultiSelectMode()) {
            setMultiSelectMode(false);
            clearAllSelecteList();
            msgAdapter.notifyDataSetChanged();
        } else if (isFuncPanelShown) {
            collapseFuncPanel(true);
        } else {
            super.onBackPressed();
        }
    }

    public void showFilePrinterDetailsDialog(CloudPrintMessageContent content) {
        new FilePrinterDetailsDialog(this, content).show(getSupportFragmentManager(), "FilePrinterDetailsDialog");
    }

    /** Saves a file message to the user's cloud space */
    public void relayToNewSpace(AbstractIMMessage message) {
        if (presenter == null) {
            presenter = new IMChatPresenter(this);
        }
        Disposable disposable = presenter.relayToNewSpace(message);
        addDisposable(disposable);
    }

    // ------------------------------------------------------------------ screenshots

    private void startScreenshotObserver() {
        if (screenshotObserver != null) {
            return;
        }
        screenshotCheckedAt = System.currentTimeMillis() / 1000;
        screenshotObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkScreenshot();
            }
        };
        try {
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenshotObserver);
        } catch (SecurityException e) {
            LogUtils.e(TAG, e);
        }
    }

    private void stopScreenshotObserver() {
        if (screenshotObserver != null) {
            getContentResolver().unregisterContentObserver(screenshotObserver);
            screenshotObserver = null;
        }
    }

    private void checkScreenshot() {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DATE_ADDED + " >= ?", new String[]{String.valueOf(screenshotCheckedAt)},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                screenshotCheckedAt = cursor.getLong(1) + 1;
                if (name != null && name.toLowerCase().contains("screenshot")) {
                    onScreenshotTaken();
                }
            }
        } catch (RuntimeException e) {
            LogUtils.e(TAG, e);
        }
    }

    // ------------------------------------------------------------------ IMChatProtocol.View

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(String loadingMsg) {
        showLoadingDialog(loadingMsg);
    }

    @Override
    public void showToastMsg(String msg) {
        displayToast(msg);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /** Closes a burn-after-reading image view */
    public interface FragmentFinishListener {
        void callFinish();
    }
}
