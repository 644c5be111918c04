/*
 * Loads one shop's cloud statistics and shows them in four sections: trade, browsing flow,
 * customers and comments. On view creation it wires pull-to-refresh and the empty layout's retry
 * to loadOverview, then loads once. A successful response is parsed into the shared overview
 * field, and updateViews spreads it over the title and each section. Each section skips itself
 * when its part is missing. Clicks on "more" links switch tabs in a parent CloudDataHomeFragment
 * or open pages, while explain icons show popups with tip text taken from the last loaded
 * overview.
 */
package cn.dordator.shequadmin.features.cloud.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.data.CloudDataOverview;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DataAnalysisUtil;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.ExplainPopupWindow;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 云数据概览
 */
public class CloudDataOverViewFragment extends BaseFragment {
    //情况概览
    @BindView(id = R.id.iv_over_view_right, click = true)
    public ImageView mIvOverViewRight;
    @BindView(id = R.id.tv_over_view_more, click = true)
    public TextView mTvOverViewMore;
    @BindView(id = R.id.iv_order_count_explain, click = true)
    public ImageView mIvOrderCountExplain;
    @BindView(id = R.id.tv_order_count)
    public TextView mTvOrderCount;
    @BindView(id = R.id.iv_order_change)
    public ImageView mIvOrderChange;
    @BindView(id = R.id.tv_order_change)
    public TextView mTvOrderChange;
    @BindView(id = R.id.iv_buyer_count_explain, click = true)
    public ImageView mIvBuyerCountExplain;
    @BindView(id = R.id.tv_buyer_count)
    public TextView mTvBuyerCount;
    @BindView(id = R.id.iv_buyer_change)
    public ImageView mIvBuyerChange;
    @BindView(id = R.id.tv_buyer_change)
    public TextView mTvBuyerChange;
    @BindView(id = R.id.iv_order_price_explain, click = true)
    public ImageView mIvOrderPriceExplain;
    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice;
    @BindView(id = R.id.iv_order_price_change)
    public ImageView mIvOrderPriceChange;
    @BindView(id = R.id.tv_order_price_change)
    public TextView mTvOrderPriceChange;

    @BindView(id = R.id.iv_shop_view_right, click = true)
    public ImageView mIvShopViewRight;
    @BindView(id = R.id.tv_shop_view_more, click = true)
    public TextView mTvShopViewMore;
    @BindView(id = R.id.tv_show_percent_tip)
    public TextView mTvShowPercentTip;
    @BindView(id = R.id.tv_show)
    public TextView mTvShow;
    @BindView(id = R.id.tv_view)
    public TextView mTvView;
    @BindView(id = R.id.tv_product_view_percent_tip)
    public TextView mTvProductViewPercentTip;
    @BindView(id = R.id.tv_product_view)
    public TextView mTvProductView;
    @BindView(id = R.id.tv_buy_count)
    public TextView mTvBuyCount;
    @BindView(id = R.id.tv_buy_percent_tip)
    public TextView mTvBuyPercentTip;
    @BindView(id = R.id.tv_marketing_analysis_more, click = true)
    public TextView mTvMarketingAnalysisMore;
    @BindView(id = R.id.iv_marketing_analysis_right, click = true)
    public ImageView mIvMarketingAnalysisRight;
    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    //客流分析
    @BindView(id = R.id.tv_right_analysis_more, click = true)
    public TextView mTvCustomerAnalysisMore;
    @BindView(id = R.id.iv_right_analysis_right, click = true)
    public ImageView mIvCustomerAnalysisRight;
    @BindView(id = R.id.tv_left_tip)
    public TextView mTvCustomerMemberTip;
    @BindView(id = R.id.tv_left_count)
    public TextView mTvCustomerMemberCount;
    @BindView(click = true, id = R.id.iv_left_explain)
    public ImageView mIvCustomerMemberExplain;
    @BindView(id = R.id.iv_left_change)
    public ImageView mIvCustomerMemberChange;
    @BindView(id = R.id.tv_left_change)
    public TextView mTvCustomerMemberChange;

