/*
 * Drag callback for the floating window; it ignores the view and motion event.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.MotionEvent
import android.view.View

/**
 * 悬浮窗拖动时的回调。
 */
object AVCallVideoCallActivityCreateFloatWindowDrag : ((View, MotionEvent) -> Unit) {
    override fun invoke(view: View, event: MotionEvent) {

    }
}
