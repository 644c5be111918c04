// Stands in for com.github.mikephil.charting.interfaces.datasets.ILineDataSet (MPAndroidChart): the type of a line series in LineData.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
