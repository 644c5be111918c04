// Stands in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart): a chart with an x axis and a left y axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain version: draws the left axis (labels, grid, line), the x axis (labels, grid, line), the
 * data through the subclass, then the selected point's marker. A tap selects the point under
 * it. The right axis, scale, drag and pinch settings are kept but there is no zoom or pan.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Transformer transformer = new Transformer(viewPortHandler);
    private final XAxisRenderer xAxisRenderer = new XAxisRenderer(viewPortHandler, xAxis, transformer);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean scaleEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float downX;
    private float downY;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Draws the data inside the content rectangle. */
    protected abstract void drawData(Canvas canvas);

    /** The highlight for a tap at the x value, or null. */
    protected abstract Highlight highlightForX(float xValue);

    /** Space added on both sides of the x range (e.g. half a bar). */
    protected float xRangePadding() {
        return 0f;
    }

    /** The entries of every series. */
    protected List<Entry> allEntries() {
        List<Entry> entries = new ArrayList<>();
        for (Object set : getData().getDataSets()) {
            if (set instanceof DataSet) {
                entries.addAll(((DataSet<?>) set).getEntries());
            }
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawNoData(canvas)) {
            return;
        }
        float[] range = computeRanges();
        float[] yValues = axisValues(axisLeft, range[2], range[3]);
        float[] xValues = axisValues(xAxis, range[0], range[1]);
        computeOffsets(yValues);
        transformer.prepare(range[0], range[1] - range[0], range[2], range[3] - range[2]);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(viewPortHandler.getContentRect(), paint);
        }
        drawYAxis(canvas, yValues);
        drawXAxis(canvas, xValues);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.convertDpToPixel(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(viewPortHandler.getContentRect(), paint);
        }
        drawData(canvas);
        drawDescription(canvas);
        drawHighlight(canvas);
    }

    /** {xMin, xMax, yMin, yMax}: the data's range, overridden by the axes' set minimum and maximum. */
    private float[] computeRanges() {
        float xMin = 0f;
        float xMax = 0f;
        float yMin = 0f;
        float yMax = 0f;
        boolean any = false;
        for (Entry e : allEntries()) {
            if (!any) {
                xMin = xMax = e.getX();
                yMin = yMax = e.getY();
                any = true;
            } else {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        xMin -= xRangePadding();
        xMax += xRangePadding();
        if (xAxis.getAxisMinimum() != null) {
            xMin = xAxis.getAxisMinimum();
        }
        if (xAxis.getAxisMaximum() != null) {
            xMax = xAxis.getAxisMaximum();
        }
        if (axisLeft.getAxisMinimum() != null) {
            yMin = axisLeft.getAxisMinimum();
        }
        if (axisLeft.getAxisMaximum() != null) {
            yMax = axisLeft.getAxisMaximum();
        }
        // No top or bottom space is added here. The library's YAxis by default widens the range by
        // ten percent at each end, but here the highest and lowest entries touch the content edges
        // unless an axis minimum or maximum is set.
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        return new float[]{xMin, xMax, yMin, yMax};
    }

    /** Label values: exactly the label count spread over the range when forced, else round steps. */
    private static float[] axisValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (max <= min) {
            return new float[]{min};
        }
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                values[i] = min + step * i;
            }
            return values;
        }
        // These steps differ from the library's axis renderer. That renderer rounds the raw step
        // to one significant digit, turns a leading digit above five into the next power of ten,
        // and applies granularity only when granularity is enabled. Here the leading digit is
        // rounded up and granularity always applies. For 0 to 42 with 6 labels, the raw step is 7
        // and the magnitude is 1, so the interval is 7 and the labels are 0, 7, ..., 42, where the
        // library would step by 10.
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double interval = Math.max(Math.ceil(raw / magnitude) * magnitude, axis.getGranularity());
        double first = Math.ceil(min / interval) * interval;
        List<Float> list = new ArrayList<>();
        for (double v = first; v <= max + interval * 1e-6; v += interval) {
            list.add((float) v);
        }
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    private boolean drawsYLabels() {
        return axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
    }

    private boolean drawsXLabels() {
        return xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
    }

    private void computeOffsets(float[] yValues) {
        float gap = Utils.convertDpToPixel(6f);
        float left = gap;
        if (drawsYLabels()) {
            paint.setTextSize(axisLeft.getTextSize());
            paint.setTypeface(axisLeft.getTypeface());
            float widest = 0f;
            for (float v : yValues) {
                widest = Math.max(widest, paint.measureText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft)));
            }
            left += widest + gap;
        }
        float xLabelHeight = drawsXLabels() ? xAxis.getTextSize() * 1.2f + gap : 0f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = gap + (xBottom ? 0f : xLabelHeight);
        float bottom = gap + (xBottom ? xLabelHeight : 0f) + getExtraBottomOffset();
        viewPortHandler.setContentRect(left, top, getWidth() - gap, getHeight() - bottom);
    }

    private void drawYAxis(Canvas canvas, float[] values) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (axisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(axisLeft.getGridColor());
            for (float v : values) {
                float y = transformer.yPixel(v);
                canvas.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, paint);
            }
        }
        paint.setColor(axisLeft.getAxisLineColor());
        canvas.drawLine(viewPortHandler.contentLeft(), viewPortHandler.contentTop(),
                viewPortHandler.contentLeft(), viewPortHandler.contentBottom(), paint);
        if (!drawsYLabels()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axisLeft.getTextColor());
        paint.setTextSize(axisLeft.getTextSize());
        paint.setTypeface(axisLeft.getTypeface());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : values) {
            float y = transformer.yPixel(v) + axisLeft.getTextSize() / 3f;
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v, axisLeft),
                    viewPortHandler.contentLeft() - Utils.convertDpToPixel(6f), y, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXAxis(Canvas canvas, float[] values) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (float v : values) {
                float x = transformer.xPixel(v);
                canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), paint);
            }
        }
        paint.setColor(xAxis.getAxisLineColor());
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? viewPortHandler.contentBottom() : viewPortHandler.contentTop();
        canvas.drawLine(viewPortHandler.contentLeft(), y, viewPortHandler.contentRight(), y, paint);
        if (drawsXLabels()) {
            xAxisRenderer.renderAxisLabels(canvas, values);
        }
    }

    /** Draws the selected entry's marker at its point; subclasses may draw more first. */
    protected void drawHighlight(Canvas canvas) {
        Highlight highlight = getHighlighted();
        Entry entry = highlight == null ? null : getData().getEntryForHighlight(highlight);
        if (entry != null) {
            drawMarker(canvas, transformer.xPixel(entry.getX()), transformer.yPixel(entry.getY()));
        }
    }

    /** A tap selects the point under it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || !hasData()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    Highlight highlight = highlightForX(transformer.xValue(event.getX()));
                    if (highlight != null) {
                        highlightValue(highlight, true);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
