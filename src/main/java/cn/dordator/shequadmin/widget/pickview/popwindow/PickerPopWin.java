/*
 * Subclasses must call initFrame in their constructor before addWheel, since it creates wheelRow
 * and the wheel text size that addWheel uses; wheels then line up left to right in call order.
 * show or showPopWin opens the window over the activity's decor view, onClick routes the backdrop
 * and toolbar clicks, and dismissPopWin closes the window only once its slide-down ends.
 * Subclasses supply onConfirm to read their wheels, and FrameBuilder carries the shared toolbar
 * settings into initFrame.
 */
package cn.dordator.shequadmin.widget.pickview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dordator.shequadmin.widget.time.WheelView;

/**
 * Common frame of the bottom wheel pickers: a dimmed full-screen window whose bottom panel holds
 * a toolbar (cancel, title, confirm) above a row of wheels. The panel slides up when shown and
 * down when closed; a tap on the dimmed part or on cancel closes it, confirm reports the wheels
 * through onConfirm and closes it. An empty cancel text hides the cancel button.
 */
abstract class PickerPopWin extends PopupWindow implements View.OnClickListener {
    public final Context context;
    public View rootView;
    public LinearLayout pickerContainer;
    public LinearLayout wheelRow;
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleView;
    /**
     * The wheel item size in pixels; initFrame sets it from viewTextSize sp and addWheel reads it.
     */
    public int viewTextSizePx;

    PickerPopWin(Context context) {
        this.context = context;
    }

    /**
     * @param buttonTextSize sp of the toolbar texts
     * @param viewTextSize   sp of the wheel items
     */
    void initFrame(String cancelText, String confirmText, String title, int cancelColor, int confirmColor,
            int buttonTextSize, int viewTextSize, boolean hasDivider) {
        viewTextSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, viewTextSize,
                context.getResources().getDisplayMetrics());
        FrameLayout root = new FrameLayout(context);
        // The full-screen backdrop; a click on it reaches onClick as rootView and closes the
        // picker.
        root.setBackgroundColor(Color.parseColor("#80000000"));
        root.setOnClickListener(this);
        rootView = root;

        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        pickerContainer.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the panel stop there instead of falling through to the backdrop and
        // closing it.
        pickerContainer.setClickable(true);
        root.addView(pickerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout toolbar = new LinearLayout(context);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(15);
        cancelButton = createText(cancelText, cancelColor, buttonTextSize);
        cancelButton.setPadding(padding, 0, padding, 0);
        cancelButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's width, so the title and confirm keep their
        // places.
        cancelButton.setVisibility(TextUtils.isEmpty(cancelText) ? View.INVISIBLE : View.VISIBLE);
        titleView = createText(title, Color.parseColor("#999999"), buttonTextSize);
        titleView.setGravity(Gravity.CENTER);
        confirmButton = createText(confirmText, confirmColor, buttonTextSize);
        confirmButton.setPadding(padding, 0, padding, 0);
        confirmButton.setOnClickListener(this);
        toolbar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 lets the title take all the width left between the two buttons.
        toolbar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        toolbar.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pickerContainer.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        if (hasDivider) {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // Height 1 is one raw pixel, not a dp.
            pickerContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setPadding(dp(10), dp(5), dp(10), dp(10));
        pickerContainer.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The window spans the screen so the backdrop covers everything; focusable so it takes key
        // input from the activity.
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    WheelView addWheel(float weight) {
        WheelView wheel = new WheelView(context);
        wheel.textSize = viewTextSizePx;
        // Width 0 plus a weight splits the row by weight, e.g. the date picker's 1.2, 1, 1 gives
        // the year wheel 1.2 / 3.2 of the width.
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    private TextView createText(String text, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * Reports the values of the wheels to the listener.
     */
    abstract void onConfirm();

    public void show(Activity activity) {
        showPopWin(activity);
    }

    public void showPopWin(Activity activity) {
        if (activity == null) {
            return;
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Only the panel moves, from one of its own heights below its place up to it over 400 ms;
        // the backdrop appears at once.
        TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideUp.setDuration(400);
        pickerContainer.startAnimation(slideUp);
    }

    public void dismissPopWin() {
        TranslateAnimation slideDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        slideDown.setDuration(300);
        // dismiss() waits until the 300 ms slide-down ends, so the window and its buttons stay up
        // and clickable until then.
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        pickerContainer.startAnimation(slideDown);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // onConfirm runs before the close animation starts, while the wheels still hold the
            // chosen values.
            onConfirm();
            dismissPopWin();
        } else if (v == rootView || v == cancelButton) {
            // Clicks on the panel never get here, since it has no listener; only the backdrop and
            // cancel close without reporting.
            dismissPopWin();
        }
    }

    int dp(float value) {
        // Rounds to the nearest pixel, e.g. 15 dp at density 2.75 is 41.25 + 0.5, cut to 41.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Passes a builder's toolbar texts, colours and sizes on to the full initFrame.
     */
    void initFrame(FrameBuilder<?> builder, boolean hasDivider) {
        initFrame(builder.textCancel, builder.textConfirm, builder.textTitle, builder.colorCancel,
                builder.colorConfirm, builder.btnTextSize, builder.viewTextSize, hasDivider);
    }

    /**
     * What the builders of the date and time pickers share: the toolbar's texts and colours and
     * the text sizes. Each setter returns the picker's own builder.
     */
    public abstract static class FrameBuilder<B extends FrameBuilder<B>> {
        public final Context context;
        /**
         * Used unless a setter overrides them; an empty title leaves the middle of the toolbar
         * blank, and both sizes are in sp.
         */
        public String textCancel = "取消";
        public String textConfirm = "确定";
        public String textTitle = "";
        public int colorCancel = Color.parseColor("#999999");
        public int colorConfirm = Color.parseColor("#0083FF");
        public int btnTextSize = 16;
        public int viewTextSize = 20;

        FrameBuilder(Context context) {
            this.context = context;
        }

        /**
         * The unchecked cast holds as long as each subclass passes itself as B, as
         * DatePickerPopWin.Builder and DateTimePickerPopWin.Builder do.
         */
        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        public B confirmText(String textConfirm) {
            this.textConfirm = textConfirm;
            return self();
        }

        public B cancelText(String textCancel) {
            this.textCancel = textCancel;
            return self();
        }

        public B titleText(String textTitle) {
            this.textTitle = textTitle;
            return self();
        }

        public B buttonTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return self();
        }

        public B viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return self();
        }

        public B confirmColor(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return self();
        }

        public B cancelColor(int colorCancel) {
            this.colorCancel = colorCancel;
            return self();
        }
    }
}
