/*
 * Date and time helpers for the app's screens. They open date, date-time and time pickers or
 * dialogs, turn the picked text into epoch milliseconds with parseToMillis, and pass the result to
 * a ChoseDateListener or ChoseDateListener2 callback. The two dialog methods also write the picked
 * text into the shared static selectedDate through setSelectedDate. The rest works from the device
 * clock: midnight-based day offsets, the formatted current time, and relative "ago" labels for
 * timestamps in seconds. Each parse or format call builds a new SimpleDateFormat in the default
 * locale and time zone.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.dialog.ChooseTimeDialog;
import cn.dordator.shequadmin.ui.dialog.TimeDialog;
import cn.dordator.shequadmin.widget.pickview.popwindow.DatePickerPopWin;
import cn.dordator.shequadmin.widget.pickview.popwindow.DateTimePickerPopWin;
import cn.dordator.shequadmin.widget.pickview.popwindow.TimePickerPopWin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final String dotDateTimeFormat = "yyyy.MM.dd HH:mm";

    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm";
    /**
     * These second counts are the thresholds for the ago formatters. A month is fixed at 30 days
     * and a year at 365, and every value fits in int (a year is 31,536,000).
     */
    public static final int secondsPerYear = 60 * 60 * 24 * 365;
    public static final int secondsPerMonth = 60 * 60 * 24 * 30;
    public static final int secondsPerDay = 60 * 60 * 24;
    public static final int secondsPerHour = 60 * 60;
    public static final int secondsPerMinute = 60;
    /**
     * Public, mutable last picked text from showTimeDialog or showChooseTimeDialog. It starts
     * null, and the pop-window pickers never write it.
     */
    public static String selectedDate;

    /**
     * Returns its argument so a caller can store and use the value in one expression.
     */
    public static String setSelectedDate(String selectedDate) {
        DateUtils.selectedDate = selectedDate;
        return selectedDate;
    }

    /**
     * Callback for the pop-window pickers: it gets the parsed millis together with the exact text
     * the picker produced.
     */
    public interface ChoseDateListener2 {
        void onDateChosen(long timestamp, String dateStr);
    }

    /**
     * Opens a date-and-time dialog preset to currentTimeMillis, or built without a preset time
     * when that value is zero or negative. Only a choice that is not earlier than now is reported,
     * in epoch millis.
     */
    public static void showTimeDialog(final Context context, long currentTimeMillis, final ChoseDateListener callback) {
        final TimeDialog timeDialog;
        if (currentTimeMillis == 0 || currentTimeMillis < 0) {
            timeDialog = new TimeDialog(context, DateUtils.dateTimeFormat);
        } else {
            timeDialog = new TimeDialog(context, currentTimeMillis, DateUtils.dateTimeFormat);
        }
        timeDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.chose_position) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat);
                        // selectedDate is stored before parsing and before the past-time check, so
                        // a rejected or unparsable choice still overwrites it.
                        setSelectedDate(timeDialog.getTime());
                        Date date = simpleDateFormat.parse(timeDialog.getTime());
                        long currentTimeMillis = getCurrentTimeMillis();
                        long chosenTimestamp = date.getTime();
                        // A choice earlier than now shows a throttled toast and returns before
                        // dismiss, so the dialog stays open for another pick. A choice exactly
                        // equal to now passes.
                        if (currentTimeMillis > chosenTimestamp) {
                            ToastUtils.showThrottled(context, "选择不可小于当前时间");
                            return;
                        }
                        if (callback != null) {
                            callback.onDateChosen(chosenTimestamp);
                        }
                    } catch (ParseException e) {
                        // After a parse failure the callback is skipped, but execution falls
                        // through to dismiss, so the dialog closes without any message.
                        e.printStackTrace();
                    }
                    timeDialog.dismiss();
                }
            }
        });
        timeDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.chose_cancel) {
                    timeDialog.dismiss();
                }
            }
        });
        timeDialog.show();
    }

    /**
     * Callback for the dialog methods: it gets only the epoch millis of the choice.
     */
    public interface ChoseDateListener {
        void onDateChosen(long timestamp);
    }

    /**
     * Works like showTimeDialog but has no past-time check, so every confirmed choice that parses
     * is reported and the dialog closes.
     */
    public static void showChooseTimeDialog(final Context context, long currentTimeMillis, final ChoseDateListener callback) {
        final ChooseTimeDialog chooseDialog;
        if (currentTimeMillis == 0 || currentTimeMillis < 0) {
            chooseDialog = new ChooseTimeDialog(context, DateUtils.dateTimeFormat);
        } else {
            chooseDialog = new ChooseTimeDialog(context, currentTimeMillis, DateUtils.dateTimeFormat);
        }
        chooseDialog.setCompleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_complete) {
                    try {
                        // DateFormat.parse does not need to consume the whole text, so this
                        // date-only pattern reads just the leading year-month-day. Any trailing
                        // time part is ignored, and the result is local midnight of that day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        setSelectedDate(chooseDialog.getTime());
                        Date date = simpleDateFormat.parse(chooseDialog.getTime());
                        long currentTimeMillis = getCurrentTimeMillis();
                        long chosenTimestamp = date.getTime();
                        if (callback != null) {
                            callback.onDateChosen(chosenTimestamp);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    chooseDialog.dismiss();
                }
            }
        });
        chooseDialog.show();
    }

    /**
     * Opens a year-month-day pop window limited to 1999–2099, with an empty cancel label and the
     * given selectedDate. The picked text is parsed as yyyy-MM-dd, so text that fails to parse
     * gives the callback the current time.
     */
    public static void showDatePicker(Activity activity, String selectedDate, final ChoseDateListener2 callback) {
        new DatePickerPopWin
                .Builder(activity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day, String dateDesc) {
                if (callback != null) {
                    callback.onDateChosen(parseToMillis(dateDesc, "yyyy-MM-dd"), dateDesc);
                }
            }
        })
                .confirmText("完成")
                .cancelText("")
                .titleText("选择日期")
                .buttonTextSize(16)
                .viewTextSize(20)
                .confirmColor(Color.parseColor("#0083FF"))
                .cancelColor(Color.parseColor("#999999"))
                .minYear(1999)
                .maxYear(2099)
                .selectedDate(selectedDate)
                .build()
                .show(activity);
    }

    /**
     * Same picker as showDatePicker, but the title comes from the caller instead of being fixed.
     */
    public static void showDatePickerWithTitle(Activity activity, String title, String selectedDate, final ChoseDateListener2 callback) {
        new DatePickerPopWin
                .Builder(activity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day, String dateDesc) {
                if (callback != null) {
                    callback.onDateChosen(parseToMillis(dateDesc, "yyyy-MM-dd"), dateDesc);
                }
            }
        })
                .confirmText("完成")
                .cancelText("")
                .titleText(title)
                .buttonTextSize(16)
                .viewTextSize(20)
                .confirmColor(Color.parseColor("#0083FF"))
                .cancelColor(Color.parseColor("#999999"))
                .minYear(1999)
                .maxYear(2099)
                .selectedDate(selectedDate)
                .build()
                .show(activity);
    }
    /**
     * Same as showDatePickerWithTitle, except that both button texts use one shared colour value.
     */
    public static void showDatePickerDarkTheme(Activity activity, String title, String selectedDate, final ChoseDateListener2 callback) {
        new DatePickerPopWin
                .Builder(activity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day, String dateDesc) {
                if (callback != null) {
                    callback.onDateChosen(parseToMillis(dateDesc, "yyyy-MM-dd"), dateDesc);
                }
            }
        })
                .confirmText("完成")
                .cancelText("")
                .titleText(title)
                .buttonTextSize(16)
                .viewTextSize(20)
                .confirmColor(Color.parseColor("#333333"))
                .cancelColor(Color.parseColor("#333333"))
                .minYear(1999)
                .maxYear(2099)
                .selectedDate(selectedDate)
                .build()
                .show(activity);
    }

    /**
     * 时间 + 时间
     */
    public static void showDateTimePicker(Activity activity, String title, String selectedDate, final ChoseDateListener2 callback) {
        new DateTimePickerPopWin
                .Builder(activity, new DateTimePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePicked (int year, int month, int day, int hour, int minute, String dateTimeDesc) {
                if (callback != null) {
                    // The picked text is parsed as yyyy-MM-dd HH:mm, which matches dateTimeFormat.
                    // Text that fails to parse yields the current time.
                    callback.onDateChosen(parseToMillis(dateTimeDesc, "yyyy-MM-dd HH:mm"), dateTimeDesc);
                }
            }
        })
                .confirmText("完成")
                .cancelText("")
                .titleText(title)
                .buttonTextSize(16)
                .viewTextSize(20)
                .confirmColor(Color.parseColor("#333333"))
                .cancelColor(Color.parseColor("#333333"))
                .minYear(1999)
                .maxYear(2099)
                .selectedDate(selectedDate)
                .build(true)
                .show(activity);
    }

    /**
     * 时间 + 时间，带取消按钮
     */
    public static void showDateTimePickerWithCancel(Activity activity, String title, String selectedDate, final ChoseDateListener2 callback) {
        // Differs from showDateTimePicker only in its visible cancel label, its button colours and
        // the false flag passed to build.
        new DateTimePickerPopWin
                .Builder(activity, new DateTimePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePicked (int year, int month, int day, int hour, int minute, String dateTimeDesc) {
                if (callback != null) {
                    callback.onDateChosen(parseToMillis(dateTimeDesc, "yyyy-MM-dd HH:mm"), dateTimeDesc);
                }
            }
        })
                .confirmText("完成")
                .cancelText("取消")
                .titleText(title)
                .buttonTextSize(16)
                .viewTextSize(20)
                .confirmColor(Color.parseColor("#0083FF"))
                .cancelColor(Color.parseColor("#999999"))
                .minYear(1999)
                .maxYear(2099)
                .selectedDate(selectedDate)
                .build(false)
                .show(activity);
    }

    /**
     * hasDivider goes straight to build as an array, which may be empty. The picked HH:mm text
     * parses to that clock time on the epoch day in the default time zone: in UTC, 08:30 gives
     * 30,600,000, and other zones shift this by their offset.
     */
    public static void showTimePicker(Activity activity, String title, String selectedDate, final ChoseDateListener2 callback, boolean... hasDivider) {
        new TimePickerPopWin
                .Builder(activity, new TimePickerPopWin.OnTimePickedListener() {
            @Override
            public void onTimePicked(int hour, int minute, String timeDesc) {
                if (callback != null) {
                    callback.onDateChosen(parseToMillis(timeDesc, "HH:mm"), timeDesc);
                }
            }
        })
                .confirmText("完成")
                .cancelText("")
                .titleText(title)
                .buttonTextSize(16)
                .viewTextSize(20)
                .confirmColor(Color.parseColor("#0083FF"))
                .cancelColor(Color.parseColor("#999999"))
                .selectedTime(selectedDate)
                .build(hasDivider)
                .show(activity);
    }


    /**
     * The deprecated Date(year - 1900, month, day) constructor makes this local midnight of
     * 1900-01-01.
     */
    public static long baseTime = new Date(0, 0, 1).getTime();
    /**
     * The product is computed in int and then widened. 86,400,000 fits in int, so nothing
     * overflows.
     */
    public static long millisPerDay = 24 * 60 * 60 * 1000;

    // 成员方法
    /**
     * @return 当前的时间（毫秒，1970-01-01为参考）
     */
    public static long getCurrentTimeMillis() {
        // Clock source for the helpers that call it. getCurrentDateTime, formatTimeAgo and
        // formatRecentTimeAgo read the clock directly instead.
        return System.currentTimeMillis();
    }
    /**
     * Distance from now in millis, whatever the direction, so a past time and a future time at the
     * same distance give equal values.
     */
    public static long getAbsoluteTimeGap(long timeMillis) {
        long currentTimeMillis = getCurrentTimeMillis();
        return Math.abs(currentTimeMillis - timeMillis);
    }

    /**
     * 当前时刻
     * @return 当前时刻
     */
    public static Date getCurrentDate() {
        long timeMillis = getCurrentTimeMillis();

        return new Date (timeMillis);
    }

    public static Date toDate(long timeMillis) {
        return new Date (timeMillis);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * 根据时间格式化一个带有时分秒的时间
     */
    public static String getCurrentDateTime() {
        // Unlike dateTimeFormat, this pattern includes seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 距离今天偏移 offsetDay 天后的日期， 精确到00:00
     * @param offsetDay 偏移的天数
     * @return 距离今天偏移 offsetDay 天后的日期
     */
    public static Date getDateByDayOffset(int offsetDay) {
        long currentTimeMillis = getCurrentTimeMillis();
        // Clearing the time fields in the default time zone leaves today at 00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The time fields are zeroed first, and adding to DAY_OF_MONTH then rolls over month and
        // year ends. For example, offset 1 on the last day of a month lands on the 1st of the next
        // month at 00:00.
        calendar.add(Calendar.DAY_OF_MONTH, offsetDay);

        return calendar.getTime();
    }

    /**
     * 今天的日期，00:00
     * @return 日期
     */
    public static Date getToday() {
        return getDateByDayOffset(0);
    }

    /**
     * 明天的日期，00：00
     * @return 日期
     */
    public static Date getTomorrow() {
        return getDateByDayOffset(1);
    }

    /**
     * 昨天的日期，00:00
     * @return 日期
     */
    public static Date getYesterday() {
        return getDateByDayOffset(-1);
    }

    /**
     * 将时间字符串转换为时间戳，解析失败时返回当前时间
     * @param dateTime 时间字符串
     * @param dateformat 格式化表达式
     * @return 时间戳
     */
    public static long parseToMillis(String dateTime, String dateformat) {
        // The fallback Date is created before parsing, so on a ParseException the result is the
        // moment the method started, not zero.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(dateformat);
        try {
            date = format.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 格式化那些秒数单位的时间为指定格式的字符串
     *
     * @param timeSec 秒数单位的时间
     * @param format  指定格式
     * @return 格式化后的字符串
     */
    public static String formatTimestamp(long timeSec, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The multiply by 1000 happens in long arithmetic, so large second values convert without
        // int overflow.
        Date d = new Date(timeSec * 1000);
        return sdf.format(d);
    }

    /**
     * 格式化时间为 距离现在的时间描述
     * 超过3天 返回格式化的日期
     *
     * @param timeSec 秒数单位的时间
     * @return 格式化后的时间描述 (刚刚 1分钟前 1小时前 1天前)
     */
    public static String formatTimeAgo(long timeSec) {
        // Both values are in seconds. A timeSec in the future gives a negative gap, which falls
        // through every branch to 刚刚.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        long timeGap = currentTimestamp - timeSec;
        System.out.println("timeGap: " + timeGap);

        // The thresholds are strict and are checked from largest to smallest, and the divisions
        // truncate. A gap of 90,000 s gives 1天前, 7,200 s gives 2小时前 and exactly 3,600 s gives
        // 60分钟前. Anything over 259,200 s (three days) is passed as a decimal seconds string to
        // Utils.formatSecondsDateTimeSlash.
        return timeGap > secondsPerDay * 3 ? Utils.formatSecondsDateTimeSlash(timeSec + "")
                : timeGap > secondsPerDay ? (timeGap / secondsPerDay) + "天前"
                : timeGap > secondsPerHour ? (timeGap / secondsPerHour) + "小时前"
                : timeGap > secondsPerMinute ? (timeGap / secondsPerMinute) + "分钟前" : "刚刚";
    }

    /**
     * 格式化时间为 距离现在的时间描述
     * 超过1小时 返回格式化的日期
     * 1小时内 返回 多少分钟前
     * 1分钟内 返回 1分钟前
     * @param timeSec 秒数单位的时间
     * @return 格式化后的时间描述
     */
    public static String formatRecentTimeAgo(long timeSec) {
        long currentTimestamp = System.currentTimeMillis() / 1000;
        long timeGap = currentTimestamp - timeSec;
        System.out.println("timeGap: " + timeGap);

        // Unlike formatTimeAgo, minutes round up here: 61 s gives 2分钟前 and 3,600 s gives 60分钟前. A
        // gap of 60 s or less, including any future time, gives 1分钟前, and a gap over an hour
        // returns the formatted date text.
        return timeGap > secondsPerHour ? Utils.formatSecondsDateTimeSlash(timeSec + "")
                : timeGap > secondsPerMinute ? (int)Math.ceil(timeGap * 1.0 / secondsPerMinute) + "分钟前"
                                             : "1分钟前";
    }
}
