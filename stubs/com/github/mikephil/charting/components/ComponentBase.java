// Stands in for com.github.mikephil.charting.components.ComponentBase (MPAndroidChart): on/off switch, text colour, size and typeface of a chart part.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = Utils.e(10f);
    private Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** setEnabled */
    public void g(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** setTextColor */
    public void h(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** setTextSize, in dp (kept between 6 and 24) */
    public void i(float size) {
        textSize = Utils.e(Math.max(6f, Math.min(24f, size)));
    }

    /** getTextSize, in pixels */
    public float b() {
        return textSize;
    }

    /** setTypeface */
    public void j(Typeface typeface) {
        this.typeface = typeface;
    }

    /** getTypeface */
    public Typeface c() {
        return typeface;
    }
}
