/*
 * Draws one dot per adapter page and keeps the filled dot in step with a ViewPager through its
 * page change callbacks. setViewPager registers this view as a listener, and onPageScrolled and
 * onPageSelected store the current page and scroll fraction and then redraw. onMeasure and onDraw
 * both derive their geometry from the radius and the adapter count, with centres four radii apart.
 * With no pager or no adapter the count is 0 and nothing is drawn.
 */
package cn.dordator.shequadmin.viewpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page of the pager, centred; the dot of the current page is filled with
 * the fill colour and slides along while the pager scrolls.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Public, but only setViewPager keeps the listener registration in step with it.
     */
    public ViewPager viewPager;
    public int currentPage;
    /**
     * The fraction, from 0 to 1, of the scroll from currentPage toward the next page; it moves the
     * filled dot between two dots.
     */
    public float pageOffset;
    public float radius;
    public final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius in pixels: at density 2 the dots have a radius of 6 px.
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(Color.parseColor("#80FFFFFF"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#33000000"));
        // At least 1 px, so the outline stays visible on low-density screens.
        strokePaint.setStrokeWidth(Math.max(1, density / 2));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public void setViewPager(ViewPager view) {
        // With the same pager, the view only lays out and redraws again, for example after the
        // adapter's count changed.
        if (viewPager == view) {
            requestLayout();
            invalidate();
            return;
        }
        if (viewPager != null) {
            // Unregisters from the previous pager so that its callbacks no longer move this
            // indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // count dots of diameter 2r plus count - 1 gaps of 2r, plus 1 px; for 3 pages and r = 6
        // that is 36 + 24 + 1 = 61 px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius * 2 + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centre-to-centre distance: one diameter plus a gap of 2r, which matches the width from
        // onMeasure.
        float spacing = radius * 4;
        float total = (count - 1) * spacing;
        // Centres the row in the view: a width of 61 with 3 dots, spacing 24 and total 48 gives a
        // first centre at 6.5.
        float startX = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * spacing;
            canvas.drawCircle(cx, cy, radius, pagePaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        // Clamps the page when the adapter has shrunk since the last callback.
        int page = Math.min(currentPage, count - 1);
        // Page 1 with an offset of 0.5 puts the filled dot halfway between dots 1 and 2, at startX
        // + 36 when spacing is 24.
        float fillX = startX + (page + pageOffset) * spacing;
        canvas.drawCircle(fillX, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset is how far it has scrolled
        // away, so both come from the same event.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the offset so the filled dot snaps onto the selected page.
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
