// Small stand-in for KJFrame's DensityUtils, written from the app's calls.
package org.kymjs.kjframe.utils;

import android.content.Context;

/**
 * Unit conversions and screen size, from the context's display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dip2px */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return a(context, dp);
    }

    /** Screen height in px. */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in px. */
    public static int d(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** px2dip */
    public static int e(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp2px */
    public static int g(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
