/*
 * Measuring picks a star size from the height spec (16dp when free) and shrinks it to fit a
 * limited width, then reports the size of five stars plus gaps and padding. Drawing ignores that
 * measured size and recomputes it from the actual bounds with currentStarSize, so the view can be
 * stretched freely. Each star is rebuilt into the shared path by buildStar, drawn in the empty
 * colour, and then drawn again in the fill colour under a clip that is as wide as the fraction of
 * the rating falling on that star.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Read-only row of five stars filled up to the rating (0 to 5, fractions drawn as partly filled
 * stars).
 */
public class SimpleRatingBar extends View {
    public int numberOfStars = 5;
    /**
     * Kept within 0 to numberOfStars by setRating. Writing the field directly skips the clamp and
     * the redraw.
     */
    public float rating;
    public float starSize;
    public float starsSeparation;
    /**
     * These colours are copied into the paints only in the constructor, so later changes to these
     * fields do not affect drawing.
     */
    public int fillColor = Color.parseColor("#FFB400");
    public int emptyColor = Color.parseColor("#E0E0E0");
    public Paint fillPaint;
    public Paint emptyPaint;
    /**
     * One path is reused for every star and rebuilt before each draw.
     */
    public Path starPath = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        starSize = 16 * density;
        starsSeparation = 4 * density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(emptyColor);
    }

    public void setRating(float rating) {
        // Example: 7 becomes 5, and -1 becomes 0.
        this.rating = Math.max(0f, Math.min(rating, numberOfStars));
        invalidate();
    }

    /**
     * Same as setRating; used for single comments in the cloud comment list.
     */
    public void setRatingOther(float rating) {
        setRating(rating);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float size = starSize;
        // An exact height sets the star size to the content height. An at-most height caps the
        // default size at the content height.
        if (heightMode == MeasureSpec.EXACTLY) {
            size = heightSize - getPaddingTop() - getPaddingBottom();
        } else if (heightMode == MeasureSpec.AT_MOST) {
            size = Math.min(size, heightSize - getPaddingTop() - getPaddingBottom());
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        float needWidth = numberOfStars * size + (numberOfStars - 1) * starsSeparation;
        // Example at density 1, where the gap is 4: an 80-pixel content width needs 96, so the
        // size shrinks to (80 - 16) / 5 = 12.8.
        if (widthMode != MeasureSpec.UNSPECIFIED && needWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
            size = (widthSize - getPaddingLeft() - getPaddingRight() - (numberOfStars - 1) * starsSeparation)
                    / numberOfStars;
        }
        // A negative size, caused by padding or gaps larger than the space, becomes 0, and onDraw
        // then draws nothing.
        size = Math.max(size, 0);
        int width = (int) Math.ceil(numberOfStars * size + (numberOfStars - 1) * starsSeparation)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(size) + getPaddingTop() + getPaddingBottom();
        // For exact specs the given size is reported, even if the stars would need more or less.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    private float currentStarSize() {
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (numberOfStars - 1) * starsSeparation)
                / numberOfStars;
        // The star size is the smaller of the height-limited and width-limited sizes, so all five
        // stars always fit the current bounds.
        return Math.max(0, Math.min(byHeight, byWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = currentStarSize();
        if (size <= 0) {
            return;
        }
        // The stars are centred vertically in the content area, and any extra width is left empty
        // on the right.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        float left = getPaddingLeft();
        for (int i = 0; i < numberOfStars; i++) {
            buildStar(left, top, size);
            // Example: a rating of 3.4 fills stars 0 to 2 fully, star 3 to 0.4 and star 4 not at
            // all.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            canvas.drawPath(starPath, emptyPaint);
            if (fill > 0f) {
                // Saving and restoring the canvas keeps each star's clip from limiting the next
                // star.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            left += size + starsSeparation;
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        // The centre is shifted down by 5% of the size.
        float cy = top + size / 2f + size * 0.05f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Ten vertices are placed 36 degrees apart, starting at the top (-90 degrees) and
        // alternating between the outer radius and an inner radius of 0.4 times the outer.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
