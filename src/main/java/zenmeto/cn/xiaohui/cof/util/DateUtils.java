package zenmeto.cn.xiaohui.cof.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTime(long millis) {
        return getTime(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The day only, "yyyy-MM-dd".
     */
    public static String getDateTime(long millis) {
        return getTime(millis, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String getDateTimeAndHour(long millis) {
        return getTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * The time the text stands for in the given format, or 0 when it cannot be parsed.
     */
    public static long getTimeStamp(String text, SimpleDateFormat format) {
        try {
            Date date = format.parse(text);
            return date == null ? 0 : date.getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
