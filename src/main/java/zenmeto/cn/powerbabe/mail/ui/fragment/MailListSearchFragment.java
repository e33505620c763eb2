/*
 * Shows search results for one mailbox. The list has a header with mark-all-read and multi-select
 * buttons and a load-more footer, and MailPresenter fills it page by page through setData. Nothing
 * loads at start: initData only wires the views and shows the empty state, and the first request
 * comes from a MailSearchAction on the event bus. pageIndex, mailBoxes and searchName are shared
 * by loading, item clicks and the multi-select screen. A screen opened with request code 100 that
 * returns RESULT_OK forces a fresh page-1 load. After each data update, a delayed handler message
 * aligns the top row.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lc.library.loadinglayout.LoadingLayout;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.MailSearchAction;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.presenter.IMailList;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.activity.LookMailActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.MailMultipleCtrActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.ui.adapter.WrapperAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadMoreView;
import zenmeto.cn.powerbabe.mail.ui.view.RvItemDecoration;

import org.simple.eventbus.Subscriber;

/**
 * 搜索里面的 邮件列表
 */
public class MailListSearchFragment extends BaseMyFragment<MailPresenter> implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, IMailList {


    /**
     * Page length. A page with fewer items ends paging, so 7 results show the no-more footer.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;

    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;

    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;

    WrapperAdapter        wrapperAdapter;
    LoadMoreView          loadMoreView;
    List<MailBox>         mailBoxes;
    private String        mailId;
    private String        mailType;
    private View          headerView;
    private int           folderType = 1;
    /**
     * Last page loaded: 0 before any data, set to 1 by a successful refresh, raised by 1 for each
     * successful page load.
     */
    private int           pageIndex  = 0;
    private String        searchName = "";
    @SuppressLint("HandlerLeak")
    private       Handler handler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mailBoxes.size() > 0) {
                RecyclerView.LayoutManager layoutManager = emailListRvName.getLayoutManager();
                if (layoutManager != null) {
                    // The cast holds because init installs a LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && linearLayoutManager.findLastVisibleItemPosition() > 1) {
                        View viewByPosition = layoutManager.findViewByPosition(0);
                        if (viewByPosition != null)
                            emailListRvName.smoothScrollBy(0, viewByPosition.getTop());
                    }
                }
            }
        }
    };

    public static MailListSearchFragment newInstance(String mailId, String mailType) {
        MailListSearchFragment fragment = new MailListSearchFragment();
        Bundle args = new Bundle();
        args.putString("mailId", mailId);
        args.putString("mailType", mailType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_mailmsg;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        init();
        emailLlName.setVisibility(View.VISIBLE);
        // The empty view is shown up front because loadData does nothing. The list stays empty
        // until a search, a refresh or a returned result calls loadMail.
        emailLlName.showEmpty();
    }

    public void init() {
        // Without arguments init returns at once and leaves the views unwired.
        if (getArguments() == null) return;
        mailId = getArguments().getString("mailId");
        mailType = getArguments().getString("mailType");
        // Pull-up on the refresh layout stays off. Paging goes through the LoadMoreView footer,
        // whose listener is this fragment's onLoadMore.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        emailListRvName.addItemDecoration(new RvItemDecoration(DensityUtils.dp2px(14f), true));
        // setData changes this list in place and then notifies wrapperAdapter.
        mailBoxes = new ArrayList<>();
        MailBoxAdapter mailBoxAdapter = new MailBoxAdapter(mailBoxes);
        mailBoxAdapter.setOnItemLongClickListener(this::onItemLongClick);
        mailBoxAdapter.setOnClickListener(this::onItemClick);
        wrapperAdapter = new WrapperAdapter(mailBoxAdapter);
        // Inflated with the RecyclerView's parent only for layout params and not attached, because
        // the wrapper adds it as the header.
        headerView = getLayoutInflater().inflate(R.layout.layout_mali_list_head, (ViewGroup) emailListRvName.getParent(), false);
        headerView.findViewById(R.id.tv_all_read).setOnClickListener(this);
        headerView.findViewById(R.id.tv_mut_sel).setOnClickListener(this);
        wrapperAdapter.setHeaderView(headerView);
        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setLoadMoreListener(this);
        wrapperAdapter.setFooterView(loadMoreView);
        emailListRvName.setAdapter(wrapperAdapter);
        loadMoreView.showLoading();
    }

    private void onItemLongClick(View view, int position) {
        openMultiSelect();
    }

    private void onItemClick(View view, int position) {
        // position indexes mailBoxes directly.
        MailBox itemData = mailBoxes.get(position);
        // A draft opens WriteMailActivity with the MailBox itself. Any other folder opens
        // LookMailActivity with the mail as JSON.
        if (folderType == MailType.DRAFT.getValue()) {
            Intent intent = new Intent(getContext(), WriteMailActivity.class);
            intent.putExtra("data", itemData);
            startActivityForResult(intent, 100);
        } else {
            // Cleared locally before opening, so the row stops showing as new right away.
            itemData.typeNew = false;
            wrapperAdapter.notifyDataSetChanged();
            Intent intent = new Intent(getContext(), LookMailActivity.class);
            AppComponent appComponent = ArtUtils.obtainAppComponentFromContext(getContext());
            // The account is copied from the host activity's intent only while that activity is
            // alive.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                Intent activityIntent = getActivity().getIntent();
                if (activityIntent != null) {
                    intent.putExtra("mailAccount", activityIntent.getStringExtra("mailAccount"));
                }
            }
            intent.putExtra("mail", appComponent.gson().toJson(itemData));
            intent.putExtra("position", position);
            intent.putExtra("mailId", itemData.confId);
            startActivityForResult(intent, 100);
        }
    }

    private void loadMail(boolean isRefresh, boolean showLoading) {
        if (showLoading) showLoading();
        // Page number is 1 for a refresh, else pageIndex + 1. After a refresh has set pageIndex to
        // 1, the next page load asks for 2.
        mPresenter.getMailByConfId(me.jessyan.art.mvp.Message.obtain(this), isRefresh, mailId, folderType, mailType, searchName, isRefresh ? 1 : (pageIndex + 1), PAGE_SIZE);
    }

    @Override
    public void setData(boolean isRefresh, List<MailBox> newData) {
        emailLlName.setVisibility(View.VISIBLE);
        // hideLoading comes first so the later showEmpty for an empty first page takes effect.
        hideLoading();
        if (isRefresh) {
            if (newData != null) {
                pageIndex = 1;
                mailBoxes.clear();
                mailBoxes.addAll(newData);
                detailedSrDemociname.finishRefresh(true);
                // Example: 10 results keep the has-more footer, 4 show no-more, and 0 also show
                // the empty view.
                if (newData.size() < PAGE_SIZE) {
                    if (newData.size() == 0) emailLlName.showEmpty();
                    loadMoreView.showNoMore();
                } else loadMoreView.showHasMore();
            } else {
                // A null refresh keeps the old list and pageIndex, ends the refresh as failed and
                // leaves the footer able to load.
                loadMoreView.showHasMore();
                detailedSrDemociname.finishRefresh(false);
            }
        } else {
            if (newData != null) {
                // Only a non-null page advances pageIndex, so after a failed page load the next
                // try asks for the same page again.
                pageIndex++;
                mailBoxes.addAll(newData);
                if (newData.size() < PAGE_SIZE) {
                    loadMoreView.showNoMore();
                } else loadMoreView.showHasMore();
            } else loadMoreView.showHasMore();
        }
        // Pending messages are dropped first, so only one scroll runs, 600 ms after the latest
        // update.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 600);
        wrapperAdapter.notifyDataSetChanged();
        TextView tv_all_read = headerView.findViewById(R.id.tv_all_read);
        // The mark-all-read button is enabled as soon as one mail still has typeNew set; the
        // return skips the disabling below.
        for (MailBox mailBox : mailBoxes)
            if (mailBox.typeNew) {
                tv_all_read.setTextColor(getResources().getColor(R.color.text_listline_bg));
                tv_all_read.setEnabled(true);
                return;
            }
        tv_all_read.setTextColor(getResources().getColor(R.color.text_ser_bg));
        tv_all_read.setEnabled(false);
    }


    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void showLoading() {
        emailLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        emailLlName.showContent();
    }


    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        // No adapter is passed here; this fragment receives its lists through the IMailList
        // setData method.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    @Override
    public void handleMessage(@NonNull me.jessyan.art.mvp.Message message) {
        // what 0 shows the presenter's text and starts a refresh through the layout, which calls
        // onRefresh and reloads page 1.
        if (message.what == 0) {
            ArtUtils.makeText(Cxt.getApplication(), message.str);
            detailedSrDemociname.autoRefresh();
        }
    }

    @Subscriber
    public void onSearch(MailSearchAction action) {
        // The new term is kept for later refreshes, page loads and the multi-select screen.
        searchName = action.getName();
        loadMail(true, true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadMail(true, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMail(false, false);
    }

    @Override
    public void onClick(View v) {
        // Mark-all-read acts on the whole mailbox by mailId, and the reply comes back through
        // handleMessage.
        if (v.getId() == R.id.tv_all_read) mPresenter.setMailAllRead(me.jessyan.art.mvp.Message.obtain(this), mailId);
        else if (v.getId() == R.id.tv_mut_sel) openMultiSelect();
    }

    private void openMultiSelect() {
        // Passes the current list, search text and paging state so the multi-select screen works
        // on the same results, with request code 100.
        MailMultipleCtrActivity.startActivity(this, mailBoxes, searchName, folderType, mailId, mailType, pageIndex, PAGE_SIZE, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads page 1 with the loading view, whatever the request code.
        if (resultCode == Activity.RESULT_OK) loadMail(true, true);
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed so no delayed scroll runs after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }
}
