/*
 * Serves a list of strings to a wheel index for index, and returns null for an index outside the
 * list.
 */
package cn.dordator.shequadmin.widget.time;

import java.util.ArrayList;
import java.util.List;

/**
 * Items given as a list of texts.
 */
public class StringWheelAdapter implements WheelAdapter {
    public final List<String> items;

    public StringWheelAdapter(List<String> items) {
        // A null list becomes an empty one so the count is 0. A given list is kept as it is, so
        // later changes to it show on the wheel.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (String item : items) {
            // Null items are skipped; ["1", "12", null] gives 2.
            if (item != null) {
                max = Math.max(max, item.length());
            }
        }
        return max;
    }
}
