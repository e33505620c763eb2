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
        if (hasDisplayCutout(window)) {
            val attributes = window.attributes
            //表示拓展到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attributes
            }
        }
        // The new flags are OR-ed into the existing ones, so flags set earlier are kept.
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or option
    }

    /**
     * This returns false before the decor view is attached, because rootWindowInsets is null then.
     * A cutout counts only if it pushes down the top edge, meaning safeInsetTop > 0.
     */
    private fun hasDisplayCutout(window: Window): Boolean {
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val rootWindowInsets = decorView.rootWindowInsets
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && rootWindowInsets != null) {
                val displayCutout = rootWindowInsets.displayCutout
                val number = displayCutout?.boundingRects?.size ?: 0
                return number > 0 && (displayCutout?.safeInsetTop ?: 0) > 0
            }
        }
        return false
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        // getIdentifier returns 0 when the platform has no such dimen, so the height is then 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        return result
    }
}
