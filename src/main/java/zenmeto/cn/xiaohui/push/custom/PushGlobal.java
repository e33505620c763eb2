package zenmeto.cn.xiaohui.push.custom;

import zenmeto.cn.xiaohui.R;

/**
 * Defaults of the app's own notifications.
 */
public final class PushGlobal {
    public static int notificationIcon = R.drawable.notification_icon_small;
    public static String DEFAULT_TITLE = "Xiaohui";

    private PushGlobal() {
    }
}
