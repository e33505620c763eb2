/*
 * Passes the status bar height query on to StatusBarUtil, which returns pixels or 0.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.content.Context;

/**
 * 应用与界面信息。
 */
public class AppUtil {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