    @BindView(id = R.id.iv_right_change)
    public ImageView mIvCustomerVisitChange;
    @BindView(id = R.id.tv_right_tip)
    public TextView mTvCustomerVisitTip;
    @BindView(id = R.id.tv_right_count)
    public TextView mTvCustomerVisitCount;
    @BindView(id = R.id.tv_right_change)
    public TextView mTvCustomerVisitChange;
    @BindView(id = R.id.iv_right_explain, click = true)
    public ImageView mIvCustomerVisitExplain;

    @BindView(id = R.id.tv_progress_top)
    public TextView mTvActiveUser;
    @BindView(id = R.id.tv_top_change)
    public TextView mTvActiveChange;
    @BindView(id = R.id.tv_top_percent)
    public TextView mTvActivePercent;

    @BindView(id = R.id.tv_progress_bottom)
    public TextView mTvLostUser;
    @BindView(id = R.id.tv_bottom_change)
    public TextView mTvLostChange;
    @BindView(id = R.id.tv_bottom_percent)
    public TextView mTvLostPercent;

    @BindView(id = R.id.pb_top)
    public ProgressBar mPbActiveUser;
    @BindView(id = R.id.iv_top_change)
    public ImageView mIvActiveChange;
    @BindView(id = R.id.pb_bottom)
    public ProgressBar mPbLostUser;
    @BindView(id = R.id.iv_bottom_change)
    public ImageView mIvLostChange;

    //客户评论
    @BindView(id = R.id.tv_total_comment_count)
    public TextView mTvTotalCommentCount;
    @BindView(id = R.id.tv_bad_comment_count)
    public TextView mTvBadCommentCount;
    @BindView(id = R.id.tv_good_comment_count)
    public TextView mTvGoodCommentCount;
    @BindView(id = R.id.tv_bad_comment_change)
    public TextView mTvBadCommentChange;
    @BindView(id = R.id.tv_reply_percent)
    public TextView mTvReplyPercent;
    @BindView(id = R.id.pb_reply)
    public ProgressBar mPbReply;
    @BindView(id = R.id.iv_reply_change)
    public ImageView mIvReplyCommentChange;
    @BindView(id = R.id.tv_reply_change)
    public TextView mTvReplyCommentChange;
    @BindView(id = R.id.tv_comment_manage_more, click = true)
    public TextView mTvCommentManageRight;
    @BindView(id = R.id.iv_comment_manage_right, click = true)
    public ImageView mIvCommentManageRight;
    /**
     * Holds the most recent successfully parsed response; it stays null until the first parse
     * succeeds, which is why every bind, explain and link method checks it before reading.
     */
    private CloudDataOverview overview;

    /**
     * Supplies the layout whose view ids the BindView annotations above are resolved against.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_data_overview;
    }

    /**
     * Registers the refresh and retry hooks before the first load, so a pull or a retry tap during
     * that load already goes through the same loadOverview path.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Registering this fragment as the listener routes empty-layout taps into the first branch
        // of onClick.
        mEmptyLayout.setOnLayoutClickListener(this);
        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh indicator is not stopped here; the request callback's onFinish ends
                // it once the request completes.
                loadOverview();
            }
        });
        //客流分析
        mTvCustomerMemberTip.setText("会员总数");
        // The customer section reuses generic left/right views (tv_left_tip, tv_right_tip), so
        // their captions are fixed in code once rather than coming from the response.
        mTvCustomerVisitTip.setText("到访顾客");
        //首次加载
        loadOverview();
    }

    /**
     * Dispatches by comparing the clicked view's id with each bound view's id in order; the first
     * matching branch handles the click, and ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        // The base class sees the click first; the branches below only add this fragment's own
        // handling.
        super.onClick(v);
        int id = v.getId();
        if (id == mEmptyLayout.getId()) {
            // Only STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY trigger a retry; a click on the
            // empty layout in any other state is ignored. The type is set to STATE_LOADING before
            // the reload starts.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadOverview();
            }
            //情况概览
        } else if (id == mTvOverViewMore.getId() || id == mIvOverViewRight.getId()) {
            // Tab 1 of the parent pager is the one this call site uses for the detailed overview
            // page.
            openOverViewPage();
        } else if (id == mIvOrderCountExplain.getId()) {
            showOrderCountExplain(mIvOrderCountExplain);
        } else if (id == mIvBuyerCountExplain.getId()) {
            showBuyerCountExplain(mIvBuyerCountExplain);
        } else if (id == mIvOrderPriceExplain.getId()) {
            showOrderPriceExplain(mIvOrderPriceExplain);
        } else if (id == mTvShopViewMore.getId() || id == mIvShopViewRight.getId()) {
            openShopViewPage();
        } else if (id == mTvMarketingAnalysisMore.getId() || id == mIvMarketingAnalysisRight.getId()) {
            openMarketingAnalysis();
            //客流分析
        } else if (id == mTvCustomerAnalysisMore.getId() || id == mIvCustomerAnalysisRight.getId()) {
            openCustomerAnalysis();
        } else if (id == mIvCustomerMemberExplain.getId()) {
            showCustomerMemberExplain(mIvCustomerMemberExplain);
        } else if (id == mIvCustomerVisitExplain.getId()) {
            showCustomerVisitExplain(mIvCustomerVisitExplain);
            //客户评论
        } else if (id == mTvCommentManageRight.getId() || id == mIvCommentManageRight.getId()) {
            openShopComment();
        }
    }

    /**
     * Delegates to switchHomeTab, which does nothing when the fragment is not hosted by
     * CloudDataHomeFragment.
     */
    private void openOverViewPage() {
        switchHomeTab(1);
    }

