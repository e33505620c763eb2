/*
 * Screen for adding an associated account, built on the domain sign-in flow with
 * DomainAssociateImpl as its action. onCreate hides the app icon group, the agreement checkbox and
 * text, and the domain picker icon, and keeps the title invisible. Lifecycle and interaction
 * callbacks are forwarded to a NeedLoginBizEntity and to AppStatusUtil. On success it shows a
 * message, saves the last domain, account and password in one commit, then continues with the
 * parent's success handling.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * 添加关联账号主界面类
 */
@Route(path = "/main/AddAssociateActivity")
public class AddAssociateActivity extends AbstractAddAssociateActivity {
    /**
     * Key-value store named "domainHistory"; in this class it is written only in actionSuccess.
     */
    private KeyValueDao domainHistoryDao = KeyValueDao.getDao("domainHistory");

    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title_txt)
    TextView titleTxt;

    @Override
    @NonNull
    public DomainAction getDomainAction() {
        // Returns a new action instance on each call.
        return new DomainAssociateImpl();
    }

    /**
     * Created with this activity and -1; it receives the create, post-create, interaction and
     * destroy callbacks below.
     */
    private NeedLoginBizEntity loginBiz = new NeedLoginBizEntity(this, -1);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setVisibility(View.VISIBLE);
        groupAppIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // Pushes the toolbar below the status bar, the same way the base screen does.
        mLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(mLayoutParams);
        titleTxt.setText(zenmeto.cn.xiaohui.R.string.associate_account_add_associate);
        // INVISIBLE keeps the title's space in the layout, unlike GONE.
        titleTxt.setVisibility(View.INVISIBLE);
        loginBiz.onActivityCreate();
        // The agreement views are hidden only when both are present.
        if (mCheckBox != null && tvProtoContent != null) {
            mCheckBox.setVisibility(View.GONE);
            tvProtoContent.setVisibility(View.GONE);
        }
        ivDomains.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.toolbar_back})
    public void onClicks(View button) {
        // Back cancels the screen; any other id goes to the parent class.
        switch (button.getId()) {
            case R.id.toolbar_back:
                cancel();
                break;
            default:
                super.onClicks(button);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginBiz.onActivityDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with checkGoBack in onStop, so AppStatusUtil sees this screen come to the front
        // and go to the back.
        AppStatusUtil.checkGoFront(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loginBiz.onActivityPostCreate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStatusUtil.checkGoBack(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        loginBiz.onActivityUserInteraction();
    }

    @Override
    public void actionSuccess(String domainName, String account, String password) {
        displayErrorMsg(getString(zenmeto.cn.xiaohui.R.string.associate_account_add_account_success));
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in AddAssociateActivity] domain: %s, account: %s", domainName, account));
        // All values go into one ContentValues and are committed together; an empty domain,
        // account or password is left out of this batch.
        ContentValues contentValues = domainHistoryDao.getContentValues();
        if (!TextUtils.isEmpty(domainName)) {
            domainHistoryDao.saveWithoutCommit(contentValues, lastDomainNameKey, domainName);
        }
        if (!TextUtils.isEmpty(account)) {
            domainHistoryDao.saveWithoutCommit(contentValues, lastAccountKey, account);
        }
        if (!TextUtils.isEmpty(password)) {
            domainHistoryDao.saveWithoutCommit(contentValues, lastPwdKey, password);
        }
        domainHistoryDao.commit(contentValues);
        // The parent's success handling runs only after the history commit.
        super.actionSuccess(domainName,account, password);
    }
}
