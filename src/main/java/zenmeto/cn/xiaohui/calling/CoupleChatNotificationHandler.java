/*
 * Posts and cancels status-bar notifications for a chat user's incoming call through one shared
 * NotificationManager. sendNotification fills an option map and a click intent, then asks
 * ChatUserService to load the user. Both the success and the failure callback end in
 * postNotification; the success path first adds the user's avatar as the large icon. Notification
 * ids come from getNotificationId, which hashes the type prefix plus the user id. That lets
 * cancelNotification remove the notification posted for the same id and type.
 */
package zenmeto.cn.xiaohui.calling;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.Adler32;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.push.custom.BasicPushNotificationBuilder;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.SettingService;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class CoupleChatNotificationHandler {
    private static final String TAG = "CoupleChatNotificationHandler";
    /**
     * Created eagerly when the class loads, so XiaohuiApp.getApp() must already return the
     * application at that point.
     */
    private static CoupleChatNotificationHandler instance = new CoupleChatNotificationHandler();
    private final NotificationManager notificationManager;

    public static CoupleChatNotificationHandler getInstance() {
        return instance;
    }

    private CoupleChatNotificationHandler() {
        notificationManager = (NotificationManager) XiaohuiApp.getApp().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public void sendNotification(String content, String msgId, NotificationType type) {
        Context appContext = XiaohuiApp.getApp().getApplicationContext();
        String title = ChatServerService.getInstance().getCompatibleCompanyName();
        Map<String,String> options = new HashMap<>();
        options.put("zenmeto.cn.xiaohui.localpush.ALERT",content);
        options.put("zenmeto.cn.xiaohui.localpush.NOTIFICATION_CONTENT_TITLE",title);
        // Option values are strings, so the priority and the alert flags are stored through
        // String.valueOf.
        options.put("zenmeto.cn.xiaohui.localpush.NOTI_PRIORITY",String.valueOf(Notification.PRIORITY_MAX));
        // When new-message vibration is enabled, the alert type combines the default vibrate and
        // lights flags; otherwise "0" is stored.
        options.put("zenmeto.cn.xiaohui.localpush.ALERT_TYPE",SettingService.getInstance().getNewMessageVibrateEnable()?String.valueOf(Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS): String.valueOf(0));
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
        intent.putExtra("back_ground_audio_video_calling", true);
        // NEW_TASK is required to start an activity from the application context, and CLEAR_TOP
        // removes any activities above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext,0,intent,PendingIntent.FLAG_ONE_SHOT);
        BasicPushNotificationBuilder notificationBuilder = new BasicPushNotificationBuilder(appContext);
        notificationBuilder.icon = R.drawable.notification_icon_small;
        ChatUserService.getInstance().loadChatUser(msgId, chatUser -> onUserLoaded(notificationBuilder, msgId, options, type, contentIntent, chatUser),
                (code,msg)->onUserLoadFailed(msgId,options, type, contentIntent, notificationBuilder, code, msg),
                true, false);
    }

    private void onUserLoaded(BasicPushNotificationBuilder basicPushNotificationBuilder, String chatUserId,
                              Map<String,String> options,NotificationType notificationType, PendingIntent clickIntent, ChatUser chatUser) {
        basicPushNotificationBuilder.largeIconPath = chatUser.getAvatarPath();
        postNotification(chatUserId, options, notificationType,
                clickIntent, basicPushNotificationBuilder);
    }

    /**
     * The error code and message are ignored; the notification is still posted, just without a
     * large icon path.
     */
    private void onUserLoadFailed(String chatUserId,Map<String,String> options, NotificationType notificationType, PendingIntent clickIntent,
                                  BasicPushNotificationBuilder basicPushNotificationBuilder, int errorCode, String errorMsg) {
        postNotification(chatUserId, options, notificationType,
                clickIntent, basicPushNotificationBuilder);

    }

    private void postNotification(String chatUserId,Map<String,String> options, NotificationType notificationType, PendingIntent clickIntent,
                                  BasicPushNotificationBuilder basicPushNotificationBuilder) {
        Notification notification = basicPushNotificationBuilder.buildNotification(options);
        // If the builder returns null, nothing is posted and no click intent is attached.
        if (notification != null) {
            /* display notification status bar */
            notification.contentIntent = clickIntent;
            notificationManager.notify(CoupleChatNotificationHandler.getNotificationId(chatUserId, notificationType),notification);
        }
    }

    /**
     * Adler32 over the bytes of prefix plus id gives an unsigned 32-bit value, and the int cast
     * can wrap it negative. Math.abs then flips the sign, so a checksum of 0xFFFFFFFF casts to -1
     * and returns 1. The same type and id always give the same result, which is how
     * cancelNotification finds the posted notification.
     */
    public static int getNotificationId(String realId,NotificationType notificationType) {
        String notificationUniqueId = notificationType.getPreKey() + realId;
        LogUtils.v(TAG,"Ths msgId is not a integer");
        Adler32 adler32 = new Adler32();
        adler32.update(notificationUniqueId.getBytes());
        int id = (int) adler32.getValue();
        if (id < 0) {
            id = Math.abs(id);
        }
        return id;
    }

    /**
     * chatUserId must be the same msgId that was passed to sendNotification, because that string
     * is what the posted notification's id was hashed from.
     */
    public void cancelNotification(String chatUserId,NotificationType notificationType) {
        int id = getNotificationId(chatUserId,notificationType);
        notificationManager.cancel(id);
    }

    /**
     * The prefix keeps ids apart across types for the same user id; CALLING is the only type
     * defined.
     */
    public enum NotificationType {
        CALLING("call_")
        ;
        private String preKey;

        NotificationType(String preKey) {
            this.preKey = preKey;
        }

        public String getPreKey() {
            return preKey;
        }
    }
}
