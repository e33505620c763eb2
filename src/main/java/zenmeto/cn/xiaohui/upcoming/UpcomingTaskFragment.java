/*
 * Shows a paged, pull-to-refresh list of tasks filtered by two single-select tag rows: a fixed row
 * of status tabs and a row of account tabs fetched from UpcomingTaskService. onCreate restores the
 * last filter from shared preferences, and onCreateView builds the status tabs, requests the
 * account tabs and then loads page 1. Each page response is merged into a primary and a secondary
 * list, which are shown as one adapter list split by a Section header, with a NoMore footer once
 * the server reports no further pages. Item actions such as opening details, changing status after
 * a confirm dialog, deleting and forwarding go through the same service, and most reload page 1
 * when they succeed. The filter is written back to preferences in onDestroy, and a failed
 * load-more steps pageNo back so the same page is requested again.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzf.easyfloat.utils.DisplayUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * 我的任务,我的事项
 */
public class UpcomingTaskFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, ItemHandleListener {
    /**
     * These views are injected by ButterKnife.bind in onCreateView, so they are null until that
     * call and must not be touched before it.
     */
    @BindView(R.id.fl_correlationAccount)
    TagFlowLayout flCorrelationAccount;
    @BindView(R.id.fl_tab)
    TagFlowLayout flTab;
    @BindView(R.id.rv_upcoming_task)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.srlFgUpTask)
    SmartRefreshLayout srlFgUpTask;
    /**
     * Set in onAttach and cleared in onDetach, so any use must check for null, as onUpdateNum
     * does.
     */
    private OnFragmentInteractionListener interactionListener;
    private UpcomingTaskAdapter taskAdapter;
    /**
     * Current filter: searchType is the status tab position (0 for the 全部 tab), and an empty
     * chatServerId requests every account.
     */
    private TaskSearchInfo searchInfo;
    private LoadingDialog loadingDialog;
    /**
     * primaryCount is reported to the host activity, and secondaryCount is handed to the adapter
     * for the section header.
     */
    private int primaryCount;
    private int secondaryCount;

    public UpcomingTaskFragment() {
    }

    public static UpcomingTaskFragment newInstance() {
        UpcomingTaskFragment fragment = new UpcomingTaskFragment();
        return fragment;
    }

    /**
     * Pages are 1-based. onLoadMore increments this, onRequestError decrements it after a failed
     * load-more, and reloadFirstPage resets it.
     */
    private int pageNo = 1;
    /**
     * Mirrors the flag from the last page response and decides whether onLoadMore requests another
     * page.
     */
    private boolean hasMore = true;
    private final int pageSize = 20;
    /**
     * True from onLoadMore until finishRefreshing runs; onRequestError reads it to decide whether
     * to roll back pageNo.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json=SPUtils.getString(XiaohuiApp.getApp(),"TASK_RECORD_LAST_SELECT","");
        searchInfo= GsonUtil.gsonToBean(json,TaskSearchInfo.class);
        // When no saved filter is restored (gsonToBean returns null), start with all statuses and
        // all accounts.
        if(searchInfo==null){
            searchInfo=new TaskSearchInfo();
            searchInfo.searchType=0;
            searchInfo.chatServerId="";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upcoming_task, container, false);
        // Binding must come before initViews, because initViews dereferences the injected views.
        ButterKnife.bind(this, view);
        initViews();
        initLoadingDialog();
        // Runs each time the view is created, so returning to this fragment always fetches the
        // tabs and page 1 again.
        loadData();
        return view;
    }

    private void initViews() {
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment passes itself as the adapter's ItemHandleListener, so row actions come back
        // to itemClicked, itemCheck, deleteUpcoming and the other overrides below.
        taskAdapter = new UpcomingTaskAdapter(getContext(),this);
        rvUpcomingTask.setAdapter(taskAdapter);
        srlFgUpTask.setOnRefreshListener(this);
        srlFgUpTask.setOnLoadMoreListener(this);
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getContext());
    }

    private void loadData() {
        loadChatServerList();
    }

    /**
     * Status tabs are built locally before the request, so they appear and restore their selection
     * right away; the account-tab response then chains into the first page load through
     * onTabsLoaded.
     */
    private void loadChatServerList() {
        setupStatusTabs();
        UpcomingTaskService.getInstance().getChatServerTabs(tabs -> onTabsLoaded(tabs),(code,msg)->onRequestError(code,msg));
    }

    /**
     * Account tabs are set up first because setupAccountTabs overwrites searchInfo.chatServerId,
     * and the page request that follows must use that id.
     */
    private void onTabsLoaded(List<UpcomingTaskService.ChatServersTab> tabs) {
        setupAccountTabs(tabs);
        reloadFirstPage();
    }

    /**
     * Re-enables load-more so that a "no more" state left by the previous filter does not block
     * paging for the new one.
     */
    private void reloadFirstPage(){
        pageNo=1;
        hasMore=true;
        srlFgUpTask.setEnableLoadMore(hasMore);
        loadTaskPage();
    }
    /**
     * pageNo and searchInfo are read when the request is sent, and the response goes to
     * onTaskPageLoaded together with the server's has-more flag.
     */
    private void loadTaskPage(){
        UpcomingTaskService.getInstance().getTaskList(pageNo,pageSize,searchInfo.chatServerId,searchInfo.searchType,
                (primaryList, primaryAll,hm) -> onTaskPageLoaded(primaryList,primaryAll,hm),(code,msg)->onRequestError(code,msg));
    }
    private void setupAccountTabs(List<UpcomingTaskService.ChatServersTab> tabs){
        // With no account tabs the row is left unconfigured and the restored chatServerId is kept.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        flCorrelationAccount.setMaxSelectCount(1);
        // Each tag uses a StateListDrawable: when checked it shows the green tab background tinted
        // with the skin's title-bar color, and when unchecked it shows the gray tab background.
        AbstractTagAdapter<UpcomingTaskService.ChatServersTab> flCorrelationAccountTagAdapter = new AbstractTagAdapter<UpcomingTaskService.ChatServersTab>(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTaskService.ChatServersTab dto) {
                TextView tv = (TextView) LayoutInflater.from(UpcomingTaskFragment.this.getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable drawable=new StateListDrawable();
                GradientDrawable selectItem=(GradientDrawable) UpcomingTaskFragment.this.getResources().getDrawable(R.drawable.bg_uncoming_greentab,null);
                selectItem.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                drawable.addState(new int[]{android.R.attr.state_checked},selectItem);
                drawable.addState(new int[]{-android.R.attr.state_checked},(GradientDrawable)UpcomingTaskFragment.this.getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                tv.setBackground(drawable);
                tv.setText(dto.getName());
                return tv;
            }
        };
        flCorrelationAccount.setAdapter(flCorrelationAccountTagAdapter);
        // The position indexes the captured tabs list. The all-accounts id is sent as an empty
        // string, and every other id is sent as it is; the page then reloads with the loading
        // dialog.
        flCorrelationAccount.setOnTagClickListener((view, position, parent) ->{
            UpcomingTaskService.ChatServersTab tab=tabs.get(position);
            if (SP_ALL_CHATSERVERS_TAB_ID.equals(tab.getId())) {
                searchInfo.chatServerId = "";
            }else{
                searchInfo.chatServerId = tab.getId();
            }
            reloadWithLoading();
           return true;
        } );
        flCorrelationAccount.setDefaultSelected(0);
        // Every tab load resets the selection to tab 0's id, so a restored chatServerId survives
        // only when no tabs arrive. This id gets the same mapping the click handler applies.
        String firstTabId = tabs.get(0).getId();
        searchInfo.chatServerId = SP_ALL_CHATSERVERS_TAB_ID.equals(firstTabId) ? "" : firstTabId;
    }

    /**
     * Both lists build up across pages and are cleared only when a page-1 response arrives;
     * deleteUpcoming also removes entries so that later merges stay consistent.
     */
    private final List<Object> primaryItems = Collections.synchronizedList(new ArrayList<>());
    private final List<Object> secondaryItems = Collections.synchronizedList(new ArrayList<>());

    /**
     * Example: page 1 returns 20 primary and 5 secondary items with hasMore true, giving 20 +
     * Section + 5 = 26 rows; page 2 then returns 3 and 2 with hasMore false, giving 23 + Section +
     * 7 + NoMore = 33 rows, with counts 23 and 7.
     */
    private void onTaskPageLoaded(List<UpcomingTaskBean> primaryList, List<UpcomingTaskBean> secondaryList, boolean hasMore){
        finishRefreshing();
        // Checks pageNo as it is when the response arrives, which is the page number that was
        // requested.
        if(pageNo==1) {
            primaryItems.clear();
        }
        primaryItems.addAll(primaryList);
        // This counts the accumulated primary items across every loaded page.
        primaryCount = primaryItems.size();
        if(pageNo==1) {
            secondaryItems.clear();
        }
        secondaryItems.addAll(secondaryList);
        secondaryCount = secondaryList.size();
        // A new list is built on every response and handed to the adapter, ordered as primary
        // items, then the Section header, then secondary items.
        List<Object> combined = Collections.synchronizedList(new ArrayList<>());
        combined.addAll(primaryItems);
        // The Section reads the adapter's current expand flag, so a reload keeps the header
        // expanded or collapsed as it was.
        combined.add(createSection());
        combined.addAll(secondaryItems);
        // The final value is the accumulated secondary total, matching how primaryCount is
        // derived.
        secondaryCount = secondaryItems.size();
        this.hasMore=hasMore;
        srlFgUpTask.setEnableLoadMore(hasMore);
        if(!hasMore){
            combined.add(createNoMoreItem());
        }
        taskAdapter.setList(combined);
        // RecyclerView throws an IllegalStateException if notifyDataSetChanged is called while it
        // computes layout, so the notification is skipped in that case.
        if(!rvUpcomingTask.isComputingLayout()) {
            taskAdapter.notifyDataSetChanged();
        }
        updateCounts();
        // Closes the dialog opened by reloadWithLoading; pull-to-refresh and load-more never open
        // it.
        if(loadingDialog.isShowing()) {
            loadingDialog.close();
        }
    }

    private NoMore createNoMoreItem() {
        return new NoMore("");
    }


    /**
     * Id of the account tab that stands for every account; both the click handler and
     * setupAccountTabs map it to an empty chatServerId.
     */
    private final static String SP_ALL_CHATSERVERS_TAB_ID="-10";
    /**
     * The array order defines the status tab positions 0 to 3, which become searchType.
     */
    private final int[] tabTitleIds=new int[]{R.string.all_title,R.string.my_sendtask,R.string.tome_task,R.string.carbons_task};
    private void setupStatusTabs(){
        List<UpcomingTaskService.ChatServersTab> tabs=createStatusTabs();
        flTab.setMaxSelectCount(1);
        AbstractTagAdapter<UpcomingTaskService.ChatServersTab> adapter = new AbstractTagAdapter<UpcomingTaskService.ChatServersTab>(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, UpcomingTaskService.ChatServersTab dto) {
                TextView tv = (TextView) LayoutInflater.from(UpcomingTaskFragment.this.getContext()).inflate(R.layout.item_flowlayout, parent, false);
                StateListDrawable drawable=new StateListDrawable();
                GradientDrawable selectItem=(GradientDrawable) UpcomingTaskFragment.this.getResources().getDrawable(R.drawable.bg_uncoming_greentab,null);
                selectItem.setColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
                drawable.addState(new int[]{android.R.attr.state_checked},selectItem);
                drawable.addState(new int[]{-android.R.attr.state_checked},(GradientDrawable)UpcomingTaskFragment.this.getResources().getDrawable(R.drawable.bg_uncoming_graytab, null));
                tv.setBackground(drawable);
                tv.setText(dto.getName());
                return tv;
            }
        };
        flTab.setAdapter(adapter);
        // A tab named 全部 always maps to searchType 0, and every other tab maps to its position;
        // for example, the third tab sends searchType 2.
        flTab.setOnTagClickListener((view, position, parent) -> {
            if("全部".equals(tabs.get(position).getName())){
                searchInfo.searchType = 0;
            }else{
                searchInfo.searchType = position;
            }
            reloadWithLoading();
            return true;
        } );
        // Restores the saved selection, which relies on the persisted searchType being a valid
        // position from 0 to 3.
        flTab.setDefaultSelected(searchInfo.searchType);
    }

    /**
     * The dialog shown here is closed by onTaskPageLoaded or onRequestError.
     */
    private void reloadWithLoading(){
        loadingDialog.show();
        reloadFirstPage();
    }


    /**
     * The counts are clamped at zero because deleteUpcoming decrements them directly; for example,
     * a primaryCount of -1 is reported as 0.
     */
    private void updateCounts() {
        if(secondaryCount <0){
            secondaryCount =0;
        }
        if(primaryCount <0){
            primaryCount =0;
        }
        onUpdateNum(primaryCount);
        taskAdapter.setNum(secondaryCount);
    }

    /**
     * Builds the four status tabs with id "0", "-1", "-2", "-3" and type equal to the index; for
     * example, i = 2 gives id "-2" and type 2.
     */
    private List<UpcomingTaskService.ChatServersTab> createStatusTabs() {
        List<UpcomingTaskService.ChatServersTab> tabs=new ArrayList<>();
        for(int i=0;i<tabTitleIds.length;i++) {
            // ChatServersTab is constructed through an enclosing UpcomingTaskService instance, so
            // a new service object is created here instead of using getInstance.
            UpcomingTaskService.ChatServersTab tab = new UpcomingTaskService().new ChatServersTab();
            tab.setName(getString(tabTitleIds[i]));
            tab.setId("" + (-i));
            tab.setType(i);
            tabs.add(tab);
        }
        return tabs;
    }


    private Section createSection() {
        Section section=new Section("已办事项列表",taskAdapter.getIsExpand());
        return section;
    }

    /**
     * Sends the count to the host with tab index 1, and does nothing while the fragment is
     * detached.
     */
    public void onUpdateNum(int num) {
        if (interactionListener != null) {
            interactionListener.onUpdateNum(num, 1);
        }
    }

    /**
     * Stops both the refresh and load-more indicators and clears loadingMore. The guards cover
     * responses that arrive after detach or before the views are bound.
     */
    private void finishRefreshing() {
        if(!isDetached()) {
            if(srlFgUpTask!=null) {
                srlFgUpTask.finishRefresh();
                srlFgUpTask.finishLoadMore();
                loadingMore=false;
            }
        }
    }

    /**
     * Toasts are shown only when the host is an UpcomingActivity; otherwise the message is
     * dropped.
     */
    private void showToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof UpcomingActivity) {
            ((UpcomingActivity) activity).displayToast(msg);
        }
    }

    private void onRequestError(int code, String msg) {
        // Example: a load-more for page 3 fails, so pageNo returns to 2 and the next load-more
        // asks for page 3 again. This must run before finishRefreshing, which clears loadingMore.
        if (loadingMore) {
            pageNo--;
        }
        finishRefreshing();
        if(loadingDialog.isShowing()) {
            loadingDialog.close();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof UpcomingActivity) {
            ((UpcomingActivity) activity).handleBizError(code, msg);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interaction interface, or attaching throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
        UpcomingTaskService.getInstance().clearRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter saved here is the one onCreate reads the next time the fragment is created.
        SPUtils.putString(XiaohuiApp.getApp(),"TASK_RECORD_LAST_SELECT",GsonUtil.gsonString(searchInfo));
        finishRefreshing();
    }

    /**
     * 查看事项详情
     */
    @Override
    public void itemClicked(Object data) {
        // Both branches open the detail screen; a task that is not current also gets hideEdit set
        // to true.
        UpcomingTaskBean upcomingTaskBean = (UpcomingTaskBean) data;
        if (upcomingTaskBean.isCurrent()) {
            Intent intent = new Intent(getContext(), UpcomingTaskDetailActivity.class);
            intent.putExtra("upcomingTaskBean", upcomingTaskBean);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), UpcomingTaskDetailActivity.class);
            intent.putExtra("upcomingTaskBean", upcomingTaskBean);
            intent.putExtra("hideEdit", true);
            startActivity(intent);
        }
    }

    /**
     * 勾选记录
     */
    @Override
    public void itemCheck(Object data, List<Object>dataSource) {
        // Branches on the item's searchType and status. In type 1, status 1 asks to set status 2
        // (with a message chosen by isAllOthersDone) and any other status asks to reopen to 1. In
        // type 2, status 2 asks to reopen and any other status asks to finish. In type 3, status 1
        // offers the detail screen and any other status shows a toast. Any other type does
        // nothing.
        UpcomingTaskBean upcomingTaskBean = (UpcomingTaskBean) data;
        int taskTab = upcomingTaskBean.getSearchType();
        int state = upcomingTaskBean.getStatus();
        boolean allFinished = isAllOthersDone(upcomingTaskBean.getUsers());
        UserService.getInstance().getCurrentUser().getImUser();
        if (upcomingTaskBean.isCurrent()) {
            switch (taskTab) {
                case 1:
                    if (state == 1) {
                        if (allFinished) {
                            confirm(getContext(), R.string.hint_title, getString(R.string.allfinish_setfinish_clickhint), getString(R.string.setfinish_upcoming_task), v -> markFinishedAllDone(upcomingTaskBean, v));
                        } else {
                            confirm(getContext(), R.string.hint_title, getString(R.string.allnotfinish_setfinish_clickhint), getString(R.string.setfinish_upcoming_task),v->markFinishedNotAll(upcomingTaskBean,v));
                        }
                    } else {
                        confirm(getContext(), R.string.hint_title, getString(R.string.reopentask_clickhint), getString(R.string.reopen_upcoming_task),v->reopenTask(upcomingTaskBean,v));
                    }

                    break;
                case 2:
                    if (state == 2) {
                        confirm(getContext(), R.string.hint_title, getString(R.string.allocate_reopentask_clickhint), getString(R.string.reopen_upcoming_task),v->reopenAllocated(upcomingTaskBean,v));
                    } else {
                        confirm(getContext(), R.string.hint_title, getString(R.string.allocate_setfinish_clickhint), getString(R.string.setfinish_upcoming_task),v->markFinishedAllocated(upcomingTaskBean,v));
                    }
                    break;
                case 3:
                    if (state == 1) {
                        confirm(getContext(), R.string.hint_title, getString(R.string.caosong_clickhint), getString(R.string.to_see_upcoming_task_detail), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog can outlive the fragment's attachment, so the click
                                // is ignored once there is no context.
                                if(getContext()==null){
                                    return;
                                }
                                Intent intent = new Intent(getContext(), UpcomingTaskDetailActivity.class);
                                intent.putExtra("upcomingTaskBean", upcomingTaskBean);
                                getContext().startActivity(intent);
                            }
                        });
                    } else {
                        showToast(getString(R.string.caosong_people_nopermission_reopen_task));
                    }
                    break;
            }
        } else {
            // Tapping the check box on a task that is not current finishes the host and opens
            // account association.
            openAssociateAccount();
        }
    }

    /**
     * Sets status 2. On success it shows a toast and reloads page 1 with the dialog; on failure it
     * calls onRequestError, which rolls back pageNo only while a load-more is in flight.
     */
    private void markFinishedAllDone(UpcomingTaskBean upcomingTaskBean,View view){
        UpcomingTaskService.getInstance().setStatus(upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(), 2, upcomingTaskBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                showToast(getString(R.string.upcoming_task_status_update_suc));
                reloadWithLoading();
            }
        }, (errorCode, msg) -> onRequestError(errorCode, msg));
    }

    /**
     * Sends the same status-2 request as markFinishedAllDone; only the confirm message that leads
     * here is different.
     */
    private void markFinishedNotAll(UpcomingTaskBean upcomingTaskBean,View view){
        UpcomingTaskService.getInstance().setStatus(upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(), 2, upcomingTaskBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                showToast(getString(R.string.upcoming_task_status_update_suc));
                reloadWithLoading();
            }
        }, (errorCode, msg) -> onRequestError(errorCode, msg));
    }

    /**
     * Sets status 1 to reopen the task, then reloads page 1 on success.
     */
    private void reopenTask(UpcomingTaskBean upcomingTaskBean,View view){
        UpcomingTaskService.getInstance().setStatus(upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(), 1, upcomingTaskBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                showToast(getString(R.string.upcoming_task_status_update_suc));
                reloadWithLoading();
            }
        }, (errorCode, msg) -> onRequestError(errorCode, msg));
    }

    /**
     * Reopens to status 1 from the type-2 branch of itemCheck, with the same reload on success.
     */
    private void reopenAllocated(UpcomingTaskBean upcomingTaskBean,View view){
        UpcomingTaskService.getInstance().setStatus(upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(), 1, upcomingTaskBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                showToast(getString(R.string.upcoming_task_status_update_suc));
                reloadWithLoading();
            }
        }, (errorCode, msg) -> onRequestError(errorCode, msg));
    }

    /**
     * Sets status 2 from the type-2 branch of itemCheck, with the same reload on success.
     */
    private void markFinishedAllocated(UpcomingTaskBean upcomingTaskBean,View view){
        UpcomingTaskService.getInstance().setStatus(upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(), 2, upcomingTaskBean.getImUserName(), new BizIgnoreResultListener() {
            @Override
            public void callback() {
                showToast(getString(R.string.upcoming_task_status_update_suc));
                reloadWithLoading();
            }
        }, (errorCode, msg) -> onRequestError(errorCode, msg));
    }

    /**
     * Counts people who are not the assigner and have state 2, and returns true when that count
     * equals size - 1. Example: four people, one of them the assigner, and three others with state
     * 2 gives 3 == 3, so true. A null or empty list gives false.
     */
    private boolean isAllOthersDone(List<UpcomingTaskBean.TaskPeopleBean> recipientList) {
        int finishedCount = 0;
        if (recipientList == null || recipientList.size() == 0) {
            return false;
        }
        for (UpcomingTaskBean.TaskPeopleBean dto : recipientList) {
            int state = dto.getState();
            if(!dto.isAssigner()) {
                if (state == 2) {
                    finishedCount++;
                }
            }
        }
        return finishedCount == recipientList.size()-1;
    }

    @Override
    public void deleteUpcoming(Object data,List<Object>dataSource) {
        UpcomingTaskBean upcomingTaskBean = (UpcomingTaskBean) data;
        // On success the task is removed locally and nothing is reloaded from the server.
        UpcomingTaskService.getInstance().deleteAssignment(
                upcomingTaskBean.getId(), upcomingTaskBean.getChatServerId(),
                upcomingTaskBean.getImUserName(),
                new BizIgnoreResultListener() {
                    @Override
                    public void callback() {
                        // Removal covers the adapter's own list and both accumulated lists, so the
                        // next page merge does not bring the deleted task back.
                        dataSource.remove(upcomingTaskBean);
                        primaryItems.remove(upcomingTaskBean);
                        secondaryItems.remove(upcomingTaskBean);
                        // Status 1 counts toward primaryCount and any other status counts toward
                        // secondaryCount; the count shown is updated right away.
                        if(upcomingTaskBean.getStatus()==1){
                            primaryCount--;
                            updateCounts();
                        }else{
                            secondaryCount--;
                            updateCounts();
                        }
                        taskAdapter.notifyDataSetChanged();
                        showToast(getString(R.string.delete_upcoming_task_suc));
                    }
                }, (errorCode, msg) -> onRequestError(errorCode, msg));
    }

    //复用confirmhint dialog
    public void confirm(Context context, int titleResId, String messageStr, String operationStr, View.OnClickListener okListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upcoming_task_click, null, false);
        TextView tvTitle = contentView.findViewById(com.yunbiaoju.online.R.id.tv_title);
        TextView tvMessage = contentView.findViewById(R.id.tv_message);
        TextView tvOK = contentView.findViewById(R.id.tv_confirm);
        TextView tvCancel = contentView.findViewById(com.yunbiaoju.online.R.id.tv_cancel);
        tvTitle.setText(getString(titleResId));
        tvOK.setText(operationStr);
        tvMessage.setText(messageStr);
        alertDialog.setView(contentView);
        tvOK.setOnClickListener(v->{
            okListener.onClick(v);
            alertDialog.dismiss();
            });
        tvCancel.setOnClickListener(v->alertDialog.dismiss());
        alertDialog.show();
    }


    @Override
    public void forwardUpcoming(Object data) {
        UpcomingTaskBean upcomingTaskBean = (UpcomingTaskBean) data;
        Intent intent = new Intent(getContext(), ShareConversationListActivity.class);
        intent.putExtra("upTaskBean", upcomingTaskBean);
        // Opens the conversation picker with the task attached, under request code 307.
        startActivityForResult(intent, 307);
    }

    /**
     * The adapter calls this when the Section is expanded or collapsed; it uses the same
     * layout-pass guard as onTaskPageLoaded.
     */
    @Override
    public void onSectionStateChanged() {
        if(!rvUpcomingTask.isComputingLayout()) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addTaskWithTodo(UpcomingTaskBean upcomingTaskBean) {
        showAddTaskPop(upcomingTaskBean.getTaskContent());
    }

    private void showAddTaskPop(String content) {
        // Anchored to the status tab row and prefilled with the task content; the result callback
        // does nothing.
        UpcomingPops.getInstance().showAddPop(getContext(),flTab, content, null, null, false, null, tempVal -> noOp(), null);
    }

    private static void noOp(){

    }

    private void openAssociateAccount() {
        FragmentActivity activity = getActivity();
        // Returns early when the host is already gone or finishing; otherwise the host is finished
        // before the association screen starts.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.finish();
        startActivity(new Intent(getContext(), AssociateAccountActivity.class));
    }

    /**
     * Sends the current primaryCount to the host again without reloading.
     */
    public void selfSetNum() {
        onUpdateNum(primaryCount);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads page 1 without the loading dialog, and finishRefreshing stops
        // the indicator when the response arrives.
        reloadFirstPage();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: with pageNo 2 and hasMore true, page 3 is requested; with hasMore false, only
        // the indicator is stopped.
        if(hasMore){
            pageNo++;
            loadingMore=true;
            loadTaskPage();
        }else{
            finishRefreshing();
        }
        LogUtils.i("UpCommingFragment", "onLoadMore");
    }

    /**
     * Sums the heights of the rows that are currently laid out, since positions off screen return
     * null and add nothing, and then adds 100dp.
     */
    private void adjustListHeight(){
        if(rvUpcomingTask==null) {
            return;
        }
        if(rvUpcomingTask.getLayoutManager()==null){
            return;
        }
        ViewGroup.LayoutParams params= rvUpcomingTask.getLayoutParams();
        int total=0;
        int count=rvUpcomingTask.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View child = rvUpcomingTask.getLayoutManager().findViewByPosition(i);
            if (child != null)
                total+=child.getHeight();
        }
        params.height=total+ DisplayUtils.INSTANCE.dp2px(getContext(),100);
        rvUpcomingTask.setLayoutParams(params);
    }

    /**
     * Stored in preferences as Gson JSON, so the field names are the JSON keys that onCreate reads
     * back.
     */
    private static class TaskSearchInfo implements Serializable{
        int searchType;
        String chatServerId;
    }

    /**
     * onUpdateNum receives the count and a tab index, which this fragment always sets to 1.
     */
    public interface OnFragmentInteractionListener {
        void onUpdateNum(int num, int tabIndex);

        void withParamAction(String action);
    }
}
