/*
 * Configures an MPAndroidChart line chart that draws two integer series against shared date
 * labels. The constructor caches the left and x axes and styles the chart once. setChartData later
 * validates the three lists, sets the y-axis top and the x label count, and builds one data set
 * per series. It also installs a selection listener that moves the marker icons to the tapped x
 * position. Each call to setChartData preselects the last point, so the newest value is marked
 * when the chart first draws.
 */
package cn.dordator.shequadmin.features.cloud.data;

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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 云脑数据 双线图表 Manage
 */
public class CloudDataDoubleLineChartManage {

    /**
     * Shared step of 4: the y-axis label count and the x-axis label cap. alignMax rounds the
     * y-axis top up to a multiple of one less than it, the number of y-axis intervals.
     */
    public static final int ALIGN_STEP = 4;

    /**
     * These hold the chart passed to the constructor and its left and x axes. The axes are fetched
     * once, so later styling in setChartData applies to the same axis objects.
     */
    public LineChart chart;
    public YAxis leftAxis;
    public XAxis xAxis;

    /**
     * Styling runs here once, so setChartData only has to replace data and adjust axis limits on
     * each call.
     */
    public CloudDataDoubleLineChartManage(LineChart chart) {
        this.chart = chart;
        this.leftAxis = chart.getAxisLeft();
        this.xAxis = chart.getXAxis();
        initChart();
    }

    /**
     * This sets the chart-wide options first, then the left axis and the x axis. Touch and drag
     * stay on while scaling is off, so tapping still highlights a point but the user cannot zoom.
     */
    private void initChart() {
        // background color
        chart.setBackgroundResource(R.color.white);
        // 隐藏图例
        chart.getLegend().setEnabled(false);
        // 隐藏描述文字
        chart.getDescription().setEnabled(false);
        // disable scaling
        chart.setScaleEnabled(false);
        // 无数据时的提示文字
        chart.setNoDataText("暂无数据");
        //允许触摸事件
        chart.setTouchEnabled(true);
        // enable dragging
        chart.setDragEnabled(true);

        // 初始化左侧轴
        initLeftAxis();

        // 初始化X轴
        initXAxis();
    }

    /**
     * 初始化X轴
     */
    private void initXAxis() {
        // 位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Grid lines are disabled on this axis, so the grid colour only matters if they are turned
        // back on.
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setTextSize(12f);
        xAxis.setGridColor(Color.parseColor("#E6E6E6"));
        xAxis.setDrawGridLines(false);
    }

