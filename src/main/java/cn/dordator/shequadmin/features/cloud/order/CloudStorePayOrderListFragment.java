/*
 * Shows a paged list of pay-at-store orders for one pay type, read from fragment arguments or the
 * activity intent. loadPage puts page, shop id and shop_type into filterParams and fetches through
 * the Retrofit StorePayService. fetchData parses each response, keeping the totals and filter menu
 * items; setLoading writes the totals to the summary views, and onTitleClicked hands the items to
 * FilterMenuPopupWindow. onFilter replaces filterParams with the chosen filters, updates startTime
 * and endTime so the popup reopens at that range, and reloads page 1.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.order.CloudStoreOrderList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.services.StorePayService;
import cn.dordator.shequadmin.features.cloud.order.support.CloudStorePayOrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class CloudStorePayOrderListFragment extends LsBaseListRecyclerViewFragment<CloudStoreOrderList.CloudStoreOrder>
    implements FilterMenuPopupWindow.FilterMenuListener, LsBaseViewPageFragment.OnTitleBarClickedListener {
    public static final String KEY_STORE_PAY_TYPE = "store_pay_type";
    /**
     * 1 or 2 as set by CloudStorePayOrderContentFragment; 0 when neither arguments nor intent
     * carry the key.
     */
    private int payType;
    private List<FilterMenuItem> filterItems;

    /**
     * Shared across loads: created lazily, replaced whole by onFilter, and given fresh page,
     * shop_id and shop_type values on every load, so chosen filters persist while paging.
     */
    private HashMap<String, String> filterParams;

    @BindView(id = R.id.tv_total)
    TextView mTvTotal;
    @BindView(id = R.id.tv_total_money)
    TextView mTvTotalMoney;
    @BindView(id = R.id.tv_real_pay)
    TextView mTvRealPay;

    /**
     * Used only for the detail page; loadPage reads the shop id from UserManager on each call.
     */
    private String shopId;

    private int totalCount;
    private double totalMoney;
    private double realPay;
    /**
     * These seed the popup's time filter only; the first request carries no start_at or end_at
     * until onFilter supplies them.
     */
    private long startTime;
    private long endTime;

    @Override
    public void initData() {
        super.initData();

        if (getArguments() != null) {
            payType = getArguments().getInt(KEY_STORE_PAY_TYPE, 0);
        } else {
            payType = getActivityIntent().getIntExtra(KEY_STORE_PAY_TYPE, 0);
        }
        shopId = UserManager.getShopId() + "";
        if (StringUtils.isEmpty(shopId)) {
            shopId = UserManager.getShopId() + "";
        }

        initDefaultDateRange();
    }

    // 默认筛选区间：30天前至今天
    private void initDefaultDateRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // endTime is today's day, startTime the day 30 days earlier, both parsed from "yyyy-MM-dd"
        // strings.
        endTime = DateUtils.parseToMillis(format.format(calendar.getTime()), "yyyy-MM-dd");
        calendar.add(Calendar.DATE, -30);
        startTime = DateUtils.parseToMillis(format.format(calendar.getTime()), "yyyy-MM-dd");
    }

    @Override
    public void onTitleClicked(int which) {
        // filterItems stays null until the first response has been parsed.
        FilterMenuPopupWindow filterMenuPopupWindow = new FilterMenuPopupWindow(activity, filterItems);
        filterMenuPopupWindow.create().setListener(this)
            .addTimeFilter(startTime, endTime)
            .showBelowAnchor(getTitleBuilder().getTitleView());
    }

    @Override
    public LsBaseRecyclerViewAdapter<CloudStoreOrderList.CloudStoreOrder> createAdapter() {
        return new CloudStorePayOrderListAdapter(recyclerView.getRecyclerView(), new ArrayList<CloudStoreOrderList.CloudStoreOrder>());
    }

    @Override
    public void loadPage(int page) {
        if (filterParams == null) {
            filterParams = new HashMap<>();
        }
        // Values are strings because the map is String to String.
        filterParams.put("page", page + "");
        filterParams.put("shop_id", UserManager.getShopId() + "");
        filterParams.put("shop_type", payType + "");

        StorePayService service = RetrofitUtil.getRetrofit().create(StorePayService.class);
        subscribeIo(service.pay(filterParams), cacheObserver);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        // Shows the totals from the last parsed response; before any response they are 0.
        if (loading) {
            mTvTotal.setText(totalCount + "");
            mTvTotalMoney.setText(StringUtils.formatMoney(totalMoney));
            mTvRealPay.setText(StringUtils.formatMoney(realPay));
        }
    }

    @Override
    public ListEntityImpl<CloudStoreOrderList.CloudStoreOrder> fetchData(String jsonStr) throws HttpResponseResultException {
        CloudStoreOrderList pay = BeanParser.parseEntity(new CloudStoreOrderList(), jsonStr);
        // Every parsed page overwrites the totals and the filter items, including later pages.
        totalCount = pay.getOrderAmount();
        totalMoney = pay.getTotalPrice();
        realPay = pay.getPayMoney();
        filterItems = pay.getFilterMenuItems();
        return pay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_store_pay_order_list;
    }

    @Override
    public void onItemClicked(View view, CloudStoreOrderList.CloudStoreOrder simpleBeanImpl, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", simpleBeanImpl.getOrderNo());
        params.put("shop_id", shopId + "");
        // Maps payType 1 (mini-program) to detail type 2 and anything else to 1, matching the type
        // numbering CloudShopPayOrderListFragment passes to the same page.
        params.put(LsBaseTwoTitleViewPageFragment.typeKey, payType == 1 ? 2 : 1);
        LsSimpleBackActivity
            .startPage(this.activity, params, SimpleBackPage.CLOUDORDERDETAIL);
    }

    public void resetList() {
        // Hides the error view, scrolls to the top and then refreshes the list.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        try {
            // Only keys present in the map are parsed; if start_at fails to parse, end_at is
            // skipped too and the old values remain.
            if (params.containsKey("start_at"))
                startTime = Utils.parseToMillis(params.get("start_at"), "yyyy-MM-dd");
            if (params.containsKey("end_at"))
                endTime = Utils.parseToMillis(params.get("end_at"), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's map becomes filterParams, so the page and shop keys added by loadPage go
        // into that same map.
        filterParams = params;
        loadPage(1);
    }
}
