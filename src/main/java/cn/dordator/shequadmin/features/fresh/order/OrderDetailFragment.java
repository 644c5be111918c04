/*
 * Loads one order's shipping detail by the id from the activity intent, fills the status,
 * customer, product, price and delivery views from the parsed OrderGoDetail, and lets the operator
 * ship the order or approve its refund. initData fetches the order, then updateAllViews rebuilds
 * every section and rebinds the logistics-company menu. A successful ship or refund refreshes the
 * screen and sets statusChanged, which onDestroy turns into an EventBus post. The company menu is
 * moved into a transparent RelativeLayout container and shown in a PopupWindow anchored to the
 * bottom of the fragment.
 */
package cn.dordator.shequadmin.features.fresh.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.order.OrderGoDetail;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.ViewHolderUtil;
import cn.dordator.shequadmin.widget.BabushkaText;
import cn.dordator.shequadmin.widget.MultiLevelMenuViewBaseAction;
import cn.dordator.shequadmin.widget.SingleBottomLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class OrderDetailFragment extends BaseFragment implements
		PopupWindow.OnDismissListener {

	/**
	 * Read from the "ORDERID" intent extra in initData and passed with the "fahuo/%s" path for
	 * both the load and the ship request.
	 */
	public String orderId;

	@BindView(id = R.id.scroll)
	public ScrollView scroll;
	@BindView(id = R.id.error_layout)
	public EmptyLayout errorLayout;
	// 基本信息
	@BindView(id = R.id.order_status)
	public TextView orderStatus;
	@BindView(id = R.id.user_name_phone)
	public TextView userNamePhone;
	@BindView(id = R.id.user_address)
	public TextView userAddress;
	@BindView(id = R.id.user_note)
	public TextView userNote;
	@BindView(id = R.id.order_pro_box)
	public LinearLayout orderProBox;
	@BindView(id = R.id.price_info_box)
	public LinearLayout priceInfoBox;
	@BindView(id = R.id.order_num)
	public TextView orderNum;
	@BindView(id = R.id.order_time)
	public TextView orderTime;
	@BindView(id = R.id.item_price)
	public BabushkaText itemPrice;
	@BindView(id = R.id.btn)
	public FancyButton btn;
	@BindView(id = R.id.btn_box)
	public LinearLayout btnBox;
	@BindView(id = R.id.btn_tuidan)
	public FancyButton btnTuidan;

	@BindView(id = R.id.radioButton_self)
	public RadioButton rbSelf;
	@BindView(id = R.id.radioButton_other)
	public RadioButton rbOther;
	@BindView(id = R.id.radioButton_gohome)
	public RadioButton rbGoHome;
	@BindView(id = R.id.radioButton_box)
	public RadioGroup rbBOX;

	@BindView(id = R.id.express_box)
	public LinearLayout expressBox;
	@BindView(id = R.id.express, click = true)
	public LinearLayout express;
	@BindView(id = R.id.express_info)
	public LinearLayout expressInfo;
	@BindView(id = R.id.express_num_box)
	public LinearLayout expressNumBox;

	@BindView(id = R.id.express_ziti)
	public LinearLayout expressZiti;
	@BindView(id = R.id.express_ziti_name)
	public TextView expressZitiName;

	@BindView(id = R.id.express_name)
	public TextView expressName;
	@BindView(id = R.id.express_num)
	public TextView expressNum;
	@BindView(id = R.id.line)
	public View line;

	/**
	 * Created once in onViewCreated and rebound with the order's company names after every load;
	 * its selection is written into expressName, which the ship button sends as "company".
	 */
	public SingleBottomLevelMenuView logisticsCompanyMenu;

	// 展开菜单的views集合,统一换上PopupWindow
	public ArrayList<RelativeLayout> menuViews = new ArrayList<RelativeLayout>();
	// 包裹菜单view的父容器集合,作为PopupWindow的内容
	public ArrayList<RelativeLayout> menuContainers = new ArrayList<RelativeLayout>();
	/**
	 * Index into menuContainers used by showMenu, collapseMenuView and onDismiss; onClick sets it
	 * to 0 before opening the company menu.
	 */
	public int selectedMenuIndex;
	/**
	 * Holds the value of the last company picked in the menu, the same string written into
	 * expressName.
	 */
	public String selectedCompany;
	public int screenWidth;
	/**
	 * Height of the activity's content frame, not the whole display; it becomes the PopupWindow
	 * height, which is fixed when the window is first created.
	 */
	public int screenHeight;

	/**
	 * Created lazily by the first showExpressMenu and reused; showMenu swaps its content view when
	 * the requested container differs.
	 */
	public PopupWindow popupWindow;

	public OrderGoDetail orderDetail;

	/**
	 * Set only after a successful ship or refund; onDestroy posts it only when true.
	 */
	public boolean statusChanged;

	public static final int REQUEST_CODE = 1001;

	/**
	 * 测量屏幕信息
	 */
	private void measureScreen(Context context) {
		// 加载中
		errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
		// Called after the order is parsed, so screenWidth and screenHeight are set before any
		// popup can be opened.
		WindowManager wmManager = activity.getWindowManager();
		screenWidth = wmManager.getDefaultDisplay().getWidth();
		Rect rect = new Rect();
		activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getDrawingRect(rect);
		screenHeight = rect.height();
		// 隐藏
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
	}

	@Override
	public void initData() {
		super.initData();
		// Re-read on every call, including the retry from the error layout.
		orderId = getActivityIntent().getStringExtra("ORDERID");
		errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
		requestGet("sxg/manage/order/fahuo/%s", null, true,
				new JsonHttpCallBack() {

					@Override
					public void onJsonSuccess(JSONObject response)
							throws NetRequestException, JSONException {
						// A fresh OrderGoDetail replaces the previous one, so no stale fields
						// survive a reload.
						orderDetail = new OrderGoDetail();
						orderDetail.parse(response);

						measureScreen(activity);

						updateAllViews();
					}

					@Override
					public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
						errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
						// The error layout becomes a retry button that reruns the whole load.
						errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								initData();
							}
						});
					}
				}, orderId);
	}

	/**
	 * menuContainers is cleared before wrapMenuViews because wrapMenuViews only appends; without
	 * it a reload would leave index 0 pointing at the first container, whose menu view has already
	 * been moved into the new one.
	 */
	private void updateAllViews() {
		fillOrderInfo();
		fillProductList();
		fillPriceInfo();
		bindCompanyMenu(logisticsCompanyMenu);
		menuContainers.clear();
		wrapMenuViews(menuViews);
	}

	/**
	 * Clears the box first so repeated refreshes do not duplicate rows; one row per PriceDetail,
	 * with colors parsed from server strings by Color.parseColor, which throws
	 * IllegalArgumentException on an unparseable string. A null list leaves the box empty.
	 */
	private void fillPriceInfo() {
		priceInfoBox.removeAllViews();
		ArrayList<OrderGoDetail.PriceDetail> priceDetails = orderDetail.getPriceDetails();
		if (priceDetails != null) {
			for (OrderGoDetail.PriceDetail pi : priceDetails) {

				View pirceInfoItemView = View.inflate(activity,
						R.layout.item_freshorder_detail_buy, null);
				TextView itemName = ViewHolderUtil.getViewById(
						pirceInfoItemView, R.id.item_name);
				TextView itemContent = ViewHolderUtil.getViewById(
						pirceInfoItemView, R.id.item_content);
				itemName.setText(pi.getText());
				itemName.setTextColor(Color.parseColor(pi.getColorLeft()));
				itemContent.setText(pi.getPrice());
				itemContent.setTextColor(Color.parseColor(pi.getColorRight()));
				priceInfoBox.addView(pirceInfoItemView);
			}
		}
	}

	/**
	 * Shows the loading overlay; the runnable posted at the end hides it again 500 ms later.
	 */
	private void fillOrderInfo() {
		errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
		// 自提
		if (orderDetail.isZiti()) {
			// When isZiti is true only the gohome option is shown and checked, the company picker
			// and tracking-number box are hidden, and the pickup address is shown instead.
			rbSelf.setVisibility(View.GONE);
			rbGoHome.setChecked(true);
			rbGoHome.setVisibility(View.VISIBLE);
			rbOther.setVisibility(View.GONE);
			express.setVisibility(View.GONE);
			expressNumBox.setVisibility(View.GONE);
			expressZiti.setVisibility(View.VISIBLE);
			expressZitiName.setText(orderDetail.getZitiAddress());
		}
		// 邮寄
		else {
			rbOther.setChecked(true);
			express.setVisibility(View.VISIBLE);
			expressNumBox.setVisibility(View.VISIBLE);
			expressZiti.setVisibility(View.GONE);
		}
		// The tracking number is filled in both branches, even when its box is hidden.
		expressNum.setText(orderDetail.getDeliveryNum());
		String orderStatusTxt = orderDetail.getStatusName();
		if (!orderDetail.isShipped()) {
			line.setVisibility(View.GONE);
			expressBox.setVisibility(View.GONE);
		}
		// Status color: 200 uses high_light, 400 or 1 speciallablecolor, 300 high_light_green, and
		// any other code main_text_color.
		if (200 == orderDetail.getStatus()) {
			orderStatus
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.high_light));
		} else if (400 == orderDetail.getStatus()
				|| 1 == orderDetail.getStatus()) {
			orderStatus.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.speciallablecolor));
		} else if (300 == orderDetail.getStatus()) {
			orderStatus.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.high_light_green));
		} else {
			orderStatus.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.main_text_color));
		}
		orderStatus.setText(orderStatusTxt);

		// The button bar shows when either action applies; for example isShipped false and
		// isRefund true shows the bar with only the refund button.
		btnBox.setVisibility((orderDetail.isShipped() || orderDetail
				.isRefund()) ? View.VISIBLE : View.GONE);
		btnTuidan.setVisibility((orderDetail.isRefund()) ? View.VISIBLE
				: View.GONE);
		btn.setVisibility(orderDetail.isShipped() ? View.VISIBLE : View.GONE);
		// Listeners are reassigned on every refresh; setOnClickListener replaces the previous one,
		// so they do not stack.
		btnTuidan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm button of the dialog sends the refund; cancel just closes it.
				NiftyDialogBuilder.showOneButton(activity,
						"确认要同意该笔退款申请吗?确认后不可撤销", "取消", null, "确认",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								requestRefund(orderDetail.getOrderId());
							}
						});
			}

		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				// Checked option maps to type 1, 2 or 3; with no option checked the id is -1, the
				// default branch runs and the request is sent without a "type".
				switch (rbBOX.getCheckedRadioButtonId()) {
				// 自提
				case R.id.radioButton_self:
					params.put("type", 1);
					break;
				// 其它
				case R.id.radioButton_other:
					params.put("type", 2);
					String expressName = OrderDetailFragment.this.expressName
							.getText().toString();
					String expressNum = OrderDetailFragment.this.expressNum
							.getText().toString();
					// Type 2 needs both company and number; if either fails the StringUtils.isEmpty
					// check, a toast is shown and nothing is sent.
					if (StringUtils.isEmpty(expressName)
							|| StringUtils.isEmpty(expressNum)) {
						ToastUtils.showToast(activity, "请完善发货信息");
						return;
					}
					params.put("company", expressName);
					params.put("number", expressNum);
					break;
				case R.id.radioButton_gohome:
					params.put("type", 3);
					break;
				default:
					break;
				}
				// The progress dialog is dismissed in both callbacks below.
				showDialog("发货中...");
				requestPost("sxg/manage/order/fahuo/%s", params, true,
						new JsonHttpCallBack() {

							@Override
							public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
								dismissDialog();
								showToast("操作失败，请稍后重试");
							}

							@Override
							public void onJsonSuccess(JSONObject response)
									throws NetRequestException, JSONException {
								// The ship response is parsed as a full order detail and replaces
								// orderDetail, so the screen refreshes without a second GET.
								orderDetail = new OrderGoDetail();
								orderDetail.parse(response);

								// 隐藏等待dialog 刷新页面
								dismissDialog();
								updateAllViews();
								statusChanged = true;

							}
						}, orderId);
			}
		});
		// Name and phone share one TextView, separated by a fixed run of spaces.
		userNamePhone.setText(orderDetail.getName() + "          "
				+ orderDetail.getPhone());
		userAddress.setText(orderDetail.getUnitedAddress());
		// 用户备注
		bindView(R.id.ll_user_note, false).setVisibility(
				StringUtils.isEmpty(orderDetail.getNote()) ? View.GONE
						: View.VISIBLE);
		userNote.setText(orderDetail.getNote());

		orderNum.setText("订单编号: " + orderDetail.getOrderId());
		// The creation timestamp is formatted as "yyyy.MM.dd HH:mm".
		orderTime
				.setText("下单时间: "
						+ DateUtils.formatTimestamp(orderDetail.getCreated(),
								"yyyy.MM.dd HH:mm"));
		// reset clears the pieces from the previous refresh; without it addPiece would append a
		// second amount.
		itemPrice.reset();
		itemPrice.addPiece(new BabushkaText.Piece.Builder("订单金额:  ").textColor(
				Color.parseColor("#BABABA")).build());
		itemPrice.addPiece(new BabushkaText.Piece.Builder(StringUtils
				.formatMoney(orderDetail.getPrice()))
				.textColor(Color.parseColor("#F45A00")).build());
		itemPrice.display();

		// After 500 ms the scroll view is nudged by one pixel and the loading overlay is hidden.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scroll.scrollBy(0, 1);
				errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
			}
		}, 500);
	}

	/**
	 * One row per product: a 60 dp image, the name, "x " plus the amount, then the price followed
	 * by the market price in a smaller, struck-through gray.
	 */
	private void fillProductList() {
		orderProBox.removeAllViews();
		ArrayList<OrderGoDetail.ProductDetail> productDetails = orderDetail
				.getProductDetails();
		if (productDetails != null) {
			for (int i = 0; i < productDetails.size(); i++) {
				View freshorderDetailProView = View.inflate(activity,
						R.layout.item_freshorder_detail_pro, null);
				ImageView itemImg = ViewHolderUtil.getViewById(
						freshorderDetailProView, R.id.item_img);
				TextView itemTitle = ViewHolderUtil.getViewById(
						freshorderDetailProView, R.id.item_title);
				TextView itemNum = ViewHolderUtil.getViewById(
						freshorderDetailProView, R.id.item_num);
				BabushkaText itemPriceFlow = ViewHolderUtil
						.getViewById(freshorderDetailProView, R.id.item_price);
				OrderGoDetail.ProductDetail pd = productDetails.get(i);

				// Cleared before adding pieces, as with itemPrice above.
				itemPriceFlow.reset();

				ImageUtils.loadImageSimple(activity, itemImg,
						DensityUtils.dip2px(activity, 60.0f), DensityUtils.dip2px(activity,
								60.0f), pd.getImg(), 90.0f, 2);
				itemTitle.setText(pd.getName());
				itemNum.setText("x " + pd.getAmount());

				itemPriceFlow.addPiece(new BabushkaText.Piece.Builder(StringUtils
						.formatMoney(pd.getPrice()) + "  ").textColor(Color.parseColor("#666666"))
						.textSizeRelative(1.0f).build());
				itemPriceFlow.addPiece(new BabushkaText.Piece.Builder(StringUtils
						.formatMoney(pd.getMarketPrice()))
						.textColor(Color.parseColor("#999999")).strike().textSizeRelative(0.75f).build());
				itemPriceFlow.display();

				orderProBox.addView(freshorderDetailProView);
			}
		}
	}

	/**
	 * 请求退款
	 */
	private void requestRefund(String orderNo) {
		// The dialog, toasts and reload for this request are all handled by createRefundCallback.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_no", orderNo);
		requestPost("sxg/manage/order/refund", params, true, createRefundCallback(), orderNo);
	}

	private void showMenu(int menuIndex) {

		// Before switching content, the menu view in the currently selected container gets
		// selectAll if it implements MultiLevelMenuViewBaseAction.
		View contentView1 = menuContainers.get(selectedMenuIndex).getChildAt(0);
		if (contentView1 instanceof MultiLevelMenuViewBaseAction) {
			((MultiLevelMenuViewBaseAction) contentView1).selectAll();
		}
		// After a reload the popup may still hold the old container; here it is swapped for the
		// current one, and a click on the container's transparent area collapses and closes the
		// menu.
		if (popupWindow.getContentView() != menuContainers.get(menuIndex)) {
			menuContainers.get(menuIndex).setClickable(true);
			menuContainers.get(menuIndex).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							collapseMenuView();
							popupWindow.dismiss();
						}
					});
			popupWindow.setContentView(menuContainers.get(menuIndex));
		}

		// 显示PopupWindow
		popupWindow.showAtLocation(fragmentRootView, Gravity.BOTTOM, 0, 0);
	}

	private void collapseMenuView() {
		// Clears the selection of the selected container's menu view when it implements
		// MultiLevelMenuViewBaseAction; other views are left alone.
		View contentView1 = menuContainers.get(selectedMenuIndex).getChildAt(0);
		if (contentView1 instanceof MultiLevelMenuViewBaseAction) {
			((MultiLevelMenuViewBaseAction) contentView1).clearSelection();
		}
	}

	private void showExpressMenu() {
		// Needs wrapMenuViews to have run, otherwise get throws IndexOutOfBoundsException on the
		// empty list.
		RelativeLayout popContainer = menuContainers.get(selectedMenuIndex);
		if (popupWindow == null) {
			// 初始化PopupWindow
			popupWindow = new PopupWindow(popContainer, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
			popContainer.setClickable(true);
			popContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					collapseMenuView();
					popupWindow.dismiss();
				}

			});
			// The popup is stored on the menu view under R.string.tag; it is non-focusable and
			// closes on outside touches.
			logisticsCompanyMenu.setTag(R.string.tag, popupWindow);
			popupWindow.setAnimationStyle(R.style.MultiMenuBottomAnimation);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
		}

		// When already showing, the fragment becomes the dismiss listener, so onDismiss calls
		// showMenu again and the menu reappears instead of staying closed.
		if (!popupWindow.isShowing()) {
			showMenu(selectedMenuIndex);
		} else {
			popupWindow.setOnDismissListener(OrderDetailFragment.this);
			popupWindow.dismiss();
			collapseMenuView();
		}
	}

	/**
	 * onPreStart shows the upload dialog and onFinish dismisses it; onFailure and a JSONException
	 * both toast a failure. On code 0 the order is reloaded and statusChanged set; any other code
	 * shows nothing.
	 */
	private HttpCallBack createRefundCallback() {
		return new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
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
			public void onSuccess(String t) {
				try {
					CommonHttpPostResponse response = Parser
							.parseResponse(t);
					if (response.getCode() == 0) {
						showToast("操作成功");
						// The -1 count event is posted only when the response data is a
						// JSONObject.
						if (response.getData() != null
								&& response.getData() instanceof JSONObject) {
							// 抛event更新界面
							EventBus
									.getDefault()
									.post(-1,
											"cn.dordator.sehquadmin.orderwait.num");
						}
						initData();
						statusChanged = true;
					}
				} catch (JSONException e) {
					showToast("操作失败，请稍后重试");
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_freshorder_detail;
	}

	/**
	 * 页面销毁时,若订单状态有变化则发出通知
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Posts only when a ship or refund succeeded while this screen was open.
		if (statusChanged) {
			EventBus.getDefault().post(statusChanged,
					"cn.dordator.sehquadmin.orde.status.change");
		}
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// Created once here; every refresh moves this same view into a new container through
		// wrapMenuViews.
		logisticsCompanyMenu = new SingleBottomLevelMenuView(activity);
		menuViews.add(logisticsCompanyMenu);
		logisticsCompanyMenu
				.setOnSelectListener(new SingleBottomLevelMenuView.OnSelectListener() {
					@Override
					public void onSelected(String text, String value) {
						selectedCompany = value;
						expressName.setText(value);
					}
				});
		// Shared by rbSelf and rbGoHome: unless isZiti, checking either hides expressInfo and
		// unchecking shows it, so switching from "other" to "self" hides the company and number
		// fields.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 如果是自提 则不隐藏
				if (!orderDetail.isZiti()) {
					expressInfo.setVisibility(
							isChecked ? View.GONE : View.VISIBLE);
					fragmentRootView.postInvalidate();
				}
			}
		};
		rbSelf.setOnCheckedChangeListener(onCheckedChangeListener);
		rbGoHome.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.express:
			// Index 0 is the single container, the one holding logisticsCompanyMenu.
			selectedMenuIndex = 0;
			showExpressMenu();
			break;
		}
	}

	/**
	 * Keys are positions and values are names, kept in server order by the LinkedHashMap; for
	 * example ["A","B"] becomes {"0":"A","1":"B"}. Null names give an empty menu, and the order's
	 * current company is passed as the selection.
	 */
	public void bindCompanyMenu(SingleBottomLevelMenuView Menu) {
		Map<String, String> leftMenuItems = new LinkedHashMap<String, String>();
		String[] deliveryNames = orderDetail.getDeliveryNames();
		if (deliveryNames != null) {
			for (int i = 0; i < deliveryNames.length; i++) {
				leftMenuItems.put("" + i, deliveryNames[i]);
			}
		}
		Menu.bindMenu(leftMenuItems, orderDetail.getDeliveryCompany(), "选择物流公司");
	}

	/**
	 * 菜单正在显示时将其关闭
	 * 
	 * @return 是否关闭了菜单
	 */
	public boolean hideMenuIfShowing() {
		// Returns true only when an open popup was dismissed and its selection cleared.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			collapseMenuView();
			return true;
		}
		return false;
	}


	/**
	 * Returns early when activity is null, leaving menuContainers empty. Each menu view is
	 * detached from its previous container, tagged with this fragment, bottom-aligned in a
	 * full-size transparent RelativeLayout, and that container is appended; callers must clear
	 * menuContainers first.
	 */
	public void wrapMenuViews(ArrayList<RelativeLayout> menusViews) {
		if (activity == null) {
			return;
		}
		for (int i = 0; i < menusViews.size(); i++) {
			// 首先将原menuView从原ViewGroup中移除
			ViewGroup parentVG = (ViewGroup) menusViews.get(i).getParent();
			if (parentVG != null) {
				parentVG.removeView(menusViews.get(i));
			}
			// 用RelativeLayout作为menu的父容器
			RelativeLayout subMenuContainerRL = new RelativeLayout(activity);
			// 将menuView装入父容器,宽度MATCH_PARENT,底部对齐
			int h = AppContext.getInstance().getResources()
					.getDimensionPixelSize(R.dimen.expand_tab_item_height)
					* 6 + 11;
			// The menu height is six item heights plus 11 px; with a 40 px item that is 40 * 6 +
			// 11 = 251 px.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, h);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			subMenuContainerRL.addView(menusViews.get(i), rl);
			menusViews.get(i).setTag(this);
			// 将其存入菜单父容器列表中方便管理
			menuContainers.add(subMenuContainerRL);

			subMenuContainerRL.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// 父容器背景透明
			subMenuContainerRL.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onDismiss() {
		// The listener is removed after reopening, so later dismissals from outside touches or
		// hideMenuIfShowing close the menu for good.
		showMenu(selectedMenuIndex);
		popupWindow.setOnDismissListener(null);
	}
}
