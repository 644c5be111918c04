/*
 * Displays the route history of one order and handles the refund actions on it. initData takes an
 * OrderDetail from the intent, and parseResponse ignores the response body and builds a single
 * page from that detail's routes. onClick opens the check page, asks the user to confirm a refund,
 * or opens a dialog for a refusal reason. The refund is sent with requestGet and the refusal with
 * requestPost; onResponse and onRawResponse show the refund and refusal success dialogs. The
 * fragment registers with EventBus in initWidget, unregisters in onDestroyHook, and closes its
 * activity on a type-1 verification event.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.order.OrderDetail;
import cn.dordator.shequadmin.bean.order.OrderRoute;
import cn.dordator.shequadmin.features.order.support.OrderRouteListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.RefuseDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudOrderRouteFragment extends LsBaseListFragment<OrderRoute> {
	/**
	 * Holds the same key string as ORDER_TYPE_EXTRA.
	 */
	public static final String ROUTE_ORDER_TYPE_EXTRA = "order_type";
	public final static String ORDER_TYPE_EXTRA = "order_type";
	@BindView(id = R.id.tv_order_name, click = false)
	public TextView mTvOrderName;
	@BindView(id = R.id.btn_verify, click = true)
	public Button mBtnVerify;
	@BindView( id = R.id.tv_refuse,click = true)
	public TextView tRefuse;
	@BindView( id = R.id.tv_out,click = true)
	public TextView mTvOut;
	@BindView( id = R.id.ll_out_box,click = false)
	public LinearLayout llOutBox;
	/**
	 * orderType is filled from the "order_type" extra and shopId, sent with refund and refuse,
	 * from the "shop_id" extra.
	 */
	@IntentDataDescribe(paramName = ORDER_TYPE_EXTRA, paramType = ParamType.INT)
	public int orderType;
	@IntentDataDescribe(paramName = "shop_id", paramType = ParamType.STRING)
	public String shopId;

	/**
	 * 加载的订单模型
	 */
	public static final String ORDER_DETAIL_EXTRA = "order_detail";
	/**
	 * Set from the order_detail extra in initData. setupParams, onViewCreated, parseResponse and
	 * both success dialogs all dereference it, so the fragment requires that extra.
	 */
	public OrderDetail orderDetail;
	/**
	 * Replaced by a new builder on each showRefuseDialog call.
	 */
	public RefuseDialogBuilder refuseDialog;

	/**
	 * The static accessors below let the anonymous listeners in this class reach fragment members
	 * through an explicit instance.
	 */
	public static HashMap getRefundParams(CloudOrderRouteFragment fragment) {
		return fragment.newParams();
	}

	public static String getShopId(CloudOrderRouteFragment fragment) {
		return fragment.shopId;
	}

	public static void refresh(CloudOrderRouteFragment fragment) {
		fragment.reloadData();
	}

	public static JsonHttpCallBack getRefundCallback(CloudOrderRouteFragment fragment) {
		return fragment.jsonCallBack;
	}

	public static OrderDetail getOrderDetail(CloudOrderRouteFragment fragment) {
		return fragment.orderDetail;
	}

	/**
	 * Sends through requestGet, not requestPost; the args array fills the %s placeholder in the
	 * URL.
	 */
	public static Request postRefundRequest(CloudOrderRouteFragment fragment, String url, Map params, boolean flag,
			HttpCallBack callback, String[] args) {
		return fragment.requestGet(url, params, flag, callback, args);
	}

	public static FragmentActivity getHostActivity(CloudOrderRouteFragment fragment) {
		return fragment.activity;
	}

	public static HashMap getRefuseParams(CloudOrderRouteFragment fragment) {
		return fragment.newParams();
	}

	public static JsonHttpCallBack getRefuseCallback(CloudOrderRouteFragment fragment) {
		return fragment.jsonCallBackRaw;
	}

	/**
	 * Sends through requestPost, with args filling the %s placeholder in the URL.
	 */
	public static Request postRefuseRequest(CloudOrderRouteFragment fragment, String url, Map params, boolean flag,
			HttpCallBack callback, String[] args) {
		return fragment.requestPost(url, params, flag, callback, args);
	}

	public static FragmentActivity getRefundActivity(CloudOrderRouteFragment fragment) {
		return fragment.activity;
	}

	@Override
	public LsBaseListAdapter<OrderRoute> createAdapter() {
		return new OrderRouteListAdapter(listView, new ArrayList<OrderRoute>(), R.layout.v_order_route_item);
	}

	private void showRefundConfirm() {
		NiftyDialogBuilder.showOneButton(
						activity,
						"确定要退款吗?" + "\n",
						"取消",
						null,
						"确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								//请求接口
								HashMap params = getRefundParams(CloudOrderRouteFragment.this);
								// The refund path is completed with the order number, while the
								// refusal path uses the order id.
								params.put("shop_id",getShopId(CloudOrderRouteFragment.this));


								postRefundRequest(CloudOrderRouteFragment.this, "order/applet_refund/%s", params, true, getRefundCallback(CloudOrderRouteFragment.this),new String[]{getOrderDetail(CloudOrderRouteFragment.this).getOrderNo()});
							}
						});

	}
	private void showRefuseDialog() {
		refuseDialog = new RefuseDialogBuilder(activity);
		refuseDialog.setCallback(new RefuseDialogBuilder.InputContentCallback() {
			@Override
			public void onConfirm(String content) {
				// A refusal needs a reason: empty input shows a toast and sends nothing.
				if(StringUtils.isEmpty(content)){
					Toast.makeText(getHostActivity(CloudOrderRouteFragment.this), "必须填写拒绝退款理由", Toast.LENGTH_SHORT).show();
					return;
				}
				HashMap params = getRefuseParams(CloudOrderRouteFragment.this);
				params.put("shop_id",getShopId(CloudOrderRouteFragment.this));
				params.put("refuse_reason",content);
				// Sends shop_id and refuse_reason with the order id in the path. getRefuseCallback
				// supplies jsonCallBackRaw, not the jsonCallBack used for refunds.
				postRefuseRequest(CloudOrderRouteFragment.this, "order/applet_refund_refuse/%s",params,true,getRefuseCallback(CloudOrderRouteFragment.this),new String[]{getOrderDetail(CloudOrderRouteFragment.this).getOrderId()});
			}
		 });
		refuseDialog.setButtonText("确认");
		refuseDialog.show();
	}
	/**
	 * 跳转至核销页面
	 */
	private void openCheckPage() {
		LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDOEDERCHECK);
	}

	@Override
	public void setupParams() {
		// orderDetail must already be set here, because the order number is read from it before
		// the list is reloaded.
		mTvOrderName.setText("订单编号：" + orderDetail.getOrderNo());
		reloadData();
	}

	@Override
	public void initData() {
		setShowFooter(false);
		orderDetail = (OrderDetail) getActivityIntent().getSerializableExtra(ORDER_DETAIL_EXTRA);
		super.initData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_route;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// The verify button is hidden whatever the order state. The refund box is shown only for
		// status 400 when orderType is not 1: status 400 with orderType 2 shows it, while
		// orderType 1 leaves it as laid out.
		mBtnVerify.setVisibility(View.GONE);

		if (orderDetail.getStatus() == 400&&orderType!=1) {
			llOutBox.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void reloadData() {
		// parseResponse never reads the string it is given; it rebuilds the list from orderDetail.
		requestData("");

	}

	@Override
	public void loadNextPage() {

	}

	@Override
	public ListEntity<OrderRoute> parseResponse(String responseStr) throws HttpResponseResultException {
		final List<OrderRoute> datas = new ArrayList<>();
		// Each route is copied field by field (texts, status, time) into a new OrderRoute, so the
		// adapter holds copies rather than the objects inside orderDetail. A null route list
		// yields an empty page.
		List<OrderRoute> tmpDatas = orderDetail.getRoutes();
		if (tmpDatas != null) {
			for (int i = 0; i < tmpDatas.size(); i++) {
				OrderRoute route = new OrderRoute();
				route.setTexts(tmpDatas.get(i).getTexts());
				route.setStatus(tmpDatas.get(i).getStatus());
				route.setTime(tmpDatas.get(i).getTime());
				datas.add(route);
			}
		}

		return new ListEntity<OrderRoute>() {

			@Override
			public List<OrderRoute> getList() {
				return datas;
			}

			@Override
			public int getPage() {
				// Page and max page are both 1, so one load covers the whole list.
				return 1;
			}

			@Override
			public int getMaxPage() {
				return 1;
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int i, long rowId) {

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == mBtnVerify.getId()) {
			openCheckPage();
		} else if (vId == mTvOut.getId()) {
			showRefundConfirm();
		}else if (vId == tRefuse.getId()) {
			showRefuseDialog();
		}
		// super.onClick runs after the dispatch for every click, including ids not matched here.
		super.onClick(v);
	}

	@Override
	public void initWidget() {
		// This registration must be paired with the unregister in onDestroyHook; otherwise the bus
		// keeps a reference to the fragment after it is destroyed.
		EventBus.getDefault().register(this);
		super.initWidget();
	}

	@Subscriber(tag = "order_verification_sutcess_tag")
	public void acceptEventBus(AndroidBUSBean busBundle) {
		// Only a type-1 event closes the host activity; other types are ignored.
		if (busBundle.getType() == 1) {

			finishActivity();
		}
	}

	@Override
	public void onDestroyHook() {
		EventBus.getDefault().unregister(this);
		super.onDestroyHook();
	}

	@Override
	public void onResponse(JSONObject response) {
		// The OK listener is empty, so the dialog only reports that the refund for this order
		// number succeeded.
		NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderDetail.getOrderNo() + "的订单退款成功\n", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		super.onResponse(response);
	}
	@Override
	public void onRawResponse(JSONObject response) {
		NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderDetail.getOrderNo() + "的订单拒绝退款成功\n", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pressing OK sets result code 999 on the host activity and reloads the route
				// list.
				getRefundActivity(CloudOrderRouteFragment.this).setResult(999);
				refresh(CloudOrderRouteFragment.this);
			}
		});

		super.onResponse(response);
	}
	@Override
	public void showError(final cn.dordator.shequadmin.bean.error.Error error) {
		// Shows the error message with a no-op OK button before the base class handles the error.
		NiftyDialogBuilder.showSingleButton(activity, error.getMessage() + "\n", "确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		super.showError(error);
	}
}