    /**
     * Before the first successful load there is no link to open, so the click is silently dropped.
     */
    private void openMarketingAnalysis() {
        if (overview == null) {
            return;
        }
        // The target link comes from the server response, so a refresh can change where this click
        // leads.
        LinkUtils.openLink(activity, overview.getMarketLink());
    }

    /**
     * Tab 2 is the index this call site passes for the shop browsing page.
     */
    private void openShopViewPage() {
        switchHomeTab(2);
    }

    /**
     * Tab 3 is the index this call site passes for the customer flow analysis page.
     */
    private void openCustomerAnalysis() {
        switchHomeTab(3);
    }

    /**
     * Only acts when the parent fragment is a CloudDataHomeFragment; in any other host, or with no
     * parent, the call has no effect. The index is passed to selectPage unchanged.
     */
    public void switchHomeTab(int type) {
        if (getParentFragment() instanceof CloudDataHomeFragment) {
            CloudDataHomeFragment cloudDataHomeFragment = (CloudDataHomeFragment) getParentFragment();
            cloudDataHomeFragment.selectPage(type);
        }
    }

    /**
     * Opens the shop comment page as a separate simple-back page with no extra arguments,
     * independent of whether overview data has loaded.
     */
    private void openShopComment() {
        LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_SHOP_COMMENT);
    }

    /**
     * 情况总览
     */
    private void showOrderCountExplain(View view) {
        // Each explain method reads its tip from the last loaded data; a click before loading, or
        // when that section is absent, shows no popup.
        if (overview == null || overview.getTradeData() == null) {
            return;
        }
        showExplain(view, overview.getTradeData().getTotalShequOrderTip());
    }

    /**
     * Same guard as the order explain, but reads the buyer count tip from the trade data.
     */
    private void showBuyerCountExplain(View view) {
        if (overview == null || overview.getTradeData() == null) {
            return;
        }
        showExplain(view, overview.getTradeData().getTotalShequOrderUserTip());
    }

    /**
     * Shows the tip that belongs to the third trade figure, the one bound to mTvOrderPrice.
     */
    private void showOrderPriceExplain(View view) {
        if (overview == null || overview.getTradeData() == null) {
            return;
        }
        showExplain(view, overview.getTradeData().getTotalShequOrderUserAllTip());
    }

    /**
     * Customer explains check shop user data instead of trade data, since their tips live in that
     * part of the response.
     */
    private void showCustomerMemberExplain(View view) {
        if (overview == null || overview.getShopUserData() == null) {
            return;
        }
        showExplain(view, overview.getShopUserData().getTotalUserTip());
    }

    private void showCustomerVisitExplain(View view) {
        if (overview == null || overview.getShopUserData() == null) {
            return;
        }
        showExplain(view, overview.getShopUserData().getTotalGuestTip());
    }

    /**
     * A new popup is built on every click and anchored to the tapped icon, so repeated taps create
     * separate windows.
     */
    private void showExplain(View view, String tip) {
        new ExplainPopupWindow(activity, tip).build().showAt(view);
    }

    /**
     * Sends a GET for the operating conditions statistics, scoped to the current shop id from
     * UserManager; it is called for the first load, for pull-to-refresh and for empty-layout
     * retries.
     */
    private void loadOverview() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        requestGet("/shequ/statz/operating_conditions/index", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stopping the refresh indicator in onFinish rather than onSuccess means it is not
                // tied to a successful parse.
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // A fresh CloudDataOverview is filled from the response text; if parsing
                    // throws, the previous overview and views are kept as they were and only a
                    // stack trace is printed.
                    overview = Parser.fillFromString(new CloudDataOverview(), t);
                    updateViews();
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only after a successful parse. The title goes first, then each section binds on its
     * own, so a missing part blanks nothing else and stale values remain in that section's views.
     */
    private void updateViews() {
        //发送交易数据
        sendTradeDataToParent();
        //交易数据
        bindTradeData();
        //浏览数据数据
        bindFlowData();
        //客流数据
        bindCustomerData();
        //客户评论数据
        bindCommentData();
    }

    /**
     * 发送交易数据
     */
    private void sendTradeDataToParent() {
        // The title text comes from the overview itself, yet it is only set when trade data is
        // present.
        if (overview == null || overview.getTradeData() == null) {
            return;
        }
        // The navigation title is pushed through the host's title builder, so it changes whenever
        // a new response arrives.
        getTitleBuilder().setTitle(overview.getNavigationTitle());
    }

    /**
     * 绑定交易数据
     */
    private void bindTradeData() {
        if (overview == null || overview.getTradeData() == null) {
            return;
        }
        CloudDataOverview.TradeDataBean tradeDataBean = overview.getTradeData();
        // Each figure is turned into text by concatenating it with an empty string;
        // DataAnalysisUtil then fills the count text, change text and change icon from the count
        // and its rate.
        DataAnalysisUtil.setCountAndChange(activity, mTvOrderCount, mTvOrderChange, mIvOrderChange, tradeDataBean.getTotalShequOrder() + "", tradeDataBean.getTotalShequOrderRate());
        DataAnalysisUtil.setCountAndChange(activity, mTvBuyerCount, mTvBuyerChange, mIvBuyerChange, tradeDataBean.getTotalShequOrderUser() + "", tradeDataBean.getTotalShequOrderUserRate());
        DataAnalysisUtil.setCountAndChange(activity, mTvOrderPrice, mTvOrderPriceChange, mIvOrderPriceChange, tradeDataBean.getTotalShequOrderUserAll() + "", tradeDataBean.getTotalShequOrderUserAllRate());
    }

    /**
     * 浏览数据
     */
    public void bindFlowData() {
        if (overview == null || overview.getFlowData() == null) {
            return;
        }
        CloudDataOverview.FlowDataBean flowDataBean = overview.getFlowData();
        // Flow values are passed straight to the text views, and the three rates are inserted into
        // fixed captions through %s without further formatting.
        mTvShow.setText(flowDataBean.getExposureNum());
        mTvView.setText(flowDataBean.getVisitorNum());
        mTvProductView.setText(flowDataBean.getProductVisitorNum());
        mTvBuyCount.setText(flowDataBean.getBuyNum());
        mTvShowPercentTip.setText(String.format("访问转化率%s", flowDataBean.getExposureRate()));
        mTvProductViewPercentTip.setText(String.format("访问转化率%s", flowDataBean.getProductRate()));
        mTvBuyPercentTip.setText(String.format("购买转化率%s", flowDataBean.getBuyRate()));
    }

    /**
     * 客户分析数据
     */
    public void bindCustomerData() {
        // Percent strings from the server drive both the text labels and the progress bars; the
        // bars need numbers, so they are parsed below.
        if (overview == null || overview.getShopUserData() == null) {
            return;
        }
        CloudDataOverview.ShopUserDataBean shopUserDataBean = overview.getShopUserData();
        // Member and visitor counts use the same count-and-change helper as the trade section,
        // with their weekly rates as the change.
        DataAnalysisUtil.setCountAndChange(activity, mTvCustomerMemberCount, mTvCustomerMemberChange, mIvCustomerMemberChange, shopUserDataBean.getTotalUser() + "", shopUserDataBean.getTotalUserWeeklyRate());
        DataAnalysisUtil.setCountAndChange(activity, mTvCustomerVisitCount, mTvCustomerVisitChange, mIvCustomerVisitChange, shopUserDataBean.getTotalGuest() + "", shopUserDataBean.getTotalGuestWeeklyRate());
        // A missing active percent leaves the bar value at 0. Otherwise "%" is stripped before
        // parsing, for example "45.6%" becomes 45.6.
        double dou1 = 0d;
        if (shopUserDataBean.getActiveUserPercent() != null) {
            dou1 = StringUtils.toDouble(shopUserDataBean.getActiveUserPercent().replace("%", ""));
        }
        double dou2 = 0d;
        if (shopUserDataBean.getLossUserPercent() != null) {
            dou2 = StringUtils.toDouble(shopUserDataBean.getLossUserPercent().replace("%", ""));
        }
        // Math.round returns a long that is cast to int for the bar, so 45.6 gives progress 46 and
        // 45.4 gives 45.
        mPbActiveUser.setProgress((int) Math.round(dou1));
        mPbLostUser.setProgress((int) Math.round(dou2));
        // The labels show the original percent strings unchanged, so label and bar can differ by
        // the rounding step.
        mTvActivePercent.setText(shopUserDataBean.getActiveUserPercent());
        mTvLostPercent.setText(shopUserDataBean.getLossUserPercent());
        // Active and lost user rows have no count of their own, so only setChange is used for
        // their weekly change.
        DataAnalysisUtil.setChange(activity, mTvActiveChange, mIvActiveChange, shopUserDataBean.getActiveUserWeeklyRate());
        DataAnalysisUtil.setChange(activity, mTvLostChange, mIvLostChange, shopUserDataBean.getLossUserWeeklyRate());
    }

    /**
     * 客户评论
     */
    private void bindCommentData() {
        if (overview == null || overview.getCommentData() == null) {
            return;
        }
        CloudDataOverview.CommentDataBean commentDataBean = overview.getCommentData();
        // The raw total is written first and formatNumber then reworks the text already on the
        // view, so this order must be kept.
        mTvTotalCommentCount.setText(commentDataBean.getTotal() + "");
        DataAnalysisUtil.formatNumber(activity, mTvTotalCommentCount);
        mTvBadCommentCount.setText(commentDataBean.getTotalNotPositive() + "");
        DataAnalysisUtil.formatNumber(activity, mTvBadCommentCount);
        // The positive count is placed into a fixed caption with %d, unlike the totals above,
        // which go through formatNumber.
        mTvGoodCommentCount.setText(String.format("好评数 %d", commentDataBean.getTotalPositive()));
        mTvBadCommentChange.setText(String.format("较7日内 %s", commentDataBean.getTotalNotPositive7DaysRate()));
        // The reply rate string is shown as received; the same string is parsed below for the bar.
        mTvReplyPercent.setText(commentDataBean.getTotalNegativeReplyRate());

        // The change text and icon for the reply rate use its same-period comparison value, not
        // the rate itself.
        DataAnalysisUtil.setChange(activity, mTvReplyCommentChange, mIvReplyCommentChange, commentDataBean.getTotalNegativeReplyRateSameRatio());
        // The percent sign is removed before StringUtils.toDouble, and the result is rounded for the bar.
        // For example, "87.5%" becomes "87.5" and then progress 88.
        double dou1 = 0d;
        if (commentDataBean.getTotalNegativeReplyRate() != null) {
            dou1 = StringUtils.toDouble(commentDataBean.getTotalNegativeReplyRate().replace("%", ""));
        }
        mPbReply.setProgress((int) Math.round(dou1));
    }

}
