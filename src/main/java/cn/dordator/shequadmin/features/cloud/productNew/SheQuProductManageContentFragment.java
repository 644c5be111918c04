/*
 * Builds a four-tab product management screen in which each tab is a
 * SheQuProductManageListFragment filtered by one status and, if entered, by the search text. Tab
 * titles show counts from shequ/product_amount, which are fetched when the view is created, after
 * each search, and on each "UPDATE_CLOUD_ORDER_COUNT" event. A search rebuilds every tab, so the
 * new text reaches the list fragments through their arguments.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.product.SheQuProductCount;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SheQuProductManageContentFragment extends LsBaseViewPageFragment {

    @BindView(id = R.id.edt_search)
    private EditText mEdtSearch;
    @BindView(id = R.id.tv_search, click = true)
    private TextView mTvSearch;
    /**
     * Parallel to tabStatuses: tab i shows title i and lists status i, and updateTabTitle
     * positions 0 to 3 follow this order.
     */
    private String[] tabTitles = new String[]{"全部", "已上架", "已下架", "已过期"};
    private int[] tabStatuses = new int[]{0, 1, 2, 5};

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Any focus change on the search box redraws the tab strip.
        mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tabStrip.notifyDataSetChanged();
                tabStrip.invalidate();
            }
        });
        // The first count request is sent once the view exists; later ones come from search or the
        // event.
        loadProductCounts();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.tv_search:
                refreshAll();
                break;
        }

    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each matching event reloads only the counts; the tab lists are not touched.
     */
    @Subscriber(tag = "UPDATE_CLOUD_ORDER_COUNT")
    public void acceptEventBus(AndroidBUSBean eventbusbean) {
        loadProductCounts();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Paired with unregister in onDestroyHook; without it, acceptEventBus receives nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_base_viewpager;
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        // Each tab gets its own Bundle carrying its status and the search text as it is at this
        // moment.
        for (int i = 0; i < tabTitles.length; i++) {
            adapter.addBadgePage(tabTitles[i], tabTitles[i],
                    SheQuProductManageListFragment.class,
                    buildTabArgs(tabStatuses[i]), true);
        }
        // with no search text open the second tab, otherwise the first
        if (TextUtils.isEmpty(mEdtSearch.getText().toString())) {
            setCurrentItem(1);
        } else {
            setCurrentItem(0);
        }

    }

    private Bundle buildTabArgs(int status) {
        Bundle bundle = new Bundle();
        String productName = mEdtSearch.getText().toString();
        bundle.putInt("BUNDLE_KEY_STATUS",
                status);
        // The name key is left out when the search box is empty, so list fragments see no key
        // rather than an empty string.
        if (!TextUtils.isEmpty(productName)) {
            bundle.putString(
                    "BUNDLE_KEY_PRODUCT_NAME",
                    productName);
        }
        return bundle;
    }

    private void loadProductCounts() {
        requestGet("shequ/product_amount", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId() + "");
            }
        }, true, new CommonHttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                SheQuProductCount productCount = null;
                // A parse failure prints the stack trace and leaves productCount null, so the tab
                // titles keep their previous text.
                try {
                    productCount = Parser.fillFromString(new SheQuProductCount(), t);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
                if (productCount != null) {
                    updateTabTitle(0, productCount.getAllAmount());
                    updateTabTitle(1, productCount.getOnAmount());
                    updateTabTitle(2, productCount.getOutAmount());
                    updateTabTitle(3, productCount.getOverdueAmount());
                }
            }
        });
    }


    /**
     * Reloads counts, hides the keyboard and re-adds all tabs, so each list fragment picks up the
     * current search text.
     */
    private void refreshAll() {
        loadProductCounts();
        hideSoftInput();
        pagerAdapter.clearTabs();
        pagerAdapter.clearTabs();

        bindAdapter(pagerAdapter);
    }

    private void updateTabTitle(int position, int badgeCount) {
        String tabTitle;
        // Counts of 0 or less show the bare title, 1 to 99 show the number (7 gives "title(7)"),
        // and anything above 99, such as 150, shows "99+".
        if (badgeCount <= 0) {
            tabTitle = tabTitles[position];
        } else if (badgeCount > 99) {
            tabTitle = String.format("%s(%s)", tabTitles[position], "99+");
        } else {
            tabTitle = String.format("%s(%d)", tabTitles[position], badgeCount);
        }
        pagerAdapter.setTabTitle(position, tabTitle);
    }
}
