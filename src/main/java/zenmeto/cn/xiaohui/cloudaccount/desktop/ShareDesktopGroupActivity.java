/*
 * Share screen for a desktop group. It fills the shared base share activity with desktop-specific
 * titles and button labels, and it decides button visibility from the current user's permission
 * flags. Each of the three share actions becomes an Intent that carries the desktop, the chosen
 * duration and the remark to the matching share screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class ShareDesktopGroupActivity extends AbstractShareCloudAccountActivity {
    private AbstractDesktop desktop;
    public static final String DESKTOP_KEY = "DESKTOP";
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the inherited flag already holds true while the base
        // class's onCreate runs.
        isFriendShareEnabled = true;
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and before the setText calls below, which use the desktop
        // it reads. The activity therefore has to be started with an AbstractDesktop under
        // DESKTOP_KEY.
        initViews();
        titleText.setText(R.string.desktop_share_title);
        desktopNameText.setText(desktop.getName());
        primaryButton.setText(R.string.cloud_account_share_via_qrcode);
        phoneShareButton.setText(R.string.cloud_account_share_via_mobile);
    }

    @Override
    protected boolean isPrimaryShareVisible() {
        // Read from the current user on every call, so a changed permission is seen the next time
        // this is asked.
        return userService.getCurrentUser().isDesktopGroupQRShareEnable();
    }

    @Override
    protected boolean isPhoneShareVisible() {
        return userService.getCurrentUser().isDesktopGroupMobileShareEnable();
    }

    private void initViews() {
        desktop = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP_KEY);
    }

    @Override
    protected void sharePrimary(long seconds, String remark) {
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", desktop);
        intent.putExtra("SHARE_SECONDS", seconds);
        intent.putExtra("remark", remark);
        startActivity(intent);
    }

    @Override
    protected void sharePhone(long seconds, String remark) {
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", desktop);
        intent.putExtra("SHARE_SECONDS", seconds);
        intent.putExtra("REMARK",remark);
        startActivity(intent);
    }

    @Override
    protected void shareFriend(long seconds, String remark) {
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        // Unlike the other two actions, the friend flow sends the desktop's id and display name
        // plus the DESKTOP_GROUP type, not the desktop object itself.
        intent.putExtra("cloudAccountId", desktop.getId());
        intent.putExtra("displayName", desktop.getDisplayName());
        intent.putExtra("cloudAccounType", CloudAccountType.DESKTOP_GROUP);
        intent.putExtra("seconds",seconds);
        intent.putExtra("remark",remark);
        intent.putExtra("isShareCloudAccount",true);
        intent.putExtra("allowShare",isForever);
        startActivity(intent);
    }

}
