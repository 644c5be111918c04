/*
 * Shows one group-buy order's detail: a header card with the product, the stage and status text,
 * above a sectioned list of Info rows. The order id comes from the intent under KEY_ID. loadPage
 * fetches the whole detail with order_id and shop_id and ignores pageIndex. parseEntity stores the
 * product, stage and status strings on the fragment while returning the data to the base class.
 * onAfterDataLoaded then writes the product and stage into the header, and setRefreshState writes
 * the status text on pull refresh. Every bind method reads headerView, so onManagerConfigured must
 * run before them.
 */
package cn.dordator.shequadmin.features.cloud.order.xiaoqugroup;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderRecordDetail;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.SheQuGroupOrderRecordDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.itemdecoration.CommonMarginRlDivider;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.utils.DensityUtils;

public class CloudSheQuGroupOrderDetailFragment extends LsBaseSectionRecyclerViewFragment<SheQuGroupOrderRecordDetail.Info> {
    public static final String KEY_ID = "BUNDLE_KEY_ID";

    /**
     * Inflated at most once and reused, so a repeated onManagerConfigured adds the same view again
     * instead of building a new one.
     */
    public View headerView;
    /**
     * 0 when the intent has no KEY_ID extra; sent as given.
     */
    public int orderId;
    /**
     * Holds the last non-null product from a response, so a response without one leaves the
     * earlier product shown.
     */
    public SheQuGroupOrderRecordDetail.ProductBean product;
    public SheQuGroupOrderRecordDetail.Stage stage;
    public int status;
    /**
     * Filled from getStatusCn; statusRight is filled from getProcess. Both are overwritten on
     * every parse, even with null.
     */
    public String statusLeft;
    public String statusRight;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_shequ_group_order_record_detail;
    }

    @Override
    public void onManagerConfigured(RefreshRecyclerAdapterManager manager) {
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_shequ_group_order_detail_header, null);
        }

        // Full width and content height, so the header sizes to its text and image.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        manager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataLoaded() {
        super.onAfterDataLoaded();
        // Runs after super, by which point parseEntity has set product and stage for this
        // response.
        bindProduct();
        bindStage();
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<SheQuGroupOrderRecordDetail.Info> createAdapter() {
        return new SheQuGroupOrderRecordDetailAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void initData() {
        super.initData();
        orderId = getActivityIntent().getIntExtra(KEY_ID, 0);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.getRecyclerView().addItemDecoration(new CommonMarginRlDivider(DensityUtils.dip2px(activity, 12)));
    }

    @Override
    public void loadPage(int pageIndex) {
        HashMap<String, Object> params = new HashMap<>();
        // Sent as an int, while shop_id is sent as a string.
        params.put("order_id", orderId);
        params.put("shop_id", "" + UserManager.getShopId());

        requestGet("shequ/tuangou_xiaoqu/record/order/detail", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public void setRefreshState(boolean pullRefresh) {
        super.setRefreshState(pullRefresh);
        // Status text is written only on the pull-refresh path, using whatever statusLeft and
        // statusRight hold when it is called.
        if (pullRefresh) {
            bindStatus();
        }
    }

    private void bindProduct() {
        // Leaves the header untouched until some response has carried a product.
        if (product == null) {
            return;
        }

        TextView tvName = headerView.findViewById(R.id.tv_name);
        tvName.setText(product.getTitle());

        TextView tvPrice = headerView.findViewById(R.id.tv_price);
        // %s accepts whatever type getSellPrice returns, so it gives text such as "9.9(团购价)".
        tvPrice.setText(String.format("%s(团购价)", product.getSellPrice()));

        TextView tvAmount = headerView.findViewById(R.id.tv_amount);
        // %d requires getLimitSuccessStockMin to return an integer type; for example, 10 gives
        // "最低起送量10份".
        tvAmount.setText(Html.fromHtml(String.format("最低起送量%d份", product.getLimitSuccessStockMin())));

        ImageView iv = headerView.findViewById(R.id.iv_pic);
        // The image is decoded at an 80dp square to match the header slot.
        int size = DensityUtils.dip2px(activity, 80);
        ImageUtils.loadImageSimple(AppContext.getInstance(), iv,
                size, size,
                product.getCoverImage(), 90.0F, 2);
    }

    private void bindStage() {
        // Like the product, the stage section stays blank until a response includes a stage.
        if (stage == null) {
            return;
        }

        TextView tvTitle = headerView.findViewById(R.id.tv_stage_name);
        tvTitle.setText(stage.getTitle());
        TextView tvPhone = headerView.findViewById(R.id.tv_phone);
        tvPhone.setText(String.format("电话: %s", stage.getPhone()));
        TextView tvAddress = headerView.findViewById(R.id.tv_address);
        tvAddress.setText(String.format("地址: %s", stage.getAddress()));
    }

    private void bindStatus() {
        TextView tvStatus = headerView.findViewById(R.id.tv_status_left);
        tvStatus.setText(statusLeft);
        TextView tvProcess = headerView.findViewById(R.id.tv_status_right);
        tvProcess.setText(statusRight);
    }

    @Override
    public ListEntityImpl<SheQuGroupOrderRecordDetail.Info> parseEntity(String rawData) throws HttpResponseResultException {
        // The detail object is both the source of the header fields and the list entity passed to
        // the sectioned adapter.
        SheQuGroupOrderRecordDetail data = Parser.fillFromString(new SheQuGroupOrderRecordDetail(), rawData);
        if (data.getProduct() != null) {
            this.product = data.getProduct();
        }
        if (data.getStage() != null) {
            this.stage = data.getStage();
        }
        // Unlike product and stage, the status fields are always replaced.
        this.status = data.getStatus();
        this.statusLeft = data.getStatusCn();
        this.statusRight = data.getProcess();
        return data;
    }
}
