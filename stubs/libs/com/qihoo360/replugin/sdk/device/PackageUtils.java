package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): installed package facts. */
public class PackageUtils {
    /** The version code of an installed package, or -1 when it isn't installed. */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
