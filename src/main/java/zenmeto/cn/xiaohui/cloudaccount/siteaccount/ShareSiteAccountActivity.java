/*
 * Share screen for one site account, taken from the SITE_ACCOUNT extra, that offers QR-code,
 * mobile and friend sharing. onCreate turns on friend sharing and lets the parent build the
 * screen. It then loads the account and fills the title and name texts. The QR and mobile options
 * are visible only when the current user's third-party flags allow them. Each share method hands
 * the account, the chosen duration in seconds and the remark on to the next screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.user.UserService;

public class ShareSiteAccountActivity extends AbstractShareCloudAccountActivity {

    public static final String EXTRA_SITE_ACCOUNT = "SITE_ACCOUNT";
    private SiteAccount siteAccount;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true when the parent's onCreate runs.
        isFriendShareEnabled = true;
        super.onCreate(savedInstanceState);

        // Must run before the texts below are set, since they use siteAccount; a missing extra
        // leaves it null and those calls throw NullPointerException.
        initViews();
        titleText.setText(getString(R.string.site_account_share_title, siteAccount.getThirdPartyName()));
        desktopNameText.setText(siteAccount.getUserName());
        primaryButton.setText(R.string.cloud_account_share_via_qrcode);
        phoneShareButton.setText(R.string.cloud_account_share_via_mobile);
    }

    @Override
    protected boolean isPrimaryShareVisible(){
        return userService.getCurrentUser().isThirdPartyQRShareEnable();
    }

    @Override
    protected boolean isPhoneShareVisible(){
        return userService.getCurrentUser().isThirdPartyMobileShareEnable();
    }

    private void initViews() {
        siteAccount = (SiteAccount) getIntent().getSerializableExtra(EXTRA_SITE_ACCOUNT);
    }

    @Override
    protected void sharePrimary(long seconds, String remark) {
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", siteAccount);
        intent.putExtra("SHARE_SECONDS", seconds);
        // The key is lowercase here but REMARK for the mobile screen below, and each must match
        // what its receiving screen reads.
        intent.putExtra("remark", remark);
        startActivity(intent);
    }

    @Override
    protected void sharePhone(long seconds, String remark) {
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", siteAccount);
        intent.putExtra("SHARE_SECONDS", seconds);
        intent.putExtra("REMARK", remark);
        startActivity(intent);
    }

    @Override
    protected void shareFriend(long seconds, String remark) {
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        // Friend sharing passes only the id, the display text and the type, not the SiteAccount
        // object; allowShare takes the inherited isForever flag.
        intent.putExtra("cloudAccountId", siteAccount.getId());
        intent.putExtra("displayName", siteAccount.getDisplayDesc());
        intent.putExtra("cloudAccounType", CloudAccountType.SITE_ACCOUNT);
        intent.putExtra("seconds", seconds);
        intent.putExtra("remark", remark);
        intent.putExtra("isShareCloudAccount", true);
        intent.putExtra("allowShare", isForever);
        startActivity(intent);
    }

}
