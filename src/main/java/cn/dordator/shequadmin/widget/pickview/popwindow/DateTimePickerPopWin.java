/*
 * Extends the date picker with hour and minute wheels: the date wheels and the start text reuse
 * DatePickerPopWin's static helpers, the time wheels are filled here, and onConfirm reads all five
 * indices back.
 */
package cn.dordator.shequadmin.widget.pickview.popwindow;

import android.content.Context;

import cn.dordator.shequadmin.widget.time.NumericWheelAdapter;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom year / month / day / hour / minute wheel picker. Confirm reports the values and their
 * "yyyy-MM-dd HH:mm" text.
 */
public class DateTimePickerPopWin extends PickerPopWin {
    public final OnDatePickedListener listener;
    public final int minYear;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day, int hour, int minute, String dateTimeDesc);
    }

    public DateTimePickerPopWin(Builder builder, boolean hasDivider) {
        super(builder.context);
        this.listener = builder.listener;
        this.minYear = builder.minYear;
        initFrame(builder, hasDivider);
        yearWheel = addWheel(1.4f);
        monthWheel = addWheel(1);
        dayWheel = addWheel(1);
        hourWheel = addWheel(1);
        minuteWheel = addWheel(1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DatePickerPopWin.parseDateToMillis(builder.dateChose));
        // maxYear is clamped to minYear here but not kept; onConfirm only needs minYear to turn
        // the year index back into a year.
        DatePickerPopWin.initDateWheels(yearWheel, monthWheel, dayWheel, minYear,
                Math.max(builder.maxYear, minYear), calendar);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hourWheel.setCyclic(true);
        hourWheel.setLabel("时");
        // Both time adapters start at 0, so index and value are the same, e.g. 14:05 sets items 14
        // and 5.
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel("分");
        // The start time comes from the same parsed calendar, so a date-only text starts at
        // midnight and an empty one at the current time.
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    @Override
    void onConfirm() {
        int year = yearWheel.getCurrentItem() + minYear;
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        if (listener != null) {
            // Hour and minute go out as plain numbers and are zero-padded only in the text, e.g. 9
            // and 7 give "09:07".
            listener.onDatePicked(year, month, day, hour, minute,
                    String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", year, month, day, hour, minute));
        }
    }

    public static class Builder extends FrameBuilder<Builder> {
        public final OnDatePickedListener listener;
        /**
         * The same defaults as the date picker's builder: years 1900 to next year, starting at
         * now.
         */
        public int minYear = 1900;
        public int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        public String dateChose = "";

        public Builder(Context context, OnDatePickedListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /**
         * Date and time shown at start, "yyyy-MM-dd HH:mm"; now when empty.
         */
        public Builder selectedDate(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        /**
         * @param hasDivider whether a line separates the toolbar from the wheels
         */
        public DateTimePickerPopWin build(boolean hasDivider) {
            // The divider is the one frame option this builder takes at build time instead of
            // through a setter.
            return new DateTimePickerPopWin(this, hasDivider);
        }
    }
}
