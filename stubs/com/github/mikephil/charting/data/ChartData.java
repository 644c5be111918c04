// Stands in for com.github.mikephil.charting.data.ChartData (MPAndroidChart): the series a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D> {
    private final List<D> dataSets;

    protected ChartData(List<D> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<D>() : dataSets;
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    /** The entry a highlight points at, or null. */
    public Entry getEntryForHighlight(Highlight highlight) {
        int index = highlight.getDataSetIndex();
        if (index < 0 || index >= dataSets.size() || !(dataSets.get(index) instanceof DataSet)) {
            return null;
        }
        return ((DataSet<?>) dataSets.get(index)).getEntry(highlight.getDataIndex(), highlight.getX());
    }
}
