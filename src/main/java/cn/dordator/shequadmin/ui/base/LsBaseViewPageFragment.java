/*
 * Base fragment holding a PagerSlidingTabStrip over a ViewPager, with pages supplied by the
 * subclass in bindAdapter after the onPagerInit hook. currentTab follows both tab taps and page
 * changes. Tapping the tab that is already selected forwards a title click to the current page if
 * it implements LsSimpleBackActivity.OnTitleClickListener.
 */
package cn.dordator.shequadmin.ui.base;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.PagerSlidingTabStrip;

public abstract class LsBaseViewPageFragment extends BaseFragment implements PagerSlidingTabStrip.OnClickTabListener,
        PagerSlidingTabStrip.OnPagerChangeLis {
    public PagerSlidingTabStrip tabStrip;
    public HackyViewPager viewPager;
    public ViewPageFragmentAdapter pagerAdapter;
    public int currentTab = 0;

    @Override
    public int getLayoutId() {
        return R.layout.base_viewpage_fragment;
    }

    public interface OnTitleBarClickedListener {
        void onTitleClicked(int currentPosition);
    }

    @Override
    public void onViewCreated(View view) {
        tabStrip = (PagerSlidingTabStrip) bindView(R.id.pager_tabstrip, false);
        viewPager = (HackyViewPager) bindView(R.id.hvp_fragment, false);
        pagerAdapter = new ViewPageFragmentAdapter(this.getChildFragmentManager(), tabStrip, viewPager);
        tabStrip.setOnPagerChange(this);
        tabStrip.setOnClickTabListener(this);
        onPagerInit();
        bindAdapter(pagerAdapter);
        super.onViewCreated(view);
    }

    public void onPagerInit() {

    }

    public abstract void bindAdapter(ViewPageFragmentAdapter pagerAdapter);

    @Override
    public void onClickTab(View view, int currentTab) {
        // currentTab still holds the previous selection here, so equality means the tapped tab was
        // already shown; it is updated afterwards.
        if (currentTab == this.currentTab) {
            if (pagerAdapter.getCurrentFragment() != null && pagerAdapter.getCurrentFragment() instanceof LsSimpleBackActivity.OnTitleClickListener)
                ((LsSimpleBackActivity.OnTitleClickListener) pagerAdapter.getCurrentFragment()).onTitleClick();
        }
        this.currentTab = currentTab;
    }

    @Override
    public void onPageChanged(int currentTab) {
        this.currentTab = currentTab;
    }

    public void setCurrentItem(int tab) {
        // Ignored until onViewCreated has bound the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
    }
}
