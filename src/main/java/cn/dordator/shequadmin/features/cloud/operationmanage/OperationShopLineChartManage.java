/*
 * Styles an MPAndroidChart LineChart for a single series of daily counts and loads data into it.
 * The constructor caches the left and X axes, then initChart hides the legend, description and
 * right axis, turns scaling off, attaches a marker view and sets the axis styles. setChartData
 * accepts only non-empty, equal-length label and count lists. It caps the left axis at the peak
 * rounded up to a multiple of seven when the peak is below 106, labels the X axis by point index
 * and sets one line data set. CustomXAxisRenderer draws each X label with a blank second line
 * below it.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.utils.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OperationShopLineChartManage {
    public LineChart chart;
    /**
     * Seven serves both as the forced left-axis label count and as the rounding step for the axis
     * maximum.
     */
    public static final int DEFAULT_DAY_COUNT = 7;

    /**
     * Both axes are cached in the constructor before initChart, which styles them.
     */
    public XAxis xAxis;
    public YAxis leftAxis;

    // Rounds the axis maximum up to a multiple of seven, leaving large values unchanged
    private int roundToWeekMax(int count){
        // The limit is 15*7+1 = 106; counts above it are returned as they are.
        if(count > 15*DEFAULT_DAY_COUNT+1){
            return count;
        }
        // Rounds up to the next multiple of seven; e.g. 10 gives 14, 14 stays 14, 106 gives 112.
        int startMax = count%DEFAULT_DAY_COUNT!=0 ?(count/DEFAULT_DAY_COUNT+1)*DEFAULT_DAY_COUNT:count;
        // A zero peak gives 7, so the axis still spans a visible range.
        return startMax!=0?startMax:DEFAULT_DAY_COUNT;
    }

    private void initChart() {
        chart.setBackgroundResource(R.color.white);

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        // Pinch and double-tap zoom are off, while touch and drag stay on for highlighting points.
        chart.setScaleEnabled(false);

        chart.setNoDataText("暂无数据");
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);

        // The marker is bound to this chart so it can position itself when a point is highlighted.
        MarkerView mv = new OperationLineMarkView(AppContext.getInstance(),R.layout.v_mark_view);
        mv.setChartView(chart);
        chart.setMarker(mv);


        initLeftAxis();
        initXAxis();
    }

    private void initXAxis() {
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(12f);
        xAxis.setGridColor(Color.parseColor("#E6E6E6"));
        xAxis.setDrawGridLines(false);
    }

    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        public void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
            // The axis text size serves as the vertical step between the label and the second line
            // below it.
            float span = mXAxis.getTextSize();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xff999999);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(12));//字体大小
            paint.setTypeface(mXAxis.getTypeface());
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(0xff999999);
            paint2.setTextAlign(Paint.Align.LEFT);
            paint2.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(12));//字体大小
            paint2.setTypeface(mXAxis.getTypeface());
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, label, x, y, paint, anchor, angleDegrees);
            // Draws a two-space string one text size plus 5 px below the label, with its own paint
            // in the same style.
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, "  ", x, y + span + 5, paint2, anchor, angleDegrees);
        }
    }

    private void initLeftAxis() {
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // Forces exactly seven evenly spaced labels between the axis minimum and maximum.
        leftAxis.setLabelCount(DEFAULT_DAY_COUNT, true);
        leftAxis.setZeroLineColor(Color.WHITE);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(12f);
        leftAxis.setGridColor(Color.parseColor("#E6E6E6"));
        // The axis always starts at zero.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Values are truncated to int before Utils.formatCount formats them.
                return Utils.formatCount((int) value);
            }
        });
    }

    public OperationShopLineChartManage(LineChart chart) {
        this.chart = chart;
        this.leftAxis = chart.getAxisLeft();
        this.xAxis = this.chart.getXAxis();
        initChart();
    }

    public void setChartData(List<String> labels, List<Integer> datas) {
        // Invalid input returns before any change, so the chart keeps whatever data it had.
        if (labels == null || labels.isEmpty() || datas == null || datas.isEmpty()) {
            return;
        }
        if (labels.size() != datas.size()) {
            return;
        }
        // Clears any earlier maximum, so a peak of 106 or more lets the axis scale itself instead
        // of keeping an older cap.
        leftAxis.resetAxisMaximum();

        int max = datas.isEmpty() ? DEFAULT_DAY_COUNT : Collections.max(datas);
        // For a peak below 106 the axis tops at the rounded value; e.g. a peak of 45 gives a
        // maximum of 49.
        if (max < 15*DEFAULT_DAY_COUNT+1) {
            leftAxis.setAxisMaximum(roundToWeekMax(max));
        }
        // X values are list indices, so the formatter maps each index back to its label string.
        xAxis.setValueFormatter(new MyIndexAxisValueFormatter(labels));
        // Forces one X label for each data point.
        xAxis.setLabelCount(labels.size(), true);
        xAxis.setTypeface(null);


        //设置数据
        List<Entry> eValues = new ArrayList<Entry>();

        for (int i = 0; i < datas.size(); i++) {
            // Each entry uses its index as x and its count as y, and carries a drawable icon.
            Entry value = new Entry(i, datas.get(i), AppContext.getInstance().getResources().getDrawable(R.drawable.icon_line_chart));
            eValues.add(value);
        }

        // The data set label is null; the legend that would show it is disabled.
        LineDataSet lineDataSet = new LineDataSet(eValues, null);
        lineDataSet.setColor(Color.parseColor("#FEC368"));
        lineDataSet.setLineWidth(2f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        // The highlight line is transparent, so a tapped point shows only the marker.
        lineDataSet.setHighLightColor(Color.TRANSPARENT);

        // Extra bottom space for the X labels.
        chart.setExtraBottomOffset(12);
        chart.setData(new LineData(lineDataSet));

    }

    /**
     * Delegates every lookup to IndexAxisValueFormatter unchanged.
     */
    public static  class MyIndexAxisValueFormatter extends IndexAxisValueFormatter {
        public MyIndexAxisValueFormatter(Collection<String> values) {
            super(values);
        }

        @Override
        public String getFormattedValue(float value) {
            return super.getFormattedValue(value);
        }
    }
}
