/*
 * Provides shared date formatters and helpers that turn millisecond values into strings. The
 * format helpers wrap the value in a Date and format it with one of the static formatters.
 * formatCountdown and formatDuration instead split the milliseconds into digit pairs by hand.
 */
package com.selranex.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	public static final SimpleDateFormat 
	millisFormat = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss:SSSS", Locale.UK);

	/**
	 * Locale.UK keeps the digits and separators fixed whatever the device language is.
	 */
	public static final SimpleDateFormat timeFormat 
		= new SimpleDateFormat("HH:mm:ss", Locale.UK);

	
	/**
	 * Locale.US keeps day and month names in English whatever the device language is.
	 */
	public final static DateFormat asctimeFormat = new SimpleDateFormat(
    		   "E MMM d HH:mm:ss Z yyyy", Locale.US);
	
	
	public final static DateFormat rfc1123Format = new SimpleDateFormat(
			 "E, d MMM yyyy HH:mm:ss Z", Locale.US);
	
	/**
	 * 仅显示日
	 */
	public final static DateFormat dayFormat = new SimpleDateFormat("dd");

	/** 分秒 */
	public final static SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.UK);
	
	/** 分秒 */
	public final static SimpleDateFormat zeroSecondFormat = new SimpleDateFormat("00:ss", Locale.UK);
	
	
	public final static SimpleDateFormat hourFormat = new SimpleDateFormat("HH",Locale.UK);
	
	/**
	 * This formatter and the two below it have no locale, so the device default applies.
	 */
	public final static DateFormat yearMonthFormat
		= new SimpleDateFormat("yy/MM");
	
	public final static DateFormat chineseDateFormat
		=new SimpleDateFormat("yyyy年MM月dd日");
	
	public final static DateFormat minuteFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	
	public static long currentTimeMillis() {
		// Reads the current time through a Calendar, which gives the same millisecond value as the
		// system clock.
		return Calendar.getInstance().getTime().getTime();
	}
	
	public static String formatMillis(long timeMills) {
		Date d = new Date();
		d.setTime(timeMills);
		// Four S letters pad the milliseconds to four digits, so 5 ms shows as 0005.
		return millisFormat.format(d);
	}
	
	public static String formatNow() {
		
		long currentTimeMillis = currentTimeMillis();
		return formatMillis(currentTimeMillis);
	}
	public static String formatDay(long timeMills) {
		Date d = new Date();
		d.setTime(timeMills);
		return dayFormat.format(d);
	}
	
	public static String formatYearMonth(long timeMills) {
		Date d = new Date();
		d.setTime(timeMills);
		return yearMonthFormat.format(d);
	}
	
	/**
	 *  格式化倒计时
	 * @param total 总倒计时时长[毫秒]
	 * @param current  当前倒计时状态[毫秒]
	 * @return [xx:xx]
	 */
	public static String formatCountdown(long total, long current) {
		StringBuilder sb = new StringBuilder();
		long millis = current;
		// Only total decides whether hours appear; every digit comes from current. Example: total
		// 5400000 and current 3725000 give 01:02:05.
		if(total > 3600000L){
			// Hours are written as two single digits, so 100 hours or more gives a tens value
			// above 9.
			long hourten =	millis /(3600000 * 10);
			millis %= (3600 * 1000 * 10 );
			long hourone = millis /3600000;
			millis %= 3600 * 1000;
			sb.append(hourten);
			sb.append(hourone);
			sb.append(":");
		}
		long minuteTenth = millis /( 1000 * 60 * 10);
		millis %= ( 1000 * 60 * 10);
		long minuteone  = millis / (1000 * 60);
		millis %= ( 1000 * 60);
		long seconduten = millis / (1000 * 10);
		millis %= ( 1000 * 10);
		// Milliseconds below a second are dropped, so 59999 ms reads as 00:59.
		long secondone=millis/1000;
		sb.append(minuteTenth);
		sb.append(minuteone);
		sb.append(":");
		sb.append(seconduten);
		sb.append(secondone);
		return sb.toString();
	}
	
	/**
	 *  格式化时间段
	 * @param current 时间段毫秒
	 * @return [xx:xx]
	 */
	public static String formatDuration(long current) {
		
	    StringBuilder sb = new StringBuilder();
		long millis = current;
		// Hours appear only when the duration exceeds one hour; exactly 3600000 ms skips this
		// branch and shows 60:00.
		if(millis > 3600000L){
			long hourten =	millis /(3600000 * 10);
			millis %= (3600 * 1000 * 10 );
			long hourone = millis /3600000;
			millis %= 3600 * 1000;
			sb.append(hourten);
			sb.append(hourone);
			sb.append(":");
		}
		long minuteTenth = millis /( 1000 * 60 * 10);
		millis %= ( 1000 * 60 * 10);
		long minuteone  = millis / (1000 * 60);
		millis %= ( 1000 * 60);
		long seconduten = millis / (1000 * 10);
		millis %= ( 1000 * 10);
		long secondone=millis/1000;
		sb.append(minuteTenth);
		sb.append(minuteone);
		sb.append(":");
		sb.append(seconduten);
		sb.append(secondone);
	    return sb.toString();
	}

}
