/*
 * Shows a shop's web traffic as summary counts with conversion rates, plus a two-line trend chart
 * of exposures against visits. Two independent GET requests feed it. loadWebTraffic caches the
 * whole summary in trafficChange, so switching between the yesterday, seven-day and thirty-day
 * buttons only re-renders that cache. loadTrendChart reruns whenever the week, month or custom
 * period or the custom date range changes. loadAllData runs on creation, on pull-to-refresh and on
 * error retry, and starts both requests, the trend request through selectPeriod, which also
 * reapplies the period tab styling.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.data.WebTrafficChange;
import cn.dordator.shequadmin.bean.cloud.data.WebTrafficTrendList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class CloudDataWebTrafficFragment extends BaseFragment {
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;
    @BindView(click = true, id = R.id.tv_week)
    public TextView mTvWeek;
    @BindView(click = true, id = R.id.tv_month)
    public TextView mTvMonth;
    @BindView(click = true, id = R.id.tv_custom)
    public TextView mTvCustom;

    @BindView(click = true, id = R.id.ll_calendar_end)
    public LinearLayout mLlCalendarEnd;
    @BindView(click = true, id = R.id.btn_data_yesterday)
    public CustomSelectedTextView mCstDataYesterday;
    @BindView(click = true, id = R.id.btn_data_week)
    public CustomSelectedTextView mCstDataWeek;
    @BindView(click = true, id = R.id.btn_data_month)
    public CustomSelectedTextView mCstDataMonth;

    @BindView(click = true, id = R.id.ll_improve)
    public LinearLayout mLlImprove;
    @BindView(click = true, id = R.id.ll_calendar_start)
    public LinearLayout mLlCalendarStart;

    @BindView(id = R.id.tv_start)
    public TextView mTvStart;
    @BindView(id = R.id.tv_end)
    public TextView mTvEnd;
    @BindView(id = R.id.tv_show)
    public TextView mTvShow;
    @BindView(id = R.id.tv_view)
    public TextView mTvView;
    @BindView(id = R.id.tv_product_view)
    public TextView mTvProductView;
    @BindView(id = R.id.tv_buy_count)
    public TextView mTvBuyCount;
    @BindView(id = R.id.tv_show_percent_tip)
    public TextView mTvShowPercentTip;
    @BindView(id = R.id.tv_product_view_percent_tip)
    public TextView mTvProductViewPercentTip;
    @BindView(id = R.id.tv_buy_percent_tip)
    public TextView mTvBuyPercentTip;
    @BindView(id = R.id.group_calendar)
    public Group mGroupCalendar;

    @BindView(id = R.id.line_chart_view)
    public LineChart mLineChartTrend;
    @BindView(id = R.id.tv_trend_title)
    public TextView mTvOrderTendTitle;
    @BindView(id = R.id.tv_line_chart_legend_left)
    public TextView mTvLineChartLegendShow;
    @BindView(id = R.id.tv_line_chart_legend_right)
    public TextView mTvLineChartLegendView;


    /**
     * Last parsed summary. It is null until the first summary response parses, and it stays
     * unchanged when a later parse throws, so the range buttons and the improve link keep using
     * the older data.
     */
    public WebTrafficChange trafficChange;
    /**
     * Selects the summary block that showTraffic displays: 1 yesterday, 2 seven days, 3 thirty
     * days, matching the three CustomSelectedTextView buttons.
     */
    public int dateRangeType = 1;
    /**
     * Trend period sent as the "type" parameter: 1 week, 2 month, 3 custom range, which is the
     * only value that shows the calendar group and sends dates.
     */
    public int periodType = 1;
    /**
     * Custom range bounds in yyyy-MM-dd form. initDefaultDates fills them first and the date
     * dialog overwrites them; they are converted to slash form only for the dialog.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * Created lazily and set back to null on dismiss, so each new opening builds a dialog seeded
     * with the current startDate and endDate.
     */
    public DoubleTimeSelectDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_data_web_traffic;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // STATE_HIDDEN is the same state a retry tap resets to before reloading.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        mEmptyLayout.setOnLayoutClickListener(this);

        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadAllData();
            }
        });

        mTvOrderTendTitle.setText("流量趋势");
        mTvLineChartLegendShow.setText("曝光次数");
        mTvLineChartLegendView.setText("访问次数");

        // Fills the range labels before the first load, so the calendar group already shows values
        // when the user switches to the custom period.
        initDefaultDates(1);
        loadAllData();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int vId = v.getId();
        if (vId == mEmptyLayout.getId()) {
            // A tap retries only in STATE_ERROR, STATE_EMPTY or STATE_EMPTY_RETRY; in any other
            // state it does nothing.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR
                    || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY
                    || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                loadAllData();
            }
        }else if(vId == mTvWeek.getId()){
            // The codes 1, 2 and 3 below must match the meanings held in periodType and
            // dateRangeType. openCalendarPicker treats 2 as the start date and any other value as
            // the end date.
            selectPeriod(1);
        }else if(vId == mTvMonth.getId()){
            selectPeriod(2);
        }else if(vId == mTvCustom.getId()){
            selectPeriod(3);
        }else if(vId == mLlCalendarStart.getId()){
            openCalendarPicker(2);
        }else if(vId == mLlCalendarEnd.getId()){
            openCalendarPicker(3);
        }else if(vId == mCstDataYesterday.getId()){
            selectDateRange(1);
        }else if(vId == mCstDataWeek.getId()){
            selectDateRange(2);
        }else if(vId == mCstDataMonth.getId()){
            selectDateRange(3);
        }else if(vId == mLlImprove.getId()){
            openImproveLink();
        }
    }


    /**
     * Opens the dialog on the start date for 2 and on the end date for anything else.
     */
    private void openCalendarPicker(int which) {
        showDateDialog(which == 2 ? DoubleTimeSelectDialog.TIME_TYPE.TYPE_START : DoubleTimeSelectDialog.TIME_TYPE.TYPE_END);
    }

    /**
     * Only updates the button highlighting and re-renders the cached trafficChange; no request is
     * made, so before the first summary arrives the figures stay unchanged.
     */
    private void selectDateRange(int dateRangeType) {
        this.dateRangeType = dateRangeType;
        mCstDataYesterday.setIsSelected(dateRangeType == 1);
        mCstDataWeek.setIsSelected(dateRangeType == 2);
        mCstDataMonth.setIsSelected(dateRangeType == 3);
        showTraffic(trafficChange);
    }

    /**
     * Reloads the trend chart on every call, even when the tab already selected is tapped again.
     * This is also how loadAllData starts the trend request.
     */
    private void selectPeriod(int periodType) {
        this.periodType = periodType;
        mTvWeek.setSelected(periodType == 1);
        mTvMonth.setSelected( periodType == 2);
        mTvCustom.setSelected( periodType == 3);
        // Selected tabs get white text and the others grey; isSelected is read back right after
        // the setSelected calls above.
        mTvWeek.setTextColor(mTvWeek.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mTvMonth.setTextColor(mTvMonth.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mTvCustom.setTextColor(mTvCustom.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mGroupCalendar.setVisibility(periodType == 3 ? View.VISIBLE : View.GONE);
        loadTrendChart();
    }

    // Default custom range: ends yesterday, starts eight days before that
    private void initDefaultDates(int type) {
        // Calendar.add rolls across month boundaries: if today is the 3rd, the end is the 2nd and
        // the start is eight days earlier, the 25th of a 31-day previous month.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar prevDate = Calendar.getInstance();
        prevDate.add(Calendar.DAY_OF_MONTH, -1);
        endDate = df.format(prevDate.getTime());
        prevDate.add(Calendar.DAY_OF_MONTH, -8);
        startDate = df.format(prevDate.getTime());
        mTvStart.setText(startDate);
        mTvEnd.setText(endDate);
        mTvStart.setSelected(true);
        mTvEnd.setSelected(true);
    }

    /**
     * Both requests start without waiting for each other. Each one's onFinish stops the
     * pull-to-refresh indicator, so it stops as soon as the first request finishes.
     */
    private void loadAllData() {
        loadWebTraffic();
        selectPeriod(periodType);
    }

    private void loadWebTraffic() {
        // The double-brace initialiser builds an anonymous HashMap subclass holding only the shop
        // id; the summary request carries no dates.
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("shop_id", UserManager.getShopId());
        }};

        requestGet("/shequ/statz/flow_data/t_chat", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and after failure alike, so the refresh spinner never stays
                // stuck.
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    // The field is assigned only after fillFromString returns, so a thrown parse
                    // error leaves the previous summary in place.
                    trafficChange = Parser.fillFromString(new WebTrafficChange(), s);
                    showTraffic(trafficChange);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the block that dateRangeType names. If that block is null, no view is touched and the
     * figures of the previously shown block remain.
     */
    private void showTraffic(WebTrafficChange traffic) {
        if (traffic == null) {
            return;
        }

        WebTrafficChange.WebTraffic webTrafficDay = traffic.getYesterday();
        WebTrafficChange.WebTraffic webTrafficWeek = traffic.getSevenDay();
        WebTrafficChange.WebTraffic webTrafficMonth = traffic.getThirtyDay();

        if (webTrafficDay != null && dateRangeType == 1) {
            showTrafficDetail(webTrafficDay);
        } else if (webTrafficWeek != null && dateRangeType == 2) {
            showTrafficDetail(webTrafficWeek);
        } else if (webTrafficMonth != null && dateRangeType == 3) {
            showTrafficDetail(webTrafficMonth);
        }
    }

    /**
     * Copies one block into the four count views and the three rate tips. Each rate string from
     * the bean is inserted unchanged through %s after its label.
     */
    public void showTrafficDetail(WebTrafficChange.WebTraffic trafficDetail) {
        mTvShow.setText(trafficDetail.getExposureNum());
        mTvView.setText(trafficDetail.getVisitorNum());
        mTvProductView.setText(trafficDetail.getProductVisitorNum());
        mTvBuyCount.setText(trafficDetail.getBuyNum());
        mTvShowPercentTip.setText(String.format("访问转化率%s", trafficDetail.getExposureRate()));
        mTvProductViewPercentTip.setText(String.format("访问转化率%s", trafficDetail.getProductRate()));
        mTvBuyPercentTip.setText(String.format("购买转化率%s", trafficDetail.getBuyRate()));
    }

    private void loadTrendChart() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("type", periodType);

        // Week and month requests carry only shop_id and type; the date bounds go out only for the
        // custom period.
        if (periodType == 3) {
            params.put("start_date", startDate);
            params.put("end_date", endDate);
        }

        requestGet("/shequ/statz/flow_data/line_chat", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    WebTrafficTrendList trendList = Parser.fillFromString(new WebTrafficTrendList(), s);
                    // A null list returns early in drawTrendChart, leaving the chart's previous
                    // lines in place.
                    drawTrendChart(trendList.getList());
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void drawTrendChart(List<WebTrafficTrendList.WebTrafficTrend> trendList) {
        if (trendList == null) {
            return;
        }
        // Three parallel lists, one element per trend point, so index i on the x axis, the
        // exposure line and the visitor line all describe the same point.
        List<String> xValues = new ArrayList<>();
        List<Integer> yExposure = new ArrayList<>();
        List<Integer> yVisitor = new ArrayList<>();
        for (int i = 0; i < trendList.size(); i++) {
            WebTrafficTrendList.WebTrafficTrend trend = trendList.get(i);
            xValues.add(trend.getLabel());
            yExposure.add(Integer.valueOf(trend.getExposureNum()));
            yVisitor.add(Integer.valueOf(trend.getVisitorNum()));
        }
        // A new manager and marker are built on every draw, and the new marker replaces the
        // chart's previous one.
        CloudDataDoubleLineChartManage chartManage = new CloudDataDoubleLineChartManage(mLineChartTrend);
        // Marker shows the full date of the highlighted point
        MarkerView markView = new CloudDataDoubleLineChartMarkView(activity, new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The value is the x index of the highlighted entry; the modulo keeps it inside
                // the list, so with 7 points an index of 7 maps back to 0.
                return trendList.get((int) value % trendList.size()).getDate();
            }
        });
        markView.setChartView(mLineChartTrend);
        mLineChartTrend.setMarker(markView);

        chartManage.setChartData(xValues, yExposure, yVisitor, "曝光次数", "访问次数");
    }

    private void openImproveLink() {
        // Before the first summary parses there is no link to open, so the tap is ignored.
        if (trafficChange == null) {
            return;
        } else {
            LinkUtils.openUrl(activity, trafficChange.getActiveLink());
        }
    }

    private void showDateDialog(DoubleTimeSelectDialog.TIME_TYPE timeType) {
        if (dialog == null) {
            // The dialog gets the current range in slash form and a fixed earliest selectable
            // date.
            dialog = new DoubleTimeSelectDialog(activity, "2000-01-01",
                    startDate.replace("-", "/"),
                    endDate.replace("-", "/"),
                    "data");
            dialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
                @Override
                public void onDateSelected(String date, String startDate, String endDate) {
                    // The callback parameters shadow the fields, hence the qualified this. Slashes
                    // are turned back into dashes before the values are stored, shown and sent;
                    // only the trend chart reloads, because the summary takes no range.
                    CloudDataWebTrafficFragment.this.startDate = startDate.replace("/", "-");
                    CloudDataWebTrafficFragment.this.endDate = endDate.replace("/", "-");
                    mTvStart.setText(CloudDataWebTrafficFragment.this.startDate);
                    mTvEnd.setText(CloudDataWebTrafficFragment.this.endDate);
                    loadTrendChart();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference makes the next showDateDialog call build a fresh
                    // dialog seeded with the dates just chosen.
                    CloudDataWebTrafficFragment.this.dialog = null;
                }
            });
        }
        // Prevents a second tap from re-showing a dialog that is already open. selectTimeType
        // switches it to the date that was tapped.
        if (!dialog.isShowing()) {
            dialog.selectTimeType(timeType);
            dialog.show();
        }
    }
}
