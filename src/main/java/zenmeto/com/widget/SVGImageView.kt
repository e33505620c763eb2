/*
 * Wraps an SVGAImageView that fills this frame layout. Every constructor creates it through
 * initView, so svgImageView is set before any caller can read it.
 */
package zenmeto.com.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGAImageView

class SVGImageView : FrameLayout {
    lateinit var svgImageView: SVGAImageView

    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context , attributeSet: AttributeSet?) : super(context , attributeSet) {
        initView()
    }
    constructor(context: Context , attributeSet: AttributeSet? , defStyle: Int) : super(context , attributeSet , defStyle) {
        initView()
    }

    fun initView() {
        this.svgImageView = SVGAImageView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT)
        addView(svgImageView , layoutParams)
    }


    /**
     * Intercepting every event means the inner player never receives touches; they all go to this
     * frame's own onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }


}
