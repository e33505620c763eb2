/*
 * Formats and parses date strings with SimpleDateFormat in Locale.CHINA, turns a count of seconds
 * into HH:mm:ss, and counts calendar days between two dates. The minute pattern uses dashes and
 * the second pattern uses slashes, so text from formatYYYY_MM_DD_HH_MM is not in the form
 * parseYYYY_MM_DD_HH_MM_SS reads.
 */
package com.lanvalor.xhcommonlib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

	// Commonly used method
	public static String formatYYYY_MM_DD_HH_MM(long millSecond){
		return format(FormatDatePattern.MINUTE_PATTERN,millSecond);
	}
	
	public static long parseYYYY_MM_DD_HH_MM_SS(String date){
		long time = 0;
		try{
		// Each call builds its own formatter, so no formatter instance is shared between callers.
		SimpleDateFormat sdf = new SimpleDateFormat(FormatDatePattern.SECOND_PATTERN,Locale.CHINA);
		time = sdf.parse(date).getTime();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Unparsable or null input is caught and yields 0, which cannot be told apart from the
		// epoch itself.
		return time;
	}

	public static String format(String pattern,long millSecond){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern,Locale.CHINA);
		return sdf.format(new Date(millSecond));
	}

	/**
	 * 根据长整形时间格式化为时分秒字符串
	 */
	public static String getHHmmss(long longV) {
		String min = "";
		String sec = "";
		String hour = "";
		if (longV < 60) {
			min = "00";
			sec = padTwoDigits(longV);
			return String.format("%s:%s:%s", "00", min, sec);
		}
		// Example: 3725 gives sec "05", then 62 minutes, so hour "01" and min "02", giving
		// "01:02:05". More than 99 hours prints more than two hour digits.
		sec = padTwoDigits(longV % 60);
		longV = longV / 60;// 转化为分
		if (longV < 60) {
			min = padTwoDigits(longV);
			return String.format("%s:%s:%s", "00", min, sec);
		}
		hour = padTwoDigits(longV / 60l);
		min = padTwoDigits(longV % 60);
		return String.format("%s:%s:%s", hour, min, sec);
	}

	/**
	 * Pads only single digits, so 7 becomes "07" and 42 stays "42".
	 */
	private static String padTwoDigits(long v) {
		if (v >= 10) {
			return v + "";
		}
		return "0" + v;
	}

	/**
	 * 获取两个日期之间间隔的天数
	 */
	public static int getGapCount(Date from, Date to) {
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(from);
		// Both dates are cut to midnight in the default time zone, so only the calendar date
		// counts: 23:00 to 01:00 the next day gives 1.
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);


		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(to);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		// The gap is rounded to whole days, so 23- or 25-hour days still count as one. A "to" before "from" gives a negative count.
		return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
	}

	public static class FormatDatePattern{
		private static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
		private static final String SECOND_PATTERN = "yyyy/MM/dd HH:mm:ss";
	}
}
