// Stands in for com.handmark.pulltorefresh.PinnedSectionListView: a ListView that reports when a pinned section row scrolls past its top.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Plain version: the pinned row is not drawn by the list. The listener is told, each time it
 * changes, whether the nearest pinned row at or above the first visible row has moved above the
 * top edge (the app then shows its own copy of that row).
 */
public class PinnedSectionListView extends ListView {

    /** Told the pinned row's position and whether it is now above the top edge. */
    public interface ShowPinnedLinstener {
        void onShowPinned(int section, boolean headerShown);
    }

    /** An adapter telling which view types are pinned section rows. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegate;
    private ShowPinnedLinstener showPinnedListener;
    private int shownSection = -1;
    private boolean shown;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegate != null) {
                    delegate.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegate != null) {
                    delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegate = listener;
    }

    public void setShowPinnedLinstener(ShowPinnedLinstener listener) {
        showPinnedListener = listener;
    }

    private void updatePinned(int firstVisibleItem, int visibleItemCount) {
        int section = -1;
        boolean headerShown = false;
        if (visibleItemCount > 0) {
            section = findPinnedAtOrAbove(firstVisibleItem);
            if (section >= 0) {
                View first = getChildAt(0);
                headerShown = section < firstVisibleItem
                        || (first != null && first.getTop() < getPaddingTop());
            }
        }
        if (section != shownSection || headerShown != shown) {
            shownSection = section;
            shown = headerShown;
            if (showPinnedListener != null) {
                showPinnedListener.onShowPinned(section, headerShown);
            }
        }
    }

    private int findPinnedAtOrAbove(int position) {
        ListAdapter adapter = getAdapter();
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(inner instanceof PinnedSectionListAdapter)) {
            return -1;
        }
        for (int p = Math.min(position, adapter.getCount() - 1); p >= 0; p--) {
            int viewType = adapter.getItemViewType(p);
            if (viewType >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(viewType)) {
                return p;
            }
        }
        return -1;
    }
}
