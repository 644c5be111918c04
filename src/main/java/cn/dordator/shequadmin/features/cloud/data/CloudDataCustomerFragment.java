/*
 * Shows customer statistics for the current shop by running three GET requests and rendering their
 * results. An analysis request for one day fills the member and visitor count cards, the active
 * and lost progress bars and the promotion text. A trend request for the last week, last month or
 * a custom range feeds a two-line chart. A source request fills an expandable list of proportional
 * bars. loadAll starts all three on view creation, on pull-to-refresh and on an empty-layout
 * retry. The fields date, startDate, endDate, timeType and expanded hold the query and display
 * state that click handlers change before reloading, and the analysis response fills the explain
 * texts and link used later by taps.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.data.CustomerSourceList;
import cn.dordator.shequadmin.bean.cloud.data.CustomerTrendList;
import cn.dordator.shequadmin.bean.cloud.data.DataCustomerAnalysis;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DataAnalysisUtil;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.ExplainPopupWindow;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Fragment whose bound views are wired by the BindView annotations; views marked click = true are
 * dispatched to widgetClick by view id.
 */
public class CloudDataCustomerFragment extends BaseFragment {
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;

    /**
     * Tapping the member count, like tapping its tip label, opens the member management page.
     */
    @BindView(id = R.id.tv_left_count, click = true)
    public TextView mTvCustomerMemberCount;
    @BindView(id = R.id.tv_left_change)
    public TextView mTvCustomerMemberChange;
    @BindView(id = R.id.iv_left_change)
    public ImageView mIvCustomerMemberChange;
    @BindView(id = R.id.iv_left_explain, click = true)
    public ImageView mIvCustomerMemberExplain;
    @BindView(id = R.id.tv_left_tip, click = true)
    public TextView mTvCustomerMemberTip;
    @BindView(id = R.id.tv_right_count)
    public TextView mTvCustomerVisitCount;
    @BindView(id = R.id.tv_right_change)
    public TextView mTvCustomerVisitChange;
    @BindView(id = R.id.iv_right_change)
    public ImageView mIvCustomerVisitChange;
    @BindView(id = R.id.iv_right_explain, click = true)
    public ImageView mIvCustomerVisitExplain;
    @BindView(id = R.id.tv_right_tip)
    public TextView mTvCustomerVisitTip;

    /**
     * Opens a single-date picker that changes only the analysis date, not the trend range.
     */
    @BindView(id = R.id.ll_right_calendar, click = true)
    public LinearLayout mLlCustomerAnalysisCalendar;
    @BindView(id = R.id.tv_right_calendar)
    public TextView mTvCustomerAnalysisCalendar;

    @BindView(id = R.id.tv_progress_bottom)
    public TextView mTvLostUser;
    @BindView(id = R.id.tv_progress_top)
    public TextView mTvActiveUser;

    @BindView(id = R.id.tv_bottom_percent)
    public TextView mTvLostPercent;
    @BindView(id = R.id.tv_top_percent)
    public TextView mTvActivePercent;

    @BindView(id = R.id.pb_bottom)
    public ProgressBar mPbLostUser;
    @BindView(id = R.id.pb_top)
    public ProgressBar mPbActiveUser;

    @BindView(id = R.id.tv_bottom_change)
    public TextView mTvLostChange;
    @BindView(id = R.id.tv_top_change)
    public TextView mTvActiveChange;
    @BindView(id = R.id.iv_bottom_change)
    public ImageView mIvLostChange;
    @BindView(id = R.id.iv_top_change)
    public ImageView mIvActiveChange;

    @BindView(id = R.id.tv_data_analysis_more)
    public TextView mTvMore;
    @BindView(id = R.id.ll_more, click = true)
    public LinearLayout mLlMore;


