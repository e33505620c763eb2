@file:JvmName("DensityKt")

package com.lanvalor.xhcommonlib.utils

import android.content.Context

/**
 * dp to pixels with the context's density (the system one for a null context).
 */
fun Number.dp2px(context: Context?): Int = DensityUtils.dp2px(context, this.toFloat())

/**
 * A size given in pixels of a 750-pixel-wide design, in dp (two design pixels to one dp).
 */
fun Float.px2dpIn750pEnv(): Float = this / 2f

/**
 * 1 is true, anything else false.
 */
fun Int.convertToBool(): Boolean = this == 1
