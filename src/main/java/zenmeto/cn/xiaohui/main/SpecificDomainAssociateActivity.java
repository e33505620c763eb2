/*
 * Shows the associate flow for one chosen company domain on top of
 * AbstractSpecificDomainActivity's form. It is reached by route from the recommend list with
 * request code 14. It shows the toolbar below the status bar, titles the screen with the company
 * name, prefills the phone field from stored domain history and hides the agreement checkbox and
 * text. A NeedLoginBizEntity follows the activity lifecycle, and on success the domain, account
 * and password are written to a per-domain store and to a shared domainHistory store.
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

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.yunbiaoju.online.R;

import java.util.List;

import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.NeedLoginBizEntity;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

@Route(path = "/main/SpecificDomainAssociateActivity")
public class SpecificDomainAssociateActivity extends AbstractSpecificDomainActivity {
    @BindView(R.id.title_txt)
    TextView titleTxt;
    /**
     * Created with the activity itself and -1, then driven by the create, post-create,
     * user-interaction and destroy hooks below.
     */
    private final NeedLoginBizEntity loginBizEntity = new NeedLoginBizEntity(this, -1);
    private static final String DOMAIN_PREFIX = "SpecificDomain";
    private static final String DOMAIN_KEY = "SPECIFIC_DOMAIN_DOMAIN_KEY";
    private static final String ACCOUNT_KEY = "SPECIFIC_DOMAIN_ACCOUNT_KEY";
    private static final String PWD_KEY = "SPECIFIC_DOMAIN_PWD_KEY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar.setVisibility(View.VISIBLE);
        groupAppIcon.setVisibility(View.GONE);
        // The top margin equals the status bar height, so the now visible toolbar is not drawn
        // under the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(layoutParams);

        titleTxt.setText(getString(zenmeto.cn.xiaohui.R.string.associate_account_associate_specific_domain, chatServerInfo.getCompanyName()));
        loginBizEntity.onActivityCreate();
        fillMobileFromHistory();
        if (mCheckBox != null && tvProtoContent != null) {
            mCheckBox.setVisibility(View.GONE);
            tvProtoContent.setVisibility(View.GONE);
        }
    }

    // prefills the phone number last used for this company's domain
    private void fillMobileFromHistory() {
        // Entries are checked in list order and the first whose name equals the company name wins;
        // a null or empty history leaves the field unchanged.
        List<DomainInfo> domainHistorys = IMChatDataDao.getInstance().getDomainHistorys();
        if (CommonUtils.isListEmpty(domainHistorys)) {
            return;
        }
        for (DomainInfo historyInfo : domainHistorys) {
            if (chatServerInfo.getCompanyName().equals(historyInfo.name)) {
                etMobile.setText(historyInfo.phoneNum);
                break;
            }
        }
    }

    /**
     * Returns a new instance on every call.
     */
    @NonNull
    @Override
    public DomainAction getDomainAction() {
        return new DomainAssociateImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginBizEntity.onActivityDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppStatusUtil.checkGoFront(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loginBizEntity.onActivityPostCreate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppStatusUtil.checkGoBack(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        loginBizEntity.onActivityUserInteraction();
    }

    @Override
    public void actionSuccess(String domain, String account, String password) {
        super.actionSuccess(domain, account, password);
        // Only the domain and account are logged.
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in SpecificDomainAssociateActivity] domain: %s, account: %s", domain, account));
        // The encoded domain names the per-domain store: "SpecificDomain_" followed by that
        // encoding.
        String companyName = StringUtils.encodeURLToUTF8(domain);
        final KeyValueDao domainHistory = KeyValueDao.getDao("domainHistory");
        final KeyValueDao store = KeyValueDao.getDao(String.format("%s_%s", DOMAIN_PREFIX, companyName));
        final ContentValues domainVals = store.getContentValues();
        final ContentValues historyValues = domainHistory.getContentValues();
        // Each empty value is skipped, so that key keeps whatever value an earlier success stored
        // there.
        if (!TextUtils.isEmpty(domain)) {
            store.saveWithoutCommit(domainVals, DOMAIN_KEY, domain);
            domainHistory.saveWithoutCommit(historyValues, AbstractNoDomainActivity.LAST_DOMAIN_NAME_KEY, domain);
        }
        if (!TextUtils.isEmpty(account)) {
            store.saveWithoutCommit(domainVals, ACCOUNT_KEY, account);
            domainHistory.saveWithoutCommit(historyValues, AbstractNoDomainActivity.LAST_ACCOUNT_KEY, account);
        }
        if (!TextUtils.isEmpty(password)) {
            store.saveWithoutCommit(domainVals, PWD_KEY, password);
            domainHistory.saveWithoutCommit(historyValues, AbstractNoDomainActivity.LAST_PWD_KEY, password);
        }
        // The saves above only fill the ContentValues; these two commits write both stores at the
        // end.
        store.commit(domainVals);
        domainHistory.commit(historyValues);
    }
}
