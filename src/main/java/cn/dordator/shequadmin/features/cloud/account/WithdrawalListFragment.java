/*
 * Lists online payout orders filtered by shop, status and a creation date range, with three total
 * amounts above the list. initViews builds the shop and status dropdowns in an ExpandTabView, sets
 * the default range to the last three months and zeroes the totals before calling the base
 * initViews. Each filter change stores the new value in a field and calls reloadFromTop, and
 * loadPage sends all of those fields with the page number to drawingcash. parseEntity keeps the
 * parsed WithdrawaList so onAfterDataRendered can show its totals. Tapping an order opens the
 * detail page with the shop id and the order number.
 */
package cn.dordator.shequadmin.features.cloud.account;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.withdrawa.WithdrawaList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.account.support.WithdrawaListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 在线打款单
 */
public class WithdrawalListFragment extends LsBaseListRecyclerViewFragment<WithdrawaList.Withdrawa> {

    /**
     * Intent extra keys read in initData to preselect the shop and status filters.
     */
    public static final String shopIdKey = "shopId";
    public static final String statusKey = "status";
    /**
     * Last parsed response, kept for the totals; null until the first parse.
     */
    private WithdrawaList list;
    private String shopId = "";
    private String status = "";
    /**
     * Date strings in yyyy-MM-dd form, sent as start_at and end_at in loadPage.
     */
    private String startDate = "", endDate = "";
    /**
     * Millisecond copies of the dates, used only to reject a start after the end in the date
     * pickers.
     */
    private long startTime, endTime;

    /**
     * Parallel lists in tab order: index 0 is the shop menu, index 1 the status menu, matching the
     * tab indexes passed to setTabText.
     */
    private ArrayList<View> menuViews = new ArrayList<>();
    private ArrayList<String> menuTitles = new ArrayList<>();
    private SingleLevelMenuView shopMenu;
    private SingleLevelMenuView statusMenu;
    @BindView(id = R.id.etv_menu)
    private ExpandTabView mEtvMenu;
    @BindView(id = R.id.tv_number_left)
    private TextView mTvNumberLeft;
    @BindView(id = R.id.tv_number_middle)
    private TextView mTvNumberMiddle;
    @BindView(id = R.id.tv_number_right)
    private TextView mTvNumberRight;

    @BindView(id = R.id.tv_title_left)
    private TextView mTvTitleLeft;
    @BindView(id = R.id.tv_title_middle)
    private TextView mTvTitleMiddle;
    @BindView(id = R.id.tv_title_right)
    private TextView mTvTitleRight;

    /**
     * Clickable date labels; their clicks are handled in widgetClick.
     */
    @BindView(id = R.id.tv_created_start, click = true)
    private TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    private TextView mTvCreatedEnd;

    @Override
    public void onAfterDataRendered() {
        // Skipped before any successful parse, so the zeroed values from initViews stay in place.
        if (list != null) {
            // Left, middle and right show the waiting, available and done totals, matching the
            // titles set in initViews.
            mTvNumberLeft.setText(StringUtils.formatMoney(list.getWaiting()));
            mTvNumberMiddle.setText(StringUtils.formatMoney(list.getAvailable()));
            mTvNumberRight.setText(StringUtils.formatMoney(list.getDone()));
        }
    }