    /**
     * 初始化左侧轴
     */
    private void initLeftAxis() {
        // 隐藏右侧轴
        chart.getAxisRight().setEnabled(false);

        // Forcing the label count spreads the labels evenly from the axis minimum to the maximum.
        // With a minimum of 0 and a maximum of 15, the four labels are 0, 5, 10 and 15.
        leftAxis.setLabelCount(ALIGN_STEP, true);
        leftAxis.setZeroLineColor(Color.WHITE);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(12);
        leftAxis.setGridColor(Color.parseColor("#E6E6E6"));
        leftAxis.setAxisLineColor(Color.parseColor("#E6E6E6"));
        // A fixed minimum of 0 keeps the forced labels on whole steps once alignMax has made the
        // top a multiple of 3.
        leftAxis.setAxisMinimum(0f);
        // 标签绘制在图表外侧
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // 设置坐标的格式化
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast drops any fraction before formatting, so a tick at 7.5 is shown as the
                // count for 7.
                return Utils.formatCount((int) value);
            }
        });
    }

    /**
     * 设置图表
     *
     * @param labels   日期标签
     * @param datas    图表0数据
     * @param datas1   图表1数据
     * @param label0   图表0名称
     * @param label1   图表1名称
     */
    public void setChartData(List<String> labels, List<Integer> datas, List<Integer> datas1, String label0, String label1) {
        // Each guard returns before anything on the chart changes, so a rejected call leaves the
        // previously shown data in place.
        if (labels == null || labels.isEmpty()) {
            return;
        }

        if (datas == null || datas.isEmpty()) {
            return;
        }

        if (datas1 == null || datas1.isEmpty()) {
            return;
        }

        // The sizes must match because entry i of each series is drawn at x = i and is labelled
        // with labels[i].
        if (labels.size() != datas.size()) {
            return;
        }

        if (labels.size() != datas1.size()) {
            return;
        }

        // This clears a fixed top left by an earlier call. Without it, a later call whose maximum
        // is 99 or more would keep the old limit instead of letting the library compute one.
        leftAxis.resetAxisMaximum();

        // After the guards, datas is never empty, so the 4 is always replaced. The top is taken
        // from both datas and datas1.
        int max = 4;
        if (!datas.isEmpty()) {
            max = Math.max(Collections.max(datas), Collections.max(datas1));
        }

        // Only small maxima are aligned; for 99 and above the library's own maximum applies. For
        // example, a largest value of 50 sets the top to 51.
        if (max < 99) {
            leftAxis.setAxisMaximum(alignMax(max));
        }

        // 设置X轴标签格式化
        xAxis.setValueFormatter(new MyIndexAxisValueFormatter(labels));
        // x轴标签设置
        if (labels.size() > ALIGN_STEP) {
            // The x-axis label count depends on the point count. More than 4 points gives 4 forced
            // labels. 3 or 4 points take the unforced setLabelCount path. 2 points force 1 label.
            // 1 point forces 0 labels and also sets setAvoidFirstLastClipping(true).
            xAxis.setLabelCount(ALIGN_STEP, true);
        } else if (labels.size() <= ALIGN_STEP && labels.size() >= 3) {
            // This count is not forced, so the library may place fewer labels than requested.
            xAxis.setLabelCount(labels.size() - 1);
        } else if (labels.size() == 2) {
            xAxis.setLabelCount(labels.size() - 1, true);
        } else {
            // A single point gives a count of 0 here.
            xAxis.setLabelCount(labels.size() - 1, true);
            xAxis.setAvoidFirstLastClipping(true);
        }
        xAxis.setTypeface(null);

        // 第一条折线
        final List<Entry> entries0 = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // The x value is the list index. The label formatter and the marker view both turn x
            // back into a list index, so they rely on this.
            entries0.add(new Entry(i, datas.get(i), null));
        }

        // The label is set after construction. The marker view shows it before each value, for
        // example "label0：12".
        LineDataSet dataSet0 = new LineDataSet(entries0, null);
        dataSet0.setColor(Color.parseColor("#FEC368"));
        dataSet0.setLineWidth(2f);
        dataSet0.setDrawValues(false);
        dataSet0.setDrawCircles(false);
        // The leading 7d in the string is the alpha byte, so the highlight line is a
        // semi-transparent grey.
        dataSet0.setHighLightColor(Color.parseColor("#7d999999"));
        dataSet0.setHighlightLineWidth(0.5f);
        dataSet0.setLabel(label0);

        // 第二条折线
        final List<Entry> entries1 = new ArrayList<>();
        for (int i = 0; i < datas1.size(); i++) {
            entries1.add(new Entry(i, datas1.get(i), null));
        }

        LineDataSet dataSet1 = new LineDataSet(entries1, null);
        dataSet1.setColor(Color.parseColor("#0096FF"));
        dataSet1.setLineWidth(2f);
        dataSet1.setDrawValues(false);
        dataSet1.setDrawCircles(false);
        dataSet1.setHighLightColor(Color.parseColor("#7d999999"));
        dataSet1.setHighlightLineWidth(0.5f);
        dataSet1.setLabel(label1);

        // Icons are drawn only for entries that have one set. The selection listener and the
        // last-point default keep an icon on a single x position per line.
        dataSet0.setDrawIcons(true);
        dataSet1.setDrawIcons(true);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet0);
        dataSets.add(dataSet1);

        // This adds room under the x labels.
        chart.setExtraBottomOffset(12f);
        LineData data = new LineData(dataSets);

        // set data
        chart.setData(data);
        // On each selection, every entry in both series at the tapped x gets its line's icon and
        // every other entry loses its icon. notifyDataSetChanged and invalidate then redraw the
        // chart. onNothingSelected does nothing, so the icons stay where they were.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entry x values are whole indices, so comparing the floats with == matches
                // exactly the entry at the selected index.
                for (Entry entry : entries0) {
                    if (entry.getX() == e.getX()) {
                        entry.setIcon(AppContext.getInstance().getResources().getDrawable(R.drawable.icon_line_chart));
                    } else {
                        entry.setIcon(null);
                    }
                }

                for (Entry entry : entries1) {
                    if (entry.getX() == e.getX()) {
                        entry.setIcon(AppContext.getInstance().getResources().getDrawable(R.drawable.icon_line_chart_blue));
                    } else {
                        entry.setIcon(null);
                    }
                }

                chart.notifyDataSetChanged();
                chart.invalidate();
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // 默认选中最后一个点
        int lastIndex = entries0.size() - 1;
        if (lastIndex >= 0) {
            Entry entry0 = entries0.get(lastIndex);
            entry0.setIcon(AppContext.getInstance().getResources().getDrawable(R.drawable.icon_line_chart));

            Entry entry1 = entries1.get(lastIndex);
            entry1.setIcon(AppContext.getInstance().getResources().getDrawable(R.drawable.icon_line_chart_blue));

            // The default highlight is applied only when a MarkerView is attached. It targets data
            // set 0 at the last index. Passing true also calls the listener above, which sets the
            // same icons again.
            if (chart.getMarker() instanceof MarkerView) {
                Highlight highlight = new Highlight(entry0.getX(), entry0.getY(), 0);
                highlight.setDataIndex(lastIndex);
                chart.highlightValue(highlight, true);
            }
        }
        // This redraws even when no marker is attached, so the last-point icons show on the first
        // draw.
        chart.invalidate();
    }

    /**
     * Rounds up to the next multiple of ALIGN_STEP - 1, so the forced labels fall on whole values,
     * and anything not above 0 becomes 3. For example, 13 gives 15, 12 stays 12, 0 gives 3, and
     * -3 gives 3.
     */
    private int alignMax(int max) {
        // Values above 99 are returned unchanged.
        if (max > 99) {
            return max;
        }

        int step = ALIGN_STEP - 1;
        if (max % step != 0) {
            // Integer division rounds down first. For 13, 13 / 3 = 4, then (4 + 1) * 3 = 15.
            max = (max / step + 1) * step;
        }

        // A zero or negative result falls back to one step, 3, so the axis never has a zero-height
        // range.
        return max > 0 ? max : step;
    }

    /**
     * Maps an x value to a label by rounding to the nearest index. For example, 2.4 gives
     * labels[2], and -1 or any index past the end gives an empty string instead of an exception.
     */
    public static class MyIndexAxisValueFormatter extends IndexAxisValueFormatter {

        public MyIndexAxisValueFormatter(Collection<String> values) {
            super(values);
        }

        @Override
        public String getFormattedValue(float value) {
            int index = Math.round(value);
            String[] values = getValues();
            if (index >= 0 && index < values.length) {
                return values[index];
            } else {
                return "";
            }
        }
    }

    /**
     * Draws each x label as two lines: the formatted label, and a blank second line one text
     * height plus 5 pixels lower. Both paints are rebuilt on every call at 12dp, in grey, with the
     * axis typeface.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        public void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // The axis text size is used as the line gap between the two drawn lines.
            float lineHeight0 = mXAxis.getTextSize();

            Paint paint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint0.setColor(0xFF999999);
            paint0.setTextAlign(Paint.Align.LEFT);
            paint0.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(12f));
            paint0.setTypeface(mXAxis.getTypeface());

            Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint1.setColor(0xFF999999);
            paint1.setTextAlign(Paint.Align.LEFT);
            paint1.setTextSize(com.github.mikephil.charting.utils.Utils.convertDpToPixel(12f));
            paint1.setTypeface(mXAxis.getTypeface());
            // 绘制第一行
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, formattedLabel, x, y, paint0, anchor, angleDegrees);
            // 绘制第二行
            com.github.mikephil.charting.utils.Utils.drawXAxisValue(c, "  ", x, y + lineHeight0 + 5f, paint1, anchor, angleDegrees);
        }
    }
}
