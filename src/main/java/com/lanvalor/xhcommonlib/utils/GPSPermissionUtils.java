package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位开关检测。
 */
public class GPSPermissionUtils {

    /**
     * True when GPS or network location is switched on; false for a null context.
     */
    public static boolean isOPen(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
