/*
 * Fetches the current shop's trade statistics from "/shequ/statz/order/trade" and shows them in
 * three places: six overview figures with their change indicators, a two-line trend chart of
 * orders against verified orders, and a pie chart of unverified against verified orders. The week,
 * month and custom tabs store their choice in selectedRange and reload. The custom tab also
 * reveals start and end pickers whose dates are sent as trend_start and trend_end. A separate
 * business-date picker adds business_time to the request. Pull-to-refresh, the tabs, the pickers
 * and the error layout all reload through loadData, which stores the parsed reply in dataTrade;
 * the chart, overview and explain methods read that field and do nothing while it is null.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.data.DataTrade;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DataAnalysisUtil;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.widget.ExplainPopupWindow;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 数据中心-经营-交易
 *
 */
public class CloudDataTradeFragment extends BaseFragment {

    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.tv_trade_calendar)
    public TextView mTvTradeCalendar;
    @BindView(click = true, id = R.id.ll_trade_calendar)
    public LinearLayout mLlTradeCalendar;
    @BindView(id = R.id.tv_start)
    public TextView mTvStart;
    @BindView(click = true, id = R.id.ll_calendar_start)
    public LinearLayout mLlCalendarStart;
    @BindView(id = R.id.tv_end)
    public TextView mTvEnd;
    @BindView(click = true, id = R.id.ll_calendar_end)
    public LinearLayout mLlCalendarEnd;
    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;

    /**
     * 选择框
     */
    @BindView(click = true, id = R.id.tv_week)
    public TextView mTvWeek;
    @BindView(click = true, id = R.id.tv_month)
    public TextView mTvMonth;
    @BindView(click = true, id = R.id.tv_custom)
    public TextView mTvCustom;
    /**
     * 数据概况
     */
    @BindView(id = R.id.tv_order_count)
    public TextView mTvOrderCount;         //交易订单量
    @BindView(id = R.id.tv_order_change)
    public TextView mTvOrderChange;
    @BindView(id = R.id.iv_order_change)
    public ImageView mIvOrderChange;
    @BindView(click = true, id = R.id.iv_order_count_explain)
    public ImageView mIvOrderCountExplain;

    @BindView(id = R.id.tv_buyer_count)
    public TextView mTvBuyerCount;         //支付买家数
    @BindView(id = R.id.tv_buyer_change)
    public TextView mTvBuyerChange;
    @BindView(id = R.id.iv_buyer_change)
    public ImageView mIvBuyerChange;
    @BindView(click = true, id = R.id.iv_buyer_count_explain)
    public ImageView mIvBuyerCountExplain;

    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice;         //下单订单金额
    @BindView(id = R.id.tv_order_price_change)
    public TextView mTvOrderPriceChange;
    @BindView(id = R.id.iv_order_price_change)
    public ImageView mIvOrderPriceChange;
    @BindView(click = true, id = R.id.iv_order_price_explain)
    public ImageView mIvOrderPriceExplain;

    @BindView(id = R.id.tv_verify_order_count)
    public TextView mTvOrderVerifyCount;   //核销订单量
    @BindView(id = R.id.tv_verify_order_change)
    public TextView mTvOrderVerifyChange;
    @BindView(id = R.id.iv_verify_order_change)
    public ImageView mIvOrderVerifyChange;
    @BindView(click = true, id = R.id.iv_verify_order_explain)
    public ImageView mIvOrderVerifyExplain;

    @BindView(id = R.id.tv_verify_user_count)
    public TextView mTvUserVerifyCount;    //核销买家数
    @BindView(id = R.id.tv_verify_user_change)
    public TextView mTvUserVerifyChange;
    @BindView(id = R.id.iv_verify_user_change)
    public ImageView mIvUserVerifyChange;
    @BindView(click = true, id = R.id.iv_verify_user_explain)
    public ImageView mIvUserVerifyExplain;

    @BindView(id = R.id.tv_order_pay_price)
    public TextView mTvOrderPayPrice;      //客单价
    @BindView(id = R.id.tv_order_pay_price_change)
    public TextView mTvOrderPayPriceChange;
    @BindView(id = R.id.iv_order_pay_price_change)
    public ImageView mIvOrderPayPriceChange;
    @BindView(click = true, id = R.id.iv_order_pay_price_explain)
    public ImageView mIvOrderPayPriceExplain;


    /**
     * PC核销订单占比
     */
    @BindView(id = R.id.pc_verify)
    public PieChart mPcVerify;
    @BindView(id = R.id.tv_un_verify_count)
    public TextView mTvUnVerifyCount;
    @BindView(id = R.id.tv_un_verify_percent)
    public TextView mTvUnVerifyPercent;
    @BindView(id = R.id.tv_verify_count)
    public TextView mTvVerifyCount;
    @BindView(id = R.id.tv_verify_percent)
    public TextView mTvVerifyPercent;

    @BindView(id = R.id.line_chart_view)
    public LineChart mLineChartTrend;

    @BindView(id = R.id.group_calendar)
    public Group mGroupCalendar;           //自定义时间选择

    /**
     * 时间选择器
     */
    public String startDate = "";     //图表开始 + 对比图开始
    /**
     * Held as yyyy-MM-dd. The time dialog works with slash-separated dates, so values are
     * converted at that boundary in both directions.
     */
    public String endDate = "";       //图表结束 + 对比图结束(日历)
    /**
     * Stays empty until the user opens the business-date picker, so requests made before then
     * carry no business_time parameter.
     */
    public String businessDate = "";

    /**
     * Last successfully parsed reply; a failed request or failed parse leaves the previous value
     * in place.
     */
    public DataTrade dataTrade;

    /**
     * 1：周 2：月 3：自定义
     */
    public int selectedRange = 1;
    /**
     * Created on first use and set back to null when dismissed, so each new opening starts from
     * the current startDate and endDate.
     */
    public DoubleTimeSelectDialog timeSelectDialog;
    /**
     * 图例
     */
    @BindView(id = R.id.tv_line_chart_legend_left)
    public TextView mTvLineChartLegendShow;
    @BindView(id = R.id.tv_line_chart_legend_right)
    public TextView mTvLineChartLegendView;

    @BindView(id = R.id.tv_trend_title)
    public TextView mTvOrderTendTitle;

    /**
     * Sets up the view and makes the first request; every later request comes from a refresh, a
     * tab, a picker or the error layout.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The error layout stays hidden until a parse failure switches it to STATE_ERROR.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        mEmptyLayout.setOnLayoutClickListener(this);

        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-to-refresh repeats the request with the current range and dates; onFinish
                // in loadData's callback ends the refresh indicator.
                loadData();
            }
        });

        mTvOrderTendTitle.setText("订单趋势");
        mTvLineChartLegendShow.setText("订单数");
        mTvLineChartLegendView.setText("核销订单数");
        // Must run before selectRange(1), which calls loadData, so that the start and end labels
        // and fields are filled before the first request.
        initTrendDates();
        selectRange(1);
    }

    /**
     * Type 1 opens a single-date picker for the business date, first defaulting it to yesterday if
     * it is empty. Type 2 and type 3 open the range dialog with the start or the end side
     * selected.
     */
    private void showDatePicker(int type) {
        if (type == 1) {
            if (TextUtils.isEmpty(businessDate)) {
                initBusinessDate();
            }
            DateUtils.showDatePicker(activity, businessDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String date) {
                    // A chosen date replaces businessDate, is shown in the label and triggers a
                    // reload that now includes business_time.
                    businessDate = date;
                    mTvTradeCalendar.setText(businessDate);
                    mTvTradeCalendar.setSelected(true);
                    loadData();
                }
            });

        } else {
            // Any type other than 1 reaches this branch; 2 maps to TYPE_START and everything else
            // to TYPE_END.
            showTimeSelectDialog(type == 2 ? DoubleTimeSelectDialog.TIME_TYPE.TYPE_START : DoubleTimeSelectDialog.TIME_TYPE.TYPE_END);
        }
    }


    /**
     * 1：周 2：月 3：自定义
     */
    private void selectRange(int selectType) {
        // Also sent to the server as trade_type, so the tab values 1, 2 and 3 double as request
        // values.
        selectedRange = selectType;
        mTvWeek.setSelected(selectType == 1);
        mTvMonth.setSelected(selectType == 2);
        mTvCustom.setSelected(selectType == 3);
        // The selected tab gets white text and the other two gray, matching the selected state set
        // just above.
        mTvWeek.setTextColor(mTvWeek.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mTvMonth.setTextColor(mTvMonth.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mTvCustom.setTextColor(mTvCustom.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        // The start and end pickers exist only for the custom range; week and month hide them.
        mGroupCalendar.setVisibility(selectType == 3 ? View.VISIBLE : View.GONE);
        // Reloads on every tap, including a tap on the tab that is already selected.
        loadData();
    }

    /**
     * Sets businessDate to yesterday in yyyy-MM-dd; if today is the 10th, the result is the 9th of
     * the same month. Calendar.add rolls across month and year ends.
     */
    private void initBusinessDate() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        Date c = calendar.getTime();
        businessDate = df.format(c);
    }

    /**
     * Sets the default custom range to end yesterday and start eight days before that. If today is
     * the 20th, endDate is the 19th and startDate the 11th, a span of nine days counting both
     * ends.
     */
    private void initTrendDates() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.DATE, -1);
        Date endd = calendar1.getTime();
        endDate = df.format(endd);

        // Works on the same calendar that was already moved back one day, so the total offset from
        // today is nine days.
        calendar1.add(Calendar.DAY_OF_MONTH, -8);
        Date d = calendar1.getTime();
        startDate = df.format(d);
        mTvStart.setText(startDate);
        mTvEnd.setText(endDate);
        mTvStart.setSelected(true);
        mTvEnd.setSelected(true);
    }

    /**
     * Builds the request from the current state. shop_id and trade_type are always present, the
     * trend dates are added only in the custom range, and business_time only once a business date
     * is set.
     */
    private void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", UserManager.getShopId());
        params.put("trade_type", selectedRange);
        if (selectedRange == 3) {
            params.put("trend_start", startDate);
            params.put("trend_end", endDate);
        }
        if (!TextUtils.isEmpty(businessDate)) {
            params.put("business_time", businessDate);
        }
        requestGet("/shequ/statz/order/trade", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                // A failed request changes neither the shown data nor the error layout; only the
                // base callback handles it.
                super.onFailure(errorNo, errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and after failure alike, so the pull-to-refresh spinner
                // always stops.
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // If parsing throws, dataTrade keeps its previous value, no views are redrawn and
                // the error layout is shown.
                try {
                    dataTrade = Parser.fillFromString(new DataTrade(), t);
                    showData();
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
            }
        });
    }

    /**
     * Each trend entry gives one x-axis label and one point on each line, in list order, so index
     * i in xValues, lineAData and lineBData refers to the same entry. A missing list leaves the
     * chart as it was.
     */
    private void showTrendChart() {
        if (dataTrade == null) return;
        List<DataTrade.TrendFlowListBean> trendFlowList = dataTrade.getTrendFlowList();
        if (trendFlowList == null) return;
        List<String> xValues = new ArrayList<>();
        List<Integer> lineAData = new ArrayList<>();
        List<Integer> lineBData = new ArrayList<>();
        for (int i = 0; i < trendFlowList.size(); i++) {
            DataTrade.TrendFlowListBean bean = trendFlowList.get(i);
            xValues.add(bean.getLabel());
            lineAData.add(bean.getTotalShequOrder());
            lineBData.add(bean.getTotalShequOrderVerify());
        }
        // A new chart manager is built on every redraw and receives the full data set again.
        CloudDataDoubleLineChartManage chartManage = new CloudDataDoubleLineChartManage(mLineChartTrend);
        MarkerView mv = new CloudDataDoubleLineChartMarkView(activity, new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The marker maps an x position back to that entry's date. The float is truncated
                // and then wrapped by the list size, so with seven entries a value of 3.0 gives
                // index 3 and a value of 9.0 gives index 2.
                return trendFlowList.get((int) value % trendFlowList.size()).getDate();
            }
        });
        // Gives the marker the chart so it can position itself within the chart's bounds.
        mv.setChartView(mLineChartTrend); // For bounds control
        mLineChartTrend.setMarker(mv); // Set the marker to the chart
        chartManage.setChartData(xValues, lineAData, lineBData, "订单数", "核销订单数");
    }

    /**
     * Called only after a successful parse; each of the three methods also checks for null on its
     * own.
     */
    private void showData() {
        showOverview();
        showTrendChart();
        showVerifyPieChart();
    }

    /**
     * Draws two slices, unverified first and verified second. The data, legend and color lists are
     * matched by position, so any reordering must be applied to all three.
     */
    private void showVerifyPieChart() {
        if (dataTrade == null) return;
        CloudHolePieChartManage chartManage = new CloudHolePieChartManage(mPcVerify, 28);
        List<Integer> data = new ArrayList<>();
        List<String> legend = new ArrayList<>();
        List<Integer> legendColor = new ArrayList<>();

        data.add(dataTrade.getTotalWaitOrder());
        legend.add("未核销订单");
        legendColor.add(Color.parseColor("#4FE785"));

        data.add(dataTrade.getTotalDoneOrder());
        legend.add("累计核销次数");
        legendColor.add(Color.parseColor("#0096FF"));
        chartManage.setPieData(data, legend, legendColor);

        // Counts are formatted as integers followed by "单". The ratios are inserted as the server
        // sends them, with no recalculation here.
        mTvUnVerifyCount.setText(String.format("%d单", dataTrade.getTotalWaitOrder()));
        mTvUnVerifyPercent.setText(String.format("占比%s", dataTrade.getTotalWaitOrderRatio()));
        mTvVerifyCount.setText(String.format("%d单", dataTrade.getTotalDoneOrder()));
        mTvVerifyPercent.setText(String.format("占比%s", dataTrade.getTotalDoneOrderRatio()));
    }

    /**
     * Passes each of the six metrics to DataAnalysisUtil together with its value view, change text
     * view, change icon and rate. Each value is turned into a string by concatenation before it is
     * passed.
     */
    private void showOverview() {
        if (dataTrade == null) return;
        DataAnalysisUtil.showDataChange(activity, mTvOrderCount, mTvOrderChange, mIvOrderChange, "" + dataTrade.getTotalShequOrder(), dataTrade.getTotalShequOrderRate());
        DataAnalysisUtil.showDataChange(activity, mTvBuyerCount, mTvBuyerChange, mIvBuyerChange, "" + dataTrade.getTotalShequOrderUser(), dataTrade.getTotalShequOrderUserRate());
        DataAnalysisUtil.showDataChange(activity, mTvOrderPrice, mTvOrderPriceChange, mIvOrderPriceChange, "" + dataTrade.getTotalShequOrderUserAll(), dataTrade.getTotalShequOrderUserAllRate());
        DataAnalysisUtil.showDataChange(activity, mTvOrderVerifyCount, mTvOrderVerifyChange, mIvOrderVerifyChange, "" + dataTrade.getTotalShequOrderVerify(), dataTrade.getTotalShequOrderVerifyRate());
        DataAnalysisUtil.showDataChange(activity, mTvUserVerifyCount, mTvUserVerifyChange, mIvUserVerifyChange, "" + dataTrade.getTotalShequOrderVerifyUser(), dataTrade.getTotalShequOrderVerifyUserRate());
        DataAnalysisUtil.showDataChange(activity, mTvOrderPayPrice, mTvOrderPayPriceChange, mIvOrderPayPriceChange, "" + dataTrade.getTotalShequOrderUserPaid(), dataTrade.getTotalShequOrderUserPaidRate());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Dispatches by view id. Only views bound with click = true, plus the error layout that
        // registered this fragment as its listener, reach this method.
        int id = v.getId();
        if (id == mEmptyLayout.getId()) {
            // A tap on the empty layout retries only in STATE_ERROR, STATE_EMPTY or
            // STATE_EMPTY_RETRY. Other states ignore the tap.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY
                    || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                // The layout is reset to STATE_HIDDEN before reloading, the same state
                // onViewCreated sets before the first load.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                loadData();
            }
        } else if (id == mIvBuyerCountExplain.getId()) {
            showBuyerCountExplain(mIvBuyerCountExplain);           //支付买家数
        } else if (id == mIvOrderCountExplain.getId()) {
            showOrderCountExplain(mIvOrderCountExplain);           //交易订单量

        } else if (id == mIvOrderPriceExplain.getId()) {
            showOrderPriceExplain(mIvOrderPriceExplain);           //下单金额
        } else if (id == mIvOrderVerifyExplain.getId()) {
            showOrderVerifyExplain(mIvOrderVerifyExplain);          //核销订单量
        } else if (id == mIvUserVerifyExplain.getId()) {
            showUserVerifyExplain(mIvUserVerifyExplain);           //核销买家数
        } else if (id == mIvOrderPayPriceExplain.getId()) {
            showOrderPayPriceExplain(mIvOrderPayPriceExplain);        //客单价

        } else if (id == mTvWeek.getId()) {
            // Week, month and custom map to range values 1, 2 and 3, the same values sent as
            // trade_type.
            selectRange(1);
        } else if (id == mTvMonth.getId()) {
            selectRange(2);
        } else if (id == mTvCustom.getId()) {
            selectRange(3);

        } else if (id == mLlTradeCalendar.getId()) {
            // The business-date row uses picker type 1; the custom start and end rows use types 2
            // and 3.
            showDatePicker(1);
        } else if (id == mLlCalendarStart.getId()) {
            showDatePicker(2);
        } else if (id == mLlCalendarEnd.getId()) {
            showDatePicker(3);

        }
    }

    /**
     * Tip texts come from the last reply, so before the first successful load a tap on any explain
     * icon does nothing.
     */
    private void showBuyerCountExplain(View view) {
        if (dataTrade == null) return;
        showExplain(view, dataTrade.getTotalShequOrderUserTip());
    }

    /**
     * Builds a new popup on every tap and anchors it to the tapped icon.
     */
    private void showExplain(View view, String explain) {
        ExplainPopupWindow explainPopup = new ExplainPopupWindow(activity, explain).build();
        explainPopup.showAt(view);
    }

    private void showOrderVerifyExplain(View view) {
        if (dataTrade == null) return;
        showExplain(view, dataTrade.getTotalShequOrderVerifyTip());
    }

    private void showOrderCountExplain(View view) {
        if (dataTrade == null) return;
        showExplain(view, dataTrade.getTotalShequOrderTip());
    }

    private void showOrderPayPriceExplain(View view) {
        if (dataTrade == null) return;
        showExplain(view, dataTrade.getTotalShequOrderUserPaidTip());
    }

    private void showOrderPriceExplain(View view) {
        if (dataTrade == null) return;
        showExplain(view, dataTrade.getTotalShequOrderUserAllTip());
    }

    private void showTimeSelectDialog(DoubleTimeSelectDialog.TIME_TYPE timeType) {
        if (timeSelectDialog == null) {
            // The string "2000-01-01" is passed as the dialog's first date argument, followed by
            // the current range converted from dash to slash form.
            timeSelectDialog = new DoubleTimeSelectDialog(activity, "2000-01-01", startDate.replace("-", "/"), endDate.replace("-", "/"), "data");
            timeSelectDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
                @Override
                public void onDateSelected(String dateTag, String startTime, String endTime) {
                    // Converts the dialog's slash-separated dates back to the dash form used in
                    // the labels and the request, then reloads with the new range.
                    startDate = startTime.replace("/", "-");
                    endDate = endTime.replace("/", "-");
                    mTvStart.setText(startDate);
                    mTvEnd.setText(endDate);
                    loadData();
                }
            });
            timeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dropping the reference here makes the next opening build a fresh dialog
                    // seeded with the dates just chosen.
                    timeSelectDialog = null;
                }
            });
        }
        // The guard stops a second show call while the dialog is already open; selectTimeType
        // chooses which side, start or end, the user is editing.
        if (!timeSelectDialog.isShowing()) {
            timeSelectDialog.selectTimeType(timeType);
            timeSelectDialog.show();
        }
    }

    private void showUserVerifyExplain(View view) {
        if (dataTrade == null) return;
        showExplain(view, dataTrade.getTotalShequOrderVerifyUserTip());
    }

    @Override
    public int getLayoutId() {
        // Layout whose ids are bound to the fields above.
        return R.layout.fragment_cloud_data_trade;
    }
}
