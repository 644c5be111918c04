/*
 * Hosts four data pages in a pager and hides the tab strip; four selectable text buttons switch
 * pages instead. On creation and on retry, the fragment runs an access check for "shop_statz". It
 * hides the loading layout in both outcomes and shows a no-permission layout only when access is
 * denied. Tapping the no-permission layout runs the check again.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;

import org.kymjs.kjframe.ui.BindView;

/**
 * 云脑数据 主页面
 */
public class CloudDataHomeFragment extends LsBaseViewPageFragment {
    /**
     * titles and fragmentClasses are paired by index. Index i is also the page the i-th button
     * opens and the button marked selected in onPageChanged.
     */
    public final String[] titles = {"概况", "交易", "流量", "顾客"};

    /**
     * Each class is added as a page in bindAdapter, in this order.
     */
    public final Class<?>[] fragmentClasses = {CloudDataOverViewFragment.class,
            CloudDataTradeFragment.class,
            CloudDataWebTrafficFragment.class,
            CloudDataCustomerFragment.class};

    /**
     * The layout is shown as loading while the permission check runs, and taps on it can retry.
     */
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    @BindView(click = true, id = R.id.btn_data_overview)
    public CustomSelectedTextView mBtnDataOverView;

    @BindView(click = true, id = R.id.btn_data_trade)
    public CustomSelectedTextView mBtnDataTrade;

    @BindView(click = true, id = R.id.btn_data_web_traffic)
    public CustomSelectedTextView mBtnDataWebTraffic;

    @BindView(click = true, id = R.id.btn_data_customer)
    public CustomSelectedTextView mBtnDataCustomer;

    /**
     * This layout covers the content when access is denied. Tapping it repeats the check.
     */
    @BindView(click = true, id = R.id.ll_no_permission)
    public LinearLayout mLlNoPermission;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_data;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The tab strip is hidden because the four buttons replace it for page switching.
        tabStrip.setVisibility(View.GONE);
        // Set to STATE_LOADING before the first check and before each retry. The result callback
        // sets STATE_HIDDEN in both outcomes; only the visibility of the no-permission layout
        // differs.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayout.setOnLayoutClickListener(this);
        checkPermission();
    }

    private void checkPermission() {
        // 检查权限
        this.checkAccessPermission("shop_statz", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean hasPower) {
                // Both branches hide the loading layout. They differ only in whether the
                // no-permission layout is shown.
                if (hasPower) {
                    mLlNoPermission.setVisibility(View.GONE);
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                } else {
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                    mLlNoPermission.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, then the id decides the action here.
        super.onClick(v);
        int id = v.getId();
        if (id == mEmptyLayout.getId()) {
            // Only STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY retry. Any other state ignores
            // the tap.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR
                    || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY
                    || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                checkPermission();
            }
        } else if (id == mBtnDataOverView.getId()) {
            setPage(0);
        } else if (id == mBtnDataTrade.getId()) {
            setPage(1);
        } else if (id == mBtnDataWebTraffic.getId()) {
            setPage(2);
        } else if (id == mBtnDataCustomer.getId()) {
            setPage(3);
        } else if (id == mLlNoPermission.getId()) {
            // This retry does not set the loading state first, so the no-permission layout stays
            // visible until the result arrives.
            checkPermission();
        }
    }

    @Override
    public void onPageChanged(int position) {
        // Each button is selected only when its index matches the new position, so exactly one of
        // the four shows as selected for positions 0 to 3.
        super.onPageChanged(position);
        mBtnDataOverView.setIsSelected(position == 0);
        mBtnDataTrade.setIsSelected(position == 1);
        mBtnDataWebTraffic.setIsSelected(position == 2);
        mBtnDataCustomer.setIsSelected(position == 3);
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        // If the two arrays differ in length, no pages are added at all.
        if (titles.length != fragmentClasses.length) {
            return;
        }

        for (int i = 0, size = titles.length; i < size; i++) {
            // The page tag is the class's simple name.
            adapter.addBadgePage(titles[i], fragmentClasses[i].getSimpleName(), fragmentClasses[i], createArguments(i), true);
        }
    }

    /**
     * Every page gets an empty Bundle, whatever its index.
     */
    private Bundle createArguments(int i) {
        return new Bundle();
    }

    private void setPage(int index) {
        setCurrentItem(index);
    }

    /**
     * This lets outside code switch the pager to a page index, the same way a button tap does.
     */
    public void selectPage(int index) {
        setPage(index);
    }
}
