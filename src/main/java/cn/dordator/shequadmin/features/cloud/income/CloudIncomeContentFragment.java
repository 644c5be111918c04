/*
 * Shows the cloud shop's income lists as pager tabs, choosing the tabs from the shop type that
 * UserManager reports. Each tab is a CloudIncomeListFragment whose type travels in an arguments
 * Bundle. The filter icon in the title bar passes the click on to whichever page is showing, if
 * that page implements OnTitleBarClickedListener.
 */
package cn.dordator.shequadmin.features.cloud.income;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

public class CloudIncomeContentFragment extends LsBaseViewPageFragment {
   public static final int TYPE_WECHAT= 1;
   public static final int TYPE_SHEQU= 2;
   public String [] titles= new String[]{"小程序收入明细","社区收入明细"};

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The listener reads the adapter's current fragment at click time, so it reaches whichever
        // tab is on screen then.
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment currentFragment = getPageAdapter(CloudIncomeContentFragment.this).getCurrentFragment();
                // instanceof is false for null, so a click while no page is current does nothing.
                if (currentFragment instanceof OnTitleBarClickedListener) {
                    ((OnTitleBarClickedListener)currentFragment).onTitleClicked(3);
                }
            }
        });
    }
    /**
     * Static accessor that lets the anonymous click listener reach the inherited pagerAdapter.
     */
    public static ViewPageFragmentAdapter getPageAdapter(CloudIncomeContentFragment fragment){
        return fragment.pagerAdapter;
    }
    @Override
    public void bindAdapter(ViewPageFragmentAdapter viewPageFragmentAdapter) {
        int cloudType= UserManager.getCloudShopType();
        // 1: only the mini program, 2: only the community, otherwise both
        switch (cloudType){
            case 1:
                // With a single page the tab strip is hidden, since there is nothing to switch
                // between.
                tabStrip.setVisibility(View.GONE);
                viewPageFragmentAdapter.addBadgePage(titles[0], "wechat",CloudIncomeListFragment.class,buildTypeArgs(TYPE_WECHAT),true);
                break;
            case 2:
                tabStrip.setVisibility(View.GONE);
                viewPageFragmentAdapter.addBadgePage(titles[1], "shequ",CloudIncomeListFragment.class,buildTypeArgs(TYPE_SHEQU),true);
                break;
            default:
                // Both pages are added in order, so the mini program tab comes first.
                tabStrip.setVisibility(View.VISIBLE);
                viewPageFragmentAdapter.addBadgePage(titles[0], "wechat",CloudIncomeListFragment.class,buildTypeArgs(TYPE_WECHAT),false);
                viewPageFragmentAdapter.addBadgePage(titles[1], "shequ",CloudIncomeListFragment.class,buildTypeArgs(TYPE_SHEQU),true);
                break;
        }
    }

    /**
     * Type is stored under CloudIncomeListFragment.EXTRA_TYPE, the key that fragment's initData
     * reads from getArguments, so the two must stay equal.
     */
    private Bundle buildTypeArgs(int Type) {
        Bundle bundle = new Bundle();
        bundle.putInt(CloudIncomeListFragment.EXTRA_TYPE, Type);
        return bundle;
    }
}
