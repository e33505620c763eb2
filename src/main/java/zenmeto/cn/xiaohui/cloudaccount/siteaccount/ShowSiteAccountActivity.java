/*
 * Shows one site account received in the intent and routes the user to the next action on it.
 * onCreate fills the fields and picks the visible buttons from two inputs: whether the account is
 * a received share, and the current user's share permissions. Login goes through the meeting and
 * camera check before startScan. Share and share management open other screens with the account
 * under the "SITE_ACCOUNT" key. Unbind asks for confirmation first and finishes this screen on
 * success.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Date;
import java.util.HashMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * A site (web) account that is not PowerONE, from the "SiteAccount" extra: its site, user name
 * and address, and for a received share who sent it and until when. From here the user logs in by
 * scanning, shares it or manages its shares (own accounts), and unbinds or deletes it.
 */
public class ShowSiteAccountActivity extends BaseNeedLoginBizActivity {
    private SiteAccount siteAccount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_site_account);
        // The account arrives under SiteAccount.CLOUD_ACCOUNT, the key SiteAccountAdapter uses
        // when it opens this screen. It must be present, because later lines read it without
        // checks.
        siteAccount = (SiteAccount) getIntent().getSerializableExtra(SiteAccount.CLOUD_ACCOUNT);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> finish());
        setText(com.yunbiaoju.online.R.id.title_txt, "网站账号");
        setText(R.id.tv_site_name, siteAccount.getThirdPartyName());
        setText(R.id.site_username, siteAccount.getUserName());
        setText(R.id.site_access_url, siteAccount.getAccessUrl());
        boolean shared = siteAccount.isShared();
        findViewById(R.id.share_detail).setVisibility(shared ? View.VISIBLE : View.GONE);
        if (shared) {
            setText(R.id.from, siteAccount.getFromNickName());
            // The share end time is a millisecond timestamp turned into readable text.
            setText(R.id.valid_until, TimeFormatUtil.formatTimeHumanly(new Date(siteAccount.getValidUntil()), false));
            setText(R.id.share_remark, siteAccount.getRemark());
        }
        findViewById(R.id.login_btn).setOnClickListener(v -> checkMeetingAndVideoCallCameraStatusBridge(this::startScan));
        User user = UserService.getInstance().getCurrentUser();
        View share = findViewById(R.id.share);
        // Share is offered only for own accounts, and only when the user has mobile or QR sharing
        // enabled. A received share stays hidden even when both are enabled.
        share.setVisibility(!shared && (user.isThirdPartyMobileShareEnable() || user.isThirdPartyQRShareEnable()) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> openWithAccount(ShareSiteAccountActivity.class));
        View sharing = findViewById(R.id.sharing_mgn);
        sharing.setVisibility(shared ? View.GONE : View.VISIBLE);
        // Share management is shown for every own account, whatever the user's share permissions.
        sharing.setOnClickListener(v -> openWithAccount(CancelSharedSiteAccountActivity.class));
        TextView unbind = findViewById(R.id.unbind_site_account);
        // Received shares show "delete" and own accounts show "unbind", but both lead to the same
        // unbind call.
        unbind.setText(shared ? R.string.menu_delete : R.string.powerone_detail_option_unbind);
        unbind.setOnClickListener(v -> showUnbindDialog());
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void openWithAccount(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // The share screens read the account under "SITE_ACCOUNT", not under the key this screen
        // was opened with.
        intent.putExtra("SITE_ACCOUNT", siteAccount);
        startActivity(intent);
    }

    private void startScan() {
        Intent intent = new Intent(this, ScanExplicitQrCodeActivity.class);
        // Builds the same scan request as
        // SiteAccountHandlerForCloudAccountFragment.openLoginActivity, but without the poid extra.
        intent.putStringArrayListExtra("types", ListUtils.asArrayList(new String[]{"2"}));
        HashMap<String, String> info = new HashMap<>();
        info.put("business_type", "3");
        info.put("business_id", siteAccount.getId());
        info.put("login_user", siteAccount.getUserName());
        intent.putExtra("info", info);
        startActivity(intent);
    }

    private void showUnbindDialog() {
        // Confirming calls unbind and closes this screen on success; errors go to handleBizError
        // and leave it open. The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.alert)
                .setMessage(siteAccount.getThirdPartyName() + " " + siteAccount.getUserName())
                .setPositiveButton(R.string.alert_btn_yes, (dialog, which) ->
                        SiteAccountService.getInstance().unbind(siteAccount, this::finish, this::handleBizError))
                .setNegativeButton(R.string.alert_btn_no, null)
                .show();
    }
}
