/*
 * Screen that accepts a site account someone shared, identified by a share key passed in the
 * launching intent under "k". On creation it rejects intents that do not come from the current
 * chat server. Otherwise it asks SiteAccountService for the shared account and fills in the name,
 * sharer, expiry time and remark views. Tapping save asks the service to add the share with the
 * same key and closes the screen on success. Errors from either call go to handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;

public class AddShareSiteAccountActivity extends AbstractAddShareCloudAccountActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and reused by addShare, so the fetch and the add work on the same
     * share.
     */
    private String shareKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_siteaccount);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this);
        findViewById(R.id.toolbar_save).setOnClickListener(this);

        Intent intent = getIntent();

        // This check runs before the key is read, so a share from another server never triggers a
        // service call. The return stops onCreate after finish().
        if (!isCurrentChatServer(intent)) {
            displayToast(R.string.scan_cannot_share_outer_site_account);
            finish();
            return;
        }

        shareKey = intent.getStringExtra("k");
        SiteAccountService.getInstance().getShareSiteAccount(shareKey, this::fillAccountInfo, this::handleBizError);
    }

    private void fillAccountInfo(SiteAccount siteAccounts) {
        ((TextView) findViewById(R.id.share_cloudaccount_name)).setText(siteAccounts.getUserName());
        ((TextView) findViewById(R.id.share_cloudaccount_source)).setText(siteAccounts.getFromNickName());
        // Formats getValidUntil, read as epoch milliseconds, to minute precision in the device's
        // default time zone. Locale.CHINA affects only the symbols and digit style.
        SimpleDateFormat cst = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        ((TextView) findViewById(R.id.share_cloudaccount_time)).setText(cst.format(new Date(siteAccounts.getValidUntil())));
        ((TextView) findViewById(R.id.share_cloudaccount_remark)).setText(siteAccounts.getRemark());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_save:
                addShare();
                break;
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;
        }
    }

    private void addShare() {
        SiteAccountService.getInstance().addShareSiteAccount(shareKey, this::onShareAdded, this::handleBizError);
    }

    private void onShareAdded() {
        ToastUtils.showShort(R.string.cloud_account_share_add_success);
        finish();
    }
}
