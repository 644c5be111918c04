package cn.dordator.shequadmin.ui.scrollablelayout;

import android.view.View;

/**
 * Holds the inner scrollable of a ScrollableLayout (the current pager page) and tells whether it
 * is scrolled to its top.
 */
public class ScrollableHelper {

    /**
     * A page whose list scrolls inside a ScrollableLayout.
     */
    public interface ScrollableContainer {
        View getRecyclerView();
    }

    public ScrollableContainer currentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.currentScrollableContainer = scrollableContainer;
    }

    public View getScrollableView() {
        return currentScrollableContainer == null ? null : currentScrollableContainer.getRecyclerView();
    }

    /**
     * True when there is no inner scrollable or it cannot scroll further up.
     */
    public boolean isTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return true;
        }
        return !scrollableView.canScrollVertically(-1);
    }
}
