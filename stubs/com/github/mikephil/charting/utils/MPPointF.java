// Stands in for com.github.mikephil.charting.utils.MPPointF (MPAndroidChart): a point whose fields c and d are x and y.
package com.github.mikephil.charting.utils;

public class MPPointF {
    /** x */
    public float c;
    /** y */
    public float d;

    public MPPointF(float x, float y) {
        this.c = x;
        this.d = y;
    }
}
