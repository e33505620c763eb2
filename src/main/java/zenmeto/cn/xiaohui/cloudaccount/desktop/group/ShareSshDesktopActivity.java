/*
 * Share screen for one SSH desktop, built on AbstractShareCloudAccountActivity. onCreate reads the
 * desktop from the launching intent and sets the base class's flags before the base setup runs.
 * Each share option (QR code, phone number, friend) launches the matching activity with the
 * desktop, the chosen duration, the remark and the isForever flag passed as allowShare. The QR and
 * phone options are visible only when the current user's SSH share permissions allow them.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.content.Intent;
import android.os.Bundle;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractShareCloudAccountActivity;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class ShareSshDesktopActivity extends AbstractShareCloudAccountActivity {
    /**
     * Intent key under which the caller must put a serializable AbstractDesktop.
     */
    public static final String DESKTOP_EXTRA = "DESKTOP";
    private UserService userService = UserService.getInstance();
    private AbstractDesktop desktop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate, so they are already in place when the base
        // class's onCreate runs.
        isAllowed = true;
        isFriendShareEnabled = true;
        desktop = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP_EXTRA);
        // Asserts do not stop execution on Android by default, so a missing extra surfaces as a
        // failure on the next line.
        assert desktop != null;
        // Sharing is locked when the desktop reports isShared() or is not editable.
        isLocked = desktop.isShared() || !desktop.isEditable();
        super.onCreate(savedInstanceState);
        // titleText and desktopNameText are usable only after super.onCreate has set up the base
        // layout.
        titleText.setText(R.string.ssh_share_title);
        desktopNameText.setText(desktop.getName());
    }

    @Override
    protected boolean isPrimaryShareVisible() {
        return userService.getCurrentUser().isSshQRShareEnable();
    }

    @Override
    protected boolean isPhoneShareVisible() {
        return userService.getCurrentUser().isSshMobileShareEnable();
    }

    @Override
    protected void sharePrimary(long seconds, String content) {
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", desktop);
        intent.putExtra("SHARE_SECONDS", seconds);
        // Extra key names differ per target screen ("remark" here, "REMARK" for the mobile screen)
        // and must match what each receiving activity looks up.
        intent.putExtra("remark", content);
        intent.putExtra("allowShare", isForever);
        startActivity(intent);
    }

    @Override
    protected void sharePhone(long seconds, String content) {
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", desktop);
        intent.putExtra("SHARE_SECONDS", seconds);
        intent.putExtra("REMARK", content);
        intent.putExtra("allowShare", isForever);
        startActivity(intent);
    }

    @Override
    protected void shareFriend(long seconds, String remark) {
        // The friend flow passes the id, display name and SSH_DESKTOP type rather than the
        // serialized desktop object.
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        intent.putExtra("cloudAccountId", desktop.getId());
        intent.putExtra("displayName", desktop.getDisplayName());
        intent.putExtra("cloudAccounType", CloudAccountType.SSH_DESKTOP);
        intent.putExtra("seconds", seconds);
        intent.putExtra("remark", remark);
        intent.putExtra("isShareCloudAccount", true);
        intent.putExtra("allowShare", isForever);
        startActivity(intent);
    }
}
