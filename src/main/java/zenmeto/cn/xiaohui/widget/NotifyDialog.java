/*
 * Builds a fresh two-button system alert on each call to show(). The positive button dismisses it
 * and then hands the same context to CheckNotificationOn to open the settings screen.
 */
package zenmeto.cn.xiaohui.widget;

import android.app.AlertDialog;
import android.content.Context;

import zenmeto.cn.xiaohui.common.CheckNotificationOn;

/**
 * Tells the user that notifications are off, and offers to open the notification settings.
 */
public class NotifyDialog {
    private final Context context;

    public NotifyDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("通知未开启")
                .setMessage("开启通知后才能及时收到新消息提醒")
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("去开启", (dialog, which) -> {
                    // Dismissed first, so the dialog is closed before the settings screen is
                    // opened.
                    dialog.dismiss();
                    CheckNotificationOn.gotoNotificationSetting(context);
                })
                .show();
    }
}
