/*
 * Converts millisecond durations and calendar dates into text and epoch values. The duration
 * formatters split a value using a table of milliseconds per day, hour, minute and second. They
 * show a capped day count once the duration reaches one day, and an hh:mm:ss clock otherwise. The
 * year and day helpers set fields on a Calendar in the default time zone, and isTheSameDay
 * compares the strings DateUtils.getDateTime gives for now and for the given time.
 */
package zenmeto.cn.xiaohui.utils;

import java.util.Calendar;

import zenmeto.cn.xiaohui.cof.util.DateUtils;

public class TimeUtil {

    /**
     * 根据时长返回“x分钟前”
     */
    public static String getMinutesStr(long timeDuration) {

        // Integer division drops partial minutes, so 150,000 ms gives 2.
        long minutes = (timeDuration / (60 * 1000));

        return minutes + "分钟前";
    }

    public static Long getFirstSecondOfYear(int year) {
        Calendar calendar = Calendar.getInstance();
        // Fields not set here keep their current values, including the milliseconds; the division
        // by 1000 drops those, so the result is whole seconds since the epoch.
        calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);

        return calendar.getTimeInMillis() / 1000;
    }

    public static Long getLastSecondOfYear(int year) {
        // One second before the next year begins.
        return getFirstSecondOfYear(year + 1) - 1;
    }

    /**
     * Returns milliseconds, not seconds, since the epoch; month is zero-based as in Calendar, so 0
     * is January.
     */
    public static Long getFirstSecondOfDay(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * 获取时长（倒计时）
     */
    public static String getMeetingTimeDuration(long timeDuration) {

        // Milliseconds per day, hour, minute and second; the index used picks the unit.
        int[] mTimes = { 24 * 60 * 60 * 1000, 60 * 60 * 1000, 60 * 1000, 1000, 1 };

        if (timeDuration >= mTimes[0]) {
            long days = timeDuration / mTimes[0];
            if (days > 99) {
                return "还有99天+开始";
            }
            return "还有" + days + "天开始";
        }

        long hours = 0;
        long minutes = 0;
        long seconds = timeDuration % mTimes[2] / mTimes[3];

        // For example 3,723,000 ms gives 1 hour, leaving 123,000 ms for 2 minutes, and 3,000 ms of
        // seconds, so 01:02:03.
        if (timeDuration >= mTimes[1]) {
            hours = timeDuration / mTimes[1];
            minutes = timeDuration % mTimes[1] / mTimes[2];

            return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds;
        }
        if (timeDuration >= mTimes[2]) {
            minutes = timeDuration / mTimes[2];

            return "00" + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
        // Under one minute the seconds are not shown.
        return "00:00:00";
    }

    /**
     * Once the duration reaches a day, mType chooses the wording: 1 and 5 for not yet started, 2
     * for in progress, 3 for total length, and any other type gives the default dashes. Here a
     * count of exactly 99 days already shows the capped text. Shorter durations use the same
     * hh:mm:ss clock, and under a minute the seconds are kept.
     */
    public static String getMeetingTimeDuration(long timeDuration, int mType) {

        String defaultStr = "- -";

        int[] mTimes = { 24 * 60 * 60 * 1000, 60 * 60 * 1000, 60 * 1000, 1000, 1 };
        if (timeDuration >= mTimes[0]) {
            long days = timeDuration / mTimes[0];
            switch (mType) {
            case 1:
            case 5:
                if (days >= 99) {
                    return "还有99天+开始";
                }
                return "还有" + days + "天开始";

            case 2:
                if (days >= 99) {
                    return "已进行99天+";
                }
                return "已进行" + days + "天";

            case 3:
                if (days >= 99) {
                    return "总时长约99天+";
                }
                return "总时长约" + days + "天";
            }
            return defaultStr;
        }

        long hours = 0;
        long minutes = 0;
        long seconds = timeDuration % mTimes[2] / mTimes[3];

        if (timeDuration >= mTimes[1]) {
            hours = timeDuration / mTimes[1];
            minutes = timeDuration % mTimes[1] / mTimes[2];

            return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds;
        }
        if (timeDuration >= mTimes[2]) {
            minutes = timeDuration / mTimes[2];

            return "00" + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
        return "00:00" + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * 判断在同一天
     *
     * @param joinTime
     * @return
     */
    public static boolean isTheSameDay(long joinTime) {
        if (DateUtils.getDateTime(System.currentTimeMillis()).equals(DateUtils.getDateTime(joinTime))) {
            return true;
        }

        return false;
    }
}
