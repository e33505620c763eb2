package zenmeto.cn.xiaohui.push.custom;

import android.app.Notification;

import java.util.Map;

/**
 * 通知栏样式构建器 接口
 */
public interface PushNotificationBuilder {

    /**
     * 构建通知对象，用于App展示通知栏。
     */
    Notification buildNotification(Map<String, String> customContentView);
}
