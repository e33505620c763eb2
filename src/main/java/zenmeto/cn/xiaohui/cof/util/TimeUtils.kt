/*
 * Turns timestamp strings into Chinese display labels. getSimpleData and getCreateData measure the
 * gap to the current clock and pick a relative label, while getCreateData switches to an absolute
 * date after two calendar days. getCreateTime only reformats the date, and a failed parse in the
 * last two methods yields an empty string.
 */
package zenmeto.cn.xiaohui.cof.util

import android.text.TextUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeUtils {
    companion object {
        fun getSimpleData(createTime: String): String {
            val sdf = SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.CANADA)
            // diff is in whole seconds, so a future createTime makes it negative, every test below
            // fails, and the result is the just-now label.
            val diff = (System.currentTimeMillis() - DateUtils.getTimeStamp(createTime, sdf)) / 1000//Unit : Second.
            val minutes = diff / 60
            val hours = minutes / 60
            val day = hours / 24
            val hourOfDay = hours % 24
            val minute = minutes % 60

            return if (day > 0) {
                day.toString() + "天前"
            } else if (hourOfDay > 0) {//1Days > distince > 1Hour
                "$hourOfDay" + "小时前"
            } else if (minute > 1) {//1Hour > distince > 1Min
                "$minute" + "分钟前"
            } else {//1Min > distince
                "刚刚"
            }
        }

        fun getCreateData(createTime: String): String? {
            val simpleDataTimeFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

            try {
                val date = simpleDataTimeFormat.parse(createTime)
                val createCalendar = Calendar.getInstance()
                createCalendar.setTime(date)
                val currentCalendar = Calendar.getInstance()
                val currentDate = currentCalendar.getTime()

                val diff = currentDate.getTime() - date.getTime()

                val day = diff / (1000 * 60 * 60) / 24

                val hour = diff / 1000 / 60 / 60 % 24
                val min = diff / 1000 / 60 % 60
                // dayDiff counts calendar-day changes rather than 24-hour spans. For example, a
                // time created at 23:50 and read at 00:10 gives dayDiff 1 while day and hour are
                // both 0, so the yesterday label is chosen.
                val dayDiff = if (currentCalendar.get(Calendar.YEAR) == createCalendar.get(Calendar.YEAR)) {
                    currentCalendar.get(Calendar.DAY_OF_YEAR) - createCalendar.get(Calendar.DAY_OF_YEAR)
                } else {
                    // Across a year change this adds the days remaining in the creation year. For
                    // example, Dec 31 to Jan 1 in a 365-day year gives 1 + 365 - 365 = 1.
                    currentCalendar.get(Calendar.DAY_OF_YEAR) + createCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) - createCalendar.get(Calendar.DAY_OF_YEAR)
                }
                if (day > 2 || dayDiff >= 2) {
                    // Once inside this branch, any difference in calendar year selects the pattern
                    // with the year, even when only a few days have passed.
                    if (day > 365 || currentCalendar.get(Calendar.YEAR) - createCalendar.get(Calendar.YEAR) > 0) {
                        simpleDataTimeFormat.applyPattern("yyyy年MM月dd日 HH:mm")
                    } else {
                        simpleDataTimeFormat.applyPattern("MM月dd日 HH:mm")
                    }
                    return simpleDataTimeFormat.format(date)
                } else if (dayDiff == 1) {
                    simpleDataTimeFormat.applyPattern("HH:mm")
                    return "昨天 "+simpleDataTimeFormat.format(date)
                } else if (hour > 0) {
                    return "$hour" + "小时前"
                } else if (min > 1) {
                    return "$min 分钟前"
                } else {
                    return "刚刚"
                }
            } catch (e: ParseException) {
            }
            // This is reached only when parse throws, because every path in the try block returns.
            return ""
        }

        fun getCreateTime(createTime: String): String? {
            if (TextUtils.isEmpty(createTime)) {
                return ""
            }
            val inputFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            try {
                val parse = inputFormat.parse(createTime)
                // The output switches slashes to dashes and drops the seconds.
                return outputFormat.format(parse)
            } catch (e: ParseException) {
            }

            return ""
        }
    }

}
