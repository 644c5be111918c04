/*
 * Gives a wheel the integers from minValue to maxValue by offset: index i shows minValue + i,
 * formatted with the pattern when there is one, so 0 to 23 with "%02d" gives 24 items from "00" to
 * "23".
 */
package cn.dordator.shequadmin.widget.time;

/**
 * Whole numbers from min to max, both included, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {
    public final int minValue;
    public final int maxValue;
    public final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count; 1 to 31 gives 31 items. With minValue above maxValue the count is zero
        // or less.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0 to count-1 give null, which WheelView skips when drawing.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Without a format the plain decimal text is used, for example "7" rather than "07".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Counts characters of the widest bound, plus one for a minus sign; for -5 to 12 the
        // widest is 12, which gives 2 characters plus 1 = 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int length = Integer.toString(max).length();
        if (minValue < 0) {
            length++;
        }
        return length;
    }
}
