/*
 * Fills in the EasyFloat callback builder for the meeting float window. Creation results go to the
 * activity, show, hide and dismiss go to logging objects, and drag and drag-end go to objects that
 * do nothing. Touches are passed on to the view listener once the start delay has passed.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import com.lzf.easyfloat.interfaces.FloatCallbacks

import zenmeto.cn.xiaohui.videomeeting.wdget.FloatWindowViewInitListener

internal class CheckEnterFloatWindowLambda(
    private val floatWindowListener: FloatWindowViewInitListener,
    private val activity: XhMeetingActivity,
    private val startTime: Long
) : (FloatCallbacks.Builder) -> Unit {

    override fun invoke(builder: FloatCallbacks.Builder) {

        with(builder) {
            // The third createResult argument is dropped, so only the success flag and the message
            // reach the activity.
            createResult { isCreated, msg, _ ->
                activity.onCreateResultForEasyFloat(isCreated, msg)
            }
            show(FloatWindowShownLogger)
            hide(FloatWindowHiddenLogger)
            dismiss(FloatWindowDismissLogger)
            // Ignore touches during the first 300 ms after the window was requested
            touchEvent { view, event ->
                if (System.currentTimeMillis() - startTime > 300) {
                    floatWindowListener.onTouch(view, event)
                }
            }
            drag(FloatWindowDragListener)
            dragEnd(FloatWindowDragEndListener)
        }
    }
}
