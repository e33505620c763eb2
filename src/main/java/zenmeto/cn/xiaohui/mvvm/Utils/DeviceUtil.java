package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id this installation reports as its device: made once, kept in the app's preferences.
 */
public final class DeviceUtil {
    private static final String PREFS_NAME = "device_util";
    private static final String KEY_DEVICE_ID = "device_unique_id";

    private DeviceUtil() {
    }

    public static String createUniqueID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Makes and stores the device id if there is none yet.
     */
    public static void checkUniqueID(Context context) {
        getDeviceId(context);
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createUniqueID();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
