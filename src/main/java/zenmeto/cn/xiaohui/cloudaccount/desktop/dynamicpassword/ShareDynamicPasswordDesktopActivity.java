package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import zenmeto.cn.xiaohui.cloudaccount.desktop.ShareCloudAccountActivity;

/**
 * Shares a dynamic-password (type 4) desktop. It reads the same extras ("DESKTOP",
 * "isSecondShare", "is_share_in_chat"...) and offers the same ways to share as
 * ShareCloudAccountActivity.
 */
public class ShareDynamicPasswordDesktopActivity extends ShareCloudAccountActivity {
}
