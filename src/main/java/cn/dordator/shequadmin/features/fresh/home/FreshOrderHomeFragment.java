/*
 * Shows a paged list of fresh-goods orders, filtered by a status code and a creation-date range,
 * and lets the user open, inspect or refund orders. initData fills the status label map and reads
 * the starting status from the arguments. initViews then sets the default range of six months back
 * to now. loadPage sends page, start_time, end_time and status, and the base list parses replies
 * through parseEntity. Date picks, status-menu picks and the two EventBus subscriptions all end in
 * the same reset: hide the error layout, scroll to top, refresh. A confirmed refund updates its
 * row from the server reply and posts -1 on the waiting-order-count tag.
 */
package cn.dordator.shequadmin.features.fresh.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.features.fresh.order.surpport.OrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FreshOrderHomeFragment extends
		LsBaseListRecyclerViewFragment<OrderList.Order> implements
		OrderListAdapter.OnItemOperationClickListener, SingleLevelMenuView.OnSelectListener {

	/**
	 * Serves three roles: the key in argument and event Bundles, and the request parameter name in
	 * loadPage.
	 */
	public static final String STATUS_KEY = "status";

	@BindView(id = R.id.edt_keyword)
	public EditText mEdtKeyword;

	@BindView(id = R.id.iv_titlebar_left, click = true)
	public ImageView mIvTitleBarLeft;

	@BindView(id = R.id.tv_status, click = true)
	public TextView mTvStatus;

	@BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;

	@BindView(id = R.id.tv_created_end, click = true)
	public TextView mTvCreatedEnd;

	@BindView(id = R.id.tv_right, click = true)
	public TextView mTvEdit;

	/**
	 * The yyyy-MM-dd strings are what the server receives; the millisecond fields mirror them for
	 * range checks and labels, so each setter below updates both together.
	 */
	public String startDate = "";
	public String endDate = "";
	public long startTimeMillis;
	public long endTimeMillis;

	//订单状态
	public Map<String, String> statusLabels;
	/**
	 * Holds a status code such as 0, 200 or 600, not a position; its string form is the key into
	 * statusLabels.
	 */
	public int statusIndex;

	/**
	 * Runs on the main thread; a false payload is ignored, and true performs the same reset as
	 * reloadList.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.sehquadmin.orde.status.change")
	private void refreshFromDetail(boolean refresh) {
		if (refresh) {
			errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
			recyclerView.getRecyclerView().scrollToPosition(0);
			recyclerView.refresh();
		}
	}

	/**
	 * Resets the date range to its default before onSelect stores the status, relabels the menu
	 * and reloads.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.sehquadmin.orde.changetab")
	private void changeOrderTab(Bundle statusArgs) {
		statusIndex = statusArgs.getInt(STATUS_KEY);
		initDefaultDates();
		String status = statusIndex + "";
		onSelect(status, statusLabels.get(status));
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_fresh_order_list;
	}

	@Override
	public void initViews() {
		// Reads statusLabels, so it depends on initData having filled the map first;
		// super.initViews runs last, after the empty-state image and text are set.
		initHeaderViews();
		initDefaultDates();
		errorLayout.setNotDataImgResource(R.drawable.order_no_data);
		errorLayout.setNoDataContent("一个订单都没有呢~");
		mTvStatus.setText(statusLabels.get(statusIndex + ""));
		super.initViews();
	}


	public void initHeaderViews() {
		mIvTitleBarLeft.setVisibility(View.GONE);
		mTvEdit.setVisibility(View.GONE);
		// With no key listener the field cannot be typed into; a tap only opens the separate
		// search page via widgetClick.
		mEdtKeyword.setKeyListener(null);
		mEdtKeyword.setOnClickListener(this);
		mEdtKeyword.setHint("请输入订单编号");
		getTitleBuilder().getTitleView().setVisibility(View.GONE);
	}


	@Override
	public LsBaseRecyclerViewAdapter<OrderList.Order> createAdapter() {
		OrderListAdapter adapter = new OrderListAdapter(recyclerView.getRecyclerView(), new ArrayList<OrderList.Order>());
		adapter.setOnItemOperationClickListener(this);
		return adapter;
	}

	@Override
	public void initData() {
		// LinkedHashMap keeps put order, so iteration yields 500 before 400, exactly as inserted.
		statusLabels = new LinkedHashMap<>();
		statusLabels.put("0", "全部状态");
		statusLabels.put("1", "待付款");
		statusLabels.put("200", "待发货");
		statusLabels.put("300", "已派单");
		statusLabels.put("500", "已完成");
		statusLabels.put("400", "退单审核");
		statusLabels.put("600", "已取消");

		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without arguments statusIndex keeps its default 0, which is the "all statuses" key.
			statusIndex = arguments.getInt(STATUS_KEY,0);
		}
		super.initData();
	}

	/**
	 * End is the current instant, time of day included; start is the same calendar moved back six
	 * months. Calendar clamps the day, so a 31st lands on the last day of a shorter month.
	 */
	private void initDefaultDates() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		Date date = calendar.getTime();
		endDate = sdf.format(date);
		endTimeMillis = date.getTime();
		showEndDateLabel();
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);

		// Must follow the end-date step because add mutates the same calendar.
		calendar.add(Calendar.MONTH,-6);
		date = calendar.getTime();
		startDate = sdf.format(date);
		startTimeMillis = date.getTime();
		showStartDateLabel();
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);

    }

	@Override
	public void widgetClick(View v) {
		int vId = v.getId();
		if(vId == mTvCreatedStart.getId()){
			DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String date) {
                    // A rejected pick changes nothing and does not reload; the same rule,
                    // mirrored, guards the end picker.
                    if(endTimeMillis < time){
                        showToast("查询开始时间不能大于结束时间");
                    }else{
                        startDate = date;
                        startTimeMillis = time;
						showStartDateLabel();
                        mTvCreatedStart.setTag(R.string.timetag, time);
                        reloadList();
                    }
                }
            });
		}else if(vId == mTvCreatedEnd.getId()){
			DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String date) {
                    if(startTimeMillis > time){
                        showToast("查询开始时间不能大于结束时间");
                    }else{
                        endDate = date;
                        endTimeMillis = time;
                        showEndDateLabel();
                        mTvCreatedEnd.setTag(R.string.timetag, time);
                        reloadList();
                    }
                }
            });
		}else if(vId == mTvStatus.getId()){
			// Passes the current code as a string so the menu can mark it; this class receives the
			// choice in onSelect.
			Utils.showStatusMenu(activity,statusLabels,statusIndex+"",this);
		}else if(vId == mEdtKeyword.getId()){
			LsSimpleBackActivity.startPage(activity,null,SimpleBackPage.FRESHORDERSEARCH);
		}
		// The base handler runs for every click, after the cases above.
		super.widgetClick(v);
	}

	@Override
	public void loadPage(int pageIndex) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", pageIndex);
		params.put("start_time",startDate);
		params.put("end_time",endDate);
		params.put(STATUS_KEY,statusIndex);
		// Failure routes to onLoadError; success hands the raw body to onRawDataReceived before
		// the default callback runs.
		requestGet("sxg/manage/order/list", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int i, String s) {
				super.onFailure(i, s);
				onLoadError();
			}

			@Override
			public void onSuccess(String t) {
				onRawDataReceived(t);
				super.onSuccess(t);
			}
		});
	}

	private void showStartDateLabel(){
        // The stored value is in milliseconds, and it is divided by 1000 before formatting; the
        // label shows only MM.dd while requests carry the full year.
        mTvCreatedStart.setText(DateUtils.formatTimestamp(startTimeMillis / 1000, "MM.dd"));
	}

	private void showEndDateLabel(){
        mTvCreatedEnd.setText(DateUtils.formatTimestamp(endTimeMillis / 1000, "MM.dd"));
	}


	@Override
	public ListEntityImpl<OrderList.Order> parseEntity(String t)
			throws HttpResponseResultException {
		// Fills a fresh OrderList from the raw response text; parse failures surface as
		// HttpResponseResultException to the base list.
		return Parser.fillFromString(new OrderList(), t);
	}

	private void ignoreOrderAction(OrderList.Order data, final int position){

	}

	@Override
	public void onEntityClick(View view, OrderList.Order data, int position) {
        // Opens the order detail page keyed by ORDERID; onDeliveryClick opens the same page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ORDERID", data.getOrderId());
        LsSimpleBackActivity.startPage(activity, params,
                SimpleBackPage.FRESHORDERDETAIL);

	}

	@Override
	public void onLogisticClick(OrderList.Order data,final int position) {
		showToast(data.getExpress());
	}

	@Override
	public void onDeliveryClick(OrderList.Order data,final int position) {
		HashMap<String, Object> params=new HashMap<>();
		params.put("ORDERID",data.getOrderId());
		LsSimpleBackActivity.startPage(activity,params,SimpleBackPage.FRESHORDERDETAIL);
	}

    @Override
    public void onRefundClick(OrderList.Order data, final int position) {//退款同意
        // Only the confirm button has a listener, so cancelling just closes the dialog.
        NiftyDialogBuilder.showOneButton(activity, "确认要同意该笔退款申请吗?确认后不可撤销", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				requestRefund(data, position);
            }
        });
    }

	private void requestRefund(OrderList.Order data, final int position) {
		Map<String, Object> params = new HashMap<>();
		// The server parameter is order_no, but it carries the order id.
		params.put("order_no",data.getOrderId());
		requestPost("sxg/manage/order/refund", params, true, createRefundCallback(data, position));
    }

	/**
	 * onPreStart shows a progress dialog and onFinish dismisses it, so the dialog closes on
	 * success or failure.
	 */
	private HttpCallBack createRefundCallback(final OrderList.Order data, final int position) {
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
					CommonHttpPostResponse response = Parser.parseResponse(t);
					// Only code 0 counts as success; any other code ends without a toast.
					if (response.getCode() == 0) {
						showToast("操作成功");
						if (response.getData() != null && (response.getData() instanceof JSONObject)) {
							// Refreshes the same Order object the adapter holds and redraws the
							// row at the position captured when refund was tapped; the count event
							// is posted only when data is a JSONObject.
							data.fromJson((JSONObject) response.getData());
							adapter.notifyItemChanged(position);
							//修改待处理订单数量
							EventBus.getDefault().post(-1, "cn.dordator.sehquadmin.orderwait.num");
						}
					}
				} catch (JSONException e) {
					showToast("操作失败，请稍后重试");
					e.printStackTrace();
				}
			}
		};

    }

	@Override
	public void registerBroadcast() {
		// The two @Subscriber methods receive events only between this call and
		// unregisterBroadcast.
		EventBus.getDefault().register(this);
		super.registerBroadcast();
	}

	@Override
	public void unregisterBroadcast() {
		EventBus.getDefault().unregister(this);
		super.unregisterBroadcast();
	}


	@Override
	public void onSelect(String key, String label) {//Menu click
		// Example: key "200" sets statusIndex to 200 and the label to the one stored under "200",
		// then reloads from page one.
		statusIndex = StringUtils.toInt(key);
		mTvStatus.setText(statusLabels.get(key));
		reloadList();
	}

	/**
	 * Hides any error or empty state and scrolls to the top before refreshing, so new results
	 * start at the first item.
	 */
	public void reloadList() {
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		recyclerView.getRecyclerView().scrollToPosition(0);
		recyclerView.refresh();
	}
}
