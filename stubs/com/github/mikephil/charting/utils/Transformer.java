// Stands in for com.github.mikephil.charting.utils.Transformer (MPAndroidChart): turns chart values into pixels of the content rectangle.
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges shown; an empty range is drawn as if it were 1 wide. */
    public void prepare(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange == 0f ? 1f : xRange;
        this.yMin = yMin;
        this.yRange = yRange == 0f ? 1f : yRange;
    }

    public float xPixel(float x) {
        return viewPortHandler.contentLeft() + (x - xMin) / xRange
                * (viewPortHandler.contentRight() - viewPortHandler.contentLeft());
    }

    public float yPixel(float y) {
        return viewPortHandler.contentBottom() - (y - yMin) / yRange
                * (viewPortHandler.contentBottom() - viewPortHandler.contentTop());
    }

    public float xValue(float xPixel) {
        return xMin + (xPixel - viewPortHandler.contentLeft())
                / (viewPortHandler.contentRight() - viewPortHandler.contentLeft()) * xRange;
    }
}
