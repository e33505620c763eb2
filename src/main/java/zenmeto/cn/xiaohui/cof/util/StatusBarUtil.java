/*
 * Reads the status bar height and sets its colour for an activity's window.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏高度与颜色。
 */
public class StatusBarUtil {

    /**
     * The status bar height from the system dimension, 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name at run time, and an id of 0 means it was not
        // found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
