/*
 * Drives the cloud shop home screen: it requests the home summary for the current shop id, parses
 * it into the ShopHome held in shopHome, and binds the title bar, to-do counts, data tabs, tool
 * grid and dining-closed toggle from it. loadHomeData is the one loading path, and it runs on view
 * creation, on pull-to-refresh, on retry taps on the empty layout and after the shop picker
 * returns a new shop id. A response code of 20 or 30 instead starts a delayed logout that logs the
 * event, logs out the token, clears the user cache and reopens login. The scan button and the
 * start_check event both pass the runtime camera permission check before opening the capture
 * screen, while other bus events show confirmation dialogs. The fragment joins the event bus in
 * initWidget and leaves it in onDestroyHook.
 */
package cn.dordator.shequadmin.features.cloud.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.CloudShopType;
import cn.dordator.shequadmin.bean.cloud.ShopHome;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.capture.CaptureHomeActivity;
import cn.dordator.shequadmin.features.cloud.order.OrderListFragment;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.BarChartManage;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.BadgeView;
import cn.dordator.shequadmin.widget.CustomMarkerView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.flexbox.FlexboxLayout;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description :主页
 */
public class CloudHomeFragmentBk extends BaseFragment {

	/**
	 * Permissions needed before the capture screen opens; requestCameraPermission asks only for
	 * the entries not yet granted.
	 */
	public static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
	/**
	 * Request code used by startCaptureActivity when launching the capture screen for a result.
	 */
	public static final int REQUEST_CODE_CAPTURE = 1001;
	/**
	 * Request code for the camera permission dialog, matched again in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_CAMERA = 1002;
	@BindView(id = R.id.fl_tool)
	public FlexboxLayout mFlTool;
	@BindView(id = R.id.sv_container)
	public PullToRefreshScrollView mSvContainer;
	@BindView(id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;
	@BindView(id = R.id.tv_refund)
	public TextView mTvRefund;
	@BindView(id = R.id.tv_no_send)
	public TextView mTvNoSend;
	@BindView(id = R.id.tv_add)
	public TextView mTvAdd;
	@BindView(id = R.id.tv_delay)
	public TextView mTvDelay;
	/**
	 * The three data tab buttons reach bindDataTab through widgetClick with -1, 0 and 1.
	 */
	@BindView(id = R.id.btn_data_yesterday, click = true)
	public Button mBtnDataYesterday;
	@BindView(id = R.id.btn_data_today, click = true)
	public Button mBtnDataToday;
	@BindView(id = R.id.btn_data_total, click = true)
	public Button mBtnDataTotal;
	@BindView(id = R.id.tv_earning)
	public TextView mTvEarning;
	@BindView(id = R.id.tv_visitor)
	public TextView mTvVisitor;
	@BindView(id = R.id.tv_member_card)
	public TextView mTvMemberCard;

	@BindView(id = R.id.pb_order_pay)
	public ProgressBar mPbOrderPay;
	@BindView(id = R.id.tv_order_pay)
	public TextView mTvOrderPay;
	@BindView(id = R.id.pb_order_done)
	public ProgressBar mPbOrderDone;
	@BindView(id = R.id.tv_order_done)
	public TextView mTvOrderDone;
	@BindView(id = R.id.pb_order_refund)
	public ProgressBar mPbOrderRefund;
	@BindView(id = R.id.tv_order_refund)
	public TextView mTvOrderRefund;
	@BindView(id = R.id.tv_avg)
	public TextView mTvAvg;
	@BindView(id = R.id.ll_avg)
	public LinearLayout mLlAvg;
	@BindView(id = R.id.rl_close)
	public RelativeLayout mRlClose;
	@BindView(id = R.id.tgl_close)
	public ToggleButton mTglClose;
	@BindView(id = R.id.tv_overview)
	public TextView mTvOverView;
	@BindView(id = R.id.ll_over_view)
	public LinearLayout mLlOverView;
	@BindView(id = R.id.bar_chart_total)
	public BarChart mBcTotal;
	@BindView(id = R.id.tv_consume_total)
	public TextView mTvConsumeTotal;
	@BindView(id = R.id.tv_member_total)
	public TextView mTvMemberTotal;
	/**
	 * Created lazily on the first bind of the overview chart, then reused for later binds.
	 */
	public BarChartManage overviewChartManager;
	@BindView(id = R.id.tv_avg_total)
	public TextView mTvAvgTotal;
	@BindView(id = R.id.tv_member_avg_total)
	public TextView mTvMemberAvgTotal;
	@BindView(id = R.id.bar_chart_avg_total)
	public BarChart mBarChartAvgTotal;
	public BarChartManage averageChartManager;
	@BindView(id = R.id.tv_stored_pay)
	public TextView mTvStoredPay;
	@BindView(id = R.id.ll_stored_pay)
	public LinearLayout mLlStoredPay;
	@BindView(id = R.id.pb_buy_card)
	public ProgressBar mPbBuyCard; 
	@BindView(id = R.id.tv_buy_card)
	public TextView mTvBuyCard; 
	@BindView(id = R.id.pb_remain)
	public ProgressBar mPbRemain; 
	@BindView(id = R.id.tv_remain)
	public TextView mTvRemain; 
	@BindView(id = R.id.tv_wx_total)
	public TextView mTvWxTotal; 
	@BindView(id = R.id.bar_chart_prepaid)
	public BarChart mBarChartPrepaid; 
	@BindView(id = R.id.tv_prepaid_total)
	public TextView mTvPrepaidTotal; 
	/**
	 * Created lazily the first time the prepaid chart is bound, then reused.
	 */
	public BarChartManage prepaidChartManager;
	@BindView(id = R.id.tv_hot_product)
	public TextView mTvHotProduct;
	@BindView(id = R.id.ll_hot_product)
	public LinearLayout mLlHotProduct;
	@BindView(id = R.id.ll_product_container)
	public LinearLayout mLlProduct;
	@BindView(id = R.id.tv_tools)
	public TextView mTvTools; 
	@BindView(id = R.id.tv_to_do)
	public TextView mTvDodo; 
	@BindView(id = R.id.ll_to_do_list)
	public LinearLayout mLlToDoList; 
	@BindView(id = R.id.ll_refund)
	public LinearLayout mLlRefund;
	@BindView(id = R.id.ll_send)
	public LinearLayout mLlSend;
	@BindView(id = R.id.ll_add)
	public LinearLayout mLlAdd;
	@BindView(id = R.id.ll_delay)
	public LinearLayout mLlDelay;
	@BindView(id = R.id.ll_orders_statistic)
	public LinearLayout mLlOrdersStatistic; 
	@BindView(id = R.id.tv_orders_statistic)
	public TextView mTvOrdersStatistic; 
	@BindView(id = R.id.btn_change_shop)
	public LinearLayout mBtnChangeShop;
	@BindView(id = R.id.tv_shop_tip)
	public TextView mTvShopTip; 
	
