/*
 * Shows an image with rectangular hot zones laid over it, each drawn as a tinted box that reports
 * its route to a listener when pressed. Callers fill the zone list through the add and clear
 * methods. onDraw paints each zone after the image, and onTouchEvent tests presses against the
 * same list in insertion order. Zone rects are compared directly with the event's view-relative x
 * and y.
 */
package zenmeto.com.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import zenmeto.cn.xiaohui.utils.LogUtils

/**
 *  带有热区的图片
 */
class HotSpotImageView : AppCompatImageView {
    var onHotSpotZoneListener : OnHotSpotZoneListener? = null

    private val hotSpotRects : MutableList<HotSpotRect> = mutableListOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * With no zones the default image view handling applies. Otherwise every event is consumed but
     * only ACTION_DOWN is tested. The first zone in insertion order that contains the point wins
     * and ends the search, even when no listener is set.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (hotSpotRects.isEmpty()) return super.onTouchEvent(event)
        val action = event?.action
        val x = event?.x
        val y = event?.y
        if (action != null && action == MotionEvent.ACTION_DOWN) {
            hotSpotRects.forEach {item ->
                if (x != null && y != null) {
                    val anyContains = item.rect.contains(x , y)
                    if (anyContains) {
                        onHotSpotZoneListener?.onHotSpotClicked(item , item.route)
                        return true
                    }else{
                        LogUtils.v(LOG_TAG , "ACTION_DOWN , x: $x , y: $y , rect: ${item.rect}, 是否在热区: $anyContains ，route: ${item.route}")
                    }
                }
            }
        }
        return true
    }

    /**
     * List changes do not trigger a redraw here; the overlay reflects them at the next onDraw.
     */
    fun addHotSpotRect(rect :HotSpotRect) {
        hotSpotRects.add(rect)
    }

    fun addHotSpotRects(rects :List<HotSpotRect>) {
        this.hotSpotRects.addAll(rects)
    }

    fun clearAllHotSpotRects() {
        hotSpotRects.clear()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (hotSpotRects.isNotEmpty()) {
            hotSpotRects.forEach {
                val rectF = it.rect

                val paint = Paint()
                    .apply {
                        // Setting alpha after color replaces the zone color's own alpha with 100
                        // of 255, so a colored zone shows as a translucent box over the image.
                        if(it.color != null) {
                            color = it.color!!
                            alpha = 100
                        } else {
                            color = Color.TRANSPARENT
                        }
                    }
                canvas?.drawRect(rectF, paint)
            }
        }
    }

    interface OnHotSpotZoneListener {
        fun onHotSpotClicked(hotSpotRect: HotSpotRect , route: String)
    }

    companion object {
        const val LOG_TAG = "HotSpotImageView"
    }
}
