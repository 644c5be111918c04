/*
 * Shows the detail of one community group-buy order record: it requests the record by record id
 * and shop id, and shows the product, pickup point and status in a header above a sectioned list
 * of info entries. initData reads the record id from the host activity's intent and creates the
 * presenter. loadPage hands the raw response to the base class. parseEntity fills the product,
 * stage and status fields that the bind methods read later. onAfterDataLoaded binds product and
 * stage, and setRefreshState(true) binds the status, so all three depend on headerView having been
 * inflated in onManagerConfigured. The page reloads on the delivery event-bus tag and on one
 * activity-result pair; bus registration in initWidget is undone in onDestroyHook.
 */
package cn.dordator.shequadmin.features.cloud.order.xiaoqugroup;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderRecordDetail;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.presenter.CloudSheQuGroupOrderPresenter;
import cn.dordator.shequadmin.features.cloud.order.support.SheQuGroupOrderRecordDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.itemdecoration.CommonMarginRlDivider;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudSheQuGroupOrderRecordDetailFragment extends LsBaseSectionRecyclerViewFragment<SheQuGroupOrderRecordDetail.Info> implements CloudSheQuGroupOrderPresenter.ICloudSheQuGroupOrderView {
    /**
     * Intent extra key for the record id; when the extra is absent, initData falls back to 0.
     */
    public static final String KEY_ID_EXTRA              = "BUNDLE_KEY_ID";
    /**
     * Sent as record_id in loadPage and passed to the presenter's openGroupOrder and sendDelivery
     * calls.
     */
    public int                 recordId;
    /**
     * Inflated once and reused; every bind method reads views from it without a null check.
     */
    public View                headerView;
    public CloudSheQuGroupOrderPresenter presenter;
    /**
     * Status code from the last parsed response; 100 is the only value that shows the confirm
     * button and spacer.
     */
    public int                         status;
    /**
     * Overwritten only when a response carries a stage, so a response without one keeps the
     * earlier stage on screen.
     */
    public SheQuGroupOrderRecordDetail.Stage stage;
    /**
     * Same rule as stage: a null product in a later response does not clear the previous one.
     */
    public SheQuGroupOrderRecordDetail.ProductBean product;
    /**
     * Taken from getStatusCn, while statusRight comes from getProcess; both are refreshed on every
     * parse.
     */
    public String statusLeft;
    public String statusRight;
    /**
     * click = true routes taps on this button into widgetClick, as it does for the confirm button.
     */
    @BindView(id = R.id.btn_op_record, click = true)
    public Button mBtnOpRecord;
    @BindView(id = R.id.btn_op_confirm, click = true)
    public Button mBtnOpConfirm;
    @BindView(id = R.id.operation_space)
    public View mSpace;


    @Override
    public void onManagerConfigured(RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {
        // The null check keeps a single header instance if the manager is configured more than
        // once.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_shequ_group_order_detail_header, null);
        }
        // Full width and content height, so the header spans the list and grows with its text.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        refreshRecyclerAdapterManager.addHeaderView(headerView);
    }

    /**
     * Returns without touching the header when no product was parsed, leaving any earlier texts in
     * place.
     */
    private void bindProductHeader() {
        if (product == null) {
            return;
        }
        // 商品标题
        ((TextView) headerView.findViewById(R.id.tv_name)).setText(product.getTitle());
        String price = product.getSellPrice();
        // 团购价
        ((TextView) headerView.findViewById(R.id.tv_price)).setText(String.format("%s(团购价)", price));
        // 最低起送量
        ((TextView) headerView.findViewById(R.id.tv_amount)).setText(Html.fromHtml(String.format("最低起送量%d份", product.getLimitSuccessStockMin())));
        // 图片
        ImageView ivPic = headerView.findViewById(R.id.iv_pic);
        // 80dp converted to pixels serves as both width and height of the cover image request.
        int dp = DensityUtils.dip2px(activity, 80f);
        ImageUtils.loadImageSimple(AppContext.getInstance(), ivPic, dp, dp, product.getCoverImage(), 90f, 2);
    }

    private void bindStageInfo() {
        if (stage == null) {
            return;
        }
        // 自提点名称
        ((TextView) headerView.findViewById(R.id.tv_stage_name)).setText(stage.getTitle());
        // 电话
        ((TextView) headerView.findViewById(R.id.tv_phone)).setText(String.format("电话: %s", stage.getPhone()));
        // 地址
        ((TextView) headerView.findViewById(R.id.tv_address)).setText(String.format("地址: %s", stage.getAddress()));
    }

    /**
     * Has no null guards, so it needs the header inflated and the buttons bound before
     * setRefreshState(true) calls it.
     */
    private void bindStatus() {
        ((TextView) headerView.findViewById(R.id.tv_status_left)).setText(statusLeft);

        ((TextView) headerView.findViewById(R.id.tv_status_right)).setText(statusRight);
        // Status 100 shows the confirm button and the spacer; any other value hides both, leaving
        // the record button alone.
        mBtnOpConfirm.setVisibility(status == 100 ? View.VISIBLE : View.GONE);
        mSpace.setVisibility(status == 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<SheQuGroupOrderRecordDetail.Info> createAdapter() {
        // Starts with an empty list; entries arrive through the loaded data.
        return new SheQuGroupOrderRecordDetailAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_shequ_group_order_detail;
    }

    @Override
    public void initData() {
        super.initData();
        presenter = new CloudSheQuGroupOrderPresenter(this);
        recordId = getActivityIntent().getIntExtra(KEY_ID_EXTRA, 0);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Adds a divider with a 12dp margin, converted to pixels for the current screen.
        recyclerView.getRecyclerView().addItemDecoration(new CommonMarginRlDivider(DensityUtils.dip2px(activity, 12f)));
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        int viewId = view.getId();
        // Matches the clicked view by id against the two bound buttons.
        if (viewId == mBtnOpRecord.getId()) {
            presenter.openGroupOrder(recordId);
        } else if (viewId == mBtnOpConfirm.getId()) {
            confirmOrder();
        }
    }

    /**
     * The page argument is not sent; each call fetches the whole record detail.
     */
    @Override
    public void loadPage(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("record_id", recordId);
        params.put("shop_id", "" + UserManager.getShopId());
        requestGet("shequ/tuangou_xiaoqu/record/detail", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Lets the base class show its load-error state after the default failure
                // handling.
                onLoadError();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                handleDetailResponse(arg0);
            }
        });
    }

    private void handleDetailResponse(String rawStr) {
        onRawDataReceived(rawStr);
    }

    @Override
    public void onAfterDataLoaded() {
        super.onAfterDataLoaded();
        // Product and stage are bound here, while the status is bound in setRefreshState.
        bindProductHeader();
        bindStageInfo();
    }

    private void confirmOrder() {
        // The presenter only exists after initData has run.
        if (presenter != null) {
            presenter.sendDelivery(recordId);
        }
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Balances the register call in initWidget.
        EventBus.getDefault().unregister(this);
    }

    public FragmentActivity getHostActivity() {
        return activity;
    }

    @Override
    public void setRefreshState(boolean refresState) {
        super.setRefreshState(refresState);
        // Binds the status only when the refresh state is true.
        if (refresState) {
            // 订单状态
            bindStatus();
        }
    }

    /**
     * Each intercept hook of the view interface returns false for any id.
     */
    @Override
    public boolean interceptStatus(int status) {
        return false;
    }

    @Override
    public boolean interceptOrder(int recordId) {
        return false;
    }

    @Override
    public boolean interceptGroup(int groupId) {
        return false;
    }

    @Override
    public boolean interceptDelivery(int recordId) {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean interceptRecord(int recordId) {
        return false;
    }

    @Override
    public ListEntityImpl<SheQuGroupOrderRecordDetail.Info> parseEntity(String rawData) throws HttpResponseResultException {
        // Fills a new detail object from the raw JSON; the returned object itself serves as the
        // list entity.
        SheQuGroupOrderRecordDetail data = Parser.fillFromString(new SheQuGroupOrderRecordDetail(), rawData);
        if (data.getProduct() != null) {
            product = data.getProduct();
        }
        if (data.getStage() != null) {
            stage = data.getStage();
        }
        status = data.getStatus();
        statusLeft = data.getStatusCn();
        statusRight = data.getProcess();
        return data;
    }

    /**
     * Posting this tag reloads the record so the status and the confirm button reflect the sent
     * delivery.
     */
    @Subscriber(tag = "UPDATE_CLOUD_GROUP_SEND_DELIVERY")
    public void acceptEventBus(AndroidBUSBean busBean) {
        loadPage(1);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 1002 together with result code 1003.
        if (requestCode == 1002 && resultCode == 1003) {//刷新
            loadPage(1);
        }
    }
}
