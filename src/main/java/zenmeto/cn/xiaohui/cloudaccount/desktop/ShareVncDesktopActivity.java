/*
 * Lets the user share a VNC desktop by QR code, by phone number, or with a chat conversation. The
 * desktop arrives serialized in the launching intent under DESKTOP_KEY. Inherited flags are set
 * before the base class's onCreate runs, and the title and name are filled in afterwards. The QR
 * and phone options depend on the current user's VNC share settings. Each share method starts a
 * different activity with the duration in seconds, the remark, and isForever passed as allowShare.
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

public class ShareVncDesktopActivity extends AbstractShareCloudAccountActivity {
    public static final String DESKTOP_KEY = "DESKTOP";
    private AbstractDesktop desktop;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are assigned before super.onCreate, so they are already in place when the
        // base onCreate executes.
        isAllowed = true;
        isFriendShareEnabled = true;
        desktop = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP_KEY);
        assert desktop != null;
        // Sharing stays unlocked only for a desktop that is both unshared and editable. For
        // example, shared=false and editable=true gives false, while any other combination gives
        // true.
        isLocked = !desktop.isShared() && desktop.isEditable() ? false : true;
        super.onCreate(savedInstanceState);
        titleText.setText(R.string.vnc_share_title);
        desktopNameText.setText(desktop.getName());
    }

    @Override
    protected boolean isPrimaryShareVisible() {
        return userService.getCurrentUser().isVncQRShareEnable();
    }

    @Override
    protected boolean isPhoneShareVisible() {
        return userService.getCurrentUser().isVncMobileShareEnable();
    }

    @Override
    protected void sharePrimary(long shareSeconds, String remark) {
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", ShareVncDesktopActivity.this.desktop);
        intent.putExtra("SHARE_SECONDS", shareSeconds);
        intent.putExtra("remark", remark);
        intent.putExtra("allowShare",isForever);
        startActivity(intent);
    }

    @Override
    protected void sharePhone(long shareSeconds, String remark) {
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        intent.putExtra("CLOUD_ACCOUNT", ShareVncDesktopActivity.this.desktop);
        intent.putExtra("SHARE_SECONDS", shareSeconds);
        intent.putExtra("REMARK", remark);
        intent.putExtra("allowShare",isForever);
        startActivity(intent);
    }

    @Override
    protected void shareFriend(long shareSeconds, String remark) {
        Intent intent = new Intent(this, ShareConversationListActivity.class);
        // Friend sharing sends only the id, display name and type, not the serialized desktop used
        // by the other two paths.
        intent.putExtra("cloudAccountId", ShareVncDesktopActivity.this.desktop.getId());
        intent.putExtra("displayName", ShareVncDesktopActivity.this.desktop.getDisplayName());
        intent.putExtra("cloudAccounType", CloudAccountType.VNC_DESKTOP);
        intent.putExtra("seconds", shareSeconds);
        intent.putExtra("remark", remark);
        intent.putExtra("isShareCloudAccount",true);
        intent.putExtra("allowShare",isForever);
        startActivity(intent);
    }

}
