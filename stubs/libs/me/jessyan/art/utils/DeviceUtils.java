package me.jessyan.art.utils;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.util.Locale;

/**
 * Stand-in for the device helpers of the app's MVPArt build (me.jessyan:art, not served).
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * The phone maker as a number, in the app's own numbering of makers (XiaohuiApp.getPushType):
     * 1 Xiaomi, 2 Huawei or Honor, 3 OPPO, 4 vivo, 0 any other.
     */
    public static int getDeviceType() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi")) {
            return 1;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return 2;
        } else if (maker.contains("oppo")) {
            return 3;
        } else if (maker.contains("vivo")) {
            return 4;
        }
        return 0;
    }

    public static String getDeviceBrandName() {
        return Build.BRAND;
    }

    public static String getSystemDevice() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
