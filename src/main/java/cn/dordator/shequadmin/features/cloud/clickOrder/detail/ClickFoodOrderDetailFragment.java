/*
 * Shows the detail of one table dish order and lets staff act on it. onResponse parses the order
 * JSON into orderInfo and calls bindOrderDetail, which fills the header texts, picks the action
 * buttons, starts the serving countdown, and redraws three lists: food rounds, coupons and
 * promotions. The served, offline pay and cancel buttons go through widgetClick into
 * updateOrderStatus. On success, that posts a "REFRESHSINGLE" event and reloads the order, so the
 * screen is redrawn from fresh data. orderInfo is the shared state: it stays null until the first
 * parsed response, and the print action does nothing while it is null.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.detail;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.clickOrder.bean.ClickFoodOrderInfo;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.countdownview.CountdownView;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;
import org.simple.eventbus.EventBus;

public class ClickFoodOrderDetailFragment extends BaseFragment {
	/**
	 * Keys under which the caller passes the order and shop ids; the annotated int fields below
	 * name these keys as their source.
	 */
	public static final String ORDER_ID = "ORDERID";
	public static final String SHOP_ID = "SHOPID";
	@BindView(id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;
	@BindView(id = R.id.detail_table)
	public TextView detailTable;
	@BindView(id = R.id.detail_status)
	public TextView detailStatus;

	@BindView(id = R.id.detail_username)
	public TextView detailUsername;

	@BindView(id = R.id.detail_time)
	public TextView detailTime;
	@BindView(id = R.id.detail_content)
	public TextView detailContent;
	@BindView(id = R.id.detail_food_total)
	public TextView detailFoodTotal; // 菜品详情(共3份)

	@BindView(id = R.id.detail_food_status)
	public TextView detailFoodStatus;

	@IntentDataDescribe(paramName = ORDER_ID, paramType = ParamType.INT)
	public int orderId;
	/**
	 * Zero means no shop was given, and the requests then fall back to UserManager.getShopId().
	 */
	@IntentDataDescribe(paramName = SHOP_ID, paramType = ParamType.INT)
	public int shopId;
	@BindView(id = R.id.detail_food_box)
	public LinearLayout detailFoodBox;
	@BindView(id = R.id.detail_foodprice_box)
	public LinearLayout detailFoodpriceBox;
	@BindView(id = R.id.ll_promotion_box)
	public LinearLayout mLlPromotionBox;
	@BindView(id = R.id.ll_promotion_container)
	public LinearLayout mLlPromotionContainer;
	@BindView(id = R.id.v_foodprice_divider)
	public View mFoodPriceDivider; // detailFoodpriceBox 的分割线
	@BindView(click = true, id = R.id.detail_done)
	public TextView detailDone;
	@BindView(click = true, id = R.id.detail_pay)
	public TextView detailPay;

	@BindView(click = true, id = R.id.detail_cancle)
	public TextView detailCancle;

	@BindView(id = R.id.item_clickfoororder_countdown)
	public CountdownView countdown;

	/**
	 * Replaced on every successful parse in onResponse; the click handlers always read the latest
	 * value.
	 */
	public ClickFoodOrderInfo orderInfo;
	/**
	 * A new builder is created on each showOfflinePayDialog call.
	 */
	public InputContentDialogBuilder inputDialog;

	/**
	 * Clears detailFoodpriceBox, then inflates one row per coupon from extra.getYouhui(): the name
	 * at 14sp, an optional gray 12sp second line with the coupon text, and the price string as
	 * given.
	 */
	private void renderCoupons() {
		ArrayList<ClickFoodOrderInfo.ClickFoodOrderCou> couList = orderInfo.getExtra().getYouhui();

		detailFoodpriceBox.removeAllViews();
		// With no coupons the box's own visibility is left as it was; only the divider below is
		// hidden.
		if (couList.size() > 0) {

			detailFoodpriceBox.setVisibility(View.VISIBLE);

			for (ClickFoodOrderInfo.ClickFoodOrderCou cou : couList) {
				View view = View.inflate(activity, R.layout.item_clickfoodorder_cou, null);
				SimplifySpanBuild spanBuild = new SimplifySpanBuild();
				SpecialTextUnit foodNameSpecialTextUnit = new SpecialTextUnit(cou.getName()).setTextSize(14);
				spanBuild.append(foodNameSpecialTextUnit);
				if (!StringUtils.isEmpty(cou.getText())) {
					foodNameSpecialTextUnit = new SpecialTextUnit("\n" + cou.getText()).setTextColor(Color.parseColor("#999999")).setTextSize(12);
					spanBuild.append(foodNameSpecialTextUnit);
				}

				((TextView) view.findViewById(R.id.detail_name)).setText(spanBuild.build());
				((TextView) view.findViewById(R.id.detail_price)).setText(cou.getPrice());

				detailFoodpriceBox.addView(view);
			}
		}

		// The divider is shown only when at least one coupon row was added.
		mFoodPriceDivider.setVisibility(couList == null || couList.size() <= 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Products come as a list of rounds. The first round is the original order, and each later
	 * round gets a header row before its items. For example, three rounds render as the items of
	 * round 0, then "加菜1", its items, then "加菜2" and its items.
	 */
	private void renderFoods() {
		// 渲染菜品
		ArrayList<ArrayList<ClickFoodOrderInfo.ClickFoodOrderPro>> foodList = orderInfo.getProducts();

		// 是否有加菜
		detailFoodBox.removeAllViews();
		// Counts the rounds already drawn; it is 0 for the first round, so that round gets no
		// header.
		int hasAddClick = 0;
		for (ArrayList<ClickFoodOrderInfo.ClickFoodOrderPro> oneClickList : foodList) {
			if (hasAddClick != 0) {
				View vewHeard = View.inflate(activity, R.layout.item_clickfoodorder_heard, null);
				((TextView)vewHeard.findViewById(R.id.detail_name)).setText("加菜" + hasAddClick);
				detailFoodBox.addView(vewHeard);
			}
			for (ClickFoodOrderInfo.ClickFoodOrderPro pro : oneClickList) {

				View view = View.inflate(activity, R.layout.item_clickfoodorder_pro, null);
				SimplifySpanBuild spanBuild = new SimplifySpanBuild();
				SpecialTextUnit foodNameSpecialTextUnit = new SpecialTextUnit(pro.getName()).setTextSize(14);
				spanBuild.append(foodNameSpecialTextUnit);
				if (!StringUtils.isEmpty(pro.getOther())) {
					foodNameSpecialTextUnit = new SpecialTextUnit("\n" + pro.getOther()).setTextColor(Color.parseColor("#999999")).setTextSize(12);
					spanBuild.append(foodNameSpecialTextUnit);
				}

				((TextView) view.findViewById(R.id.detail_name)).setText(spanBuild.build());
				((TextView) view.findViewById(R.id.detail_num)).setText("X" + pro.getAmount());
				((TextView) view.findViewById(R.id.detail_price)).setText(StringUtils.formatMoney(pro.getPrice()));
				detailFoodBox.addView(view);
			}
			hasAddClick++;
		}
	}

	/**
	 * Reuses the product row layout for each promotion, with the title on the first line and the
	 * name in parentheses on a gray second line.
	 */
	private void renderPromotions() {
		ArrayList<ClickFoodOrderInfo.Promotion> promotionList = orderInfo.getExtra().getPromotions();
		mLlPromotionBox.removeAllViews();
		for (ClickFoodOrderInfo.Promotion promotion : promotionList) {
			View view = View.inflate(activity, R.layout.item_clickfoodorder_pro, null);
			SimplifySpanBuild spanBuild = new SimplifySpanBuild();
			SpecialTextUnit foodNameSpecialTextUnit = new SpecialTextUnit(promotion.getTitle()).setTextSize(14);
			spanBuild.append(foodNameSpecialTextUnit);
			if (!StringUtils.isEmpty(promotion.getName())) {
				foodNameSpecialTextUnit = new SpecialTextUnit("\n(" + promotion.getName() + ")").setTextColor(Color.parseColor("#999999")).setTextSize(12);
				spanBuild.append(foodNameSpecialTextUnit);
			}

			((TextView) view.findViewById(R.id.detail_name)).setText(spanBuild.build());
			// Promotions carry no price, so the price cell is hidden.
			view.findViewById(R.id.detail_price).setVisibility(View.GONE);
			mLlPromotionBox.addView(view);
		}

		// The outer container is shown only when at least one promotion row exists.
		if (promotionList != null && promotionList.size() > 0) {
			mLlPromotionContainer.setVisibility(View.VISIBLE);
		} else {
			mLlPromotionContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the order by orderId, passing shop_id and falling back to the logged-in shop when
	 * shopId is 0. mEmptyLayout is handed to subscribeWithLayout together with the request.
	 */
	private void loadOrderDetail() {
		HashMap<String, Object> newParams = newParams();
		newParams.put("shop_id", shopId == 0 ? UserManager.getShopId() : shopId);
		subscribeWithLayout(RetrofitUtil.getRetrofit().create(CloudFoodService.class).getDishesOrderById(orderId, newParams), rxEmptyObserver, mEmptyLayout);
	}

	private void bindOrderDetail() {
		ClickFoodOrderInfo.ClickFoodOrderInner inner = orderInfo.getExtra();
		detailTime.setText(inner.getTime());
		detailTable.setText(inner.getTableName());
		detailStatus.setText(inner.getStatusName());
		// The guest line is hidden when there is no client name; otherwise Html.fromHtml renders a
		// plain label followed by the name in gray.
		if (StringUtils.isEmpty(inner.getClientName()))
			detailUsername.setVisibility(View.GONE);
		else {
			detailUsername.setVisibility(View.VISIBLE);
			StringBuilder username = new StringBuilder();
			username.append("<font>客人:  </font>");
			username.append("<font color=\"#999999\">");
			username.append(inner.getClientName());
			username.append("</font>");
			detailUsername.setText(Html.fromHtml(username.toString()));
		}

		// The remark line follows the same rule as the guest line: hidden when empty, else a label
		// plus gray text.
		if (StringUtils.isEmpty(inner.getRemark()))
			detailContent.setVisibility(View.GONE);
		else {
			detailContent.setVisibility(View.VISIBLE);
			StringBuilder conent = new StringBuilder();
			conent.append("<font>订单备注:  </font>");
			conent.append("<font color=\"#999999\">");
			conent.append(inner.getRemark());
			conent.append("</font>");
			detailContent.setText(Html.fromHtml(conent.toString()));
		}

		detailFoodTotal.setText("菜品详情(共" + inner.getCount() + "份)");

		// All three buttons are hidden first, so a reload after a status change does not leave
		// buttons from the previous state visible.
		detailCancle.setVisibility(View.GONE);
		detailDone.setVisibility(View.GONE);
		detailPay.setVisibility(View.GONE);

		// buttonType 1 shows pay and cancel, and 2 shows served and cancel. Any other value leaves
		// all three hidden.
		int pay_status = inner.getButtonType();// 订单状态
		if (pay_status == 1) {
			detailDone.setVisibility(View.GONE);
			detailPay.setVisibility(View.VISIBLE);
			detailCancle.setVisibility(View.VISIBLE);
		} else if (pay_status == 2) {
			detailPay.setVisibility(View.GONE);
			detailDone.setVisibility(View.VISIBLE);
			detailCancle.setVisibility(View.VISIBLE);
		}

		// showType 3 runs a countdown, and 4 shows the stored time text. For other values, the
		// status text and countdown keep their current visibility.
		int food_status = inner.getShowType();// 上菜状态
		if (food_status == 3) {
			detailFoodStatus.setTextColor(AppContext.getAppResources().getColor(R.color.content_color_gray));
			detailFoodStatus.setText("上菜倒计时");
			countdown.setVisibility(View.VISIBLE);
			detailFoodStatus.setVisibility(View.VISIBLE);
			// getCountDown() is in seconds and the view takes milliseconds, so 90 becomes 90000.
			countdown.start(inner.getCountDown() * 1000);
			countdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

				@Override
				public void onEnd(CountdownView cv) {
					// 此处修改状态
					inner.setShowType(4);
					inner.setTimeText("已超时");
					detailFoodStatus.setVisibility(View.VISIBLE);
					countdown.setVisibility(View.GONE);
					detailFoodStatus.setTextColor(AppContext.getAppResources().getColor(R.color.content_color));
					detailFoodStatus.setText(inner.getTimeText());
				}
			});
		} else if (food_status == 4) {
			detailFoodStatus.setVisibility(View.VISIBLE);
			countdown.setVisibility(View.GONE);
			detailFoodStatus.setTextColor(AppContext.getAppResources().getColor(R.color.content_color));
			detailFoodStatus.setText(inner.getTimeText());
		}

		// The lists are redrawn on every bind; each render method clears its container first, so
		// repeated loads do not duplicate rows.
		renderFoods();
		renderCoupons();
		renderPromotions();
	}

	/**
	 * type is the action string sent to the server ("cancel", "served" or "offline_pay" from the
	 * callers here). Only the first element of price is sent, and only when one is given.
	 * "_method" set to "put" rides along with the other parameters.
	 */
	private void updateOrderStatus(final String type, final ClickFoodOrderInfo info, final String... price) {
		HashMap<String, Object> newParams = newParams();
		newParams.put("type", type);
		newParams.put("id", info.getExtra().getId());
		newParams.put("_method", "put");
		newParams.put("shop_id", shopId == 0 ? UserManager.getShopId() : shopId);
		if (price.length > 0)
			newParams.put("price", price[0]);
		showUploadDialog();
		subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class)
				.updateDishesOrder(info.getExtra().getId(), newParams), new Observer<String>() {

			@Override
			public void onNext(@NonNull String s) {
				dismissDialog();
				Logger.json(s);
				try {
					// checkResponse throws NetRequestException for a failed result. That error's
					// toast is shown instead, and the order is not reloaded.
					BaseBean.checkResponse(new JSONObject(s));
					ToastUtils.showToast(activity, "操作成功");
					// The event payload lists the action type and, when a price was passed, the
					// price varargs array.
					ArrayList ids = new ArrayList();
					ids.add(type);
					if (price.length > 0) {
						ids.add(price);
					}
					EventBus.getDefault().post(new AndroidBUSBean(ids,0), "REFRESHSINGLE");
					// Reloading refetches the order, so the buttons and status reflect the
					// server's new state.
					loadOrderDetail();
				} catch (NetRequestException e) {
					e.getError().showToast(activity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(@NonNull Throwable e) {
				dismissDialog();
				ToastUtils.showToast(activity, "操作失败");
				// After the generic failure toast, a second toast shows the throwable's message.
				new cn.dordator.shequadmin.bean.error.Error(e.getMessage()).showToast(activity);
				e.printStackTrace();
			}

			@Override
			public void onSubscribe(@NonNull Disposable d) {
				// Kept in the base class field, which lets the subscription be disposed there.
				disposable = d;
				showUploadDialog();
			}

			@Override
			public void onComplete() {

			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		loadOrderDetail();
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// Tapping the empty or error layout retries the detail request.
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadOrderDetail();
			}
		});
		// The print action is ignored until an order has been parsed, and also when the order has
		// no order id.
		getTitleBuilder().setRightText("打印").setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (orderInfo == null)
					return;
				ClickFoodOrderInfo.ClickFoodOrderInner inner = orderInfo.getExtra();
				if (inner.getOrderId() != null) {
					// 单话发送请求
					showDialog("");
					Map<String, Object> newParams = new HashMap<>();
					// Unlike the status requests, this always uses the logged-in shop id rather
					// than shopId.
					newParams.put("shop_id", UserManager.getShopId());
					newParams.put("order_id", inner.getOrderId());
					requestGet("printer", newParams, true, new JsonHttpCallBack() {
						@Override
						public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
							dismissDialog();
						}

						@Override
						public void onJsonSuccess(JSONObject json) {
							dismissDialog();
							try {
								// Reads data.printer from the response and hands it to PrintUtil
								// as base64. A JSON error only dismisses the dialog, while an
								// IOException from sending shows "打印失败".
								String FPData = json.getJSONObject("data").getString("printer");
								PrintUtil.getInstance().sendBase64Data(FPData);
							} catch (JSONException e1) {
								dismissDialog();
								e1.printStackTrace();
							} catch (IOException e1) {
								ToastUtils.showToast(activity, "打印失败");
								e1.printStackTrace();
							}
						}
					}, new String[0]);
				}
			}
		});
	}

	@Override
	public void widgetClick(View view) {
		super.widgetClick(view);
		switch (view.getId()) {
		case R.id.detail_done:
			markServed(orderInfo);
			break;
		case R.id.detail_pay:
			showOfflinePayDialog(orderInfo);
			break;
		case R.id.detail_cancle:
			confirmCancel(orderInfo);
			break;

		default:
			break;
		}
	}

	// 确认取消台桌订单
	public void confirmCancel(final ClickFoodOrderInfo info) {
		// Only the confirm button acts, sending "cancel" with no price.
		NiftyDialogBuilder.showOneButton(activity, "确认取消该桌台订单吗?\n", "取消", null, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUploadDialog();
				updateOrderStatus("cancel", info, new String[0]);
			}
		});
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			orderInfo = BeanParser.parseEntity(new ClickFoodOrderInfo(), response.toString());
			bindOrderDetail();
		} catch (HttpResponseResultException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks the order served without a price.
	 */
	public void markServed(final ClickFoodOrderInfo info) {
		showUploadDialog();
		updateOrderStatus("served", info);
	}

	/**
	 * Pre-fills the input with the order's price. On confirm, the typed text is sent as the price
	 * parameter of an "offline_pay" update; cancel does nothing.
	 */
	public void showOfflinePayDialog(final ClickFoodOrderInfo info) {
		inputDialog = new InputContentDialogBuilder(activity);
		inputDialog.setCallback(new InputContentDialogBuilder.InputContentCallback() {

			@Override
			public void onConfirm(String value) {
				showUploadDialog();
				updateOrderStatus("offline_pay", info, new String[]{value});
			}

			@Override
			public void onCancel() {

			}
		});
		ClickFoodOrderInfo.ClickFoodOrderInner inner = info.getExtra();
		inputDialog.setInputText(inner.getPrice());
		inputDialog.setButtonTexts("取消", "确认");
		inputDialog.show();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_clickfood_detail;
	}

}
