package zenmeto.cn.xiaohui.videomeeting.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;

/**
 * Screen size and cache folder of the meeting screens.
 */
public class EnvironmentUtils {

    public static int getWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The window's attributes for a dialog filling the screen from its top-left corner.
     */
    public static WindowManager.LayoutParams getLayoutParams(Context context, Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = getWidth(context);
        params.height = getHeight(context);
        return params;
    }

    /**
     * The folder where shared meeting files are downloaded and opened from; made if missing.
     */
    public static String getMeetingCachePath(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "meeting");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
