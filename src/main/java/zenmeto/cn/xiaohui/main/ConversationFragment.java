package zenmeto.cn.xiaohui.main;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.event.SmoothScrollToNextUnReadEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateConversationBadgeEvent;
import zenmeto.cn.xiaohui.bean.event.UpdateConversationTopListEvent;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.ConversationListItemAdapter;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.UpdateConversationEvent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.smack.XmppStatusEvent;
import zenmeto.cn.xiaohui.main.layoutmanager.LinearLayoutManagerWithScrollTop;
import zenmeto.cn.xiaohui.main.widget.ConversationExtraPopupWindow;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

import org.greenrobot.eventbus.EventBus;

/**
 * The conversation list: the chat tab of MainActivity and the content of ConversationActivity.
 * Rows come from ConversationService, sorted pinned-first then newest-first; they reload when a
 * message arrives, a conversation changes or the pinned list changes, and the unread total goes
 * to MainActivity's tab badge.
 */
public class ConversationFragment extends AbstractMainActivityFragment implements ConversationInterface {
    private static final String TAG = "ConversationFragment";
    private static final String ADDRESS_LIST_URI = "xiaohui://schemas.zenmeto.cn/im/address_list";
    private static final String SLIDE_MENU_URI = "xiaohui://schemas.zenmeto.cn/command/open_slide_menu";

    RecyclerView recyclerView;
    Button beginToChat;
    SmartRefreshLayout refreshView;
    TextView tvTitle;
    ImageView ivLoading;
    LinearLayout liClearUnRead;
    LinearLayout llBack;
    LinearLayout liToolbarAvatar;
    ImageView ivToolbarAvatar;
    ImageView ivScan;
    ImageView ivToolbarMore;
    ConstraintLayout actionBar;
    FrameLayout vConversationContainer;

    private Unbinder unbinder;
    private ConversationListItemAdapter adapter;
    private SortedList<Conversation> conList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conversation, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        // Inside MainActivity the tab bar leads back; alone (ConversationActivity) a back button does.
        llBack.setVisibility(activity instanceof MainActivity ? View.GONE : View.VISIBLE);
        liToolbarAvatar.setVisibility(activity instanceof MainActivity ? View.VISIBLE : View.GONE);
        liToolbarAvatar.setOnClickListener(v -> ARouter.getInstance().build(Uri.parse(SLIDE_MENU_URI)).navigation(getContext()));
        ivScan.setOnClickListener(this::onScanClicked);
        ivToolbarMore.setOnClickListener(this::showExtraMenu);
        showUserAvatar();
        showConnectionState();

        recyclerView.setLayoutManager(new LinearLayoutManagerWithScrollTop(activity));
        adapter = new ConversationListItemAdapter(activity, disposables, this);
        conList = new SortedList<>(Conversation.class, new SortedListAdapterCallback<Conversation>(adapter) {
            @Override
            public int compare(Conversation o1, Conversation o2) {
                return ConversationWithTopAutoSortedComparator.INSTANCE.compare(o1, o2);
            }

            @Override
            public boolean areContentsTheSame(Conversation oldItem, Conversation newItem) {
                return ConversationService.getInstance().areContentsTheSame(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(Conversation item1, Conversation item2) {
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2);
            }
        });
        adapter.setConList(conList);
        recyclerView.setAdapter(adapter);
        refreshView.setOnRefreshListener(layout -> updateConversationCompletely(() -> refreshView.finishRefresh()));
        reloadPrimaryColor();
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        loadConversationFromCache();
    }

    public void onClicks(View view) {
        int id = view.getId();
        if (id == R.id.begin_chat_btn) {
            ARouter.getInstance().build(Uri.parse(ADDRESS_LIST_URI)).navigation(getContext());
        } else if (id == R.id.li_clear_unread) {
            clearAllUnread();
        } else if (id == com.yunbiaoju.online.R.id.toolbar_back) {
            requireActivity().finish();
        }
    }

    private void showExtraMenu(View anchor) {
        ConversationExtraPopupWindow popupWindow = new ConversationExtraPopupWindow(requireActivity());
        popupWindow.setMAlreadyReadCallBack(() -> {
            clearAllUnread();
            return kotlin.Unit.INSTANCE;
        });
        popupWindow.showAsDropDown(anchor);
    }

