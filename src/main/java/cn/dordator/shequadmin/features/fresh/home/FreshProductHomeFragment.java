/*
 * Hosts three product-list tabs (all, unlisted, on sale) in a view pager, with a read-only search
 * field and an edit toggle. Each page is created with a Bundle carrying product_status. List pages
 * report item counts through an EventBus tag, and those counts are appended to tab titles. The
 * edit button shows only on the unlisted tab, and toggling it posts the editing state on another
 * tag. Activity results go to the current page first.
 */
package cn.dordator.shequadmin.features.fresh.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.features.fresh.product.ProductListFragment;
import cn.dordator.shequadmin.features.fresh.product.ProductListUnOnSaleFragment;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FreshProductHomeFragment extends LsBaseViewPageFragment {
    /**
     * Status codes differ from tab positions: on-sale (1) sits at position 2 and unlisted (2) at
     * position 1. editProductList maps between them.
     */
    public static final int STATUS_ALL = 0, STATUS_ON_SALE = 1;
    public static final int STATUS_UNLISTED = 2;
    /**
     * Order matches the pages added in bindAdapter; each entry is also the base text for the count
     * suffix.
     */
    public String[] tabTitles = {"全部", "未上架", "已上架"};
    @BindView(id = R.id.edt_keyword)
    public EditText mEdtKeyword;

    @BindView(id = R.id.iv_titlebar_left, click = true)
    public ImageView mIvTitleBarLeft;

    @BindView(id = R.id.tv_right, click = true)
    public TextView mTvEdit;

    @Override
    public void initWidget(View view) {
        getTitleBuilder().getTitleBarView().setVisibility(View.GONE);
        mIvTitleBarLeft.setVisibility(View.GONE);
        mTvEdit.setVisibility(View.GONE);
        mTvEdit.setText("编辑");
        mEdtKeyword.setKeyListener(null);
        mEdtKeyword.setOnClickListener(this);
        super.initWidget(view);
    }

    @Override
    public void onPagerInit() {
        // With three pages, a limit of 3 keeps every page alive when off screen.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        adapter.addPage(tabTitles[0], "all", ProductListFragment.class, createStatusArguments(STATUS_ALL));
        adapter.addPage(tabTitles[1], "un_on_sale", ProductListUnOnSaleFragment.class, createStatusArguments(STATUS_UNLISTED));
        adapter.addPage(tabTitles[2], "on_sale", ProductListFragment.class, createStatusArguments(STATUS_ON_SALE));
    }

    private Bundle createStatusArguments(int status) {
        Bundle args = new Bundle();
        args.putInt("product_status", status);
        return args;
    }

    @Subscriber(tag = "cn.dordator.sehqu.changenum.productlist")
    private void editProductList(EventBusCommonBean commonBean) {
        // Both keys are required; values are cast to int. Example: num 12 with status 2 retitles
        // position 1 as 未上架(12). An unknown status changes no title.
        if (commonBean.getAttributes() != null && commonBean.getAttributes().containsKey("num") && commonBean.getAttributes().containsKey("status")) {
            int num = (int) commonBean.getAttributes().get("num");
            int status = (int) commonBean.getAttributes().get("status");
            if (status == STATUS_ALL) {
                pagerAdapter.setTabTitle(0, String.format(tabTitles[0] + "(%d)", num));
            } else if (status == STATUS_ON_SALE) {
                pagerAdapter.setTabTitle(2, String.format(tabTitles[2] + "(%d)", num));
            } else if (status == STATUS_UNLISTED) {
                pagerAdapter.setTabTitle(1, String.format(tabTitles[1] + "(%d)", num));
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        int vId = v.getId();
        if (vId == mEdtKeyword.getId()) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESHSEARCH);
        } else if (vId == mTvEdit.getId()) {
            // Flips the label; the posted flag is true when the text now reads 取消, meaning edit
            // mode has just been entered.
            mTvEdit.setText("编辑".equalsIgnoreCase(mTvEdit.getText().toString()) ? "取消" : "编辑");
            EventBusCommonBean commonBean = new EventBusCommonBean();
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("edited", !"编辑".equalsIgnoreCase(mTvEdit.getText().toString()));
            commonBean.setAttributes(attrs);
            EventBus.getDefault().post(commonBean, "cn.dordator.sehqu.edit.productlist");
        }
        super.widgetClick(v);
    }

    @Override
    public void onPageChanged(int i) {//page change
        super.onPageChanged(i);
        // Position 1 is the unlisted tab, the only one with edit mode.
        if (i == 1) {//未上架的页面
            mTvEdit.setVisibility(View.VISIBLE);
        } else {
            mTvEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_product_home;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The visible page handles the result before the base class does.
        pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void registerBroadcast() {
        // editProductList only gets count events while registered here.
        EventBus.getDefault().register(this);
        super.registerBroadcast();
    }

    @Override
    public void unregisterBroadcast() {
        EventBus.getDefault().unregister(this);
        super.unregisterBroadcast();
    }
}
