/*
 * Caches display metrics in a static field on the first call to
 * initDisplayMetricsIfNotInitialized. Later calls keep that first result, and
 * getWindowDisplayMetrics returns null until the first call.
 */
package zenmeto.cn.powerbabe.mail.utils.keyboard;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The window's display metrics, read once.
 */
public class DisplayMetricsHolder {
    private static DisplayMetrics windowDisplayMetrics;

    private DisplayMetricsHolder() {
    }

    public static void initDisplayMetricsIfNotInitialized(Context context) {
        if (windowDisplayMetrics == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setTo(context.getResources().getDisplayMetrics());
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                // getRealMetrics gives the full display size without subtracting system bars;
                // without a window manager, the resource metrics are kept.
                wm.getDefaultDisplay().getRealMetrics(metrics);
            }
            windowDisplayMetrics = metrics;
        }
    }

    public static DisplayMetrics getWindowDisplayMetrics() {
        return windowDisplayMetrics;
    }
}
