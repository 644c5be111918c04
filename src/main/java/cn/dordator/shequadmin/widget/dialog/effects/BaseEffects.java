/*
 * Base for dialog entry animations: start first puts the view's pivot at its centre, then lets the
 * subclass fill animatorSet through setupAnimation, then starts the set. The duration defaults to
 * 700 and is only stored here; each subclass decides how to apply it.
 */
package cn.dordator.shequadmin.widget.dialog.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * One dialog entry effect: an AnimatorSet on the dialog panel, set up by each effect.
 */
public abstract class BaseEffects {
    public static final int DURATION = 700;

    public long duration = DURATION;
    public final AnimatorSet animatorSet = new AnimatorSet();

    public abstract void setupAnimation(View view);

    public void start(View view) {
        reset(view);
        setupAnimation(view);
        animatorSet.start();
    }

    public void reset(View view) {
        // The pivot comes from the measured size, so on a view that has not been measured yet both
        // sizes are 0 and the pivot ends up at the top-left corner.
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public long getDuration() {
        return duration;
    }

    public BaseEffects setDuration(long duration) {
        this.duration = duration;
        return this;
    }
}
