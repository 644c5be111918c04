/*
 * Shows one wheel over a list of strings on the shared frame. Its Builder does not extend
 * FrameBuilder, so the constructor passes the fields to the full initFrame itself, always with a
 * divider, and onConfirm maps the wheel index back into the list.
 */
package cn.dordator.shequadmin.widget.pickview.popwindow;

import android.content.Context;
import android.graphics.Color;

import cn.dordator.shequadmin.widget.time.StringWheelAdapter;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.util.ArrayList;

/**
 * Bottom picker with one wheel of texts. Confirm reports the chosen text.
 */
public class SinglePickerPopWin extends PickerPopWin {
    public final OnSinglePickedListener listener;
    public final ArrayList<String> dataList;
    public WheelView wheel;

    /**
     * Implementations use either name; the picker calls onSinglePicked, which passes the call on
     * to onPicked.
     */
    public interface OnSinglePickedListener {
        /**
         * Overriding onSinglePicked replaces the call to onPicked; overriding neither makes the
         * callback a no-op.
         */
        default void onSinglePicked(String data) {
            onPicked(data);
        }

        default void onPicked(String data) {
        }
    }

    public SinglePickerPopWin(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        // A missing list becomes an empty one, so the wheel and onConfirm never see null.
        this.dataList = builder.dataList == null ? new ArrayList<String>() : builder.dataList;
        initFrame(builder.textCancel, builder.textConfirm, builder.title, builder.colorCancel, builder.colorConfirm,
                builder.btnTextSize, builder.viewTextSize, true);
        wheel = addWheel(1);
        wheel.setAdapter(new StringWheelAdapter(dataList));
        wheel.setLabel(builder.labelText);
        // The picker always opens on the first entry; the builder has no setter for a start item.
        wheel.setCurrentItem(0);
    }

    @Override
    void onConfirm() {
        // With an empty list there is nothing to report, so confirm only closes the picker.
        if (listener != null && !dataList.isEmpty()) {
            // The wheel index is also the list index, since the adapter is built from this same
            // list.
            listener.onSinglePicked(dataList.get(wheel.getCurrentItem()));
        }
    }

    public static class Builder {
        public final Context context;
        public final OnSinglePickedListener listener;
        /**
         * The same defaults as FrameBuilder, repeated here since this builder stands alone.
         */
        public String textCancel = "取消";
        public String textConfirm = "确定";
        public String labelText = "";
        public String title = "";
        public int colorCancel = Color.parseColor("#999999");
        public int colorConfirm = Color.parseColor("#0083FF");
        public int btnTextSize = 16;
        public int viewTextSize = 20;
        /**
         * Left null unless set; the picker then shows an empty wheel.
         */
        public ArrayList<String> dataList;

        public Builder(Context context, OnSinglePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setConfirmText(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder setCancelText(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        /**
         * Text drawn after the current item, e.g. a unit.
         */
        public Builder setLabelText(String labelText) {
            this.labelText = labelText;
            return this;
        }

        public Builder setButtonTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder setViewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder setConfirmColor(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder setCancelColor(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder setDataList(ArrayList<String> dataList) {
            // Stored as given, not copied; the picker keeps this same list.
            this.dataList = dataList;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SinglePickerPopWin build() {
            return new SinglePickerPopWin(this);
        }
    }
}
