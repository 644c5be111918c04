/*
 * Keeps one shared instance of each of eight framework interpolators and exposes each through a
 * getter; BaseAnimViewS.shake takes its default bounce from here. These interpolators map an input
 * fraction to an output fraction with no per-animation state. A single instance can therefore
 * drive many animations at once.
 */
package cn.dordator.shequadmin.utils.swichlayout;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class BaseEffects {

    /**
     * The fields are public, static and not final. Reassigning one changes what its getter returns
     * to every later caller.
     */
    public static Interpolator accelerateInterpolator = new AccelerateInterpolator();
    public static Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public static Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    public static Interpolator anticipateInterpolator = new AnticipateInterpolator();
    public static Interpolator overshootInterpolator = new OvershootInterpolator();
    public static Interpolator anticipateOvershootInterpolator = new AnticipateOvershootInterpolator();
    public static Interpolator bounceInterpolator = new BounceInterpolator();
    public static Interpolator linearInterpolator = new LinearInterpolator();

    public static Interpolator getAnticipateInterpolator() {
        return anticipateInterpolator;
    }

    public static Interpolator getBounceInterpolator() {
        return bounceInterpolator;
    }

    public static Interpolator getLinearInterpolator() {
        return linearInterpolator;
    }

    public static Interpolator getAccelerateInterpolator() {
        return accelerateInterpolator;
    }

    public static Interpolator getDecelerateInterpolator() {
        return decelerateInterpolator;
    }

    public static Interpolator getOvershootInterpolator() {
        return overshootInterpolator;
    }

    public static Interpolator getAccelerateDecelerateInterpolator() {
        return accelerateDecelerateInterpolator;
    }

    public static Interpolator getAnticipateOvershootInterpolator() {
        return anticipateOvershootInterpolator;
    }
}
