/*
 * Static helpers that format timestamps, turn a yyyy-MM-dd birthday into an age or a zodiac sign,
 * and test whether today lies in a date range. Several methods take Unix seconds as a string and
 * turn them into milliseconds by appending three zeros. Formatting and parsing use the default
 * locale and time zone.
 */
package com.pelvibex.ukongm.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {
    /**
     * Row m-1 is month m: entry 0 is the sign before that month's cutoff day in date, and entry 1
     * is the sign from the cutoff day on.
     */
    static String[][] stars = new String[][]
            {
                    {"摩羯座", "水瓶座"},
                    {"水瓶座", "双鱼座"},
                    {"双鱼座", "白羊座"},
                    {"白羊座", "金牛座"},
                    {"金牛座", "双子座"},
                    {"双子座", "巨蟹座"},
                    {"巨蟹座", "狮子座"},
                    {"狮子座", "处女座"},
                    {"处女座", "天秤座"},
                    {"天秤座", "天蝎座"},
                    {"天蝎座", "射手座"},
                    {"射手座", "摩羯座"}
            };
    static int[] date = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public static String MakeToDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String data = sdf.format(time);
        return data;
    }

    public static String MakeToDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // Appending "000" multiplies seconds by 1000, e.g. "1500000000" becomes 1500000000000 ms;
        // input that is not digits throws NumberFormatException.
        long time = Long.valueOf(date + "000");
        String data = sdf.format(time);
        return data;
    }

    public static String MakeToDate1(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long time = Long.valueOf(date + "000");
        String data = sdf.format(time);
        return data;
    }

    public static String MakeToDate2(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time = Long.valueOf(date + "000");
        String data = sdf.format(time);
        return data;
    }

    public static long ageToDate(int age) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int frome_year = year - age;
        // Day 0 of January rolls back leniently to 31 December of the year before. With current
        // year Y and age A, the result is 31 December of Y−A−1, at the current time of day.
        calendar.set(frome_year, 0, 0);
        long timeInMillis = calendar.getTimeInMillis();
        return timeInMillis;
    }

    public static String MakeDateToAge(String date) {
        String[] realDate = date.split("-");
        Date date1 = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] sysDate = simpleDateFormat.format(date1).split("-");
        // Age starts as the difference in years and drops by one when this year's month, or the
        // day within the same month, comes before the birth month or day; a birth year later than
        // this year gives an empty string.
        int age = Integer.valueOf(sysDate[0]) - Integer.valueOf(realDate[0]);
        String s;
        if (age < 0) {
            Log.i("tag", "日期格式化错误!" + ((Integer.valueOf(sysDate[0]) > Integer.valueOf(realDate[0])) ? false : true));
            s = "";
        } else {
            //生日还没到则减一岁
            if (Integer.valueOf(sysDate[1]) < Integer.valueOf(realDate[1])) s = (age - 1) + "";
            else if (Integer.valueOf(sysDate[1]) > Integer.valueOf(realDate[1])) s = age + "";
            else if (Integer.valueOf(sysDate[2]) < Integer.valueOf(realDate[2])) s = (age - 1) + "";
            else s = age + "";
        }
        return s;
    }

    public static String getStar(String birthday) {
        String[] data = birthday.split("-");//获得时间  月 日
        // Month and day come from indexes 1 and 2 of the split. For example, month 3 with day 21
        // meets cutoff 21 and gives entry 1 of row 2. A month outside 1 to 12 throws
        // ArrayIndexOutOfBoundsException.
        int day = date[Integer.parseInt(data[1]) - 1];//0~11
        String[] cl1 = stars[Integer.parseInt(data[1]) - 1];

        return (Integer.parseInt(data[2]) >= day ? cl1[1] : cl1[0]);
    }

    /**
     * 获得指定日期的时间戳
     *
     * @param timeString （格式:"yyyy-MM-dd"）
     */
    public static Long getTime(String timeString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Long l = null;
        try {
            Date d = sdf.parse(timeString);
            l = d.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Null when the text does not parse; otherwise midnight of that day in the default time
        // zone.
        return l;
    }

    /**
     * 判断当前时间是否在start和end之间
     *
     * @param start start
     * @param end   end
     */
    public static boolean checkBetwwen(String start, String end) {
        Long starTime = getTime(start);
        Long endTime = getTime(end);
        // Adding 86400000 ms moves the end to the midnight after the end day, so the whole end day
        // counts. An unparseable start or end is null, and unboxing it throws
        // NullPointerException.
        endTime = endTime + 1000 * 60 * 60 * 24;
        long currentTimeMillis = new Date().getTime();
        if (currentTimeMillis > starTime && currentTimeMillis < endTime) {
            return true;
        } else {
            return false;
        }
    }
}
