/*
 * Shows one order's details, fetched by the order number that the launching intent carries.
 * initData stores that number and onViewCreated starts loadOrderInfo. A successful parse puts an
 * OrderDetail into the shared orderDetail field, and fillOrderViews then binds it to the views and
 * rebuilds the price rows through fillPriceList. The refund button opens a confirmation dialog,
 * and confirming it posts a request whose callback reparses and refills on success. The fragment
 * registers with EventBus in initWidget and unregisters in onDestroyHook, so a type 1 event on the
 * verification tag reloads the order while the fragment lives.
 */
package cn.dordator.shequadmin.features.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.MainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.order.OrderDetail;
import cn.dordator.shequadmin.bean.order.OrderPrice;
import cn.dordator.shequadmin.bean.order.ServiceInfo;
import cn.dordator.shequadmin.datamanage.OrderIncomeManage;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderDetailFragment extends BaseFragment {
	/**
	 * Intent extra key for the order number that initData reads.
	 */
	public static final String EXTRA_ORDER_NO = "order_no";
	@BindView(id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;

	@BindView(id = R.id.rl_service_info, click = true)
	public ViewGroup mRlServiceInfo;

	@BindView(id = R.id.rl_order_status, click = true)
	public RelativeLayout mRlOrderStatus;

	@BindView(id = R.id.ll_service_code)
	public ViewGroup mLlServiceCode;

	@BindView(id = R.id.tv_expense_status)
	public TextView mTvExpenseStatus;

	@BindView(id = R.id.tv_coupon_code)
	public TextView mTvCouponCode;

	@BindView(id = R.id.tv_order_status)
	public TextView mTvOrderStatus;

	@BindView(id = R.id.tv_order_id)
	public TextView mTvOrderId;

	@BindView(id = R.id.tv_vilidity_time)
	public TextView mTvVilidityTime;

	@BindView(id = R.id.tv_phone_number)
	public TextView mTvPhoneNumber;

	@BindView(id = R.id.tv_nick_name)
	public TextView mTvNickName;

	@BindView(id = R.id.tv_time_name)
	public TextView mOrderTime;

	@BindView(id = R.id.tv_service_name)
	public TextView mTvServiceName;

	@BindView(id = R.id.tv_order_num)
	public TextView mTvOrderNum;

	@BindView(id = R.id.ll_price_list)
	public LinearLayout mLlPriceList;

	@BindView(id = R.id.tv_total_price)
	public TextView mTvTotalPrice;

	@BindView(id = R.id.iv_service_img)
	public ImageView mIvServiceImg;

	@BindView(id = R.id.btn_verify, click = true)
	public Button mBtnVerify;

	@BindView(id = R.id.btn_box)
	public View btnBox;

	@BindView(id = R.id.btn_tui, click = true)
	public FancyButton btnTui;

	@BindView(id = R.id.tv_order_remark)
	public TextView mTvOrderRemark;

	@BindView(id = R.id.ll_order_remark)
	public LinearLayout mLlOrderRemark;

	/**
	 * Set once in initData and used by every loadOrderInfo call, including retries and
	 * event-driven reloads.
	 */
	public String orderNo;

	/**
	 * Replaced after each successful parse. openOrderRoute and BtnTui read it, so they depend on a
	 * load having finished.
	 */
	public OrderDetail orderDetail;

	@Override
	public void initData() {
		orderNo = getActivityIntent().getStringExtra(EXTRA_ORDER_NO);
		super.initData();

	}

	@Override
	public void onViewCreated(final View view) {
		super.onViewCreated(view);
		// Clicks on the empty layout go through widgetClick, where they retry the load only
		// after a failure.
		mEmptyLayout.setOnClickListener(this);
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		loadOrderInfo();
	}

	@Override
	public void widgetClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_service_info:
			// A tap on the service info row is received but does nothing.
			break;
		case R.id.rl_order_status:
			openOrderRoute();
			break;
		case R.id.btn_verify:
			goToMain();
			break;
		case R.id.btn_tui:
			BtnTui();
			break;
		case R.id.error_layout:
			// STATE_ERROR is what onJsonError sets, so a tap reloads only after a failed load,
			// never while one is still running.
			if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
				mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				loadOrderInfo();

			}
			break;
		}

	}

	@Override
	public void onDestroyHook() {
		// Pairs with the register call in initWidget, so the bus stops delivering tagged events to
		// a destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroyHook();
	}

	@Subscriber(tag = "order_verification_sutcess_tag")
	public void acceptEventBus(final AndroidBUSBean androidBUSBean) {
		// Only type 1 events reload the order; the layout is put back into STATE_LOADING first, as
		// on the first load.
		if (androidBUSBean.getType() == 1) {
			mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			loadOrderInfo();
		}
	}

	@Override
	public void initWidget() {
		// Registering here lets acceptEventBus receive events posted with its tag.
		EventBus.getDefault().register(this);
		super.initWidget();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_order_detail;
	}

	/**
	 * Builds the callback for the refund request. onPreStart shows the progress dialog, onFinish
	 * dismisses it, and onFailure only shows a toast. On success with code 0 it may post a bus
	 * event, then reparses the order and refills the views. Any other code shows nothing.
	 */
	private HttpCallBack createDetailCallback() {
		return new HttpCallBack() {

			@Override
			public void onFailure(final int errorNo, final String strMsg) {

				showToast("操作失败，请稍后重试");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				dismissDialog();
				super.onFinish();
			}

			@Override
			public void onPreStart() {
				showUploadDialog();
				super.onPreStart();
			}

			@Override
			public void onSuccess(final String t) {
				try {
					final CommonHttpPostResponse response = Parser
							.parseResponse(t);
					if (response.getCode() == 0) {
						showToast("操作成功");
						if (response.getData() != null
								&& response.getData() instanceof JSONObject) {
							// The event goes out only when the data part is a JSONObject. It is
							// posted before the views are refilled.
							EventBus.getDefault().post(
									new AndroidBUSBean(1),
									"fw_order_cancle_sutcess_tag");
						}
						// Parses the whole response string t, while loadOrderInfo parses the
						// object handed to onJsonSuccess.
						orderDetail = new OrderDetail();
						orderDetail = orderDetail.parse(
								new JSONObject(t));
						fillOrderViews();
					}
				} catch (final JSONException e) {
					showToast("操作失败，请稍后重试");
					e.printStackTrace();
				} catch (final NetRequestException e) {
					e.getError().showToast(activity);
					e.printStackTrace();
				}
			}
		};

	}

	/**
	 * An error sets STATE_ERROR, which is what makes the empty layout tappable for a retry.
	 */
	private void loadOrderInfo() {// 显示详细数据
		OrderIncomeManage.getOrderDetail(kjHttp, orderNo,
				new JsonHttpCallBack() {

					@Override
					public void onJsonError(final cn.dordator.shequadmin.bean.error.Error error) {
						mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);

					}

					@Override
					public void onJsonSuccess(final JSONObject t) {
						// The layout is hidden before parsing. If the JSON is malformed, the
						// exception is only printed and the screen stays hidden with no retry.
						mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
						try {
							orderDetail = new OrderDetail();
							orderDetail = orderDetail.parse(t);
							fillOrderViews();
						} catch (final NetRequestException e) {
							e.getError().showToast(activity);
							e.printStackTrace();
						} catch (final JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	private void requestOrderDetail(final String orderNo)// 通过订单号，拿到详细信息
	{
		// The %s placeholder is paired with the orderNo passed as the last argument to
		// requestCache.
		final String uri = "fuwu/manage/order/detail/%s";
		requestCache(uri, null, true, createDetailCallback(), orderNo);

	}

	/**
	 * Only the confirm button has a listener, so closing the dialog sends nothing.
	 */
	private void BtnTui() {
		NiftyDialogBuilder.showOneButton(activity, "确定要将此订单钱款退还给买家吗？",
				"关闭", null, "确认", new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// Uses the number from the loaded orderDetail rather than the orderNo
						// field from the intent.
						requestOrderDetail(orderDetail.getOrderNo());

					}
				});
	}

	private void openOrderRoute()// 订单路线
	{
		final Map<String, Object> map = new HashMap<>();
		// The route page receives the whole loaded order under the key order_detail.
		map.put("order_detail", orderDetail);
		LsSimpleBackActivity.startPage(activity, map,
				SimpleBackPage.ORDERROUTE);

	}

	@SuppressWarnings("deprecation")
	private void fillOrderViews() {
		// Store-paid orders hide both the service row and the coupon block. Otherwise the service
		// row is shown and the coupon block depends on payment.
		if (orderDetail.isStorePay()) {// 如果是门店支付
			mRlServiceInfo.setVisibility(View.GONE);
			mLlServiceCode.setVisibility(View.GONE);

		} else {
			mRlServiceInfo.setVisibility(View.VISIBLE);
			if (orderDetail.getServices() != null
					&& orderDetail.getServices().size() > 0) {
				// Only the first service is shown. If the list is null or empty, whatever text the
				// views already held stays.
				final ServiceInfo serviceInfo = orderDetail.getServices()
						.get(0);
				mTvServiceName.setText(serviceInfo.getTitle());
				mTvOrderNum.setText("" + serviceInfo.getNums());
				mTvTotalPrice.setText(StringUtils.formatMoney(serviceInfo
						.getPrice()));
				ImageUtils.loadImageSimple(activity, mIvServiceImg,
						mIvServiceImg.getWidth(), mIvServiceImg.getHeight(),
						serviceInfo.getPic(), 90f, 2);

			}
			// 判断是否显示券码
			if (!orderDetail.isPayed()) {
				mLlServiceCode.setVisibility(View.GONE);
			} else {
				mLlServiceCode.setVisibility(View.VISIBLE);
				// The status 待验证 (awaiting verification) gets the highlighted style. Every other
				// status gets gray struck-through text.
				if (orderDetail.getStatusName().equals("待验证")) {
					mLlServiceCode
							.setBackgroundResource(R.drawable.bg_lemon_with_border);
					mTvExpenseStatus.setText(orderDetail.getStatusName());
					mTvCouponCode.setTextColor(AppContext.getInstance()
							.getResources().getColor(R.color.high_light));
					// Clearing all flags removes a strike-through left by an earlier fill of the
					// same view. Anti-aliasing is then switched back on.
					mTvCouponCode.getPaint().setFlags(0);
					mTvCouponCode.getPaint().setAntiAlias(true);
				} else {
					mLlServiceCode
							.setBackgroundResource(R.drawable.bg_gray_with_border);
					mTvExpenseStatus.setText(orderDetail.getStatusName());
					mTvCouponCode.setTextColor(AppContext.getInstance()
							.getResources().getColor(R.color.gray_text));
					// 删除线加抗锯齿
					mTvCouponCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				}

				mTvCouponCode.setText(orderDetail.getVerifyCode());
				// The expiry value is turned into a string before formatting.
				mTvVilidityTime.setText(Utils.formatSecondsDateTimeAgain(""
						+ orderDetail.getExpire()));
			}
		}

		mTvOrderStatus.setText(orderDetail.getOrderStatus());// 支付状态
		mTvPhoneNumber.setText(orderDetail.getUserPhone());// 电话
		mOrderTime.setText(orderDetail.getStatusDate());// 下单时间
		mTvNickName.setText(orderDetail.getName());// 昵称
		mTvOrderId.setText(orderDetail.getOrderNo());// 订单号
		// 是否显示买家留言
		if (StringUtils.isEmpty(orderDetail.getRemark())) {
			mLlOrderRemark.setVisibility(View.GONE);
		} else {
			mLlOrderRemark.setVisibility(View.VISIBLE);
			mTvOrderRemark.setText(orderDetail.getRemark());
		}
		// The refund button box appears only when getIsTui returns exactly 1.
		btnBox.setVisibility(orderDetail.getIsTui() == 1 ? View.VISIBLE
				: View.GONE);
		fillPriceList();
		// Asks for a redraw of the root view from any thread once the views are bound.
		this.fragmentRootView.postInvalidate();

	}

	/**
	 * Clears the rows first, so a reload or refund refill does not duplicate them. Each row is a
	 * horizontal pair: the label uses the left size and color, and the price uses the right size
	 * and color. Size names map as small 13sp, normal 14sp and big 15sp; any other value keeps the
	 * default text size.
	 */
	private void fillPriceList() {
		mLlPriceList.removeAllViews();
		// 5dp in pixels. For example, at density 2 this is 10px, so the price gets a 20px left
		// padding and each later row gets a 10px top margin.
		final int padding = DensityUtils.dip2px(activity, 5.0F);
		final List<OrderPrice> prices = orderDetail.getPrices();
		LinearLayout linearLayout;
		for (int i = 0, size = prices.size(); i < size; i++) {
			final OrderPrice orderPrice = prices.get(i);
			TextView textView;
			final LinearLayout.LayoutParams params;
			// Rows for which StringUtils.isEmpty is true for the price are skipped entirely.
			if (!StringUtils.isEmpty(orderPrice.getPrice())) {
				linearLayout = new LinearLayout(activity);

				// ----加入左标签和左变量
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);

				textView = new TextView(activity);

				String size1 = orderPrice.getSizeLeft();
				if ("small".equals(size1)) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				} else if ("normal".equals(size1)) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				} else if ("big".equals(size1)) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				}
				textView.setTextColor(Color.parseColor(orderPrice
						.getColorLeft()));
				textView.setText(orderPrice.getText());

				linearLayout.addView(textView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				// ------加入右标签和右变量
				textView = new TextView(activity);
				textView.setPadding(2 * padding, 0, 0, 0);
				size1 = orderPrice.getSizeRight();
				if ("small".equals(size1)) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				} else if ("normal".equals(size1)) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				} else if ("big".equals(size1)) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				}
				textView.setTextColor(Color.parseColor(orderPrice
						.getColorRight()));
				textView.setText(orderPrice.getPrice());

				linearLayout.addView(textView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// i counts skipped rows too. If row 0 has an empty price, the first visible row
				// still gets the top margin.
				if (i > 0) {
					params.setMargins(0, padding, 0, 0);
				}
				mLlPriceList.addView(linearLayout, params);
			}
		}

	}

	private void goToMain() {
		// The verify button opens MainActivity on top of this screen.
		startActivity(new Intent(activity, MainActivity.class));
	}
}
