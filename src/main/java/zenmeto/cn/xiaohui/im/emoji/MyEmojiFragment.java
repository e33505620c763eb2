/*
 * Shows the emoji packets the user has added and lets them search the list by name, reorder it by
 * dragging, open a packet's detail screen and remove a packet. onCreateView binds the views,
 * initViews builds the full-list and search adapters, and initData loads packets through
 * EmojiApiHelper, converting each EmojiPacketBean into an EmojiPacketMangerTabOneInfo in
 * packetList. The text watcher, filterPackets, updateEmptyState and onDelClick switch between the
 * main list, the search list, the empty layout and searchLl. A refresh event that arrives while
 * the fragment is hidden is held in needRefresh until setUserVisibleHint reports it visible.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.emoji.util.EmojiSortItemTouchHelper;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyEmojiFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener,
        EmojiPacketMangerRecycleAdapter.OnItemClickListener {
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpTask;
    @BindView(R.id.banner_iv)
    ImageView bannerIv;
    @BindView(R.id.iv_search_del)
    ImageView ivSearchDel;
    @BindView(R.id.search_recyview)
    SlideRecyclerView searchRecyView;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLl;
    @BindView(R.id.search_root_layout)
    FrameLayout searchRootLayout;
    @BindView(R.id.jump_store_btn)
    Button jumpStoreBtn;
    @BindView(R.id.search_layout)
    LinearLayout searchLl;
    /**
     * Attaches drag-to-reorder to the main list only; the search list has no drag support.
     */
    private ItemTouchHelper itemTouchHelper;
    private EmojiSortItemTouchHelper sortTouchHelper;
    private EmojiPacketMangerRecycleAdapter upcomingAdapter;
    private EmojiPacketMangerRecycleAdapter searchAdapter;
    /**
     * Added packets in load order; a refreshing load clears it first, and it is passed to
     * upcomingAdapter.
     */
    private List<EmojiPacketMangerTabOneInfo> packetList;
    /**
     * Reused by each filter pass rather than reallocated.
     */
    private List<EmojiPacketMangerTabOneInfo> searchResultList;
    private EmojiApiHelper apiHelper;
    /**
     * Stays null when the host is not EmojiPacketMangerActivity, which turns showLoading and
     * hideLoading into no-ops.
     */
    private EmojiPacketMangerActivity packetActivity;
    /**
     * Set by a refresh event received while hidden, and consumed the next time the fragment
     * becomes visible.
     */
    private boolean needRefresh;

    public MyEmojiFragment() {
        apiHelper = EmojiApiHelper.getInstance();
        needRefresh = false;
    }

    public static MyEmojiFragment newInstance() {
        return new MyEmojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_emoji, container, false);
        // Binding must come first because initViews configures the bound views.
        ButterKnife.bind(this, root);
        // initViews must run before initData: it creates packetList, and loadPackets(true) clears
        // that list, which would throw if it were still null.
        initViews();
        initData();
        return root;
    }

    private void initData() {
        searchResultList = new ArrayList<>();
        // The cast is guarded, so the fragment still works under any other host, just without a
        // loading dialog.
        if (getActivity() instanceof EmojiPacketMangerActivity) {
            packetActivity = (EmojiPacketMangerActivity) getActivity();
        }
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        loadPackets(true);
    }

    //刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiRefreshEvent(EmojiRefreshEvent refreshEvent) {
        // Acts only when the event is a packet refresh and the fragment is hidden. When visible,
        // for example after this fragment's own delete posts the event, nothing happens here.
        if (refreshEvent.isRefresh() && refreshEvent.isPacket() && !getUserVisibleHint()) {
            searchLl.setVisibility(View.GONE);
            needRefresh = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads at most once per deferred event, e.g. a removal in another tab sets needRefresh,
        // and switching back to this tab reloads and clears the flag.
        if (isVisibleToUser && needRefresh) {
            needRefresh = false;
            loadPackets(true);
        }
    }

    /**
     * Notifies the main adapter, then shows the empty layout when packetList has no entries and
     * the list otherwise; searchLl is hidden in both cases.
     */
    private void updateEmptyState() {
        upcomingAdapter.notifyDataSetChanged();
        searchLl.setVisibility(View.GONE);
        if (packetList.size() == 0) {
            searchLl.setVisibility(View.GONE);
            srlFgUpTask.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            rvUpcomingTask.setVisibility(View.VISIBLE);
            srlFgUpTask.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        packetList = new ArrayList<>();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        upcomingAdapter = new EmojiPacketMangerRecycleAdapter(getActivity(), packetList);
        rvUpcomingTask.addItemDecoration(dividerItemDecoration);
        rvUpcomingTask.setAdapter(upcomingAdapter);
        searchRecyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchAdapter = new EmojiPacketMangerRecycleAdapter(getActivity());
        searchRecyView.setAdapter(searchAdapter);
        // Pull-to-refresh and load-more are disabled here, so onRefresh and onLoadMore fire only
        // if something later enables them.
        srlFgUpTask.setEnableLoadMore(false);
        srlFgUpTask.setEnableRefresh(false);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);
        upcomingAdapter.setOnItemClickListener(this);
        searchAdapter.setOnItemClickListener(this);
        // The sort helper wraps upcomingAdapter so a drag reorders that adapter's rows; its
        // callback below persists the order.
        sortTouchHelper = new EmojiSortItemTouchHelper(upcomingAdapter);
        itemTouchHelper = new ItemTouchHelper(sortTouchHelper);
        itemTouchHelper.attachToRecyclerView(rvUpcomingTask);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword with no packets shows the empty layout and stops. With packets
                // it falls through, and filterPackets("") matches every name, because contains("")
                // is always true.
                if (TextUtils.isEmpty(keyword)) {
                    ivSearchDel.setVisibility(View.GONE);
                    if (packetList.size() == 0) {
                        emptyLl.setVisibility(View.VISIBLE);
                        searchLl.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    ivSearchDel.setVisibility(View.VISIBLE);
                }
                // Old results are dropped and the adapter notified before filtering, so stale rows
                // do not stay on screen.
                searchResultList.clear();
                searchAdapter.notifyDataSetChanged();
                filterPackets(keyword);
            }
        });
        // packetList is still empty at this point, so the first screen shows the empty layout
        // until the load completes.
        updateEmptyState();
        // Row taps from SlideRecyclerView open the detail screen by position, alongside the
        // adapter's own onItemClick.
        rvUpcomingTask.setOnItemClickListener(position -> {
            jumpToNextUpcoming(position);
        });
        searchRecyView.setOnItemClickListener(position -> {
            jumpToNextSearchResult(position);
        });
        // While a drag-sort runs, the loading dialog is shown; on completion the adapter's current
        // order is handed to saveSortDataToEmojiPacketDb. On error the order is not saved.
        sortTouchHelper.setSortCallBack(new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(String result) {
                hideLoading();
                apiHelper.saveSortDataToEmojiPacketDb(upcomingAdapter.getInfoList());
            }

            @Override
            public void onError(String error) {
                hideLoading();
            }
        });
    }

    /**
     * Opens the tapped row, e.g. position 2 opens packetList.get(2). Indices out of
     * range are ignored.
     */
    private void jumpToNextUpcoming(int position) {
        int nextPosition = position;
        if (nextPosition > -1 && nextPosition < packetList.size()) {
            jumpToDetial(packetList.get(nextPosition));
        }

    }

    /**
     * Bounds are checked against the search adapter's list, because search positions do not match
     * packetList positions.
     */
    private void jumpToNextSearchResult(int position) {
        int nextPosition = position;
        if (nextPosition > -1 && nextPosition < searchAdapter.getInfoList().size()) {
            jumpToDetial(searchAdapter.getInfoList().get(nextPosition));
        }
    }

    /**
     * Runs a case-sensitive substring match on each packet name, e.g. keyword "cat" matches "happy
     * cat" but not "Cat". Matches show the search list and hide the main list and searchLl; no
     * match hides the search list and shows searchLl. The empty layout and refresh container are
     * hidden either way.
     */
    private void filterPackets(String keyword) {
        emptyLl.setVisibility(View.GONE);
        srlFgUpTask.setVisibility(View.GONE);
        searchRootLayout.setVisibility(View.VISIBLE);
        // Reads from the adapter's list, so search results reflect the order the user dragged
        // into.
        List<EmojiPacketMangerTabOneInfo> infoList = upcomingAdapter.getInfoList();
        if (searchResultList == null) {
            searchResultList = new ArrayList<>();
        } else {
            searchResultList.clear();
        }
        for (EmojiPacketMangerTabOneInfo info : infoList) {
            if (info.getName().contains(keyword)) {
                searchResultList.add(info);
            }
        }
        if (searchResultList.size() > 0) {
            searchRecyView.setVisibility(View.VISIBLE);
            rvUpcomingTask.setVisibility(View.GONE);
            searchLl.setVisibility(View.GONE);
            searchAdapter.setData(searchResultList);
            searchAdapter.notifyDataSetChanged();
        } else {
            searchRecyView.setVisibility(View.GONE);
            searchLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A refreshing load clears packetList before the request and rebuilds it; a non-refreshing
     * load appends to the current entries. The matching refresh or load-more indicator is finished
     * on completion or error.
     */
    private void loadPackets(boolean refresh) {
        if (refresh) {
            packetList.clear();
        }
        apiHelper.getAddedEmojiPacketList(0, 0, new EmojiCallBack<List<EmojiPacketBean>>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(List<EmojiPacketBean> result) {
                hideLoading();
                if (refresh) {
                    srlFgUpTask.finishRefresh();
                } else {
                    srlFgUpTask.finishLoadMore();
                }
                // A null result still runs updateEmptyState, so a cleared list shows the empty
                // layout instead of stale rows.
                if (result == null) {
                    updateEmptyState();
                    return;
                }
                // Each bean becomes a row marked as added, carrying its id, name and URL.
                for (EmojiPacketBean grouppPacketInfo : result) {
                    EmojiPacketMangerTabOneInfo packetMangerTabOneInfo = new EmojiPacketMangerTabOneInfo();
                    packetMangerTabOneInfo.setPacketId(grouppPacketInfo.getStickerPkgId());
                    packetMangerTabOneInfo.setAdded(true);
                    packetMangerTabOneInfo.setName(grouppPacketInfo.getStickerPkgName());
                    packetMangerTabOneInfo.setUrl(grouppPacketInfo.getStickerPkgUrl());
                    packetList.add(packetMangerTabOneInfo);
                }
                updateEmptyState();
            }

            @Override
            public void onError(String error) {
                hideLoading();
                if (refresh) {
                    srlFgUpTask.finishRefresh();
                } else {
                    srlFgUpTask.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPackets(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPackets(true);
    }

    @Override
    public void onItemClick(EmojiPacketMangerTabOneInfo packetInfo, int position) {
        Intent intent = new Intent(getActivity(), EmojiPacketDetailActivity.class);
        intent.putExtra("packet_info", packetInfo);
        startActivity(intent);
    }

    @Override
    public void onAddClick(int position) {
    }

    @Override
    public void onDelClick(EmojiPacketMangerTabOneInfo info) {
        apiHelper.removeEmojiPacket(info.getPacketId(), new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(String result) {

                EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                refreshEvent.setPacket(true);
                refreshEvent.setRefresh(true);
                EventBus.getDefault().post(refreshEvent);
                hideLoading();
                // Removes by equals, so the same instance that the adapter handed to this callback
                // is removed.
                packetList.remove(info);
                if (packetList.size() > 0) {
                    rvUpcomingTask.setVisibility(View.VISIBLE);
                }
                // While search results are showing, filtering again with the trimmed text drops
                // the removed packet from the results; otherwise the main list and empty state are
                // refreshed.
                if (searchRecyView.getVisibility() == View.VISIBLE) {
                    filterPackets(searchEdit.getText().toString().trim());
                    upcomingAdapter.notifyDataSetChanged();
                } else {
                    updateEmptyState();
                }
                if ("success".equals(result)) {
                    ImageTextToast.showSuccess(getActivity(), getActivity().getString(R.string.emoji_item_move_succ));
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                //失败提示
                ImageTextToast.showFail(getActivity(), getActivity().getString(R.string.emoji_item_move_failed));
            }
        });
    }

    private void showLoading() {
        // Skips the dialog once the host is finishing, since showing or dismissing it then has no
        // visible effect.
        if (packetActivity != null && !packetActivity.isFinishing()) {
            packetActivity.showLoadingDialog();
        }
    }

    private void hideLoading() {
        if (packetActivity != null && !packetActivity.isFinishing()) {
            packetActivity.dismissLoadingDialog();
        }
    }

    @OnClick(R.id.jump_store_btn)
    public void jumpToStore(View view) {
        // Opens the manager activity with page 1 as an extra, in a new task.
        Intent intent = new Intent(getActivity(), EmojiPacketMangerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_search_del)
    public void clearSearch(View v) {
        // Setting empty text triggers afterTextChanged, which hides the delete icon and either
        // shows the empty layout or filters with an empty keyword.
        searchEdit.setText("");
    }

    public void jumpToDetial(EmojiPacketMangerTabOneInfo info) {
        Intent intent = new Intent(getActivity(), EmojiPacketDetailActivity.class);
        intent.putExtra("packet_info", info);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }
}
