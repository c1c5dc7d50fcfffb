/*
 * Formats millisecond timestamps or Dates with SimpleDateFormat patterns in the default locale.
 * formatNow and formatMillis both end in formatDate. Each call builds its own formatter, so no
 * formatter is shared between threads.
 */
package com.quanenix.lib.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	/**
	 * 格式化时间
	 *
	 */
	public static String formatTime(String format, long millis){
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
		String date = "";
		try{
			Date d = new Date();
			d.setTime(millis);
			date = sdf.format(d);
		}catch (IllegalArgumentException e){
			Log.e("TimeUtil", e.getMessage());
		}
		return date;
	}
	/**
	 * <br> 按默认格式转换时间
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatNow(long millis){
		return formatMillis("yyyy-MM-dd HH:mm:ss", millis);
	}
	/**
	 * <br> 时间转换
	 * @param format yyyy-MM-dd HH:mm:ss
	 * @param millis 毫秒值
	 * @return 自定义
	 */
	public static String formatMillis(String format, long millis) {
		Date date = new Date(millis);
		return formatDate(format, date);
	}

	/**
	 * 使用系统默认locale
	 */
	public static String formatDate(String format, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
		return sdf.format(date);
	}


}
