/*
 * Fragment that only supplies the example-screen layout; all other behaviour comes from
 * BaseFragment.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;

public class ShopPublishExampleFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_publish_example;
    }
}
