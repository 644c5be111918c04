/*
 * A ScrollView that takes over a touch stream only when its superclass would intercept and a
 * gesture detector sees a mainly vertical scroll. Horizontal drags and taps stay with the
 * children. Fading edges are turned off in every constructor.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 继承自ScrollView，用于处理滑动事件和点击事件的冲突。
 */
public class CustomScrollView extends ScrollView {
    public class VScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // A scroll counts as vertical when it moves further in y than in x: dy 12, dx 5 gives
            // true.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    public GestureDetector gestureDetector = new GestureDetector(
            new VScrollDetector());

    public CustomScrollView(Context context) {
        super(context);
        this.setFadingEdgeLength(0);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The detector runs only when the superclass already wants to intercept, because && stops
        // at a false left side.
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }


}
