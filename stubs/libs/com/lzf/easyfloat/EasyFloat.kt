/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): app-wide float windows. EasyFloat.with(context)
 * builds one (layout, gravity, side pattern, tag, animator, callbacks) and show() adds it to the
 * WindowManager as an overlay; the statics find a window by its tag to show, hide or dismiss it.
 */
package com.lzf.easyfloat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Gravity
import android.view.View
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnAppFloatAnimator
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils

/**
 * Builder keeps showPattern but nothing here reads it, so every window is an app-wide overlay
 * shown at all times. In EasyFloat, the show pattern decides where and when the float appears.
 */
class EasyFloat {

    companion object {
        internal const val DEFAULT_TAG = "default"
        internal var application: Application? = null
        internal var isDebug = false
        private val windows = LinkedHashMap<String, FloatWindow>()

        @JvmStatic
        @JvmOverloads
        fun init(application: Application, isDebug: Boolean = false) {
            this.application = application
            this.isDebug = isDebug
        }

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        @JvmStatic
        @JvmOverloads
        fun dismissAppFloat(tag: String? = null) {
            windows.remove(tag ?: DEFAULT_TAG)?.dismiss()
        }

        @JvmStatic
        @JvmOverloads
        fun hideAppFloat(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.setVisible(false)
        }

        @JvmStatic
        @JvmOverloads
        fun showAppFloat(tag: String? = null) {
            windows[tag ?: DEFAULT_TAG]?.setVisible(true)
        }

        @JvmStatic
        @JvmOverloads
        fun appFloatIsShow(tag: String? = null): Boolean = windows[tag ?: DEFAULT_TAG]?.isVisible() == true

        @JvmStatic
        @JvmOverloads
        fun getAppFloatView(tag: String? = null): View? = windows[tag ?: DEFAULT_TAG]?.container

        internal fun onWindowGone(tag: String, window: FloatWindow) {
            if (windows[tag] === window) windows.remove(tag)
        }
    }

    class Builder(private val context: Context) {
        internal var layoutId = 0
        internal var invokeView: OnInvokeView? = null
        internal var gravity = Gravity.START or Gravity.TOP
        internal var offsetX = 0
        internal var offsetY = 0
        internal var showPattern = ShowPattern.ALL_TIME
        internal var sidePattern: SidePattern? = null
        internal var tag: String? = null
        /**
         * The animator starts as null, so no enter or exit animation runs unless one is set.
         * EasyFloat's builder starts with its default animator.
         */
        internal var animator: OnAppFloatAnimator? = null
        internal var callbacks: OnFloatCallbacks? = null
        internal var floatCallbacks: FloatCallbacks.Builder? = null

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null): Builder = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        @JvmOverloads
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setShowPattern(showPattern: ShowPattern): Builder = apply { this.showPattern = showPattern }

        fun setSidePattern(sidePattern: SidePattern): Builder = apply { this.sidePattern = sidePattern }

        fun setTag(tag: String?): Builder = apply { this.tag = tag }

        fun setAppFloatAnimator(animator: OnAppFloatAnimator?): Builder = apply { this.animator = animator }

        fun registerCallbacks(callbacks: OnFloatCallbacks): Builder = apply { this.callbacks = callbacks }

        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit): Builder = apply {
            floatCallbacks = FloatCallbacks.Builder().also(builder)
        }

        /** Creates the window, asking for the overlay permission first when the context is an activity. */
        fun show() {
            val key = tag ?: DEFAULT_TAG
            when {
                windows.containsKey(key) -> createdResult(false, "Tag exception: a float window tagged $key already exists.", null)
                layoutId == 0 -> createdResult(false, "No layout exception: call setLayout before show.", null)
                PermissionUtils.checkPermission(context) -> create(key)
                context is Activity -> PermissionUtils.requestPermission(context, object : OnPermissionResult {
                    override fun permissionResult(isOpen: Boolean) {
                        if (isOpen) create(key)
                        else createdResult(false, "No permission exception: the overlay permission is off.", null)
                    }
                })
                else -> createdResult(false, "No permission exception: the overlay permission is off.", null)
            }
        }

        private fun create(key: String) {
            val window = FloatWindow(application ?: context.applicationContext ?: context, key, this)
            try {
                window.create()
            } catch (e: RuntimeException) {
                createdResult(false, e.toString(), null)
                return
            }
            windows[key] = window
            createdResult(true, null, window.content)
        }

        internal fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
            callbacks?.createdResult(isCreated, msg, view)
            floatCallbacks?.createdResult?.invoke(isCreated, msg, view)
        }
    }
}
