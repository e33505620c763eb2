package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): device facts sent with update requests. */
public class DeviceUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A device id that doesn't disclose the Android id: its MD5. */
    public static String getDeviceM2(Context context) {
        return MD5Util.getMD5code(getAndroidId(context));
    }

    /** MCC+MNC of the SIM's operator, "" without one. */
    public static String getSimOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getSimOperator();
    }

    /** "wifi", "mobile" or "none". */
    public static String getDetailNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
