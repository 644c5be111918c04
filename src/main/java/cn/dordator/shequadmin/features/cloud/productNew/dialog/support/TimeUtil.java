/*
 * Static date helpers that read the device clock, default time zone and default locale at each
 * call, formatting with a new SimpleDateFormat or Calendar every time, so no state is shared
 * between calls. getLastDayPadded depends on getTodayDate splitting into year, month and day on
 * "-" and on getMonthMaxDay for month length.
 */
package cn.dordator.shequadmin.features.cloud.productNew.dialog.support;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * 获取某年某月截止的日期（当月且不是1号时为昨天，否则为该月最后一天），不足两位补0
     */
    public static String getLastDayPadded(String year, String month) {
        String[] todayString = getTodayDate().split("-");
        int lastDay = 0;

        // Parts are compared as strings, so month must be zero-padded: "3" never equals today's
        // "03" and falls to the month-end branch. Example: on 2024-03-15, ("2024","03") gives 14;
        // on 2024-03-01, or for ("2024","02"), it uses the month length, 31 or 29.
        if (todayString[2].equals("01") || !todayString[0].equals(year) || !todayString[1].equals(month)) {
            lastDay = Integer.parseInt(TimeUtil.getMonthMaxDay(Integer.parseInt(year), Integer.parseInt(month)));
        } else {
            lastDay = Integer.parseInt(todayString[2]) - 1;
        }

        // Single digits get a leading zero: 9 becomes "09", while 14 stays "14".
        return lastDay < 10 ? "0" + lastDay : lastDay + "";
    }

    public static String reformatDate(@NonNull String origin, @NonNull String originFormat, @NonNull String destFormat) {
        if (origin == null || originFormat == null || destFormat == null) {
            return null;
        }

        SimpleDateFormat in = new SimpleDateFormat(originFormat);
        SimpleDateFormat out = new SimpleDateFormat(destFormat);
        String dest = null;
        try {
            dest = out.format(in.parse(origin));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * 获取当前日期的字符串，格式yyyy-MM-dd
     */
    public static String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    public static String getTodayCompact() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取年月
     */
    public static String getCurrentYearMonth() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取年月ID
     */
    public static String getCurrentYearMonthStamp() {
        // Uses the same pattern as getCurrentYearMonth, so both return identical text such as
        // "202403".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 获取当前日期的字符串，格式yyyy.MM.dd
     */
    public static String getTodayDotted() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }


    /**
     * 获取当前日期和时间的字符串，格式yyyy-MM-dd HH:mm:ss
     */
    public static String getNowDateTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 返回当前小时
     */
    public static int getCurrentHour12() {
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        Date currentDate = new Date();
        cal.setTime(currentDate);
        // Calendar.HOUR is the 12-hour field (0–11), so 00:30 and 12:30 both give 0 and 15:10
        // gives 3.
        return cal.get(Calendar.HOUR);
    }

    public static int getCurrentMinute() {
        Calendar cal = Calendar.getInstance();
        Date currentDate = new Date();
        cal.setTime(currentDate);
        return cal.get(Calendar.MINUTE);
    }

    /**
     * 某年某月的最大天数
     */
    public static String getMonthMaxDay(int year, int month) {
        Calendar a = Calendar.getInstance();
        // clear() drops the current date, leaving day 1, so a today such as the 31st cannot roll
        // February into March before getActualMaximum. The input month is 1-based and is shifted
        // to Calendar's 0-based month: (2024, 2) gives "29".
        a.clear();
        a.set(Calendar.YEAR, year);
        a.set(Calendar.MONTH, month - 1);
        return a.getActualMaximum(Calendar.DATE) + "";
    }

    /**
     * 上个月的第一天
     */
    public static String getFirstDayOfLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // The month is stepped back before the day is set; on 2024-03-31 the add clamps to
        // 2024-02-29, and day 1 then gives 2024-02-01.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return sdf.format(c.getTime());
    }

    /**
     * 上个月的最后一天
     */
    public static String getLastDayOfLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Day 0 is read leniently as the day before the 1st of the current month, so on 2024-03-15
        // this yields 2024-02-29.
        c.set(Calendar.DAY_OF_MONTH, 0);
        return sdf.format(c.getTime());
    }

}
