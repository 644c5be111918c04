// Stands in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart): a bar chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Plain version: each bar is a rectangle from 0 to its value, in its series' colour. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean highlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a grey column behind each bar, over the whole height. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /**
     * The flag is stored but never read. In the library, it makes a tap on a stacked bar select
     * the whole bar instead of one segment.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /** Groups the series' bars side by side from fromX (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getData() == null) {
            throw new IllegalStateException("You need to set data for the chart before grouping bars.");
        }
        getData().groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    /**
     * Bars at both ends always get half a bar of room here, while the library adds it only after
     * setFitBars(true).
     */
    @Override
    protected float xRangePadding() {
        return getData().getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = getData().getBarWidth() / 2f;
        float zero = Math.max(viewPortHandler.contentTop(), Math.min(viewPortHandler.contentBottom(), transformer.yPixel(0f)));
        paint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : getData().getDataSets()) {
            if (!(set instanceof BarDataSet)) {
                continue;
            }
            List<BarEntry> entries = ((BarDataSet) set).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = transformer.xPixel(e.getX() - half);
                float right = transformer.xPixel(e.getX() + half);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, viewPortHandler.contentTop(), right, viewPortHandler.contentBottom(), paint);
                }
                float value = Math.max(viewPortHandler.contentTop(), Math.min(viewPortHandler.contentBottom(), transformer.yPixel(e.getY())));
                paint.setColor(((BarDataSet) set).getColor(i));
                canvas.drawRect(left, Math.min(value, zero), right, Math.max(value, zero), paint);
            }
        }
    }

    /** The bar whose width holds the x value. */
    @Override
    protected Highlight highlightForX(float xValue) {
        float half = getData().getBarWidth() / 2f;
        List<IBarDataSet> sets = getData().getDataSets();
        for (int j = 0; j < sets.size(); j++) {
            if (!(sets.get(j) instanceof BarDataSet)) {
                continue;
            }
            List<BarEntry> entries = ((BarDataSet) sets.get(j)).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                if (xValue >= e.getX() - half && xValue <= e.getX() + half) {
                    Highlight highlight = new Highlight(e.getX(), e.getY(), j);
                    highlight.setDataIndex(i);
                    return highlight;
                }
            }
        }
        return null;
    }
}
