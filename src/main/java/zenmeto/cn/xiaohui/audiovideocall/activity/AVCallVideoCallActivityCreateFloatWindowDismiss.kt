/*
 * Dismiss callback for the floating window; it takes nothing and does nothing.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

/**
 * 悬浮窗被销毁时的方法。
 */
object AVCallVideoCallActivityCreateFloatWindowDismiss : () -> Unit {
    override fun invoke() {
    }
}
