/*
 * Holds a skin's settings: a theme colour string, four loading image URLs, each with a flag for
 * whether it is a GIF, and the toast's text size, colours and gravity. The two colour strings are
 * turned into nullable colour ints when the object is built.
 */
package zenmeto.com.pojo

import android.view.Gravity
import com.lanvalor.xhcommonlib.utils.calculateColorIntOrNull

/**
 * The four GIF flags have no default and must always be passed, while every other parameter may be
 * omitted.
 */
data class SkinPojo(
    val skinName: String = "",
    val baseThemeColor: String = "",
    val switchLoadingUrl: String = "",
    val updateLoadingUrl: String = "",
    val pageLoadingUrl: String = "",
    val refreshLoadingUrl: String = "",
    val isSwitchLoadingGif: Boolean,
    val isUpdateLoadingGif: Boolean,
    val isPageLoadingGif: Boolean,
    val isRefreshLoadingUrl: Boolean,
    val toastTextSize: Int = 0,
    val toastTextColor: String = "",
    val toastBackgroundColor: String = "",
    /**
     *  居中（默认）
     *  Gravity.CENTER = 17
     *  靠上
     *  Gravity.TOP = 48
     *  靠下
     *  Gravity.BOTTOM = 80
     */
    val toastGravity: Int = Gravity.CENTER
) {
    /**
     * Declared in the body, so it is computed in the constructor (copy() recomputes it) but left
     * out of equals, hashCode and toString; it is null when the string yields no colour.
     */
    val baseThemeColorInt: Int? = baseThemeColor.calculateColorIntOrNull()
    val toastTextColorInt: Int? = toastTextColor.calculateColorIntOrNull()

    companion object {
        const val MODE_NONE = 0
        const val MODE_ONE = 1
        const val MODE_TWO = 2
    }
}
