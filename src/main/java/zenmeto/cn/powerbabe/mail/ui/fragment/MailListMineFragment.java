/*
 * Shows the mail list for one ID given to newInstance, loading it through MailPresenter into a
 * RecyclerView inside a pull-to-refresh layout, with a LoadingLayout for loading and empty states.
 * loadData copies the arguments into confId and mailType, wires the views and requests the first
 * list. Pull-down and pull-up reuse loadMail with true or false. The presenter replies through
 * handleMessage, whose what code decides how the refresh ends and whether paging opens. Search
 * events on the event bus set the search type and text, and they reload the list only for mail
 * type 4.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lc.library.loadinglayout.LoadingLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Objects;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

public class MailListMineFragment extends BaseMyFragment<MailPresenter> implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Per instance. The ID and mail type are read from the arguments set by newInstance.
     */
    String confId = "";
    /**
     * Falls back to "5" here, and again in loadData when the "mailType" argument is missing.
     */
    String mailType = "5";

    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;

    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;

    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;

    /**
     * Made in obtainPresenter and shared with the presenter; init attaches the same instance to
     * the RecyclerView.
     */
    MailBoxAdapter adapter;
    /**
     * Sent with every request as text, so a stored 2 goes out as "2".
     */
    int searchType = 1;
    String searchText = "";

    /**
     * Keeps the arguments in a Bundle so each instance has its own and they survive restore.
     */
    public static MailListMineFragment newInstance(String mailId,String type) {
        MailListMineFragment fragment = new MailListMineFragment();
        Bundle args = new Bundle();
        args.putString("confId", mailId);
        args.putString("mailType", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mailmsg;
    }

    @Override
    protected void loadData() {
        if (getArguments() != null) {
            confId = getArguments().getString("confId", "");
            mailType = getArguments().getString("mailType", "5");
        }
        // init runs before loadMail so the listeners and the adapter exist when the first reply
        // arrives.
        init();
        loadMail(true);
    }

    private void loadMail(boolean isRefresh) {
        // The refresh flag rides in the Message payload so the reply can be matched to its
        // request; searchType is turned into a string by concatenation.
        mPresenter.pullMailByConfId(Message.obtain(this, new Object[]{isRefresh}), confId,
                ""+searchType, mailType, searchText, "1", "4");
    }

    public void init(){
        // Paging stays off until handleMessage case 1 reports a successful refresh.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(this);
        detailedSrDemociname.setOnLoadMoreListener(this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        emailListRvName.setAdapter(adapter);
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        adapter = new MailBoxAdapter(new ArrayList<>());
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(Objects.requireNonNull(getContext())), adapter);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // 0 ends a page load. 1 ends a refresh and turns paging on. 2 ends a refresh and shows the
        // empty view. 9 ends the refresh as failed. Other codes do nothing.
        switch (message.what) {
            case 0:
                detailedSrDemociname.finishLoadMore();
                break;
            case 1:
                detailedSrDemociname.finishRefresh();
                detailedSrDemociname.setEnableLoadMore(true);
                break;
            case 2:
                detailedSrDemociname.finishRefresh();
                emailLlName.showEmpty();
                break;
            case 9:
                detailedSrDemociname.finishRefresh(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading() {
        emailLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        emailLlName.showContent();
    }

    @Subscriber
    public void getType(FloatAction action){
        if(action.getType()==3){
            // The cast holds only for type-3 actions; another payload type here would throw
            // ClassCastException.
            MailTypeSearch mailTypeSearch = ((MailTypeSearch) action.getObject());
            searchType = mailTypeSearch.type;
            searchText = mailTypeSearch.sea;
            // The values are kept for every event, but only mailType 4 with ifS false reloads this
            // list. Otherwise they apply at the next refresh or page load.
            if(mailTypeSearch.mailType==4  &&!mailTypeSearch.ifS){
                loadMail(true);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadMail(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMail(false);
    }
}
