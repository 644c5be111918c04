/*
 * Shows one shop's operating figures: it reads the shop id from the host activity's intent,
 * requests the shop detail, parses the reply into mShopDetail and binds the name, contract end and
 * the figures for the chosen range. A single shared callback drives the empty layout from loading
 * to hidden on success, or to error on a failed request or parse, and ends the pull-to-refresh
 * either way. The yesterday, week and month tabs choose which of three summaries fills the four
 * metric rows. The three line charts are redrawn from the detail's lists whatever the range. Chat
 * and phone taps do nothing until a detail has loaded.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.operation.OperationShopDetail;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.PhoneUtils;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;

import com.github.mikephil.charting.charts.LineChart;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class OperationShopDetailFragment extends BaseFragment {
    /**
     * Read as an int with default 0, so a host intent without this extra requests shop 0.
     */
    public static final String KEY_SHOP_ID = "BUNDLE_KEY_SHOP_ID";
    /**
     * Range ids are compared against currentRange and passed to updateRangeData; values 0 to 2
     * each select one tab.
     */
    public static final int VIEW_RANGE_YESTERDAY_ID = 0;
    public static final int VIEW_RANGE_WEEK_ID = 1;
    public static final int VIEW_RANGE_MONTH_ID = 2;

    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;
    @BindView(id = R.id.btn_data_yesterday, click = true)
    public CustomSelectedTextView mBtnDataYesterday;
    @BindView(id = R.id.btn_data_week, click = true)
    public CustomSelectedTextView mBtnDataWeek;
    @BindView(id = R.id.btn_data_month, click = true)
    public CustomSelectedTextView mBtnDataMoth;
    @BindView(id = R.id.tv_show)
    public TextView mTvShow;
    @BindView(id = R.id.tv_show_change)
    public TextView mTvShowChange;
    @BindView(id = R.id.tv_view)
    public TextView mTvView;
    @BindView(id = R.id.tv_view_change)
    public TextView mTvViewChange;
    @BindView(id = R.id.tv_order)
    public TextView mTvOrder;
    @BindView(id = R.id.tv_order_change)
    public TextView mTvOrderChange;
    @BindView(id = R.id.tv_money)
    public TextView mTvMoney;
    @BindView(id = R.id.tv_money_change)
    public TextView mTvMoneyChange;
    @BindView(id = R.id.tv_title)
    public TextView mTvTitle;
    @BindView(id = R.id.tv_time)
    public TextView mTvTime;
    @BindView(id = R.id.ll_chat,click = true)
    public LinearLayout mLlChat;
    @BindView(id = R.id.ll_phone,click = true)
    public LinearLayout mLlPhone;

    /**
     * Kept across reloads so bindShopDetail re-applies the tab the user last chose after a
     * refresh.
     */
    public int currentRange = VIEW_RANGE_YESTERDAY_ID;
    public int shopId;

    @Override
    public void initData() {
        super.initData();
        // Taken from the host activity's intent, not from fragment arguments.
        shopId = getActivityIntent().getIntExtra(KEY_SHOP_ID, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_operation_shop_detail;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Stays in the loading state until the callback hides it on success or switches it to
        // error.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayout.setOnLayoutClickListener(this);

        // Pull-to-refresh reruns the same request and reuses the shared callback.
        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadShopDetail();
            }
        });
        loadShopDetail();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int viewId = v.getId();
        // The range is stored before updateRangeData runs, so a tap made before the detail arrives
        // still takes effect in bindShopDetail.
        if (viewId == mBtnDataYesterday.getId()) {
            currentRange = VIEW_RANGE_YESTERDAY_ID;
            updateRangeData(VIEW_RANGE_YESTERDAY_ID);
        } else if (viewId == mBtnDataWeek.getId()) {
            currentRange = VIEW_RANGE_WEEK_ID;
            updateRangeData(VIEW_RANGE_WEEK_ID);
        } else if (viewId == mBtnDataMoth.getId()) {
            currentRange = VIEW_RANGE_MONTH_ID;
            updateRangeData(VIEW_RANGE_MONTH_ID);
        } else if (viewId == mLlChat.getId()) {
            openShopChat();
        } else if (viewId == mLlPhone.getId()) {
            callShopPhone();
        }
    }

    /**
     * Every request goes through this one callback, and each success replaces mShopDetail.
     */
    private CommonHttpCallBack callback = new CommonHttpCallBack() {
        @Override
        public void onFailure(int code, String msg) {
            super.onFailure(code, msg);
            // Any failure shows the error state, including a pull refresh after an earlier
            // success.
            mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Ends the pull-to-refresh indicator when the request finishes.
            mSvContainer.onRefreshComplete();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            try {
                // If parsing throws, the assignment never happens, so mShopDetail keeps its
                // previous value.
                mShopDetail = Parser.fillFromString(new OperationShopDetail(), t);
                bindShopDetail();
                // Hidden only after binding completes without a parse error.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
            } catch (HttpResponseResultException e) {
                e.printStackTrace();
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }
        }
    };

    /**
     * Null until the first successful parse; bindShopDetail, updateRangeData, callShopPhone and
     * openShopChat all check it.
     */
    public OperationShopDetail mShopDetail;

    private void bindShopDetail() {
        if (mShopDetail == null) {
            return;
        }
        mTvTitle.setText(mShopDetail.getName());
        mTvTime.setText(String.format("合同到期时间：%s", mShopDetail.getContractEnd()));
        // Redraws with the stored range rather than resetting to yesterday.
        updateRangeData(currentRange);
    }

    private void callShopPhone() {
        if (mShopDetail == null) {
            return;
        }
        PhoneUtils.callPhone(mShopDetail.getPhone(), activity);
    }

    private void openShopChat() {
        if (mShopDetail == null) {
            return;
        }
        LinkUtils.openUrl(activity, mShopDetail.getChatLink());
    }

    private void loadShopDetail() {
        // Clears any highlighted point on the three charts before new data arrives.
        mLineChatView.highlightValues(null);
        mLineChatShow.highlightValues(null);
        mLineChatOrder.highlightValues(null);
        HashMap<String, Object> paramsMap = new HashMap<>();

        // The request sends only the shop id.
        paramsMap.put("operator_shop_id", shopId);
        requestGet("/operator/shop/detail", paramsMap, true, callback);
    }

    /**
     * Any range other than week or month shows yesterday's figures. When the chosen bean is null,
     * the tabs still switch and the charts are drawn, but the metrics keep their previous values.
     */
    private void updateRangeData(int range) {
        if (mShopDetail == null) {
            return;
        }
        // Exactly one tab is selected for ranges 0 to 2; for any other value no tab is selected
        // while yesterday's figures show.
        mBtnDataYesterday.setIsSelected(range == VIEW_RANGE_YESTERDAY_ID);
        mBtnDataWeek.setIsSelected(VIEW_RANGE_WEEK_ID == range);
        mBtnDataMoth.setIsSelected(VIEW_RANGE_MONTH_ID == range);
        // Yesterday is the fallback; only the week and month ids replace it.
        OperationShopDetail.DayBean dayBean = mShopDetail.getYesterday();
        if (range == VIEW_RANGE_WEEK_ID) {
            dayBean = mShopDetail.getSevenDay();
        } else if (range == VIEW_RANGE_MONTH_ID) {
            dayBean = mShopDetail.getThirtyDay();
        }

        if (dayBean != null) {
            // Each row pairs a metric's display text with its percentage change; e.g. exposure
            // text and exposure increase.
            bindMetric(mTvShow, mTvShowChange, mIvShow, dayBean.getExposureNumText(), dayBean.getExposureNumIncrease());
            bindMetric(mTvView, mTvViewChange, mIvView, dayBean.getTotalShequVisitorText(), dayBean.getTotalShequVisitorTextIncrease());
            bindMetric(mTvOrder, mTvOrderChange, mIvOrder, dayBean.getTotalShequOrderText(), dayBean.getTotalShequOrderTextIncrease());
            bindMetric(mTvMoney, mTvMoneyChange, mIvMoney, dayBean.getTotalShequOrderUserPaidText(), dayBean.getTotalShequOrderUserPaidTextIncrease());
        }

        // The charts use the detail's full lists, so switching range changes only the metric rows.
        drawLineChart(mLineChatShow, mShopDetail.getExposureNumList());
        drawLineChart(mLineChatView, mShopDetail.getTotalShequVisitorList());
        drawLineChart(mLineChatOrder, mShopDetail.getTotalShequOrderList());
    }

    @BindView(id = R.id.line_chart_show)
    public LineChart mLineChatShow;
    @BindView(id = R.id.line_chart_view)
    public LineChart mLineChatView;
    @BindView(id = R.id.line_chart_order)
    public LineChart mLineChatOrder;
    @BindView(id = R.id.iv_show)
    public ImageView mIvShow;
    @BindView(id = R.id.iv_view)
    public ImageView mIvView;
    @BindView(id = R.id.iv_order)
    public ImageView mIvOrder;
    @BindView(id = R.id.iv_money)
    public ImageView mIvMoney;

    private void drawLineChart(LineChart chart, List<OperationShopDetail.NumListBean> numListBeans) {
        // A null list leaves the chart as it was; an empty list reaches setChartData, which
        // ignores it.
        if (numListBeans == null) {
            return;
        }
        List<String> dataList = new ArrayList<>();
        List<Integer> countList = new ArrayList<>();
        // Splits the beans into two index-aligned lists, dates and counts, of equal length.
        for (int i = 0; i < numListBeans.size(); i++) {
            OperationShopDetail.NumListBean bean = numListBeans.get(i);
            dataList.add(bean.getDate());
            countList.add(bean.getNum());
        }
        // A new manager restyles the chart on each draw before setting its data.
        OperationShopLineChartManage chartManage = new OperationShopLineChartManage(chart);
        chartManage.setChartData(dataList, countList);
    }

    private void bindMetric(TextView mTvValue, TextView mTvValueChange, ImageView mIvIcon,
                            String value, String valueChange) {
        mTvValue.setText(value);
        // Null or empty changes become the "-" placeholder.
        if (TextUtils.isEmpty(valueChange)) {
            valueChange = "-";
        }
        // Only the lone placeholder is shown without a suffix; e.g. "12.5" becomes "12.5%" and
        // "-3" becomes "-3%".
        if ("-".equalsIgnoreCase(valueChange)) {
            mTvValueChange.setText(valueChange);
        } else {
            mTvValueChange.setText(valueChange + "%");
        }
        // Both text views use a font loaded from the app assets on every bind.
        mTvValue.setTypeface(Typeface.createFromAsset(activity.getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        mTvValueChange.setTypeface(Typeface.createFromAsset(activity.getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        // Any change text containing "-" counts as a decrease: "-3" gets orange and the down icon,
        // "5" gets blue and the up icon.
        mTvValueChange.setTextColor(Color.parseColor(valueChange.indexOf("-") >= 0 ? "#FF6F09" : "#0096FF"));
        mIvIcon.setImageDrawable(activity.getResources().getDrawable(valueChange.indexOf("-") >= 0 ? R.drawable.icon_red_soild_down : R.drawable.icon_blue_soild_up));
        // The icon is hidden only for the placeholder, which is also coloured orange by the test
        // above.
        mIvIcon.setVisibility("-".equalsIgnoreCase(valueChange) ? View.GONE : View.VISIBLE);
    }
}
