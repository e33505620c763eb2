/*
 * Lists mails for one account configuration (confId) and folder type (mailType) with
 * pull-to-refresh. loadData restores the two values from the arguments, wires the list, and makes
 * the first request through MailPresenter.pullMailByConfId. The presenter fills the same
 * MailBoxAdapter instance it received in obtainPresenter. It reports back through handleMessage,
 * which ends the refresh or load-more animations. Search events with type 3 change pageNo and the
 * search key before another refresh.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lc.library.loadinglayout.LoadingLayout;
import com.lanvalor.xhcommonlib.utils.Cxt;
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

public class MailListEnclosureFragment extends BaseMyFragment<MailPresenter> implements OnLoadMoreListener, OnRefreshListener {
    /**
     * confId and mailType belong to each instance. newInstance also keeps them in the fragment
     * arguments so they survive recreation.
     */
    String confId = "";
    /**
     * Default folder type, kept when no arguments are present.
     */
    String mailType = "4";
    /**
     * Sent as text in each request; getType overwrites it with the search object's type.
     */
    int pageNo = 1;
    @BindView(R.id.email_list_rv_name)
    RecyclerView emailListRvName;
    @BindView(R.id.email_ll_name)
    LoadingLayout emailLlName;
    @BindView(R.id.detailed_sr_demociname)
    SmartRefreshLayout detailedSrDemociname;

    MailBoxAdapter mailAdapter;

    /**
     * Search text sent with each request. It starts empty and is set only by getType.
     */
    String seatchKey = "";

    public static MailListEnclosureFragment newInstance(String mailId, String mailType) {
        MailListEnclosureFragment fragment = new MailListEnclosureFragment();
        fragment.confId = mailId;
        fragment.mailType = mailType;
        Bundle args = new Bundle();
        args.putString("confId", mailId);
        args.putString("mailType", mailType);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mailmsg;
    }

    @Override
    protected void loadData() {
        // Arguments win over the fields. The fields serve only as defaults when a key is absent,
        // which covers a fragment recreated without newInstance.
        Bundle args = getArguments();
        if (args != null) {
            confId = args.getString("confId", confId);
            mailType = args.getString("mailType", mailType);
        }
        // init must run before loadMails, so that the list and refresh listeners exist before the
        // presenter answers.
        init();
        loadMails(true);
    }

    private void loadMails(boolean isRefresh) {
        // The Message carries isRefresh in its object array, so the reply can tell a refresh from
        // a load-more. pageNo is passed as a string.
        mPresenter.pullMailByConfId(Message.obtain(this, new Object[]{isRefresh}), confId, pageNo + "", mailType, seatchKey, "1", "4");
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void showLoading() {
        emailLlName.showLoading();
    }

    @Override
    public void hideLoading() {
        emailLlName.showContent();
    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        // The adapter is created here and shared with the presenter. init later attaches this same
        // instance to the RecyclerView, so obtainPresenter must have run before init.
        mailAdapter = new MailBoxAdapter(new ArrayList<>());
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()), mailAdapter);
    }

    public void init() {
        // Load-more stays off until the first refresh answered with what 1 turns it on.
        detailedSrDemociname.setEnableLoadMore(false);

        detailedSrDemociname.setOnRefreshListener(this);
        detailedSrDemociname.setOnLoadMoreListener(this);
        ArtUtils.configRecyclerView(emailListRvName, new LinearLayoutManager(getContext()));

        emailListRvName.setAdapter(mailAdapter);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // What 0 ends a load-more and shows a toast meaning "Loading complete".
                detailedSrDemociname.finishLoadMore();
                ArtUtils.makeText(Cxt.getApplication(), "加载完成");
                break;
            case 1:
                // Cases 1 and 2 end the refresh animation, and case 2 also shows the empty state.
                // Case 9 (a failed request) ends it as failed. Other values do nothing.
                detailedSrDemociname.finishRefresh();
                detailedSrDemociname.setEnableLoadMore(true);
                break;
            case 9:
                detailedSrDemociname.finishRefresh(false);
                break;
            case 2:
                detailedSrDemociname.finishRefresh();
                emailLlName.showEmpty();
                break;
            default:
                break;

        }
    }

    @Subscriber
    public void getType(FloatAction floatAction) {
        // Only type 3 actions, which carry a MailTypeSearch, are handled here.
        if (floatAction.getType() == 3) {
            MailTypeSearch object = (MailTypeSearch) floatAction.getObject();
            // The search object's type field (the folder) is sent with the next request.
            this.pageNo = object.type;
            this.seatchKey = object.sea;
            // Reloads only for searches aimed at mailType 3 with ifS false. Other searches just
            // store pageNo and the key for the next refresh.
            if (object.mailType == 3 && !object.ifS) {
                loadMails(true);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadMails(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes false so the presenter's reply is marked as a load-more; pageNo is not changed
        // here.
        loadMails(false);
    }
}
