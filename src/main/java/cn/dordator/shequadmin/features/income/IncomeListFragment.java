/*
 * Lists per-day income entries filtered by shop, settlement status and a date range; tapping an
 * entry opens that day's detail page. initViews builds the two drop-down menus and sets the range
 * to the last 30 days. Every filter change goes through refreshData, which restarts the list so
 * that loadPage sends the current filter fields. The filters live in fields that loadPage and
 * onEntityClick read at call time, so each request uses the latest selection. The header row
 * mLlInfoType is hidden while the error layout shows and is shown again at each load.
 */
package cn.dordator.shequadmin.features.income;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.income.IncomeList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.income.support.IncomeListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class IncomeListFragment extends LsBaseListRecyclerViewFragment<IncomeList.Income> {
    public static final String SHOP_ID_KEY = "shopId";
    public static final String STATUS_KEY = "status";

    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.ll_info_type)
    public LinearLayout mLlInfoType;

    public ArrayList<View> menuViews = new ArrayList<View>();
    public ArrayList<String> menuTitles = new ArrayList<String>();

    public SingleLevelMenuView shopMenu;
    public SingleLevelMenuView statusMenu;

    /**
     * shopId and status may arrive from the intent in initData; initViews fills them in when they
     * are empty.
     */
    public String shopId = "";
    public String status = "";
    public String startDate = "";
    public String endDate = "";
    /**
     * Millisecond values of the chosen dates. They are kept only to compare the start against the
     * end in the date pickers.
     */
    public long startTime;
    public long endTime;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_income_list;
    }

    @Override
    public void initViews() {


        // The TreeMap orders the shop menu by key; if two shops share a key, the last one's name
        // is kept.
        Map<String, String> shopMap = new TreeMap<String, String>();
        ArrayList<UserShop> userShops = UserManager.getUserShops();
        for (int i = 0; i < userShops.size(); i++) {
            shopMap.put(userShops.get(i).getKey(), userShops.get(i).getValue());
        }

        // When no id is given, the first shop in the user's list is selected, not the first in key
        // order. With no shops, shopId stays empty.
        if (StringUtils.isEmpty(shopId) && userShops.size() > 0) {
            shopId = userShops.get(0).getKey();
        }
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setItems(shopMap, shopId);
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String text) {
                shopId = key;
                // Tab 0 is the shop menu and tab 1 the status menu, in the same order menuViews is
                // filled.
                mEtvMenu.setTabText(text, 0);
                refreshData();
            }
        });

        // The LinkedHashMap keeps the menu in insertion order. The key all means no status filter,
        // and loadPage does not send it.
        Map<String, String> statusMap = new LinkedHashMap<String, String>();
        statusMap.put("all", "全部");
        statusMap.put("0", "未结算");
        statusMap.put("1", "已结算");

        if (StringUtils.isEmpty(status))
            status = "all";

        statusMenu = new SingleLevelMenuView(activity);

        statusMenu.setItems(statusMap, status);
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String text) {
                status = key;
                mEtvMenu.setTabText(text, 1);
                refreshData();
            }
        });
        // Cleared before adding, so calling initViews again does not double the tabs.
        menuViews.clear();
        menuTitles.clear();
        menuViews.add(shopMenu);
        menuViews.add(statusMenu);

        menuTitles.add(shopMap.get(shopId));
        menuTitles.add(statusMap.get(status));

        ArrayList<Integer> widths = new ArrayList<Integer>();
        // Each drop-down is six 45 dp units wide, 270 dp; e.g. at density 3 that is 6 * 135 = 810
        // px.
        int menuItemHeight = DensityUtils.dip2px(AppContext.getInstance(), 45);
        widths.add(6 * menuItemHeight);
        widths.add(6 * menuItemHeight);

        mEtvMenu.setupTabs(menuTitles, menuViews, widths);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // 获取时间
        Date date1 = c.getTime();
        // The end is today and the start is 30 days before. Both times keep the current time of
        // day rather than midnight.
        String date1Str = df.format(date1);
        endDate = date1Str;
        mTvCreatedEnd.setText(date1Str);
        endTime = date1.getTime();
        c.add(Calendar.DATE, -30);
        Date date2 = c.getTime();
        String date2Str = df.format(date2);
        startDate = date2Str;
        mTvCreatedStart.setText(date2Str);
        startTime = date2.getTime();

        super.initViews();
    }

    @Override
    public LsBaseRecyclerViewAdapter<IncomeList.Income> createAdapter() {
        return new IncomeListAdapter(this.recyclerView.getRecyclerView(), new ArrayList<IncomeList.Income>());
    }


    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(SHOP_ID_KEY);
        status = getActivityIntent().getStringExtra(STATUS_KEY);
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
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeInMillis, String dataTime) {
                        //判断开始时间和结束时间关系
                        if (endTime < timeInMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            // Accepted when the start is not after endTime, equal times included.
                            // The shown text, the request string and the compare time change
                            // together, and then the list reloads.
                            startDate = dataTime;
                            mTvCreatedStart.setText(dataTime);
                            startTime = timeInMillis;
                            refreshData();
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeInMillis, String dataTime) {
                        //判断开始时间和结束时间关系
                        if (startTime > timeInMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            // Same rule from the other side: an end before startTime is refused
                            // with the toast, and nothing changes.
                            endDate = dataTime;
                            mTvCreatedEnd.setText(dataTime);
                            endTime = timeInMillis;
                            refreshData();
                        }
                    }
                });

                break;
            default:
                break;
        }
        // The base handler still runs for every click, the two date fields included.
        super.widgetClick(v);
    }

    @Override
    public void onRefreshStateChanged(boolean refreshState) {
        // Runs on each refresh state change. The row stays visible whenever the error layout is
        // not visible.
        if (this.errorLayout.getVisibility() == View.VISIBLE) {
            mLlInfoType.setVisibility(View.GONE);
        } else {
            mLlInfoType.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadPage(final int page) {
        // Shown again at the start of each request, which undoes a hide left by an earlier error.
        mLlInfoType.setVisibility(View.VISIBLE);

        final Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // For all, no status key is sent; e.g. status 0 sends status=0 along with page, shop_id,
        // start and end.
        if (!"all".equals(status))
            params.put("status", status);
        params.put("shop_id", shopId);
        params.put("start", startDate);
        params.put("end", endDate);

        requestGet("fuwu/manage/fuwu/stat/day/list", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListEntityImpl<IncomeList.Income> parseEntity(String result) throws HttpResponseResultException {
        return Parser.fillFromString(new IncomeList(), result);
    }

    @Override
    public boolean handleBackKey() {
        // Closes any open menu popup, then returns whatever the base handling decides.
        if (mEtvMenu != null)
            mEtvMenu.dismissPopup();
        return super.handleBackKey();
    }

    @Override
    public void onEntityClick(View parent, IncomeList.Income entity, int position) {
        Map<String, Object> map = new HashMap<>();
        // Both fragments use the key shopId, so IncomeDetailFragment.initData reads this value.
        // The date comes from the tapped entry, not from the range.
        map.put(SHOP_ID_KEY, shopId);
        map.put(IncomeDetailFragment.DATE_KEY, entity.getDate());
        LsSimpleBackActivity.startPage(activity, map,
                SimpleBackPage.INCOMEDETAIL);
    }

    /**
     * Hides the error layout, jumps to row 0 and restarts the list through the refresh view, so
     * the new filters apply from the top.
     */
    public void refreshData() {
        this.errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        this.recyclerView.getRecyclerView().scrollToPosition(0);
        this.recyclerView.refresh();
    }
}
