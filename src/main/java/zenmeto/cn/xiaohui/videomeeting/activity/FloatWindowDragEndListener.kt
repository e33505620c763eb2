/*
 * Float window drag-end callback that receives the view and does nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.View

internal object FloatWindowDragEndListener : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
