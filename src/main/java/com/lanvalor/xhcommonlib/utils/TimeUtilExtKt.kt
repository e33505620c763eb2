/*
 * Turns an epoch-millisecond creation time into a relative Chinese label by comparing it with the
 * current time. Recent times become 刚刚 or a count of minutes or hours ago, and older times become
 * 昨天 or a date.
 */
package com.lanvalor.xhcommonlib.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Long.formatTimeWithCreateTimePatten(): String?{
    var result = ""
    try {
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        val date = Date(this)
        val createTimeCalendar = Calendar.getInstance()
        createTimeCalendar.time = date
        val nowCalendar = Calendar.getInstance()
        val curDate = nowCalendar.time
        val diff: Long = curDate.time - date.time
        // diffMinutes and diffHours are the minute-of-hour and hour-of-day parts of the elapsed
        // time, not running totals. diffDays counts whole 24-hour periods.
        val diffMinutes = diff / 1000 / 60 % 60
        val diffHours = diff / 1000 / 60 / 60 % 24
        val diffDays = diff / 1000 / 60 / 60 / 24


        if (diffDays > 0) {
            // The year is shown after 365 days, or after more than two days when the calendar year
            // has changed. Exactly one whole elapsed day (24 to under 48 hours) gives 昨天 whatever
            // the calendar date.
            if (diffDays > 365 || (nowCalendar[Calendar.YEAR] - createTimeCalendar[Calendar.YEAR] > 0 && diffDays > 2)){
                simpleDateFormat.applyPattern("yyyy年MM月dd日 HH:mm")
                result = simpleDateFormat.format(date)
            } else if (diffDays > 1){
                simpleDateFormat.applyPattern("MM月dd日 HH:mm")
                result = simpleDateFormat.format(date)
            } else {
                simpleDateFormat.applyPattern("HH:mm")
                result = "昨天 ${simpleDateFormat.format(date)}"
            }
        } else {
            if (diffHours > 0) {
                result = diffHours.toString() + "小时前"
            } else if (diffMinutes > 1) {
                result = diffMinutes.toString() + " 分钟前"
            } else {
                result = "刚刚"
            }
        }
    } catch (e: ParseException) {
    }
    return result
}
