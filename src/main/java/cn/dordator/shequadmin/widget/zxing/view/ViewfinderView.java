/*
 * Each draw takes the scan box from the shared CameraManager and shifts it into this view's
 * coordinates. It then paints the mask, the corner marks and the laser, and asks for a redraw of
 * the box 20 ms later, so the laser moves down one step per frame. Before CameraManager.init has
 * run, get() returns null, so nothing is drawn and no redraw is scheduled.
 */
package cn.dordator.shequadmin.widget.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: a dark mask around the scan box, corner marks on the box and a
 * laser line sweeping down inside it.
 */
public final class ViewfinderView extends View {
    /**
     * At a 3 px step (density 1), the laser moves about 150 px per second.
     */
    private static final long ANIMATION_DELAY = 20L;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int maskColor = Color.parseColor("#60000000");
    public int cornerColor = Color.parseColor("#1AAD19");
    public int laserColor = Color.parseColor("#1AAD19");
    public int laserTop;
    public final int cornerLength;
    public final int cornerWidth;
    public final int laserStep;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and turned into pixels; density 3 gives 54 px corners, 9 px bars
        // and a 9 px step.
        float density = getResources().getDisplayMetrics().density;
        cornerLength = (int) (18 * density);
        cornerWidth = (int) (3 * density);
        // At least 1, so the laser still moves when 3 × density rounds down to 0.
        laserStep = Math.max(1, (int) (3 * density));
    }

    /**
     * The box in this view's coordinates (the camera manager gives it in screen coordinates).
     */
    private Rect getFrame() {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return null;
        }
        // Copies the rect so that offset() leaves the manager's cached framingRect in screen
        // coordinates.
        Rect frame = new Rect(manager.getFramingRect());
        int[] location = new int[2];
        getLocationOnScreen(location);
        // With the view at screen y 75, a box top of 500 becomes 425 here.
        frame.offset(-location[0], -location[1]);
        return frame;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // The bands above and below span the full width, and the side bands cover only the box
        // height, so no area gets the translucent mask twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(cornerColor);
        // Each corner is a horizontal and a vertical bar, both inside the box.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Restarts at the top on the first draw (laserTop 0) or when a step would pass the bottom;
        // with box 400–1000 and step 9, the line goes 400, 409, …, 994 and then back to 400.
        if (laserTop < frame.top || laserTop > frame.bottom - laserStep) {
            laserTop = frame.top;
        } else {
            laserTop += laserStep;
        }
        paint.setColor(laserColor);
        // The line is inset twice the corner width from each side and is cornerWidth / 2 + 1 high.
        canvas.drawRect(frame.left + cornerWidth * 2, laserTop, frame.right - cornerWidth * 2, laserTop + cornerWidth / 2f + 1,
                paint);
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
