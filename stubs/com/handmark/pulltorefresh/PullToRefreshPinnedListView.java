// Stands in for com.handmark.pulltorefresh.PullToRefreshPinnedListView: a pull-to-refresh container holding a PinnedSectionListView.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshPinnedListView extends PullToRefreshAdapterViewBase<PinnedSectionListView> {

    public PullToRefreshPinnedListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView = new PinnedSectionListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
