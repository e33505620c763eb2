/*
 * Shows one site account, received as the "SiteAccount" serializable extra, and offers actions on
 * it. onCreate fills in the name, poid and user name, and shows the sender, expiry and remark only
 * for an account that was shared to this user. The options menu then changes with the account's
 * root and shared flags and with the current user's share permissions. Menu items and buttons lead
 * to a QR scanner for login, the share and share-management screens, an info screen, or a
 * confirmed unbind through SiteAccountService, which finishes the activity on success.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * 展示PowerONE账号详情
 */
public class ShowPowerONEActivity extends BaseNeedLoginBizActivity {

    /**
     * Set once in onCreate and read by every handler; the launching intent must carry it, since
     * onCreate dereferences it without a check.
     */
    private SiteAccount siteAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_powerone);
        siteAccount = (SiteAccount) getIntent().getSerializableExtra("SiteAccount");
        Toolbar toolbar = findViewById(com.lc.library.R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
        View btnLogin = findViewById(R.id.login_btn);
        btnLogin.setOnClickListener(this::onLoginButtonClick);
        // The login button takes the current skin's title bar color.
        btnLogin.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        TextView tvRemark = findViewById(R.id.share_remark);
        // Lets a long share remark scroll inside its TextView instead of being cut off.
        tvRemark.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The info entry is only made visible for root accounts; otherwise it keeps its layout
        // visibility.
        if (siteAccount.isRoot()) {
            findViewById(R.id.powerone_info).setVisibility(View.VISIBLE);
            findViewById(R.id.powerone_info).setOnClickListener(this::onPowerOneInfoClick);
        }
        setTextById(com.yunbiaoju.online.R.id.title_txt,"网站账号");

        setTextById(R.id.tv_site_name, siteAccount.getThirdPartyName());
        setTextById(R.id.powerone_poid, siteAccount.getPoid());
        setTextById(R.id.powerone_username, siteAccount.getUserName());
        if (siteAccount.isShared()) {
            findViewById(R.id.share_detail).setVisibility(View.VISIBLE);
            setTextById(R.id.from, siteAccount.getFromNickName());
            // validUntil is treated as epoch milliseconds, since it goes straight into new
            // Date(long).
            setTextById(R.id.valid_until,
                    TimeFormatUtil.formatTimeHumanly(new Date(
                            siteAccount.getValidUntil()),
                            false));
            setTextById(R.id.share_remark, siteAccount.getRemark());
        } else {
            // Accounts owned by this user hide the share detail section.
            findViewById(R.id.share_detail).setVisibility(View.GONE);
        }

    }

    private void onBackClick(View view) {
        finish();
    }

    private void onLoginButtonClick(View view) {
        scanToLogin();
    }

    private void onPowerOneInfoClick(View view) {
        openPowerOneInfo();
    }

    private void setTextById(int id, String value) {
        TextView title = findViewById(id);
        title.setText(value);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.powerone_detail, menu);
        // The info item is visible only for root accounts, matching the info entry in the layout.
        if (siteAccount.isRoot()) {
            menu.findItem(R.id.show_powerone_info).setVisible(true);
        } else {
            menu.findItem(R.id.show_powerone_info).setVisible(false);
        }

        // An account received from someone else cannot be shared on or have its shares managed,
        // and its unbind item is relabelled as delete.
        if (siteAccount.isShared()) {
            menu.findItem(R.id.share).setVisible(false);
            menu.findItem(R.id.sharing_mgn).setVisible(false);
            menu.findItem(R.id.unbind_site_account).setTitle(R.string.menu_delete);
        } else {
            User user = UserService.getInstance().getCurrentUser();
            // The share item appears if the user may share by either mobile or QR code. The
            // share-management item keeps its menu-resource visibility here.
            menu.findItem(R.id.share).setVisible(user.isThirdPartyMobileShareEnable() || user.isThirdPartyQRShareEnable());
            menu.findItem(R.id.unbind_site_account).setTitle(R.string.powerone_detail_option_unbind);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.scan_to_login) {
            scanToLogin();
            return true;
        } else if (id == R.id.share) {
            openShareSite();
            return true;
        } else if (id == R.id.sharing_mgn) {
            openCancelSharing();
            return true;
        } else if (id == R.id.show_powerone_info) {
            openPowerOneInfo();
            return true;
        } else if (id == R.id.unbind_site_account) {
            showUnbindDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openCancelSharing() {
        // Repeats the menu's rule in code, so a shared account never reaches the management screen
        // even if this is called directly.
        if (siteAccount.isShared()) {
            return;
        }
        Intent cancel = new Intent(this, CancelSharedSiteAccountActivity.class);
        cancel.putExtra("SITE_ACCOUNT", this.siteAccount);
        startActivity(cancel);
    }

    private void openShareSite() {
        if (siteAccount.isShared()) {
            return;
        }
        Intent shareDeskFile = new Intent(this, ShareSiteAccountActivity.class);
        shareDeskFile.putExtra("SITE_ACCOUNT", this.siteAccount);
        startActivity(shareDeskFile);
    }

    private void scanToLogin() {
        // The camera-status check runs first and starts the scanner through the startScan
        // callback.
        checkMeetingAndVideoCallCameraStatusBridge(this::startScan);
    }

    private void startScan() {
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        // Limits the scanner to the type list ["2"] and passes the poid plus an info map.
        // login_user joins the user name and poid, for example user "tom" with poid "88" gives
        // "tom@88".
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"2"}));
        intent.putExtra("poid",siteAccount.getPoid());
        HashMap<String, String> info = new HashMap<>();
        info.put("business_type","3");
        info.put("business_id",siteAccount.getId());
        info.put("login_user",siteAccount.getUserName()+"@"+siteAccount.getPoid());
        intent.putExtra("info", info);
        startActivity(intent);
    }

    //取消绑定
    private void showUnbindDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(R.string.alert);
        // The confirmation message ends with the account written as username@poid, the same form
        // used for login_user.
        alertDialog.setMessage(getString(R.string.powerone_delete_confirm)
                + siteAccount.getUserName() + "@" + siteAccount.getPoid());
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_btn_yes), this::onUnbindConfirmed);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_btn_no), ShowPowerONEActivity::onUnbindCancelled);
        alertDialog.show();
    }

    private void onUnbindConfirmed(DialogInterface dialog, int which) {
        // Unbinding is asynchronous, and the dialog is dismissed on either outcome. Success
        // finishes this screen, while failure is handed to handleBizError with the server's status
        // code and message.
        SiteAccountService.getInstance().unbind(siteAccount, ()->this.onUnbindSuccess(dialog), (statusCode, message)->this.onUnbindFailed(dialog, statusCode, message));
    }

    private void onUnbindSuccess(DialogInterface dialog) {
        dialog.dismiss();
        finish();
    }

    private void onUnbindFailed(DialogInterface dialog, int statusCode, String message) {
        dialog.dismiss();
        handleBizError(statusCode, message);
    }

    /**
     * Cancelling only closes the dialog and leaves the account untouched.
     */
    private static void onUnbindCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openPowerOneInfo() {
        // Opens the info screen for this account's poid with a fixed host extra.
        Intent xhPowerId = new Intent(this, PoweroneInfoActivity.class);
        xhPowerId.putExtra("poid", siteAccount.getPoid());
        xhPowerId.putExtra("host", "https://apps.example");
        startActivity(xhPowerId);
    }

}
