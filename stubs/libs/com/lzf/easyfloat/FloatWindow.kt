/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): one float window. Its layout sits in a frame
 * added to the WindowManager as an overlay; the frame is dragged by touch (children still get
 * taps), snaps to the side the side pattern names, and reports each step to the callbacks.
 */
package com.lzf.easyfloat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.SidePattern

/**
 * While dragging, the window follows the finger without limits, so it can be pulled partly off
 * screen. EasyFloat keeps it inside the screen during the drag.
 */
internal class FloatWindow(context: Context, private val tag: String, private val config: EasyFloat.Builder) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val params = WindowManager.LayoutParams()
    val container: FrameLayout = Container(context)
    var content: View? = null
        private set
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0
    private var downY = 0
    private var dragging = false
    private var removed = false

    fun create() {
        val view = LayoutInflater.from(container.context).inflate(config.layoutId, container, false)
        container.addView(view)
        content = view
        config.invokeView?.invoke(view)

        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        params.format = PixelFormat.RGBA_8888
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.START or Gravity.TOP

        val screen = screenRect()
        container.measure(
            View.MeasureSpec.makeMeasureSpec(screen.width(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screen.height(), View.MeasureSpec.AT_MOST)
        )
        val placed = Rect()
        Gravity.apply(config.gravity, container.measuredWidth, container.measuredHeight, screen,
            config.offsetX, config.offsetY, placed)
        params.x = placed.left
        params.y = placed.top
        windowManager.addView(container, params)
        if (EasyFloat.isDebug) android.util.Log.d("EasyFloat", "float window $tag added at ${params.x},${params.y}")
        config.animator?.enterAnim(container, params, windowManager, config.sidePattern ?: SidePattern.RESULT_HORIZONTAL)?.start()
    }

    fun isVisible() = !removed && container.visibility == View.VISIBLE

    fun setVisible(visible: Boolean) {
        if (removed || isVisible() == visible) return
        container.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            config.callbacks?.show(container)
            config.floatCallbacks?.show?.invoke(container)
        } else {
            config.callbacks?.hide(container)
            config.floatCallbacks?.hide?.invoke(container)
        }
    }

    fun dismiss() {
        if (removed) return
        removed = true
        val exit: Animator? = config.animator?.exitAnim(container, params, windowManager,
            config.sidePattern ?: SidePattern.RESULT_HORIZONTAL)
        if (exit == null) {
            remove()
        } else {
            exit.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = remove()
            })
            exit.start()
        }
    }

    private fun remove() {
        if (container.parent != null) windowManager.removeViewImmediate(container)
        EasyFloat.onWindowGone(tag, this)
        if (EasyFloat.isDebug) android.util.Log.d("EasyFloat", "float window $tag dismissed")
        config.callbacks?.dismiss()
        config.floatCallbacks?.dismiss?.invoke()
    }

    private fun screenRect(): Rect {
        val metrics = container.resources.displayMetrics
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /** Runs before the children see the event: reports it and moves the window once it is a drag. */
    private fun beforeChildren(event: MotionEvent) {
        config.callbacks?.touchEvent(container, event)
        config.floatCallbacks?.touchEvent?.invoke(container, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downX = params.x
                downY = params.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (!dragging && dx * dx + dy * dy > touchSlop * touchSlop) dragging = true
                if (dragging) {
                    params.x = downX + dx.toInt()
                    params.y = downY + dy.toInt()
                    windowManager.updateViewLayout(container, params)
                    config.callbacks?.drag(container, event)
                    config.floatCallbacks?.drag?.invoke(container, event)
                }
            }
        }
    }

    private fun afterChildren(event: MotionEvent) {
        val action = event.actionMasked
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false
            // Only RESULT_HORIZONTAL snaps here. Any other side pattern, or none, leaves the
            // window where it was let go, while EasyFloat also pins or snaps it to the left,
            // right, top, bottom or nearest side for its other patterns.
            if (config.sidePattern == SidePattern.RESULT_HORIZONTAL) {
                val screen = screenRect()
                params.x = if (params.x + container.width / 2 < screen.centerX()) 0 else screen.width() - container.width
                params.y = params.y.coerceIn(0, (screen.height() - container.height).coerceAtLeast(0))
                windowManager.updateViewLayout(container, params)
            }
            config.callbacks?.dragEnd(container)
            config.floatCallbacks?.dragEnd?.invoke(container)
        }
    }

    private inner class Container(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            beforeChildren(event)
            super.dispatchTouchEvent(event)
            afterChildren(event)
            return true
        }

        override fun onInterceptTouchEvent(event: MotionEvent): Boolean = dragging
    }
}
