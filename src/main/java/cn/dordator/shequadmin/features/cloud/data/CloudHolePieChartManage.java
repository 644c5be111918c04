/*
 * Configures an MPAndroidChart PieChart as a ring without entry labels, legend, description or tap
 * highlighting, and fills it from parallel lists. The constructor applies the setup once;
 * setPieData can then be called repeatedly to replace the slices.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

public class CloudHolePieChartManage {
    public PieChart chart;
    public int holeSize;

    public CloudHolePieChartManage(PieChart chart, int holeSize) {
        this.chart = chart;
        this.holeSize = holeSize;
        initChart();
    }

    private void initChart() {
        chart.setDrawHoleEnabled(true);
        // Hole radius as a percentage of the chart width; 50 until the chart is laid out
        float holeRadius = chart.getWidth() == 0 ? 50 : DensityUtils.dip2px(chart.getContext(), holeSize) * 100 / chart.getWidth();
        chart.setHoleRadius(holeRadius);
        chart.setDrawCenterText(false);
        chart.setDrawEntryLabels(false);
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        // Uses the same radius as the hole, so no translucent ring shows around it.
        chart.setTransparentCircleRadius(holeRadius);
    }

    public void setPieData(List<Integer> yValues, List<String> xValues, List<Integer> colors) {
        // Null lists or lists of unequal length are ignored, and the chart keeps its previous
        // data.
        if (yValues == null || xValues == null || colors == null || (yValues.size() != xValues.size() || yValues.size() != colors.size())) {
            return;
        }
        int dataSize = yValues.size();

        List<PieEntry> data = new ArrayList<PieEntry>();

        for (int i = 0; i < dataSize; i++) {
            int y = yValues.get(i);
            String x = xValues.get(i);
            int color = colors.get(i);
            data.add(new PieEntry(y, x, color));
        }
        PieDataSet pieDataSet = new PieDataSet(data, "");
        // Slice colours are applied in list order, so colors.get(i) colours the slice for
        // yValues.get(i).
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(0f);
        // A zero shift keeps a selected slice from moving outward.
        pieDataSet.setSelectionShift(0);
        PieData pieData = new PieData(pieDataSet);
        chart.setData(pieData);
        chart.invalidate();
    }
}
