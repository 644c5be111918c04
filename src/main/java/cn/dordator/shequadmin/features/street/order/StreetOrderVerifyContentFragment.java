/*
 * Hosts verification order lists in a view pager. It always has a street page, adds a community
 * page when the cached shop type is 2, and has no pages for other shop types. initData reads the
 * default type from the activity intent. bindAdapter adds each page with an ORDER_SHOP_TYPE_KEY
 * argument that the list fragment reads. onViewCreated wires the search icon to the current page
 * and selects the tab for the default type.
 */
package cn.dordator.shequadmin.features.street.order;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

public class StreetOrderVerifyContentFragment extends LsBaseViewPageFragment {

    public static final String DEFAULT_TYPE_KEY = "bundle_key_default_type";
    public static final int TYPE_STREET = 1;
    public static final int TYPE_SHEQU = 2;
    /**
     * Only the first title depends on UserManager.isLuyangApp(); the second is fixed.
     */
    public String[] tabTitles = new String[]{UserManager.isLuyangApp() ? "欢乐购核销订单" : "街区核销订单",
            "社区核销订单"};
    public int defaultType = 0;

    @Override
    public void initData() {
        super.initData();
        // Falls back to TYPE_STREET when the intent carries no extra.
        defaultType = getActivityIntent().getIntExtra(DEFAULT_TYPE_KEY, TYPE_STREET);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setRightImageResource(R.drawable.icon_search).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = pagerAdapter.getCurrentFragment();
                // Forwards the tap with id 1 only to pages implementing the listener; any other
                // page ignores it.
                if (fragment instanceof LsBaseViewPageFragment.OnTitleBarClickedListener) {
                    ((LsBaseViewPageFragment.OnTitleBarClickedListener) fragment).onTitleClicked(1);
                }
            }
        });
        // Maps the type to a tab index, clamping zero or negative values to 0. For example,
        // TYPE_STREET 1 gives index 0 and TYPE_SHEQU 2 gives index 1.
        int position = defaultType - 1 < 0 ? 0 : defaultType - 1;
        setCurrentItem(position);
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        tabStrip.setVisibility(View.VISIBLE);
        int shopType = UserManager.getStreetShopType();
        // Shop type 1 gets one street page with the tab strip hidden. Type 2 gets both pages with
        // the strip shown.
        if (shopType == 1) {
            tabStrip.setVisibility(View.GONE);
            adapter.addBadgePage(tabTitles[0], "street", StreetOrderVerifyListFragment.class, buildArgs(TYPE_STREET),
                    true);
        } else if (shopType == 2) {
            tabStrip.setVisibility(View.VISIBLE);
            adapter.addBadgePage(tabTitles[0], "street", StreetOrderVerifyListFragment.class, buildArgs(TYPE_STREET),
                    true);
            adapter.addBadgePage(tabTitles[1], "shequ", StreetOrderVerifyListFragment.class, buildArgs(TYPE_SHEQU),
                    true);
        }
    }

    /**
     * Wraps the order type in a Bundle; StreetOrderVerifyListFragment.initData reads it back.
     */
    private Bundle buildArgs(int shopType) {
        Bundle bundle = new Bundle();
        bundle.putInt(StreetOrderVerifyListFragment.ORDER_SHOP_TYPE_KEY, shopType);
        return bundle;
    }
}
