/*
 * Login screen, routed at "/main/login", built on AbstractNoDomainActivity with DomainLoginImpl as
 * its domain action. onCreate prefills the account and password fields from the "domainHistory"
 * store. On success, actionSuccess saves the non-empty domain, account and password there in one
 * commit, resets the current user's emoji refresh time, and posts the device to the server. It
 * then hands over to the parent's success handling.
 */
package zenmeto.cn.xiaohui.main;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginAddInputBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DevicesViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ViewModelListener;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.model.BasePojo;

/**
 * 登录界面
 *
 */
@Route(path = "/main/login")
public class LoginActivity extends AbstractNoDomainActivity {
    public static final String LOGIN_RESULT_EXTRA = "LOGIN_RESULT";

    /**
     * Read in initAccountSharedPreferences and written in actionSuccess, under the LAST_* keys.
     */
    private KeyValueDao domainHistoryDao = KeyValueDao.getDao("domainHistory");

    @Override
    @NonNull
    public DomainAction getDomainAction() {
        // Returns a new DomainLoginImpl on every call.
        return new DomainLoginImpl();
    }

    @Override
    public void actionSuccess(String domain, String account, String password) {
        // The password is logged as a fixed mask, never as its value.
        LogUtils.v("onLoginSuccess", String.format("[onLoginSuccess in LoginActivity] domain: %s, account: %s, password: %s", domain, account, "******"));
        // Writes are batched into one ContentValues and stored by a single commit. An empty field
        // is skipped, so the earlier stored value for that key is kept.
        ContentValues contentValues = domainHistoryDao.getContentValues();
        if (!TextUtils.isEmpty(domain)) {
            domainHistoryDao.saveWithoutCommit(contentValues, LAST_DOMAIN_NAME_KEY, domain);
        }
        if (!TextUtils.isEmpty(account)) {
            domainHistoryDao.saveWithoutCommit(contentValues, LAST_ACCOUNT_KEY, account);
        }
        if (!TextUtils.isEmpty(password)) {
            domainHistoryDao.saveWithoutCommit(contentValues, LAST_PWD_KEY, password);
        }
        domainHistoryDao.commit(contentValues);

        // The key is the current user's id followed by "refresh_emoji_packet_time", and its value
        // is set to 0L.
        String REFRESH_EMOJI_PACKET_TIME_KEY =  UserService.getInstance().getUserId(UserService.getInstance().getCurrentUser()) + "refresh_emoji_packet_time";
        SPUtils.getInstance().put(REFRESH_EMOJI_PACKET_TIME_KEY, 0L);
        // The device post is asynchronous. super.actionSuccess runs right after it, without
        // waiting for the reply.
        postLoginDevice();
        super.actionSuccess(domain, account, password);
    }

    @Override
    public void initAccountSharedPreferences() {
        String lastLoginAccount = domainHistoryDao.get(LAST_ACCOUNT_KEY);
        // Blank stored values leave the field as it is.
        if (StringUtils.isNotBlank(lastLoginAccount)) {
            etMobile.setText(lastLoginAccount);
        }

        String lastLoginPwd = domainHistoryDao.get(LAST_PWD_KEY);
        if (StringUtils.isNotBlank(lastLoginPwd)) {
            etPwd.setText(lastLoginPwd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAccountSharedPreferences();
        setTransparentStatusBar();
    }

    //状态栏浅色字体，显示虚拟键
    private void setTransparentStatusBar(){
        ImmersionBar
                .with(this)
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init();
    }

    /**
     * Only a non-null reply with success() true writes the flag. That flag goes under
     * "transfer_data" as "key_device_add" plus the IM user name. A failure writes nothing.
     */
    private void postLoginDevice() {
         LoginAddInputBean bean = LoginAddInputBean.getNewBean(this);
        new DevicesViewModel().postLoginAdd(bean, new ViewModelListener<BasePojo>() {
            @Override
            public void onResult(BasePojo res) {
                if(res != null && res.success()){
                    KeyValueDao.getDao("transfer_data").save("key_device_add" + bean.getIm_user_name(),true);
                }
            }
        });
    }
}
