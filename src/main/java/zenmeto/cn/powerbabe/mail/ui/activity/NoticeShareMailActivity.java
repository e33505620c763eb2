/*
 * Lets the user pick one configured mail account for the content passed in. On start, on return
 * from adding an account and on pull-to-refresh it requests the user's mail configurations from
 * the presenter, which shares the list's adapter; handleMessage then preselects the default
 * account, or the first one, and switches the toolbar between an add-mail menu and a confirm
 * button. Confirming either returns the chosen address when the "needBack" extra is true, or opens
 * WriteMailActivity with a draft built from the "content" extra and closes once that screen
 * reports success.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.library.loadinglayout.LoadingLayout;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.NoticeShareMailAdapter;

/**
 * Also reachable through the router path "/mail/notice/share".
 */
@Route(path = "/mail/notice/share")
public class NoticeShareMailActivity extends BaseMyActivity<MailPresenter> implements OnRefreshListener {


    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.toolbar_sure)
    TextView toolbarSure;

    /**
     * Looked up by hand in initData instead of through view binding.
     */
    RelativeLayout backLayout;
    RecyclerView demoListRecyclerView;
    LoadingLayout detailLoadingLayout;
    SmartRefreshLayout refreshLayout;
    /**
     * Created in obtainPresenter and handed to the presenter, so the list and the selection code
     * read the same items.
     */
    NoticeShareMailAdapter mailAdapter;


    /**
     * Set when the add-mail screen is opened, so onResume reloads the list once on return.
     */
    private boolean needReload;
    private boolean needBack;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_share_mail;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {


        demoListRecyclerView = (RecyclerView) findViewById(R.id.demo_list_rv_name);
        detailLoadingLayout = (LoadingLayout) findViewById(R.id.detailed_ll_name);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.detailed_sr_demociname);
        backLayout = (RelativeLayout) findViewById(R.id.toolbar_back);
        findViewById(R.id.btn_ok).setBackgroundColor(MailApp.getAppThemeColor());
        // Pull-to-refresh only; loading further pages is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        ArtUtils.configRecyclerView(demoListRecyclerView, new LinearLayoutManager(getApplicationContext()));
        // mailAdapter must already exist here, which relies on obtainPresenter having run before
        // initData.
        demoListRecyclerView.setAdapter(mailAdapter);
        showLoading();
        // Every load path, here, onResume, a what 0 reply and pull-to-refresh, sends this same
        // request with a single true argument.
        mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), userInfo.getImUserName());

        needBack = getIntent().getBooleanExtra("needBack", false);

    }


    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        mailAdapter = new NoticeShareMailAdapter(new ArrayList<>());
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()), mailAdapter, (new RxPermissions(this)));
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reset before reloading so later resumes, and the first one after creation when it is
        // false, do not fetch again.
        if (needReload) {
            needReload = false;
            mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), userInfo.getImUserName());
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }


    @Override
    public void handleMessage(@NonNull Message message) {
        // Stays true only if no loaded account is flagged as the default.
        boolean noDefaultAccount = true;
        switch (message.what) {
            case 0:
                mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), userInfo.getImUserName());
                break;
            // Cases 1 and 9 end the refresh animation (9 also shows message.str) and then fall
            // through to the selection code below.
            case 1:
                refreshLayout.finishRefresh();
                break;
            // An empty result shows the empty view and returns early, skipping the selection code
            // and hideLoading.
            case 2:
                refreshLayout.finishRefresh();
                detailLoadingLayout.showEmpty();
                return;
            case 9:
                refreshLayout.finishRefresh();
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
            case 11:
                ArtUtils.makeText(getApplicationContext(), message.str);
                break;
        }
        // With no accounts the toolbar offers the add-mail menu; otherwise it offers the confirm
        // button.
        if (mailAdapter.getInfos().size() == 0) {
            toolbarSettingimg.setVisibility(View.VISIBLE);
            toolbarSure.setVisibility(View.GONE);
        } else {
            // Every default account gets select set; with defaults at indexes 1 and 3 both are
            // selected, and confirmSelectedMail later picks index 3.
            for (int i = 0; i < mailAdapter.getInfos().size(); i++) {
                Mail mail = (Mail) mailAdapter.getInfos().get(i);
                if (mail.defaultMailAccount) {
                    mail.select = true;
                    noDefaultAccount = false;
                }
            }
            // With no default, index 0 is selected; it exists because the empty case is handled
            // above.
            if (noDefaultAccount) {
                Mail mail = (Mail) mailAdapter.getInfos().get(0);
                mail.select = true;
            }
            toolbarSettingimg.setVisibility(View.GONE);
            toolbarSure.setVisibility(View.VISIBLE);
        }
        mailAdapter.notifyDataSetChanged();

        hideLoading();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getMailConfByUserId(Message.obtain(this, new Object[]{true}), userInfo.getImUserName());
    }


    @Override
    public void showLoading() {
        detailLoadingLayout.showLoading();
    }

    @Override
    public void hideLoading() {
        detailLoadingLayout.showContent();
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's view holders before the activity is torn down.
        BaseDefaultAdapter.releaseAllHolder(demoListRecyclerView);
        super.onDestroy();
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_settingimg, R.id.toolbar_sure, R.id.btn_ok})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        int i = view.getId();

        if (i == R.id.toolbar_back) {
            finish();
        } else if (i == R.id.toolbar_settingimg) {
            // The popup has one entry, so only position 0 can reach onAddMenuItemSelected.
            new XPopup.Builder(this).hasShadowBg(false).atView(toolbarSettingimg)
                    .asAttachList(new String[]{"  添加邮箱   "},
                            new int[]{R.drawable.ic_top_add_mail}, (position, text) -> onAddMenuItemSelected(position, text)).show();

        } else if (i == R.id.toolbar_sure) {
            confirmSelectedMail();
        } else if (i == R.id.btn_ok) {
            confirmSelectedMail();
        }

    }

    /**
     * description : 处理添加菜单点击事件.
     */
    private void onAddMenuItemSelected(int position, String text) {
        if (position == 0) {
            needReload = true;
            ArtUtils.startActivity(AddMailActivity.class);
        }
    }

    private void confirmSelectedMail() {
        int selectPosition = -1;
        // Keeps the last selected index, so the highest-indexed selected account wins; -1 means
        // none is selected and a prompt is shown instead.
        for (int i = 0; i < mailAdapter.getInfos().size(); i++) {
            Mail mail = (Mail) mailAdapter.getInfos().get(i);
            if (mail.select) {
                selectPosition = i;
            }
        }
        if (selectPosition == -1) {
            showMessage("请选择邮箱");
            return;
        }
        Mail mail = (Mail) mailAdapter.getInfos().get(selectPosition);
        // When needBack is true the address goes back in the "email" extra and the screen closes
        // through onBackPressed.
        if (needBack) {
            Intent intent = new Intent();
            intent.putExtra("email", mail.mailAccount);
            setResult(RESULT_OK, intent);
            onBackPressed();
        } else {
            Intent intent = new Intent(this, WriteMailActivity.class);
            MailBox mailBox = new MailBox();
            mailBox.confId = mail.id;
            mailBox.sendFrom = mail.mailAccount;
            // The "content" extra is read as HTML; fromHtml(...).toString() keeps only its text
            // for the draft body.
            mailBox.contentText = Html.fromHtml(getIntent().getStringExtra("content")).toString();
            intent.putExtra("data", mailBox);
            // Request code 111 pairs with onActivityResult, which closes this screen when the
            // compose screen returns RESULT_OK.
            startActivityForResult(intent, 111);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the compose screen, leaves this screen open so
        // another account can be chosen.
        if (resultCode == RESULT_OK && requestCode == 111) {
            onBackPressed();
        }
    }
}
