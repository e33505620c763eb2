/*
 * Converts dp and sp to pixels and reads the display width, each call delegated to DensityUtils.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;

import com.lanvalor.xhcommonlib.utils.DensityUtils;

/**
 * dp/sp 换算与屏幕宽度。
 */
public class DisplayUtil {

    /**
     * ImageUtil uses this overload to turn corner radii given in dp into pixels.
     */
    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return DensityUtils.sp2px(context, sp);
    }

    public static int getWindowWidth(Context context) {
        return DensityUtils.getDisplayWidth(context);
    }
}
