package cn.dordator.shequadmin.utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a bar chart of the home overview: one data set per series, each with its own colour and
 * legend label, bars of the same x grouped side by side.
 */
public class BarChartManage {
    public BarChart barChart;
    public YAxis leftAxis;
    public YAxis rightAxis;
    public XAxis xAxis;

    public BarChartManage(BarChart barChart) {
        this.barChart = barChart;
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        xAxis = barChart.getXAxis();
        initChart();
    }

    private void initChart() {
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setPinchZoom(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        rightAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
    }

    public void setScaleEnabled(boolean enabled) {
        barChart.setScaleEnabled(enabled);
    }

    public void setDrawBorders(boolean drawBorders) {
        barChart.setDrawBorders(drawBorders);
    }

    /**
     * An empty text hides the description.
     */
    public void setDescription(String text) {
        barChart.getDescription().setText(text);
        barChart.getDescription().setEnabled(text != null && text.length() > 0);
    }

    /**
     * @param xValues x of each bar position
     * @param yValues one list per series, value j at xValues[j]
     * @param labels  legend label of each series
     * @param colors  colour of each series
     */
    public void showBarChart(List<Float> xValues, List<List<Float>> yValues, List<String> labels,
                             List<Integer> colors) {
        List<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < yValues.size(); i++) {
            List<Float> values = yValues.get(i);
            List<BarEntry> entries = new ArrayList<>();
            for (int j = 0; j < values.size(); j++) {
                float x = j < xValues.size() ? xValues.get(j) : j;
                entries.add(new BarEntry(x, values.get(j)));
            }
            BarDataSet dataSet = new BarDataSet(entries, i < labels.size() ? labels.get(i) : "");
            if (i < colors.size()) {
                dataSet.setColor(colors.get(i));
            }
            dataSet.setDrawValues(false);
            dataSets.add(dataSet);
        }
        BarData data = new BarData(dataSets);
        int setCount = dataSets.size();
        if (setCount > 1) {
            // Bars of one x side by side: groupSpace + setCount * (barSpace + barWidth) = 1
            float groupSpace = 0.3f;
            float barSpace = 0.05f;
            float barWidth = (1f - groupSpace) / setCount - barSpace;
            data.setBarWidth(barWidth);
            barChart.setData(data);
            float fromX = xValues.isEmpty() ? 0f : xValues.get(0);
            xAxis.setAxisMinimum(fromX);
            xAxis.setAxisMaximum(fromX + data.getGroupWidth(groupSpace, barSpace) * Math.max(1, yValues.get(0).size()));
            barChart.groupBars(fromX, groupSpace, barSpace);
        } else {
            data.setBarWidth(0.5f);
            barChart.setData(data);
        }
        barChart.invalidate();
    }

    /**
     * Left axis: step between values, lowest value and number of labels (0 draws no labels).
     */
    public void setYAxis(float granularity, float min, int labelCount) {
        leftAxis.setGranularity(granularity);
        leftAxis.setAxisMinimum(min);
        if (labelCount > 0) {
            leftAxis.setDrawLabels(true);
            leftAxis.setLabelCount(labelCount, false);
        } else {
            leftAxis.setDrawLabels(false);
        }
        barChart.invalidate();
    }
}
