// Stands in for com.handmark.pulltorefresh.PullToRefreshListView: a pull-to-refresh container holding a ListView.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // As in the library, the pull-down loading layout is the list's first (header) row, so the
        // positions of the items count from 1.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
