/*
 * Hide callback for the floating window; it ignores the view.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.View

/**
 * 悬浮窗隐藏方法
 */
object AVCallVideoCallActivityCreateFloatWindowHide : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
