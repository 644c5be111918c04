/*
 * Lists one shop type's income entries, by default over the last 30 days, with order and money
 * totals above the list. The type comes from the pager's arguments, or from the activity intent
 * when there are none. The title bar's filter opens a time popup. Its result replaces the request
 * map and reloads page 1. parseEntity stores the totals, which onRefreshStateChanged shows.
 * Tapping an entry opens the detail page for its day.
 */
package cn.dordator.shequadmin.features.cloud.income;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.income.IncomeList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.income.support.CloudIncomeListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 收入列表
 */
public class CloudIncomeListFragment extends LsBaseListRecyclerViewFragment<IncomeList.IncomeEntity> implements FilterMenuPopupWindow.FilterMenuListener, LsBaseViewPageFragment.OnTitleBarClickedListener {
    public static final String EXTRA_TYPE = "type";
    @BindView(id = R.id.tv_total)
    public TextView mTvTotal;
    @BindView(id = R.id.tv_total_money)
    public TextView mTvTotalMoney;
    public String shopId = "";
    /**
     * Epoch millis, used to seed the popup's time filter; onFilter updates them.
     */
    public long startDate, endDate;
    public String pendingText = "";
    public String placeholderText = "";
    /**
     * Popup output that becomes the request map; loadPage writes page, shop_type and shop_id into
     * it, overriding any same keys from the filter.
     */
    public HashMap<String, String> filterParams;
    public int total = 0;
    /**
     * Shown until the first response supplies real totals.
     */
    public String totalMoneyText = "￥0.00";
    public int shopType = 1;

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day; if today is the 31st, the
     * range runs from the 1st to the 31st.
     */
    private void initDateRange() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        endDate = DateUtils.parseToMillis(dateFormat.format(c.getTime()), "yyyy-MM-dd");
        c.add(Calendar.DATE, -30);
        startDate = DateUtils.parseToMillis(dateFormat.format(c.getTime()), "yyyy-MM-dd");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_income_list_new;
    }

    @Override
    public LsBaseRecyclerViewAdapter<IncomeList.IncomeEntity> createAdapter() {
        return new CloudIncomeListAdapter(recyclerView.getRecyclerView(), new ArrayList<IncomeList.IncomeEntity>());
    }

    @Override
    public void initData() {
        super.initData();
        // Arguments exist when the fragment is a pager tab built by CloudIncomeContentFragment;
        // otherwise it reads the launching intent.
        if (getArguments() != null) {
            shopType = getArguments().getInt(EXTRA_TYPE, CloudIncomeContentFragment.TYPE_WECHAT);
        } else {
            shopType = getActivityIntent().getIntExtra(EXTRA_TYPE, CloudIncomeContentFragment.TYPE_WECHAT);
        }
        shopId = UserManager.getCloudId() + "";
        if (StringUtils.isEmpty(shopId))
            shopId = UserManager.getCloudId() + "";
        initDateRange();

    }

    @Override
    public void onTitleClicked(int clickTab) {
        // The popup starts from the current range and reports back through onFilter.
        new FilterMenuPopupWindow(activity, null).create()
                .setListener(this).addTimeFilter(startDate, endDate)
                .showBelowAnchor(getTitleBuilder().getTitleBarView());
    }

    @Override
    public void loadPage(int currentPage) {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        // Values are strings because the map is String to String and may be the popup's own map.
        filterParams.put("page", currentPage + "");
        filterParams.put("shop_type", shopType + "");
        filterParams.put("shop_id", shopId);
        // One endpoint serves both types; shop_type tells them apart.
        String url = "income_v2/detail";
        requestGet(url, filterParams, true, new HttpCallBack() {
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


    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        // Every refresh-state change rewrites the totals with whatever parseEntity last stored,
        // starting from 0 and ￥0.00.
        mTvTotal.setText(total + "");
        mTvTotalMoney.setText(totalMoneyText);
    }

    @Override
    public ListEntityImpl<IncomeList.IncomeEntity> parseEntity(String rawData) throws HttpResponseResultException {
        IncomeList incomeList = new IncomeList();
        incomeList = Parser.fillFromString(incomeList, rawData);
        // Totals come from the latest parsed page, so loading page 2 overwrites them with that
        // response's figures.
        total = incomeList.getTotal();
        totalMoneyText = incomeList.getTotalMoney();
        return incomeList;
    }

    @Override
    public void onEntityClick(View v, IncomeList.IncomeEntity item, int pos) {
        Map<String, Object> params = new HashMap<>();
        params.put(CloudIncomeDetailFragment.EXTRA_SHOP_ID, shopId);
        // The entry's day becomes the detail page's date, and shopType picks its endpoint there.
        params.put(CloudIncomeDetailFragment.EXTRA_DATE, item.getDay());
        params.put(CloudIncomeDetailFragment.EXTRA_TYPE, shopType);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDINCOMEDETAIL);
    }

    public void refreshFromTop() {
        // Clears any error view before refreshing so the list is visible while it reloads.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public void onFilter(HashMap<String, String> filterParams) {
        try {
            // A date that fails to parse leaves the old value, but the filter is still applied
            // below.
            if (filterParams.containsKey("start_at"))
                startDate = Utils.parseToMillis(filterParams.get("start_at"), "yyyy-MM-dd");
            if (filterParams.containsKey("end_at"))
                endDate = Utils.parseToMillis(filterParams.get("end_at"), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.filterParams = filterParams;
        // Filtering always restarts at page 1.
        loadPage(1);

    }
}
