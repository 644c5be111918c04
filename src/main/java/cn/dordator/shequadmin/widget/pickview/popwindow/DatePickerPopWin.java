/*
 * Builds the date picker on the shared frame: the constructor adds three wheels, turns the
 * builder's start text into a Calendar and hands both to initDateWheels, and onConfirm turns the
 * wheel indices back into year, month and day. initDateWheels, daysInMonth and parseDateToMillis
 * are static, and the date-time picker reuses them.
 */
package cn.dordator.shequadmin.widget.pickview.popwindow;

import android.content.Context;

import cn.dordator.shequadmin.widget.time.NumericWheelAdapter;
import cn.dordator.shequadmin.widget.time.OnWheelChangedListener;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom year / month / day wheel picker. Confirm reports the date and its "yyyy-MM-dd" text.
 */
public class DatePickerPopWin extends PickerPopWin {
    /**
     * Tried in this order; parseDateToMillis takes the first pattern that consumes the whole text.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "HH:mm"};

    public final OnDatePickedListener listener;
    public final int minYear;
    public final int maxYear;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day, String dateDesc);
    }

    public DatePickerPopWin(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.minYear = builder.minYear;
        // A max below min is raised to min, which leaves a one-year wheel.
        this.maxYear = Math.max(builder.maxYear, builder.minYear);
        initFrame(builder, true);
        yearWheel = addWheel(1.2f);
        monthWheel = addWheel(1);
        dayWheel = addWheel(1);
        Calendar calendar = Calendar.getInstance();
        // An empty or unparsable text starts the wheels at the current date.
        calendar.setTimeInMillis(parseDateToMillis(builder.dateChose));
        initDateWheels(yearWheel, monthWheel, dayWheel, minYear, maxYear, calendar);
    }

    /**
     * Fills the three date wheels and keeps the day range in step with year and month.
     */
    static void initDateWheels(final WheelView yearWheel, final WheelView monthWheel,
            final WheelView dayWheel, final int minYear, int maxYear, Calendar selected) {
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        yearWheel.setLabel("年");
        // Each index is an offset from the wheel's first value: year minus minYear, the 0-based
        // Calendar month, and day minus 1.
        yearWheel.setCurrentItem(selected.get(Calendar.YEAR) - minYear);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        monthWheel.setLabel("月");
        monthWheel.setCyclic(true);
        monthWheel.setCurrentItem(selected.get(Calendar.MONTH));
        dayWheel.setCyclic(true);
        dayWheel.setLabel("日");
        // Built after the year and month are set, since its length comes from their current items.
        dayWheel.setAdapter(new NumericWheelAdapter(1, daysInMonth(yearWheel.getCurrentItem() + minYear,
                monthWheel.getCurrentItem()), "%02d"));
        dayWheel.setCurrentItem(selected.get(Calendar.DAY_OF_MONTH) - 1);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int days = daysInMonth(yearWheel.getCurrentItem() + minYear, monthWheel.getCurrentItem());
                // Rebuilt only when the month length changes, e.g. moving from January to February
                // 2023 turns 31 days into 28.
                if (dayWheel.getAdapter().getItemsCount() != days) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
                }
            }
        };
        yearWheel.addChangingListener(listener);
        monthWheel.addChangingListener(listener);
    }

    static int daysInMonth(int year, int month0) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and other fields so only year, month0 and day 1 count;
        // month0 is 0-based, so (2024, 1) gives 29.
        calendar.clear();
        calendar.set(year, month0, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    void onConfirm() {
        int year = yearWheel.getCurrentItem() + minYear;
        int month = monthWheel.getCurrentItem() + 1;
        int day = dayWheel.getCurrentItem() + 1;
        if (listener != null) {
            // e.g. 2024, 3, 5 gives "2024-03-05".
            listener.onDatePicked(year, month, day, String.format(Locale.CHINA, "%d-%02d-%02d", year, month, day));
        }
    }

    /**
     * Epoch millis of a date text in "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss]" or "HH:mm"; the current
     * time when the text is empty or none of these.
     */
    public static long parseDateToMillis(String date) {
        if (date != null) {
            String text = date.trim();
            for (String pattern : DATE_PATTERNS) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Strict parsing rejects impossible values such as month 13 instead of rolling
                // them over.
                format.setLenient(false);
                ParsePosition position = new ParsePosition(0);
                Date parsed = format.parse(text, position);
                // The index check rejects a partial match, so "yyyy-MM-dd" does not accept
                // "2024-03-05 10:30"; the longer pattern earlier in the list takes it. A bare
                // "HH:mm" leaves the date at the formatter's default, 1 January 1970.
                if (parsed != null && position.getIndex() == text.length()) {
                    return parsed.getTime();
                }
            }
        }
        return System.currentTimeMillis();
    }

    public static class Builder extends FrameBuilder<Builder> {
        public final OnDatePickedListener listener;
        /**
         * The defaults give the years 1900 to next year.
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
         * Date shown at start, "yyyy-MM-dd" (a time part is ignored); today when empty.
         */
        public Builder selectedDate(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
