/*
 * Passes each dp conversion and screen-size query unchanged to
 * com.lanvalor.xhcommonlib.utils.DensityUtils. Callers in this package get that library's results
 * under a local class name.
 */
package zenmeto.com.xhbizlib;

import android.content.Context;

/**
 * dp 换算与屏幕尺寸，同 com.lanvalor.xhcommonlib.utils.DensityUtils。
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return com.lanvalor.xhcommonlib.utils.DensityUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return com.lanvalor.xhcommonlib.utils.DensityUtils.dp2px(context, dp);
    }

    /**
     * Width and height come back from the library exactly as it returns them; nothing is rounded
     * or swapped here.
     */
    public static int getDisplayWidth(Context context) {
        return com.lanvalor.xhcommonlib.utils.DensityUtils.getDisplayWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return com.lanvalor.xhcommonlib.utils.DensityUtils.getDisplayHeight(context);
    }
}
