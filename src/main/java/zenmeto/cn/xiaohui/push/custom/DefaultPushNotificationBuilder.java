/*
 * Turns a map of string options into a Notification: buildNotification reads the option keys,
 * fills a Notification.Builder bound to the IM channel on Android O and later, and hands it to the
 * subclass's getNotification to finish. applySettings is the other subclass hook, acting on an
 * already built Notification.
 */
package zenmeto.cn.xiaohui.push.custom;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.File;
import java.util.Map;

import zenmeto.cn.xiaohui.common.NotificationChannelInfo;

/**
 * Builds a notification from the "zenmeto.cn.xiaohui.localpush.*" options (alert text, title,
 * priority, alert type, big picture) on the IM channel; the subclass sets icons and flags.
 */
public abstract class DefaultPushNotificationBuilder implements PushNotificationBuilder {
    static final String KEY_ALERT = "zenmeto.cn.xiaohui.localpush.ALERT";
    static final String KEY_TITLE = "zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE";
    static final String KEY_PRIORITY = "zenmeto.cn.xiaohui.localpush.NOTI_PRIORITY";
    static final String KEY_ALERT_TYPE = "zenmeto.cn.xiaohui.localpush.ALERT_TYPE";
    static final String KEY_BIG_PIC_PATH = "zenmeto.cn.xiaohui.localpush.BIG_PIC_PATH";

    public abstract Notification getNotification(Notification.Builder builder);

    abstract void applySettings(Notification n);

    @Override
    public Notification buildNotification(Map<String, String> options) {
        // With no options or an empty alert there is nothing to show, and null is returned before
        // any builder is made.
        if (options == null || TextUtils.isEmpty(options.get(KEY_ALERT))) {
            return null;
        }
        Context context = Cxt.get();
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, NotificationChannelInfo.IM.getChannelId())
                : new Notification.Builder(context);
        String title = options.get(KEY_TITLE);
        String alert = options.get(KEY_ALERT);
        // The title falls back to PushGlobal.DEFAULT_TITLE when the option is absent or empty.
        builder.setContentTitle(TextUtils.isEmpty(title) ? PushGlobal.DEFAULT_TITLE : title)
                .setContentText(alert)
                .setTicker(alert)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        String priority = options.get(KEY_PRIORITY);
        if (!TextUtils.isEmpty(priority)) {
            // Priority and alert type arrive as decimal strings and are parsed as ints; a
            // non-numeric value throws NumberFormatException out of buildNotification.
            builder.setPriority(Integer.parseInt(priority));
        }
        String alertType = options.get(KEY_ALERT_TYPE);
        if (!TextUtils.isEmpty(alertType)) {
            builder.setDefaults(Integer.parseInt(alertType));
        }
        String bigPicPath = options.get(KEY_BIG_PIC_PATH);
        // A big picture needs a path to a file that exists; otherwise, e.g. for a missing path,
        // the alert text is shown expanded with BigTextStyle instead.
        if (!TextUtils.isEmpty(bigPicPath) && new File(bigPicPath).exists()) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(BitmapFactory.decodeFile(bigPicPath)));
        } else {
            builder.setStyle(new Notification.BigTextStyle().bigText(alert));
        }
        return getNotification(builder);
    }
}
