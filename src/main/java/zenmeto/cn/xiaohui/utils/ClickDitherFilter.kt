/*
 * Click-listener extensions that drop clicks arriving too soon after the previous click, keeping
 * the last click time and the interval in the view's tags.
 */
package zenmeto.cn.xiaohui.utils

import android.view.View
import com.lanvalor.xhcommonlib.R


private var <T : View> T.clickDitherTime: Long
    get() = if (getTag(R.id.tag_click_dither) != null) getTag(R.id.tag_click_dither) as Long else 0
    set(value) {
        setTag(R.id.tag_click_dither, value)
    }

private var <T : View> T.clickInterval: Long
    get() = if (getTag(R.id.tag_click_interval) != null) getTag(R.id.tag_click_interval) as Long else -1
    set(value) {
        setTag(R.id.tag_click_interval, value)
    }

fun <T : View> T.clickWithTrigger(interval: Long = 200,method: (T) -> Unit) {
    clickInterval = interval
    setOnClickListener {
        if (isClickAllowed())
            method(it as T)
    }
}


/**
 * 距上次点击的时间不小于设定间隔时才允许点击,并记录本次点击时间
 */
private fun <T : View> T.isClickAllowed(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Every click resets the timestamp, even a blocked one. With interval 200 and taps at 0, 150
    // and 300 ms, only the first tap passes: at 300, only 150 ms have passed since the blocked
    // tap.
    val flag = currentTime - clickDitherTime >= clickInterval
    clickDitherTime = currentTime
    return flag
}
