/*
 * A HorizontalScrollView that takes over a touch stream only when its superclass would intercept
 * and a gesture detector sees a mainly horizontal scroll. Vertical drags and taps are left to the
 * children. Fading edges are turned off in every constructor.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 继承自HorizontalSrollView，处理点击事件和滚动事件的冲突。
 */
public class CustomHScrollView extends HorizontalScrollView {
    public class HScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // A scroll counts as horizontal when it moves further in x than in y: dx 12, dy 5
            // gives true.
            return Math.abs(distanceX) > Math.abs(distanceY);
        }
    }

    public GestureDetector gestureDetector = new GestureDetector(
            new HScrollDetector());

    public CustomHScrollView(Context context) {
        super(context);
        this.setFadingEdgeLength(0);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }

    public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Because && short-circuits, the detector receives an event only after the superclass has
        // decided to intercept it.
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }


}
