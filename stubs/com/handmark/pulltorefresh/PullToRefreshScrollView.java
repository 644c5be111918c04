// Stands in for com.handmark.pulltorefresh.PullToRefreshScrollView: a pull-to-refresh container holding a ScrollView.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // The library's own ScrollView gets a fixed resource id, while this stub gives it a newly
        // generated id.
        scrollView.setId(generateViewId());
        return scrollView;
    }
}
