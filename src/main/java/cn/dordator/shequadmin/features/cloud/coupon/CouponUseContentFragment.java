package cn.dordator.shequadmin.features.cloud.coupon;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

/**
 *  优惠券核销界面容器
 */
public class CouponUseContentFragment extends LsBaseViewPageFragment {
    public final static int TYPE_WECHAT=2;
    public final static int TYPE_SHEQU=1;
    public String[] tabTitles = new String[]{"小程序", "社区"};

        private Bundle createTypeArgs(int type){
            Bundle args = new Bundle();
            // Same key string as CouponGetListNewFragment.BUNDLE_TYPE_KEY.
            args.putInt("bundle_type_key",type);
            return args;
        }
    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        getTitleBuilder()
                .setRightImageResource(R.drawable.home_filter)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the visible page receives the filter click, and only if it
                        // implements OnTitleBarClickedListener.
                        Fragment fragment = CouponUseContentFragment.this.pagerAdapter.getCurrentFragment();
                        if (fragment instanceof OnTitleBarClickedListener) {
                            ((OnTitleBarClickedListener) fragment).onTitleClicked(3);
                        }
                    }
                });
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        // A shop of either single type gets one page with the tab strip hidden. Any other value
        // shows both pages and the strip. The shop type is 1 for a mini-program-only shop and 2
        // for a community-only one, so a case label does not name the channel of its page.
        switch (UserManager.getCloudShopType()){
            case TYPE_SHEQU:
                tabStrip.setVisibility(View.GONE);
                adapter.addBadgePage(tabTitles[0], "wechat", CouponUseListNewFragment.class, createTypeArgs(TYPE_WECHAT), true);
                break;
            case TYPE_WECHAT:
                tabStrip.setVisibility(View.GONE);
                adapter.addBadgePage(tabTitles[1], "shequ", CouponUseListNewFragment.class, createTypeArgs(TYPE_SHEQU), true);
                break;
            default:
                tabStrip.setVisibility(View.VISIBLE);
                adapter.addBadgePage(tabTitles[0], "wechat", CouponUseListNewFragment.class, createTypeArgs(TYPE_WECHAT), false);
                adapter.addBadgePage(tabTitles[1], "shequ", CouponUseListNewFragment.class, createTypeArgs(TYPE_SHEQU), true);
        }
    }
}
