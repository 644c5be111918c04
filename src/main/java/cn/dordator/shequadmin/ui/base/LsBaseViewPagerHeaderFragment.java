/*
 * Abstract fragment base that stacks a custom header above a tabbed view pager inside a scrollable
 * layout, all wrapped in pull-to-refresh. onViewCreated binds the views and registers this
 * fragment as listener on the tab strip and pager adapter. It then calls initHeader, sets up
 * pull-to-refresh, calls onHeaderReady and finally setupPagerAdapter. Pulling down or tapping the
 * error layout both call the subclass loadData, and a subclass ends the pull with completeRefresh.
 * Whenever the adapter's current page changes, that page is handed to the scrollable layout's
 * helper, so each page fragment must implement ScrollableHelper.ScrollableContainer or the cast
 * throws.
 */
package cn.dordator.shequadmin.ui.base;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.ui.scrollablelayout.ScrollableHelper;
import cn.dordator.shequadmin.ui.scrollablelayout.ScrollableLayout;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.PagerSlidingTabStrip;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Fragment 基类
 */

public abstract class LsBaseViewPagerHeaderFragment extends BaseFragment implements PagerSlidingTabStrip.OnClickTabListener, PagerSlidingTabStrip.OnPagerChangeLis, ViewPageFragmentAdapter.OnCurrentFragmentChanged {

    public PagerSlidingTabStrip tabStrip;
    public HackyViewPager viewPager;
    public EmptyLayout errorLayout;
    public LinearLayout headerLayout;
    public PtrClassicFrameLayout ptrFrame;
    public ViewPageFragmentAdapter pagerAdapter;
    public ScrollableLayout scrollableLayout;

    @Override
    public int getLayoutId() {
        return R.layout.base_viewpage_header_fragment;
    }

    public abstract void loadData();

    public abstract void setupPagerAdapter(ViewPageFragmentAdapter pagerAdapter);

    public abstract void initHeader(LinearLayout mHeaderLayout);

    @Override
    public void onClickTab(View v, int index) {

    }

    @Override
    public void onPagerChanged(int position) {

    }

    public abstract void onDataLoaded(Object object);

    private void initPullToRefresh() {
        // A pull only turns into a refresh when the scrollable layout reports it may be pulled;
        // the refresh itself just calls loadData.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return scrollableLayout.isCanPullToRefresh();
            }
        });

        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // False makes the refresh start on release rather than as soon as the pull passes the
        // threshold; the header then stays shown until completeRefresh.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }


    public void showNoDataError() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
    }

    public void completeRefresh() {
        this.ptrFrame.refreshComplete();
    }

    public void setErrorType(int status_code) {
        // Only codes 1 through 7 reach the error layout; for example 0 or 8 is ignored and the
        // current state is kept.
        if (status_code <= 7 && status_code >= 1) {
            errorLayout.setErrorType(status_code);
        }
    }

    public void onHeaderReady() {

    }

    @Override
    public void onViewCreated(View view) {
        this.tabStrip = (PagerSlidingTabStrip) this.bindView(R.id.pager_tabstrip, false);
        this.viewPager = (HackyViewPager) this.bindView(R.id.hvp_fragment, false);
        this.ptrFrame = (PtrClassicFrameLayout) this.bindView(R.id.pcfl_header_frame, false);
        this.scrollableLayout = (ScrollableLayout) this.bindView(R.id.scrollable_layout, false);
        this.headerLayout = (LinearLayout) this.bindView(R.id.ll_header, false);
        this.errorLayout = (EmptyLayout) this.bindView(R.id.error_layout, false);

        // Error layout taps come back through widgetClick; the layout starts in the loading state
        // until a subclass sets another.
        this.errorLayout.setOnClickListener(this);
        this.errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        this.pagerAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), this.tabStrip, this.viewPager);
        this.pagerAdapter.setOnCurrentFragmentChangedListener(this);
        tabStrip.setOnPagerChange(this);
        tabStrip.setOnClickTabListener(this);

        // The header is built first and the adapter filled last, after every listener is
        // registered.
        initHeader(headerLayout);
        initPullToRefresh();
        onHeaderReady();
        setupPagerAdapter(pagerAdapter);
        super.onViewCreated(view);
    }

    @Override
    public void widgetClick(View v) {
        // Compares ids, so only the error layout retries; every click still reaches the
        // superclass.
        if (v.getId() == errorLayout.getId()) {
            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadData();
        }
        super.widgetClick(v);
    }

    @Override
    public void onFragmentChanged(Fragment newFragment) {
        scrollableLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) pagerAdapter.getCurrentFragment());
    }
}