    @BindView(id = R.id.tv_trend_title)
    public TextView mTvOrderTendTitle;
    @BindView(id = R.id.line_chart_view)
    public LineChart mLineChartTrend;
    @BindView(id = R.id.tv_line_chart_legend_left)
    public TextView mTvLineChartLegendShow;
    @BindView(id = R.id.tv_line_chart_legend_right)
    public TextView mTvLineChartLegendView;

    @BindView(id = R.id.tv_week, click = true)
    public TextView mTvWeek;
    @BindView(id = R.id.tv_month, click = true)
    public TextView mTvMonth;
    @BindView(id = R.id.tv_custom, click = true)
    public TextView mTvCustom;
    /**
     * Holds the start and end date pickers; it is visible only while the custom range (timeType 3)
     * is selected.
     */
    @BindView(id = R.id.group_calendar)
    public Group mGroupCalendar;

    /**
     * Hidden in onViewCreated and never shown again by this class.
     */
    @BindView(id = R.id.group_detail)
    public Group mGroupDetail;

    @BindView(id = R.id.ll_calendar_start, click = true)
    public LinearLayout mLlCalendarStart;
    @BindView(id = R.id.ll_calendar_end, click = true)
    public LinearLayout mLlCalendarEnd;
    @BindView(id = R.id.tv_start)
    public TextView mTvStart;
    @BindView(id = R.id.tv_end)
    public TextView mTvEnd;

    @BindView(id = R.id.cl_source)
    public ConstraintLayout mClSource;
    @BindView(id = R.id.ll_source_container)
    public LinearLayout mLlSourceContainer;
    /**
     * widgetClick has no branch for the expand controls; their taps go to the listener that
     * showSource installs each time it runs.
     */
    @BindView(id = R.id.iv_expand, click = true)
    public ImageView mIvExpand;
    @BindView(id = R.id.tv_expand, click = true)
    public TextView mTvExpand;

    /**
     * Created lazily by showDateDialog and set back to null when dismissed, so each new opening
     * starts from the current startDate and endDate.
     */
    public DoubleTimeSelectDialog dateDialog;

    /**
     * Format is yyyy-MM-dd; initDefaultDate seeds it with yesterday and the date picker replaces
     * it.
     */
    public String date = "";//客户统计日期
    public String startDate = "";//趋势开始时间
    public String endDate = "";//趋势截止时间
    /**
     * Trend period: 1 is last week, 2 is last month, 3 is custom range; it survives refreshes
     * because loadAll passes it back to selectTimeType.
     */
    public int timeType = 1;
    /**
     * Number of source rows shown while collapsed; the expand controls appear only when there are
     * more sources than this.
     */
    public static final int COLLAPSED_COUNT = 5;
    /**
     * Kept across source reloads, so a pull-to-refresh redraws the list in whatever state the user
     * left it.
     */
    public boolean expanded = false;

    /**
     * Empty until the first analysis response succeeds, so an explain popup opened before then
     * shows empty text.
     */
    public String memberExplainText = "";
    public String visitExplainText = "";

    /**
     * Promotion address from the analysis response, opened by the "more" row; empty until the
     * analysis loads.
     */
    public String linkUrl = "";

    /**
     * Seeds the analysis date with yesterday so that the first loadAnalysis has a date to send.
     */
    @Override
    public void initData() {
        super.initData();
        initDefaultDate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_data_customer;
    }

