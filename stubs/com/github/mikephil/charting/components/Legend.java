// Stands in for com.github.mikephil.charting.components.Legend (MPAndroidChart): the chart's legend (this app only switches it off).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
