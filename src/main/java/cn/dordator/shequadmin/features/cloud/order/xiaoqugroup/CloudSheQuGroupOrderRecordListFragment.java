/*
 * Lists the pickup-point order records of one community group buy, page by page, under a header
 * showing the product and how many pickup points ordered. initData reads the group id from the
 * host activity's intent and creates the presenter, which is also passed to the list adapter.
 * loadPage requests one page and hands the raw response to the base class. parseEntity stores the
 * product and gives its minimum stock to the adapter as a threshold. onAfterDataRendered then
 * fills the header from that product and from the adapter's item count. The list reloads from page
 * 1 when the delivery event-bus tag is posted; registration happens in initWidget and is undone in
 * onDestroyHook.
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
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderRecordList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.presenter.CloudSheQuGroupOrderPresenter;
import cn.dordator.shequadmin.features.cloud.order.support.CloudSheQuGroupOrderRecordListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 订单列表
 *
 */
public class CloudSheQuGroupOrderRecordListFragment extends LsBaseListRecyclerViewFragment<SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean> implements
        CloudSheQuGroupOrderPresenter.ICloudSheQuGroupOrderView {
    /**
     * Intent extra key for the group id; when it is absent, initData uses 0.
     */
    public static final String            GROUP_ID_EXTRA = "BUNDLE_GROUP_ID";

    /**
     * Sent as tuangou_id with every page request.
     */
    public int                            groupId;
    public View                           headerView;
    public CloudSheQuGroupOrderPresenter  presenter;
    /**
     * Replaced on every parse, including with null when a response has no product.
     */
    public SheQuGroupOrderRecordList.SheQuGroupOrderProductBean product;


    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {
        // Inflated only once, so repeated manager creation reuses the same header.
        if(headerView == null){
            headerView =  View.inflate(activity, R.layout.v_cloud_shequ_group_order_top, null);
        }
        // Full width and content height for the header inside the pull-to-refresh layout.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        refreshRecyclerAdapterManager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // With no product, nothing in the header changes, including the order count.
        if(product == null){
            return;
        }
        // 商品标题
        ((TextView) headerView.findViewById(R.id.tv_name)).setText(product.getTitle());
        String price = product.getSellPrice();
        // 团购价
        ((TextView) headerView.findViewById(R.id.tv_price)).setText(String.format("%s(团购价)",price));
        // 最低起送量
        ((TextView) headerView.findViewById(R.id.tv_amount)).setText(Html.fromHtml(String.format("最低起送量%d份",product.getLimitSuccessStockMin())));
        // 图片
        ImageView ivPic = headerView.findViewById(R.id.iv_pic);
        // 80dp in pixels is used for both sides of the cover image.
        int dp = DensityUtils.dip2px(activity,80f);
        ImageUtils.loadImageSimple(AppContext.getInstance(), ivPic, dp, dp, product.getCoverImage(), 90f, 2);
        // 订单数量
        ((TextView) headerView.findViewById(R.id.tv_count)).setText(String.format("共有%d个自提点下单",adapter.getItemsSafe() == null ? 0 : adapter.getItems().size()));
    }

    @Override
    public void onEntityClick(View view, SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean itemEntity, int position) {
    }

    @Override
    public LsBaseRecyclerViewAdapter<SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean> createAdapter() {
        // The adapter starts empty and receives the presenter for its row actions.
        return new CloudSheQuGroupOrderRecordListAdapter(recyclerView.getRecyclerView(), new ArrayList<>(),presenter);
    }

    @Override
    public boolean isListEmpty() {
        // Always reports a non-empty list, whatever the adapter holds.
        return false;
    }

    @Override
    public void initData() {
        super.initData();
        groupId = getActivityIntent().getIntExtra(GROUP_ID_EXTRA, 0);
        presenter = new CloudSheQuGroupOrderPresenter(this);
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        // The page number is sent as a string, while tuangou_id is sent as an int.
        params.put("page", "" + page);
        params.put("shop_id", "" + UserManager.getShopId());
        params.put("tuangou_id", groupId);
        requestGet("shequ/tuangou_xiaoqu/record/list", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hands the failure to the base class's error state after the default handling.
                onLoadError();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                handleListResponse(arg0);
            }
        });
    }

    private void handleListResponse(String rawStr) {
        onRawDataReceived(rawStr);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget.
        EventBus.getDefault().unregister(this);
    }

    public FragmentActivity getHostActivity() {
        return activity;
    }

    /**
     * The intercept hooks in this class return false for any argument.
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
    public boolean interceptRecord(int recordId) {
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
    public ListEntityImpl<SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean> parseEntity(String rawData) throws HttpResponseResultException {
        SheQuGroupOrderRecordList data = Parser.fillFromString(new SheQuGroupOrderRecordList(), rawData);
        product = data.getProduct();
        // The threshold reaches the adapter only when both the product and the adapter exist, so a
        // parse before adapter creation sets no threshold.
        if (product != null && adapter != null) {
            ((CloudSheQuGroupOrderRecordListAdapter) adapter).setThreshold(product.getLimitSuccessStockMin());
        }
        return data;
    }

    @Subscriber(tag = "UPDATE_CLOUD_GROUP_SEND_DELIVERY")
    public void acceptEventBus(AndroidBUSBean busBean) {
        // A delivery sent elsewhere reloads the list from page 1.
        loadPage(1);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }
}
