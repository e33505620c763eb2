/*
 * Converts between dp and pixels with the density of Resources.getSystem(). dp2px and dip2px round
 * to the nearest pixel, so 10.5 dp at density 1.5 gives 16 px; px2dp returns an unrounded float.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout.util;

import android.content.res.Resources;

/**
 * dp to pixels with the system density.
 */
public class DensityUtil {
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float px2dp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public int dip2px(float dp) {
        return Math.round(dp * density);
    }
}
