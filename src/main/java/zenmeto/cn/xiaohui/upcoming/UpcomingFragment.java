/*
 * Shows the user's to-do items as one scrolling list: pending items first, then a collapsible done
 * section. Two tag rows filter the list, one by topic name and one by account id. On every resume
 * it restores the last saved filter, fetches both tag lists from UpcomingService, builds the tag
 * rows and then requests page 1. Pull-to-refresh goes back to page 1 and load-more moves to the
 * next page. Each loaded page is merged into pendingList and doneList and flattened for the
 * adapter. Adapter callbacks open chats or edit pops, toggle status, delete or forward items, and
 * the filter is saved again when the view is destroyed.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.SPUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

public class UpcomingFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, ItemHandleListener {
    /**
     * Id of the made-up all tab built by createAllTab; requests and clicks treat this id as no id
     * filter.
     */
    private static final String allTabId = "-10";
    @BindView(R.id.fl_tab)
    TagFlowLayout flTag;
    @BindView(R.id.fl_correlationAccount)
    TagFlowLayout flCorrelationAccount;
    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcoming;
    @BindView(R.id.srlFgUpComing)
    SmartRefreshLayout srlFgUpComing;
    /**
     * Page number sent with each list request, starting at 1. refreshList resets it to 1,
     * onLoadMore raises it, and onBizError lowers it again when a load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Last hasMore flag from the service. When it is false, load-more only stops the spinner and a
     * NoMore row is added at the end of the list.
     */
    private boolean hasMore = true;
    private final int pageSize = 20;
    /**
     * True only while a load-more request is running, so onBizError knows it must undo the page
     * step; finishRefreshing clears it.
     */
    private boolean loadingMore = false;

    /**
     * Id filter sent with list requests, set from the account tag row or the restored tab; an
     * empty value or allTabId means no id filter.
     */
    private String selectedTabId = "";

    /**
     * Name filter sent with list requests, set from the topic tag row; an empty value or the all
     * tab's name means no name filter.
     */
    private String selectedTabName = "";
    /**
     * Pending items gathered across pages and cleared when page 1 arrives. It is a synchronized
     * wrapper because onListLoaded fills it before handing the result to the UI thread.
     */
    private final List<Object> pendingList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Done items gathered across pages, with the same page-1 clearing rule as pendingList.
     */
    private final List<Object> doneList = Collections.synchronizedList(new ArrayList<>());
    private ExpandableUpcomingAdapter adapter;
    private UpcomingTaskFragment.OnFragmentInteractionListener interactionListener;
    private View rootView;

    /**
     * Filter state saved under THING_RECORD_LAST_SELECT. loadLastSelectedTab must run before the
     * tag setup methods, because they write into this object.
     */
    private UpcomingTabBean selectedTab;
    /**
     * Counts of loaded pending and done items. They are recomputed from the list sizes on each
     * page, lowered by deletions and held at zero or above by updateCounts.
     */
    private int pendingCount;

    private int doneCount;


    public static UpcomingFragment newInstance() {
        return new UpcomingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set once onCreateView has bound the views; popAddUpcoming does nothing before then because
     * it needs rootView.
     */
    private boolean viewCreated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binding has to happen before setupList, which uses rvUpcoming and
        // srlFgUpComing.
        rootView = inflater.inflate(R.layout.fragment_upcoming, container, false);
        ButterKnife.bind(this, rootView);
        setupList();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved filter, both tag rows and page 1 of items each time the fragment comes
        // back to the foreground.
        initData();
    }

    /**
     * Attaches the adapter and shows pendingList until the first load replaces it with the
     * combined list, then registers this fragment for refresh and load-more gestures.
     */
    private void setupList() {
        adapter = new ExpandableUpcomingAdapter(getContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvUpcoming.setLayoutManager(linearLayoutManager);
        rvUpcoming.setAdapter(adapter);
        adapter.setList(pendingList);
        srlFgUpComing.setOnRefreshListener(this);
        srlFgUpComing.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshList();
        LogUtils.i("UpCommingFragment","onRefresh");

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // With no more pages the spinner is stopped at once, so the footer does not stay in its
        // loading state.
        if (hasMore){
            pageIndex++;
            loadingMore = true;
            requestUpcomingList();
        } else {
            finishRefreshing();
        }
        LogUtils.i("UpCommingFragment","onLoadMore");
    }

    private void initData() {
        //加载事项实体
        loadLastSelectedTab();
        //加载Tab列表
        loadTabList();
    }

    /**
     * Starts over from page 1 and turns load-more back on; the page-1 response then clears both
     * gathered lists in onListLoaded.
     */
    private void refreshList() {
        pageIndex = 1;
        hasMore = true;
        srlFgUpComing.setEnableLoadMore(hasMore);
        requestUpcomingList();
    }

    private void loadTabList() {
        // The service returns topic tabs and account tabs together. onTabListsLoaded builds both
        // rows before the first list request, so the filters are already set when it is sent.
        UpcomingService.getInstance().getAllTabList(this::onTabListsLoaded, this::onBizError);
    }

    private void onTabListsLoaded(ArrayList<UpcomingTabBean> upcomingTabBeans, ArrayList<UpcomingTabBean> accountTabBeans) {
        setupTabTags(upcomingTabBeans, flTag);
        setupAccountTags(accountTabBeans, flCorrelationAccount);
        refreshList();
    }

    /**
     * Builds the single-select account row, where checked tags use the skin's title bar color and
     * unchecked tags are gray. A null list leaves the row untouched. A non-empty list preselects
     * the first account and makes its id the id filter, replacing any restored id.
     */
    private void setupAccountTags(ArrayList<UpcomingTabBean> upcomingTabBeans, TagFlowLayout flCorrelationAccount) {
        if (upcomingTabBeans == null) {
            return;
        }
        flCorrelationAccount.setMaxSelectCount(1);
        flCorrelationAccount.setAdapter(new AbstractTagAdapter<UpcomingTabBean>(upcomingTabBeans) {

            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean bean) {
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable stateListDrawable = new StateListDrawable();

                GradientDrawable checkDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_greentab, null);
                checkDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                textView.setBackground(stateListDrawable);
                textView.setText(bean.getName());
                return textView;
            }
        });
        flCorrelationAccount.setOnTagClickListener((view, position, parent) -> onAccountTagClicked(upcomingTabBeans, view, position, parent));
        if (upcomingTabBeans.size() > 0) {
            flCorrelationAccount.setDefaultSelected(0);
            UpcomingTabBean upcomingTabBean = upcomingTabBeans.get(0);
            selectedTab.setId(upcomingTabBean.getId());
            selectedTabId = upcomingTabBean.getId() ;
        }
    }

    /**
     * Turns a click on the account row into the id filter, with the all tab's id giving an empty
     * filter. It then writes both filters into selectedTab and reloads from page 1.
     */
    private boolean onAccountTagClicked(ArrayList<UpcomingTabBean> upcomingTabBeans, View view, int position, FlowLayout parent) {
        UpcomingTabBean tabBean = upcomingTabBeans.get(position);
        if (allTabId.equals(tabBean.getId())) {
            selectedTabId = "";
        } else {
            selectedTabId = tabBean.getId();
        }
        if ("全部".equals(selectedTabName)){
            selectedTabName="";
        }

        selectedTab.setId(selectedTabId);
        selectedTab.setName(selectedTabName);
        refreshAfterFilter();
        return true;
    }

    /**
     * Builds the single-select topic row with a made-up all tab put in at index 0, which changes
     * the incoming list in place. The restored selection is matched by name, so an empty or
     * unmatched name selects index 0, the all tab.
     */
    private void setupTabTags(ArrayList<UpcomingTabBean> upcomingTabBeans, TagFlowLayout flTag) {
        if (upcomingTabBeans == null) {
            return;
        }
        upcomingTabBeans.add(0, createAllTab());
        flTag.setMaxSelectCount(1);
        flTag.setAdapter(new AbstractTagAdapter<UpcomingTabBean>(upcomingTabBeans) {

            @Override
            public View getView(FlowLayout parent, int position, UpcomingTabBean bean) {
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable stateListDrawable = new StateListDrawable();

                GradientDrawable checkDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_greentab, null);
                checkDrawable.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        (GradientDrawable) getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                textView.setBackground(stateListDrawable);
                textView.setText(bean.getName());
                return textView;
            }
        });
        flTag.setOnTagClickListener((view, position, parent) -> onTabTagClicked(upcomingTabBeans, view, position, parent));
        flTag.setDefaultSelected(indexOfTabName(selectedTabName, upcomingTabBeans));
    }

    /**
     * Turns a click on the topic row into the name filter, with the all tab giving an empty name.
     * It then saves both filters into selectedTab and reloads from page 1.
     */
    private boolean onTabTagClicked(ArrayList<UpcomingTabBean> upcomingTabBeans, View view, int position, FlowLayout parent) {
        UpcomingTabBean tabBean = upcomingTabBeans.get(position);
        if ("全部".equals(tabBean.getName())){
            selectedTabName = "";
        } else {
            selectedTabName = tabBean.getName();
        }
        if(allTabId.equals(selectedTabId)){
            selectedTabId = "";
        }
        selectedTab.setId(selectedTabId);
        selectedTab.setName(selectedTabName);
        refreshAfterFilter();
        return true;
    }

    /**
     * Tab that means no filter. It is used as the first topic tag and as the fallback when no
     * filter was saved.
     */
    private UpcomingTabBean createAllTab() {
        UpcomingTabBean allTab = new UpcomingTabBean();
        allTab.setChecked(true);
        allTab.setName("全部");
        allTab.setId(allTabId);
        return allTab;
    }

    private void refreshAfterFilter() {
        refreshList();
    }

    /**
     * Holds both counts at zero or above, since deletions lower them. The pending count goes to
     * the host activity and the done count goes to the adapter for the done section.
     */
    private void updateCounts() {
        if (doneCount < 0) {
            doneCount = 0;
        }
        if (pendingCount < 0) {
            pendingCount = 0;
        }
        notifyCount(pendingCount);
        adapter.setNum(doneCount);
    }

    /**
     * Only the pending count is reported; the done argument passed here is 0.
     */
    private void notifyCount(int pendingCount) {
        if (interactionListener!=null){
            interactionListener.onUpdateNum(pendingCount,0);
        }
    }

    /**
     * Turns the filter fields into request arguments, where the all tab's name or id becomes null.
     */
    private void requestUpcomingList() {
        // 分页加载查询
        String selectTabName = null;
        if (!"全部".equals(selectedTabName)) {
            selectTabName = selectedTabName;
        }
        String selectTabId = null;
        if (!allTabId.equals(selectedTabId)) {
            selectTabId = selectedTabId;
        }
        UpcomingService.getInstance().getConditionUpcomingList(pageIndex, pageSize, selectTabName, selectTabId, this::onListLoaded, this::onBizError);
    }

    /**
     * Merges one page into the gathered lists: page 1 replaces them and later pages add to them.
     * Example: with pageSize 20, page 1 brings 20 pending and 5 done, then page 2 brings 3
     * pending, giving 23 pending. The flat list is the pending items, the done Section, the done
     * items, and a NoMore marker once hasMore is false.
     */
    private void onListLoaded(ArrayList<UpcomingBean> todoList, ArrayList<UpcomingBean> doneList, boolean hasMore) {
        finishRefreshing();
        if (todoList != null) {
            if(todoList.size()>0){
                // Removes items with empty chat content before merging.
                todoList.removeAll(filterEmptyMessages(todoList));
            }
            if (pageIndex == 1) {
                this.pendingList.clear();
            }
            this.pendingList.addAll(todoList);
        }
        // Counted after merging, so the count covers all loaded pages and not just this one.
        this.pendingCount = pendingList.size();

        if (doneList != null) {
            if(doneList.size()>0){
                doneList.removeAll(filterEmptyMessages(doneList));
            }
            if (pageIndex == 1) {
                this.doneList.clear();
            }
            this.doneList.addAll(doneList);
        }
        // A fresh flat list is handed to the adapter, while the gathered lists stay separate so
        // later pages can still be merged into them.
        List<Object> totalList = Collections.synchronizedList(new ArrayList<>());

        totalList.addAll(pendingList);
        totalList.add(createDoneSection());
        totalList.addAll(this.doneList);
        this.doneCount = this.doneList.size();
        this.hasMore = hasMore;
        srlFgUpComing.setEnableLoadMore(this.hasMore);
        if (!this.hasMore) {
            //强行添加一个noMore
            totalList.add(createNoMore());
        }
        // The adapter is only changed on the UI thread.
        HandlerThreadUtils.runOnUIThread(() -> showList(totalList));
    }

    private void showList(List<Object> totalList) {
        // Skips the update when the activity is gone, because the response can arrive after it has
        // been destroyed.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            adapter.setList(totalList);
            updateCounts();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects items whose chatlet id equals the fixed id below and whose XMPP payload parses to
     * empty content, so the caller can remove them. It is used for both the pending and done
     * lists, whatever the parameter name says.
     */
    private List<UpcomingBean> filterEmptyMessages(ArrayList<UpcomingBean> doneList) {
        List<UpcomingBean> filterList = new ArrayList<>();
        for (UpcomingBean upcomingBean : doneList) {
            if("05a5ca98-b522-4766-a5f1-d6748b2a89df".equals(upcomingBean.getChatletId()) && android.text.TextUtils.isEmpty(HandleXmppParser.getInstance().getContentStr(upcomingBean.getChatletXmpp()))){
                filterList.add(upcomingBean);
            }
        }
        return filterList;
    }


    /**
     * Stops both the refresh and load-more animations and clears loadingMore. The null check
     * covers calls made after the views are unbound.
     */
    private void finishRefreshing() {
        if (!isDetached()) {
            if (srlFgUpComing != null) {
                srlFgUpComing.finishRefresh();
                srlFgUpComing.finishLoadMore();
               loadingMore = false;
            }
        }
    }

    /**
     * Opens the add pop on rootView with the given url. A save there reloads everything, and a tab
     * added there is appended to the topic row.
     */
    public void popAddUpcoming(String url) {
        if (!viewCreated) {
            return;
        }
        UpcomingPops.getInstance().showAddPop(getContext(), rootView, url, null,null, false, null,this::onUpcomingSaved,
                this::onTabAdded
        );
    }


    /**
     * Reloads the filter, tabs and list after a save; the message is not used.
     */
    private void onUpcomingSaved(String message) {
        loadLastSelectedTab();
        initData();
    }

    /**
     * Appends the new tab to the topic row's backing list, then reselects the tab whose name
     * matches selectedTab, or index 0 when none matches.
     */
    private void onTabAdded(UpcomingTabBean upcomingTabBean) {
        if (flTag.getAdapter() == null || flTag.getAdapter().getList() == null) {
            return;
        }
        List<UpcomingTabBean> upcomingTabBeans = flTag.getAdapter().getList();
        upcomingTabBeans.add(upcomingTabBean);
        flTag.getAdapter().notifyDataChanged();
        int newSelectIndex = indexOfTabName(selectedTab.getName(), upcomingTabBeans);

        flTag.setDefaultSelected(newSelectIndex);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() == null) {
            return;
        }
        finishRefreshing();
        // Saves the current filters as JSON so loadLastSelectedTab can restore them next time.
        SPUtils.putString(getContext(), "THING_RECORD_LAST_SELECT", GsonUtil.gsonString(selectedTab));
    }


    /**
     * Done section header that keeps the adapter's current expanded state across reloads.
     */
    private Section createDoneSection() {
        return new Section("已办事项列表", adapter.getIsExpand());
    }

    private NoMore createNoMore() {
        return new NoMore("");
    }

    /**
     * Restores the filter in this order: the tab already in memory, else the JSON saved under
     * THING_RECORD_LAST_SELECT, else a fresh all tab. It then copies that tab's name and id into
     * the filter fields.
     */
    private void loadLastSelectedTab() {
        if (selectedTab == null) {
            selectedTab = GsonUtil.gsonToBean(SPUtils.getString(getContext(), "THING_RECORD_LAST_SELECT", ""), UpcomingTabBean.class);
        }
        if (selectedTab == null) {
            selectedTab = createAllTab();
        }
        selectedTab.setChecked(true);
        selectedTabName = selectedTab.getName();
        selectedTabId = selectedTab.getId();
    }

    /**
     * Types 1 and 3 open in the add pop for editing when current, or in a read-only detail pop
     * when not. Other types open their chat when current, or the account association screen when
     * not.
     */
    @Override
    public void itemClicked(Object item) {
        UpcomingBean upcomingBean = (UpcomingBean) item;
        if (upcomingBean.getType() != 1 && upcomingBean.getType() != 3) {
            if (upcomingBean.isCurrent()) {
                openChat(upcomingBean);
            } else {
                openAssociateAccount();
            }
        } else {
            if (upcomingBean.isCurrent()) {
                UpcomingPops.getInstance().showAddPop(getContext(),rootView,null,null,null,true,upcomingBean,s -> reloadSavedUpcoming(upcomingBean, s),
                        UpcomingFragment.this::onTabSaved);
            } else {
                UpcomingPops.getInstance().showDetailPop(upcomingBean, getContext(),rootView);
            }
        }


    }

    /**
     * After an edit is saved, fetches that single item by server, item and user id; the save
     * message is ignored.
     */
    private void reloadSavedUpcoming(UpcomingBean upcomingBean, String s) {
        UpcomingService.getInstance().getOneUpcoming(upcomingBean.getChatServerId(), upcomingBean.getUpcomingId(), upcomingBean.getImUserName(), UpcomingFragment.this::onUpcomingUpdated, this::showErrorMessage);
    }

    private void onUpcomingUpdated(UpcomingBean upcomingBean) {
        loadLastSelectedTab();
        initData();
        showToast(getString(R.string.update_upcoming_suc));
    }

    private void showErrorMessage(int code, String message) {
        showToast(message);
    }

    private void onTabSaved(UpcomingTabBean upcomingTabBean) {
        if (flTag.getAdapter() == null || flTag.getAdapter().getList() == null) {
            return;
        }
        List<UpcomingTabBean> upcomingTabBeans = flTag.getAdapter().getList();
        upcomingTabBeans.add(upcomingTabBean);
        flTag.getAdapter().notifyDataChanged();
        int newSelectIndex = indexOfTabName(selectedTab.getName(), upcomingTabBeans);

        flTag.setDefaultSelected(newSelectIndex);
    }

    /**
     * Returns the position of the tab with the given id, or 0 for an empty list, a null id or no
     * match.
     */
    private int indexOfTabId(String currentSelected, List<UpcomingTabBean> upcomingTabBeans) {
        int index = 0;
        if (CommonUtils.isListEmpty(upcomingTabBeans) || currentSelected == null) {
            return index;
        }
        for (UpcomingTabBean upcomingTabBean : upcomingTabBeans) {
            if (currentSelected.equals(upcomingTabBean.getId())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Returns the position of the tab with the given name, or 0 when the name is empty or not
     * found; in the topic row, 0 is the all tab.
     */
    private int indexOfTabName(String currentSelected, List<UpcomingTabBean> upcomingTabBeans) {
        int index = 0;
        if (TextUtils.isEmpty(currentSelected)) {
            return index;
        }
        for (UpcomingTabBean upcomingTabBean : upcomingTabBeans) {
            if (currentSelected.equals(upcomingTabBean.getName())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Resolves the item's XMPP payload to a message id and looks up the local chat history,
     * showing a toast if it has been deleted. Group items open the group chat and others open the
     * one-to-one chat, with markHistoryId pointing at that message.
     */
    private void openChat(UpcomingBean upcomingBean) {
        String chatletId = HandleXmppParser.getInstance().getMsgId(upcomingBean.getChatletXmpp());
        ChatHistory chatHis = IMChatDataDao.getInstance().getUpcomingChatletHis(chatletId);
        if (chatHis == null) {
            showToast(getString(R.string.upcoming_msgdelete));
            return;
        }
        Intent intent;
        if (upcomingBean.isChatGroup()) {
            intent = new Intent(getContext(), ChatGroupActivity.class);
            intent.putExtra("username", chatHis.getTarget());
            intent.putExtra("subjectId", chatHis.getSubjectId());
            intent.putExtra("companyId", upcomingBean.getChatServerId());
            intent.putExtra("markHistoryId", chatHis.getId());
            startActivity(intent);

        } else {
            intent = new Intent(getContext(), CoupleChatActivity.class);
            intent.putExtra("conTitle", chatHis.getTargetNickName());
            intent.putExtra("username", chatHis.getTarget());
            intent.putExtra("companyId", upcomingBean.getChatServerId());
            intent.putExtra("markHistoryId", chatHis.getId());

            startActivity(intent);
        }


    }


    @Override
    public void addTaskWithTodo(UpcomingTaskBean upcomingTaskBean) {

    }

    /**
     * Sets the status on the server, where 2 becomes 1 and any other value becomes 2, then reloads
     * from page 1.
     */
    @Override
    public void itemCheck(Object item, List<Object> list) {
        UpcomingBean upcomingBean = (UpcomingBean) item;
        UpcomingService.getInstance().setUpcomingStatus(upcomingBean.getChatServerId(), upcomingBean.getUpcomingId(), upcomingBean.getStatus() == 2 ? 1 : 2, upcomingBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                //刷新数据
                refreshAfterFilter();
            }
        }, this::onBizError);
    }

    /**
     * Deletes the item on the server, and only on success removes it locally.
     */
    @Override
    public void deleteUpcoming(Object item, List<Object> outList) {
        UpcomingBean upcomingBean = (UpcomingBean) item;
        UpcomingService.getInstance().deleteUpcoming(upcomingBean.getUpcomingId(), upcomingBean.getChatServerId(), upcomingBean.getImUserName(), upcomingBean.getStatus(), () -> onUpcomingDeleted(outList, upcomingBean),
                this::onBizError
        );
    }

    /**
     * Removes the item from the adapter's list and from both gathered lists. Status 1 lowers the
     * pending count and any other status lowers the done count.
     */
    private void onUpcomingDeleted(List<Object> list, UpcomingBean upcomingBean) {
        list.remove(upcomingBean);
        pendingList.remove(upcomingBean);
        doneList.remove(upcomingBean);
        if(upcomingBean.getStatus()==1 ){
            pendingCount--;
            updateCounts();
        } else {
            doneCount--;
            updateCounts();
        }
        adapter.notifyDataSetChanged();
        showToast(getString(R.string.delete_upcoming_suc));
    }


    @Override
    public void forwardUpcoming(Object item) {
        UpcomingBean upcomingBean = (UpcomingBean) item;
        Intent intent = new Intent(getContext(), ShareConversationListActivity.class);
        intent.putExtra("backlog", upcomingBean);
        // Passes the whole item as the backlog extra and starts the share screen with request code
        // 293.
        startActivityForResult(intent, 293);
    }

    @Override
    public void onSectionStateChanged() {
        // Skips the notify while the recycler view is computing layout, because RecyclerView
        // throws on change notices during layout.
        if (!rvUpcoming.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the account association screen and finishes the host activity behind it if that
     * activity is still alive.
     */
    private void openAssociateAccount() {
        Intent intent = new Intent(getContext(), AssociateAccountActivity.class);
        startActivity(intent);
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().finish();
        }
    }

    /**
     * Lets the host ask for the current pending count again.
     */
    public void selfSetNum(){
        notifyCount(pendingCount);
    }

    /**
     * Toasts go through the host only when it is an UpcomingActivity; otherwise nothing is shown.
     */
    private void showToast(String s){
        FragmentActivity activity = getActivity();
        if (activity instanceof UpcomingActivity){
            ((UpcomingActivity) activity).displayToast(s);
        }
    }
    /**
     * Undoes the page step of a failed load-more so the next attempt asks for the same page. It
     * then stops the animations and lets the host activity report the error.
     */
    private void onBizError(int bizCode, String error) {
        if (loadingMore) {
            pageIndex--;
        }
        finishRefreshing();

        FragmentActivity activity = getActivity();
        if (activity instanceof UpcomingActivity){
            ((UpcomingActivity) activity).handleBizError(bizCode, error);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interaction listener; attaching to any other context throws.
        if (context instanceof UpcomingTaskFragment.OnFragmentInteractionListener) {
            interactionListener = (UpcomingTaskFragment.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
        // Besides dropping the listener, clears the service singleton's outstanding requests on
        // detach.
        UpcomingService.getInstance().clearRequest();
    }

    /**
     * Callback shapes for the add pop's save result and its tab-added result.
     */
    public interface SaveUpcomingSucListener {
        void suCall(String message);
    }

    public interface AddTabSucListener {
        void suCall(UpcomingTabBean message);
    }


    /**
     * Host contract for receiving the pending and done counts.
     */
    public interface OnFragmentInteractionListener {
        void onUpdateNum(int pendingCount,int doneCount);
    }
}
