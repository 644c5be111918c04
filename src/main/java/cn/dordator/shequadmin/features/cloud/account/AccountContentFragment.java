/*
 * Builds the account screen's pages and title from the cloud shop type read through UserManager.
 * Type 2 gets only the first title with AccountHomeFragment and argument 1. Type 1 gets only the
 * second title with AccountWXHomeFragment and argument 2. Any other value gets both pages.
 */
package cn.dordator.shequadmin.features.cloud.account;

import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

public class AccountContentFragment extends LsBaseTwoTitleViewPageFragment {

    @Override
    public void onAdapterCreated(TwoTitleViewPagerAdapter adapter) {
        String[] accountTitle = new String[]{"万家社区账户", "小程序账户"};
        int shopType = UserManager.getCloudShopType();
        switch (shopType) {
            case 2:
                adapter.addPage(accountTitle[0], accountTitle[0], AccountHomeFragment.class, createArguments(1));
                break;
            case 1:
                adapter.addPage(accountTitle[1], accountTitle[1], AccountWXHomeFragment.class, createArguments(2));
                break;
            default:
                adapter.addPage(accountTitle[0], accountTitle[0], AccountHomeFragment.class, createArguments(1));
                adapter.addPage(accountTitle[1], accountTitle[1], AccountWXHomeFragment.class, createArguments(2));
                break;
        }
    }

    @Override
    public void configureTitle(LsCommonTitleBuilder titleBuilder) {
        // These cases mirror onAdapterCreated. One page gets a plain title, and two pages get a
        // segment control over both titles with this fragment as its listener. A change to either
        // switch must be made in both methods to keep titles matched to pages.
        int shopType = UserManager.getCloudShopType();
        String[] accountTitle = new String[]{"万家社区账户", "小程序账户"};
        switch (shopType) {
            case 2:
                titleBuilder.setTitle(accountTitle[0]);
                break;
            case 1:
                titleBuilder.setTitle(accountTitle[1]);
                break;
            default:
                titleBuilder.setSegmentItems(accountTitle, this);
                break;
        }
    }

}
