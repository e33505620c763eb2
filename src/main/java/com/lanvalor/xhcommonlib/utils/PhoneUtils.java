/*
 * Returns the telephony device ID when READ_PHONE_STATE is granted, falling back to the Wi-Fi
 * connection's MAC address when no ID is available.
 */
package com.lanvalor.xhcommonlib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class PhoneUtils {

	/**
	 * 设备 ID，取不到时使用 MAC 地址；无读取手机状态权限时返回 null
	 */
	public static String getDeviceMacAddress(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int hasReadPhoneStatePermission = ActivityCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE);
		if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		String deviceId = null;
		try {
			// Any exception here, including one from a null TelephonyManager, is logged and leaves
			// deviceId null, so the Wi-Fi fallback runs.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			android.util.Log.w("PhoneUtils", e.getMessage(), e);
		}
		if (deviceId == null || deviceId.length() == 0) {
			WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);

			if (wifiMan != null) {
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				deviceId = wifiInf.getMacAddress();
			}
		}
		return deviceId;
	}

}
