/*
 * Touch callback for the floating window; it ignores the view and motion event.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.MotionEvent
import android.view.View

/**
 * 触摸悬浮窗的回调方法
 */
object AVCallVideoCallActivityCreateFloatWindowTouchEvent : ((View, MotionEvent) -> Unit) {
    override fun invoke(view: View, motionEvent: MotionEvent) {
    }
}
