/*
 * Abstract base for fragments showing a pull-to-refresh list plus an empty/error layout.
 * initListView sets the list's labels and listeners and makes a tap on the empty layout restart
 * loading. It must run before postDelayed, onLoadComplete or the pull callbacks, which use the
 * handler, list and layout it stores. Pull callbacks check the network and hand off to the
 * subclass: onPullDownToRefresh calls loadMoreData and onPullUpToRefresh calls refreshData.
 * onLoadComplete ends the refresh and sets the pull mode from the page counts.
 */
package cn.dordator.shequadmin.ui.base;

import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

/**
 * 带有ListView的Fragment的基类
 *
 */
public abstract class LsSimpleBaseFragment extends SimpleBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {
    public int currentPage = 1;
    public Handler handler;
    public boolean isLoading;
    /**
     * The footer currently attached, kept so the next onLoadComplete can remove it first.
     */
    public TextView footerView;
    public boolean footerEnabled = false;
    public EmptyLayout emptyLayout;
    public PullToRefreshListView listView;

    public static EmptyLayout getEmptyLayout(LsSimpleBaseFragment fragment) {
        return fragment.emptyLayout;
    }

    public void initListView(final PullToRefreshListView lsv, EmptyLayout emptyLayout) {
        // Created here on the calling thread, so postDelayed works only after this call.
        handler = new Handler();
        // A null list is allowed; only the empty layout is then wired.
        if (null != lsv) {
            listView = lsv;
            // Starts with pull from start only; onLoadComplete may open pulling from the end.
            lsv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            lsv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
            lsv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载请稍后…");
            lsv.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
            lsv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
            lsv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载请稍后...");
            lsv.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
            lsv.setOnRefreshListener(this);
            lsv.setOnItemClickListener(this);
        }
        // The empty layout must not be null. A tap shows loading, then starts the list's
        // refreshing state or, without a list, calls loadMoreData directly.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getEmptyLayout(LsSimpleBaseFragment.this).setErrorType(EmptyLayout.STATE_LOADING);
                if (lsv != null) {
                    lsv.setRefreshing();
                } else {
                    loadMoreData();
                }
            }
        });
        this.emptyLayout = emptyLayout;
    }

    public void postDelayed(Runnable r, int millis) {
        handler.postDelayed(r, millis);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (Utils.isNetworkAvailable(activity)) {
            refreshData();
        } else {
            ToastUtils.showNoNetwork(activity);
        }
    }

    /**
     * Removes the old footer before anything else, so at most one is attached. If curPageCount is
     * no more than total, e.g. 10 and 25, only pulling from the start stays, and a footer is added
     * when enabled and the count is not 0. With 12 and 10, both ends can be pulled.
     */
    public void onLoadComplete(int curPageCount, int total) {
        listView.onRefreshComplete();
        if (footerView != null) {
            listView.getRefreshableView().removeFooterView(footerView);
        }
        if (curPageCount <= total) {
            if (curPageCount != 0 && footerEnabled) {
                footerView = new TextView(activity);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setPadding(0, 25, 0, 25);
                footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                footerView.setGravity(Gravity.CENTER);
                footerView.setText("已经没有啦~~");
                footerView.setTextColor(AppContext.getInstance().getResources()
                        .getColor(R.color.content_color_gray));
                footerView.setBackgroundResource(R.drawable.btn_gray_select);
                listView.getRefreshableView().addFooterView(footerView);
            }
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public abstract void refreshData();

    public abstract void loadMoreData();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (Utils.isNetworkAvailable(activity)) {
            loadMoreData();
        } else {
            // Without network the pull shows the error state instead of loading.
            emptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
        }
    }

    /**
     * With a list this starts its refreshing state; without one it loads directly.
     */
    public void finishRefresh() {
        if (null != listView) {
            listView.setRefreshing();
        } else {
            loadMoreData();
        }
    }

    public void acceptEventBus(AndroidBUSBean busBean) {
    }
}
