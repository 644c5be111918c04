// Stands in for com.github.mikephil.charting.components.MarkerView (MPAndroidChart): a layout drawn by the chart at the selected point.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout {
    private final MPPointF offset = new MPPointF(0f, 0f);
    private WeakReference<Chart<?>> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(Chart<?> chart) {
        chartView = new WeakReference<Chart<?>>(chart);
    }

    public Chart<?> getChartView() {
        return chartView == null ? null : chartView.get();
    }

    /** The offset from the point to the marker's top left corner (0, 0 unless a subclass says otherwise). */
    public MPPointF getOffset() {
        return offset;
    }

    /** getOffsetForDrawingAtPoint: getOffset, moved so the marker stays inside the chart. */
    public MPPointF c(float posX, float posY) {
        MPPointF base = getOffset();
        MPPointF result = new MPPointF(base.c, base.d);
        Chart<?> chart = getChartView();
        float width = getWidth();
        float height = getHeight();
        if (posX + result.c < 0) {
            result.c = -posX;
        } else if (chart != null && posX + width + result.c > chart.getWidth()) {
            result.c = chart.getWidth() - posX - width;
        }
        if (posY + result.d < 0) {
            result.d = -posY;
        } else if (chart != null && posY + height + result.d > chart.getHeight()) {
            result.d = chart.getHeight() - posY - height;
        }
        return result;
    }

    /** refreshContent: called before each draw with the selected entry. */
    public void refreshContent(Entry e, Highlight highlight) {
        a(e, highlight);
    }

    /** refreshContent; measures and lays the marker out again for its new content. */
    public void a(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    /** draw: draws the marker at the point, placed by c(posX, posY). */
    public void b(Canvas canvas, float posX, float posY) {
        MPPointF drawOffset = c(posX, posY);
        int saveId = canvas.save();
        canvas.translate(posX + drawOffset.c, posY + drawOffset.d);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
