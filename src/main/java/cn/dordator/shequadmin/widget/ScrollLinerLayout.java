/*
 * A LinearLayout whose horizontal scroll can be animated. scrollToSmoothly starts a Scroller, and
 * each computeScroll pass applies the next offset and asks for another frame until the Scroller
 * finishes.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ScrollLinerLayout extends LinearLayout {

    public Scroller scroller;

    public ScrollLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }


    public void scrollToSmoothly(int x) {
        int startX = getScrollX();
        // Example: scrollX 100 and x 300 give dx 200 over 500ms; the vertical scroll is always 0.
        int dx = x - startX;
        scroller.startScroll(startX, 0, dx, 0, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }

    }

}
