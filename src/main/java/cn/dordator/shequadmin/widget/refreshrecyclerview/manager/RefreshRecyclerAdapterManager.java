/*
 * Prepares a list for a RefreshRecyclerView and keeps its settings in fields so they can be
 * applied at any time. The constructor wraps the given adapter, hands the wrapper the layout
 * manager and watches the inner adapter's item count to show or hide the empty view. Each setter
 * stores its value and also passes it on once a view is attached. attachTo copies all stored
 * values to the view and sets the layout manager and the wrapper on its inner RecyclerView. For a
 * grid it also makes header and footer rows span the full width.
 */
package cn.dordator.shequadmin.widget.refreshrecyclerview.manager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnBothRefreshListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnLoadMoreListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnPullDownListener;

/**
 * Wraps an adapter in a RefreshRecyclerViewAdapter (header and footer views, item clicks) and
 * installs it, the layout manager, the mode and the refresh listeners on a RefreshRecyclerView
 * (attachTo and bind are the same). Settings made after attaching take effect at once.
 */
public class RefreshRecyclerAdapterManager {
    public final RefreshRecyclerViewAdapter wrapperAdapter;
    public final RecyclerView.LayoutManager layoutManager;
    /**
     * These fields hold values set before attachTo so that attachTo can hand them to the view;
     * mode starts at NONE, so nothing is pulled or loaded until it is set.
     */
    public RecyclerMode mode = RecyclerMode.NONE;
    public OnPullDownListener pullDownListener;
    public OnLoadMoreListener loadMoreListener;
    public View emptyView;
    public RefreshRecyclerView refreshRecyclerView;

    @SuppressWarnings("unchecked")
    public RefreshRecyclerAdapterManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.wrapperAdapter = new RefreshRecyclerViewAdapter(adapter);
        this.layoutManager = layoutManager;
        wrapperAdapter.setLayoutManager(layoutManager);
        // The observer listens to the inner adapter, not the wrapper. Only calls that change the
        // item count update the empty view; range changes keep the count and need no update.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                updateEmptyView();
            }
        });
    }

    /**
     * One object receives both kinds of events because it is stored as both listeners.
     */
    public RefreshRecyclerAdapterManager setOnBothRefreshListener(OnBothRefreshListener listener) {
        setOnPullDownListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    public RefreshRecyclerAdapterManager setOnPullDownListener(OnPullDownListener listener) {
        this.pullDownListener = listener;
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setOnPullDownListener(listener);
        }
        return this;
    }

    public RefreshRecyclerAdapterManager setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setOnLoadMoreListener(listener);
        }
        return this;
    }

    public RefreshRecyclerAdapterManager setOnItemClickListener(RefreshRecyclerViewAdapter.OnItemClickListener listener) {
        wrapperAdapter.setOnItemClickListener(listener);
        return this;
    }

    public RefreshRecyclerAdapterManager setOnItemLongClickListener(
            RefreshRecyclerViewAdapter.OnItemLongClickListener listener) {
        wrapperAdapter.setOnItemLongClickListener(listener);
        return this;
    }

    public RefreshRecyclerAdapterManager setMode(RecyclerMode mode) {
        this.mode = mode;
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setMode(mode);
        }
        return this;
    }

    /**
     * A view shown (VISIBLE) while the wrapped adapter has no items and hidden (GONE) otherwise;
     * null for none.
     */
    public RefreshRecyclerAdapterManager setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
        return this;
    }

    private void updateEmptyView() {
        // Uses the item count of the inner adapter, so header and footer views in the wrapper do
        // not hide the empty view.
        if (emptyView != null && wrapperAdapter.getWrappedAdapter() != null) {
            emptyView.setVisibility(wrapperAdapter.getWrappedAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public RefreshRecyclerAdapterManager addHeaderView(View view) {
        wrapperAdapter.addHeaderView(view);
        return this;
    }

    public RefreshRecyclerAdapterManager addFooterView(View view) {
        wrapperAdapter.addFooterView(view);
        return this;
    }

    public RefreshRecyclerAdapterManager attachTo(RefreshRecyclerView view, Context context) {
        this.refreshRecyclerView = view;
        // Only a GridLayoutManager needs span sizes; linear managers already give each row the
        // full width.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The lookup is replaced only while the default one is still in place, so a lookup set
            // by the caller is kept.
            if (grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                // Header and footer views take a whole row.
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With a span count of 3, a header or footer takes all 3 spans and each
                        // ordinary item takes 1, so three items share a row.
                        return wrapperAdapter.isHeaderPosition(position) || wrapperAdapter.isFooterPosition(position)
                                ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
        RecyclerView recyclerView = view.getRecyclerView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrapperAdapter);
        // The view needs the wrapper to add and remove its load-more footer.
        view.setWrapperAdapter(wrapperAdapter);
        view.setMode(mode);
        view.setOnPullDownListener(pullDownListener);
        view.setOnLoadMoreListener(loadMoreListener);
        return this;
    }

    public RefreshRecyclerAdapterManager bind(RefreshRecyclerView view, Context context) {
        return attachTo(view, context);
    }

    /**
     * Ends the pull-down or load-more in progress.
     */
    public void onRefreshCompleted() {
        // Before attachTo there is no view, and the call does nothing.
        if (refreshRecyclerView != null) {
            refreshRecyclerView.finishRefresh();
        }
    }
}
