/*
 * Shows an hour wheel and a minute wheel inside a PickerPopWin frame and, on confirm, gives the
 * chosen hour, the minute and their "HH:mm" text to the listener. The Builder gathers the context,
 * the listener and the starting time, and build passes it to the constructor. The constructor sets
 * up the frame before adding the wheels, hour first and then minute. It then selects the hour and
 * minute of the millisecond value that DatePickerPopWin.parseDateToMillis returns for the chosen
 * text. Both wheels are cyclic and show two digits.
 */
package cn.dordator.shequadmin.widget.pickview.popwindow;

import android.content.Context;

import cn.dordator.shequadmin.widget.time.NumericWheelAdapter;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom hour / minute wheel picker. Confirm reports the time and its "HH:mm" text.
 */
public class TimePickerPopWin extends PickerPopWin {
    public final OnTimePickedListener listener;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    public interface OnTimePickedListener {
        void onTimePicked(int hour, int minute, String timeDesc);
    }

    public TimePickerPopWin(Builder builder, boolean hasDivider) {
        super(builder.context);
        this.listener = builder.listener;
        initFrame(builder, hasDivider);
        hourWheel = addWheel(1);
        minuteWheel = addWheel(1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DatePickerPopWin.parseDateToMillis(builder.timeChose));
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hourWheel.setCyclic(true);
        hourWheel.setLabel("时");
        // Both adapters start at 0, so an item index equals its value; for 14:05 the hour wheel
        // selects index 14 and the minute wheel index 5.
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    @Override
    void onConfirm() {
        // The indexes are the values themselves, so index 9 and index 5 give hour 9, minute 5 and
        // the text "09:05".
        int hour = hourWheel.getCurrentItem();
        int minute = minuteWheel.getCurrentItem();
        if (listener != null) {
            // A fixed locale keeps the digits ASCII whatever the device locale is.
            listener.onTimePicked(hour, minute, String.format(Locale.CHINA, "%02d:%02d", hour, minute));
        }
    }

    public static class Builder extends FrameBuilder<Builder> {
        public final OnTimePickedListener listener;
        public String timeChose = "";

        public Builder(Context context, OnTimePickedListener listener) {
            super(context);
            this.listener = listener;
        }

        /**
         * Time shown at start, "HH:mm"; now when empty.
         */
        public Builder selectedTime(String timeChose) {
            this.timeChose = timeChose;
            return this;
        }

        /**
         * @param hasDivider optional; true puts a line between the toolbar and the wheels
         */
        public TimePickerPopWin build(boolean... hasDivider) {
            // A call with no argument passes an empty array, so build() gives no divider and
            // build(true) gives one.
            return new TimePickerPopWin(this, hasDivider != null && hasDivider.length > 0 && hasDivider[0]);
        }
    }
}
