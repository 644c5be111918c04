/*
 * Shows a row with a title and a number of days after purchase. When tapped, it opens a
 * TimeInputFragmentDialog to enter that number. onBindViewHolder fills the two text views and sets
 * a click handler. Each tap makes a new dialog, so the click does no setup beyond that. When input
 * is confirmed, the value goes into the item's parameter value and is passed to the listener given
 * in the constructor, if there is one. The activity's support fragment manager is used to show the
 * dialog, so activity must be non-null by the time a row is tapped. Static getters expose the
 * listener and activity to the anonymous callbacks.
 */
package cn.dordator.shequadmin.features.cloud.styleitem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.fragmentdialog.TimeInputFragmentDialog;

import me.drakeet.multitype.ItemViewProvider;

/**
 * 订单审核时间的填写框,
 * 该控件是单击之后调用一个dialog,然后dialog把值返回
 */

public class TimeInputDialogItemViewProvider extends ItemViewProvider<TimeInputDialogItem, TimeInputDialogItemViewProvider.ViewHolder> {

    /**
     * Its support fragment manager hosts the dialog.
     */
    public FragmentActivity activity;

    public interface OnTimeInputDialogListener {
        void onTimeInput(String value);
    }

    /**
     * May be null; the confirm callback checks for null before calling it.
     */
    public OnTimeInputDialogListener listener;


    public TimeInputDialogItemViewProvider(FragmentActivity activity, OnTimeInputDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_content_text_item, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final TimeInputDialogItem item) {
        ViewHolder.getTitleView(holder).setText(item.title);
        // Fills the parameter value into the day text: a value of "7" is shown as 购买后7天.
        ViewHolder.getValueView(holder).setText(String.format("购买后%s天", item.getParamValue()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeInputFragmentDialog dialog = TimeInputFragmentDialog.newInstance();
                dialog.setListener(new TimeInputFragmentDialog.OnTimeInputListener() {
                    @Override
                    public void onInputConfirmed(String value) {
                        // The row's text is not changed here; it shows the new value only when the
                        // row is bound again.
                        item.setParamValue(value);
                        if (getListener(TimeInputDialogItemViewProvider.this) != null) {
                            getListener(TimeInputDialogItemViewProvider.this).onTimeInput(value);
                        }
                    }
                });
                // "order_verify" is the fragment tag the dialog is added under.
                dialog.show(getActivity(TimeInputDialogItemViewProvider.this).getSupportFragmentManager(), "order_verify");

            }
        });
        // Read-only items pass false, so their visibility follows readOnly.
        setItemVisibility(holder, !(item.readOnly));
    }

    /**
     * Looks up the title and value text views in item_content_text_item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final TextView titleView;
        @NonNull
        public final TextView valueView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name_title);
            valueView = itemView.findViewById(R.id.tv_value);
        }

        public static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getValueView(ViewHolder holder) {
            return holder.valueView;
        }
    }

    public static OnTimeInputDialogListener getListener(TimeInputDialogItemViewProvider timeInputDialogItemViewProvider) {
        return timeInputDialogItemViewProvider.listener;
    }

    public static FragmentActivity getActivity(TimeInputDialogItemViewProvider timeInputDialogItemViewProvider) {
        return timeInputDialogItemViewProvider.activity;
    }
}
