/*
 * Resolves colour resources through one stored application context and splits packed colours into
 * their RGB parts.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

/**
 * 颜色资源与 RGB 分量。
 */
public class ColorUtil {
    private static final ColorUtil INSTANCE = new ColorUtil();
    private Context context;

    public static ColorUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before getColor, whose context is null until then.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * {red, green, blue}, each 0-255.
     */
    public static int[] int2Rgb(int color) {
        // For example, 0xFF336699 gives {51, 102, 153}; alpha is dropped.
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }
}
