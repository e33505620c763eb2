/*
 * Puts a window into full-screen mode and looks up the system status bar height. fullScreen calls
 * requestFeature, which Android only allows before content is set, so it must run before
 * setContentView. getStatusBarHeight reads the platform "status_bar_height" dimension and returns
 * 0 when the resource id cannot be found.
 */
package zenmeto.cn.xiaohui.utils

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager

object ActivityFullScreenUtils {
    @JvmStatic
    fun fullScreen(window: Window) {
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            //表示拓展到刘海区域
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        // These flags hide the status and navigation bars and lay the content out behind them.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        // OR-ing keeps any visibility flags that are already set on the decor view.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or option
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        return result
    }
}
