/*
 * Builds the group-buying tab pager from the shop's cloud type. It adds a GroupBuyingListFragment
 * page for the mini-program list, the community list, or both. Each page receives its list type
 * through a Bundle argument. The title bar's filter icon is forwarded to whichever page is
 * currently shown.
 */
package cn.dordator.shequadmin.features.cloud.groupbuying;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

public class GroupBuyingInfoContent extends LsBaseViewPageFragment {


	/**
	 * Stored under GroupBuyingListFragment.KEY_GROUP_BUYING_TYPE, which that fragment sends to the
	 * server as sync_sq.
	 */
	public final static int TYPE_WECHAT = 0;
	public final static int TYPE_SHEQU = 1;

	public String[] titles = {"小程序拼团", "社区拼团"};

	@Override
	public void bindAdapter(ViewPageFragmentAdapter adapter) {
		// Type 1 gives a single mini-program page and type 2 a single community page, both with
		// the tab strip hidden. Type 3 shows both tabs, and any other value adds no page.
		switch (UserManager.getCloudShopType()) {
			case 1:
				tabStrip.setVisibility(View.GONE);
				adapter.addBadgePage(titles[0], "wechat", GroupBuyingListFragment.class, createArguments(TYPE_WECHAT), true);
				break;
			case 2:
				tabStrip.setVisibility(View.GONE);
				adapter.addBadgePage(titles[1], "shequ", GroupBuyingListFragment.class, createArguments(TYPE_SHEQU), true);
				break;
			case 3:
				tabStrip.setVisibility(View.VISIBLE);
				adapter.addBadgePage(titles[0], "wechat", GroupBuyingListFragment.class, createArguments(TYPE_WECHAT), false);
				adapter.addBadgePage(titles[1], "shequ", GroupBuyingListFragment.class, createArguments(TYPE_SHEQU), true);
				break;
		}
	}

	private Bundle createArguments(int type) {
		Bundle args = new Bundle();
		args.putInt(GroupBuyingListFragment.KEY_GROUP_BUYING_TYPE, type);
		return args;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
											   @Override
											   public void onClick(View view) {
												   // Only a page that implements
												   // OnTitleBarClickedListener reacts, and it receives
												   // the flag 3 unchanged.
												   Fragment fragment = pagerAdapter.getCurrentFragment();
												   if (fragment instanceof OnTitleBarClickedListener) {
													   ((OnTitleBarClickedListener) fragment).onTitleClicked(3);
												   }
											   }
										   }
		);
	}
}
