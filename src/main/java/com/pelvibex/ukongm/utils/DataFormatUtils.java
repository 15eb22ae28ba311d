/*
 * Converts timestamp strings given in seconds into formatted date text, and turns a yyyy-MM-dd
 * birthday into an age string.
 */
package com.pelvibex.ukongm.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataFormatUtils {
	
	public static String MakeToDate(String date) {
		// Appending "000" to the digit string multiplies seconds by 1000, so "5" becomes 5000 ms.
		// A null or non-numeric input throws NumberFormatException, and the result uses the
		// device's default time zone. MakeToDate1 and MakeToDate2 work the same way with other
		// patterns.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
		long time = Long.valueOf(date+"000");
		String data = sdf.format(Long.valueOf(time));
		return data;
	}
	public static String MakeToDate1(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long time = Long.valueOf(date+"000");
		String data = sdf.format(Long.valueOf(time));
		return data;
	}
	public static String MakeToDate2(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time = Long.valueOf(date+"000");
		String data = sdf.format(Long.valueOf(time));
		return data;
	}
	
	/**
	 * 将yyyy-MM-dd格式的生日转成对应的年龄
	 * 
	 * @param date
	 *            yyyy-MM-dd格式的日期字符串
	 * @return 对应的年龄数字字符串
	 */
	public static String MakeDateToAge(String date) {
		String[] realDate = date.split("-");
		String[] sysDate;
		Date date1 = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		sysDate = simpleDateFormat.format(date1).split("-");

		String move; // 变动系数
		// Starts from the year difference and subtracts one if this year's birthday has not come
		// yet. For example, base 10 with birth month 6 and current month 3 yields "9"; the same
		// month with the current day at or past the birth day yields "10".
		int base = Integer.valueOf(sysDate[0]) - Integer.valueOf(realDate[0]);
		if (base < 0) {
			Log.i("tag", "日期格式化错误!"
					+ (Integer.valueOf(sysDate[0]) <= Integer
							.valueOf(realDate[0])));
			// A birth year later than the current year returns an empty string instead of an age.
			return "";
		} else
		// 有可能刚到今年的那个生日，但是没到那个月
		if (Integer.valueOf(sysDate[1]) < Integer.valueOf(realDate[1])) {
			move = "" + (base - 1);
		} else
		// 目前的这个月已经过了出生月，不减
		if (Integer.valueOf(sysDate[1]) > Integer.valueOf(realDate[1])) {
			move = "" + base;
		} else
		// 出生月和当前月值相等
		// 当前的天也过了当初的天,不减
		if (Integer.valueOf(sysDate[2]) >= Integer.valueOf(realDate[2])) {
			move = "" + base;
		} else {
			// 出生日还没到
			move = "" + (base - 1);
		}
		return move;
	}
}
