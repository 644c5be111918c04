/*
 * Loads one service order by its number and fills a detail screen with it. initData reads the
 * order number and shop id from the intent. onViewCreated requests ptorder/<order number> with
 * shop_id, and the success callback parses the body into a PtOrderDetail. It binds the fixed
 * header from the first entry and builds one view section at runtime for each further entry. The
 * static helpers give the anonymous callback access to the fragment's fields.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.order.PtOrderDetail;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 服务订单详情
 */
public class CloudPtOrderDetailFragement extends BaseFragment {

	@BindView(id = R.id.iv_service_img)
	public ImageView mIvServiceImg;
	@BindView(id = R.id.tv_service_name)
	public TextView mTvServiceName;
	@BindView(id = R.id.tv_order_num)
	public TextView mTvOrderNum;
	@BindView(id = R.id.tv_mode_type)
	public TextView mTvmodeType;
	@BindView(id = R.id.tv_total_price)
	public TextView mTvTotalPrice;
	@BindView(id = R.id.tv_state)
	public TextView mTvState;
	@BindView(id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;
	@BindView(id = R.id.ll_pt_order_two)
	public LinearLayout llShowOrderInfo;
	public static final String ORDER_NO_EXTRA = "order_no";
	public static final String SHOP_ID_EXTRA = "shop_id";
	/**
	 * Read as a string extra and sent as the shop_id parameter of the detail request.
	 */
	public String shopId;
	public String orderNo;
	/**
	 * Replaced on every successful response; both binders read from it.
	 */
	public PtOrderDetail ptOrderDetail;
	public PtOrderDetail.PtOrder ptOrderItem;

	@Override
	public void initData() {
		orderNo = getActivityIntent().getStringExtra(ORDER_NO_EXTRA);
		shopId = getActivityIntent().getStringExtra(SHOP_ID_EXTRA);
		super.initData();
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// The layout starts in STATE_LOADING. It moves to STATE_HIDDEN once both binders finish, or
		// to STATE_ERROR on a network or parse failure.
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		requestOrderDetail();
	}

	/**
	 * 加载订单信息
	 */
	private void requestOrderDetail() {
		HashMap params = newParams();
		params.put("shop_id", shopId);
		// The %s in the path is filled with orderNo, which is passed as the trailing argument.
		requestGet("ptorder/%s", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				getEmptyLayout(CloudPtOrderDetailFragement.this).setErrorType(EmptyLayout.STATE_ERROR);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// A fresh PtOrderDetail is stored first and handed to Parser.fillFromString.
					// The returned object then replaces it in the field.
					setPtOrderDetail(CloudPtOrderDetailFragement.this, new PtOrderDetail());
					setPtOrderDetail(CloudPtOrderDetailFragement.this, Parser.fillFromString(getPtOrderDetail(CloudPtOrderDetailFragement.this), t));
					// The header is bound first, then the dynamic sections; both read the field
					// set just above.
					refreshHeader(CloudPtOrderDetailFragement.this);
					refreshItems(CloudPtOrderDetailFragement.this);
					getEmptyLayout(CloudPtOrderDetailFragement.this).setErrorType(EmptyLayout.STATE_HIDDEN);
				} catch (HttpResponseResultException e) {
					e.printStackTrace();
					getEmptyLayout(CloudPtOrderDetailFragement.this).setErrorType(EmptyLayout.STATE_ERROR);
				}
			}
		}, orderNo);
	}

	public static void refreshHeader(CloudPtOrderDetailFragement detailFragement) {
		detailFragement.bindHeaderViews();
	}

	public static void refreshItems(CloudPtOrderDetailFragement detailFragement) {
		detailFragement.bindOrderItems();
	}

	/**
	 * Reads only entry 0 and that entry's first data bean, so it needs a non-empty list whose
	 * first entry has at least one bean. The entry name goes to the state label; the bean's
	 * picture, name, amount, price and SKU name go to the other header views.
	 */
	private void bindHeaderViews() {

		// The image is requested at 100 x 80 dp, converted to pixels for the current screen
		// density.
		ImageUtils.loadImageSimple(activity, mIvServiceImg, DensityUtils.dip2px(AppContext.getInstance(), 100),
				DensityUtils.dip2px(AppContext.getInstance(), 80),

				ptOrderDetail.getList().get(0).getDataBeans().get(0).getPic(), 90, 2);
		mTvState.setText(ptOrderDetail.getList().get(0).getName());
		mTvServiceName.setText(ptOrderDetail.getList().get(0).getDataBeans().get(0).getName());
		// For example, an amount of 2 shows as "x2 ", and the price shows as "￥" followed by the
		// raw price value.
		mTvOrderNum.setText("x" + ptOrderDetail.getList().get(0).getDataBeans().get(0).getAmount() + " ");
		mTvTotalPrice
				.setText("￥" + ptOrderDetail.getList().get(0).getDataBeans().get(0).getPrice());
		mTvmodeType.setText((ptOrderDetail.getList().get(0).getDataBeans().get(0).getSkuName()));

	}

	private void bindOrderItems() {
		// 5 dp in pixels, doubled below for value padding, row side margins and each section's
		// bottom spacer. On a density-2.0 screen that is about 10 px, doubled to 20 px.
		int margin = DensityUtils.dip2px(activity, 5);
		List<PtOrderDetail.PtOrder> ptOrderItems = ptOrderDetail.getList();
		int ptOrderCount = ptOrderItems.size();
		TextView mTvtitle;
		LinearLayout mWraplinearLayout;
		// Clearing first keeps a repeated successful load from appending a second copy of every
		// section.
		llShowOrderInfo.removeAllViews();
		// Starts at 1 because entry 0 is shown in the header. With three entries, entries 1 and 2
		// become sections; a one-entry list adds nothing.
		for (int i = 1; i < ptOrderCount; i++) {
			PtOrderDetail.PtOrder ptOrderItem = ptOrderItems.get(i);
			// Entries whose name fails StringUtils.isEmpty are skipped, together with their whole
			// section.
			if (StringUtils.isEmpty(ptOrderItem.getName())) {
				continue;
			}
			// 商品特殊分割线
			LinearLayout gLineLayout = new LinearLayout(activity);
			gLineLayout.setOrientation(LinearLayout.VERTICAL);
			View lineView = new View(activity);
			// A 20 px grey band separates sections. This height and the title margins (20, 16, 20,
			// 16) are raw pixels, unlike the dp-based margin.
			gLineLayout.addView(lineView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 20));
			lineView.setBackgroundColor(Color.parseColor("#f5f5f5"));
			LinearLayout.LayoutParams glayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llShowOrderInfo.addView(gLineLayout, glayoutParams);

			mWraplinearLayout = new LinearLayout(activity);
			mWraplinearLayout.setOrientation(LinearLayout.HORIZONTAL);

			mTvtitle = new TextView(activity);
			mTvtitle.setText(ptOrderItem.getName());
			mTvtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			mTvtitle.setTextColor(Color.parseColor("#333333"));

			mWraplinearLayout.addView(mTvtitle,
					new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout.LayoutParams mWraplinearLayoutparams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mWraplinearLayoutparams.setMargins(20, 16, 20, 16);
			llShowOrderInfo.addView(mWraplinearLayout, mWraplinearLayoutparams);

			// 分割线
			LinearLayout lineLayout = new LinearLayout(activity);
			lineLayout.setOrientation(LinearLayout.VERTICAL);
			View lineViewdevide = new View(activity);
			lineLayout.addView(lineViewdevide, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			lineViewdevide.setBackgroundColor(Color.parseColor("#DADADA"));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llShowOrderInfo.addView(lineLayout, layoutParams);

			List<PtOrderDetail.DataBean> datas = ptOrderItem.getDataBeans();
			int dataCount = datas.size();
			for (int j = 0; j < dataCount; j++) {
				PtOrderDetail.DataBean data = datas.get(j);
				// Data rows with an empty name are dropped one by one; the rest of the section
				// still renders.
				if (StringUtils.isEmpty(data.getName())) {
					continue;

				}

				mWraplinearLayout = new LinearLayout(activity);
				mWraplinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView mTvName = new TextView(activity);
				mTvName.setTextColor(Color.parseColor("#999999"));
				mTvName.setText(data.getName());

				mWraplinearLayout.addView(mTvName, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView mtvIndex = new TextView(activity);

				mtvIndex.setPadding(0, margin * 2, 0, 0);

				// The value view fills the remaining row width and is right-aligned, so values sit
				// at the right edge opposite their names.
				mtvIndex.setGravity(Gravity.RIGHT);

				mtvIndex.setTextColor(Color.parseColor("#333333"));

				mtvIndex.setText(data.getValue());
				mtvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				mWraplinearLayout.addView(mtvIndex, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				LinearLayout.LayoutParams mWraplinearLayoutparams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mWraplinearLayoutparams1.setMargins(margin * 2, 0, margin * 2, 0);

				llShowOrderInfo.addView(mWraplinearLayout, mWraplinearLayoutparams1);

			}
			// A white spacer, margin*2 pixels tall, closes each rendered section.
			LinearLayout emptyLineLayout = new LinearLayout(activity);
			emptyLineLayout.setOrientation(LinearLayout.VERTICAL);
			View emptyline = new View(activity);
			emptyLineLayout.addView(emptyline, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, margin*2));
			emptyline.setBackgroundColor(Color.parseColor("#ffffff"));
			LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llShowOrderInfo.addView(emptyLineLayout, emptyLayoutParams);
		}
	}
	/**
	 * Writes the field and returns the same object it was given.
	 */
	public static PtOrderDetail setPtOrderDetail(CloudPtOrderDetailFragement detailFragement, PtOrderDetail ptOrderDetail) {
		detailFragement.ptOrderDetail = ptOrderDetail;
		return ptOrderDetail;
	}

	public static PtOrderDetail getPtOrderDetail(CloudPtOrderDetailFragement detailFragement) {
		return detailFragement.ptOrderDetail;
	}

	public static EmptyLayout getEmptyLayout(CloudPtOrderDetailFragement detailFragement ) {
		return detailFragement.mEmptyLayout;
	}

	@Override
	public int getLayoutId() {
		return R.layout.pt_order_detail_fragment;
	}

}
