/*
 * A single-line view that draws one string flush with the left padding and another flush with the
 * right padding, each centered vertically. Colors, pixel sizes, texts and boldness come from
 * styled attributes and then live in two Paints. The update methods change a field and its Paint
 * together and, when asked, request a new layout and a redraw. onMeasure sizes the view to both
 * text widths plus a small gap and to the taller line height. onDraw computes each baseline from
 * that side's own font metrics.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;

public class SimpleSpaceBetweenTwoStringTextView extends View {

    /**
     * Sizes are in pixels. Each side's size and color are copied into its Paint, and the Paint is
     * what onMeasure and onDraw read.
     */
    public float leftTextSize;
    public int leftColor;
    public CharSequence leftText;
    public float rightTextSize;
    public int rightColor;
    public CharSequence rightText;
    public Paint leftPaint;
    public Paint rightPaint;
    public boolean leftBold;
    public boolean rightBold;
    /**
     * Minimum gap in pixels between the two texts; it is used only for the measured width, not
     * when drawing.
     */
    public int spacing = 3;

    public SimpleSpaceBetweenTwoStringTextView(Context context) {
        this(context, null);
    }

    public SimpleSpaceBetweenTwoStringTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSpaceBetweenTwoStringTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The default sizes of 15 are pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleSpaceBetweenTwoStringTextView, defStyleAttr, 0);
        // When an attribute is absent the defaults are black, not bold and empty text.
        leftColor = a.getColor(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_leftColor, Color.BLACK);
        rightColor = a.getColor(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_rightColor, Color.BLACK);
        leftTextSize = a.getDimensionPixelSize(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_leftTextSize, 15);
        rightTextSize = a.getDimensionPixelSize(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_rightTextSize, 15);
        leftText = a.getText(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_leftText);
        rightText = a.getText(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_rightText);
        leftBold = a.getBoolean(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_leftBold, false);
        rightBold = a.getBoolean(R.styleable.SimpleSpaceBetweenTwoStringTextView_ssb_rightBold, false);

        // Missing or empty text becomes "", so measuring and drawing always get a non-null
        // sequence.
        if (TextUtils.isEmpty(leftText)) {
            leftText = "";
        }
        if (TextUtils.isEmpty(rightText)) {
            rightText = "";
        }
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setDither(true);
        leftPaint.setColor(leftColor);
        leftPaint.setTextSize(leftTextSize);
        leftPaint.setFakeBoldText(leftBold);
        // Bold sets both the fake-bold flag and the bold default typeface.
        if (leftBold) {
            leftPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setDither(true);
        rightPaint.setColor(rightColor);
        rightPaint.setTextSize(rightTextSize);
        // RIGHT alignment makes the x passed to drawText the right edge of the text.
        rightPaint.setTextAlign(Paint.Align.RIGHT);
        rightPaint.setFakeBoldText(rightBold);
        if (rightBold) {
            rightPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Releases the TypedArray once all values are read; nothing may be read from it
        // afterwards.
        a.recycle();
    }

    public void setLeftFont(@ColorInt int color, float sizeAsPx, CharSequence text) {
        updateLeftFont(color, sizeAsPx, text, true);
    }

    /**
     * Unlike the single-property updaters, this sets color, size and text without comparing them
     * to the current values. With isNeedRefresh false, the change shows only on a later layout or
     * redraw.
     */
    public void updateLeftFont(@ColorInt int color, float sizeAsPx, CharSequence text, boolean isNeedRefresh) {
        this.leftColor = color;
        this.leftTextSize = sizeAsPx;
        this.leftText = text;
        leftPaint.setColor(color);
        leftPaint.setTextSize(sizeAsPx);
        if (isNeedRefresh) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * Does nothing if the color is unchanged. A color cannot change the size, so only a redraw is
     * requested.
     */
    public void updateLeftColor(@ColorInt int color, boolean isNeedRefresh) {
        if (leftColor == color) return;
        this.leftColor = color;
        leftPaint.setColor(color);
        if (isNeedRefresh) {
            invalidate();
        }
    }

    /**
     * Size changes both the measured width and height, so a layout pass is requested along with a
     * redraw.
     */
    public void updateLeftTextSize(float sizeAsPx, boolean isNeedRefresh) {
        if (this.leftTextSize == sizeAsPx) return;
        this.leftTextSize = sizeAsPx;
        leftPaint.setTextSize(sizeAsPx);
        if (isNeedRefresh) {
            requestLayout();
            invalidate();
        }
    }

    /**
     * A null text is ignored, as is a text equal to the current one.
     */
    public void updateLeftText(CharSequence text, boolean isNeedRefresh) {
        if (text == null) return;
        if (text.equals(this.leftText)) return;
        this.leftText = text;
        if (isNeedRefresh) {
            requestLayout();
            invalidate();
        }
    }

    public void setRightFont(@ColorInt int color, float sizeAsPx, CharSequence text) {
        updateRightFont(color, sizeAsPx, text, true);
    }
    /**
     * Right-side counterpart of updateLeftFont, which also assigns all three values
     * unconditionally.
     */
    public void updateRightFont(@ColorInt int color, float sizeAsPx, CharSequence text, boolean isNeedRefresh) {
        this.rightColor = color;
        this.rightTextSize = sizeAsPx;
        this.rightText = text;
        rightPaint.setColor(color);
        rightPaint.setTextSize(sizeAsPx);
        if (isNeedRefresh) {
            requestLayout();
            invalidate();
        }
    }

    public void updateRightColor(@ColorInt int color, boolean isNeedRefresh) {
        if (rightColor == color) return;
        this.rightColor = color;
        rightPaint.setColor(color);
        if (isNeedRefresh) {
            invalidate();
        }
    }

    public void updateRightTextSize(float sizeAsPx, boolean isNeedRefresh) {
        if (this.rightTextSize == sizeAsPx) return;
        this.rightTextSize = sizeAsPx;
        rightPaint.setTextSize(sizeAsPx);
        if (isNeedRefresh) {
            requestLayout();
            invalidate();
        }
    }

    public void updateRightText(CharSequence text, boolean isNeedRefresh) {
        if (text == null) return;
        if (text.equals(this.rightText)) return;
        this.rightText = text;
        if (isNeedRefresh) {
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int contentWidth = getWidth();
        int contentHeight = getHeight();
        Paint.FontMetricsInt fmiLeft = leftPaint.getFontMetricsInt();
        int leftTop = fmiLeft.top;
        int leftBottom = fmiLeft.bottom;
        Paint.FontMetricsInt fmiRight = rightPaint.getFontMetricsInt();
        int rightTop = fmiRight.top;
        int rightBottom = fmiRight.bottom;
        // Centers each text's top-to-bottom box on the middle line. Example: height 40, top -20
        // and bottom 5 give 20 + 25 / 2 - 5 = 20 + 12 - 5 = 27, so the box spans 7 to 32. Integer
        // division can leave it one pixel off center.
        int aProper = contentHeight / 2;
        int leftBaseline = aProper + (leftBottom - leftTop) / 2 - leftBottom;
        // Only the horizontal padding sets the x positions; vertical padding does not affect
        // drawing.
        int leftStart = 0 + getPaddingLeft();
        int rightBaseline = aProper + (rightBottom - rightTop) / 2 - rightBottom;
        int rightStart = contentWidth - getPaddingRight();
        canvas.drawText(leftText, 0, leftText.length(), leftStart, leftBaseline, leftPaint);
        canvas.drawText(rightText, 0, rightText.length(), rightStart, rightBaseline, rightPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float viewWidth = 0.0F;
        float viewHeight = 0.0F;
        float paddingWidth = getPaddingLeft() + getPaddingRight();
        float paddingHeight = getPaddingTop() + getPaddingBottom();
        float leftWidth = leftPaint.measureText(leftText, 0, leftText.length());
        float rightWidth = rightPaint.measureText(rightText, 0, rightText.length());
        int leftHeight = 0;
        Paint.FontMetricsInt fmi = leftPaint.getFontMetricsInt();
        int leftTop = fmi.top;
        int leftBottom = fmi.bottom;
        int rightHeight = 0;
        Paint.FontMetricsInt fmi2 = rightPaint.getFontMetricsInt();
        int rightTop = fmi2.top;
        int rightBottom = fmi2.bottom;
        leftHeight = leftBottom - leftTop;
        rightHeight = rightBottom - rightTop;
        // Example: text widths 50 and 80 with spacing 3 give 133, and padding is added when the
        // width is not EXACTLY.
        viewWidth = (int) (leftWidth + rightWidth + spacing);
        viewHeight = Math.max(leftHeight, rightHeight);
        // Only EXACTLY takes the spec size. AT_MOST and UNSPECIFIED both use the content size plus
        // padding, without capping it at the spec size.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        } else {
            viewWidth += paddingWidth;
            viewWidth = (int) viewWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            viewHeight += paddingHeight;
            viewHeight = (int) viewHeight;
        }
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * The set methods below pass isNeedRefresh as true, so each change is shown at once.
     */
    public void setLeftFontColor(@ColorInt int color) {
        updateLeftColor(color, true);
    }

    public void setLeftFontSize(float sizeAsPx) {
        updateLeftTextSize(sizeAsPx, true);
    }

    public void setLeftFontText(CharSequence text) {
        updateLeftText(text, true);
    }

    public void setRightFontColor(@ColorInt int color) {
        updateRightColor(color, true);
    }

    public void setRightFontSize(float sizeAsPx) {
        updateRightTextSize(sizeAsPx, true);
    }

    public void setRightText(CharSequence text) {
        updateRightText(text, true);
    }
}
