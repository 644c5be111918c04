/*
 * Shows a paged list of shop reviews below a summary header. onManagerCreated inflates the header
 * once, looks up its views and routes the five filter tabs to widgetClick. loadPage requests
 * "comment/list" with the shop id, the page and the current tab code. parseEntity keeps the
 * response's extra block, which onAfterDataRendered writes into the header: totals, scores, an
 * unread tip, a seven-day breakdown with a pie chart, and counts per tab. Choosing a tab, either
 * from the header or from the bad-review hint, stores the code, restyles the tabs and reloads page
 * 1. initData takes the starting tab from the activity intent.
 */
package cn.dordator.shequadmin.features.cloud.comment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.comment.ShopCommentList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.comment.support.ShopCommentListAdapter;
import cn.dordator.shequadmin.features.cloud.data.CloudHolePieChartManage;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DataAnalysisUtil;
import cn.dordator.shequadmin.widget.ExplainPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.flexbox.FlexboxLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopCommentListFragment extends LsBaseListRecyclerViewFragment<ShopCommentList.ShopComment> {

    /**
     * Key of the intent extra that initData reads to open on a given tab code; TAB_ALL is used
     * when the extra is absent.
     */
    public static final String TAB_KEY = "BUNDLE_KEY_TAB";
    /**
     * Extra block from the latest parsed response that carried one. It is null until such a
     * response arrives, and a response without an extra keeps the previous values.
     */
    public ShopCommentList.ShopCommentExtra shopCommentExtra;

    // header
    public View headerView;
    public TextView tipView;
    public TextView commentCountView;
    public ImageView explainView;
    public TextView commentScoreView;
    public TextView environmentScoreView;
    public TextView qualityScoreView;
    public TextView attitudeScoreView;
    public TextView newCommentView;
    public TextView badReplyView;
    public TextView badMoreView;
    public PieChart pieChart;
    public TextView goodView;
    public TextView mediumView;
    public TextView badView;
    public TextView allTabView;
    public TextView unReplyTabView;
    public TextView goodTabView;
    public TextView mediumTabView;
    public TextView badTabView;
    public FlexboxLayout tabLayout;
    // config
    public static final int TAB_ALL = 0;
    public static final int TAB_GOOD = 101;
    public static final int TAB_MEDIUM = 102;
    public static final int TAB_BAD = 103;
    public static final int TAB_UN_REPLY = 104;

    /**
     * Set by initData and selectTab, and read by loadPage and updateTabStyles.
     */
    public int selectedTab = TAB_ALL;

    /**
     * The field is set before loadPage(1), so the request carries the new tab; loading from page 1
     * starts the filtered list over.
     */
    private void selectTab(int tab) {
        this.selectedTab = tab;
        updateTabStyles(selectedTab);
        this.loadPage(1);
    }

    /**
     * Exactly one tab view is marked when the code is one of the five constants; any other value
     * leaves all five unmarked.
     */
    private void updateTabStyles(int selectedTab) {
        setTabSelected(allTabView, selectedTab == TAB_ALL);
        setTabSelected(unReplyTabView, selectedTab == TAB_UN_REPLY);
        setTabSelected(goodTabView, selectedTab == TAB_GOOD);
        setTabSelected(mediumTabView, selectedTab == TAB_MEDIUM);
        setTabSelected(badTabView, selectedTab == TAB_BAD);
    }

    /**
     * Sets the view's selected state so state-based drawables follow it, and switches between the
     * two text colours.
     */
    private void setTabSelected(TextView tabView, boolean selected) {
        tabView.setSelected(selected);
        if (selected) {
            tabView.setTextColor(Color.parseColor("#0096FF"));
        } else {
            tabView.setTextColor(Color.parseColor("#333333"));
        }
    }


    @Override
    public LsBaseRecyclerViewAdapter<ShopCommentList.ShopComment> createAdapter() {
        // The adapter starts with an empty list; rows arrive through the base class's loading
        // path.
        return new ShopCommentListAdapter(activity,
                recyclerView.getRecyclerView(), new ArrayList<ShopCommentList.ShopComment>());
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager adapterManager) {
        // The header is inflated only once. If onManagerCreated runs again, the same view is
        // reused and the lookups below run against it again.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_comment_manage_header, null);
        }
        tipView = findHeaderView(R.id.tv_tip);
        commentCountView = findHeaderView(R.id.tv_comment_count);
        explainView = findHeaderView(R.id.iv_comment_explain);
        commentScoreView = findHeaderView(R.id.tv_comment_score);
        environmentScoreView = findHeaderView(R.id.tv_environment_score);
        qualityScoreView = findHeaderView(R.id.tv_quality_score);
        attitudeScoreView = findHeaderView(R.id.tv_attitude_score);
        newCommentView = findHeaderView(R.id.tv_new_comment);
        badReplyView = findHeaderView(R.id.tv_comment_bad_reply);
        badMoreView = findHeaderView(R.id.tv_comment_bad_more);
        pieChart = findHeaderView(R.id.pc_comment);
        goodView = findHeaderView(R.id.tv_comment_good);
        mediumView = findHeaderView(R.id.tv_comment_medium);
        badView = findHeaderView(R.id.tv_comment_bad);
        allTabView = findHeaderView(R.id.tv_cate_all);
        unReplyTabView = findHeaderView(R.id.tv_cate_un_reply);
        goodTabView = findHeaderView(R.id.tv_cate_good);
        mediumTabView = findHeaderView(R.id.tv_cate_medium);
        badTabView = findHeaderView(R.id.tv_cate_bad);
        tabLayout = findHeaderView(R.id.fl_comment_cate);
        // Applies the shared typeface to the numeric count and score fields.
        DataAnalysisUtil.applyTypeface(activity, commentCountView);
        DataAnalysisUtil.applyTypeface(activity, commentScoreView);
        DataAnalysisUtil.applyTypeface(activity, environmentScoreView);
        DataAnalysisUtil.applyTypeface(activity, qualityScoreView);
        DataAnalysisUtil.applyTypeface(activity, attitudeScoreView);

        // restoreTabs
        updateTabStyles(this.selectedTab);

        // Clicks reach widgetClick, which maps each view id to a tab code. The five tab views
        // therefore need distinct ids.
        allTabView.setOnClickListener(this);
        unReplyTabView.setOnClickListener(this);
        goodTabView.setOnClickListener(this);
        mediumTabView.setOnClickListener(this);
        badTabView.setOnClickListener(this);


        // Makes the header span the full width at its natural height before it is added above the
        // list rows.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        adapterManager.addHeaderView(headerView);
    }

    /**
     * The unchecked generic cast lets each lookup assign straight to its field type; an id
     * pointing to a different view class fails at that assignment. Returns null while no header
     * exists.
     */
    private <V extends View> V findHeaderView(int id) {
        return headerView == null ? null : (V) headerView.findViewById(id);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();

        // Nothing is shown until a response has supplied an extra block.
        if (shopCommentExtra == null) {
            return;
        }
        // Appending "" turns the numeric values into text for setText.
        commentCountView.setText(shopCommentExtra.getCommentAmount() + "");
        commentScoreView.setText(shopCommentExtra.getRateAvgScore() + "");
        environmentScoreView.setText(shopCommentExtra.getSetting());
        qualityScoreView.setText(shopCommentExtra.getQuality());
        attitudeScoreView.setText(shopCommentExtra.getManner());

        // The tip appears only for a positive unread count; e.g. 3 is formatted into the update
        // message, and 0 hides the tip.
        if (shopCommentExtra.getTotalShopUnread() > 0) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(String.format("已为您更新%d条新评价", shopCommentExtra.getTotalShopUnread()));
        } else {
            tipView.setVisibility(View.GONE);
        }

        ShopCommentList.ShopCommentExtra.DataAnalysisBean dataAnalysis = shopCommentExtra.getDataAnalysis();
        if (dataAnalysis != null) {
            newCommentView.setText(String.format("7日内新增 %d 条评价", dataAnalysis.getTotal()));
            goodView.setText(String.format("好评：%d条", dataAnalysis.getPositive()));
            mediumView.setText(String.format("中评：%d条", dataAnalysis.getModerate()));
            badView.setText(String.format("差评：%d条", dataAnalysis.getNegative()));
            badReplyView.setText(String.format("差评回复率：%s", dataAnalysis.getNegativeReplyRate()));
            // Chooses the hint text: no bad reviews gives the encouragement text; unanswered bad
            // reviews give their count with a prompt to look; otherwise all bad reviews have been
            // answered. E.g. negative 5 with 2 unanswered shows the message with 2.
            if (dataAnalysis.getNegative() <= 0) {
                badMoreView.setText("近7日没有收到差评哦~\n继续保持哦~");
            } else if (dataAnalysis.getNegativeNoReply() > 0) {
                badMoreView.setText(String.format("近7日还有%d条差评未回复，快去查看>", dataAnalysis.getNegativeNoReply()));
            } else if (dataAnalysis.getNegative() > 0 && dataAnalysis.getNegativeNoReply() <= 0) {
                badMoreView.setText("近7日差评已全部回复哦~\n你好棒哦~");
            }

            // The listener is replaced on every render and captures this render's dataAnalysis. It
            // jumps to the unanswered tab only while some bad reviews remain unanswered.
            badMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataAnalysis.getNegativeNoReply() > 0) {
                        selectTabOf(ShopCommentListFragment.this, TAB_UN_REPLY);
                    }
                }
            });
            List<Integer> data = new ArrayList<>();
            List<String> dataTitles = new ArrayList<>();
            List<Integer> colors = new ArrayList<Integer>();

            dataTitles.add("好评");
            dataTitles.add("中评");
            dataTitles.add("差评");
            // When all three counts are zero or below, three equal slices of 1 in one neutral
            // colour keep a full ring on screen. Otherwise the real counts are used, each with its
            // own colour, in the same good/medium/bad order as dataTitles.
            if (dataAnalysis.getPositive() <= 0 && dataAnalysis.getModerate() <= 0 && dataAnalysis.getNegative() <= 0) {
                data.add(1);
                colors.add(Color.parseColor("#DDDDDD"));
                data.add(1);
                colors.add(Color.parseColor("#DDDDDD"));
                data.add(1);
                colors.add(Color.parseColor("#DDDDDD"));
            } else {
                data.add(dataAnalysis.getPositive());
                colors.add(Color.parseColor("#0096FF"));
                data.add(dataAnalysis.getModerate());
                colors.add(Color.parseColor("#F89D0F"));
                data.add(dataAnalysis.getNegative());
                colors.add(Color.parseColor("#4FE785"));
            }
            CloudHolePieChartManage cloudHolePieChartManage = new CloudHolePieChartManage(pieChart, 20);
            cloudHolePieChartManage.setPieData(data, dataTitles, colors);
        }

        ShopCommentList.ShopCommentExtra.TabCountListBean tabCountList = shopCommentExtra.getTabCountList();
        if (tabCountList != null) {
            // Each tab label shows its count from the server, e.g. a total of 12 appears in the
            // "all" label.
            allTabView.setText(String.format("全部(%d)", tabCountList.getTotal()));
            unReplyTabView.setText(String.format("待回复差评(%d)", tabCountList.getNegativeNoReply()));
            goodTabView.setText(String.format("好评(%d)", tabCountList.getPositive()));
            mediumTabView.setText(String.format("中评(%d)", tabCountList.getModerate()));
            badTabView.setText(String.format("差评(%d)", tabCountList.getNegative()));
            // The whole tab row is hidden when the total count is 0.
            tabLayout.setVisibility(tabCountList.getTotal() > 0 ? View.VISIBLE : View.GONE);
        }

        // The click listener is set again on each render. The popup is anchored at the explain
        // icon and states that the shop total counts both merchant reviews and product reviews.
        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExplainPopupWindow(ShopCommentListFragment.getActivity(ShopCommentListFragment.this), "店铺评价总数包含商家点评数和商品评价数。")
                        .build()
                        .showAt(ShopCommentListFragment.getExplainView(ShopCommentListFragment.this));
            }
        });

    }

    /**
     * Tapping a row does nothing.
     */
    @Override
    public void onEntityClick(View view, ShopCommentList.ShopComment entity, int position) {

    }

    @Override
    public void initData() {
        super.initData();
        // Reads the starting tab code from the activity intent, falling back to TAB_ALL.
        this.selectedTab = this.getActivityIntent().getIntExtra(TAB_KEY, TAB_ALL);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The base class handles the click first; ids that match none of the five tab views cause
        // no tab change.
        int vid = v.getId();
        if (vid == allTabView.getId()) {
            selectTab(TAB_ALL);
        } else if (vid == unReplyTabView.getId()) {
            selectTab(TAB_UN_REPLY);
        } else if (vid == goodTabView.getId()) {
            selectTab(TAB_GOOD);
        } else if (vid == mediumTabView.getId()) {
            selectTab(TAB_MEDIUM);
        } else if (vid == badTabView.getId()) {
            selectTab(TAB_BAD);
        }
    }

    @Override
    public void loadPage(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("page", page);
        params.put("tab", selectedTab); //tab = （101好评, 102 或中评 103 或差评 104 待回复差评）
        // onFailure reports a load error to the base class, and onSuccess hands the raw body to
        // onRawDataReceived; the start and finish callbacks only call the superclass.
        requestGet("comment/list", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int i, String message) {
                super.onFailure(i, message);
                ShopCommentListFragment.notifyLoadError(ShopCommentListFragment.this);

            }

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ShopCommentListFragment.callRawDataReceived(ShopCommentListFragment.this, content);
            }
        });
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        // When a refresh starts, hiding the error layout is posted to run on a later pass of the
        // UI thread rather than immediately.
        if (refreshing) {
            errorLayout.post(new Runnable() {
                @Override
                public void run() {
                    ShopCommentListFragment.getErrorLayout(ShopCommentListFragment.this).setErrorType(EmptyLayout.STATE_HIDDEN);
                }
            });
        }
    }

    @Override
    public ListEntityImpl<ShopCommentList.ShopComment> parseEntity(String content) throws HttpResponseResultException {
        ShopCommentList list = Parser.fillFromString(new ShopCommentList(), content);
        // The stored extra is replaced only when present, so the header keeps its last values if a
        // response lacks one.
        if (list.getExtra() != null) {
            shopCommentExtra = list.getExtra();
        }
        return list;
    }

    @Override
    public boolean isAutoLoadEnabled() {
        // Always true, whatever the state of the list.
        return true;
    }

    @Override
    public boolean isListEmpty() {
        // Always reports the list as non-empty, whatever rows were loaded.
        return false;
    }

    /**
     * Static bridges that let the anonymous listeners and HTTP callback reach this fragment's
     * methods and fields.
     */
    public static void selectTabOf(ShopCommentListFragment fragment, int tab) {
        fragment.selectTab(tab);
    }

    public static ImageView getExplainView(ShopCommentListFragment fragment) {
        return fragment.explainView;
    }

    public static FragmentActivity getActivity(ShopCommentListFragment fragment) {
        return fragment.activity;
    }

    public static EmptyLayout getErrorLayout(ShopCommentListFragment fragment) {
        return fragment.errorLayout;
    }

    public static void callRawDataReceived(ShopCommentListFragment fragment, String content) {
        fragment.onRawDataReceived(content);
    }

    public static void notifyLoadError(ShopCommentListFragment fragment) {
        fragment.onLoadError();
    }
}
