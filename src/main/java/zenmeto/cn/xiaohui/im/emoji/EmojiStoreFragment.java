/*
 * Shows the emoji packet store as a paged, pull-to-refresh list that can also be searched by
 * keyword, and lets the user add a packet and follow its download. requestPackets is the one path
 * to the server: plain loads append pages into allPackets, while searches put their results
 * straight into the adapter without touching allPackets. Adding runs as a chain of three async
 * steps, addEmojiPacket, then getEmojiPacketDetail, then saveEmojiPacketDetailToDb, and the
 * packet's row is updated by payload as progress arrives. A finished download posts an
 * EmojiRefreshEvent on EventBus, and onEmojiRefreshEvent reloads the list when such an event
 * arrives.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiListBean;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class EmojiStoreFragment extends Fragment implements OnLoadMoreListener
        , OnRefreshListener
        , EmojiPacketMangerRecycleAdapter.OnItemClickListener {
    /**
     * Items asked for per page in plain loads; searches send 0 instead.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpTask;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLl;
    private EmojiPacketMangerRecycleAdapter adapter;
    private EmojiPacketMangerActivity activity;

    /**
     * The list request in flight, kept so that a new request can cancel the previous one.
     */
    private Call<RespGetEmojPacketiListBean> request;
    private EmojiApiHelper apiHelper;
    /**
     * Next page to request in plain loads. It starts at 1 and advances after every successful
     * plain load except an empty load-more.
     */
    private int page = 1;
    @BindView(R.id.banner_iv)
    ImageView bannerIv;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search_root_layout)
    FrameLayout searchRootLayout;
    @BindView(R.id.search_layout)
    LinearLayout searchLl;
    @BindView(R.id.iv_search_del)
    ImageView ivSearchDel;
    private List<EmojiPacketMangerTabOneInfo> searchResults;
    /**
     * Holds every page loaded so far. refreshList chooses between the list and the empty view from
     * its size alone, even while search results are shown.
     */
    private List<EmojiPacketMangerTabOneInfo> allPackets;
    public static EmojiStoreFragment newInstance() {
        return new EmojiStoreFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji_store, container,false);
        ButterKnife.bind(this, view);
        // initViews must run before initData, because it creates allPackets and the adapter that
        // loadPackets uses.
        initViews();
        initData();
        return view;
    }

    private void initData() {
        apiHelper = EmojiApiHelper.getInstance();
        if (getActivity() instanceof EmojiPacketMangerActivity) {
            activity = (EmojiPacketMangerActivity) getActivity();
        }
        // Registered here and removed again in onDestroy.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
        loadPackets(true);
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // Checks allPackets, not the adapter's list, so the result reflects the unfiltered data.
        if (allPackets.size() == 0) {
            srlFgUpTask.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            srlFgUpTask.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        allPackets = new ArrayList<>();
        searchResults = new ArrayList<>();
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable verticalDrawable = getResources().getDrawable(R.drawable.message_list_divider);
        itemDecoration.setDrawable(verticalDrawable);
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EmojiPacketMangerRecycleAdapter(getActivity());
        rvUpcomingTask.setAdapter(adapter);
        rvUpcomingTask.addItemDecoration(itemDecoration);
        adapter.setOnItemClickListener(this);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchLl.setVisibility(View.GONE);
                if (TextUtils.isEmpty(s.toString())) {
                    ivSearchDel.setVisibility(View.GONE);
                    // Clearing the search puts back the full list and turns pull-to-refresh and
                    // load-more on again. The adapter keeps its own copy, so later changes to
                    // allPackets need another setData.
                    adapter.setData(allPackets);
                    refreshList();
                    srlFgUpTask.setEnableRefresh(true);
                    srlFgUpTask.setEnableLoadMore(true);
                } else {
                    // While a keyword is present, paging is turned off because a search returns
                    // one unpaged result. Text made only of spaces trims to an empty keyword,
                    // which requestPackets treats as a plain first-page reload.
                    srlFgUpTask.setEnableRefresh(false);
                    srlFgUpTask.setEnableLoadMore(false);
                    ivSearchDel.setVisibility(View.VISIBLE);
                    requestPackets(true, s.toString().trim());
                }
            }
        });
        refreshList();
    }

    /**
     * Shows search results only. An empty result hides the list and shows searchRootLayout and
     * searchLl instead.
     */
    private void showPackets(List<EmojiPacketMangerTabOneInfo> subList) {
        adapter.setData(subList);
        adapter.notifyDataSetChanged();
        if (subList.size() > 0) {
            srlFgUpTask.setVisibility(View.VISIBLE);
            searchLl.setVisibility(View.GONE);
        } else {
            srlFgUpTask.setVisibility(View.GONE);
            searchRootLayout.setVisibility(View.VISIBLE);
            searchLl.setVisibility(View.VISIBLE);
        }
    }



    private void loadPackets(boolean refresh) {
        requestPackets(refresh,"");
    }

    /**
     * @param refresh 刷新
     * @param keyword 搜索
     */
    private void requestPackets(boolean refresh, String keyword) {
        // Picks the paging values. A search sends page 0 and size 0. A plain refresh empties
        // allPackets and resets to page 1. A load-more sends the current page, for example page 3
        // after two successful loads.
        int curPage = page;
        boolean isSearch = !TextUtils.isEmpty(keyword);
        int pageSize = PAGE_SIZE;
        if (isSearch) {
            pageSize = 0;
            curPage = 0;
        } else {
            if (refresh) {
                allPackets.clear();
                page = 1;
                pageSize = PAGE_SIZE;
                curPage = page;
            }
        }

        // Only the newest list request is kept; the one before it is cancelled first.
        if (request != null) {
            request.cancel();
        }
        request = apiHelper.getEmojiPacketList(curPage, pageSize, keyword,new EmojiCallBack<List<EmojiPacketBean>>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(List<EmojiPacketBean> result) {
                hideLoading();
                // Stops whichever indicator this request started from, chosen by the refresh flag.
                if (refresh) {
                    srlFgUpTask.finishRefresh();
                } else {
                    srlFgUpTask.finishLoadMore();
                }

                // A search answer that arrives after the box was cleared is dropped, so it cannot
                // replace the full list restored by afterTextChanged.
                if (isSearch && TextUtils.isEmpty(searchEdit.getText())) {
                    return;
                }

                if (result == null) {
                    refreshList();
                    return;
                }
                List<EmojiPacketMangerTabOneInfo> _packets = new ArrayList<>();
                EmojiPacketMangerTabOneInfo info;
                for (EmojiPacketBean bean : result) {
                    info = new EmojiPacketMangerTabOneInfo();
                    info.setPacketId(bean.getStickerPkgId());
                    info.setAdded(bean.isUserIsAdd());
                    // Every mapped item is a store row, so the adapter builds an
                    // EmojiStoreViewHolder for each one.
                    info.setViewType(EmojiPacketMangerRecycleAdapter.VIEW_TYPE_STORE);
                    info.setName(bean.getStickerPkgName());
                    info.setUrl(bean.getStickerPkgUrl());
                    _packets.add(info);
                }
                if (isSearch) {
                    showPackets(_packets);
                } else {
                    // An empty load-more shows a toast and leaves page and list as they are, while
                    // an empty refresh still advances page.
                    if (!refresh && _packets.size() == 0) {
                        ToastUtil.getInstance().showToast(Cxt.getStr(R.string.cloud_account_no_more_records));
                        return;
                    }
                    // Example: a refresh that returns 10 items moves page from 1 to 2 and leaves
                    // 10 items in allPackets, so the next load-more asks for page 2.
                    page += 1;
                    allPackets.addAll(_packets);
                    adapter.setData(allPackets);
                    refreshList();
                }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiRefreshEvent(EmojiRefreshEvent emojiRefreshEvent) {
        // Reloads from page 1 when the event demands it, or when it is a packet refresh and
        // getUserVisibleHint is false.
        if (emojiRefreshEvent.isMustRefresh()
                || (emojiRefreshEvent.isRefresh() && emojiRefreshEvent.isPacket()
                && !getUserVisibleHint())) {
            page = 1;
            loadPackets(true);
        }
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
    public void onItemClick(EmojiPacketMangerTabOneInfo itemInfo,int position) {
        Intent intent = new Intent(getActivity(), EmojiPacketDetailActivity.class);
        intent.putExtra("packet_info", itemInfo);
        startActivity(intent);
    }

    @Override
    public void onDelClick(EmojiPacketMangerTabOneInfo itemInfo) {
        //do nothing
    }

    @Override
    public void onAddClick(int position) {
        // position was captured when the row was bound, and it indexes the adapter's current list.
        EmojiPacketMangerTabOneInfo info = adapter.getInfoList().get(position);

        apiHelper.addEmojiPacket(info.getPacketId(),new EmojiCallBack<String>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(String result) {
                // Only the exact string success continues the chain, and the loading dialog stays
                // up until fetchPacketDetail answers.
                if ("success".equals(result)) {
                    apiHelper.addToEmojiPacketDb(info);
                    fetchPacketDetail(info.getPacketId(), position);
                } else {
                    ImageTextToast.showFail(getActivity(), getActivity().getString(R.string.emoji_item_add_failed));
                    hideLoading();
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                ImageTextToast.showFail(getActivity(), getActivity().getString(R.string.emoji_item_add_failed));
            }
        });
    }


    private void fetchPacketDetail(int packetId, int position) {
        // onStart is empty because the dialog opened in onAddClick is still showing.
        apiHelper.getEmojiPacketDetail(packetId,new EmojiCallBack<EmojiPacketBean>() {
            @Override
            public void onComplete(EmojiPacketBean result) {
                hideLoading();
                List<EmojiPacketDetailBean> list = result.getList();
                downloadPacketDetails(packetId, position, list);
            }

            @Override
            public void onError(String error) {
                hideLoading();
            }

            @Override
            public void onStart() {
            }
        });
    }

    private void downloadPacketDetails(int packetId, int position, List<EmojiPacketDetailBean> list) {
        // Looks the packet up again by its id, since the shown list may have changed.
        EmojiPacketMangerTabOneInfo info = findShownPacket(packetId);
        // The row switches to its progress bar at 0 before the download starts. If no shown item
        // has this id, findShownPacket returns an object outside the list, and notifyPacketChanged
        // only updates a row when the list holds an item equal to it.
        info.setDownloading(true);
        info.setProcess(0);
        notifyPacketChanged(info);
        apiHelper.saveEmojiPacketDetailToDb(getActivity(), packetId, list, new EmojiDownLoadCallBack() {
            @Override
            public void onProcess(int max, int process) {
                // Progress callbacks are moved to the UI thread before they touch the item or the
                // adapter.
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Percent done: for example, process 3 of max 4 gives 75. Once process
                        // reaches max, downloading ends and the packet is marked added.
                        info.setProcess((int) (process * 1.0 / max * 100));
                        if (process >= max) {
                            info.setDownloading(false);
                            info.setAdded(true);
                            // The shared EmojiRefreshEvent instance is flagged as a packet refresh
                            // and posted so that subscribers can reload.
                            EmojiRefreshEvent refreshEvent = EmojiRefreshEvent.getInstance();
                            refreshEvent.setPacket(true);
                            refreshEvent.setRefresh(true);
                            EventBus.getDefault().post(refreshEvent);
                        }
                        notifyPacketChanged(info);
                    }
                });

            }

            @Override
            public void onError() {
                HandlerThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the row goes back to the not-added button.
                        info.setDownloading(false);
                        info.setAdded(false);
                        notifyPacketChanged(info);
                        ImageTextToast.showFail(getActivity(), getResources().getString(R.string.emoji_item_add_failed));
                    }
                });
            }
        });
    }

    /**
     * Searches the adapter's list by packet id, in order. With no match it returns a fresh empty
     * item instead of null, so callers need no null check.
     */
    private EmojiPacketMangerTabOneInfo findShownPacket(int packetId) {
        for (EmojiPacketMangerTabOneInfo item : adapter.getInfoList()) {
            if (item.getPacketId() == packetId) {
                return item;
            }
        }
        return new EmojiPacketMangerTabOneInfo();
    }

    private void notifyPacketChanged(EmojiPacketMangerTabOneInfo info) {
        // indexOf relies on the info's equals. The payload goes to the adapter's partial bind,
        // which updates only the progress bar.
        int index = adapter.getInfoList().indexOf(info);
        if (index >= 0) {
            adapter.notifyItemChanged(index, "refresh");
        }
    }

    private void showLoading() {
        // Skipped when the host is not an EmojiPacketMangerActivity or is finishing.
        if (activity == null || activity.isFinishing())
            return;
        activity.showLoadingDialog();
    }

    private void hideLoading() {
        if (activity == null || activity.isFinishing())
            return;
        activity.dismissLoadingDialog();
    }

    @OnClick(R.id.iv_search_del)
    public void clearSearch(View v) {
        // Setting empty text fires afterTextChanged, which restores the full list.
        searchEdit.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }


}
