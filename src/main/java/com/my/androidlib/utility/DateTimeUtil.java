package com.my.androidlib.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Fixed-width patterns; the unseparated forms such as yyyyMMddHHmmss sort as text in time order.
 * The "yy" forms keep only two year digits.
 */
public final class DateTimeUtil
{
	public static final String LONG_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String SHORT_DATE_TIME = "yy-MM-dd HH:mm:ss";
	public static final String LONG_DATE = "yyyy-MM-dd";
	public static final String SHORT_DATE = "yy-MM-dd";
	public static final String LONGDATETIME = "yyyyMMddHHmmss";
	public static final String SHORTDATETIME = "yyMMddHHmmss";
	public static final String LONGDATE = "yyyyMMdd";
	public static final String SHORTDATE = "yyMMdd";
	
	private DateTimeUtil()
	{
	}
	
	/**
	 * 获取当前时间
	 * @param formater 格式字符串
	 */
	public static String getNowDateTimeStr(String formater)
	{
		return getDateTimeStr(new Date(), formater);
	}
	
	/**
	 * 获取当前时间,格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowDateTimeStr()
	{
		return getNowDateTimeStr(LONG_DATE_TIME);
	}
	
	/**
	 * 获取时间日期字符串
	 * @param date 日期
	 * @param formater 日期格式
	 * @return 指定格式日期
	 */
	public static String getDateTimeStr(Date date, String formater)
	{
		// A new formatter is built on every call, so no instance is shared between calls. It uses
		// the default locale and time zone, and an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(formater);
		return sdf.format( date );
	}

	/**
	 * 获取时间日期字符串,格式为yyyy-MM-dd HH:mm:ss
	 * @param date 日期
	 * @return 指定格式日期
	 */
	public static String getDateTimeStr(Date date)
	{
		return getDateTimeStr(date, LONG_DATE_TIME);
	}
	
	/**
	 * 获取日期的时间字符串
	 * @param cal 日历
	 * @param formater 格式化字符串
	 * @return 日期的时间字符串
	 */
	public static String getCalendarStr(Calendar cal, String formater)
	{
		// Only the calendar's instant is used, so its own time zone is ignored in favour of the
		// default one.
		return getDateTimeStr(cal.getTime(), formater);
	}

	/**
	 * 获取日期的时间字符串,格式为yyyy-MM-dd HH:mm:ss
	 * @param cal 日历
	 * @return 日期的时间字符串
	 */
	public static String getCalendarStr(Calendar cal)
	{
		return getCalendarStr(cal, LONG_DATE_TIME);
	}
}
