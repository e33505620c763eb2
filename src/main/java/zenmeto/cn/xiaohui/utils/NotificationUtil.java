/*
 * Builds notifications and checks whether the app may post them. From Android O,
 * createNotification registers a high-importance channel and builds the notification on it; older
 * versions use the plain builder. isNotifyEnabled chooses a check by API level: from O it asks the
 * hidden notification service through reflection, and below O it reads AppOpsManager's hidden
 * post-notification op. Since both checks reflect on non-public framework members, a failure is
 * treated as enabled from O and as disabled below it.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationUtil {
    private static final String channelName = "通知";
    private static final String opPostNotificationName = "OP_POST_NOTIFICATION";
    private static final String checkOpMethodName = "checkOpNoThrow";

    public static Notification createNotification(Context context, PendingIntent pendingIntent,
                                                  String title, String content, int imageResourceId,
                                                  boolean autoCancel, boolean ongoing) {
        return createNotification(context, pendingIntent, title, content, imageResourceId, channelName, autoCancel, ongoing);
    }

    public static Notification createNotification(Context context, PendingIntent pendingIntent,
                                                  String title, String content, int imageResourceId, String channel,
                                                  boolean autoCancel, boolean ongoing) {
        NotificationManager nmg = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every call uses the package name as the channel id; the channel argument only sets
            // the name shown to the user.
            NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), channel, NotificationManager.IMPORTANCE_HIGH);
            nmg.createNotificationChannel(notificationChannel);
        }
        // Below O the channel id is not used, and setChannelId repeats the id already given to the
        // constructor.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context,context.getPackageName()).setChannelId(context.getPackageName()): new Notification.Builder(context);
        return builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), imageResourceId))
                .setSmallIcon(imageResourceId)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .build();
    }

    public static boolean isNotifyEnabled(Context context) {
        // The cutoff is API 26; each branch uses a different hidden framework call.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            return isNotifyEnabledByService(context);
        }else {
           return isNotifyEnabledByAppOps(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isNotifyEnabledByAppOps(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class appOpsClass;
            // Class.forName on AppOpsManager's own name returns the same class, which is then
            // searched for the hidden method and field.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(checkOpMethodName, int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(opPostNotificationName);
            // The field is static, so the object passed to get is ignored and the op number is
            // read.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Any mode other than MODE_ALLOWED, such as ignored or errored, counts as disabled.
            return (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure, which is reported as notifications being off.
        return false;
    }

    private static boolean isNotifyEnabledByService(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getService is a hidden method returning the notification service binder, and
            // setAccessible lets it be called.
            Method getService = mNotificationManager.getClass().getDeclaredMethod("getService");
            getService.setAccessible(true);
            Object iNotificationManager = getService.invoke(mNotificationManager);
            Method areNotificationsEnabledForPackage = iNotificationManager.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
            areNotificationsEnabledForPackage.setAccessible(true);
            // Passes this app's package name and uid to the service's per-package check.
            return ((boolean) areNotificationsEnabledForPackage.invoke(iNotificationManager, pkg, uid));
        } catch (Exception e) {
            // Any reflection failure here is reported as notifications being on.
            return true;
        }
    }
}
