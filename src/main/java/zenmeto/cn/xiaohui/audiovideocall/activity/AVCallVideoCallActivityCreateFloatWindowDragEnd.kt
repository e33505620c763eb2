/*
 * Drag-end callback for the floating window; its body is empty.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

import android.view.View

/**
 * 悬浮窗拖动结束的回调方法。
 */
object AVCallVideoCallActivityCreateFloatWindowDragEnd : ((View) -> Unit) {
    override fun invoke(view: View) {

    }

}