	/**
	 * Last parsed home response; it stays null until the first successful load, and bindDataTab
	 * returns early while it is null.
	 */
	public ShopHome shopHome;
	/**
	 * Pixel width of one tool cell, computed once in onViewCreated as a fifth of the screen width
	 * minus 20 dp.
	 */
	public int itemWidth;
	/**
	 * Badge attached to the title bar's second right image; it starts hidden and is hidden again
	 * in group mode.
	 */
	public BadgeView badgeView; 
	public KJBitmap bitmapUtils;
	/**
	 * Set from each home response. When true, scanning, the message icon and to-do navigation are
	 * turned off, and each tool item checks its own permission flag.
	 */
	public boolean isGroupIndex = false;
	
	/**
	 * Only onRequestPermissionsResult sets this. A permission granted on an earlier run still goes
	 * through requestCameraPermission once, which then finds nothing missing and opens the capture
	 * screen directly.
	 */
	public boolean cameraPermissionGranted = false;
	
	@TargetApi(Build.VERSION_CODES.M)
	private void requestCameraPermission() {
		// Collects only the permissions still missing. If none are missing, the capture screen
		// opens at once with no dialog; otherwise the answer comes back in
		// onRequestPermissionsResult under REQUEST_CODE_CAMERA.
		List<String> permissions = new ArrayList<>();
		for (String permission : CAMERA_PERMISSIONS) {
			if(ContextCompat.checkSelfPermission(activity, permission)!=PackageManager.PERMISSION_GRANTED){
				permissions.add(permission);
			}
		}
		if(permissions.size()>0){
			String[] permissionStrings = new String[permissions.size()];
			// toArray fills the pre-sized array, so the request carries exactly the missing
			// permissions.
			permissionStrings = permissions.toArray(permissionStrings);
			requestPermissions(permissionStrings, REQUEST_CODE_CAMERA);
		}else{
			startCaptureActivity();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// Only the first result is checked because CAMERA_PERMISSIONS holds one entry. An
			// empty result array, which arrives when the request is interrupted, counts as a
			// denial.
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
				cameraPermissionGranted = false;
			} else {
				cameraPermissionGranted = true;
				startCaptureActivity();
			}
			break;
		}
	}
	
	private void startCaptureActivity() {
		Intent intent = new Intent(activity,CaptureHomeActivity.class);
		// Launched for a result under REQUEST_CODE_CAPTURE, so the answer comes back through
		// onActivityResult.
		startActivityForResult(intent, REQUEST_CODE_CAPTURE);
	}

	@Override
	public void initData() {
		super.initData();
		// The loader is fetched only once; bindTitleBar later uses it to show the shop avatar.
		if(bitmapUtils == null){
			bitmapUtils = AppContext.getInstance().getBitmapLoader();
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// onDestroyHook undoes this registration, so the @Subscriber methods below receive events
		// only in between.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// The loading state covers the content until the first response either hides it or turns
		// it into an error.
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		mEmptyLayout.setOnLayoutClickListener(this);
		// Pull-to-refresh passes true, so a failure only shows a toast and the content already on
		// screen stays.
		mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadHomeData(true);
			}
		});

		// Example: a 1080 px wide screen at density 3 turns 20 dp into 60 px, so itemWidth is
		// (1080 - 60) / 5 = 204 px.
		itemWidth = (DensityUtils.getScreenW(this.activity) - DensityUtils.dip2px(this.activity,
				20)) / 5;

		// The badge hangs on the same title view that bindTitleBar later wires to the online list,
		// and it starts hidden.
		badgeView = new BadgeView(activity, getTitleBuilder().getRightImageView2());
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		badgeView.setBadgePosition(2); /*
										 * 设置BadgeView的显示位置
										 * ，相对被附着view的位置.
										 */
		badgeView.setBackgroundResource(R.drawable.red_point); /* 设置显示提示的背景 */
		badgeView.setGravity(Gravity.CENTER);

		badgeView.setWidth(DensityUtils.dip2px(activity, 17));
		badgeView.setHeight(DensityUtils.dip2px(activity, 17));
		badgeView.hide();
		// The first load passes false, so a failure switches the whole screen to the error layout
		// rather than showing a toast.
		loadHomeData(false);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.error_layout:
			// 点击重新加载
			if ((mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR)
					|| (mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY)
					|| (mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY)) {
				loadHomeData(false);
			} 
			break;
		case R.id.ll_booking:
			LsSimpleBackActivity.startPage(activity,null,SimpleBackPage.APPOINTMENTLIST);
			break;
		case R.id.btn_data_yesterday:
			bindDataTab(-1);
			break;
		case R.id.btn_data_today:
			bindDataTab(0);
			break;
		case R.id.btn_data_total:
			bindDataTab(1);
			break;
		case R.id.btn_change_shop:
			openCheckoutShop();
			break;
		case R.id.ll_confirm_dish_order://点餐订单确认
			// The double-brace HashMap is an anonymous subclass that carries PRODUCT_STATUS "100"
			// as the page argument.
			LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>(){{
				put("PRODUCT_STATUS","100");
			}},SimpleBackPage.CLOUDOUTBUYORDER);
			break;
		case R.id.ll_distribution://配送
			// Opens the distribution list with bundle_status "1" as its argument.
			LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>(){{
				put("bundle_status","1");
			}},SimpleBackPage.CLOUDDISTRIBUTIONLIST);
			break;
			default:
				break;
		}
	}
	
	private void openCheckoutShop() {
		// The shop picker is opened for a result with request code 1001, and onActivityResult
		// reads the chosen shop_id back from it.
		LsSimpleBackActivity.startPageForFragment(this, null, SimpleBackPage.CLOUDCHECKOUTSHOP,1001);
	}

	private void loadHomeData(boolean isShowMsg) {
		// Fetches the home summary for the current shop id. Every outcome ends in onFinish, which
		// completes the pull-to-refresh animation.
		requestGet("index_v3", new HashMap<String, Object>() {
			{ 
				put("shop_id",UserManager.getShopId());
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// A pull-to-refresh failure only shows a toast and keeps the content already shown.
				// A failure on the first load switches the empty layout to STATE_ERROR instead.
				if(isShowMsg){
					showToast(strMsg);
				} else {
					mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
				}
				super.onFailure(errorNo, strMsg);
			}  
			@Override
			public void onFinish() { 
				mSvContainer.onRefreshComplete();
				super.onFinish();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					CommonHttpPostResponse response = Parser.parseResponse(t);
					// Codes 20 and 30 are treated as an expired session, and the body is not
					// parsed into ShopHome.
					if (response.getCode() == 20 || response.getCode() == 30) {// 登录失效，退出登录
						// This Handler posts to the creating thread's looper after 1000 ms. The
						// dialog toast below shows at once, so the message appears before the
						// logout work begins.
						new Handler().postDelayed(new Runnable() { 
							@Override
							public void run() {
								Map<String, Object> param = new HashMap<String, Object>();
								param.put("shop_id",UserManager.getShopId());
								param.put("user_id",UserManager.getUserId());
								// The logout log is sent before the token logout. It reads shop_id
								// and user_id, which must still be present before clearCache
								// runs in onComplete.
								requestGet("logoutlog",param, true,new HttpCallBack() {
									@Override
									public void onFailure(int errorNo,String strMsg) {
										super.onFailure(errorNo, strMsg);
									}
									@Override
									public void onSuccess(String t) {
										super.onSuccess(t);  
									}
								});
								// Without a current token only the log request is sent; the
								// dialog, cache clearing and return to login happen only when a
								// token exists.
								if (UserToken.loadCurrent() != null) {
									showUploadDialog();
									UserToken.loadCurrent().logout(
											new UserToken.excuteLoginOut() { 
												@Override
												public void onComplete() {
													// The completion step runs in order: clear the user
													// cache, finish every activity, reset the app type,
													// open login, then reset push tags.
													UserManager.clearCache(UserManager.getUserId());
													// 退出所有活动的Activity
													KJActivityStack.create().finishAllActivity();
													// This path also resets the app type to fuwu, which
													// logout() further down does not do.
													UserManager
															.setAppType(AppType.fuwu);
													LsSimpleBackActivity
															.startPage(
																	activity,
																	null,
																	SimpleBackPage.LOGIN);
													AppContext
															.getInstance().resetPushTags();
												}
											});
								}
							}
						}, 1000); 
						ToastUtils.showDialogToast(activity, "登录信息失效，请重新登录",3000);
					} else { 
						// The same body is parsed again into a ShopHome; a null result falls
						// through to the failure branch below.
						shopHome = Parser.fillFromString(new ShopHome(),t);
						if (shopHome != null) {
							//门店提示检测
							if(checkShopNotice()){
								mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
								return;
							}
							isGroupIndex = shopHome.isGroupIndex();
							// The app-wide initialized flag mirrors isGroupIndex for each
							// response.
							AppContext.getInstance().initialized = isGroupIndex;
							// Three feature flags are written to preferences with the current
							// cloud id as the key, and they are overwritten on every successful
							// load.
							PreferenceHelper.write(AppContext.getInstance(), "phone_power", "" + UserManager.getCloudId(), shopHome.isPhonePower());
							PreferenceHelper.write(AppContext.getInstance(), "shop_pay", "" + UserManager.getCloudId(), shopHome.isShopPay());
							PreferenceHelper.write(AppContext.getInstance(), "order_verify", "" + UserManager.getCloudId(), shopHome.isOrderVerify());
							
							CloudShopType cloudShopType = shopHome.getTabs();
							if(cloudShopType!=null){
								// Example: wechat and community both true give 3, wechat alone
								// gives 1, community alone gives 2, and neither leaves -1. A null
								// tabs object leaves the stored type unchanged.
								int typeFlag = -1;
								if(cloudShopType.isWechat() && cloudShopType.isCommunity()){
									typeFlag = 3;
								} else if(cloudShopType.isWechat()) {
									typeFlag = 1;
								}else if (cloudShopType.isCommunity()) {
									typeFlag = 2;
								}
								UserManager.setCloudShopType(typeFlag);
							}
							// Binding runs before the error layout is hidden, so the content is
							// filled by the time it becomes visible.
							bindHomeData();
							mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
						} else {
							// A response that parses to null is handled like a network failure: a
							// toast on refresh, the error layout on a first load.
							if(isShowMsg){
								showToast("数据加载失败");
							} else {
								mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
							}
						}
					}
				} catch (HttpResponseResultException e) {
					// Parse errors follow the same toast-or-error-layout choice as other failures.
					e.printStackTrace();
					if(isShowMsg){
						showToast("数据加载失败");
					} else {
						mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(isShowMsg){
						showToast("数据加载失败");
					} else {
						mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
					}
				}
			}
		});

	}
	
	/**
	 * 门店提示检测
	 * @return 是否需要退出登录
	 */
	private boolean checkShopNotice() {
		// Shows the wrong-tip dialog only when the tip text is non-empty; an empty tip means no
		// dialog and a false result.
		boolean needQuit = false;
		if(!StringUtils.isEmpty(shopHome.getWrongTip())){
			// The button's click handler is empty, so the follow-up lives in the dismiss listener,
			// which logs out only when the response asks for it.
			NiftyDialogBuilder.showSingleButtonWithDismiss(activity, shopHome.getWrongTip(),"确认",new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			},new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(shopHome.isNeedQuit()){
						logout();
					}
				}
			});
			// The result mirrors isNeedQuit, so the caller stops binding at once while the logout
			// waits for the dialog to close.
			needQuit = shopHome.isNeedQuit();
		}
		return needQuit;
	}
	
	/**
	 * @param index -1 昨天，0 今天，1 累计
	 */
	private void bindDataTab(int index) {
		// Tab clicks before the first successful load are ignored.
		if (shopHome == null) {
			return;
		}
		ShopHome.ShopDataBean shopDataBean = null;
		// -1 picks yesterday, 0 today and 1 the total. Any other index loads the total data and is
		// saved as 0.
		switch (index) {
		case -1:
			shopDataBean = shopHome.getYesterday();
			break;
		case 0:
			shopDataBean = shopHome.getToday();
			break;
		case 1:
			shopDataBean = shopHome.getTotal();
			break;
		default:
			shopDataBean = shopHome.getTotal();
			index = 0;
			break;
		}
		// The chosen tab is saved, and bindHomeData restores it on every reload through
		// getCloudAnalyseDay.
		UserManager.setCloudAnalyseDay(index);

		// Exactly one button gets the selected background and text color; the other two get the
		// plain style.
		mBtnDataYesterday
				.setBackgroundResource((index == -1) ? R.drawable.btn_change_data_blue
						: R.drawable.btn_change_data_null);
		mBtnDataToday
				.setBackgroundResource((index == 0) ? R.drawable.btn_change_data_blue
						: R.drawable.btn_change_data_null);
		mBtnDataTotal
				.setBackgroundResource((index == 1) ? R.drawable.btn_change_data_blue
						: R.drawable.btn_change_data_null);

		mBtnDataYesterday
				.setTextColor((index == -1) ? Color
						.parseColor("#0096FF") : Color.parseColor("#999999"));
		mBtnDataToday
				.setTextColor((index == 0) ? Color
						.parseColor("#0096FF") : Color.parseColor("#999999"));
		mBtnDataTotal
				.setTextColor((index == 1) ? Color
						.parseColor("#0096FF") : Color.parseColor("#999999"));
		// The summary figures and the order statistic both come from the selected day's bean.
		bindDataSummary(shopDataBean.getDatas());
		bindOrdersStatistic(shopDataBean.getOrders());
	}
	
	private void bindHomeData() {
		// The title is bound first because the calls after it read isGroupIndex, which
		// loadHomeData has just set from the response.
		bindTitleBar();
		setChangeShopVisible(shopHome.isSubShopBtn());
		bindWaitingCounts(shopHome.getWaitingDos());
		bindDataTab(UserManager.getCloudAnalyseDay());
		bindTools(shopHome.getModules());
		bindCloseToggle(shopHome.getDish());
	}
	/**
	 * @param datasBean
	 */
	private void bindDataSummary(ShopHome.DatasBean datasBean) {
		// A missing summary leaves the previous figures on screen.
		if (datasBean == null) {
			return;
		}
		// Earnings pass through formatMoney, while the visitor and member counts are shown as
		// plain numbers.
		mTvEarning.setText(StringUtils.formatMoney(datasBean.getEarnings()));
		mTvVisitor.setText(datasBean.getVisitor() + "");
		mTvMemberCard.setText(datasBean.getMember() + "");
	}
	/**
	 * @param dish
	 */
	private void bindCloseToggle(final ShopHome.DishData dish) {
		if(dish == null){
			// Without dish data the whole close row is hidden and no listener is attached.
			mRlClose.setVisibility(View.GONE);
			return;
		}
		// The listener is removed before setChecked, so restoring the state from the model does
		// not send an update request.
		mTglClose.setOnCheckedChangeListener(null); 
		mRlClose.setVisibility(dish.isShow()?View.VISIBLE:View.GONE);
		// A closed value of 1 means checked; any other value means unchecked.
		mTglClose.setChecked(dish.getClosed() == 1 ? true : false);

		mTglClose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mTglClose.setChecked(isChecked);
				// The model is updated before the request, so the revert in updateDiningClosed
				// flips it back to the value it had before the tap.
				dish.setClosed(isChecked ? 1 : 0);
				updateDiningClosed(isChecked ? 1 : 0);
			}
		});
	}

	private void updateDiningClosed(final int isClosed) {
		// Sent as a POST that carries _method PUT. Example: checking the toggle sends is_closed 1,
		// and a failed reply flips the model back to 0 and rebinds the toggle.
		requestPost("diancan_closed", new HashMap<String, Object>() {
			{
				put("shop_id", UserManager.getShopId()); 
				put("is_closed", isClosed);
				put("_method", "PUT");
			}
		}, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo,strMsg);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onSuccess(String t) {
				try {
					CommonHttpPostResponse response = Parser.parseResponse(t);
					// Only code 0 counts as success; any other code triggers the revert.
					if (response.getCode() == 0) {
						ToastUtils.showDialogToast(activity,
								"设置成功", 3000);
					} else{
						ToastUtils.showDialogToast(activity,
								"设置失败", 3000);
						// Once the request fails, the model's closed flag is flipped back to the
						// value it had before the tap, and the toggle is rebound to match it.
						mTglClose.setOnCheckedChangeListener(null);
						shopHome.getDish().setClosed(shopHome.getDish().getClosed()==0?1:0);
						bindCloseToggle(shopHome.getDish());
					}
				} catch (JSONException e) {
					// A parse failure also flips the model flag back, but unlike the code branch
					// it leaves the toggle's visual state as the user set it.
					e.printStackTrace();
					ToastUtils.showDialogToast(activity,
							"设置失败", 3000);
					shopHome.getDish().setClosed(shopHome.getDish().getClosed()==0?1:0);
				}
			}
		});
	}

	/**
	 * @param averageBean
	 */
	private void bindAverageChart(ShopHome.AverageBean averageBean) {
		// The same condition drives all five views. mTvOverView and mLlOverView are also set by
		// bindOverviewChart, so whichever of the two runs last decides their visibility.
		mTvOverView.setVisibility((averageBean==null||!averageBean.isPower())?View.GONE:View.VISIBLE);
		mLlOverView.setVisibility((averageBean==null||!averageBean.isPower())?View.GONE:View.VISIBLE);
		mTvAvg.setVisibility((averageBean==null||!averageBean.isPower())?View.GONE:View.VISIBLE);
		mLlAvg.setVisibility((averageBean==null||!averageBean.isPower())?View.GONE:View.VISIBLE);
		mBarChartAvgTotal.setVisibility((averageBean==null||!averageBean.isPower())?View.GONE:View.VISIBLE);
		
		if(averageBean==null||!averageBean.isPower()){
			return;
		}
		mTvAvgTotal.setText(StringUtils.formatMoney(averageBean.getNormalAvgMoney()));
		mTvMemberAvgTotal.setText(StringUtils.formatMoney(averageBean.getMemberAvgMoney()));
		// The manager wraps the chart view and is built once; later binds only feed it new values.
		if(averageChartManager==null){
			averageChartManager =  new BarChartManage(mBarChartAvgTotal);
		}
		// Marker labels list the member amount first and the normal amount second, matching the
		// order of the bars passed to setupChart.
		CustomMarkerView customMarkerView = new CustomMarkerView(activity,R.layout.v_mark_view, new String[] {StringUtils.formatTwoDecimals(averageBean.getMemberAvgMoney()),StringUtils.formatTwoDecimals(averageBean.getNormalAvgMoney())});
		customMarkerView.setChartView(mBarChartAvgTotal); 
		mBarChartAvgTotal.setMarker(customMarkerView); 
		setupChart(averageChartManager,(float)averageBean.getMemberAvgMoney(),(float)averageBean.getNormalAvgMoney());
	}
	
	/**
	 * Builds a two-series bar chart with one value per series: price1 in the first color and
	 * price2 in the second.
	 */
	private void setupChart(BarChartManage chartManager, float price1, float price2) {
		// 横坐标
		final ArrayList<Float> xValue = new ArrayList<Float>() {
			{
				add(1f);
			}
		};
		// The loop runs once and appends 0 after the initial 1, so xValue ends as [1, 0].
		for (int i = 0; i < 1; i++) {
			xValue.add((float) i);
		}
		// 数据

		ArrayList<List<Float>> datas = new ArrayList<List<Float>>() {
			{
				add(new ArrayList<Float>() {
					{
						add(price1);
					}
				});
				add(new ArrayList<Float>() {
					{
						add(price2);
					}
				});
			}
		};
		final List<Integer> colorList = new ArrayList<Integer>();
		colorList.add(0xffff743d);
		colorList.add(0xff0099f9);

		List<String> legend = new ArrayList<String>() {
			{
				add("折线一");
				add("折线二");
			}
		};

		// Zooming and borders are turned off, and the description is cleared before the data is
		// drawn.
		chartManager.setScaleEnabled(false);
		// 显示边界
		chartManager.setDrawBorders(false);
		chartManager.setDescription("");
		chartManager.showBarChart(xValue,datas,legend,colorList);
		chartManager.setYAxis(1f,0f,0);
	}

	/**
	 * @param overviewBean
	 */
	private void bindOverviewChart(ShopHome.OverviewBean overviewBean) {
		mTvOverView.setVisibility((overviewBean==null||!overviewBean.isPower())?View.GONE:View.VISIBLE);
		mLlOverView.setVisibility((overviewBean==null||!overviewBean.isPower())?View.GONE:View.VISIBLE);
		mBcTotal.setVisibility((overviewBean==null||!overviewBean.isPower())?View.GONE:View.VISIBLE);
		
		if(overviewBean==null||!overviewBean.isPower()){
			return;
		}
		// The count labels show order counts, while the bars below use the money amounts.
		mTvConsumeTotal.setText(""+overviewBean.getNormalCount());
		mTvMemberTotal.setText(""+overviewBean.getMemberCount());
		if(overviewChartManager==null){
			overviewChartManager =  new BarChartManage(mBcTotal);
		}
		// Each marker line joins an amount formatted to two decimals with its order count.
		CustomMarkerView customMarkerView = new CustomMarkerView(activity,R.layout.v_mark_view, new String[] {
				StringUtils.formatTwoDecimals(overviewBean.getMemberMoney()) + " " + overviewBean.getMemberCount() + "单",
			StringUtils.formatTwoDecimals(overviewBean.getNormalMoney()) + " " + overviewBean.getNormalCount() + "单"});
		customMarkerView.setChartView(mBcTotal); 
		mBcTotal.setMarker(customMarkerView);
		setupChart(overviewChartManager,(float)overviewBean.getMemberMoney(),(float)overviewBean.getNormalMoney());
	}

	/**
	 * @param prepaidBean
	 */
	private void bindPrepaidChart(ShopHome.StoredPayBean prepaidBean) {
		mTvStoredPay.setVisibility(prepaidBean==null||!prepaidBean.isPower()?View.GONE:View.VISIBLE);
		mLlStoredPay.setVisibility(prepaidBean==null||!prepaidBean.isPower()?View.GONE:View.VISIBLE);
		mBarChartPrepaid.setVisibility(prepaidBean==null||!prepaidBean.isPower()?View.GONE:View.VISIBLE);
		
		if(prepaidBean==null||!prepaidBean.isPower()){
			return;
		}
		// The larger of the two amounts becomes 100 percent. Example: buy card 200 and card pay 50
		// give progress values of 100 and 25.
		double total = 0;
		if( prepaidBean.getBuyCardMoney()>prepaidBean.getCardPayMoney()){
			total = prepaidBean.getBuyCardMoney();
		}else{
			total = prepaidBean.getCardPayMoney();
		} 
		// The total > 0 guard avoids dividing by zero when both amounts are 0, and the casts
		// truncate toward zero.
		mPbBuyCard.setProgress(total>0?(int) (prepaidBean.getBuyCardMoney()*100/total):0);
		mPbRemain.setProgress(total>0?(int) (prepaidBean.getCardPayMoney()*100/total):0);
		
		mTvBuyCard.setText(StringUtils.formatTwoDecimals(prepaidBean.getBuyCardMoney()) + " " + prepaidBean.getBuyCardCount() + "单");
		mTvRemain.setText(StringUtils.formatTwoDecimals(prepaidBean.getCardPayMoney()) + " " + prepaidBean.getCardPayCount() + "单");
		 
		mTvWxTotal.setText(""+prepaidBean.getWeixinPayCount());
		mTvPrepaidTotal.setText(""+prepaidBean.getCardPayCount());
		
		if(prepaidChartManager==null){
			prepaidChartManager =  new BarChartManage(mBarChartPrepaid);
		}
		// The card-pay line comes first and WeChat second, matching the order of the bars given to
		// setupChart below.
		CustomMarkerView customMarkerView = new CustomMarkerView(activity,R.layout.v_mark_view, new String[] {
			StringUtils.formatTwoDecimals(prepaidBean.getCardPayMoney()) + " " + prepaidBean.getCardPayCount() + "单",
			StringUtils.formatTwoDecimals(prepaidBean.getWeixinPayMoney()) + " " + prepaidBean.getWeixinPayCount() + "单"
		});
		customMarkerView.setChartView(mBarChartPrepaid); 
		mBarChartPrepaid.setMarker(customMarkerView); 
		setupChart(prepaidChartManager,(float)prepaidBean.getCardPayMoney(),(float)prepaidBean.getWeixinPayMoney());
	}

	/**
	 * @param productsBean
	 */
	private void bindHotProducts(ShopHome.ProductsBean productsBean) {
		// The section is hidden when there is no bean, no permission or an empty product list.
		mTvHotProduct.setVisibility((productsBean==null||!productsBean.isPower()||productsBean.getDatas()==null||productsBean.getDatas().size()<=0)?View.GONE:View.VISIBLE);
		mLlHotProduct.setVisibility((productsBean==null||!productsBean.isPower()||productsBean.getDatas()==null||productsBean.getDatas().size()<=0)?View.GONE:View.VISIBLE);
		
		if(productsBean==null||!productsBean.isPower()||productsBean.getDatas()==null||productsBean.getDatas().size()<=0){
			return;
		}
		// Earlier rows are cleared so a rebind does not add duplicates.
		mLlProduct.removeAllViews();
		int index = 0,size = productsBean.getDatas().size();
		for (ShopHome.ProductsBean.DatasBean data : productsBean.getDatas()) {
			LinearLayout productView = (LinearLayout) View.inflate(this.activity, R.layout.v_shop_product, null); 
			((TextView)productView.findViewById(R.id.tv_name)).setText(data.getName());
			((TextView)productView.findViewById(R.id.tv_price)).setText(data.getPrice());
			((TextView)productView.findViewById(R.id.tv_num)).setText(""+data.getSoldAmount());
			// Padding is in raw pixels. Example: with 3 products the first two get 20 above and
			// below, and the last gets 20 on top only.
			if(index<size-1){
				productView.setPadding(0, 20, 0, 20);
			}else{
				productView.setPadding(0, 20, 0, 0);
			}
			index++;
			mLlProduct.addView(productView);
		}
	}
	
	private void bindTitleBar() {
		// Title, avatar and message dot are refreshed on every load; the right-side actions depend
		// on group mode.
		getTitleBuilder().setTitle(shopHome.getName());
		getTitleBuilder().setLeftImageResource(R.drawable.icon_account);
		getTitleBuilder().setLeftClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LsSimpleBackActivity.startPage(activity,new HashMap<String, Object>(){{
					put("is_group_index", isGroupIndex);				
				}},SimpleBackPage.CLOUDNEWMYSHOP);
			}
		}); 
		// The avatar URL is built from the response's avatar field and loaded into the left title
		// icon.
		bitmapUtils.display(getTitleBuilder().getLeftIcon(),
			URLs.buildMiddleAvatarUrl(shopHome.getAvatar()));
		// The red point shows only when the response reports unread messages.
		getTitleBuilder().setRightPointVisibility(shopHome.hasMsg()?View.VISIBLE:View.GONE);
		if(!isGroupIndex){
			getTitleBuilder().getRightView().setVisibility(View.VISIBLE);
			getTitleBuilder().setRightImageResource(R.drawable.saoyisao);
			getTitleBuilder().setRightClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On API 23 and later the runtime permission is needed. Older versions get it
					// at install time and open the capture screen directly.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
						if(cameraPermissionGranted){
							startCaptureActivity();
						} else {
							requestCameraPermission();
						}
					} else {
						startCaptureActivity();
					}
				}
			});
			// The second right image opens the online list; it is wired only outside group mode.
			getTitleBuilder().getRightImageView2().setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LsSimpleBackActivity.startPage(
									activity, null,
									SimpleBackPage.CLOUDONLINELISTNEW);
						}
					});
		}else{
			// Group mode hides both right-side actions and the badge.
			getTitleBuilder().getRightView().setVisibility(View.GONE);
			getTitleBuilder().getRightImageView2().setVisibility(View.GONE);
			badgeView.hide();
		}
	}
	
	/**
	 * 是否显示门店切换
	 * @param visible
	 */
	private void setChangeShopVisible(boolean visible) {
		// btn_change_shop is not bound with click = true, so widgetClick sees its clicks only
		// through the listener set here. Hiding the button also detaches it.
		mBtnChangeShop.setVisibility(visible?View.VISIBLE:View.GONE);
		mBtnChangeShop.setOnClickListener(visible?this:null);
	}
	
	@Subscriber(tag = "code_check_success")
	public void acceptEventBus(AndroidBUSBean androidBUSBean) {
	}

	@Subscriber(tag = "coupon_verification_sutcess_tag")
	public void acceptCouponSuccess(AndroidBUSBean androidBUSBean) {
		// The cancel button has no handler, and the confirm button opens the coupon receive list.
		NiftyDialogBuilder.showTwoButtons(activity, "核销成功",
				"查看领取记录？", "取消", null, "确定",	new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LsSimpleBackActivity.startPage(
										activity, null,
										SimpleBackPage.CLOUDCOUPONGETLIST);
							}
						});
	}
	
	@Subscriber(tag = "order_verification_sutcess_tag")
	public void acceptOrderSuccess(AndroidBUSBean androidBUSBean) {
		NiftyDialogBuilder.showTwoButtons(activity, "验证成功",
				"查看验证记录", "取消", null, "确定",	new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HashMap<String, Object> param = new HashMap<String, Object>();
								// The verify list page receives TABPOSITION 1 as its argument.
								param.put("TABPOSITION", 1);
								LsSimpleBackActivity
										.startPage(activity,
												param,
												SimpleBackPage.CLOUDORDERVERIFYBOTHLIST);
							}
						});
	}
	
	@Subscriber(tag = "street_order_verification_sutcess_tag")
	public void acceptStreetOrderSuccess(AndroidBUSBean androidBUSBean) {
		// The confirm handler is empty, so the dialog only confirms the result.
		NiftyDialogBuilder.showTitledYellowButton(activity, "验证成功","","确定", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Subscriber(tag = "start_check")
	public void acceptStartCheckEventBus(AndroidBUSBean androidBUSBean) {
		// Same permission branching as the scan button: request first when needed, otherwise open
		// the capture screen directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cameraPermissionGranted){
			requestCameraPermission();
		} else {
			startCaptureActivity();
		}
		
	}
	
	@Override
	public void onDestroyHook() {
		super.onDestroyHook();
		// Paired with the registration in initWidget, so no bus events reach the fragment after
		// destroy.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 切换门店后按新门店重新加载
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
			// A missing extra defaults to -1, and ids of 0 or below are ignored. A valid id is
			// saved before reloading, so loadHomeData sends the new shop.
			int shopId = data.getIntExtra("shop_id", -1);
			if (shopId > 0) {
				UserManager.setShopId(shopId);
				mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
				loadHomeData(false);
			}
		}
		// super runs for every result, after any reload has been started.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId() { 
		return R.layout.fragment_cloud_home;
	}

	public void refresh() {
	}
	
	/**
	 * 绑定工具项
	 * @param modules
	 */
	private void bindTools(List<ShopHome.ModulesBean> modules) {
		// Title and grid are hidden together when the module list is null or empty.
		mTvTools.setVisibility((modules==null||modules.size()<=0)?View.GONE:View.VISIBLE);
		mFlTool.setVisibility((modules==null||modules.size()<=0)?View.GONE:View.VISIBLE);
		if(modules==null||modules.size()<=0){
			return;
		}
		// A single listener serves every cell and reads the module from the view tag; in group
		// mode, modules without permission only show a toast.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.getTag() instanceof ShopHome.ModulesBean){
					ShopHome.ModulesBean item = (ShopHome.ModulesBean) view.getTag();
					if(isGroupIndex && !item.isPermission()){
						showToast("暂无权限操作！");
						return;
					}
					LinkUtils.openUrl(activity, item.getUrl());	
				}
			}
		};
		
		// Old cells are removed so each load rebuilds the grid from scratch.
		mFlTool.removeAllViews();
		for (ShopHome.ModulesBean module : modules) {
			RelativeLayout toolView = (RelativeLayout) View.inflate(
					this.activity, R.layout.item_home, null);
			// Inflating with a null root leaves no layout params, so the cell must be added first;
			// the Flexbox container then supplies the params cast below.
			mFlTool.addView(toolView);
			ViewGroup.MarginLayoutParams params = (FlexboxLayout.LayoutParams) toolView.getLayoutParams();
			TextView title = (TextView) (toolView
					.findViewById(R.id.item_home_tv));
			TextView msgNum = (TextView) (toolView
					.findViewById(R.id.item_home_red_msg_tv));
			title.setText(module.getName());
			// Only the string "0" hides the count badge; any other value is shown as is.
			if (module.getNums().equals("0")) {
				msgNum.setVisibility(View.GONE);
			} else {
				msgNum.setVisibility(View.VISIBLE);
				msgNum.setText("" + module.getNums());
			}

			ImageView icon = (ImageView) toolView
					.findViewById(R.id.item_home_iv);

			// Example with itemWidth 204: the cell is first set to 136 px and the icon to 68 px
			// square.
			toolView.getLayoutParams().width = (int) (itemWidth / 1.5);
			icon.getLayoutParams().width = (int) (itemWidth / 3.0);
			icon.getLayoutParams().height = (int) (itemWidth / 3.0);
			ImageUtils.loadImageSimple(AppContext.getInstance(), icon, (int)(itemWidth / 3.0), (int) (itemWidth / 3.0), module
					.getIco(), 90f, 2);

			// params comes from the same view, so this last write sets the cell's final width to
			// itemWidth, 204 px in the example.
			params.width = itemWidth;
			toolView.setTag(module);
			toolView.setOnClickListener(onClickListener);
		}
	}
	/**
	 * 绑定待办事项
	 * @param waitingDos
	 */
	private void bindWaitingCounts(ShopHome.WaitingDosBean waitingDos) {
		
		// Each count is colored with the highlight when above zero and with the plain color at
		// zero.
		mTvRefund.setText(""+waitingDos.getWaitRefund());
		mTvRefund.setTextColor(Color.parseColor(waitingDos.getWaitRefund()>0?"#ff6600":"#333333"));
		mTvNoSend.setText(""+waitingDos.getWaitSend());
		mTvNoSend.setTextColor(Color.parseColor(waitingDos.getWaitSend()>0?"#ff6600":"#333333"));
		mTvAdd.setText(""+waitingDos.getWaitBuhuo());
		mTvAdd.setTextColor(Color.parseColor(waitingDos.getWaitBuhuo()>0?"#ff6600":"#333333"));
		mTvDelay.setText(""+waitingDos.getWaitDefer());
		mTvDelay.setTextColor(Color.parseColor(waitingDos.getWaitDefer()>0?"#ff6600":"#333333"));
		
		//集团首页不显示待办 
		if(!isGroupIndex){
			mTvDodo.setVisibility(View.VISIBLE);
			//退款
			mLlRefund.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isGroupIndex is checked again at click time, and navigation happens
							// only when the captured count is above zero.
							if (!isGroupIndex) {
								if (waitingDos.getWaitRefund() > 0) {
									LsSimpleBackActivity.startPage(activity,
											new HashMap<String, Object>() {
												{
													put("homeType", 1);
												}
											}, SimpleBackPage.CLOUDHOMEYTPELIST);
								}
							}
						}
					});
			//待发货
			mLlSend.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!isGroupIndex) {
								if (waitingDos.getWaitSend() > 0) {
									
									LsSimpleBackActivity.startPage(activity,
											new HashMap<String, Object>() {
												{
													// The order list opens with status 1000 and type 2.
													put(OrderListFragment.BUNDLE_KEY_STATUS, 1000);
													put("type", 2);
												}
											}, SimpleBackPage.CLOUDORDERLIST);
								}
							}

						}
					});
			mLlAdd.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isGroupIndex) {
								if (waitingDos.getWaitBuhuo() > 0) {
									LsSimpleBackActivity
											.startPage(activity,
													new HashMap<String, Object>() {
														{
															// Restock opens the product list with status 4; the
															// delay entry below uses status 5.
															put("bundle_key_status", 4);
														}
													},
													SimpleBackPage.CLOUDALLPRODUCTLIST);
								}
							}
						}
					}); 
			mLlDelay.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isGroupIndex) {
								if (waitingDos.getWaitDefer() > 0) {
									LsSimpleBackActivity
											.startPage(activity,
													new HashMap<String, Object>() {
														{
															put("bundle_key_status", 5);
														}
													},
													SimpleBackPage.CLOUDALLPRODUCTLIST);
								}
							}
						}
					});
		}else{
			// In group mode the tip text replaces navigation and the to-do title is hidden.
			mTvShopTip.setText("请进入门店处理待办事项");
			mTvDodo.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 绑定订单统计
	 * @param orders
	 */
	private void bindOrdersStatistic(ShopHome.OrdersBean orders) {
		// Without the bean or without permission the whole order section is hidden.
		mTvOrdersStatistic.setVisibility((orders==null||!orders.isPower())?View.GONE:View.VISIBLE);
		mLlOrdersStatistic.setVisibility((orders==null||!orders.isPower())?View.GONE:View.VISIBLE);
		if(orders==null||!orders.isPower()){
			return;
		}
		// Every bar is scaled against total. Example: with total 40, a pay count of 10 gives 10 *
		// 100 / 40 = 25.
		int total = Utils.max3(orders.getPay(),orders.getDone(),orders.getRefund());
		
		// Integer division truncates, and a total of 0 sets every bar to 0 rather than dividing.
		mPbOrderPay.setProgress(total>0?orders.getPay()*100/total:0);
		mTvOrderPay.setText(orders.getPay()+"单");
		
		mPbOrderDone.setProgress(total>0?orders.getDone()*100/total:0);
		mTvOrderDone.setText(orders.getDone()+"单");
		
		mPbOrderRefund.setProgress(total>0?orders.getRefund()*100/total:0);
		mTvOrderRefund.setText(orders.getRefund()+"单");
	}

	/**
	 * Runs when the shop notice dialog is dismissed and the response asks to quit; it is the same
	 * sequence as the expired-session path, without the delay or the app type reset.
	 */
	private void logout() {
		// 统计登出日志
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("shop_id", UserManager.getShopId());
		param.put("user_id", UserManager.getUserId());
		// The log request is sent while shop_id and user_id are still available, before clearCache
		// runs in onComplete.
		requestGet("logoutlog", param, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
			}
		});
		// With no current token, only the log request is sent and the user stays on this screen.
		if (UserToken.loadCurrent() != null) {
			showUploadDialog();
			UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
				@Override
				public void onComplete() { 
					UserManager.clearCache(UserManager.getUserId());
					// 退出所有活动的Activity
					KJActivityStack.create().finishAllActivity();
					LsSimpleBackActivity.startPage(activity,
							null, SimpleBackPage.LOGIN);
					AppContext.getInstance().resetPushTags();
				}
			});
		}
	}
}
