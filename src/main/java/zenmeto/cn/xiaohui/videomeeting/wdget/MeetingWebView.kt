/*
 * WebView that consumes all touch input unless editing is enabled. While isCanEdit is false, both
 * interception and touch handling return true without reaching the WebView's own handling, so
 * scrolling, zooming and taps on page content do nothing.
 */
package zenmeto.cn.xiaohui.videomeeting.wdget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.webkit.WebView
import com.lanvalor.xhcommonlib.Lmsg

class MeetingWebView : WebView, ScaleGestureDetector.OnScaleGestureListener{
    companion object {
        const val TAG = "MeetingWebView"
    }

    /**
     * Defaults to false, so a new view starts out read-only until a caller sets this flag.
     */
    var isCanEdit: Boolean = false
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        Lmsg.i(TAG, "___onInterceptTouchEvent")
        // Returning true here claims the whole gesture, so any child view receives none of its
        // events.
        if (!this.isCanEdit) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Lmsg.i(TAG, "_____onTouchEvent")
        // Consuming the event here, before it reaches super, blocks WebView scrolling and page
        // interaction.
        if (!this.isCanEdit) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * The scale callbacks report every gesture as handled and leave the detector unused.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        return true
    }

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
    }
}
