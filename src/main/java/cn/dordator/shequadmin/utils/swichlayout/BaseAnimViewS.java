/*
 * Static factories that build view animations for switching layouts: slides, fades, spins, corner
 * rotations, zooms, stretches, a shake and 3D flips. Every factory creates a new Animation, stores
 * it in the static field of its type and returns it. That field therefore holds the most recently
 * built animation of its type until the next call replaces it. All factories except shake use
 * DURATION_SHORT and fillAfter.
 */
package cn.dordator.shequadmin.utils.swichlayout;

import android.animation.ObjectAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class BaseAnimViewS {
    /**
     * Read at each factory call, so changing it affects only animations built afterwards.
     */
    public static long DURATION_SHORT = 600;
    public static long DURATION_LONG = 1000;
    /**
     * Each of these static fields holds the last animation of its type built here. The factories
     * replace it on every call rather than reuse it.
     */
    public static TranslateAnimation translateAnimation;
    public static AlphaAnimation alphaAnimation;
    public static RotateAnimation rotateAnimation;
    public static FlipAnimation flipAnimation;
    public static ScaleAnimation scaleAnimation;
    public static ObjectAnimator objectAnimator;

    public static int lastIndex;
    public static int currentIndex;

    /**
     * Moves the view up by its own height, with Y going from 0 to -1 of itself. A 200 px tall view
     * ends 200 px higher, and fillAfter keeps it drawn there after the animation ends.
     */
    public static Animation slideOutToTop(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        // A null interpolator leaves the Animation's default in place, which on Android is
        // accelerate-decelerate. The other factories taking an interpolator, apart from shake,
        // behave the same way.
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }

    /**
     * Alpha goes from 0 to 1, and fillAfter leaves the view opaque. This factory takes no
     * interpolator parameter.
     */
    public static Animation fadeIn() {
        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(DURATION_SHORT);
        return alphaAnimation;
    }

    /**
     * A view animation changes only how the view is drawn, so after fillAfter holds alpha 0 the
     * view still occupies its layout space.
     */
    public static Animation fadeOut() {
        alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(DURATION_SHORT);
        return alphaAnimation;
    }

    /**
     * One full clockwise turn about the view's centre; positive degrees turn clockwise on Android,
     * and pivot 0.5, 0.5 is relative to the view's own size.
     */
    public static Animation spin(Interpolator interpolator) {
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            rotateAnimation.setInterpolator(interpolator);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION_SHORT);
        return rotateAnimation;
    }

    /**
     * Same as spin, but from 0 to -360, which is a counter-clockwise turn.
     */
    public static Animation spinReverse(Interpolator interpolator) {

        rotateAnimation = new RotateAnimation(0f, -360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            rotateAnimation.setInterpolator(interpolator);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION_SHORT);
        return rotateAnimation;
    }

    /**
     * Starts a quarter turn counter-clockwise (-90°) and swings back to upright about the midpoint
     * of the left edge (pivot x 0, y 0.5).
     */
    public static Animation rotateUpFromLeft(Interpolator interpolator) {
        rotateAnimation = new RotateAnimation(-90f, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f);
        if (interpolator != null) {
            rotateAnimation.setInterpolator(interpolator);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION_SHORT);
        return rotateAnimation;
    }

    /**
     * Turns 180° clockwise about the left-edge midpoint. The view ends upside down, filling the
     * area to the left of its original spot, and fillAfter keeps it there.
     */
    public static Animation flipHalfTurn(Interpolator interpolator) {
        rotateAnimation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            rotateAnimation.setInterpolator(interpolator);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION_SHORT);
        return rotateAnimation;
    }

    /**
     * Begins a quarter turn counter-clockwise about the top-left corner, then turns clockwise back
     * to upright.
     */
    public static Animation rotateUpFromCorner(Interpolator interpolator) {
        rotateAnimation = new RotateAnimation(-90f, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        if (interpolator != null) {
            rotateAnimation.setInterpolator(interpolator);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION_SHORT);
        return rotateAnimation;
    }

    /**
     * Turns from upright to -90° about the top-left corner, and fillAfter keeps the view drawn
     * rotated.
     */
    public static Animation rotateDownToCorner(Interpolator interpolator) {
        rotateAnimation = new RotateAnimation(0f, -90f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        if (interpolator != null) {
            rotateAnimation.setInterpolator(interpolator);
        }
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION_SHORT);
        return rotateAnimation;
    }

    /**
     * Reverse false makes FlipAnimation's Y-axis angle run from 360° to 180°. The pivot is the
     * fixed pixel point 384, 640 whatever the view's size. DURATION_SHORT replaces FlipAnimation's
     * own 800 ms default.
     */
    public static Animation flipHorizontal(Interpolator interpolator) {
        flipAnimation = new FlipAnimation(384.0f, 640.0f, false);
        if (interpolator != null) {
            flipAnimation.setInterpolator(interpolator);
        }
        flipAnimation.setFillAfter(true);
        flipAnimation.setDuration(DURATION_SHORT);
        return flipAnimation;
    }

    /**
     * Uses the same pivot and Y-axis rotation as flipHorizontal. The true flag only changes the
     * angle range to 0° to 180°.
     */
    public static Animation flipVertical(Interpolator interpolator) {
        flipAnimation = new FlipAnimation(384.0f, 640.0f,
                true);
        if (interpolator != null) {
            flipAnimation.setInterpolator(interpolator);
        }
        flipAnimation.setFillAfter(true);
        flipAnimation.setDuration(DURATION_SHORT);
        return flipAnimation;
    }

    /**
     * Grows from scale 0 to full size about the centre. At half progress with a linear curve, a
     * 100 px square is drawn 50 px wide and centred.
     */
    public static Animation zoomIn(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * The same growth, anchored at the top-left corner, so the view expands toward the bottom
     * right.
     */
    public static Animation zoomInFromCorner(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * Shrinks to scale 0 about the centre, and fillAfter keeps the view drawn at zero size.
     */
    public static Animation zoomOut(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * Shrinks toward the top-left corner, and fillAfter holds the zero size.
     */
    public static Animation zoomOutToCorner(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * Only X scales, from 0 to 1, while Y stays at 1. Pivot x 0.5 makes the width open from the
     * vertical centre line. The Y pivot of 0 has no effect because Y is not scaled.
     */
    public static Animation stretchInHorizontal(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * The reverse of stretchInHorizontal: the width collapses onto the vertical centre line.
     */
    public static Animation stretchOutHorizontal(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * Only Y scales, from 0 to 1, opening from the horizontal centre line (pivot y 0.5). The X
     * pivot of 0 has no effect because X stays at 1.
     */
    public static Animation stretchInVertical(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * The height collapses onto the horizontal centre line and stays collapsed.
     */
    public static Animation stretchOutVertical(Interpolator interpolator) {
        scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        if (interpolator != null) {
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(DURATION_SHORT);
        return scaleAnimation;
    }

    /**
     * Slides horizontally from -10% to +10% of the view's width, 400 ms per pass. For a 300 px
     * view that is -30 px to +30 px. There is no fillAfter, so the view is drawn at its own
     * position again when done.
     */
    public static Animation shake(Interpolator interpolator, Integer repeatCount) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF,
                0.1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // repeatCount counts extra passes, so null becomes 1 and gives two passes, while 0 gives
        // one pass. Each repeat restarts at -10%, so the motion jumps back rather than swinging.
        if (repeatCount == null) {
            translateAnimation.setRepeatCount(1);
        } else {
            translateAnimation.setRepeatCount(repeatCount);
        }
        translateAnimation.setDuration(400);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        } else {
            // Unlike the other factories, a null interpolator here selects BaseEffects' shared
            // bounce interpolator.
            translateAnimation.setInterpolator(BaseEffects.getBounceInterpolator());
        }
        return translateAnimation;
    }

    /**
     * Enters from one full height below its place, with Y going from 1 to 0.
     */
    public static Animation slideInFromBottom(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }


    /**
     * Enters from one full width to the left, with X going from -1 to 0.
     */
    public static Animation slideInFromLeft(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }

    /**
     * Enters from one full width to the right, with X going from 1 to 0.
     */
    public static Animation slideInFromRight(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }

    /**
     * Enters from one full height above, with Y going from -1 to 0.
     */
    public static Animation slideInFromTop(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }


    /**
     * Leaves downward by its full height, and fillAfter keeps it drawn below its slot.
     */
    public static Animation slideOutToBottom(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }

    /**
     * Leaves leftward by its full width, and fillAfter keeps it drawn there.
     */
    public static Animation slideOutToLeft(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }

    /**
     * Leaves rightward by its full width, and fillAfter keeps it drawn there.
     */
    public static Animation slideOutToRight(Interpolator interpolator) {
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(DURATION_SHORT);
        if (interpolator != null) {
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }
}
