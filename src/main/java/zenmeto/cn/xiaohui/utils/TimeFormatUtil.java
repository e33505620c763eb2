/*
 * Turns Date values into display strings, and turns durations and unit counts into text or
 * seconds. Each humanly formatter compares the date with the current time field by field on two
 * Calendar instances and picks a pattern. The order is: same day, then the day before in the same
 * month, then a pattern with or without the year. formatDayTimeHumanly adds relative minutes,
 * weekday names and fixed Chinese patterns, while the other two read their patterns from string
 * resources through the application context. Each call builds its own SimpleDateFormat, so no
 * formatter state is shared between threads.
 */
package zenmeto.cn.xiaohui.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

public final class TimeFormatUtil {

    /**
     * Throwing here stops the class from being created even through reflection, which the private
     * modifier alone does not block.
     */
    private TimeFormatUtil() throws IllegalAccessException{
        throw new IllegalAccessException("util class");
    }

    /**
     * Picks a pattern by how close the date is to now: time only for today, the yesterday pattern
     * for the day before, and otherwise a short or long resource pattern, with the year only when
     * it differs from the current year. A null date gives an empty string.
     */
    public static String formatTimeHumanly(Date date,boolean useShortNaming){
        if (date==null){
            return "";
        }

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        Calendar calendaySource=Calendar.getInstance();
        calendaySource.setTime(date);

        String contentString =null;

        // Today means year, month and day of month all match; comparing DATE alone would also
        // match the same day in another month.
        if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH)==calendaySource.get(Calendar.MONTH)
                &&calendarNow.get(Calendar.DATE)==calendaySource.get(Calendar.DATE)){
            SimpleDateFormat mFormatToHourMinute=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_time_only), Locale.CHINA);
            contentString = mFormatToHourMinute.format(date);
        }else if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH)==calendaySource.get(Calendar.MONTH)
                &&(calendarNow.get(Calendar.DATE)-calendaySource.get(Calendar.DATE))==1){
            // This branch covers a date in the current year and month whose day of month is
            // exactly one less than today's, such as the 14th when today is the 15th.
            SimpleDateFormat mFormatToHourMinute=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_yesterday), Locale.CHINA);
            contentString = mFormatToHourMinute.format(date);
        }else{
            // useShortNaming then chooses between the short and long resource pattern, in both the
            // with-year and the month-day case.
            if (calendarNow.get(Calendar.YEAR)!=calendaySource.get(Calendar.YEAR)){
                //include year
                if (useShortNaming){
                    SimpleDateFormat mFormat=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_short_with_year), Locale.CHINA);
                    contentString = mFormat.format(date);
                }else{
                    SimpleDateFormat mFormat=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long_with_year), Locale.CHINA);
                    contentString = mFormat.format(date);
                }
            }else{
                //short type:month-day
                if (useShortNaming){
                    SimpleDateFormat mFormat=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_short), Locale.CHINA);
                    contentString = mFormat.format(date);
                }else{
                    SimpleDateFormat mFormat=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long), Locale.CHINA);
                    contentString = mFormat.format(date);
                }
            }
        }
        return contentString;
    }

    /**
     * Uses the same today and yesterday tests as formatTimeHumanly, but older dates use the slash
     * resource patterns, with the year added only when it differs from the current one.
     */
    public static String formatTimeHumanlySlash(Date date,boolean useShortNaming){
        if (date==null){
            return "";
        }

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        Calendar calendaySource=Calendar.getInstance();
        calendaySource.setTime(date);

        String contentString =null;

        if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH)==calendaySource.get(Calendar.MONTH)
                &&calendarNow.get(Calendar.DATE)==calendaySource.get(Calendar.DATE)){
            SimpleDateFormat mFormatToHourMinute=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_time_only), Locale.CHINA);
            contentString = mFormatToHourMinute.format(date);
        }else if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH)==calendaySource.get(Calendar.MONTH)
                &&(calendarNow.get(Calendar.DATE)-calendaySource.get(Calendar.DATE))==1){
            SimpleDateFormat mFormatToHourMinute=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_yesterday), Locale.CHINA);
            contentString = mFormatToHourMinute.format(date);
        }else{
            if (calendarNow.get(Calendar.YEAR)!=calendaySource.get(Calendar.YEAR)){
                //include year
                SimpleDateFormat mFormat=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long_with_year_slash), Locale.CHINA);
                contentString = mFormat.format(date);
            }else{
                //short type:month-day
                SimpleDateFormat mFormat=new SimpleDateFormat(XiaohuiApp.getApp().getBaseContext().getString(R.string.date_format_long_slash), Locale.CHINA);
                contentString = mFormat.format(date);

            }
        }
        return contentString;
    }

    /**
     * Uses a fixed dash pattern with 24-hour hour and minute, independent of the string resources.
     */
    public static String formatToHour(Date date){
        SimpleDateFormat mFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return mFormat.format(date);
    }

    /**
     * Same as formatToHour, with slashes in place of dashes.
     */
    public static String formatToHourNew(Date date){
        SimpleDateFormat mFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        return mFormat.format(date);
    }

    /**
     * A null date gives an empty string, as the humanly formatters do.
     */
    public static String formatToDate(Date date){
        if (date != null)
        {
            SimpleDateFormat mFormat=new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            return mFormat.format(date);
        }
        return "";
    }

    /**
     * Within the current hour this gives relative text, and earlier today the time with an AM/PM
     * marker. Yesterday gives a fixed word, and earlier this week gives the weekday from
     * DateUtil.getDayInWeek. Otherwise it uses a Chinese month-day pattern, with the year when it
     * differs, and with the time unless useShortNaming is set.
     */
    public static String formatDayTimeHumanly(Date date,boolean useShortNaming){
        if (date==null){
            return "";
        }

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        Calendar calendaySource=Calendar.getInstance();
        calendaySource.setTime(date);

        String contentString =null;

        if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH)==calendaySource.get(Calendar.MONTH)
                &&calendarNow.get(Calendar.DATE)==calendaySource.get(Calendar.DATE)
                )
        {
            // Same clock hour on the same day means the gap is under an hour. Below 60,000 ms it
            // returns the just-now text; otherwise DateUtil.getMinutesStr receives the millisecond
            // gap, for example 300,000 ms for five minutes ago.
            if(calendarNow.get(Calendar.HOUR_OF_DAY)==calendaySource.get(Calendar.HOUR_OF_DAY))
            {
                if (calendarNow.getTimeInMillis() - date.getTime() < 60 * 1000L){
                    return "刚刚";
                }
                return DateUtil.getMinutesStr((calendarNow.getTimeInMillis() - date.getTime()));
            }
            // In this pattern, a is the AM/PM marker, while HH stays on the 24-hour clock.
            SimpleDateFormat mFormatToHourMinute=new SimpleDateFormat("aHH:mm", Locale.CHINA);
            contentString = mFormatToHourMinute.format(date);
        }else if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.MONTH)==calendaySource.get(Calendar.MONTH)
                &&(calendarNow.get(Calendar.DATE)-calendaySource.get(Calendar.DATE))==1){
            // Yesterday uses the same test as the other formatters: same year and month, with the
            // day of month one less.
            return "昨天";
        }else if (calendarNow.get(Calendar.YEAR)==calendaySource.get(Calendar.YEAR)
                && calendarNow.get(Calendar.WEEK_OF_YEAR)==calendaySource.get(Calendar.WEEK_OF_YEAR)
                && calendaySource.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
        {
            // Reached for other days in the current week of year. A source date on a Sunday fails
            // the check above and falls through to the month-day patterns.
            return DateUtil.getDayInWeek(calendaySource.get(Calendar.DAY_OF_WEEK));
        }else{
            if (calendarNow.get(Calendar.YEAR)!=calendaySource.get(Calendar.YEAR)){
                //include year
                if (useShortNaming){
                    SimpleDateFormat mFormat=new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                    contentString = mFormat.format(date);
                }else{
                    SimpleDateFormat mFormat=new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                    contentString = mFormat.format(date);
                }
            }else{
                //short type:month-day
                if (useShortNaming){
                    SimpleDateFormat mFormat=new SimpleDateFormat("MM月dd日", Locale.CHINA);
                    contentString = mFormat.format(date);
                }else{
                    SimpleDateFormat mFormat=new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                    contentString = mFormat.format(date);
                }
            }
        }
        return contentString;
    }

    //每月30天数计算
    public static final int HOUR = 0;//小时
    public static final int DAY = 1;//天
    public static final int WEEK = 2;//周
    public static final int MONTH = 3;//月

    /**
     * Converts milliseconds to whole seconds, dropping the remainder, so 1,999 ms shows as 1s.
     */
    public static final String getTimeStr(long ms) {
        return getSecondsTimeStr((ms / 1000L));
    }
    /**
     * 输出秒的表达式
     */
    public static final String getSecondsTimeStr(long sec) {
        // Under a minute only the seconds show, and under an hour minutes and seconds; no unit is
        // zero padded.
        if (sec < 60) {
            return sec + "s";
        }
        if (sec < 3600) {
            return sec / 60 + "m:" + sec % 60 + "s";
        }
        // For example 3725 seconds: 3725 / 3600 is 1 hour, and the remaining 125 seconds give 2
        // minutes and 5 seconds, so the text is 1h:2m:5s.
        long hour = sec / 3600;
        long rest = sec % 3600;
        return hour + "h:" + rest / 60 + "m:" + rest % 60 + "s";
    }
    /**
     * 获取相差天数
     *
     */
    public static String getOutTime(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar nowCalendar = Calendar.getInstance();
        long days=(nowCalendar.getTimeInMillis() - calendar.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        if ((nowCalendar.getTimeInMillis() - calendar.getTimeInMillis()) % (1000 * 60 * 60 * 24) != 0) {
            days++;
        }
        if (days==0){
            days=1;
        }
        return days+"天";
    }

    /**
     * Converts a count in the given unit to seconds, treating a month as 30 days; 2 with DAY gives
     * 2 * 86400 = 172800. An unknown unit returns the count unchanged, as seconds.
     */
    public static long getTimeInLongFormat(int time, int unit){
        long timeInLong = 0;
        switch(unit){
            case HOUR:
                timeInLong = time * 60 * 60;
                break;
            case DAY:
                timeInLong = time * 60 * 60 * 24;
                break;
            case WEEK:
                timeInLong = time * 60 * 60 * 24 * 7;
                break;
            case MONTH:
                timeInLong = time * 60 * 60 * 24 * 30;
                break;
            default:
                timeInLong = time;
        }
        return timeInLong;
    }
}
