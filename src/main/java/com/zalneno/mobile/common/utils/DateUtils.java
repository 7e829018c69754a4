/*
 * Date helpers built on a new SimpleDateFormat per call, using the default time zone and locale.
 * Most results are yyyy-MM-dd text, and month arithmetic goes through Calendar.
 */
package com.zalneno.mobile.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，日期文本默认为 yyyy-MM-dd
 */
public class DateUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTime() {
		// For example the result looks like "yyyy-MM-dd HH:mm:ss" filled with the current clock.
		return getCurrentTime(TIME_FORMAT);
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 按 pattern 解析 time，返回 yyyy-MM-dd；解析不了(含null、已转换过的值)原样返回
	 */
	public static String formatTime2Normal(String time, String pattern) {
		if (StringUtil.isEmpty(time) || StringUtil.isEmpty(pattern)) {
			return time;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// With lenient parsing off, an out-of-range month or day fails instead of rolling over, so
		// the input comes back unchanged.
		sdf.setLenient(false);
		try {
			// Any time part in the parsed value is dropped; only the yyyy-MM-dd date is kept.
			return new SimpleDateFormat(DATE_FORMAT).format(sdf.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/** 日期(yyyy-MM-dd)之前 months 个月的日期 */
	public static String getBeforeDateMonths(String date, int months)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar c = Calendar.getInstance();
		// Throws ParseException for text not starting with yyyy-MM-dd, and an exception for null.
		c.setTime(sdf.parse(date));
		// Calendar clamps the day when the target month is shorter, so the 31st minus one month in
		// a 30-day month gives the 30th.
		c.add(Calendar.MONTH, -months);
		return sdf.format(c.getTime());
	}

	/** 今天之前 months 个月的日期 */
	public static String getBeforeMonths(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -months);
		return new SimpleDateFormat(DATE_FORMAT).format(c.getTime());
	}

	/** 某年某月的第一天和最后一天 */
	public static String[] getMonthMinMaxDateArray(String year, String month)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Calendar c = Calendar.getInstance();
		// Day "1" parses under dd because numeric fields accept fewer digits; a one-digit month
		// such as "3" works the same way.
		c.setTime(sdf.parse(year + "-" + month + "-1"));
		String first = sdf.format(c.getTime());
		// getActualMaximum gives 28, 29, 30 or 31 for that specific month and year, so February in
		// leap years ends on the 29th.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new String[] { first, sdf.format(c.getTime()) };
	}

	/** 日期文本的毫秒数，解析不了返回0 */
	public static long getTimeMills(String date, String pattern) {
		try {
			// A null date or a bad pattern also lands in the catch, so 0 means both failure and
			// the epoch instant.
			return new SimpleDateFormat(pattern).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
