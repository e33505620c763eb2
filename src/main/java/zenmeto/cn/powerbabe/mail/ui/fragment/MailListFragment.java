/*
 * Shows one mailbox folder as a paged list of MailBox items. The list has a header with "mark all
 * read" and "multi-select" buttons, and a LoadMoreView footer. initData builds the adapters
 * through init, then asks MailPresenter for page 1. The presenter returns results through
 * setData(boolean, List), which replaces or extends mailList, updates the footer and the all-read
 * button, and schedules scrollHandler to hide the header. Event bus searches change the folder
 * type and key and reload. Tapping a mail opens an editor for drafts or a viewer otherwise, and a
 * long press or the header button opens multi-select with the current paging state.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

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

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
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
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

public class MailListFragment extends BaseMyFragment<MailPresenter> implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, IMailList {
    /**
     * A page shorter than this means the server has no more mails, so the footer switches to
     * no-more.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;
    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;
    WrapperAdapter wrapperAdapter;
    LoadMoreView loadMoreView;
    List<MailBox> mailList;
    private String confId;
    private String mailType;
    private View headerView;
    /**
     * Folder type sent with each request. It decides whether a tap opens the draft editor, and
     * onSearch replaces it.
     */
    private int type = 1;

    /**
     * Number of pages held in mailList. A successful refresh sets it to 1, and each non-null
     * load-more adds 1.
     */
    private int pageIndex = 0;

    private String searchKey = "";

    /**
     * Only stores the values in arguments; init reads them under the keys "mailId" and "mailType".
     */
    public static MailListFragment newInstance(String mailId, String mailType) {
        MailListFragment fragment = new MailListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mailId", mailId);
        bundle.putString("mailType", mailType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mailmsg;
    }


    @Override
    protected void loadData() {

    }

    /**
     * The spinner is shown before the first request. loadMails shows it again because isShow is
     * true, and setData hides it.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        init();
        showLoading();
        loadMails(true, true);
    }

    public void init() {
        // Without arguments nothing is set up, and mailList, wrapperAdapter, headerView and
        // loadMoreView stay null.
        if (getArguments() == null) {
            return;
        }
        confId = getArguments().getString("mailId");
        mailType = getArguments().getString("mailType");

        detailedSrDemociname.setOnRefreshListener(this);
        // The refresh layout's own load-more is off; paging comes from the LoadMoreView footer,
        // which calls onLoadMore.
        detailedSrDemociname.setEnableLoadMore(false);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        mailList = new ArrayList<>();
        MailBoxAdapter adapter = new MailBoxAdapter(mailList);
        emailListRvName.addItemDecoration(new RvItemDecoration(DensityUtils.dp2px(14.0F)));
        // Any long press opens multi-select, whatever the position.
        adapter.setOnItemLongClickListener((view, position) -> {
            onItemLongClick(view, position);
        });

        adapter.setOnClickListener(new BaseHolder.OnViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                MailBox mailBox = mailList.get(position);
                // Drafts go to WriteMailActivity as the MailBox object. Other mails are marked
                // read locally and sent to LookMailActivity as Gson JSON. Both use request code
                // 100.
                if (type == MailType.DRAFT.getValue()) {
                    Intent intent = new Intent(getContext(), WriteMailActivity.class);
                    intent.putExtra("data", mailBox);
                    startActivityForResult(intent, 100);

                } else {
                    // The unread flag is cleared in memory before the viewer opens. The wrapper is
                    // notified because it renders the inner adapter's rows.
                    mailBox.typeNew = false;
                    wrapperAdapter.notifyDataSetChanged();
                    // The mailAccount extra is copied from the host activity's intent, so the
                    // activity must still be alive.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), LookMailActivity.class);
                    AppComponent appComponent = ArtUtils.obtainAppComponentFromContext(getContext());
                    intent.putExtra("mailAccount", getActivity().getIntent().getStringExtra("mailAccount"));
                    intent.putExtra("mail", appComponent.gson().toJson(mailBox));
                    intent.putExtra("position", position);
                    intent.putExtra("mailId", mailBox.confId);
                    startActivityForResult(intent, 100);
                }

            }
        });


        // The wrapper puts the header above and the LoadMoreView below the mail rows of
        // MailBoxAdapter.
        wrapperAdapter = new WrapperAdapter<>(adapter);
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

    /**
     * A refresh always asks for page 1, and a load-more asks for pageIndex + 1. For example, after
     * one refresh pageIndex is 1, so the next load-more requests page 2, and on success setData
     * raises pageIndex to 2.
     */
    private void loadMails(boolean isRefresh, boolean isShow) {
        if (isShow) {
            showLoading();
        }
        if (isRefresh) {
            mPresenter.getMailByConfId(me.jessyan.art.mvp.Message.obtain(this), isRefresh, confId, type, mailType, searchKey, 1, PAGE_SIZE);
        } else {
            mPresenter.getMailByConfId(me.jessyan.art.mvp.Message.obtain(this), isRefresh, confId, type, mailType, searchKey, (pageIndex + 1), PAGE_SIZE);
        }


    }

    /**
     * Callback from the presenter. Null data is treated as a failed request, and a list (even
     * empty) as success.
     */
    @Override
    public void setData(boolean isRefresh, List<MailBox> data) {
        hideLoading();
        if (isRefresh) {
            if (data != null) {
                pageIndex = 1;
                mailList.clear();
                mailList.addAll(data);
                detailedSrDemociname.finishRefresh(true);
                // Example with PAGE_SIZE 10: 7 mails show no-more, 0 mails also show the empty
                // state, and 10 mails keep has-more.
                if (data.size() < PAGE_SIZE) {
                    if (data.size() == 0) {
                        emailLlName.showEmpty();
                    }
                    loadMoreView.showNoMore();
                } else {
                    loadMoreView.showHasMore();
                }
            } else {
                // On a failed refresh the old list stays and the footer offers more, so the user
                // can try again.
                loadMoreView.showHasMore();
                detailedSrDemociname.finishRefresh(false);
            }
        } else {
            if (data != null) {
                // New mails are appended after the existing ones. A failed load-more leaves
                // pageIndex unchanged, so a retry asks for the same page.
                pageIndex++;
                mailList.addAll(data);

                if (data.size() < PAGE_SIZE) {
                    loadMoreView.showNoMore();
                } else {
                    loadMoreView.showHasMore();
                }
            } else {
                loadMoreView.showHasMore();
            }
        }
        // Pending scrolls are dropped, so only one runs, 600 ms after the latest data arrives.
        scrollHandler.removeCallbacksAndMessages(null);
        scrollHandler.sendEmptyMessageDelayed(0, 600);
        wrapperAdapter.notifyDataSetChanged();


        // The all-read button is enabled as soon as one unread mail is found, and the early return
        // skips disabling it. It is disabled only when no mail is unread, including when the list
        // is empty.
        TextView tvAllRead = headerView.findViewById(R.id.tv_all_read);
        for (MailBox mail : mailList) {
            if (mail.typeNew) {
                tvAllRead.setTextColor(getResources().getColor(R.color.color_333333));
                tvAllRead.setEnabled(true);
                return;
            }
        }
        tvAllRead.setTextColor(getResources().getColor(R.color.text_ser_bg));
        tvAllRead.setEnabled(false);
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void showLoading() {
        emailLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        // The view may already be unbound when a late reply arrives.
        if (emailLlName != null) {
            emailLlName.showContent();
        }
    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    @Override
    public void handleMessage(@NonNull me.jessyan.art.mvp.Message message) {
        // What 0 shows the presenter's text and starts an automatic refresh, which reaches
        // onRefresh and reloads page 1 without the full-screen spinner.
        switch (message.what) {
            case 0:
                ArtUtils.makeText(Cxt.getApplication(), message.str);
                detailedSrDemociname.autoRefresh();
                break;
            default:
                break;

        }
    }

    @Subscriber
    public void onSearch(FloatAction floatAction) {
        if (floatAction.getType() == 3) {
            MailTypeSearch object = (MailTypeSearch) floatAction.getObject();
            // A search with the same type and key as the current one is ignored. For example, type
            // 1 with key "" again makes no request.
            if (type == object.type && searchKey.equals(object.sea)) {
                return;
            }
            this.type = object.type;
            this.searchKey = object.sea;

            loadMails(true, true);

        }
        // Action 65537 reloads page 1 with the current type and key.
        if (floatAction.getType() == 65537) {
            loadMails(true, true);
        }
    }

    // Scrolls the list header out of view once the list has been filled
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty list has no mail row to scroll to.
            if (mailList.size() > 0) {
                RecyclerView.LayoutManager layoutManager = emailListRvName.getLayoutManager();
                if (layoutManager != null) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // Runs only when the header (position 0) is visible and at least positions 0
                    // to 2 are on screen. Scrolling by the top of position 1, for example 48 px,
                    // brings the first mail to the top edge.
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0 && linearLayoutManager.findLastVisibleItemPosition() > 1) {
                        View targetView = layoutManager.findViewByPosition(1);
                        if (targetView != null) {
                            emailListRvName.smoothScrollBy(0, targetView.getTop());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh already animates, so the spinner is not shown.
        loadMails(true, false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMails(false, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_all_read) {
            mPresenter.setMailAllRead(me.jessyan.art.mvp.Message.obtain(this), confId);
        } else if (v.getId() == R.id.tv_mut_sel) {
            openMultiSelect();
        }
    }

    private void openMultiSelect() {

        // Hands over the loaded mails, the filter and the paging state, so the multi-select screen
        // can continue from the same page. It uses request code 100.
        MailMultipleCtrActivity.startActivity(this, mailList, searchKey, type, confId, mailType, pageIndex, PAGE_SIZE, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        // Drops any queued scroll, so it cannot run after the fragment is destroyed.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
        super.onDestroy();
    }
}
