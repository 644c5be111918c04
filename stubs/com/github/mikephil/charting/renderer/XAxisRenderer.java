// Stands in for com.github.mikephil.charting.renderer.XAxisRenderer (MPAndroidChart): draws the labels of an x axis.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    protected final ViewPortHandler viewPortHandler;
    protected final Transformer transformer;
    /** the axis drawn */
    protected final XAxis mXAxis;
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        this.viewPortHandler = viewPortHandler;
        this.mXAxis = xAxis;
        this.transformer = trans;
    }

    /** Draws a label for each of values under the content rectangle (above it for TOP). */
    public void renderAxisLabels(Canvas c, float[] values) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        labelPaint.setTypeface(mXAxis.getTypeface());
        labelPaint.setTextSize(mXAxis.getTextSize());
        labelPaint.setColor(mXAxis.getTextColor());
        // Any position but BOTTOM is drawn above the content here, unlike the library, which also
        // places labels inside or on both sides.
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float gap = Utils.convertDpToPixel(4f);
        float y = bottom ? viewPortHandler.contentBottom() + gap : viewPortHandler.contentTop() - gap;
        MPPointF anchor = new MPPointF(0.5f, bottom ? 0f : 1f);
        for (float value : values) {
            String label = mXAxis.getValueFormatter().getFormattedValue(value, mXAxis);
            float x = transformer.xPixel(value);
            // Every label is clamped here, while the library shifts only the first and last
            // labels.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = labelPaint.measureText(label) / 2f;
                x = Math.max(half, Math.min(x, viewPortHandler.contentRight() + viewPortHandler.contentLeft() - half));
            }
            drawLabel(c, label, x, y, anchor, 0f);
        }
    }

    public void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, labelPaint, anchor, angleDegrees);
    }
}
