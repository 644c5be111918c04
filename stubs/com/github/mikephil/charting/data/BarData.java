// Stands in for com.github.mikephil.charting.data.BarData (MPAndroidChart): the bar series of a BarChart and their bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Bar width in x units (1 = the distance between two x values). */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** The x width of one group: a bar and a bar space per series, plus the group space. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSets().size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Puts the i-th bars of all series side by side in group i, which starts at
     * fromX + i * getGroupWidth: each bar's x becomes the middle of its place in the group.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        List<IBarDataSet> sets = getDataSets();
        for (int j = 0; j < sets.size(); j++) {
            if (!(sets.get(j) instanceof BarDataSet)) {
                continue;
            }
            List<BarEntry> entries = ((BarDataSet) sets.get(j)).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).setX(fromX + i * groupWidth + groupSpace / 2f + barSpace / 2f + barWidth / 2f
                        + j * (barWidth + barSpace));
            }
        }
    }
}
