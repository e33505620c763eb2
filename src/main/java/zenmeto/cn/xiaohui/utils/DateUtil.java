/*
 * Builds the data for a six-row month calendar and answers assorted clock and timestamp questions.
 * One shared instance holds the displayed year and month, the neighbouring months computed from
 * them, and the selected day. setYearOrMonth must run before getShowList, which reads those fields
 * to fill 42 DateBean cells: trailing days of the previous month, then the current month, then
 * leading days of the next month. The remaining helpers read the device clock afresh through
 * Calendar and keep no state.
 */
package zenmeto.cn.xiaohui.utils;

import android.graphics.Color;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.DateBean;

public class DateUtil {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile DateUtil sInstance;

    private int year;
    private int month;
    // 上一页年份月份
    private int prevYear;
    private int prevMonth;
    // 下一页年份月份
    private int nextYear;
    private int nextMonth;
    /**
     * Zero means no day is selected; getSelectDay then falls back to today, and reset restores
     * zero.
     */
    private int selectDay;

    public static DateUtil getInstance(){
        if (null==sInstance) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (DateUtil.class){
                if (null==sInstance) {
                    sInstance = new DateUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取指定年月的天数
     * @param year  指定年份
     * @param month 指定月份
     * @return 该月天数
     */
    public int getMonthOfDays(int year, int month) {
        // 日历类，可完成多种时间格式的转换
        Calendar calendar = Calendar.getInstance();
        // 年份设置
        calendar.set(Calendar.YEAR, year);
        // 月份设置(Calendar 的月份从0开始)
        calendar.set(Calendar.MONTH, month - 1);
        // 日期设置为当月第一日
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 在当月内向前滚动一天，即当月最后一日
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        // 当月最后一日即当月天数
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * BREF: 获取指定月份第一天是星期几(周日为0)
     * @param year  指定年份
     * @param month 指定月份
     * @return 每月第一天星期几
     */
    private int getFirstWeekdayIndex(int year, int month) {
        // The fields are set without clearing, so the time of day stays as now; only the date
        // fields matter for the weekday lookup.
        Calendar calendar = Calendar.getInstance();
        // 年份设置
        calendar.set(Calendar.YEAR, year);
        // 月份设置
        calendar.set(Calendar.MONTH, month - 1);
        // 日期设置为当月第一日
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday as 1 through Saturday as 7, so each branch returns that value
        // minus one, giving Sunday 0 to Saturday 6.
        if(calendar.get(Calendar.DAY_OF_WEEK)==1)
            return 0;
        else if(calendar.get(Calendar.DAY_OF_WEEK)==2)
            return 1;
        else if(calendar.get(Calendar.DAY_OF_WEEK)==3)
            return 2;
        else if(calendar.get(Calendar.DAY_OF_WEEK)==4)
            return 3;
        else if(calendar.get(Calendar.DAY_OF_WEEK)==5)
            return 4;
        else if(calendar.get(Calendar.DAY_OF_WEEK)==6)
            return 5;
        else if(calendar.get(Calendar.DAY_OF_WEEK)==7)
            return 6;
        return 0;
    }

    /**
     * 某一天在星期几
     */
    public int getWeekDay(int year, int month, int day) {
        // Returns Calendar's own numbering, Sunday 1 to Saturday 7, which is the form getDayInWeek
        // expects.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * BREF: 计算上一月的年份月份
     */
    private void computePrevMonth() {
        // January wraps back: month 1 in year Y gives previous month 12 of year Y-1.
        if (month == 1) {
            prevMonth = 12;
            prevYear = year - 1;
        } else {
            prevMonth = month - 1;
            prevYear = year;
        }
    }

    /**
     * BREF: 计算下一月的年份月份
     */
    private void computeNextMonth() {
        // December wraps forward: month 12 in year Y gives next month 1 of year Y+1.
        if (month == 12) {
            nextMonth = 1;
            nextYear = year + 1;
        } else {
            nextMonth = month + 1;
            nextYear = year;
        }
    }

    /**
     * BREF: 设置年份月份，并计算上一月和下一月
     * @param year  年份
     * @param month 月份
     */
    public void setYearOrMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Both neighbours are derived here and only here, so the prev and next fields are stale
        // until this runs.
        computePrevMonth();
        computeNextMonth();
    }

    /**
     * BREF:  获取选中的天，未选中时返回今天
     * @return 选中的天
     */
    public int getSelectDay() {
        // Today's day of month comes from the live clock, so with nothing selected the answer
        // changes at midnight.
        if (selectDay == 0) return  Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        else return selectDay;
    }

    /**
     * BREF:  设置选中的天
     * @param day 选中的天
     */
    public void setSelectDay(int day) {
        this.selectDay = day;
    }

    /**
     * BREF: 获取上个月天数
     * @return 上个月天数
     */
    private int getPrevMonthDays() {
        return getMonthOfDays(prevYear, prevMonth);
    }

    /**
     * BREF: 获取下个月天数
     * @return 下个月天数
     */
    private int getNextMonthDays() {
        return getMonthOfDays(nextYear, nextMonth);
    }

    /**
     * BREF: 获取本月天数
     * @return 本月天数
     */
    private int getCurrentMonthDays() {
        return getMonthOfDays(year, month);
    }

    /**
     * BREF: 获取全部日期(共42格，含上月和下月的补位日期)
     * @return 全部日期
     */
    public List<DateBean> getShowList() {
        // The first-day index is also the count of previous-month cells, since the grid's first
        // column is Sunday.
        int firstWeekday = getFirstWeekdayIndex(year, month);
        // List初始化
        List<DateBean> dateBeanList = new ArrayList<>();
        DateBean dateBean;

        // 倒过来(为了能依次添加)获取上月月份日期数字
        int temp = getPrevMonthDays();
        // 以当前月第一天所在的位置开始，从前面开始添加
        for (int i = 0; i < firstWeekday; i++) {
            // temp starts at the previous month's last day and counts down, so three padding cells
            // after a 30-day month hold 30, 29, 28 until the reverse turns them into 28, 29, 30.
            dateBean = new DateBean();
            // 获取年份
            dateBean.setYear(prevYear);
            // 获取月份
            dateBean.setMonth(prevMonth);
            // 获取日期
            dateBean.setDateNum(temp);
            // 获取星期
            dateBean.setWeekDay(getWeekDay(dateBean.getYear(), dateBean.getMonth(), dateBean.getDateNum()));
            // Padding days from neighbouring months get gray text; current-month days get black.
            dateBean.setFontColorResId(Color.GRAY);
            dateBeanList.add(dateBean);
            temp--;
        }

        // 此时上月日期是倒序排列的，故进行翻转
        Collections.reverse(dateBeanList);

        // 本月日期填充
        temp = getCurrentMonthDays();
        for (int i = 0; i < temp; i++) {
            dateBean = new DateBean();
            // 年份均一样
            dateBean.setYear(year);
            // 月份均一样
            dateBean.setMonth(month);
            // 日期1至底部日期
            dateBean.setDateNum(i + 1);
            // 获取星期
            dateBean.setWeekDay(getWeekDay(dateBean.getYear(), dateBean.getMonth(), dateBean.getDateNum()));
            dateBean.setFontColorResId(Color.BLACK);
            dateBeanList.add(dateBean);
        }

        // 填充下月日期
        temp = 42 - temp - firstWeekday;
        // temp holds the current month's length, and the remainder fills 42 cells, six rows of
        // seven. Example: a 31-day month starting on Wednesday has index 3, so 42 - 31 - 3 = 8
        // next-month cells, numbered 1 to 8.
        for (int i = 0; i < temp; i++) {
            dateBean = new DateBean();
            // 获取年份
            dateBean.setYear(nextYear);
            // 获取月份
            dateBean.setMonth(nextMonth);
            // 日期数字
            dateBean.setDateNum(i + 1);
            // 获取星期
            dateBean.setWeekDay(getWeekDay(dateBean.getYear(), dateBean.getMonth(), dateBean.getDateNum()));
            dateBean.setFontColorResId(Color.GRAY);
            dateBeanList.add(dateBean);
        }

        // The list always has 42 entries, because at most 6 padding cells plus 31 days leaves a
        // non-negative remainder.
        return dateBeanList;

    }

    public Integer getCurrentYear(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public Integer getCurrentMonth(){
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1 for a value from 1 to 12.
        return calendar.get(Calendar.MONTH)+1;
    }

    public Integer getCurrentDay(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    // 获取当前月(处于移动时间)
    public Integer getMonthNum(int addNum){
        // Shifts the current date by addNum months, which may be negative. From month 11, addNum 3
        // gives 2, and getYearNum with the same offset gives the following year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,addNum);
        return calendar.get(Calendar.MONTH)+1;
    }

    // 获取当前年(处于移动时间)
    public Integer getYearNum(int addNum){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,addNum);
        return calendar.get(Calendar.YEAR);
    }

    public Integer getCurrentHours(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public Integer getCurrentMinute(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MINUTE);
    }

    public void reset() {
        // Clears only the selection; the displayed year and month are kept.
        selectDay = 0;
    }

    public static String getMinutesStr(long ms){
        // Integer division truncates, so 119999 ms gives 1.
        long minutes = ms/(1000*60);
        return minutes + "分钟前";
    }

    public String timestampToDateStr(long timestamp){
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared. It uses the default locale and time zone.
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
        return formatter.format(date);
    }


    public String timestampToDateStr(long timestamp,String formatterStr){
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(formatterStr);
        return formatter.format(date);
    }

    public long getWeekStartTime(){
        Calendar cal = Calendar.getInstance();
        // The time is set to midnight. The day is then converted so that Monday is 1 and Sunday is
        // 7, which makes the week start on Monday.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // 得到当前日期是一个星期的第几天
        int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (day == 0) day = 7;
        // Moves back day - 1 days: on a Wednesday day is 3, so the calendar goes back 2 days to
        // Monday 00:00:00.
        cal.add(Calendar.DAY_OF_MONTH, -day + 1);
        return cal.getTime().getTime();
    }


    public long getWeekEndTime(){
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (day == 0) day = 7;

        // Moves forward 7 - day days to Sunday 23:59:59: a Wednesday moves 4 days, and a Sunday
        // stays put.
        cal.add(Calendar.DATE, -day+7);
        return cal.getTime().getTime();
    }



    public static long getTimesMonthMorning() {
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // Jumps to day 1 of the current month at midnight.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime().getTime();
    }


    public static long getTimesMonthNight(){
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The lenient Calendar carries hour 24 on the last day into the next day, so the result is
        // midnight at the start of the following month's first day.
        cal.set(Calendar.HOUR_OF_DAY,24);
        return cal.getTime().getTime();
    }

    public static String getDayInWeek(int day){
        // Takes Calendar's DAY_OF_WEEK numbering, with Sunday as 1; values outside 1 to 7 give an
        // empty string.
        switch (day){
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
        return "";
    }
}
