/*
 * Floating-window callbacks for the button panel, which react only to dragging. On the first drag
 * event of each gesture the listener's clearDisposable runs once, and dragEnd re-arms it for the
 * next gesture.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.view.MotionEvent
import android.view.View
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

class OpenFloatButtonsViewCallbacks(private val listener: FloatButtonsViewInitListener):OnFloatCallbacks {
    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
    }

    /**
     * Keeps clearDisposable to a single call per drag, because drag fires for every move event.
     */
    private var dragging = false

    override fun dismiss() {
    }

    override fun dragEnd(view: View) {
        dragging = false
    }

    override fun drag(view: View, event: MotionEvent) {
        if (!dragging) {
            listener.clearDisposable()
            dragging = true
        }
    }

    override fun hide(view: View) {
    }

    override fun show(view: View) {
    }

    override fun touchEvent(view: View, event: MotionEvent) {
    }
}
