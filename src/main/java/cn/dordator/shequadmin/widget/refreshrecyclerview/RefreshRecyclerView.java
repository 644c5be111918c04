/*
 * Puts a PtrFrameLayout pull-down header and a load-more footer at the end of the list around one
 * inner RecyclerView. The constructor builds the header and the list and tunes how the pull feels.
 * It also installs a PtrHandler that allows a pull only in TOP or BOTH mode, while no load-more
 * runs and the list is at its top. A scroll listener starts a load-more in BOTH mode when a
 * downward scroll reaches the end: it sets loadingMore, adds the footer through the wrapper
 * adapter and calls the listener. finishRefresh ends whichever of the two is running, and
 * codeRefresh marks a refresh started by refresh() so that its header closes at once.
 */
package cn.dordator.shequadmin.widget.refreshrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnLoadMoreListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.listener.OnPullDownListener;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;
import cn.dordator.shequadmin.widget.refreshrecyclerview.widget.RefreshHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * RecyclerView with pull-down refresh (a RefreshHeader over the list) and load-more (a footer
 * shown when the list is scrolled to its end), both switched by the mode. Adapter, layout manager
 * and listeners are installed by RefreshRecyclerAdapterManager. finishRefresh ends either.
 * getRecyclerView, getmRecyclerView and getPage all return the inner RecyclerView.
 */
public class RefreshRecyclerView extends PtrFrameLayout {
    public RecyclerView recyclerView;
    public RefreshHeader refreshHeader;
    public View loadMoreView;
    public RefreshRecyclerViewAdapter wrapperAdapter;
    /**
     * The default NONE turns off both the pull and the load-more until setMode is called.
     */
    public RecyclerMode mode = RecyclerMode.NONE;
    public OnPullDownListener pullDownListener;
    public OnLoadMoreListener loadMoreListener;
    /**
     * True from startLoadMore until finishRefresh. While it is true, a second load-more and a
     * pull-down are both refused.
     */
    public boolean loadingMore;
    /**
     * Set only while a refresh started by refresh() runs; finishRefresh reads it to choose a zero
     * close duration.
     */
    public boolean codeRefresh;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        setHeaderView(refreshHeader);
        addPtrUIHandler(refreshHeader);
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Header and content are known now, also when the view is built in code.
        onFinishInflate();
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToCloseHeader(500);
        setKeepHeaderWhenRefresh(true);
        // With false, the library starts the refresh when the finger is released past the refresh
        // offset, not while the finger is still pulling.
        setPullToRefresh(false);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only at the top, so a downward drag in mid-list
                // scrolls the list instead of pulling the header.
                return isEnabled() && canPullDown() && !loadingMore && !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (pullDownListener != null) {
                    pullDownListener.onRefresh();
                }
            }
        });
        loadMoreView = createLoadMoreView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 is a scroll toward later items, and canScrollVertically(1) being false
                // means the last pixel is reached, so a scroll up from the end does not trigger
                // this.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    private View createLoadMoreView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        // 12 dp in px: at density 3 this gives 36 px above and below, and half of it, 18 px,
        // between the spinner and the text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setTextColor(Color.parseColor("#999999"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setPadding(padding / 2, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    private boolean canPullDown() {
        return mode == RecyclerMode.TOP || mode == RecyclerMode.BOTH;
    }

    private void startLoadMore() {
        // Load-more runs only in BOTH mode, once at a time, never during a header refresh, and
        // only with a listener, so repeated end-of-list scroll events do not stack calls.
        if (mode != RecyclerMode.BOTH || loadingMore || super.isRefreshing() || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        if (wrapperAdapter != null) {
            // The footer is added before the listener runs, so it is already showing while the
            // next page loads.
            wrapperAdapter.addFooterView(loadMoreView);
        }
        loadMoreListener.onLoadMore();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView getmRecyclerView() {
        return recyclerView;
    }

    public RecyclerView getPage() {
        return recyclerView;
    }

    public void setMode(RecyclerMode mode) {
        this.mode = mode == null ? RecyclerMode.NONE : mode;
    }

    public void setWrapperAdapter(RefreshRecyclerViewAdapter wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        this.pullDownListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Shows the header (when pull-down is on, at once: a refresh asked by code is not animated)
     * and asks the listener for the first page.
     */
    public void refresh() {
        // Goes through the header only when pull-down is allowed, no refresh is running and the
        // header has a measured height. Otherwise the header step is skipped and the listener
        // below is called directly.
        if (canPullDown() && !super.isRefreshing() && getHeaderHeight() > 0) {
            // autoRefresh(true, 0) opens the header with no animation and starts the refresh at
            // once, which makes the PtrHandler's onRefreshBegin call the listener.
            autoRefresh(true, 0);
            codeRefresh = true;
            // If the refresh really started, onRefreshBegin has already called onRefresh, so
            // returning avoids a second call. If it did not start, the flag is undone and the
            // listener is called below.
            if (super.isRefreshing()) {
                return;
            }
            codeRefresh = false;
        }
        if (pullDownListener != null) {
            pullDownListener.onRefresh();
        }
    }

    /**
     * Ends a pull-down refresh or a load-more.
     */
    public void finishRefresh() {
        // Each branch is checked on its own, so a single call ends a load-more, a header refresh,
        // or both.
        if (loadingMore) {
            loadingMore = false;
            if (wrapperAdapter != null) {
                wrapperAdapter.removeFooterView(loadMoreView);
            }
        }
        if (super.isRefreshing()) {
            // The header of a refresh asked by code closes at once too.
            setDurationToCloseHeader(codeRefresh ? 0 : 500);
            codeRefresh = false;
            // The close duration is set again on every call, so a later refresh started by a pull
            // closes over 500 ms again. refreshComplete then closes the header, and its UI handler
            // shows the done state.
            refreshComplete();
        }
    }

    @Override
    public boolean isRefreshing() {
        // Callers also see a running load-more as refreshing; code in this class calls
        // super.isRefreshing() when it needs the header state alone.
        return super.isRefreshing() || loadingMore;
    }
}
