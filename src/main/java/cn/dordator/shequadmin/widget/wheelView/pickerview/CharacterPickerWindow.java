/*
 * Builds a full-width, focusable popup whose content is a gray toolbar holding a right-aligned 完成
 * button, placed above a PickerView of two equally weighted wheels. Data goes in through
 * PickerView.setPickerData. It fills the first wheel and takes the second wheel's list from
 * options2 at the first wheel's current index. Scrolling the first wheel rebuilds that list and
 * moves it to index 0. Every report reaches the listener through PickerView.notifyChanged, which
 * reads optionChangedListener from the enclosing window, so reports are sent only while that field
 * is non-null.
 */
package cn.dordator.shequadmin.widget.wheelView.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dordator.shequadmin.widget.time.OnWheelChangedListener;
import cn.dordator.shequadmin.widget.time.StringWheelAdapter;
import cn.dordator.shequadmin.widget.time.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with two linked wheels: the second wheel lists the options belonging to the
 * first wheel's choice. Every change of either wheel, and 完成 (which closes the window), reports
 * both indexes.
 */
public class CharacterPickerWindow extends PopupWindow {
    public PickerView pickerView;
    public OnOptionChangedListener optionChangedListener;

    public CharacterPickerWindow(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView doneView = new TextView(activity);
        doneView.setText("完成");
        doneView.setTextColor(Color.parseColor("#0083FF"));
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        doneView.setGravity(Gravity.CENTER);
        // 15 dp converted to pixels with the screen density and truncated; e.g. density 2.75 gives
        // 41.25, so 41 px of padding on each side.
        int padding = (int) (15 * activity.getResources().getDisplayMetrics().density);
        doneView.setPadding(padding, 0, padding, 0);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current indexes before closing, so the listener gets the final
                // choice even if no wheel moved while the popup was open.
                pickerView.notifyChanged();
                dismiss();
            }
        });
        LinearLayout toolbar = new LinearLayout(activity);
        toolbar.setGravity(Gravity.RIGHT);
        toolbar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        toolbar.addView(doneView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) (44 * activity.getResources().getDisplayMetrics().density)));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pickerView = new PickerView(activity);
        root.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with the background drawable set below, these let a touch outside the popup
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public PickerView getPickerView() {
        return pickerView;
    }

    /**
     * The second index is applied to the list rebuilt for the first index.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        pickerView.setSelectOptions(option1, option2);
    }

    public void setOnOptionChangedListener(OnOptionChangedListener listener) {
        this.optionChangedListener = listener;
    }

    /**
     * The two wheels of the window.
     */
    public class PickerView extends LinearLayout {
        public final WheelView firstWheel;
        public final WheelView secondWheel;
        /**
         * Both lists start empty, so fillSecond and the adapters work before setPickerData runs;
         * options2.get(i) holds the second-wheel items for options1.get(i).
         */
        public List<String> options1 = new ArrayList<>();
        public List<? extends List<String>> options2 = new ArrayList<>();

        public PickerView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            // 18 sp in pixels, truncated to int and shared by both wheels.
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                    context.getResources().getDisplayMetrics());
            firstWheel = new WheelView(context);
            secondWheel = new WheelView(context);
            firstWheel.textSize = textSize;
            secondWheel.textSize = textSize;
            // Width 0 with weight 1 splits the row equally between the two wheels.
            addView(firstWheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            addView(secondWheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            firstWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Rebuilds the second list for the new first index, then moves to its first
                    // item, so the second index starts at 0 for every new first choice.
                    fillSecond(newValue);
                    secondWheel.setCurrentItem(0);
                    notifyChanged();
                }
            });
            secondWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    notifyChanged();
                }
            });
        }

        public void setPickerData(List<String> options1, List<? extends List<String>> options2) {
            // Null inputs become empty lists, so the wheels get empty adapters instead of null.
            this.options1 = options1 == null ? new ArrayList<String>() : options1;
            this.options2 = options2 == null ? new ArrayList<List<String>>() : options2;
            firstWheel.setAdapter(new StringWheelAdapter(this.options1));
            // Fills the second wheel for whatever index the first wheel reports after its adapter
            // is replaced.
            fillSecond(firstWheel.getCurrentItem());
        }

        private void fillSecond(int first) {
            // Any index outside options2 gives an empty list, including a negative index or an
            // options2 shorter than options1; e.g. first = 3 with options2.size() = 3 shows no
            // items.
            List<String> items = first >= 0 && first < options2.size() ? options2.get(first) : new ArrayList<String>();
            secondWheel.setAdapter(new StringWheelAdapter(items));
        }

        void setSelectOptions(int option1, int option2) {
            firstWheel.setCurrentItem(option1);
            // Reads back the current item rather than using option1, so the second list matches
            // the index the first wheel actually took.
            fillSecond(firstWheel.getCurrentItem());
            secondWheel.setCurrentItem(option2);
        }

        void notifyChanged() {
            if (optionChangedListener != null) {
                // The third index is 0 because this picker has only two wheels.
                optionChangedListener.onOptionChanged(firstWheel.getCurrentItem(), secondWheel.getCurrentItem(), 0);
            }
        }
    }
}
