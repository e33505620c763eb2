/*
 * Builds an Android Notification from public settings fields. getNotification applies the
 * defaults, small icon and large icon to a Notification.Builder, builds the notification, then
 * overwrites its flags. applySettings copies the same defaults, flags and icon onto an existing
 * Notification. init sets four fields at once, and toString encodes three of them.
 */
package zenmeto.cn.xiaohui.push.custom;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * 基础通知栏样式
 *
 * @see {@link Notification.Builder}
 */
public class BasicPushNotificationBuilder extends DefaultPushNotificationBuilder {
    /**
     * 默认通知的行为, -2 表示不设置
     *
     * @see {@link Notification#DEFAULT_SOUND}
     */
    public int defaults = -2;
    /**
     * On a built notification this value replaces the builder's flags, with FLAG_SHOW_LIGHTS
     * always added.
     */
    public int flags = Notification.FLAG_AUTO_CANCEL;
    /**
     * 通知上面显示的图标，即状态栏上面的图标
     */
    public int icon = PushGlobal.notificationIcon;
    public Bitmap largeIcon;
    /**
     * Takes precedence over largeIcon, but only when the file exists.
     */
    public String largeIconPath;
    protected Context context;

    public BasicPushNotificationBuilder(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("NULL context");
        }

        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Notification getNotification(Notification.Builder builder) {
        // 默认的行为
        if (defaults != -2) {
            builder.setDefaults(defaults);
        }

        // 设置小图标
        builder.setSmallIcon(icon);

        // 大图标
        if (!TextUtils.isEmpty(largeIconPath)&&new File(largeIconPath).exists()) {
            // The file is decoded again on every build.
            builder.setLargeIcon(BitmapFactory.decodeFile(largeIconPath));

        }
        else if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        Notification notification = builder.build();

        // With the default FLAG_AUTO_CANCEL (16), the result is 16 | FLAG_SHOW_LIGHTS.
        notification.flags = flags | Notification.FLAG_SHOW_LIGHTS;

        return notification;
    }

    @Override
    void applySettings(Notification n) {
        // Like getNotification, this leaves defaults unset when it is -2.
        if (defaults != -2) {
            n.defaults = defaults;
        }
        // Unlike getNotification, this neither adds FLAG_SHOW_LIGHTS nor sets a large icon.
        n.flags = flags;
        n.icon = icon;
    }

    @Override
    public String toString() {
        return "basic_____" + describeSettings();
    }

    /**
     * 用于在 String 中重现实例的设置。
     */
    private String describeSettings() {
        // With defaults -2 and flags 16, this gives "-2_____16_____" followed by the icon id. The
        // large icon settings are not included.
        return defaults + "_____" + flags
                + "_____" + icon;
    }

    /**
     * Passing -2 for defaults leaves the system defaults unset. largeIcon is left unchanged.
     */
    public void init(int defaults, int flags, int icon,String largeIconPath) {
        this.defaults = defaults;
        this.flags = flags;
        this.icon = icon;
        this.largeIconPath = largeIconPath;
    }
}
