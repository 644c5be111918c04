/*
 * The stepper builds its own three text cells and two dividers in code, and clicks on the outer
 * cells go to onClick. onClick, setOriginNum and setMaxNum all keep resultNum between minNum and
 * maxNum, then call updateViews to redraw the number and enable or disable each end. Only onClick
 * notifies the listener, so setting values from code is silent. Because setOriginNum clamps
 * against the max in force at that moment, call setMaxNum before setOriginNum when both change.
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
 * Minus / number / plus stepper. The number starts at the origin number and stays between 0 and
 * the max number; each step made by the user is reported to the listener.
 */
public class LsPlusMinusButton extends LinearLayout implements View.OnClickListener {
    public TextView minusView;
    public TextView numView;
    public TextView plusView;
    /**
     * resultNum starts at 0, which equals minNum, so minus begins disabled.
     */
    public int resultNum;
    public int maxNum = Integer.MAX_VALUE;
    public int minNum = 0;
    public OnNumChangedListener numChangedListener;

    public interface OnNumChangedListener {
        /**
         * @param num    the number after the change
         * @param isUsed true when the change came from the user tapping minus or plus
         */
        void onNumChanged(int num, boolean isUsed);
    }

    public LsPlusMinusButton(Context context) {
        this(context, null);
    }

    public LsPlusMinusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(1, Color.parseColor("#DDDDDD"));
        // The corner radius is 3dp, and the stroke is a raw 1 pixel.
        border.setCornerRadius(dp(3));
        setBackground(border);
        minusView = createCell(context, "-");
        numView = createCell(context, "0");
        plusView = createCell(context, "+");
        // Cells are fixed at 30dp, 40dp and 30dp wide by 28dp tall, with 1-pixel dividers between
        // them.
        addView(minusView, new LayoutParams(dp(30), dp(28)));
        addView(divider(context), new LayoutParams(1, LayoutParams.MATCH_PARENT));
        addView(numView, new LayoutParams(dp(40), dp(28)));
        addView(divider(context), new LayoutParams(1, LayoutParams.MATCH_PARENT));
        addView(plusView, new LayoutParams(dp(30), dp(28)));
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        updateViews();
    }

    private TextView createCell(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    private View divider(Context context) {
        View view = new View(context);
        view.setBackgroundColor(Color.parseColor("#DDDDDD"));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the whole view is disabled, even though the cells themselves may
        // still be enabled.
        if (!isEnabled()) {
            return;
        }
        int num = resultNum;
        // A tap at either limit leaves num unchanged. Example: with resultNum 5 and maxNum 5, plus
        // does nothing and no callback fires.
        if (v == minusView && resultNum > minNum) {
            num = resultNum - 1;
        } else if (v == plusView && resultNum < maxNum) {
            num = resultNum + 1;
        }
        // The listener hears only real changes, and isUsed is always true here.
        if (num != resultNum) {
            resultNum = num;
            updateViews();
            if (numChangedListener != null) {
                numChangedListener.onNumChanged(resultNum, true);
            }
        }
    }

    private void updateViews() {
        numView.setText(String.valueOf(resultNum));
        // Each end is greyed out and disabled exactly when a further step that way would leave the
        // range.
        minusView.setEnabled(resultNum > minNum);
        minusView.setTextColor(Color.parseColor(resultNum > minNum ? "#333333" : "#CCCCCC"));
        plusView.setEnabled(resultNum < maxNum);
        plusView.setTextColor(Color.parseColor(resultNum < maxNum ? "#333333" : "#CCCCCC"));
    }

    public int getResultNum() {
        return resultNum;
    }

    public void setOriginNum(int originNum) {
        // Example: with maxNum 10, an origin of 12 becomes 10 and an origin of -3 becomes 0. The
        // listener is not called.
        this.resultNum = Math.max(minNum, Math.min(originNum, maxNum));
        updateViews();
    }

    /**
     * A number above the new max is lowered to it.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        if (resultNum > maxNum) {
            // If the new max is below minNum, the number falls to minNum and both ends become
            // disabled.
            resultNum = Math.max(minNum, maxNum);
        }
        updateViews();
    }

    public void setOnNumChangedListener(OnNumChangedListener listener) {
        this.numChangedListener = listener;
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 30dp at density 1.5 gives
        // 45.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
