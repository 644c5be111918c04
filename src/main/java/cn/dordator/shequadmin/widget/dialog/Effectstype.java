package cn.dordator.shequadmin.widget.dialog;

import android.animation.ObjectAnimator;
import android.view.View;

import cn.dordator.shequadmin.widget.dialog.effects.BaseEffects;

/**
 * Entry effects of NiftyDialogBuilder. getAnimator returns a new animator each call.
 */
public enum Effectstype {
    /**
     * Slides the panel in from above its place while fading in.
     */
    Slidetop {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                public void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", -300, 0).setDuration(getDuration()),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2));
                }
            };
        }
    },
    /**
     * Slides the panel in from below its place while fading in.
     */
    SlideBottom {
        @Override
        public BaseEffects getAnimator() {
            return new BaseEffects() {
                @Override
                public void setupAnimation(View view) {
                    getAnimatorSet().playTogether(
                            ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(getDuration()),
                            ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(getDuration() * 3 / 2));
                }
            };
        }
    };

    public abstract BaseEffects getAnimator();
}
