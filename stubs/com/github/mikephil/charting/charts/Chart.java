// Stands in for com.github.mikephil.charting.charts.Chart (MPAndroidChart): a view holding chart data, its selection and marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

/**
 * Plain version: subclasses draw the data simply; the description and legend are kept but not
 * drawn, and there is no animation, zoom or drag.
 */
public abstract class Chart<T extends ChartData<?>> extends ViewGroup {
    private T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private float extraBottomOffset;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Extra space under the plot, in dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public float getExtraBottomOffset() {
        return extraBottomOffset;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Selects the point the highlight names (none for null or an unknown point); tells the listener when asked. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = null;
        if (highlight != null && data != null) {
            entry = data.getEntryForHighlight(highlight);
        }
        highlighted = entry == null ? null : highlight;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlighted);
            }
        }
        invalidate();
    }

    /** Selects the first of highlights, or nothing for null; the listener is not told. */
    public void highlightValues(Highlight[] highlights) {
        highlightValue(highlights == null || highlights.length == 0 ? null : highlights[0], false);
    }

    /** The data was changed in place; ranges are worked out again on the next draw. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Highlight getHighlighted() {
        return highlighted;
    }

    protected boolean hasData() {
        return data != null && !data.getDataSets().isEmpty();
    }

    /** Draws the no-data text; true when there was nothing else to draw. */
    protected boolean drawNoData(Canvas canvas) {
        if (hasData()) {
            return false;
        }
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
        return true;
    }

    /** Draws the description text, if enabled and not empty, at the bottom right. */
    protected void drawDescription(Canvas canvas) {
        String text = description.getText();
        if (!description.isEnabled() || text == null || text.isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(description.getTextSize());
        paint.setTypeface(description.getTypeface());
        paint.setColor(description.getTextColor());
        float margin = Utils.convertDpToPixel(6f);
        canvas.drawText(text, getWidth() - margin, getHeight() - margin, paint);
    }

    /** Draws the marker for the selected entry at the pixel (x, y). */
    protected void drawMarker(Canvas canvas, float x, float y) {
        if (marker == null || highlighted == null) {
            return;
        }
        Entry entry = data.getEntryForHighlight(highlighted);
        if (entry == null) {
            return;
        }
        marker.refreshContent(entry, highlighted);
        marker.draw(canvas, x, y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