    @Override
    public void initViews() {

        // LinkedHashMap keeps the shops in list order for the menu; keys are the shop ids as
        // strings.
        LinkedHashMap<String, String> shopTagMap = new LinkedHashMap<>();
        List<CloudShop> shopList = UserManager.getCloudShops();
        for (int i = 0; i < shopList.size(); i++) {
            shopTagMap.put(String.valueOf(shopList.get(i).getId()), shopList.get(i).getName());
        }
        // With no shop from the intent, the first shop is chosen; an empty shop list leaves shopId
        // unset.
        if (StringUtils.isEmpty(shopId) && shopList.size() > 0) {
            shopId = String.valueOf(shopList.get(0).getId());
        }
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setValue(shopTagMap, shopId);
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String shopId, String shopName) {
                // The listener's parameter shadows the field, so the field is written through the
                // outer instance.
                WithdrawalListFragment.this.shopId = shopId;
                mEtvMenu.setTabText(shopName, 0);
                reloadFromTop();
            }
        });

        LinkedHashMap<String, String> statusTagMap = new LinkedHashMap<>();
        // Status codes sent as the state parameter; "0" means all statuses.
        statusTagMap.put("0", "全部");
        statusTagMap.put("1", "等待审核");
        statusTagMap.put("2", "客审通过");
        statusTagMap.put("3", "打款成功");
        // Defaults to "0" (all) when the intent gave no status.
        if (StringUtils.isEmpty(status)) {
            status = "0";
        }
        statusMenu = new SingleLevelMenuView(activity);
        statusMenu.setValue(statusTagMap, status);
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String status, String statusName) {
                WithdrawalListFragment.this.status = status;
                mEtvMenu.setTabText(statusName, 1);
                reloadFromTop();
            }
        });

        menuViews.add(shopMenu);
        menuViews.add(statusMenu);
        // Tab titles are the display names of the current selections, looked up by the chosen
        // keys.
        menuTitles.add(shopTagMap.get(shopId));
        menuTitles.add(statusTagMap.get(status));

        ArrayList<Integer> menuWidths = new ArrayList<>();
        // Each tab gets 45dp × 6 = 270dp, converted to pixels.
        int width = DensityUtils.dip2px(AppContext.getInstance(), 45);
        menuWidths.add(width * 6);
        menuWidths.add(width * 6);
        mEtvMenu.setupTabs(menuTitles, menuViews, menuWidths);

        // End date is today and start date is the same day three months earlier, each kept as both
        // text and millis.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = df.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        calendar.add(Calendar.MONTH, -3);
        startDate = df.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");

        // Totals start at zero until onAfterDataRendered fills them from the first response.
        mTvNumberLeft.setText(String.valueOf(0));
        mTvNumberMiddle.setText(StringUtils.formatMoney(0.00));
        mTvNumberRight.setText(StringUtils.formatMoney(0.00));

        mTvTitleLeft.setText("等待审核金额");
        mTvTitleMiddle.setText("客审通过金额 ");
        mTvTitleRight.setText("打款成功金额");
        // The base initViews runs last, after the filters and dates it may load with are set.
        super.initViews();
    }

    @Override
    public LsBaseRecyclerViewAdapter<WithdrawaList.Withdrawa> createAdapter() {
        return new WithdrawaListAdapter(recyclerView.getRecyclerView(), new ArrayList<WithdrawaList.Withdrawa>());
    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra may leave these empty; initViews then picks the first shop and status
        // "0".
        shopId = getActivityIntent().getStringExtra(shopIdKey);
        status = getActivityIntent().getStringExtra(statusKey);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_created_start:
                // The picker opens on the current start date; a pick later than endTime is refused
                // with a toast, and an equal day is allowed.
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long chosenDate, String dateStr) {
                        if (endTime < chosenDate) {
                            ToastUtils.showToast(WithdrawalListFragment.this.activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = dateStr;
                            mTvCreatedStart.setText(dateStr);
                            startTime = chosenDate;
                            reloadFromTop();
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                // The end picker refuses a date earlier than startTime, mirroring the start-date
                // check.
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long chosenDate, String dateStr) {
                        if (startTime > chosenDate) {
                            ToastUtils.showToast(WithdrawalListFragment.this.activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = dateStr;
                            mTvCreatedEnd.setText(dateStr);
                            endTime = chosenDate;
                            reloadFromTop();
                        }
                    }
                });
                break;
        }
        // The base class still sees every click after the date labels are handled.
        super.widgetClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_withdrawa_list;
    }


    @Override
    public void loadPage(int page) {
        Map<String, Object> paras = new HashMap<>();
        paras.put("page", page);
        paras.put("shop_id", shopId);
        // The status code goes out as state, and the dates as their yyyy-MM-dd strings.
        paras.put("state", status);
        paras.put("start_at", startDate);
        paras.put("end_at", endDate);
        requestGet("drawingcash", paras, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);

            }

            @Override
            public void onSuccess(String t) {
                // Passes the raw response to the base class before the callback's own onSuccess
                // runs.
                handleListResponse(WithdrawalListFragment.this, t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<WithdrawaList.Withdrawa> parseEntity(String response) throws HttpResponseResultException {
        // The assignment keeps the parsed list so onAfterDataRendered can read its totals.
        return list = Parser.fillFromString(new WithdrawaList(), response);
    }

    @Override
    public boolean handleBackKey() {
        // 检测是否隐藏弹窗等
        if (mEtvMenu != null) {
            // Closes an open filter dropdown before the base class handles the back key.
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }


    @Override
    public void onEntityClick(View view, WithdrawaList.Withdrawa parent, int position) {
        // Uses WithdrawaDetailFragment's own key names so its initData finds the shop id and order
        // number in the intent.
        Map<String, Object> params = new HashMap<>();
        params.put(WithdrawaDetailFragment.shopIdKey, shopId);
        params.put(WithdrawaDetailFragment.noKey, parent.getOrderNo());
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDWITHDRAWADETAIL);
    }

    /**
     * 筛选条件变化后回到顶部并重新加载
     */
    public void reloadFromTop() {
        // Hides any error or empty state, scrolls to the first item and refreshes, so each filter
        // change shows results from the top.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    protected static void handleListResponse(WithdrawalListFragment fragment, String t) {
        fragment.onRawDataReceived(t);
    }
}
