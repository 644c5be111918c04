/*
 * Hosts pay-at-store order list tabs, each a CloudStorePayOrderListFragment given a pay type
 * argument. The cloud shop type from UserManager decides whether one tab or both are shown. The
 * filter icon in the title bar forwards to the visible tab's onTitleClicked.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

public class CloudStorePayOrderContentFragment extends LsBaseViewPageFragment {
    /**
     * Passed under KEY_STORE_PAY_TYPE; the list fragment sends the value as shop_type.
     */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_SHEQU = 2;

    /**
     * Index 0 pairs with PAY_TYPE_WECHAT, index 1 with PAY_TYPE_SHEQU.
     */
    public String[] tabTitles = new String[]{"小程序到店付记录", "社区到店付记录"};

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        // The click reaches the visible page only if it implements OnTitleBarClickedListener; the
        // argument 3 is passed as is.
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = pagerAdapter.getCurrentFragment();
                if (f instanceof LsBaseViewPageFragment.OnTitleBarClickedListener) {
                    ((LsBaseViewPageFragment.OnTitleBarClickedListener) f).onTitleClicked(3);
                }
            }
        });

        View vId = bindView(R.id.v_id, false);
        if (vId != null) {
            vId.setVisibility(View.GONE);
        }
    }

    private Bundle buildArgs(int payType) {
        Bundle args = new Bundle();
        args.putInt(CloudStorePayOrderListFragment.KEY_STORE_PAY_TYPE, payType);
        return args;
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter mAdapter) {
        // Shop type 1 shows only the mini-program tab, 2 only the community tab, each with the tab
        // strip hidden; any other value shows both tabs with the strip visible.
        int userRole = UserManager.getCloudShopType();
        switch (userRole) {
            case 1:
                tabStrip.setVisibility(View.GONE);
                mAdapter.addBadgePage(tabTitles[0], "wechat", CloudStorePayOrderListFragment.class,
                        buildArgs(PAY_TYPE_WECHAT), true);
                break;
            case 2:
                tabStrip.setVisibility(View.GONE);
                mAdapter.addBadgePage(tabTitles[1], "shequ", CloudStorePayOrderListFragment.class,
                        buildArgs(PAY_TYPE_SHEQU), true);
                break;
            default:
                tabStrip.setVisibility(View.VISIBLE);
                // Only this case passes false as the last argument, for the first of the two
                // pages.
                mAdapter.addBadgePage(tabTitles[0], "wechat", CloudStorePayOrderListFragment.class,
                        buildArgs(PAY_TYPE_WECHAT), false);
                mAdapter.addBadgePage(tabTitles[1], "shequ", CloudStorePayOrderListFragment.class,
                        buildArgs(PAY_TYPE_SHEQU), true);
                break;
        }
    }
}