    private void showUserAvatar() {
        String avatar = UserService.getInstance().getCurrentUser().getAvatarURL();
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this).load(avatar).placeholder(R.drawable.default_normal_avator).into(ivToolbarAvatar);
        } else {
            ivToolbarAvatar.setImageResource(R.drawable.default_normal_avator);
        }
    }

    private void showConnectionState() {
        SmackClient client = CommonMessageService.getInstance().getSmackClientOrNull();
        boolean connected = client != null && client.isConnected();
        ivLoading.setVisibility(connected ? View.GONE : View.VISIBLE);
        if (connected) {
            String companyName = ChatServerService.getInstance().getCompatibleCompanyName();
            tvTitle.setText(TextUtils.isEmpty(companyName) ? getString(R.string.conversation_title) : companyName);
        } else {
            tvTitle.setText(R.string.conversation_connecting);
        }
    }

    /**
     * Marks every conversation with unread messages as read, then reloads the list.
     */
    private void clearAllUnread() {
        if (conList == null) {
            return;
        }
        List<Conversation> unread = new ArrayList<>();
        for (int i = 0; i < conList.size(); i++) {
            if (conList.get(i).getUnReadNum() > 0 || conList.get(i).isHasUnread()) {
                unread.add(conList.get(i));
            }
        }
        ThreadPoolUtils.executeOnIo(() -> {
            for (Conversation conversation : unread) {
                ConversationService.getInstance().setConversationRead(conversation);
            }
            // the rows are built again: read rows sort elsewhere and their badges go
            loadConversations(true, null);
        });
    }

    private void loadConversations(boolean clearFirst, @Nullable BizIgnoreResultListener finishListener) {
        List<Conversation> conversations = ConversationService.getInstance().getCacheConList(true);
        HandlerThreadUtils.runOnUIThread(() -> showConversations(conversations, clearFirst, finishListener));
    }

    private void showConversations(List<Conversation> conversations, boolean clearFirst, @Nullable BizIgnoreResultListener finishListener) {
        if (conList == null || getView() == null) {
            return;
        }
        conList.beginBatchedUpdates();
        if (clearFirst) {
            conList.clear();
        } else {
            // Rows no longer in the service's list (deleted or left conversations) go away.
            for (int i = conList.size() - 1; i >= 0; i--) {
                if (!containsTarget(conversations, conList.get(i))) {
                    conList.removeItemAt(i);
                }
            }
        }
        for (Conversation conversation : conversations) {
            conList.add(conversation);
        }
        conList.endBatchedUpdates();
        beginToChat.setVisibility(conList.size() == 0 ? View.VISIBLE : View.GONE);
        postUnreadBadge();
        if (finishListener != null) {
            finishListener.callback();
        }
    }

    private static boolean containsTarget(List<Conversation> conversations, Conversation row) {
        for (Conversation conversation : conversations) {
            if (ConversationService.getInstance().areItemsTheSameTarget(conversation, row)) {
                return true;
            }
        }
        return false;
    }

    private void postUnreadBadge() {
        long unread = 0;
        for (int i = 0; i < conList.size(); i++) {
            if (!conList.get(i).isNoDisturb()) {
                unread += conList.get(i).getUnReadNum();
            }
        }
        liClearUnRead.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        UpdateConversationBadgeEvent event = new UpdateConversationBadgeEvent();
        event.setUnReadCount((int) unread);
        EventBus.getDefault().post(event);
    }

    @Override
    public void updateConversationCompletely(@Nullable BizIgnoreResultListener finishListener) {
        ThreadPoolUtils.executeOnIo(() -> loadConversations(true, finishListener));
    }

    @Override
    public void refreshConversationList() {
        ThreadPoolUtils.executeOnIo(() -> loadConversations(false, null));
    }

    @Override
    public void loadConversationFromCache() {
        ThreadPoolUtils.executeOnIo(() -> loadConversations(false, null));
    }

    @Override
    public void reloadPrimaryColor() {
        reloadPrimaryColor(getView());
    }

    @Override
    protected View getThemeBackgroundView() {
        return actionBar;
    }

    @Override
    public void setConversationTopAndRefresh(@Nullable Conversation con, boolean setTop) {
        if (con == null || conList == null) {
            return;
        }
        // the row is looked up by its target: its top flag, a sort key, may already be the new one
        for (int i = conList.size() - 1; i >= 0; i--) {
            if (ConversationService.getInstance().areItemsTheSameTarget(conList.get(i), con)) {
                conList.removeItemAt(i);
            }
        }
        con.setTop(setTop);
        conList.add(con);
    }

    @Override
    public void displayToast(@Nullable String tips) {
        super.displayToast(tips);
    }

    @Override
    public void displayToast(int resourceId) {
        super.displayToast(resourceId);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onEvent(IMMessageWrapper wrapper) {
        LogUtils.i(TAG, "message arrived, reload conversations");
        refreshConversationList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onUpdateConversation(UpdateConversationEvent event) {
        refreshConversationList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onUpdateTopList(UpdateConversationTopListEvent event) {
        refreshConversationList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onXmppStatusChanged(XmppStatusEvent event) {
        if (getView() != null) {
            showConnectionState();
        }
    }

    /**
     * Scrolls to the first conversation with unread messages below the top visible row, starting
     * again from the top once none is left below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void onScrollToNextUnread(SmoothScrollToNextUnReadEvent event) {
        if (conList == null || conList.size() == 0) {
            return;
        }
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int size = conList.size();
        for (int step = 1; step <= size; step++) {
            int position = (Math.max(first, 0) + step) % size;
            if (conList.get(position).getUnReadNum() > 0 && !conList.get(position).isNoDisturb()) {
                recyclerView.smoothScrollToPosition(position);
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
