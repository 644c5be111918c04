/*
 * A 3D flip animation. Each frame, a Camera rotates about the Y axis and pushes the view back in
 * depth. The resulting matrix is shifted so the turn happens around the centerX, centerY pixel
 * point given to the constructor. The Camera is created in initialize, so applyTransformation
 * depends on initialize having run first, which the framework does before a view animation starts.
 */
package cn.dordator.shequadmin.utils.swichlayout;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    public interface InterpolatedTimeListener {
        void onInterpolatedTime(float interpolatedTime);
    }

    public static final boolean FLAG_DEFAULT = false;

    public static final boolean FLAG_ALTERNATE = true;

    public static final float FLIP_DEPTH = 310.0F;

    public static final long DEFAULT_DURATION = 800L;

    public static final boolean FLAG_OFF = false;

    public final float centerX;
    public final float centerY;
    public final boolean reverse;

    public Camera camera;

    /**
     * Optional; it receives each frame's interpolated fraction before the matrix is built.
     */
    public InterpolatedTimeListener listener;

    /**
     * The duration starts at 800 ms, and callers may override it, as BaseAnimViewS does.
     */
    public FlipAnimation(float centerX, float centerY, boolean reverse) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.reverse = reverse;

        setDuration(DEFAULT_DURATION);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (listener != null) {
            listener.onInterpolatedTime(interpolatedTime);
        }

        float startY = 0f;
        float endY = 0f;
        // With reverse true the angle runs from 0° to 180°; otherwise it runs from 360° to 180°,
        // giving 315° at fraction 0.25.
        if (reverse) {
            startY = 0f;
            endY = 180f;
        } else {
            if (reverse) {
                startY = 0f;
                endY = 0f;
            } else {
                startY = 360f;
                endY = 180f;
            }
        }

        float degree = startY + ((endY - startY) * interpolatedTime);
        float midTime = 0.5f;
        // Past the midpoint, 180° is subtracted so the view is not drawn from its back. At 0.75
        // without reverse, 225° becomes 45°.
        float fixdegree = (interpolatedTime > midTime) ? degree - 180 : degree;

        // Determine our depth
        float scale = midTime - Math.abs(interpolatedTime - midTime);

        // Depth peaks at the middle. scale is 0 at both ends and 0.5 at fraction 0.5, giving 155
        // units of push, while at 0.25 it is 77.5.
        float zoom = scale * FLIP_DEPTH;

        final Matrix matrix = transformation.getMatrix();
        // save and restore stop the reused Camera from piling up translations and rotations across
        // frames.
        camera.save();

        camera.translate(0, 0, zoom);
        camera.rotateY(fixdegree);

        camera.getMatrix(matrix);
        camera.restore();

        // Offset our transformations by the center coords
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

}
