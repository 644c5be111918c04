/*
 * Lists the orders placed in one group-buy record, under a header card describing the record's
 * product. initData reads the record id from the intent under BUNDLE_GROUP_KEY and creates the
 * presenter. loadPage sends the id as record_id, with the page and shop id, and passes the raw
 * response to the base class. parseEntity keeps the latest non-null product, and
 * onAfterDataRendered copies it into the header that onManagerCreated inflated and attached.
 * Tapping an order asks the presenter to open that order's detail.
 */
package cn.dordator.shequadmin.features.cloud.order.xiaoqugroup;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.presenter.CloudSheQuGroupOrderPresenter;
import cn.dordator.shequadmin.features.cloud.order.support.CloudSheQuGroupOrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.itemdecoration.CommonMarginRlDivider;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.utils.DensityUtils;

public class CloudSheQuGroupOrderListFragment extends LsBaseListRecyclerViewFragment<SheQuGroupOrderList.SheQuGroupOrderBean>
        implements CloudSheQuGroupOrderPresenter.ICloudSheQuGroupOrderView {
    /**
     * The constant's name and its string value differ; callers must use the constant so both sides
     * use the same key.
     */
    public static final String BUNDLE_GROUP_KEY = "BUNDLE_GROUP_ID";

    public CloudSheQuGroupOrderPresenter presenter;

    /**
     * Inflated once in onManagerCreated; onAfterDataRendered reads it, so it must exist before any
     * data is rendered.
     */
    public View headerView;
    /**
     * -1 when the intent has no extra; that value is still sent as record_id.
     */
    public int groupId;

    /**
     * Replaced only by a response that carries a product, so later pages without one keep the
     * header as it was.
     */
    public SheQuGroupOrderList.SheQUGroupOrderRecordProduct product;

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {
        // Reused across calls so repeated manager creation does not inflate a second header.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_cloud_shequ_group_order_record_top, null);
        }

        // Full width and content height so the header fits its text and image.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        refreshRecyclerAdapterManager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataRendered() {
        // Skips header binding until at least one response has supplied a product.
        if (product == null) {
            return;
        }

        TextView tvName = headerView.findViewById(R.id.tv_name);
        tvName.setText(product.getTitle());

        TextView tvPrice = headerView.findViewById(R.id.tv_price);
        // The price is formatted with %s, so it is shown as whatever text the getter returns,
        // followed by the group-price label.
        tvPrice.setText(String.format("%s(团购价)", product.getSellPrice()));

        TextView tvAmount = headerView.findViewById(R.id.tv_amount);
        // %d requires an integer type from getLimitSuccessStockMin; for example, 3 gives
        // "最低起送量3份".
        tvAmount.setText(Html.fromHtml(String.format("最低起送量%d份", product.getLimitSuccessStockMin())));

        ImageView iv = headerView.findViewById(R.id.iv_pic);
        // The image is decoded at an 80dp square to match the header slot.
        int size = DensityUtils.dip2px(activity, 80);
        ImageUtils.loadImageSimple(AppContext.getInstance(), iv,
                size, size,
                product.getCoverImage(), 90.0F, 2);
    }

    @Override
    public LsBaseRecyclerViewAdapter<SheQuGroupOrderList.SheQuGroupOrderBean> createAdapter() {
        return new CloudSheQuGroupOrderListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CloudSheQuGroupOrderPresenter(this);
        // Read after super.initData and before any loadPage call uses it.
        groupId = getActivityIntent().getIntExtra(BUNDLE_GROUP_KEY, -1);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.getRecyclerView().addItemDecoration(new CommonMarginRlDivider(DensityUtils.dip2px(activity, 12)));
    }

    @Override
    public void loadPage(int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("record_id", groupId);
        // The page is sent as an int here, while shop_id is a string.
        params.put("page", pageIndex);
        params.put("shop_id", "" + UserManager.getShopId());
        requestGet("shequ/tuangou_xiaoqu/record/order/list", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hands the failure to the base class so its loading state can end.
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    @Override
    public ListEntityImpl<SheQuGroupOrderList.SheQuGroupOrderBean> parseEntity(String rawData) throws HttpResponseResultException {
        // The same object supplies both the list items and the header product.
        SheQuGroupOrderList data = Parser.fillFromString(new SheQuGroupOrderList(), rawData);
        if (data.getProduct() != null) {
            product = data.getProduct();
        }
        return data;
    }

    @Override
    public void onEntityClick(View view, SheQuGroupOrderList.SheQuGroupOrderBean data, int position) {
        // Uses the tapped order's id to open its detail through the presenter.
        presenter.openOrderDetail(data.getId());
    }

    @Override
    public boolean interceptGroup(int num) {
        return false;
    }

    @Override
    public boolean interceptOrder(int num) {
        return false;
    }

    @Override
    public boolean interceptStatus(int num) {
        return false;
    }

    @Override
    public Fragment getFragment() {
        // Gives the presenter this fragment for the view interface.
        return this;
    }

    @Override
    public boolean interceptRecord(int num) {
        return false;
    }

    @Override
    public boolean interceptDelivery(int num) {
        return false;
    }
}