    /**
     * Sets the static labels and the default trend range, and makes pull-to-refresh and the first
     * display both go through loadAll.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        this.mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        mEmptyLayout.setOnLayoutClickListener(this);
        this.mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadAll();
            }
        });

        mGroupDetail.setVisibility(View.GONE);
        mLlCustomerAnalysisCalendar.setVisibility(View.VISIBLE);

        mTvCustomerMemberTip.setText("会员总数");
        mTvCustomerVisitTip.setText("到访顾客");
        mTvOrderTendTitle.setText("顾客数量趋势");
        mTvLineChartLegendShow.setText("顾客数量");
        mTvLineChartLegendView.setText("会员数");

        // The "more" row stays visible even before linkUrl is filled by the analysis response.
        mLlMore.setVisibility(View.VISIBLE);
        initDateRange();
        loadAll();
    }

    /**
     * Routes taps by view id; the numeric codes passed on match selectTimeType (1 week, 2 month, 3
     * custom) and onCalendarClick (1 single date, 2 range start, 3 range end).
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == mEmptyLayout.getId()) {
            // Only STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY retry on tap. Taps in any other
            // state are ignored.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                loadAll();
            }
        } else if (id == mTvWeek.getId()) {
            selectTimeType(1);
        } else if (id == mTvMonth.getId()) {
            selectTimeType(2);
        } else if (id == mTvCustom.getId()) {
            selectTimeType(3);
        } else if (id == mLlCustomerAnalysisCalendar.getId()) {
            onCalendarClick(1);
        } else if (id == mLlCalendarStart.getId()) {
            onCalendarClick(2);
        } else if (id == mLlCalendarEnd.getId()) {
            onCalendarClick(3);
        } else if (id == mIvCustomerMemberExplain.getId()) {
            showMemberExplain(mIvCustomerMemberExplain);
        } else if (id == mIvCustomerVisitExplain.getId()) {
            showVisitExplain(mIvCustomerVisitExplain);
        } else if (id == mLlMore.getId()) {
            openLink();
        } else if (id == mTvCustomerMemberTip.getId() || id == mTvCustomerMemberCount.getId()) {
            openMemberManage();
        }
    }

    /**
     * Type 1 picks the single analysis date and reloads only the analysis; types 2 and 3 open the
     * range dialog focused on the start or the end field.
     */
    private void onCalendarClick(int type) {
        if (type == 1) {
            DateUtils.showDatePicker(activity, date, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String date1) {
                    date = date1;
                    mTvCustomerAnalysisCalendar.setText(date);
                    // Selected state marks the calendar label as holding a chosen date.
                    mTvCustomerAnalysisCalendar.setSelected(true);
                    loadAnalysis();
                }
            });
        } else {
            showDateDialog(type == 2 ? DoubleTimeSelectDialog.TIME_TYPE.TYPE_START : DoubleTimeSelectDialog.TIME_TYPE.TYPE_END);
        }
    }

    /**
     * 选择日期类型
     *
     * @param type 1.近一周/2.近一月/3.自定义日期
     */
    private void selectTimeType(int type) {
        // Stored before loadTrend runs, because loadTrend reads the field to build its request.
        timeType = type;
        mTvWeek.setSelected(type == 1);
        mTvMonth.setSelected(type == 2);
        mTvCustom.setSelected(type == 3);

        // A selected tab gets white text and the others gray; this relies on the setSelected calls
        // just above.
        mTvWeek.setTextColor(mTvWeek.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mTvMonth.setTextColor(mTvMonth.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
        mTvCustom.setTextColor(mTvCustom.isSelected() ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));

        mGroupCalendar.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        // Every call reloads the trend, including a tap on the tab that is already selected and
        // the call from loadAll.
        loadTrend();
    }

    /**
     * Calendar.add rolls across month and year ends, so on the first of a month the date becomes
     * the last day of the previous month.
     */
    private void initDefaultDate() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        date = df.format(calendar.getTime());
    }

    /**
     * Sets the default custom trend range and shows it in the start and end labels; the range is
     * sent only while timeType is 3.
     */
    private void initDateRange() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        this.endDate = df.format(calendar.getTime());
        // This subtracts from the already shifted calendar, so startDate is nine days before
        // today; for example, if yesterday is day 20, startDate is day 12.
        calendar.add(Calendar.DAY_OF_MONTH, -8);
        this.startDate = df.format(calendar.getTime());
        mTvStart.setText(startDate);
        mTvEnd.setText(endDate);
        mTvStart.setSelected(true);
        mTvEnd.setSelected(true);
    }

    /**
     * 加载客户分析数据
     */
    private void loadAnalysis() {
        // Only the shop and the single analysis date are sent; the trend range has no effect here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("date", date);

        requestGet("/shequ/statz/user/analysis", params, true, new CommonHttpCallBack() {

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Each of the three requests ends the pull-to-refresh state in onFinish, so the
                // first request to finish ends it, whichever one that is.
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // If parsing throws, only the stack trace is printed, and the views, explain
                    // texts and link keep their earlier values.
                    DataCustomerAnalysis analysis = Parser.fillFromString(new DataCustomerAnalysis(), response);
                    // Stored before showAnalysis so that later explain taps and the link use the
                    // newest response.
                    memberExplainText = analysis.getTotalUserTip();
                    visitExplainText = analysis.getTotalGuestTip();
                    linkUrl = analysis.getShopPromoteUrl();
                    showAnalysis(analysis);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts three independent requests with no ordering between their responses; selectTimeType
     * reapplies the tab styles and issues the trend request.
     */
    private void loadAll() {
        loadAnalysis();
        selectTimeType(timeType);
        loadSource();
    }

    /**
     * The source breakdown depends only on the shop, not on any of the selected dates.
     */
    private void loadSource() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        requestGet("/shequ/statz/user/source", params, true, new CommonHttpCallBack() {

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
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
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // The list may be null or empty, and showSource then hides the source section.
                    CustomerSourceList list = Parser.fillFromString(new CustomerSourceList(), response);
                    showSource(list.getList());
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载客户趋势数据
     */
    private void loadTrend() {
        // The server receives the period code; explicit dates are added only for the custom range,
        // so week and month are computed from the type alone.
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("type", timeType);
        if (timeType == 3) {
            params.put("start_date", this.startDate);
            params.put("end_date", this.endDate);
        }

        requestGet("/shequ/statz/user/trend", params, true, new CommonHttpCallBack() {

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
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
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    CustomerTrendList list = Parser.fillFromString(new CustomerTrendList(), response);
                    showTrend(list.getList());
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 展示客户分析数据
     */
    private void showAnalysis(DataCustomerAnalysis analysis) {
        // Returns without touching any view, so the previous figures stay on screen.
        if (analysis == null) {
            return;
        }

        // Concatenation with an empty string turns the count into text, which becomes "null" if
        // the getter returns null.
        DataAnalysisUtil.showCountAndRate(activity, mTvCustomerMemberCount,
                mTvCustomerMemberChange, mIvCustomerMemberChange,
                analysis.getTotalUser() + "", analysis.getTotalUserWeeklyRate());

        DataAnalysisUtil.showCountAndRate(activity, mTvCustomerVisitCount,
                mTvCustomerVisitChange, mIvCustomerVisitChange,
                analysis.getTotalGuest() + "", analysis.getTotalGuestWeeklyRate());

        // Percent strings are stripped of "%" before parsing; a null value counts as 0, and
        // "37.5%" becomes 37.5 and then progress 38.
        double activePercent = analysis.getActiveUserPercent() != null
                ? StringUtils.toDouble(analysis.getActiveUserPercent().replace("%", ""))
                : 0.0d;
        double lossPercent = analysis.getLossUserPercent() != null
                ? StringUtils.toDouble(analysis.getLossUserPercent().replace("%", ""))
                : 0.0d;

        // Math.round on a double returns a long, so the cast narrows it to the int that
        // setProgress takes.
        mPbActiveUser.setProgress((int) Math.round(activePercent));
        mPbLostUser.setProgress((int) Math.round(lossPercent));

        // The raw strings, including the percent sign, are shown beside the bars.
        mTvActivePercent.setText(analysis.getActiveUserPercent());
        mTvLostPercent.setText(analysis.getLossUserPercent());

        DataAnalysisUtil.showRate(activity, mTvActiveChange, mIvActiveChange, analysis.getActiveUserWeeklyRate());
        DataAnalysisUtil.showRate(activity, mTvLostChange, mIvLostChange, analysis.getLossUserWeeklyRate());

        // The lost-customer total is formatted with %d and wrapped in an orange font tag, which
        // Html.fromHtml renders as colored text.
        mTvMore.setText(Html.fromHtml(String.format("截至昨日，你累计访问流失客户已达" +
                "<font color='#FF6F09'>%d人</font>，快去看看顾客营销设置维护客户吧>", analysis.getTotalLossUser())));
    }

    /**
     * Builds one x label and two values for each trend entry: guest count is the first series and
     * member count the second, matching the legend order set in onViewCreated.
     */
    private void showTrend(final List<CustomerTrendList.CustomerTrend> trends) {
        if (trends == null) {
            return;
        }

        List<String> xAxes = new ArrayList<>();
        List<Integer> data1 = new ArrayList<>();
        List<Integer> data2 = new ArrayList<>();
        for (int i = 0, count = trends.size(); i < count; i++) {
            CustomerTrendList.CustomerTrend trend = trends.get(i);
            xAxes.add(trend.getLabel());
            data1.add(trend.getGuestNum());
            data2.add(trend.getUserNum());
        }

        // A new manager is created for each result but is bound to the same chart view, so every
        // load replaces what the chart shows.
        CloudDataDoubleLineChartManage lineChart = new CloudDataDoubleLineChartManage(mLineChartTrend);
        MarkerView markerView = new CloudDataDoubleLineChartMarkView(activity, new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps the marker's x value back to its trend entry to show the full date; the
                // modulo keeps the index inside the list, so with 7 entries a value of 9 gives
                // index 2.
                return trends.get((int) value % trends.size()).getDate();
            }
        });

        markerView.setChartView(mLineChartTrend);
        mLineChartTrend.setMarker(markerView);
        lineChart.setChartData(xAxes, data1, data2, "顾客数量", "会员数");
    }

    /**
     * Rebuilds the whole source list on each call, both after a load and after an expand or
     * collapse toggle.
     */
    private void showSource(final List<CustomerSourceList.CustomerSource> sources) {
        // Clearing first stops a toggle from stacking a second copy of the rows.
        mLlSourceContainer.removeAllViews();
        if (sources == null || sources.isEmpty()) {
            mClSource.setVisibility(View.GONE);
            return;
        }

        mClSource.setVisibility(View.VISIBLE);
        int barMaxWidth = DensityUtils.dip2px(activity, 200);

        // Length of the longest page name, used to pad every name to the same width.
        int maxWordCount = 0;
        int firstCount = 0;


        int count = sources.size();
        for (int i = 0; i < count; i++) {
            CustomerSourceList.CustomerSource source = sources.get(i);

            if (maxWordCount < source.getPage().length()) {
                maxWordCount = source.getPage().length();
            }
        }

        if (count > COLLAPSED_COUNT) {
            mTvExpand.setVisibility(View.VISIBLE);
            mIvExpand.setVisibility(View.VISIBLE);
            if (expanded) {
                mTvExpand.setText("收起");
                mIvExpand.setImageResource(R.drawable.icon_data_expand);
            } else {
                mTvExpand.setText("更多");
                mIvExpand.setImageResource(R.drawable.icon_data_more);
            }
        } else {
            mTvExpand.setVisibility(View.GONE);
            mIvExpand.setVisibility(View.GONE);
        }

        // The toggle redraws from the captured list without a new request; setOnClickListener
        // replaces the listener set by the previous call.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                showSource(sources);
            }
        };
        mTvExpand.setOnClickListener(listener);
        mIvExpand.setOnClickListener(listener);


        // With 8 sources this gives 5 rows when collapsed and 8 when expanded; with 3 sources it
        // gives 3 either way.
        int limit = expanded ? count : Math.min(count, COLLAPSED_COUNT);

        for (int i = 0; i < limit; i++) {
            View view = View.inflate(activity, R.layout.item_customer_source, null);

            TextView tv = view.findViewById(R.id.tv_left);
            View pb = view.findViewById(R.id.pb);
            TextView tvCount = view.findViewById(R.id.tv_count);
            TextView tvPercent = view.findViewById(R.id.tv_percent);

            CustomerSourceList.CustomerSource source = sources.get(i);
            if (source != null) {
                // 用全角空格补齐名称，使各行对齐
                StringBuilder txtBuilder = new StringBuilder(source.getPage());
                // Pads with ordinary spaces and then turns every space into the HTML entity, so
                // any spaces inside a name become full-width as well; a name of length 2 with a
                // maximum of 4 gets two padding characters.
                while (txtBuilder.length() < maxWordCount) {
                    txtBuilder.append(" ");
                }
                tv.setText(Html.fromHtml(txtBuilder.toString().replace(" ", "&#12288;")));
                // The count is followed by a full-width comma so that the percentage reads as a
                // continuation.
                tvCount.setText(source.getCount() + "，");
                tvPercent.setText(source.getPercent());

                // Bars are scaled against the first row, which gets the full width of 200dp
                // converted to pixels.
                if (i == 0) {
                    firstCount = source.getCount();
                }

                // When the first count is zero or negative, every bar gets zero width, because
                // barMaxWidth then stays 0 for the later rows.
                if (i == 0 && source.getCount() <= 0) {
                    barMaxWidth = 0;
                }

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) pb.getLayoutParams();
                if (i == 0) {
                    lp.width = barMaxWidth;
                } else {
                    if (barMaxWidth == 0 || firstCount == 0) {
                        lp.width = 0;
                    } else {
                        // Multiplying before dividing keeps integer precision; with a first count
                        // of 50 and a row count of 20, the row gets 2/5 of the full width, with
                        // the remainder truncated.
                        lp.width = barMaxWidth * source.getCount() / firstCount;
                    }
                }

                pb.setLayoutParams(lp);
            }

            // A row whose source is null is still added, with the inflated layout's default text
            // and bar width.
            mLlSourceContainer.addView(view);
        }


    }

    private void showMemberExplain(View anchor) {
        showExplainPopup(anchor, memberExplainText);
    }


    private void showVisitExplain(View anchor) {
        showExplainPopup(anchor, visitExplainText);
    }

    /**
     * Opens a popup anchored to the tapped icon, showing the given explanatory text.
     */
    private void showExplainPopup(View anchor, String text) {
        new ExplainPopupWindow(activity, text).build().showAt(anchor);
    }

    private void openMemberManage() {
        // Opens the member management page through the shared back-stack activity, passing no
        // extra arguments.
        LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDLOMEMBERMANAGE);
    }

    private void openLink() {
        // Uses the promotion link from the last successful analysis response.
        LinkUtils.openUrl(activity, linkUrl);
    }

    /**
     * timeType here only chooses whether the start or the end field is focused; it shadows the
     * trend period field of the same name.
     */
    private void showDateDialog(DoubleTimeSelectDialog.TIME_TYPE timeType) {
        if (dateDialog == null) {
            //时间选择器
            dateDialog = new DoubleTimeSelectDialog(activity, "2000-01-01", startDate.replace("-", "/"), endDate.replace("-", "/"), "data");

            dateDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
                @Override
                public void onDateSelected(String extra, String qssj, String zzsj) {
                    // Converts the picked dates back to the dash format that loadTrend and the
                    // labels use.
                    startDate = qssj.replace("/", "-");
                    endDate = zzsj.replace("/", "-");
                    mTvStart.setText(startDate);
                    mTvEnd.setText(endDate);
                    loadTrend();
                }
            });

            dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dropping the instance makes the next opening build a dialog seeded with the
                    // range just chosen.
                    dateDialog = null;
                }
            });

        }

        // Stops a second tap from showing the dialog again while it is open; the focused field is
        // set just before it is shown.
        if (!dateDialog.isShowing()) {
            dateDialog.selectTimeType(timeType);
            dateDialog.show();
        }
    }
}
