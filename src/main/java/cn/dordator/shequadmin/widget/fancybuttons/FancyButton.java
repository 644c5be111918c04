/*
 * Builds a flat button in code: a LinearLayout that centres one TextView and replaces its own
 * background with a StateListDrawable of rounded shapes. The colour fields are the shared state:
 * each setter stores its value and rebuilds the whole background or the text colour, so the order
 * of setter calls does not matter. The pressed colour starts as the normal colour darkened, and
 * being disabled swaps in fixed grey colours for both the fill and the text.
 */
package cn.dordator.shequadmin.widget.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

/**
 * Flat button drawn in code: a rounded rectangle in the normal colour, the focus colour while
 * pressed and grey while disabled, with an optional border and a centred text. In layouts the text
 * comes from android:text / textColor / textSize / textStyle and the normal colour from a colour
 * android:background.
 */
public class FancyButton extends LinearLayout {
    public TextView textView;
    public int defaultBackgroundColor;
    public int focusBackgroundColor;
    public int disabledBackgroundColor = Color.parseColor("#F6F7F9");
    public int disabledTextColor = Color.parseColor("#BEC2C9");
    public int defaultTextColor = Color.WHITE;
    public int borderColor = Color.TRANSPARENT;
    public int borderWidth = 0;
    public int radius;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = dp(4);
        Drawable background = getBackground();
        // The layout's background is read before updateBackground replaces it. Only a plain colour
        // is kept; a drawable background, or none, falls back to R.color.main_color.
        defaultBackgroundColor = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
                : getResources().getColor(R.color.main_color);
        // Derived once here, so a later setBackgroundColor does not change the pressed colour;
        // call setFocusBackgroundColor for that.
        focusBackgroundColor = darker(defaultBackgroundColor);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Lets the text see the parent's pressed and enabled states, so state-based text colours
        // can follow the button.
        textView.setDuplicateParentStateEnabled(true);
        if (attrs != null) {
            // The index of each attribute in this array is what the reads below use: 0 text size,
            // 1 text style, 2 text colour, 3 text.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize,
                    android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.text});
            if (a.hasValue(0)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
            }
            // Only a plain bold style counts; bold|italic differs from BOLD and leaves the default
            // typeface.
            if (a.getInt(1, Typeface.NORMAL) == Typeface.BOLD) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (a.hasValue(2)) {
                defaultTextColor = a.getColor(2, defaultTextColor);
            }
            CharSequence text = a.getText(3);
            if (text != null) {
                textView.setText(text);
            }
            a.recycle();
        }
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The text colour and the background are applied only once textView has been added;
        // updateTextColor returns early while textView is still null.
        updateTextColor();
        updateBackground();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        defaultTextColor = color;
        updateTextColor();
    }

    public void setTextBold(boolean bold) {
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /**
     * Normal (unpressed) colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        defaultBackgroundColor = color;
        updateBackground();
    }

    /**
     * Colour while pressed.
     */
    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        updateBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // A border colour alone turns on a hairline width. For example, at density 2.0 dp(0.5f)
        // gives (int)(1.0 + 0.5) = 1 px, and at density 3.0 it gives 2 px; max keeps it at least 1
        // px.
        if (borderWidth == 0) {
            borderWidth = Math.max(1, dp(0.5f));
        }
        updateBackground();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTextColor();
    }

    private void updateTextColor() {
        if (textView == null) {
            return;
        }
        textView.setTextColor(isEnabled() ? defaultTextColor : disabledTextColor);
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the disabled entry comes first
        // (a disabled button stays grey even while pressed) and the empty state set comes last as
        // the fallback. A disabled button draws its border in the disabled text colour, but only
        // if a border colour was set.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(disabledBackgroundColor,
                borderColor == Color.TRANSPARENT ? Color.TRANSPARENT : disabledTextColor));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor, borderColor));
        states.addState(new int[]{}, shape(defaultBackgroundColor, borderColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        // A transparent stroke colour or a zero width draws no border at all.
        if (stroke != Color.TRANSPARENT && borderWidth > 0) {
            drawable.setStroke(borderWidth, stroke);
        }
        return drawable;
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the brightness (V) is scaled, by 0.85. For example, pure white (V 1.0) becomes V
        // 0.85, a light grey, while the hue and alpha stay the same.
        hsv[2] *= 0.85f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel. For example, 4dp at density 2.75 gives (int)(11.0 + 0.5) =
        // 11 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
