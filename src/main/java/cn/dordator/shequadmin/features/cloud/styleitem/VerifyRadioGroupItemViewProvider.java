/*
 * Binds a VerifyRadioGroupItem to a radio group with a default button and a custom button. The
 * item's paramValue, compared as text with DEFAULT_VALUE and CUSTOM_VALUE, decides which button
 * starts checked. When the user checks a button, the listener writes the matching number into both
 * value and paramValue and tells the OnVerifyRadioCheckedListener with that int. The change
 * listener is detached before the buttons are set and attached again afterwards. This order
 * matters because RecyclerView reuses holders: setting the buttons with a listener still attached
 * would report a change that the user never made, and it could also write into the item that was
 * bound to this holder before.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 订单审核的单选
 */

public class VerifyRadioGroupItemViewProvider extends ItemViewProvider<VerifyRadioGroupItem, VerifyRadioGroupItemViewProvider.ViewHolder> {

    public Activity activity;
    /**
     * The two codes are compared with paramValue as strings, "2" for custom and "1" for default.
     */
    public static int CUSTOM_VALUE = 2;
    public static int DEFAULT_VALUE = 1;

    public interface OnVerifyRadioCheckedListener {
        void onRadioChecked(int checked);
    }

    public OnVerifyRadioCheckedListener listener;

    public VerifyRadioGroupItemViewProvider(Activity activity, OnVerifyRadioCheckedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_verify_radio_group, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final VerifyRadioGroupItem item) {
        // Detached first so the setChecked calls below do not fire the old listener.
        ViewHolder.getRadioGroup(holder).setOnCheckedChangeListener(null);
        // With paramValue "2", only the custom button is checked. Any value other than "1" or "2",
        // including null, leaves both unchecked.
        ViewHolder.getDefaultButton(holder).setChecked(("" + DEFAULT_VALUE).equalsIgnoreCase(item.paramValue));
        ViewHolder.getCustomButton(holder).setChecked(("" + CUSTOM_VALUE).equalsIgnoreCase(item.paramValue));
        setItemVisibility(holder, !(item.readOnly));
        // Attached after the buttons are set, so it only fires on changes that come after binding.
        ViewHolder.getRadioGroup(holder).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_custom:
                        item.value = "" + CUSTOM_VALUE;
                        item.paramValue = "" + CUSTOM_VALUE;
                        if (listener != null) {
                            listener.onRadioChecked(CUSTOM_VALUE);
                        }
                        break;
                    case R.id.radio_default:
                        item.value = "" + DEFAULT_VALUE;
                        item.paramValue = "" + DEFAULT_VALUE;
                        if (listener != null) {
                            listener.onRadioChecked(DEFAULT_VALUE);
                        }
                        break;
                    // Other ids do nothing and leave the item unchanged.
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Finds the two radio buttons and their group by id in item_verify_radio_group.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final RadioButton defaultButton;
        @NonNull
        public final RadioButton customButton;
        @NonNull
        public final RadioGroup radioGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            defaultButton = itemView.findViewById(R.id.radio_default);
            customButton = itemView.findViewById(R.id.radio_custom);
            radioGroup = itemView.findViewById(R.id.ridio_online_box);
        }

        public static RadioGroup getRadioGroup(ViewHolder holder) {
            return holder.radioGroup;
        }

        public static RadioButton getDefaultButton(ViewHolder holder) {
            return holder.defaultButton;
        }

        public static RadioButton getCustomButton(ViewHolder holder) {
            return holder.customButton;
        }
    }

    public static OnVerifyRadioCheckedListener getListener(VerifyRadioGroupItemViewProvider verifyRadioGroupItemViewProvider) {
        return verifyRadioGroupItemViewProvider.listener;
    }
}
