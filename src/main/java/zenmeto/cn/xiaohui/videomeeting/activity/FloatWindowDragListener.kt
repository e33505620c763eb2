/*
 * Float window drag callback that takes the view and motion event and does nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import android.view.MotionEvent
import android.view.View

internal object FloatWindowDragListener : (View, MotionEvent) -> Unit {


    override fun invoke(view: View, event: MotionEvent) {

    }

}
