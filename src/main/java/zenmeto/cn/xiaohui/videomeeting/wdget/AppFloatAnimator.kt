/*
 * Supplies the float window library with its show and hide animations, both plain alpha fades of
 * the window's view over DURATION milliseconds; the layout params, window manager and side pattern
 * it is handed are left untouched.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator

/**
 * Float windows fade in when shown and fade out when dismissed.
 */
class AppFloatAnimator : OnAppFloatAnimator {
    override fun enterAnim(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager,
                           sidePattern: SidePattern): Animator =
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(DURATION)

    /**
     * Starting from the view's current alpha means an exit begun during the fade-in continues down
     * from where it is instead of jumping to opaque first.
     */
    override fun exitAnim(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager,
                          sidePattern: SidePattern): Animator =
        ObjectAnimator.ofFloat(view, "alpha", view.alpha, 0f).setDuration(DURATION)

    companion object {
        private const val DURATION = 200L
    }
}
