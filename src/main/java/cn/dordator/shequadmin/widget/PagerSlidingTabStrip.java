/*
 * Tabs live in a horizontal LinearLayout inside the scroll view. The PageListener attached by
 * setViewPager feeds the scroll position into currentPosition and currentPositionOffset, which
 * drive the indicator drawn in onDraw and the auto-scroll done by scrollToChild. selectedPosition
 * changes only when the pager settles on a page, and updateTabStyles pushes it to the tab views'
 * selected state. Tab clicks look up their index at click time and drive the pager, so the strip
 * updates through the same listener path.
 */
package cn.dordator.shequadmin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.R;

/**
 * Horizontally scrolling strip of tab views supplied by the caller through addTab, with an
 * indicator line under the current page that follows the pager while it scrolls. Tab i stands for
 * page i. The current tab is marked selected (so selector colours in the tab view apply); tapping
 * a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    public LinearLayout tabsContainer;
    public ViewPager pager;
    /**
     * currentPosition and currentPositionOffset track the page being scrolled from and the
     * fraction toward the next one. selectedPosition is the settled page and sets the selected
     * state.
     */
    public int currentPosition = 0;
    public float currentPositionOffset = 0f;
    public int selectedPosition = 0;
    public Paint indicatorPaint;
    public Paint underlinePaint;
    public int indicatorHeight;
    public int underlineHeight;
    public int scrollOffset;
    /**
     * lastScrollX remembers the last target so repeated scroll callbacks with the same value skip
     * scrollTo.
     */
    public int lastScrollX = 0;
    public OnClickTabListener clickTabListener;
    public OnPagerChangeLis pagerChangeLis;
    /**
     * A single listener instance is kept so setViewPager can detach it from a previous pager.
     */
    public final PageListener pageListener = new PageListener();

    public interface OnClickTabListener {
        void onClickTab(View tab, int index);
    }

    /**
     * Told of every page change. Implementations use either name; both are called.
     */
    public interface OnPagerChangeLis {
        default void onPageChanged(int position) {
        }

        default void onPagerChanged(int position) {
        }
    }

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setFillViewport lets the weighted tabs stretch to the strip's width.
        // setWillNotDraw(false) is needed because ViewGroups skip onDraw by default, and without
        // it the indicator would never be painted.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        // The indicator is 2dp tall, rounded to pixels. The auto-scroll keeps the current tab 52dp
        // from the left edge.
        indicatorHeight = (int) (2 * density + 0.5f);
        underlineHeight = 1;
        scrollOffset = (int) (52 * density + 0.5f);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(getResources().getColor(R.color.main_color));
        underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setColor(Color.parseColor("#1A000000"));
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager first stops its callbacks from moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A null pager throws here. The current page is read immediately so the selected state
        // matches before any scroll happens.
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();
    }

    public void addTab(View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is found at click time, so it stays correct after tabs are removed or
                // reordered.
                int index = tabsContainer.indexOfChild(v);
                if (index < 0) {
                    return;
                }
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                if (clickTabListener != null) {
                    clickTabListener.onClickTab(v, index);
                }
            }
        });
        ViewParent parent = tab.getParent();
        // A view that already has a parent cannot be added to another, so the tab is detached
        // first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(tab);
        }
        // A zero width with weight 1 gives every tab an equal share of the container's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        updateTabStyles();
    }

    public void removeTab(int index, int count) {
        tabsContainer.removeViews(index, count);
        // Only currentPosition is clamped. Example: with 3 tabs and currentPosition 2,
        // removeTab(2, 1) leaves 2 tabs and sets it to 1. selectedPosition is left as is.
        if (currentPosition >= tabsContainer.getChildCount()) {
            currentPosition = Math.max(0, tabsContainer.getChildCount() - 1);
        }
        updateTabStyles();
        invalidate();
    }

    public void removeAllTabs() {
        // With no tabs left there is nothing to restyle, and onDraw stops after its tab-count
        // check.
        tabsContainer.removeAllViews();
        currentPosition = 0;
        selectedPosition = 0;
        currentPositionOffset = 0f;
        invalidate();
    }

    public View getTab(int index) {
        return tabsContainer.getChildAt(index);
    }

    /** Re-applies the selected state to the tab views after their set or texts changed. */
    public void notifyDataSetChanged() {
        updateTabStyles();
        requestLayout();
    }

    public void setOnClickTabListener(OnClickTabListener listener) {
        this.clickTabListener = listener;
    }

    public void setOnPagerChange(OnPagerChangeLis listener) {
        this.pagerChangeLis = listener;
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // A tab is selected only when its index equals selectedPosition. If selectedPosition
            // is out of range, no tab is marked.
            tabsContainer.getChildAt(i).setSelected(i == selectedPosition);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Positions past the last tab are ignored, which can happen while tabs are still being
        // added.
        if (tabsContainer.getChildCount() == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // The margin is subtracted except for the first tab at rest, so that case scrolls fully to
        // 0. Example: a tab whose left edge is 300 with a 50-pixel offset targets 350 minus 52dp.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // The faint underline spans the whole container, including tabs scrolled off screen.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        if (currentPosition >= tabCount) {
            return;
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While dragging, the indicator edges move linearly toward the next tab. Example: with an
        // offset of 0.25, a current tab spanning 0 to 100 and the next spanning 100 to 200, the
        // indicator spans 25 to 125.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    public class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Pages beyond the last tab are ignored, so a pager with more pages than tabs keeps
            // the indicator on the last known tab.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The scroll offset is derived from the current tab's width instead of the pager's
            // pixel offset, because tabs and pages have different widths.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // When scrolling stops, the strip snaps to the pager's current page with no
                // fraction.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The selected state changes only here, on settle, and not continuously during a drag.
            selectedPosition = position;
            updateTabStyles();
            if (pagerChangeLis != null) {
                pagerChangeLis.onPageChanged(position);
                // Both default methods are called, so an implementation that overrides either name
                // is notified.
                pagerChangeLis.onPagerChanged(position);
            }
        }
    }
}
