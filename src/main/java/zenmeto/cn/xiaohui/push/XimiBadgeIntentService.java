/*
 * An IntentService that sets the launcher badge number by posting a blank notification that
 * ShortcutBadger tags with the count. Each intent cancels the previously posted badge
 * notification, then posts a new one under the next id, so one badge notification stands at a
 * time. onStart fetches the NotificationManager before handing the intent to the worker thread
 * that runs onHandleIntent.
 */
package zenmeto.cn.xiaohui.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import me.leolin.shortcutbadger.ShortcutBadger;

import zenmeto.cn.xiaohui.R;

public class XimiBadgeIntentService  extends IntentService {

    private NotificationManager notificationManager;
    /**
     * Starts at 0, so the first intent cancels id 0 (nothing posted yet) and posts under id 1.
     */
    private int badgeNotificationId = 0;

    public XimiBadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Must run before super.onStart, which queues the intent for onHandleIntent; that method
        // uses this field.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            // 获取传过来的角标数量
            int badgeCount = intent.getIntExtra("badgeCount", 0);
            // 移除上一个角标通知，避免叠加
            notificationManager.cancel(badgeNotificationId);
            // 递增角标通知id
            badgeNotificationId++;

            Notification notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            // The badge count is attached to the notification before it is posted, so the launcher
            // reads it when the notification appears.
            ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);

            notificationManager.notify(badgeNotificationId, notification);
        }
    }
}
