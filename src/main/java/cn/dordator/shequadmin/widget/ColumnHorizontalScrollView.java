/*
 * Shows or hides a left and a right arrow beside a horizontal scroller, depending on whether there
 * is more content to either side. The caller passes the screen width, content view, both arrows
 * and two reference views through init. Each scroll change then runs updateArrows, which compares
 * the scroller's measured width with screenWidth. When lastView is set, it then runs a second
 * check based on the content's laid-out width, and that check sets the arrows again and overrides
 * the first result.
 */
package cn.dordator.shequadmin.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 滑动时两边箭头指示效果
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
    /**
     * Every field below is set only through init, which must run before the view first scrolls:
     * updateArrows reads activity with no null check.
     */
    public Activity activity;
    // 自定义HorizontalScrollView需要的实例
    public View contentView;
    /**
     * Width the scroller is compared against in pixels; at 0, any positive content width counts as
     * wider than the screen.
     */
    public int screenWidth = 0;

    public ImageView leftArrow;
    public ImageView rightArrow;

    /**
     * middleView is optional and counts as 0 wide when null; onScrollChanged skips its own check
     * while lastView is null.
     */
    public View middleView;
    public View lastView;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the references and changes no arrow; the arrows change on the next updateArrows
     * call or scroll change.
     */
    public void init(Activity activity, int screenWidth, View contentView, ImageView leftArrow, ImageView rightArrow, View middleView, View lastView) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.contentView = contentView;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.middleView = middleView;
        this.lastView = lastView;

    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth reports the width the view wants
     * with no parent limit. It returns without changes while the activity is finishing, or no
     * content view or arrow is set.
     */
    public void updateArrows() {
        if (activity.isFinishing() || contentView == null || leftArrow == null || rightArrow == null) {
            return;
        }
        measure(0, 0);
        // Content that fits the screen needs no arrows.
        if (screenWidth >= getMeasuredWidth()) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            return;
        }
        // Example with screenWidth 1080 and measured width 1500: scrollX 0 shows only the right
        // arrow, exactly 420 shows only the left, and any value in between shows both.
        if (this.getScrollX() == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (this.getScrollX() == this.getMeasuredWidth() - screenWidth) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加滑动监听
     */
    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        // updateArrows sets the arrows first; the steps below set them again whenever lastView is
        // set, so with lastView set this block decides what is shown.
        updateArrows();
        if (activity.isFinishing() || contentView == null || leftArrow == null
                || rightArrow == null || lastView == null) {
            return;
        }
        // Uses the content's width from its last layout, not a fresh measure.
        if (contentView.getWidth() <= screenWidth) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            return;
        }
        // The right end counts as reached only when the content width minus scrollX, plus the
        // middle view's width and lastView's left edge, equals screenWidth exactly. For example,
        // with content 1500, no middle view, lastView left 0 and screen 1080, this happens only at
        // scrollX 420.
        if (scrollX == 0) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        } else if ((contentView.getWidth() - scrollX) + (this.middleView != null ? this.middleView.getWidth() : 0) + lastView.getLeft() == screenWidth) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }
    }
}
