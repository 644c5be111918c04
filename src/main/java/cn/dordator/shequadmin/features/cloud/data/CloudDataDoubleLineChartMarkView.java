/*
 * Shows a popup for a highlighted point on the double line chart, with the date and both series'
 * values at that x position. refreshContent reads the value from every data set at the index given
 * by the entry's x, so it relies on x being the list index, as the chart manager builds it.
 * getOffset positions the popup centred above the point.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import cn.dordator.shequadmin.R;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 云脑数据 双线图表 MarkView
 */
public class CloudDataDoubleLineChartMarkView extends MarkerView {
    /**
     * This turns the highlighted x into the date text. It should map the same indices as the
     * chart's x-axis labels.
     */
    public IAxisValueFormatter xValueFormatter;
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public TextView dateText;
    public TextView value0Text;
    public TextView value1Text;

    /**
     * The three text views come from the marker layout, which is inflated by the superclass
     * constructor.
     */
    public CloudDataDoubleLineChartMarkView(Context context, IAxisValueFormatter xValueFormatter) {
        super(context, R.layout.view_double_line_chart_mark_view);
        this.xValueFormatter = xValueFormatter;
        dateText = (TextView) this.findViewById(R.id.tv_date);
        value0Text = (TextView) this.findViewById(R.id.tv_value0);
        value1Text = (TextView) this.findViewById(R.id.tv_value1);
    }

    // runs every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Nothing is updated unless the marker is attached to a LineChart.
        Chart chart = getChartView();
        if (chart instanceof LineChart) {
            List<ILineDataSet> dataSets = ((LineChart) chart).getLineData().getDataSets();
            for (int i = 0; i < dataSets.size(); i++) {
                LineDataSet lineDataSet = (LineDataSet) dataSets.get(i);
                // The x value is cast to an index into each data set, so this assumes every set
                // has an entry at that index. That holds when the series have the same length.
                float y = lineDataSet.getEntries().get((int) e.getX()).getY();

                if (i == 0) {
                    // The value is truncated to an int, matching the integer data the chart is
                    // filled with.
                    value0Text.setText(lineDataSet.getLabel() + "：" + ((int) y));
                }
                if (i == 1) {
                    value1Text.setText(lineDataSet.getLabel() + "：" + ((int) y));
                }
            }

            // The axis argument is passed as null, so the formatter must not depend on it.
            dateText.setText(xValueFormatter.getFormattedValue(e.getX(), null));
        }

        // The base call measures and lays out the marker, so it comes after the texts are set so
        // that the size fits the new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // With a width of 200 and a height of 80, the offset is (-100, -80). That centres the
        // popup horizontally and places its bottom edge on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
