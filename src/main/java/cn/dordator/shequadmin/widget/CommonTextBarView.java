/*
 * Draws one row: left text at the left padding, a grey right text ending 12 px before a fixed
 * icon, and the icon against the right padding. Text, size and color come from XML attributes. The
 * icon bitmap is loaded once in the constructor, and its size feeds both measuring and drawing.
 * onMeasure sizes the view from the left text and icon only. setRightText redraws without
 * remeasuring because the right text takes no part in the size.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.dordator.shequadmin.R;

public class CommonTextBarView extends View {
    public CharSequence leftText;
    public CharSequence rightText;
    public float textSize;
    public int textColor;
    public Paint paint;
    public Bitmap icon;
    /**
     * Gap in pixels between the left text and the icon, used only in onMeasure.
     */
    public int spacing = 3;
    public int iconWidth;
    public int iconHeight;

    public CommonTextBarView(Context context) {
        this(context, null);
    }

    public CommonTextBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTextBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Missing texts become empty strings, so drawing and measuring never see null.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTextBarView, defStyleAttr, 0);
        leftText = a.getText(R.styleable.CommonTextBarView_ctb_leftText);
        if (TextUtils.isEmpty(leftText)) {
            leftText = "";
        }
        rightText = a.getText(R.styleable.CommonTextBarView_ctb_rightText);
        if (TextUtils.isEmpty(rightText)) {
            rightText = "";
        }
        // The fallback 15 is in pixels, not sp.
        textSize = a.getDimensionPixelSize(R.styleable.CommonTextBarView_ctb_textSize, 15);
        textColor = a.getColor(R.styleable.CommonTextBarView_ctb_textColor, Color.BLACK);
        a.recycle();
        initPaint();
        // The drawable must be a BitmapDrawable or this cast throws; its bitmap size sets
        // iconWidth and iconHeight.
        BitmapDrawable drawerable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_right_1);
        icon = drawerable.getBitmap();
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int top = fontMetricsInt.top;
        int bottom = fontMetricsInt.bottom;
        int centerXStart = getPaddingLeft();
        // Baseline that centers the font box vertically: height 60 with top -20 and bottom 6 gives
        // 30 + 13 - 6 = 37.
        int centerY = height / 2 + (bottom - top) / 2 - bottom;
        // The color is set again on each draw because the right text below leaves the paint grey.
        paint.setColor(textColor);
        canvas.drawText(leftText, 0, leftText.length(), centerXStart, centerY, paint);

        paint.setColor(Color.parseColor("#666666"));
        // x places the right text's end 12 px left of the icon, which sits flush against the right
        // padding.
        canvas.drawText(rightText, 0, rightText.length(), width - paint.measureText(rightText.toString()) - getPaddingRight() - iconWidth - 12, centerY, paint);

        // The icon's top is half its height above the middle, which centers it vertically.
        canvas.drawBitmap(icon, width - getPaddingRight() - iconWidth, height / 2 - icon.getHeight() / 2, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        float leftPadding = getPaddingLeft();
        float rightPadding = getPaddingRight();
        float topPadding = getPaddingTop();
        float bottomPadding = getPaddingBottom();

        float leftTextWidth = paint.measureText(leftText, 0, leftText.length());

        int heightContent;
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        int top = fontMetricsInt.top;
        int bottom = fontMetricsInt.bottom;
        // Height fits whichever is taller, the font box or the icon.
        heightContent = Math.max(bottom - top, iconHeight);
        int widthContent;
        // The right text is not included, so with a non-exact width it can overlap the left text.
        widthContent = (int) (leftTextWidth + spacing + iconWidth + leftPadding + rightPadding);

        // AT_MOST and UNSPECIFIED both take the content size, even when it is larger than the
        // limit.
        width = widthMode == MeasureSpec.EXACTLY ? width : widthContent;
        height = heightMode == MeasureSpec.EXACTLY ? height : (int) (heightContent + topPadding + bottomPadding);
        setMeasuredDimension(width, height);
    }

    public void setRightText(CharSequence rightText) {
        this.rightText = rightText;
        // Null or empty becomes "" so onDraw can call length() and toString().
        if (TextUtils.isEmpty(rightText))
            this.rightText = "";
        invalidate();
    }
}
