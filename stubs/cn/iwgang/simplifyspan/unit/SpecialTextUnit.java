// Stands in for cn.iwgang.simplifyspan.unit.SpecialTextUnit (SimplifySpan): text with its own colour and size (sp).
package cn.iwgang.simplifyspan.unit;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Appends text to a SpannableStringBuilder with optional colour, a size given in sp and converted
 * to pixels with the system display metrics, and centring, each as a span over the appended range.
 * Null or empty text appends nothing. Centring only shifts the baseline when drawing, not when
 * measuring.
 */
public class SpecialTextUnit extends BaseSpecialUnit {
    private final String text;
    private Integer textColor;
    private float textSize;
    private TextView gravityView;

    public SpecialTextUnit(String text) {
        this.text = text;
    }

    public SpecialTextUnit(String text, int textColor, float textSize) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public SpecialTextUnit setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public SpecialTextUnit setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** With GRAVITY_CENTER the text is centred on the line of textView's own text size. */
    public SpecialTextUnit setGravity(TextView textView, int gravity) {
        this.gravityView = textView;
        this.gravity = gravity;
        return this;
    }

    @Override
    public void appendTo(SpannableStringBuilder builder) {
        if (text == null || text.isEmpty()) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        if (textColor != null) {
            builder.setSpan(new ForegroundColorSpan(textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize > 0) {
            int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    Resources.getSystem().getDisplayMetrics()));
            builder.setSpan(new AbsoluteSizeSpan(px), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (gravity == GRAVITY_CENTER && gravityView != null) {
            builder.setSpan(new CenterSpan(gravityView.getPaint()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Moves the baseline so the text's middle meets the middle of the line's own text. */
    private static final class CenterSpan extends MetricAffectingSpan {
        private final float lineAscent;
        private final float lineDescent;

        CenterSpan(Paint linePaint) {
            Paint.FontMetrics fm = linePaint.getFontMetrics();
            lineAscent = fm.ascent;
            lineDescent = fm.descent;
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            paint.baselineShift += (int) (((lineAscent + lineDescent) - (fm.ascent + fm.descent)) / 2f);
        }
    }
}
