/*
 * Draws text centered horizontally, with a rounded underline at the bottom edge. The text and
 * underline colors switch between normal and selected values. initAttrs reads the sizes and
 * colors, and onDraw rebuilds both paints from those fields on every draw. So any setter takes
 * effect at the next draw, but only setIsSelected and setText request one themselves. onMeasure
 * sizes the view from the text, the padding and the underline height.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;

public class CustomSelectedTextView extends View {
    /**
     * Chooses which of the two color pairs the paints use; it is read again on every draw.
     */
    public boolean selected;
    public Paint textPaint;
    public Paint linePaint;
    public int fontSize;

    public int fontNormalColor;
    public int fontSelectedColor;
    public int underLineNormalColor;
    public int underLineSelectedColor;
    public int underLineHeight;
    public int underLineWidth;
    public CharSequence text;

    public CustomSelectedTextView(Context context) {
        this(context, null);
    }

    public CustomSelectedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSelectedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * The defaults are raw pixels: size 20, underline 2 high and 10 wide.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSelectedTextView);
        fontNormalColor = a.getColor(R.styleable.CustomSelectedTextView_cst_fontNormalColor, Color.BLACK);
        fontSelectedColor = a.getColor(R.styleable.CustomSelectedTextView_cst_fontSelectedColor, Color.BLACK);
        underLineNormalColor = a.getColor(R.styleable.CustomSelectedTextView_cst_underLineNormalColor, Color.BLACK);
        underLineSelectedColor = a.getColor(R.styleable.CustomSelectedTextView_cst_underLineSelectedColor, Color.BLACK);
        underLineHeight = a.getDimensionPixelSize(R.styleable.CustomSelectedTextView_cst_underLineHeight, 2);
        underLineWidth = a.getDimensionPixelSize(R.styleable.CustomSelectedTextView_cst_underLineWidth, 10);
        text = a.getString(R.styleable.CustomSelectedTextView_cst_text);
        selected = a.getBoolean(R.styleable.CustomSelectedTextView_cst_selected, false);
        fontSize = a.getDimensionPixelSize(R.styleable.CustomSelectedTextView_cst_fontSize, 20);
        // A missing text attribute becomes "", so measureText and drawText never receive null from
        // XML.
        if (text == null)
            text = "";
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        initTextPaint();
        initLinePaint();
    }

    private void initTextPaint() {
        // The paint is created only once, and later calls only update its color, size and
        // alignment.
        if (textPaint == null)
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Color, size and alignment come from the fields, so calling this again applies setter
        // changes.
        textPaint.setColor(selected ? fontSelectedColor : fontNormalColor);
        textPaint.setTextSize(fontSize);
        // CENTER alignment makes the x passed to drawText the text's midpoint, which is why onDraw
        // passes width / 2.
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void initLinePaint() {
        if (linePaint == null)
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(selected ? underLineSelectedColor : underLineNormalColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width equals the underline height, so the line is centered on its y and
        // spreads half its height above and below.
        linePaint.setStrokeWidth(underLineHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int centerXStart = width / 2;

        // Baseline for text centered in the height less vertical padding, below the top padding,
        // e.g. height 50, padding 5 and 5, top -20, bottom 6: 5 + 20 + 13 - 6 = 32.
        int centerY = paddingTop + (height - paddingTop - paddingBottom) / 2 + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        // The paints are refreshed before drawing so the current selected state and colors apply.
        initTextPaint();
        initLinePaint();
        canvas.drawText(text, 0, text.length(), centerXStart, centerY, textPaint);
        //画下划线
        canvas.drawLine(centerXStart - underLineWidth / 2, height - underLineHeight, centerXStart + underLineWidth / 2, height - underLineHeight, linePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Font box height from bottom minus top, using the paint as it was last built.
        int heightContent = fontMetricsInt.bottom - fontMetricsInt.top;
        float widthContent = textPaint.measureText(text.toString());

        // Any mode other than EXACTLY takes the text width plus horizontal padding, even under
        // AT_MOST.
        width = widthMode == MeasureSpec.EXACTLY ? width : (int) (paddingLeft + widthContent + paddingRight);
        // The underline height is added so the line below the text gets its own room.
        height = heightMode == MeasureSpec.EXACTLY ? height : heightContent + paddingTop + paddingBottom + underLineHeight;
        setMeasuredDimension(width, height);
    }

    public void setFontNormalColor(int fontNormalColor) {
        // Stored only; no redraw is requested here.
        this.fontNormalColor = fontNormalColor;
    }

    public void setFontSelectedlColor(int fontSelectedlColor) {
        this.fontSelectedColor = fontSelectedlColor;
    }

    public void setIsSelected(boolean selected) {
        // Only colors change, so a redraw is enough and no new layout is needed.
        this.selected = selected;
        invalidate();
    }

    public void setText(CharSequence text) {
        // The text decides the measured width, so a new layout is requested as well as a redraw.
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setUnderLineHeight(int underLineHeight) {
        // Changes the line's position and thickness, but no layout or redraw is requested here.
        this.underLineHeight = underLineHeight;
    }

    public void setUnderLineNormalColor(int underLineNormalColor) {
        this.underLineNormalColor = underLineNormalColor;
    }

    public void setUnderLineSelectedColor(int underLineSelectedColor) {
        this.underLineSelectedColor = underLineSelectedColor;
    }

    public void setUnderLineWidth(int underLineWidth) {
        this.underLineWidth = underLineWidth;
    }
}
