package cn.dordator.shequadmin.ui.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container of a header (first child) and a content view (the pager). A vertical drag
 * first scrolls the header away; once it is gone the content's inner list scrolls. Dragging down
 * brings the header back only when the inner list is at its top.
 */
public class ScrollableLayout extends LinearLayout {

    public final ScrollableHelper helper = new ScrollableHelper();
    public int maxY;
    public float lastX;
    public float lastY;
    public float downY;
    public boolean dragging;
    public boolean verticalDecided;
    public final int touchSlop;
    private boolean childCancelled;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public boolean isHeaderCollapsed() {
        return getScrollY() >= maxY;
    }

    /**
     * True when the header is fully shown and the current inner list is at its top.
     */
    public boolean isCanPullToRefresh() {
        return getScrollY() <= 0 && helper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            maxY = 0;
            return;
        }
        View header = getChildAt(0);
        maxY = header.getMeasuredHeight();
        // The content takes the full height so it fills the view once the header is scrolled away.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getChildAt(1);
        measureChild(content, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), maxY + content.getMeasuredHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                downY = y;
                dragging = false;
                childCancelled = false;
                verticalDecided = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!verticalDecided) {
                    float dx = Math.abs(x - lastX);
                    float dyTotal = Math.abs(y - downY);
                    if (dx > touchSlop || dyTotal > touchSlop) {
                        verticalDecided = true;
                        dragging = dyTotal > dx;
                    }
                    if (!dragging) {
                        break;
                    }
                    lastY = y;
                    break;
                }
                if (!dragging) {
                    break;
                }
                float deltaY = lastY - y;
                lastY = y;
                boolean scrollUp = deltaY > 0;
                // Moving the finger up collapses the header first; moving it down expands the
                // header only when the inner list cannot scroll up any more.
                if ((scrollUp && !isHeaderCollapsed()) || (!scrollUp && getScrollY() > 0 && helper.isTop())) {
                    scrollBy(0, Math.round(deltaY));
                    if (!childCancelled) {
                        childCancelled = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                if (childCancelled) {
                    // Hand the rest of the drag to the inner list with a fresh down.
                    childCancelled = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            default:
                dragging = false;
                verticalDecided = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
