/*
 * Holds each day's on/off state in dayStatus and its cell in dayViews, both indexed by position,
 * and redraws a cell from its state through updateDay. A tap flips one state and notifies the
 * listener; setDayStatus replaces all seven states without notifying it.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Seven toggleable day cells, Monday (position 0) to Sunday (position 6). A tap flips the day and
 * reports its new state and position.
 */
public class WeekSelectView extends LinearLayout {
    /**
     * Cell labels, used in this order for positions 0 to 6.
     */
    public static final String[] DAY_NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    public boolean[] dayStatus = new boolean[7];
    public TextView[] dayViews = new TextView[7];
    public OnWeekSelectViewListener weekListener;

    public interface OnWeekSelectViewListener {
        void onDaySelected(boolean isSelect, int pos);
    }

    public WeekSelectView(Context context) {
        this(context, null);
    }

    public WeekSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(34);
        for (int i = 0; i < 7; i++) {
            final int pos = i;
            TextView dayView = new TextView(context);
            dayView.setText(DAY_NAMES[i]);
            dayView.setGravity(Gravity.CENTER);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayStatus[pos] = !dayStatus[pos];
                    // The cell is redrawn before the listener runs, and the listener receives the
                    // state after the flip.
                    updateDay(pos);
                    if (weekListener != null) {
                        weekListener.onDaySelected(dayStatus[pos], pos);
                    }
                }
            });
            // A width of 0 with weight 1 shares the row equally among the seven cells, less a 3 dp
            // margin on each side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            addView(dayView, lp);
            dayViews[i] = dayView;
            // Must follow the dayViews assignment, because updateDay styles the view stored there;
            // every cell starts off.
            updateDay(i);
        }
    }

    /**
     * Copies up to seven states; missing ones are off.
     */
    public void setDayStatus(boolean[] status) {
        for (int i = 0; i < 7; i++) {
            // A short or null array turns off the remaining days: {true, false, true} leaves
            // Monday and Wednesday on.
            dayStatus[i] = status != null && i < status.length && status[i];
            updateDay(i);
        }
    }

    public void setOnWeekItemClickListener(OnWeekSelectViewListener listener) {
        this.weekListener = listener;
    }

    private void updateDay(int pos) {
        boolean selected = dayStatus[pos];
        // A new drawable is created on each call, so cells never share one background.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        if (selected) {
            background.setColor(Color.parseColor("#0083FF"));
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(1, Color.parseColor("#CCCCCC"));
        }
        dayViews[pos].setBackground(background);
        dayViews[pos].setTextColor(selected ? Color.WHITE : Color.parseColor("#666666"));
        // Also copies the state into the view's selected flag.
        dayViews[pos].setSelected(selected);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
