/*
 * Show callback for the floating window; it ignores the view.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.View

/**
 * 悬浮窗显示时的回调
 */
object AVCallVideoCallActivityCreateFloatWindowShow : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
