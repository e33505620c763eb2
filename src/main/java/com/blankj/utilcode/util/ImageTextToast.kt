/*
 * Builds a toast view that shows text with an optional icon above it, and hands it to ToastUtils'
 * default maker for display. Every companion shortcut forwards to the full show method. That
 * method fills a fresh ImageTextToast, picks one of two background-and-padding styles and shows
 * the view. When centering is requested, the shared default maker's gravity is set to center just
 * before showing and to bottom afterwards, so later toasts from that maker appear at the bottom.
 */
package com.blankj.utilcode.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvalor.xhcommonlib.R
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils.dp2px
import kotlinx.android.synthetic.main.toast_center_text.view.clToastContainer

class ImageTextToast : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating into this view must come first, because both property setters find tvToast
        // inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.toast_center_text, this)
    }

    var toastText: String = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvToast)?.text = value
        }

    var topResDrawable: Drawable? = null
        set(value) {
            field = value
            // Puts the drawable in the top slot at its intrinsic size, so the icon sits above the
            // text.
            findViewById<TextView>(R.id.tvToast).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                value,
                null,
                null
            )
        }

    companion object {

        @JvmStatic
        fun show(context: Context, text: String?) = show(context, text, null, false, true)


        @JvmStatic
        fun showSuccess(context: Context, text: String?) {
            show(context, text, Cxt.getRes().getDrawable(R.drawable.icon_toast_success))
        }

        @JvmStatic
        fun showFail(context: Context, text: String?) {
            show(context, text, Cxt.getRes().getDrawable(R.drawable.icon_toast_fail))
        }

        @JvmStatic
        fun showRoundToast(context: Context?, text: String?) = show(context, text, null, true)

        @JvmStatic
        fun showCenterRoundToast(context: Context?, text: String?) {
            show(context, text, null, true, true)
        }

        @JvmStatic
        fun showBottomRoundToast(context: Context?, text: String?) = show(context, text, null, true, false)


        @JvmStatic
        fun show(
            context: Context?,
            text: String?,
            drawable: Drawable?,
            roundToast: Boolean = false,
            centerToast: Boolean = true
        ) {
            // A null context or null or empty text returns before the maker's gravity is touched,
            // so nothing is shown and nothing is changed.
            if (context == null || text.isNullOrEmpty()) {
                return
            }
            if (centerToast) {
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
            }
            ImageTextToast(context).apply {
                toastText = text
                if (drawable != null) {
                    topResDrawable = drawable
                }
                // Round style uses a pill background with 36dp horizontal and 12dp vertical
                // padding, while the other style uses 13dp on all sides.
                if (roundToast) {
                    clToastContainer.setBackgroundResource(R.drawable.bg_rectangle_round_80000000)
                    clToastContainer.setPadding(dp2px(36.0f), dp2px(12.0f), dp2px(36.0f), dp2px(12.0f))
                } else {
                    clToastContainer.setBackgroundResource(R.drawable.bg_rectangle_round_10_80000000)
                    clToastContainer.setPadding(dp2px(13.0f), dp2px(13.0f), dp2px(13.0f), dp2px(13.0f))
                }
                ToastUtils.getDefaultMaker().show(this)
            }
            // This always sets gravity to bottom, whatever the maker's gravity was before.
            if (centerToast) {
                ToastUtils.getDefaultMaker().setGravity(Gravity.BOTTOM, 0, 0)
            }
        }

    }
}
