/*
 * Binds a two-choice RadioButtonItem. A selected item shows a RadioGroup with online and downline
 * buttons, and an unselected one shows only a text label of the current choice. The two choices
 * are the first two keys of item.options in iteration order. A checked change writes the chosen
 * key into both paramValue and value and refreshes the label. A star goes before the title when
 * showStar is set.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;

import java.util.Iterator;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;

import org.kymjs.kjframe.utils.DensityUtils;

public class RadioButtonItemViewProvider extends ItemViewProvider<RadioButtonItem, RadioButtonItemViewProvider.ViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,@NonNull RadioButtonItem item) {
        // Selected works as the edit mode here: the group replaces the read-only label.
        if (item.isSelected()) {
            holder.valueText.setVisibility(View.GONE);
            holder.radioGroup.setVisibility(View.VISIBLE);

        } else {
            holder.valueText.setVisibility(View.VISIBLE);
            holder.radioGroup.setVisibility(View.GONE);
        }

        // The first key is downline and the second is online, so options needs at least two keys
        // or next() throws NoSuchElementException, and any third key is ignored. Example: keys "a"
        // then "b" give downlineKey "a" and onlineKey "b", and a paramValue of "B" checks the
        // online button because the comparison is equalsIgnoreCase.
        Iterator<String> iterator = item.options.keySet().iterator();
        final String downlineKey = iterator.next();
        final String onlineKey = iterator.next();
        holder.onlineButton.setText(item.options.get(onlineKey));
        holder.downlineButton.setText(item.options.get(downlineKey));

        holder.valueText.setText(item.options.get(item.paramValue));
        // The listener is cleared first so that the two setChecked calls cannot fire a listener
        // left by an earlier bind of this recycled holder, which would write into that earlier
        // item.
        holder.radioGroup.setOnCheckedChangeListener(null);
        holder.onlineButton.setChecked(item.paramValue.equalsIgnoreCase(onlineKey));
        holder.downlineButton.setChecked(item.paramValue.equalsIgnoreCase(downlineKey));
        final Map<String, String> options = item.options;
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ridio_online: {
                        // The guard ignores the call unless the reported button really is checked,
                        // so the item is left unchanged.
                        if (!holder.onlineButton.isChecked()) {
                            return;
                        }
                        item.paramValue = item.value = onlineKey;
                        break;
                    }
                    case R.id.ridio_downline: {
                        if (!holder.downlineButton.isChecked()) {
                            return;
                        }
                        item.paramValue = item.value = downlineKey;
                        break;
                    }
                    default:
                        break;
                }
                holder.valueText.setText(item.options.get(item.paramValue));
            }
        });

        if (item.showStar) {
            Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.star);
            // setCompoundDrawables needs explicit bounds, so the star is sized to a 10dp square
            // converted to pixels; the leading space in the title keeps the text off the star.
            drawable.setBounds(0, 0, DensityUtils.dip2px(AppContext.getInstance(), 10.0F), DensityUtils.dip2px(AppContext.getInstance(), 10.0F));
            holder.titleText.setCompoundDrawables(drawable, null, null, null);
            holder.titleText.setText(" " + item.title);
        } else {
            holder.titleText.setCompoundDrawables(null, null, null, null);
            holder.titleText.setText(item.title);
        }
//        -----不需要的数据隐藏-----
        setItemVisibility(holder, !item.readOnly);
    }

    @NonNull
    @Override
    public RadioButtonItemViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_radio_button_item, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView titleText;
        @NonNull
        public final TextView valueText;
        @NonNull
        public final RadioButton onlineButton;
        @NonNull
        public final RadioGroup radioGroup;
        @NonNull
        public final RadioButton downlineButton;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            valueText = itemView.findViewById(R.id.item_value_tv);
            onlineButton = itemView.findViewById(R.id.ridio_online);

            radioGroup = itemView.findViewById(R.id.ridio_online_box);
            downlineButton = itemView.findViewById(R.id.ridio_downline);
        }
    }
}
