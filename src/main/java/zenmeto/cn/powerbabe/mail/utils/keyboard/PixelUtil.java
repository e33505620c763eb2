package zenmeto.cn.powerbabe.mail.utils.keyboard;

import android.util.TypedValue;

/**
 * Converts dp to pixels with the metrics DisplayMetricsHolder holds.
 */
public class PixelUtil {

    private PixelUtil() {
    }

    public static float toPixelFromDIP(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, DisplayMetricsHolder.getWindowDisplayMetrics());
    }
}
