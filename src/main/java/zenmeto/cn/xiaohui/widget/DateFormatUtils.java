/*
 * Converts between epoch-millisecond timestamps and date strings with fixed numeric patterns,
 * using the default time zone. Every public method builds its own SimpleDateFormat with
 * Locale.CHINA, except getMonthHMStr, which uses the default locale. The boolean overloads choose
 * the date-only or date-time pattern through getDateFormatPattern. long2StrWithWeek adds a weekday
 * label from getWeekDayStr when the timestamp falls in the current year.
 */
package zenmeto.cn.xiaohui.widget;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    private static final String dateFormat = "yyyy-MM-dd";
    private static final String shortDateFormat = "MM-dd";
    private static final String dateTimeFormat = "yyyy-MM-dd HH:mm";
    private static final String timeFormat = "HH:mm";
    private static final String monthFormat = "yyyy-MM";
    private static final String shortDateTimeFormat = "MM-dd HH:mm";

    public static String long2Str(long ts, boolean isWithTime) {
        String pattern = getDateFormatPattern(isWithTime);
        return long2Str(ts, pattern);
    }

    public static String long2Str(long ts, String pattern) {
        // A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = new Date(ts);
        return simpleDateFormat.format(date);
    }

    public static long str2Long(String date, boolean isWithTime) {
        String pattern = getDateFormatPattern(isWithTime);
        return str2Long(date, pattern);
    }

    public static long str2Long(String date, String pattern) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            return simpleDateFormat.parse(date).getTime();
        } catch (Throwable t) {
            return 0;
        }
    }


    public static String long2StrWithWeek(long ts) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts);
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        Calendar now = Calendar.getInstance();
        int yearNow = now.get(Calendar.YEAR);
        Date date = new Date(ts);
        // Other years get yyyy-MM-dd HH:mm with no weekday, and the current year gets MM-dd, the
        // weekday label, then HH:mm. Only the calendar year is compared, so a timestamp from late
        // last year still shows its year.
        if (year != yearNow) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.CHINA);
            SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormat, Locale.CHINA);
            return dateFormatter.format(date) + " " + timeFormatter.format(date);
        } else {
            SimpleDateFormat dateFormatter = new SimpleDateFormat(shortDateFormat, Locale.CHINA);
            SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormat, Locale.CHINA);
            return dateFormatter.format(date) + " " + getWeekDayStr(week) + " " + timeFormatter.format(date);
        }
    }


    public static String getMonthHMStr(long ts) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(shortDateTimeFormat);
        Date date = new Date(ts);
        return simpleDateFormat.format(date);
    }

    private static String getDateFormatPattern(boolean isWithTime) {
        if (isWithTime) {
            return dateTimeFormat;
        } else {
            return dateFormat;
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to short Chinese
     * weekday labels; for example, 2 gives the Monday label, and anything outside 1 to 7 returns
     * null.
     */
    public static String getWeekDayStr(int w) {
        switch (w) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
        }
        return null;
    }
}
