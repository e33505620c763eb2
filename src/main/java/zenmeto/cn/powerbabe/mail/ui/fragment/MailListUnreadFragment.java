/*
 * Shows one mailbox list for a configuration id and box type, loading it through MailPresenter and
 * a MailBoxAdapter that both the presenter and the RecyclerView share. Requests go out through
 * loadMail, whose Message carries a refresh flag. Results come back as numbered codes in
 * handleMessage, which end the refresh or load-more animation and switch the loading layout.
 * Search events from the event bus replace the page and search text and can trigger a new refresh.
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

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailBoxAdapter;
import zenmeto.cn.powerbabe.mail.utils.MailTypeSearch;

import org.simple.eventbus.Subscriber;

public class MailListUnreadFragment extends BaseMyFragment<MailPresenter> implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;

    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;
    MailBoxAdapter mailBoxAdapter;
    /**
     * Sent to the presenter as a string; a search event can overwrite it.
     */
    int page = 1;
    /**
     * These defaults stay in effect when the fragment has no arguments.
     */
    String confId = "";
    String boxType = "1";
    String search="";

    /**
     * The values are stored in the argument Bundle rather than in fields, so that loadData can
     * read them back from getArguments.
     */
    public static MailListUnreadFragment newInstance(String confId, String boxType) {
        MailListUnreadFragment fragment = new MailListUnreadFragment();
        Bundle args = new Bundle();
        args.putString("confId", confId);
        args.putString("boxType", boxType);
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
            boxType = getArguments().getString("boxType", "1");
        }
        // init has to run before the first request so that the listeners and the adapter are
        // attached to their views.
        init();
        loadMail(true);

    }

    private void loadMail(boolean isRefresh) {
        // The Message holds only the refresh flag, and the last two arguments are fixed for every
        // call.
        mPresenter.pullMailByConfId(Message.obtain(this, new Object[]{isRefresh}), confId, page+"", boxType,search,"1","4");

    }

    @Override
    public void setData(@Nullable Object data) {

    }

    public void init() {

        // Load-more stays off until a result with code 1 turns it on.
        detailedSrDemociname.setEnableLoadMore(false);
        detailedSrDemociname.setOnRefreshListener(MailListUnreadFragment.this);
        detailedSrDemociname.setOnLoadMoreListener(MailListUnreadFragment.this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));
        emailListRvName.setAdapter(mailBoxAdapter);
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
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
        emailLlName.showContent();
    }


    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        // The adapter is created here, not in init, so the presenter gets the same instance that
        // init sets on the RecyclerView.
        mailBoxAdapter = new MailBoxAdapter(new ArrayList<>());
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()), mailBoxAdapter);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Code 0 ends load-more, 1 ends the refresh and enables load-more, 2 ends the refresh and
        // shows the empty view, and 9 ends the refresh as failed. Any other code is ignored.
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
        }
    }
    //返回搜索内容
    @Subscriber
    public void getType(FloatAction floatAction) {
        if(floatAction.getType()==3){
            // The cast throws ClassCastException if a type-3 event carries some other object.
            MailTypeSearch mailTypeSearch= (MailTypeSearch) floatAction.getObject();
            page= mailTypeSearch.type;
            search=mailTypeSearch.sea;
            // A reload happens only when mailType is 1 and ifS is false. Otherwise the new page
            // and search values wait for the next refresh or load-more.
            if(mailTypeSearch.mailType==1)
                if(!mailTypeSearch.ifS)
                    loadMail(true);
        }


    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadMail(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The request's Message carries false here, unlike the true sent by onRefresh and
        // loadData.
        loadMail(false);

    }
}
