/*
 * Shows a paged list of settlement records for one shop, filtered by status and a created-date
 * range. initViews builds a shop menu and a status menu inside the ExpandTabView, and sets a
 * default range covering the last three months. Each filter change updates the shared fields
 * shopId, status, startDate and endDate and then calls refreshList. loadPage sends those fields
 * with the page number to the list endpoint, and parseEntity turns each response into entities for
 * the base list. Tapping a row opens the settlement detail page for that row's number and the
 * current shop.
 */
package cn.dordator.shequadmin.features.income;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.income.SettlementList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.income.support.SettlementListAdapter;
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

public class SettlementListFragment extends
        LsBaseListRecyclerViewFragment<SettlementList.Settlement> {

    /**
     * Intent extra keys read in initData; SHOP_ID_KEY is also reused as a key in the map passed to
     * the detail page.
     */
    public static final java.lang.String SHOP_ID_KEY = "shopId";
    public static final String STATUS_KEY = "status";
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.tv_title_left)
    public TextView mTvTitleLeft;
    @BindView(id = R.id.tv_number_left)
    public TextView mTvNumberLeft;
    @BindView(id = R.id.tv_title_middle)
    public TextView mTvTitleMiddle;
    @BindView(id = R.id.tv_number_middle)
    public TextView mTvNumberMiddle;
    @BindView(id = R.id.tv_title_right)
    public TextView mTvTitleRight;
    @BindView(id = R.id.tv_number_right)
    public TextView mTvNumberRight;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;

    public SettlementList settlementList;
    public SingleLevelMenuView shopMenu;
    public SingleLevelMenuView statusMenu;

    /**
     * Tab contents and titles handed to the ExpandTabView; index 0 is the shop menu and index 1
     * the status menu, matching the tab indices passed to setTabText.
     */
    public ArrayList<View> menuViews = new ArrayList<View>();
    public ArrayList<String> menuTitles = new ArrayList<String>();
    /**
     * Current filters sent by loadPage; the date strings use yyyy-MM-dd, and the millis fields
     * hold the same dates for the ordering checks in widgetClick.
     */
    public String shopId = "";
    public String status = "";
    public String startDate = "";
    public String endDate = "";
    public long startMillis;
    public long endMillis;
    @Override
    public void initViews() {
        // A TreeMap orders the shop menu by key rather than in the order UserManager returns the
        // shops.
        Map<String, String> shopMap = new TreeMap<String, String>();
        ArrayList<UserShop> userShops = UserManager.getUserShops();
        for (int i = 0; i < userShops.size(); i++) {
            shopMap.put(userShops.get(i).getKey(), userShops.get(i).getValue());
        }
        // With no shop id yet, the first shop in the user's list is chosen, which need not be the
        // first entry of the sorted menu; with no shops, shopId keeps its value.
        if (StringUtils.isEmpty(shopId)) {
            if (userShops.size() > 0) {
                shopId = userShops.get(0).getKey();
            }
        }
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setItems(shopMap, shopId);
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String title, String value) {
                // The listener's first argument is stored as the filter key and the second is
                // shown as tab 0's text before the list reloads.
                shopId = title;
                mEtvMenu.setTabText(value, 0);
                refreshList();
            }
        });

        // LinkedHashMap keeps insertion order, so "0" (全部) is listed first; "0" is also the
        // default when no status came in.
        Map<String, String> statusMap = new LinkedHashMap<String, String>();
        statusMap.put("0", "全部");
        statusMap.put("1", "等待审核");
        statusMap.put("2", "客审通过");
        statusMap.put("3", "打款成功");

        if (StringUtils.isEmpty(status)) {
            status = "0";
        }
        statusMenu = new SingleLevelMenuView(activity);
        statusMenu.setItems(statusMap, status);
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String title, String value) {
                status = title;
                mEtvMenu.setTabText(value, 1);
                refreshList();
            }
        });

        // Both lists are cleared first so that running initViews again does not append duplicate
        // tabs.
        menuViews.clear();
        menuTitles.clear();
        menuViews.add(shopMenu);
        menuViews.add(statusMenu);

        // Tab titles are the labels the maps hold for the current shopId and status keys.
        menuTitles.add(shopMap.get(shopId));
        menuTitles.add(statusMap.get(status));
        ArrayList<Integer> anIntegerList = new ArrayList<>();
        // Each popup is six 45dp rows tall; at density 2.0, 45dp is 90px, so 540px, and the same
        // height is used for both tabs.
        int anInt = DensityUtils.dip2px(AppContext.getInstance(), 45.0F) * 6;
        anIntegerList.add(anInt);
        anIntegerList.add(anInt);
        mEtvMenu.setupTabs(menuTitles, menuViews, anIntegerList);
        // The default range ends now and starts three months earlier; Calendar.add moves a day
        // that the target month lacks to that month's last day. Both the strings and the millis
        // are set so the labels, the request and the ordering checks agree.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date addTime = c.getTime();
        endDate = sdf.format(addTime);
        mTvCreatedEnd.setText(endDate);
        endMillis = addTime.getTime();
        c.add(Calendar.MONTH, -3);//日期减3个月
        Date startTime = c.getTime();
        startDate = sdf.format(startTime);
        mTvCreatedStart.setText(startDate);
        startMillis = startTime.getTime();
        // The base initViews is called only after every filter field and label is set.
        super.initViews();
    }

    @Override
    public LsBaseRecyclerViewAdapter<SettlementList.Settlement> createAdapter() {
        return new SettlementListAdapter(recyclerView.getRecyclerView(), new ArrayList<SettlementList.Settlement>());
    }

    @Override
    public void initData() {
        super.initData();
        // The extras read here become the starting filters; initViews replaces them with defaults
        // only when they are empty.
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
                    public void onDateChosen(long timeMills, String timeStr) {
                        // A start later than the current end is rejected with a toast and nothing
                        // changes; a start equal to the end is accepted.
                        if (endMillis < timeMills) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = timeStr;
                            mTvCreatedStart.setText(timeStr);
                            startMillis = timeMills;
                            refreshList();
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMills, String timeStr) {
                        // Mirror check for the end date: it may not come before startMillis, and
                        // equal values pass.
                        if (startMillis > timeMills) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = timeStr;
                            mTvCreatedEnd.setText(timeStr);
                            endMillis = timeMills;
                            refreshList();
                        }
                    }
                });
                break;
            default:
                break;
        }
        // The base click handling still runs for every click, including the two date fields.
        super.widgetClick(v);
    }


    @Override
    public void onAfterDataRendered() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settlement_list;
    }

    @Override
    public void loadPage(int pageToLoad) {
        // Filters are sent as-is: status as state, shopId as shop_id, and the yyyy-MM-dd strings
        // as start and end.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", pageToLoad);
        map.put("state", status);
        map.put("shop_id", shopId);
        map.put("start", startDate);
        map.put("end", endDate);
        requestGet("fuwu/manage/fuwu/stat/list", map, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                SettlementListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // On success the raw body goes to onRawDataReceived before the superclass
                // callback; on failure onLoadError is called instead.
                SettlementListFragment.this.onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<SettlementList.Settlement> parseEntity(String t) throws HttpResponseResultException {
        // Keeps the parsed page in settlementList as well as returning it to the base list.
        return settlementList = Parser.fillFromString(new SettlementList(), t);
    }

    @Override
    public boolean handleBackKey() {
        // Closes any open filter popup before the normal back handling.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onEntityClick(View view, SettlementList.Settlement data, int position) {
        // The detail page receives the current shop filter and the tapped row's settlement number.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(SHOP_ID_KEY, shopId);
        map.put("no", data.getNo());
        LsSimpleBackActivity.startPage(activity, map,
                SimpleBackPage.SETTLEMENTDETAIL);
    }

    /**
     * Hides any error view and scrolls to the top before reloading the list with the current
     * filters.
     */
    public void refreshList() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }
}
