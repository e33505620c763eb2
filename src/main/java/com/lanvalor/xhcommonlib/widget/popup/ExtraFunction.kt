/*
 * One popup entry: icon drawable resource, label text and click callback.
 */
package com.lanvalor.xhcommonlib.widget.popup

import androidx.annotation.DrawableRes

open class ExtraFunction
    (@param:DrawableRes  var resId: Int, var functionName: String, var functionCallBack: () -> Unit)
