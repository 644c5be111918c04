/*
 * Keeps the two lists in step through shared state: firstKeys and secondKeys hold the key order of
 * the current maps, and firstKey and secondKey hold the chosen entries. A first-level tap changes
 * firstKey and rebuilds secondKeys from that category's map. A second-level tap changes secondKey
 * and closes the holding popup. Both MenuAdapter instances read these fields on every getCount and
 * getView, so each change must be followed by notifyDataSetChanged on the adapter whose rows it
 * affects. The choice is kept only in the public fields; no listener is told.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two side-by-side lists: first-level categories (with an icon each, by position) on the left and
 * the second-level entries of the chosen category on the right. Choosing a second-level entry
 * marks it and closes the ExpandTabView popup holding this view.
 */
public class TwoLevelMenuView extends LinearLayout {
    public ListView firstListView;
    public ListView secondListView;
    public Map<String, String> firstItems = new LinkedHashMap<>();
    public Map<String, Map<String, String>> secondItems = new LinkedHashMap<>();
    /**
     * Position-to-key snapshots of the maps' iteration order. They are rebuilt only in setData and
     * refreshSecond, so a map changed in place afterwards does not change the row count.
     */
    public List<String> firstKeys = new ArrayList<>();
    public List<String> secondKeys = new ArrayList<>();
    public String firstKey = "";
    public String secondKey = "";
    /**
     * Icon resource ids by first-level position; may be null.
     */
    public int[] icons;
    public MenuAdapter firstAdapter;
    public MenuAdapter secondAdapter;

    public TwoLevelMenuView(Context context) {
        this(context, null);
    }

    public TwoLevelMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        firstListView = createList(context);
        firstListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        secondListView = createList(context);
        secondListView.setBackgroundColor(Color.WHITE);
        // A width of 0 with weight 1 for each list gives both lists half of the row.
        addView(firstListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(secondListView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        firstAdapter = new MenuAdapter(true);
        secondAdapter = new MenuAdapter(false);
        firstListView.setAdapter(firstAdapter);
        secondListView.setAdapter(secondAdapter);
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // secondKey is left as it is, so a second-level row is only marked again when the
                // new category holds the same key.
                firstKey = firstKeys.get(position);
                refreshSecond();
                // Redraws the first list so the highlight moves to the tapped row.
                firstAdapter.notifyDataSetChanged();
            }
        });
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondKey = secondKeys.get(position);
                secondAdapter.notifyDataSetChanged();
                Object tag = getTag();
                if (tag instanceof ExpandTabView) {
                    ((ExpandTabView) tag).dismissPopup();
                }
            }
        });
    }

    private ListView createList(Context context) {
        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.parseColor("#E5E5E5")));
        listView.setDividerHeight(1);
        listView.setCacheColorHint(Color.TRANSPARENT);
        return listView;
    }

    /**
     * @param first       first-level key to label
     * @param second      second-level key to label maps, by first-level key
     * @param defaultKey1 first-level key selected at start (the first one when unknown)
     * @param defaultKey2 second-level key selected at start
     * @param icons       icon resource per first-level position; missing positions get none
     */
    public void setData(Map<String, String> first, Map<String, Map<String, String>> second, String defaultKey1,
            String defaultKey2, int[] icons) {
        this.firstItems = first == null ? new LinkedHashMap<String, String>() : first;
        this.secondItems = second == null ? new LinkedHashMap<String, Map<String, String>>() : second;
        this.icons = icons;
        // firstKeys is rebuilt before firstKey is chosen, because the fallback reads its first
        // element. For example, an unknown defaultKey1 with first keys a, b picks a, and an empty
        // map leaves firstKey empty.
        firstKeys = new ArrayList<>(firstItems.keySet());
        firstKey = defaultKey1 != null && firstItems.containsKey(defaultKey1) ? defaultKey1
                : (firstKeys.isEmpty() ? "" : firstKeys.get(0));
        // Kept even when no category contains it; in that case no second-level row shows as
        // selected.
        secondKey = defaultKey2 == null ? "" : defaultKey2;
        firstAdapter.notifyDataSetChanged();
        // Runs after firstKey is set, because it picks the second-level map by that key.
        refreshSecond();
    }

    private Map<String, String> currentSecondMap() {
        // A first-level key with no entry in secondItems gets an empty map, so its right-hand list
        // shows no rows.
        Map<String, String> map = secondItems.get(firstKey);
        return map == null ? new LinkedHashMap<String, String>() : map;
    }

    private void refreshSecond() {
        secondKeys = new ArrayList<>(currentSecondMap().keySet());
        secondAdapter.notifyDataSetChanged();
    }

    public class MenuAdapter extends BaseAdapter {
        public final boolean firstLevel;

        public MenuAdapter(boolean firstLevel) {
            this.firstLevel = firstLevel;
        }

        @Override
        public int getCount() {
            return firstLevel ? firstKeys.size() : secondKeys.size();
        }

        @Override
        public String getItem(int position) {
            // Labels come from the maps by the key at that position. A second-level row looks up
            // currentSecondMap again on every call.
            return firstLevel ? firstItems.get(firstKeys.get(position)) : currentSecondMap().get(secondKeys.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every property that differs between rows is set again below.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : createRow(parent.getContext());
            textView.setText(getItem(position));
            boolean selected;
            if (firstLevel) {
                selected = firstKeys.get(position).equals(firstKey);
                // Only the chosen category turns white, matching the second list's background; the
                // other rows let the grey list background show.
                textView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
                Drawable icon = null;
                if (icons != null && position < icons.length && icons[position] != 0) {
                    // setCompoundDrawables draws nothing without bounds, so the icon is given a 20
                    // dp square. A 0 id or a position past the end of the array leaves the row
                    // without an icon.
                    icon = getResources().getDrawable(icons[position]);
                    int size = dp(20);
                    icon.setBounds(0, 0, size, size);
                }
                // Also called with null, so a recycled row loses an icon it showed for another
                // position.
                textView.setCompoundDrawables(icon, null, null, null);
            } else {
                selected = secondKeys.get(position).equals(secondKey);
            }
            textView.setTextColor(Color.parseColor(selected ? "#06BC52" : "#333333"));
            return textView;
        }

        private TextView createRow(Context context) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setPadding(dp(15), 0, dp(10), 0);
            textView.setCompoundDrawablePadding(dp(8));
            textView.setMinHeight(dp(45));
            // AbsListView.LayoutParams are needed because the row is a direct child of the
            // ListView. Together with the minimum height, this makes every row 45 dp high.
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp(45)));
            return textView;
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, dp(45) is 45 x 1.5 + 0.5 = 68.0, truncated
        // to 68.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
