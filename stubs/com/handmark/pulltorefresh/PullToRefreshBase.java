// Stands in for com.handmark.pulltorefresh.PullToRefreshBase: a container around a scrollable view that reports a pull past its start or end as a refresh.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain version: a header and a footer line show the pull, release and refreshing texts; there
 * is no animation. A pull of more than PULL_THRESHOLD_DP (after friction) starts a refresh on
 * release, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Three modes only, while the library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY,
     * so a pull from the end alone cannot be set here.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH;

        boolean permitsPullFromStart() {
            return this != DISABLED;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    /** Told when the view is pulled to refresh. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told apart whether the start (pull down) or the end (pull up) was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;
    /**
     * A fixed release distance, where the library instead compares the pull with the height of the
     * loading layout.
     */
    private static final int PULL_THRESHOLD_DP = 48;

    private final T refreshableView;
    private final LoadingLabel header;
    private final LoadingLabel footer;
    private final int touchSlop;
    private final float threshold;
    private boolean constructed;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;

    private boolean beingDragged;
    private boolean pullingStart;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        header = new LoadingLabel(context);
        footer = new LoadingLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer.view, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        constructed = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** Children given to the container (e.g. from XML) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When the refreshable view is not a ViewGroup, or is an AdapterView, the child joins this
        // container instead, whereas the library passes every child to the refreshable view and
        // throws when that view is not a ViewGroup.
        if (constructed && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Adds a view beside the refreshable view (used for an empty view). */
    void addViewInternal(View child) {
        super.addView(child, indexOfChild(footer.view), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) header.pullLabel = pullLabel;
                if (includeEnd) footer.pullLabel = pullLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) header.releaseLabel = releaseLabel;
                if (includeEnd) footer.releaseLabel = releaseLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) header.refreshingLabel = refreshingLabel;
                if (includeEnd) footer.refreshingLabel = refreshingLabel;
            }
        };
    }

    /** Starts a refresh from the start, as a pull down would, and tells the listener. */
    public void setRefreshing() {
        if (!refreshing) {
            startRefreshing(true);
        }
    }

    /** Ends the refresh and hides the header and footer. */
    public void onRefreshComplete() {
        // Runs even when no refresh is under way, unlike the library, which resets only while
        // refreshing, so this also hides a label shown by a drag in progress.
        refreshing = false;
        header.hide();
        footer.hide();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullFromStart() || refreshing) {
            beingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkForPull(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullFromStart() || refreshing) {
            return false;
        }
        float pulled = Math.abs(event.getY() - initialY) / FRICTION;
        LoadingLabel label = pullingStart ? header : footer;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkForPull(event)) {
                    label = pullingStart ? header : footer;
                    label.show(pulled > threshold ? label.releaseLabel : label.pullLabel);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    beingDragged = false;
                    if (pulled > threshold) {
                        // Refreshes even with no listener set, unlike the library, which enters
                        // the refreshing state on release only when a listener is present.
                        startRefreshing(pullingStart);
                    } else {
                        label.hide();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    label.hide();
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a drag once the finger has moved vertically past the slop at an end that may be pulled. */
    private boolean checkForPull(MotionEvent event) {
        if (!beingDragged) {
            float dy = event.getY() - initialY;
            float dx = event.getX() - initialX;
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                if (dy > 0 && isReadyForPullStart()) {
                    beingDragged = true;
                    pullingStart = true;
                } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    beingDragged = true;
                    pullingStart = false;
                }
            }
        }
        return beingDragged;
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        LoadingLabel label = fromStart ? header : footer;
        label.show(label.refreshingLabel);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** One text line above or below the refreshable view. */
    private static final class LoadingLabel {
        final TextView view;
        CharSequence pullLabel = "Pull to refresh...";
        CharSequence releaseLabel = "Release to refresh...";
        CharSequence refreshingLabel = "Loading...";

        LoadingLabel(Context context) {
            view = new TextView(context);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            view.setGravity(Gravity.CENTER);
            view.setVisibility(GONE);
        }

        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }

        void hide() {
            view.setVisibility(GONE);
        }
    }
}
