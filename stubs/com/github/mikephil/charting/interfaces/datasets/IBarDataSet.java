// Stands in for com.github.mikephil.charting.interfaces.datasets.IBarDataSet (MPAndroidChart): the type of a bar series in BarData.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
