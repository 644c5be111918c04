/*
 * Drives zoom and pan with two matrices: baseMatrix fits the drawable into the view, suppMatrix
 * holds the user's zoom and pan on top of it, and their product is what the view shows. Each touch
 * goes to a ScaleGestureDetector and then a GestureDetector, whose callbacks post a scale or
 * translation to suppMatrix and then call checkAndDisplayMatrix, which pulls the image back into
 * view and pushes the product to the ImageView. Parent interception is turned off only while the
 * image is zoomed, so a parent can still take swipes at 1x or at an image edge.
 */
package cn.dordator.shequadmin.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom logic of PhotoView: the image starts fitted to the view; pinch zooms between 1x and 3x,
 * a double tap steps 1x, 1.75x, 3x and back, a drag pans a zoomed image, and a single tap is
 * reported to the view tap listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 1.75f;
    public static final float MAX_SCALE = 3.0f;

    public final ImageView imageView;
    /**
     * The fit of the drawable into the view; rebuilt on refit and size change, never changed by
     * gestures.
     */
    public final Matrix baseMatrix = new Matrix();
    /**
     * Zoom and pan relative to the fitted image; its scale is what getScale reports and what
     * MIN_SCALE and MAX_SCALE bound.
     */
    public final Matrix suppMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    public final RectF displayRect = new RectF();
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;
    public OnViewTapListener viewTapListener;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // Skips a pinch that pushes past a limit already reached: at 3x only
                        // shrinking passes, at 1x only growing.
                        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                            // Clamps the step so the result stays in range, e.g. scale 2.5 with
                            // factor 1.5 gives min(1.5, 1.2) = 1.2, ending at exactly 3x.
                            factor = Math.max(MIN_SCALE / scale, Math.min(factor, MAX_SCALE / scale));
                            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 1.75 goes to 1.75, below 3 goes to 3, otherwise back to 1; e.g. 2.0
                // becomes 3, and 3 becomes 1 with factor 1/3.
                float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
                float factor = target / scale;
                // Zooms about the tap point; the correction after it may shift the image so it
                // still covers or is centred in the view.
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndDisplayMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pinch also moves the fingers, so panning is left out while a scale gesture
                // runs.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are how far the finger moved backwards, so negating them makes the
                // image follow the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // Let a parent pager take over when the image edge is reached.
                ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE && !atHorizontalEdge(distanceX));
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Length of the first column of suppMatrix, which is its scale; 1 means the fitted size.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Refits the image; called when the drawable or the view size changes.
     */
    public void update() {
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            // Without a drawable the event is not consumed and goes on to the view's normal
            // handling.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                // Decided at touch down: a zoomed image keeps the gesture from the parent; at 1x
                // the parent may intercept.
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
            }
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Only a change of width or height refits; suppMatrix is kept, so the zoom survives a
        // resize.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private boolean atHorizontalEdge(float distanceX) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return true;
        }
        // Negative distanceX drags the image to the right, so a left edge already in view counts
        // as the edge; positive drags left against the right edge. No drawable counts as an edge.
        return (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= imageView.getWidth());
    }

    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        // The fit uses the view size minus padding, e.g. a 1000 by 500 image in a 500 by 500 area
        // scales to 0.5 and, centred, sits 125 down.
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // With no drawable, an unmeasured view or a zero-size image, baseMatrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        // Maps the drawable's bounds through base then supp, giving where the image lies in view
        // coordinates; displayRect is reused on each call, so callers must not keep it.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the image covering the view where it is larger than it, and centred where it is
     * smaller, then shows it.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = imageView.getWidth();
            float viewHeight = imageView.getHeight();
            float dx = 0;
            float dy = 0;
            // A shorter image is centred, e.g. height 300 in 500 with top 50 gives dy = 100 - 50 =
            // 50; a taller one only has a gap at the top or bottom closed. Width follows the same
            // rule below.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            // The correction goes into suppMatrix, so the next gesture starts from the corrected
            // place.
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }
}
