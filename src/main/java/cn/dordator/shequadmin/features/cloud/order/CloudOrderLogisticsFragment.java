/*
 * Shows the delivery records of one order in a recycler list. initData reads the order number,
 * order id and delivery type from the launching intent, and takes the shop id from UserManager.
 * onViewCreated then calls reloadData, and loadPage sends one GET for the order to one of two
 * delivery endpoints, chosen by the type. The raw body is handed to onRawDataReceived, and
 * parseEntity turns a body into the GoodsDeliveryList that backs the list.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.OrderCheckList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.order.GoodsDeliveryList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.LogsticInfoListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 物流信息
 */
public class CloudOrderLogisticsFragment extends LsBaseListRecyclerViewFragment<GoodsDeliveryList.GoodsDelivery> {
	@BindView(id = R.id.logstic_no)
	public TextView mTvGoodsNo;
	public static final String ORDER_ID_EXTRA = "bundle_key_order_Id";
	public static final String ORDER_NO_EXTRA = "order_no";
	public static final String TYPE_EXTRA = "TYPE";
	public int orderId;
	public String orderNo;
    public int shopId=0;
	public GoodsDeliveryList deliveryList;
	public OrderCheckList.OrderCheck orderCheck;
	/**
	 * Delivery type from the TYPE extra: 1 selects the shequ_delivery endpoint, and any other
	 * value selects applet_delivery.
	 */
	public int deliveryType;


	@Override
	public int getLayoutId() {
		return R.layout.fragment_logstic_info;
	}

	@Override
	public void initViews() {
		mTvGoodsNo.setText("订单编号：" + orderNo);

	}

	@Override
	public LsBaseRecyclerViewAdapter<GoodsDeliveryList.GoodsDelivery> createAdapter() {
		return new LogsticInfoListAdapter(recyclerView.getmRecyclerView(), new ArrayList<>());
	}

	@Override
	public void initData() {
		orderNo = getActivityIntent().getStringExtra(ORDER_NO_EXTRA);
		orderId = getActivityIntent().getIntExtra(ORDER_ID_EXTRA, 0);
		shopId= UserManager.getShopId();
		// A missing TYPE extra defaults to 2, so a launch without it queries applet_delivery. A
		// missing order id becomes 0 and is still appended to the URL.
		deliveryType= getActivityIntent().getIntExtra(TYPE_EXTRA, 2);

		super.initData();
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		reloadData();
	}

	@Override
	public void loadNextPage() {

	}

	@Override
	public void loadPage(int currentPage) {
		Map<String, Object> params = new HashMap<>();
		params.put("shop_id", shopId);
		// Both branches send shop_id as the only parameter and append orderId to the path. They
		// differ only in the endpoint name.
		if(deliveryType== 1) {
			this.requestGet("order/shequ_delivery/" + orderId, params, true, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);

				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					handleResult(CloudOrderLogisticsFragment.this, t);

				}

			});
		}else {
			this.requestGet("order/applet_delivery/" + orderId, params, true, new HttpCallBack() {

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);

				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					handleResult(CloudOrderLogisticsFragment.this, t);

				}

			});
		}

	}

	/**
	 * Static bridge that lets the anonymous callbacks pass the raw response body to the fragment's
	 * onRawDataReceived.
	 */
	public static void handleResult(CloudOrderLogisticsFragment frag, String t) {
		frag.onRawDataReceived(t);
	}

	@Override
	public ListEntityImpl<GoodsDeliveryList.GoodsDelivery> parseEntity(String body) throws HttpResponseResultException {
		// A fresh GoodsDeliveryList is filled from the body and also kept in deliveryList, so the
		// field holds the last parsed response.
		deliveryList=new GoodsDeliveryList();
		deliveryList=Parser.fillFromString(deliveryList,body);
     return deliveryList;
	}

	@Override
	public void onEntityClick(View view, GoodsDeliveryList.GoodsDelivery entity, int position) {

	}

	@Override
	public void showError(cn.dordator.shequadmin.bean.error.Error error) {

		// The OK listener is empty, so the dialog only reports the message; super.showError still
		// runs after the dialog is shown.
		NiftyDialogBuilder.showSingleButton(activity,  error.getMessage() + "\n", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		super.showError(error);

	}
}
