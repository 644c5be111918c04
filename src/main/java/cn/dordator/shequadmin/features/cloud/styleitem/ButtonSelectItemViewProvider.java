/*
 * Renders a ButtonSelectItem as a RecyclerView row with a title and either a text label or a
 * two-state toggle, and writes toggle changes back into the item. Selected items show the toggle,
 * and other items show only the label, which is looked up in optionMap by the current value.
 * Flipping the toggle stores "1" or "2" in both value and paramValue and updates the label. If the
 * item has sub-items, it also marks them submittable when the value is "1" and then posts a
 * refresh event on the EventBus.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;

import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;

public class ButtonSelectItemViewProvider extends
        ItemViewProvider<ButtonSelectItem, ButtonSelectItemViewProvider.ViewHolder> {

    @Override
    public void onBindViewHolder(
            @NonNull final ButtonSelectItemViewProvider.ViewHolder viewHolder, @NonNull final ButtonSelectItem ButtonselectItem) {
        if (ButtonselectItem.isSelected()) {
            viewHolder.valueTextView.setVisibility(View.GONE);
            viewHolder.toggleButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.valueTextView.setVisibility(View.VISIBLE);
            viewHolder.toggleButton.setVisibility(View.GONE);
        }
        final Map<String, String> optionMap = ButtonselectItem.optionMap;
        viewHolder.valueTextView.setText(optionMap.get(ButtonselectItem.value));
        // Detaches the listener left by an earlier bind before setChecked runs, because setChecked
        // fires the change listener; without this, rebinding a recycled row would rewrite the
        // previously bound item's value and post a refresh.
        viewHolder.toggleButton.setOnCheckedChangeListener(null);
        // The toggle starts on only when paramValue is exactly "1"; any other value, including
        // "2", shows it off.
        viewHolder.toggleButton.setChecked(ButtonselectItem.paramValue.equals("1"));
        // Recomputed on every bind so the sub-items match the stored value even before the toggle
        // is touched: they are submittable only while the value is "1".
        if (ButtonselectItem.subItems != null) {
            for (SuperItem item : ButtonselectItem.subItems) {
                item.submittable = "1".equals(ButtonselectItem.value);
            }
        }
        viewHolder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean on) {
                // On maps to "1" and off to "2", written to both fields so the label lookup and
                // the submitted parameter agree.
                if (on) {
                    ButtonselectItem.paramValue = "1";
                    ButtonselectItem.value = "1";
                } else {
                    ButtonselectItem.paramValue = "2";
                    ButtonselectItem.value = "2";
                }
                viewHolder.valueTextView.setText(optionMap.get(ButtonselectItem.value));
                if (ButtonselectItem.subItems != null) {
                    for (SuperItem item : ButtonselectItem.subItems) {
                        item.submittable = "1".endsWith(ButtonselectItem.value);
                    }
                    // Posted only inside this branch with event code 4, so toggling an item
                    // without sub-items updates just its own label.
                    AndroidBUSBean bean = new AndroidBUSBean(4);
                    // 发送式样数据改变通知 刷新数据
                    EventBus.getDefault().post(
                            bean,
                            "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA");

                }
            }
        });
        if (ButtonselectItem.showStar) {
            // setCompoundDrawables draws with the drawable's current bounds, so the star is sized
            // to 10 dp square first; the leading space in the title keeps the text off the star.
            Drawable starDrawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            starDrawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10), DensityUtils.dip2px(AppContext.getInstance(), 10));
            viewHolder.titleTextView.setCompoundDrawables(starDrawable, null, null, null);
            viewHolder.titleTextView.setText(" " + ButtonselectItem.title);
        } else {
            // Removes any star left on a recycled holder by an earlier starred item.
            viewHolder.titleTextView.setCompoundDrawables(null, null, null, null);
            viewHolder.titleTextView.setText(ButtonselectItem.title);
        }
        setItemVisibility(viewHolder, !ButtonselectItem.readOnly);
    }

    @NonNull
    @Override
    public ButtonSelectItemViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                                      @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_button_select_item, parent, false);
        return new ButtonSelectItemViewProvider.ViewHolder(root);
    }

    /**
     * Looks up the row's views once per inflated layout so that each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final View rootView;
        @NonNull
        public final TextView valueTextView;
        @NonNull
        public final TextView titleTextView;
        @NonNull
        public final ToggleButton toggleButton;

        public ViewHolder(View root) {
            super(root);
            rootView = root;
            titleTextView = (TextView) root.findViewById(R.id.item_title);
            valueTextView = (TextView) root.findViewById(R.id.item_value_tv);
            toggleButton = (ToggleButton) root.findViewById(R.id.item_value_tb);
        }
    }
}
