/*
 * Opens the settings screen of a matching manufacturer, taken from its getPowerKeeper list, and
 * otherwise opens this app's app-details settings page. jumpToSettingsPowerKeeper checks
 * Build.MANUFACTURER against nine strings and passes the matching list of package/activity pairs
 * to the list overload. That overload tries the pairs in order until one resolves and starts.
 * Every failure path ends in the no-argument jumpToSettings, which falls back to the general
 * settings screen if the app-details page cannot be started. No state is kept between calls.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Pair;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentHUAWEI;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentLenovo;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentLetv;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentMEIZU;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentMIUI;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentOPPO;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentSamSung;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentVIVO;
import zenmeto.cn.xiaohui.mvvm.intent.settings.SettingIntentYULONG;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Description: 跳转手机系统的设置页面.<br>
 */

public class JumpSettingsUtils {

    /**
     * 跳转到手机的电源管理界面，不支持的机型跳转到“应用信息”界面
     *
     * @param context   上下文
     * @param className 类名
     * @param appName   应用名
     */
    public static void jumpToSettingsPowerKeeper(Context context,String className,String appName) {
        // The manufacturer is compared with equals, so matching is exact and case-sensitive, and a
        // value that differs only in letter case falls to the else branch.
        String mobileType = getMobileType();
        if("LENOVO".equals(mobileType) || "ulong".equals(mobileType) || "Meizu".equals(mobileType)
                || "Xiaomi".equals(mobileType) || "HUAWEI".equals(mobileType) || "vivo".equals(mobileType)
                || "OPPO".equals(mobileType) || "Letv".equals(mobileType) || "samsung".equals(mobileType)){//目前只有这些定向适配
            // getPowerkeeperListByType reads the manufacturer again and maps the same nine
            // strings, so it does not reach its empty default for these values; an empty list
            // would still fall back to the app-details page.
            jumpToSettings(context,getPowerkeeperListByType(),className,appName);
        }else {//进入手机系统设置的应用信息界面
            jumpToSettings(context);
        }
    }

    /**
     * Each pair holds a package name first and an activity class name second; the caller tries
     * them in list order.
     */
    private static List<Pair<String, String>> getPowerkeeperListByType(){
        String mobileType = getMobileType();
        switch (mobileType){
            case "Xiaomi":
                return SettingIntentMIUI.getPowerKeeper();
            case "LENOVO":
                return SettingIntentLenovo.getPowerKeeper();
            case "Letv":
                return SettingIntentLetv.getPowerKeeper();
            case "samsung":
                return SettingIntentSamSung.getPowerKeeper();
            case "HUAWEI":
                return SettingIntentHUAWEI.getPowerKeeper();
            case "vivo":
                return SettingIntentVIVO.getPowerKeeper();
            case "Meizu":
                return SettingIntentMEIZU.getPowerKeeper();
            case "OPPO":
                return SettingIntentOPPO.getPowerKeeper();
            case "ulong":
                return SettingIntentYULONG.getPowerKeeper();
            default:
                return Collections.emptyList();//返回空
        }
    }

    /**
     * 获取手机厂商
     */
    private static String getMobileType() {
        // The reported value is used as is, so every comparison in this class depends on its exact
        // spelling.
        return Build.MANUFACTURER;
    }

    /**
     * 跳转到应用管理界面
     *
     * @param context   上下文
     * @param className 类名
     * @param appName   应用名
     */
    private static void jumpToSettings(Context context, List<Pair<String, String>> clsPairList, String className, String appName) {

        // No candidate screen means the app-details page is opened directly.
        if (clsPairList == null || clsPairList.size() <= 0) {
            jumpToSettings(context);
            return;
        }

        // The first pair that resolves and starts ends the method, and later pairs are never
        // tried.
        for (Pair<String, String> pair : clsPairList) {
            if (jumpToSettings(context, pair.first, pair.second, className, appName)) {
                return;
            }
        }
        // Reached only when no pair could be started, so the user still lands on a settings page.
        jumpToSettings(context);

    }

    /**
     * Returns true only when an activity matches the explicit component and startActivity did not
     * throw SecurityException; otherwise it returns false and the caller moves on to the next
     * pair.
     */
    private static boolean jumpToSettings(Context context, String packageName, String cls, String className, String appName) {
        Intent intent = new Intent(context.getPackageName());
        intent.setComponent(new ComponentName(packageName, cls));
        // The caller's className and appName are passed under the keys package_name and
        // package_label for the target screen to read.
        intent.putExtra("package_name", className);
        intent.putExtra("package_label", appName);
        // Resolving first skips a component that is absent on this device without attempting a
        // launch; MATCH_DEFAULT_ONLY limits matches to activities that accept the default
        // category.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0) {
            // A component that resolves can still refuse the launch with SecurityException; it is
            // logged and false is returned.
            try {
                context.startActivity(intent);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
                LogUtils.i("JumpSettingsUtils","SecurityException");
            }
        }
        return false;
    }

    /**
     * 进入手机的系统设置
     *
     * @param context
     */
    public static void jumpToSettings(Context context) {

        // If starting the app-details page throws any exception, the general settings screen is
        // opened instead; FLAG_ACTIVITY_NEW_TASK lets both launches work from a non-Activity
        // context.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The URI has the form package:<this app's package name>, which tells
            // ACTION_APPLICATION_DETAILS_SETTINGS which app to show.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 是否是指定手机品牌（小米、华为、vivo、OPPO）
     */
    public static boolean isConmonMobile(){
        // Checks four of the nine manufacturer strings used by jumpToSettingsPowerKeeper, with the
        // same exact, case-sensitive comparison.
        String mobileType = getMobileType();
        return "Xiaomi".equals(mobileType) || "HUAWEI".equals(mobileType) || "vivo".equals(mobileType)
                || "OPPO".equals(mobileType) ;
    }

}
