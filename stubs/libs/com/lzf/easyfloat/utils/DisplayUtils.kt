/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): screen measures used to place float windows.
 */
package com.lzf.easyfloat.utils

import android.content.Context
import android.view.View

object DisplayUtils {

    fun dp2px(context: Context, value: Float): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()

    fun statusBarHeight(view: View): Int {
        val res = view.context.resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
