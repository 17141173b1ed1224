/*
 * Turns second-based timestamps into Chinese-locale display strings for chat messages.
 * getFormatDate labels upcoming days as today, tomorrow, a weekday or a plain date, and
 * getStringFormat labels past times as a clock time, yesterday, a weekday or a short date.
 * LongInterval tests whether two timestamps are more than five minutes apart. Each method converts
 * seconds to milliseconds for Date and builds its own SimpleDateFormat on each call, so no
 * formatter state is shared between calls.
 */
package com.android.hht.superapp.im;

import android.annotation.SuppressLint;

import com.android.hht.superproject.util.AppUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** 时间处理类 */

@SuppressLint("SimpleDateFormat")
public class DateHelper {
    /** 一天的毫秒数 */
    private static final long millisecondsDay = 24 * 60 * 60 * 1000;
    /** 时间间隔：5分钟 */
    public static final long DIS_INTERVAL = 5 * 60;

    /**
     * 两个时间戳之差是否超过 DIS_INTERVAL
     * 
     * @param seconds1
     *            时间戳（秒）
     * @param seconds2
     *            时间戳（秒）
     * @return 差值大于 DIS_INTERVAL 时为 true
     */
    public static boolean LongInterval(long seconds1, long seconds2) {
        // Only seconds1 minus seconds2 is tested, so argument order matters: 1000 and 600 differ
        // by 400, which is above 300, so the result is true; a gap of exactly 300, or a negative
        // gap when seconds2 is later, gives false.
        if ((seconds1 - seconds2) > DIS_INTERVAL) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param seconds
     *            时间戳（秒）
     * @return 例如：今日 周二 (yyyy-MM-dd)
     */
    public static String getFormatDate(long seconds) {
        // Seconds become milliseconds here, and each boundary below is a whole number of days
        // counted from the value AppUtils.getTodayStartMillis returns.
        long timeMiniSecond = seconds * 1000;
        SimpleDateFormat sdf = null;
        long now = AppUtils.getTodayStartMillis();
        long tomorrow = now + 1 * millisecondsDay;
        long afterTomorrow = now + 2 * millisecondsDay;
        String formatDate = "";
        Date d = new Date(timeMiniSecond);
        // Half-open ranges keep each boundary in one branch: a time equal to tomorrow goes to the
        // 明日 branch, not to 今日.
        if (timeMiniSecond >= now && timeMiniSecond < tomorrow) {
            sdf = new SimpleDateFormat("今日 E (yyyy-MM-dd)", Locale.CHINA);
            return sdf.format(d);
        } else if (timeMiniSecond >= tomorrow && timeMiniSecond < afterTomorrow) {
            sdf = new SimpleDateFormat("明日 E (yyyy-MM-dd)", Locale.CHINA);
            return sdf.format(d);
        } else {
            // The weekday comes from the current clock rather than from now, and its short Chinese
            // name is matched against the fixed strings below.
            long currentTimeMillis = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E", Locale.CHINA);
            String weekday = simpleDateFormat.format(new Date(currentTimeMillis));
            // 从今天起到本周结束的天数
            int daysToWeekEnd = 2;
            // Saturday, Sunday or any weekday text not listed keeps the default of 2, which makes
            // the weekday range below empty, so those days only get a plain date.
            if ("周一".equals(weekday))
                daysToWeekEnd = 7;
            else if ("周二".equals(weekday))
                daysToWeekEnd = 6;
            else if ("周三".equals(weekday))
                daysToWeekEnd = 5;
            else if ("周四".equals(weekday))
                daysToWeekEnd = 4;
            else if ("周五".equals(weekday))
                daysToWeekEnd = 3;
            // Days after tomorrow, up to the end of the week, get the weekday. For example, on a
            // Monday daysToWeekEnd is 7, which covers Wednesday through Sunday. Past times always
            // fall to the plain-date branch.
            if (timeMiniSecond >= now + 2 * millisecondsDay && timeMiniSecond < now + daysToWeekEnd * millisecondsDay) {
                sdf = new SimpleDateFormat("E (yyyy-MM-dd)", Locale.CHINA);
                formatDate = sdf.format(d);
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                formatDate = sdf.format(d);
            }
            return formatDate;
        }
    }

    /**
     * 根据时间戳返回历史日期
     * 
     * @param seconds
     *            时间戳（秒）
     * @param showTime
     *            是否附带时间
     * @return 例如：上午11:15，昨天 上午11:15，周二 上午11:15，yy-MM-dd 上午11:15
     * 
     */
    public static String getStringFormat(long seconds, boolean showTime) {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sdf = null;
        // Both times are written as year, month, day of month, day of year and week of year, then
        // split on spaces, so index 0 is the year, 3 the day of year and 4 the week of year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy MM dd D w", Locale.CHINA);
        String nowText = format.format(new Date(currentTimeMillis));
        Date date = new Date(seconds * 1000);
        String dateText = format.format(date);
        String[] nowFields = nowText.split(" ");
        String[] dateFields = dateText.split(" ");
        String result = "";
        // A different year always gives a dated result, which keeps the day-of-year arithmetic
        // below within one year; 31 December seen on 1 January shows as a date, not as yesterday.
        if (!nowFields[0].equals(dateFields[0])) {
            if (showTime) {
                sdf = new SimpleDateFormat("yy-MM-dd ahh:mm", Locale.CHINA);
                result = sdf.format(date);
            } else {
                sdf = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                result = sdf.format(date);
            }
        } else if (nowFields[3].equals(dateFields[3])) {
            sdf = new SimpleDateFormat("ahh:mm", Locale.CHINA);
            result = sdf.format(date);
        } else if (Integer.parseInt(nowFields[3]) - 1 == Integer.parseInt(dateFields[3])) {
            if (showTime) {
                sdf = new SimpleDateFormat("昨天 ahh:mm", Locale.CHINA);
                result = sdf.format(date);
            } else {
                result = "昨天";
            }
        } else if (nowFields[4].equals(dateFields[4])) {
            if (showTime) {
                sdf = new SimpleDateFormat("E ahh:mm", Locale.CHINA);
                result = sdf.format(date);
            } else {
                sdf = new SimpleDateFormat("E", Locale.CHINA);
                result = sdf.format(date);
            }
        } else {
            if (showTime) {
                sdf = new SimpleDateFormat("yy-MM-dd ahh:mm", Locale.CHINA);
                result = sdf.format(date);
            } else {
                sdf = new SimpleDateFormat("yy-MM-dd", Locale.CHINA);
                result = sdf.format(date);
            }
        }
        return result;
    }

}
