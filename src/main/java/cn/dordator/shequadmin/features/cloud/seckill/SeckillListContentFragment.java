/*
 * Hosts seckill list pages in a view pager, one SeckillListFragment per community type, and picks
 * which tabs to add from the cloud shop type. Each page gets its type in a Bundle from buildArgs.
 * The filter icon in the title bar passes a tap to whichever page is showing, provided that page
 * implements OnTitleBarClickedListener.
 */
package cn.dordator.shequadmin.features.cloud.seckill;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

public class SeckillListContentFragment extends LsBaseViewPageFragment {

    /**
     * Index 0 titles the TYPE_WECHAT page and index 1 the TYPE_COMMUNITY page.
     */
    public String[] tabTitles = new String[]{"小程序限时抢购", "社区限时抢购"};
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_COMMUNITY = 1;

    private Bundle buildArgs(int type) {
        Bundle bundle = new Bundle();
        // Same key that SeckillListFragment.initData reads; a page without it falls back to type
        // 0.
        bundle.putInt(SeckillListFragment.BUNDLE_TYPE_KEY, type);
        return bundle;
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        getTitleBuilder()
                .setRightImageResource(R.drawable.home_filter)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the page showing right now is told; a page that does not implement
                        // the listener ignores the tap.
                        Fragment fragment = pagerAdapter.getCurrentFragment();
                        if (fragment instanceof OnTitleBarClickedListener) {
                            ((OnTitleBarClickedListener) fragment).onTitleClicked(3);
                        }

                    }
                });
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        // Shop type 1 adds only the TYPE_WECHAT page and shop type 2 only the TYPE_COMMUNITY page,
        // each hiding the tab strip because there is a single tab; any other value shows the strip
        // and both tabs. The final true goes only to the last page added in each case.
        switch (UserManager.getCloudShopType()) {
            case 1:
                tabStrip.setVisibility(View.GONE);
                adapter.addBadgePage(tabTitles[0], "wechat", SeckillListFragment.class, buildArgs(TYPE_WECHAT), true);
                break;
            case 2:
                tabStrip.setVisibility(View.GONE);
                adapter.addBadgePage(tabTitles[1], "shequ", SeckillListFragment.class, buildArgs(TYPE_COMMUNITY), true);
                break;
            default:
                tabStrip.setVisibility(View.VISIBLE);
                adapter.addBadgePage(tabTitles[0], "wechat", SeckillListFragment.class, buildArgs(TYPE_WECHAT), false);
                adapter.addBadgePage(tabTitles[1], "shequ", SeckillListFragment.class, buildArgs(TYPE_COMMUNITY), true);
                break;
        }
    }
}
