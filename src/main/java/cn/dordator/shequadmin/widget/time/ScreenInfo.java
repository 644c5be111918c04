/*
 * Reads the display height in px once, when constructed, from the default display metrics of the
 * activity's window manager.
 */
package cn.dordator.shequadmin.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's screen in px.
 */
public class ScreenInfo {
    public int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
