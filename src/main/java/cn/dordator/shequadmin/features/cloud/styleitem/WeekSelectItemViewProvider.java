/*
 * Binds a form row that shows a title and seven day toggles, keeping the chosen days in the item's
 * paramValue as a comma-separated list of day numbers such as "1,3,5". onCreateViewHolder inflates
 * the row, and ViewHolder tags each day view with its number. onBindViewHolder highlights the days
 * whose number appears in paramValue. Only for a selected item does it enable the days and attach
 * click handlers that edit paramValue and copy it into value.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;

public class WeekSelectItemViewProvider extends ItemViewProvider<WeekSelectItem, WeekSelectItemViewProvider.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final WeekSelectItem weekItem) {
        Matcher matcher;
        // An unselected item gets the same day highlighting, but its views are disabled, so they
        // only display the choice.
        if (weekItem.isSelected()) {
            int k = 0;
            while (k < ViewHolder.getDayViews(holder).length) {
                ViewHolder.getDayViews(holder)[k].setEnabled(true);
                // Finds the digit k+1 anywhere in paramValue; with paramValue "1,3" the loop
                // selects day1 and day3 and leaves the rest unselected.
                matcher = Pattern.compile((k + 1) + "").matcher(weekItem.paramValue);
                ViewHolder.getDayViews(holder)[k].setSelected(matcher.find());
                k++;
            }
            // A new listener is set on every bind, replacing whatever listener an earlier item
            // left on this recycled holder.
            for (k = 0; k < ViewHolder.getDayViews(holder).length; k++) {
                ViewHolder.getDayViews(holder)[k].setOnClickListener(new View.OnClickListener() {
                    // Toggles this day's tag in the comma-separated list of selected days
                    @Override
                    public void onClick(View v) {
                        // This reads the state before the flip at the end of the handler, so it
                        // tells whether the tap adds or removes the day.
                        if (!v.isSelected()) {
                            weekItem.paramValue += "," + v.getTag();
                            // Strips the leading comma produced when paramValue was empty, so ""
                            // becomes ",5" and then "5".
                            if (weekItem.paramValue.substring(0, 1).equals(",")) {
                                weekItem.paramValue = weekItem.paramValue.substring(1);
                            }
                        } else {
                            // Prefixing a comma lets the first entry match too: removing 3 from
                            // "1,3" gives ",1,3", then ",1", then "1" after the strip below.
                            String remaining = ("," + weekItem.paramValue).replaceAll("," + (String) v.getTag(), "");
                            weekItem.paramValue = remaining.startsWith(",") ? remaining.substring(1) : remaining;
                        }
                        // Keeps value equal to paramValue after each edit.
                        weekItem.value = weekItem.paramValue;
                        v.setSelected(!v.isSelected());
                    }
                });
            }
        } else {
            for (int i = 0; i < ViewHolder.getDayViews(holder).length; i++) {
                ViewHolder.getDayViews(holder)[i].setEnabled(false);
                matcher = Pattern.compile((i + 1) + "").matcher(weekItem.paramValue);
                ViewHolder.getDayViews(holder)[i].setSelected(matcher.find());
            }
        }
        if (weekItem.showStar) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            // Sizes the star to 10dp square, because setCompoundDrawables draws only drawables
            // whose bounds are already set.
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10.0F), DensityUtils
                    .dip2px(AppContext.getInstance(), 10.0F));
            ViewHolder.getItemTitle(holder).setCompoundDrawables(drawable, null, null, null);
        } else {
            // Clears the star so a recycled row does not keep one from an earlier item.
            ViewHolder.getItemTitle(holder).setCompoundDrawables(null, null, null, null);
        }
        ViewHolder.getItemTitle(holder).setText(weekItem.title);
        // Passes false for read-only items and true otherwise.
        setItemVisibility(holder, !weekItem.readOnly);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                         @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_week_select_item, parent, false);
        return new ViewHolder(root);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final TextView itemTitle;
        @NonNull
        public final TextView day1;
        @NonNull
        public final TextView day2;
        @NonNull
        public final TextView day3;
        @NonNull
        public final TextView day4;
        @NonNull
        public final TextView day5;
        @NonNull
        public final TextView day6;
        @NonNull
        public final TextView day7;
        @NonNull
        public final TextView[] dayViews;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemTitle = itemView.findViewById(R.id.item_title);
            this.day1 = itemView.findViewById(R.id.day1);
            // Each tag is the day's number as a string; the click handler writes it into
            // paramValue, and binding expects it to equal the array index plus one.
            day1.setTag("1");
            this.day2 = itemView.findViewById(R.id.day2);
            day2.setTag("2");
            this.day3 = itemView.findViewById(R.id.day3);
            day3.setTag("3");
            this.day4 = itemView.findViewById(R.id.day4);
            day4.setTag("4");
            this.day5 = itemView.findViewById(R.id.day5);
            day5.setTag("5");
            this.day6 = itemView.findViewById(R.id.day6);
            day6.setTag("6");
            this.day7 = itemView.findViewById(R.id.day7);
            day7.setTag("7");
            // The order day1 to day7 gives index k the day number k+1 that binding searches for.
            this.dayViews = new TextView[]{day1, day2, day3, day4, day5, day6, day7};
        }

        public static TextView[] getDayViews(ViewHolder holder) {
            return holder.dayViews;
        }

        public static TextView getItemTitle(ViewHolder holder) {
            return holder.itemTitle;
        }
    }
}
