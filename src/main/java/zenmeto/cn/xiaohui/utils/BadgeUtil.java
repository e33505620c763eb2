/*
 * Shows an unread count on the launcher icon, clamping it to 0..99 first. Most devices go through
 * ShortcutBadger. For Xiaomi, the count is set on a notification by reflection on a hidden field;
 * if reflection fails, it falls back to an update broadcast naming the package and its launcher
 * activity. A separate broadcast sets the count through a launcher action that carries the
 * package, the MainActivity class and the count.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Method;

import me.leolin.shortcutbadger.ShortcutBadger;

import zenmeto.cn.xiaohui.common.AutoRunPermissionUtil;
import zenmeto.cn.xiaohui.main.MainActivity;

public class BadgeUtil {

    private static String TAG = "BadgeUtil";

    /**
     * 设置小米角标
     */
    public static void setBadgeCountForXiaomi(Notification notification, Context context, int count) {
            int resultCount = toBadgeCount(count);
            // A null notification, or a manufacturer other than Xiaomi (case ignored), makes this
            // a no-op.
            if(notification != null)
                if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
                    setXiaomiBadgeCount(notification,context,resultCount);
                }
    }

    /**
     * 角标设置通用方法
     */
    public static void setBadgeCount(Context context, int count) {
        int resultCount = toBadgeCount(count);
        // Any manufacturer other than Xiaomi is handled by ShortcutBadger with the clamped count.
        if (!"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
            ShortcutBadger.applyCount(context, resultCount);
        }
        else
        if (AutoRunPermissionUtil.isVIVO())
            sendLauncherBadge(context,resultCount);
        else if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){

        }
    }

    private static void sendLauncherBadge(Context context, int count) {
        Intent it = new Intent(); //定义一个Intent
        it.setAction("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");//执行动作
        it.putExtra("packageName", context.getApplicationInfo().packageName);//发送的数据是包名，故获取包名传入
        it.putExtra("className", MainActivity.class);//发送的数据是界面名，故就传入第一个显示的Activity界面
        it.putExtra("notificationNum", count);//刚刚获取到的未读消息数目传入值，发送出去
        it.addFlags(0x01000000);
        context.sendBroadcast(it);//发送广播
    }

    private static int toBadgeCount(int count) {
        // Clamps the count for display: -3 and 0 give 0, 42 stays 42, and 150 becomes 99.
        if(count <= 0)
            return 0;
        return Math.min(count, 99);
    }

    private static void setXiaomiBadgeCount(Notification notification,Context context,int count){
        try
        {
            // Reads the notification's extraNotification field and calls its setMessageCount(int)
            // by reflection. A null field value skips the call silently, while any exception, such
            // as a missing field or method, falls back to the broadcast.
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            if(miuiNotification!=null) {
                Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(miuiNotification, count);
            }
        }catch (Exception exception){
            sendUpdateBroadcast(context,count);
        }
    }

    private static void sendUpdateBroadcast(Context context,int count){
        Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intent.putExtra("android.intent.extra.update_application_component_name",
                context.getPackageName() + "/" + getLauncherActivityName(context));
        intent.putExtra("android.intent.extra.update_application_message_text",
                String.valueOf(count == 0 ? "" : count));
        context.sendBroadcast(intent);
    }


    /**
     * 系统LauncherActivity
     */
    private static String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Resolves the package's MAIN/LAUNCHER activity, first only among default-category matches
        // and then with no flags, and returns an empty string if neither resolves.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            resolveInfo = packageManager.resolveActivity(
                    intent, 0);
        }
        if (resolveInfo == null) {
            return "";
        }
        return resolveInfo.activityInfo.name;
    }

}
