// Stands in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart): a line chart view.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** Plain version: each series is a straight polyline with its circles and icons. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getLineData() {
        return getData();
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : getData().getDataSets()) {
            if (set instanceof LineDataSet) {
                drawSet(canvas, (LineDataSet) set);
            }
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        // Always straight segments in the first colour only, unlike MPAndroidChart, which also
        // offers cubic and stepped lines, fills and a colour per segment.
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = transformer.xPixel(entries.get(i).getX());
            float y = transformer.yPixel(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float x = transformer.xPixel(e.getX());
            float y = transformer.yPixel(e.getY());
            if (set.isDrawCirclesEnabled()) {
                // A fixed 4 dp radius in the line colour, where MPAndroidChart uses the series'
                // circle radius and circle colours.
                canvas.drawCircle(x, y, Utils.convertDpToPixel(4f), paint);
            }
            Drawable icon = e.getIcon();
            if (icon != null && set.isDrawIconsEnabled()) {
                int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) Utils.convertDpToPixel(8f);
                int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) Utils.convertDpToPixel(8f);
                icon.setBounds((int) x - w / 2, (int) y - h / 2, (int) x + w / 2, (int) y + h / 2);
                icon.draw(canvas);
            }
        }
    }

    /** A vertical line in the series' highlight colour through the selected point, then the marker. */
    @Override
    protected void drawHighlight(Canvas canvas) {
        Highlight highlight = getHighlighted();
        Entry entry = highlight == null ? null : getData().getEntryForHighlight(highlight);
        if (entry != null && getData().getDataSets().get(highlight.getDataSetIndex()) instanceof LineDataSet) {
            LineDataSet set = (LineDataSet) getData().getDataSets().get(highlight.getDataSetIndex());
            float x = transformer.xPixel(entry.getX());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getHighLightColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(set.getHighlightLineWidth()));
            // Only the vertical line; MPAndroidChart also draws a horizontal highlight line unless
            // it is switched off.
            canvas.drawLine(x, viewPortHandler.contentTop(), x, viewPortHandler.contentBottom(), paint);
        }
        super.drawHighlight(canvas);
    }

    /** The point of the first series nearest in x. */
    @Override
    protected Highlight highlightForX(float xValue) {
        List<ILineDataSet> sets = getData().getDataSets();
        if (!(sets.get(0) instanceof LineDataSet)) {
            return null;
        }
        // Searches the first series only, where MPAndroidChart's highlighter weighs all series.
        List<Entry> entries = ((LineDataSet) sets.get(0)).getEntries();
        int nearest = -1;
        for (int i = 0; i < entries.size(); i++) {
            if (nearest < 0 || Math.abs(entries.get(i).getX() - xValue) < Math.abs(entries.get(nearest).getX() - xValue)) {
                nearest = i;
            }
        }
        if (nearest < 0) {
            return null;
        }
        Entry e = entries.get(nearest);
        Highlight highlight = new Highlight(e.getX(), e.getY(), 0);
        highlight.setDataIndex(nearest);
        return highlight;
    }
}
