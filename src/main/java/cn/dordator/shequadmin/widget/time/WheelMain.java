/*
 * Binds date wheels, and optionally time wheels, that are already in a layout, and reads the
 * chosen value back as text. initDateTimePicker must run before getTime. It finds the wheels by
 * id, fills them with ranges and selects the given date. It also puts one listener on the year and
 * month wheels that rebuilds the day wheel when the number of days changes. screenHeight, if set
 * before that call, decides the text size of all wheels. Indexes are turned back into values by
 * adding startYear to the year index and 1 to the month and day indexes.
 */
package cn.dordator.shequadmin.widget.time;

import android.view.View;

import cn.dordator.shequadmin.R;

import java.util.Arrays;
import java.util.List;

/**
 * Binds the year / month / day (and, with time, hour / minute) wheels found in a picker layout
 * (ids year, month, day, hour, minute) and keeps the day range right for the chosen month and
 * leap year. getTime gives "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" with time.
 */
public class WheelMain {
    public static final int END_YEAR = 2100;
    /**
     * Months are held as text because daysOf looks them up with String.valueOf(month).
     */
    private static final List<String> MONTHS_BIG = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
    private static final List<String> MONTHS_LITTLE = Arrays.asList("4", "6", "9", "11");

    public View view;
    public WheelView wvYear;
    public WheelView wvMonth;
    public WheelView wvDay;
    public WheelView wvHours;
    public WheelView wvMins;
    public boolean hasSelectTime;
    public int screenHeight;
    public int startYear;

    public WheelMain(View view) {
        this(view, false);
    }

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * @param startYear first year on the year wheel (the wheel ends at 2100)
     * @param month     0-based month as in Calendar
     */
    public void initDateTimePicker(int startYear, int year, int month, int day, int hour, int minute) {
        this.startYear = startYear;
        // A startYear after 2100 gives a one-year range; 2150 gives 2150 to 2150.
        int endYear = Math.max(END_YEAR, startYear);
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvYear.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wvYear.setCyclic(false);
        wvYear.setLabel("年");
        // The index is the offset from startYear; with start 1950, year 2024 is index 74. The year
        // wheel is not cyclic, so an out-of-range year is clamped to the first or last item.
        wvYear.setCurrentItem(year - startYear);

        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12));
        wvMonth.setCyclic(true);
        wvMonth.setLabel("月");
        // A 0-based Calendar month equals the index, because the adapter starts at 1; month 1
        // selects "2".
        wvMonth.setCurrentItem(month);

        wvDay = (WheelView) view.findViewById(R.id.day);
        wvDay.setCyclic(true);
        // daysOf takes a 1-based month, so month 1 (February) of 2024 gives 29 days.
        wvDay.setAdapter(new NumericWheelAdapter(1, daysOf(year, month + 1)));
        wvDay.setLabel("日");
        // A 1-based day becomes a 0-based index: day 5 selects index 4.
        wvDay.setCurrentItem(day - 1);

        wvHours = (WheelView) view.findViewById(R.id.hour);
        wvMins = (WheelView) view.findViewById(R.id.minute);
        if (hasSelectTime) {
            wvHours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            wvHours.setCyclic(true);
            wvHours.setLabel("时");
            wvHours.setCurrentItem(hour);
            wvMins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            wvMins.setCyclic(true);
            wvMins.setLabel("分");
            wvMins.setCurrentItem(minute);
        } else {
            // These null checks let a layout without hour or minute views work when time is not
            // selected.
            if (wvHours != null) {
                wvHours.setVisibility(View.GONE);
            }
            if (wvMins != null) {
                wvMins.setVisibility(View.GONE);
            }
        }

        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int selectedYear = wvYear.getCurrentItem() + WheelMain.this.startYear;
                int selectedMonth = wvMonth.getCurrentItem() + 1;
                int days = daysOf(selectedYear, selectedMonth);
                // The day wheel is replaced only when its count changes. setAdapter clamps the
                // current day without notifying listeners: moving from 31 January to February 2023
                // gives 28 items, and index 30 becomes 27, which is the 28th.
                if (wvDay.getAdapter().getItemsCount() != days) {
                    wvDay.setAdapter(new NumericWheelAdapter(1, days));
                }
            }
        };
        wvYear.addChangingListener(dateListener);
        wvMonth.addChangingListener(dateListener);

        // Integer division comes first: a height of 1920 px gives 19 * 3 = 57 px. Without a
        // height, the day wheel's own default size is kept.
        int textSize = screenHeight > 0 ? (screenHeight / 100) * 3 : wvDay.textSize;
        // The sizes are assigned directly with no relayout call, so they take effect the next time
        // the wheels are measured and drawn.
        wvDay.textSize = textSize;
        wvMonth.textSize = textSize;
        wvYear.textSize = textSize;
        if (hasSelectTime) {
            wvHours.textSize = textSize;
            wvMins.textSize = textSize;
        }
    }

    private static int daysOf(int year, int month) {
        if (MONTHS_BIG.contains(String.valueOf(month))) {
            return 31;
        } else if (MONTHS_LITTLE.contains(String.valueOf(month))) {
            return 30;
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return 29;
        }
        return 28;
    }

    public String getTime() {
        StringBuilder builder = new StringBuilder();
        // With start 1950, year index 74, month index 1 and day index 4, this gives "2024-02-05",
        // and with time, hour index 9 and minute index 30 add " 09:30".
        builder.append(wvYear.getCurrentItem() + startYear).append("-")
                .append(String.format("%02d", wvMonth.getCurrentItem() + 1)).append("-")
                .append(String.format("%02d", wvDay.getCurrentItem() + 1));
        if (hasSelectTime) {
            builder.append(" ").append(String.format("%02d", wvHours.getCurrentItem())).append(":")
                    .append(String.format("%02d", wvMins.getCurrentItem()));
        }
        return builder.toString();
    }
}
