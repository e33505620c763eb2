/*
 * Converts sizes through DisplayMetrics: dp uses density, sp uses scaledDensity, and px2dp divides
 * where the others multiply. Every Context overload goes through metrics, so a null context falls
 * back to the system display metrics.
 */
package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/sp 与像素换算，屏幕尺寸。Results are rounded to the nearest pixel.
 */
public class DensityUtils {

    /**
     * Uses the system density, for callers without a context.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        // For example, 1.5 dp at density 2.75 gives 4.125, rounded to 4.
        return Math.round(dp * metrics(context).density);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * metrics(context).scaledDensity);
    }

    public static int px2dp(Context context, float px) {
        // For example, 30 px at density 3.0 gives 10 dp, and 31 px gives 10.33, also rounded to
        // 10.
        return Math.round(px / metrics(context).density);
    }

    public static int getDisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }
}
