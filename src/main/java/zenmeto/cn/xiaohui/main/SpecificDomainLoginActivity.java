/*
 * Login screen for one chosen domain, built on AbstractSpecificDomainActivity. initDomainForm
 * hides the app icon and applies a DomainLoginImpl action. It then fills the shared chatServerInfo
 * field, either straight away or from an asynchronous server search, pre-fills the account and
 * password fields from a per-domain store, and loads the domain list for the bottom dialog. After
 * a successful login, actionSuccess writes the credentials to both the per-domain store and the
 * shared "domainHistory" store, then hands off to the superclass.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * @Description: 自定义登录（特定的Domain）
 */
@Route(path = "/main/SpecificDomainLoginActivity")
public class SpecificDomainLoginActivity extends AbstractSpecificDomainActivity {

    /**
     * Also the prefix of each per-domain store name, "SpecificDomain_" followed by the URL-encoded
     * domain, so each domain keeps its own saved values.
     */
    private static final String TAG = "SpecificDomain";
    /**
     * Keys inside a per-domain store; a non-blank DOMAIN_KEY value is what allows the account and
     * password to be pre-filled.
     */
    private static final String DOMAIN_KEY = "SPECIFIC_DOMAIN_DOMAIN_KEY";
    private static final String ACCOUNT_KEY = "SPECIFIC_DOMAIN_ACCOUNT_KEY";
    private static final String PWD_KEY = "SPECIFIC_DOMAIN_PWD_KEY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public DomainAction getDomainAction() {
        return new DomainLoginImpl();
    }

    @Override
    protected void initDomainForm() {
        groupAppIcon.setVisibility(View.GONE);
        applyAction(getDomainAction());
        // In the search branch, chatServerInfo is replaced later inside a callback, so the next
        // two calls run against the value held before the search completes.
        resolveAndLoadDomainInfo();
        initAccountSharedPreferences();
        loadAllDomainForBottomDialogInit();
    }

    protected void resolveAndLoadDomainInfo() {
        // When the intent sets this flag, the code searches with a null domain and all-false
        // options. Results go to onSearchComplete and failures to showDomainNotFound on the UI
        // thread; otherwise the already-held server info is loaded directly.
        if (getIntent().getBooleanExtra("KEY_IS_CUSTOM_DOMAIN_NAME",false)){
            ChatServerService.getInstance().searchByDomain(null, false, false, false, list -> onSearchComplete(list), (code, msg) -> runOnUiThread(() -> showDomainNotFound(code, msg)));
        }else {
            loadDomainInfo();
        }

    }

    /**
     * Switches to the UI thread because it replaces chatServerInfo and reloads the form, or shows
     * a toast when no server has an empty domain.
     */
    private void onSearchComplete(List list){
        runOnUiThread(() -> {
            ChatServerInfo blankDomainServer = findBlankDomainServer(list);
            if (findBlankDomainServer(list) != null) {
                chatServerInfo = blankDomainServer;
                loadDomainInfo();
            }else {
                ToastUtil.getInstance().showToast("没有找到相关的domain name, 请稍后再试");
            }
        });
    }

    /**
     * Static because it touches no activity state; it logs the error code and message, then shows
     * the same toast as an empty search result.
     */
    private static void showDomainNotFound(int code, String msg){
        Log.e(TAG,"code:" + code + " msg:" + msg);
        ToastUtil.getInstance().showToast("没有找到相关的domain name, 请稍后再试");
    }

    /**
     * 返回 domain 为空字符串的服务器信息
     */
    @Nullable
    private ChatServerInfo findBlankDomainServer(List<ChatServerInfo> data) {
        for (ChatServerInfo s : data) {
            // The first server whose domain equals "" wins; a null domain does not match, because
            // TextUtils.equals only matches equal strings or two nulls.
            if (TextUtils.equals("",s.getDomain())){
                return s;
            }
        }
        return null;
    }

    @Override
    public void actionSuccess(String domain, String account, String pwd) {
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in AbstractSpecificDomainActivity] domain: %s, account: %s, password: %s",
                domain, account, "******"));
        // Store name is TAG plus the URL-encoded domain, the same name
        // initAccountSharedPreferences reads. Values collect in each store's ContentValues and are
        // committed once per store below.
        KeyValueDao specificDomainDao = KeyValueDao.getDao(String.format("%s_%s", TAG, StringUtils.encodeURLToUTF8(domain)));
        KeyValueDao commonDomain = KeyValueDao.getDao("domainHistory");
        ContentValues specificDomainContentValues = specificDomainDao.getContentValues();
        ContentValues commonDomainContentValues = commonDomain.getContentValues();
        // Empty values are not written, so a blank field does not add an entry to either store.
        if (!TextUtils.isEmpty(domain)) {
            specificDomainDao.saveWithoutCommit(specificDomainContentValues, DOMAIN_KEY, domain);
            // The shared "domainHistory" store records the last-used values under
            // AbstractNoDomainActivity's keys, separately from the per-domain copy.
            commonDomain.saveWithoutCommit(commonDomainContentValues, AbstractNoDomainActivity.LAST_DOMAIN_NAME_KEY,domain);
        }
        if (!TextUtils.isEmpty(account)) {
            specificDomainDao.saveWithoutCommit(specificDomainContentValues, ACCOUNT_KEY, account);
            commonDomain.saveWithoutCommit(commonDomainContentValues, AbstractNoDomainActivity.LAST_ACCOUNT_KEY, account);
        }
        if (!TextUtils.isEmpty(pwd)) {
            specificDomainDao.saveWithoutCommit(specificDomainContentValues, PWD_KEY, pwd);
            commonDomain.saveWithoutCommit(commonDomainContentValues, AbstractNoDomainActivity.LAST_PWD_KEY, pwd);
        }
        // Both stores are committed before the superclass continues the success flow.
        specificDomainDao.commit(specificDomainContentValues);
        commonDomain.commit(commonDomainContentValues);
        super.actionSuccess(domain, account, pwd);
    }

    /**
     * 显示该 domain 下已保存的账号与密码
     */
    @Override
    public void initAccountSharedPreferences() {
        // Without server info or a non-blank domain there is no store name to read, so the fields
        // are left as they are.
        if (chatServerInfo == null || StringUtils.isBlank(chatServerInfo.getDomain())) {
            return;
        }
        KeyValueDao keyValueDao = KeyValueDao.getDao(String.format("%s_%s", TAG, StringUtils.encodeURLToUTF8(chatServerInfo.getDomain())));
        String lastDomain = keyValueDao.get(DOMAIN_KEY);
        // Fields are filled only when this domain's store holds a saved domain, and each field
        // only when its own saved value is non-blank.
        if (StringUtils.isNotBlank(lastDomain)) {
            String account = keyValueDao.get(ACCOUNT_KEY);
            if (StringUtils.isNotBlank(account)) {
                etMobile.setText(account);
            }
            String pwd = keyValueDao.get(PWD_KEY);
            if (StringUtils.isNotBlank(pwd)) {
                etPwd.setText(pwd);
            }
        }

    }


}
