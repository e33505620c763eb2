/*
 * Formats a millisecond duration as a zero-padded clock string. getTimeStr first drops the
 * milliseconds, then picks a branch by the largest unit the seconds reach. It takes off days,
 * hours, minutes and seconds in turn with division and remainder by the companion constants. Any
 * field below PADDING_THRESHOLD gets a leading zero, so every clock field has two digits.
 */
package com.lanvalor.xhcommonlib.utils

class TimeFormatUtil {
    companion object{

        /**
         * 补零的基准
         */
        const val PADDING_THRESHOLD = 10L

        const val SECONDS_PER_MINUTE = 60L

        const val SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60

        const val SECONDS_PER_DAY = SECONDS_PER_HOUR * 24
        /**
         * 将时间转换为字符串形式
         *
         * @param timeDiff 待转换的时间，单位为毫秒
         */
        @JvmStatic
        fun getTimeStr(timeDiff: Long): String {
            var newTimeDiff = timeDiff
            // Integer division drops the remainder, so 59999 ms counts as 59 seconds and gives
            // "00:00:59".
            newTimeDiff /= 1000
            when {
                newTimeDiff < SECONDS_PER_MINUTE -> return "00:00:" + if (newTimeDiff < PADDING_THRESHOLD) "0$newTimeDiff" else newTimeDiff.toString()
                newTimeDiff < SECONDS_PER_HOUR -> {
                    val minutes = newTimeDiff / SECONDS_PER_MINUTE
                    val seconds = newTimeDiff % SECONDS_PER_MINUTE
                    return "00:" + (if (minutes < PADDING_THRESHOLD) "0$minutes" else minutes.toString()) +
                            ":" + (if (seconds < PADDING_THRESHOLD) "0$seconds" else seconds.toString())
                }
                // From one hour up to just under a day: 3723 s gives hours 1 with 123 s left over,
                // then minutes 2 and seconds 3, so the result is "01:02:03".
                newTimeDiff < SECONDS_PER_DAY -> {
                    val hours = newTimeDiff / SECONDS_PER_HOUR
                    newTimeDiff %= SECONDS_PER_HOUR
                    val minutes = newTimeDiff / SECONDS_PER_MINUTE
                    val seconds = newTimeDiff % SECONDS_PER_MINUTE
                    return (if (hours < PADDING_THRESHOLD) "0$hours" else hours.toString()) +
                            ":" + (if (minutes < PADDING_THRESHOLD) "0$minutes" else minutes.toString()) +
                            ":" + (if (seconds < PADDING_THRESHOLD) "0$seconds" else seconds.toString())
                }
                else -> {
                    // The day count is not padded and is followed by 天. For example, 90061 s is 1
                    // day with 3661 s left over, which gives "1天01:01:01".
                    val day = newTimeDiff / SECONDS_PER_DAY
                    newTimeDiff %= SECONDS_PER_DAY
                    val hours = newTimeDiff / SECONDS_PER_HOUR
                    newTimeDiff %= SECONDS_PER_HOUR
                    val minutes = newTimeDiff / SECONDS_PER_MINUTE
                    val seconds = newTimeDiff % SECONDS_PER_MINUTE
                    return day.toString() + "天" + (if (hours < PADDING_THRESHOLD) "0$hours" else hours.toString()) +
                            ":" + (if (minutes < PADDING_THRESHOLD) "0$minutes" else minutes.toString()) +
                            ":" + (if (seconds < PADDING_THRESHOLD) "0$seconds" else seconds.toString())
                }
            }
        }
    }
}
