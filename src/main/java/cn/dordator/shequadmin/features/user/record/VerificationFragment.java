/*
 * Lists completed orders for a shop, filtered by date range, shop and either a discount type (mode
 * 1) or a product (mode 2), and shows totals above the list. initData reads the mode and shop from
 * the launching intent and fills the two name maps. onViewCreated sets both dates to today and
 * builds the two-tab filter menu. Every filter change ends in reloadData, which requests page 1
 * through UserManager.fetchDoneOrders. parseResponse keeps the parsed VerifycationList and its
 * paging state, and onLoadComplete reads that same object for the totals and, in mode 2, for the
 * product menu.
 */
package cn.dordator.shequadmin.features.user.record;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.bean.userinfo.Verifycation;
import cn.dordator.shequadmin.bean.userinfo.VerifycationList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.user.support.VerificationAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class VerificationFragment extends LsBaseListFragment<Verifycation> {
    /**
     * The label's text is sent as start_done_at, so the query uses the shown date rather than
     * startTimeMillis.
     */
    @BindView(id = R.id.initiate_et_star_time, click = true)
    public TextView initiateETStarTime;

    @BindView(id = R.id.initiate_et_end_time, click = true)
    public TextView initiateETEndTime;

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;

    @BindView(id = R.id.tv_count_title)
    public TextView mTvCountTitle;
    @BindView(id = R.id.total_count)
    public TextView mTvTotalCount;
    @BindView(id = R.id.total_money)
    public TextView mTvTotalMoney;
    @BindView(id = R.id.true_money)
    public TextView mTvTrueMoney;

    /**
     * Filled from UserManager in initData and only used there to build shopNames.
     */
    public ArrayList<UserShop> shops = new ArrayList<UserShop>();
    public ArrayList<View> mViewArray = new ArrayList<View>();
    public ArrayList<String> mTextArray = new ArrayList<String>();

    /**
     * Keys are stringified ints, so the TreeMap iterates in string order; "-1" (all) sorts before
     * "0" because '-' precedes '0'.
     */
    public Map<String, String> typeNames = new TreeMap<String, String>();
    public Map<String, String> shopNames = new TreeMap<String, String>();

    /**
     * Zero means no date chosen yet; these values only guard the start-not-after-end check in
     * onClick.
     */
    public long startTimeMillis = 0L;
    public long endTimeMillis = 0L;

    public SingleLevelMenuView shopMenuView;
    public SingleLevelMenuView productMenuView;

    public String shopId;
    /**
     * -1 stands for "all" and keeps the type or product parameter out of the request.
     */
    public int selectedType = -1;

    public int payMode = 1;// 1到店收款 2商品核销

    public VerifycationList verifycationList = new VerifycationList();

    @Override
    public LsBaseListAdapter<Verifycation> createAdapter() {
        return new VerificationAdapter(listView, new ArrayList<Verifycation>(),
                R.layout.v_verify_list_item);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_verification;
    }

    @Override
    public void initData() {
        super.initData();
        // Falls back to mode 1 when the extra is missing.
        payMode = activity.getIntent().getIntExtra("mode", 1);
        shops = UserManager.getUserShops();
        for (UserShop shop : shops) {
            // Keys are turned into strings so they match the string keys the shop menu reports on
            // selection.
            shopNames.put(shop.getKey() + "", shop.getValue());
        }
        // In mode 2 only the "all" entry exists until the first successful response supplies the
        // product map.
        typeNames.put("-1", "全部");
        if (payMode == 1) {
            typeNames.put("0", "原价买单");
            typeNames.put("1", "满减优惠");
            typeNames.put("2", "全单折扣");
        }
        Intent intent = getActivityIntent();
        shopId = intent.getStringExtra("CURSHOPID");
    }

    /**
     * Stays true until the product menu has been rebuilt from a response, and is set back to true
     * when the shop changes, so each shop gets its own product list.
     */
    public Boolean needReload = true;

    @Override
    public void onLoadComplete(boolean success) {
        super.onLoadComplete(success);
        if (success) {
            // The product choices come from the server in mode 2, so the whole menu is rebuilt
            // once per shop after data arrives.
            if (payMode == 2 && needReload) {
                typeNames = verifycationList.getMap();
                setupMenu();
                needReload = false;
            }
        }
        // Runs on failure as well, so the totals then still show the last parsed list.
        mTvTotalCount.setText("" + verifycationList.getTotal());
        mTvTotalMoney.setText(StringUtils.formatMoney(StringUtils
                .toDouble(verifycationList.getTotalPrice())));
        mTvTrueMoney.setText(StringUtils.formatMoney(StringUtils.toDouble(verifycationList
                .getToken())));
    }

    @Override
    public ListEntity<Verifycation> parseResponse(String response)
            throws HttpResponseResultException {
        verifycationList = Parser.parseVerifycationList(response);
        // These paging fields are what loadNextPage compares to decide whether another page
        // exists.
        currentPage = verifycationList.getPage();
        totalPage = verifycationList.getMaxPage();
        return verifycationList;
    }

    @Override
    public void onViewCreated(View view) {
        if (payMode == 1) {
            mTvCountTitle.setText("记录数");
            getTitleBuilder().setTitle("到店付记录");
        } else {
            mTvCountTitle.setText("记录数");
            getTitleBuilder().setTitle("验证记录");
        }

        // Start and end both default to today, so the first query covers a single day.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startTimeMillis = date.getTime();
        endTimeMillis = date.getTime();
        initiateETStarTime.setText(sdf.format(date));
        initiateETEndTime.setText(sdf.format(date));
        super.onViewCreated(view);
        setupMenu();
        mTvTotalMoney.setText(StringUtils.formatMoney(0.00));
        mTvTrueMoney.setText(StringUtils.formatMoney(0.00));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.initiate_et_star_time:
                DateUtils.showDatePicker(activity, initiateETStarTime.getText()
                        .toString(), new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long timeMillis,
                            String timeFormatForamt) {
                        // Rejects a start later than a chosen end: with the end set to the 10th,
                        // picking the 11th only shows a toast and leaves the label and
                        // startTimeMillis unchanged.
                        if (endTimeMillis > 0 && timeMillis > endTimeMillis) {
                            showToast("查询开始时间不能大于结束时间");
                        } else {
                            initiateETStarTime.setText(timeFormatForamt);
                            startTimeMillis = timeMillis;
                            initiateETStarTime.setTag(R.string.timetag,
                                    timeMillis);
                            reloadData();
                            // The loading state is set after the request is issued, so the empty
                            // layout shows a spinner until the callback hides it or switches it to
                            // error.
                            listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.initiate_et_end_time:
                DateUtils.showDatePicker(activity, initiateETEndTime.getText()
                        .toString(), new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long timeMillis,
                            String timeFormatForamt) {
                        // Mirror of the start check: an end earlier than the chosen start is
                        // refused.
                        if (startTimeMillis > 0 && startTimeMillis > timeMillis) {
                            showToast("查询开始时间不能大于结束时间");
                        } else {
                            initiateETEndTime.setText(timeFormatForamt);
                            endTimeMillis = timeMillis;
                            initiateETEndTime.setTag(R.string.timetag,
                                    timeMillis);
                            reloadData();
                            listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Called from onViewCreated and again from onLoadComplete, so the tab container and both
     * arrays are cleared first to avoid duplicate tabs.
     */
    public void setupMenu() {
        mEtvMenu.removeAllViews();
        mTextArray.clear();
        mViewArray.clear();

        shopMenuView = new SingleLevelMenuView(activity);
        shopMenuView.setData(shopNames, shopId + "");
        shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String showText) {
                // Picking a different shop resets the type filter to "all" and marks the product
                // menu for rebuilding; choosing the same shop just reloads.
                if (!shopId.equals(key)) {
                    shopId = key;
                    needReload = true;
                    selectedType = -1;
                }
                mEtvMenu.setTabText(shopNames.get(key), 0);
                reloadData();
                listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });

        productMenuView = new SingleLevelMenuView(activity);
        productMenuView.setData(typeNames, selectedType + "");
        productMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String showText) {
                // In mode 1 the key is a discount type, in mode 2 a product id from the server
                // map; both must be integer strings.
                selectedType = Integer.parseInt(key);
                mEtvMenu.setTabText(typeNames.get(key), 1);
                reloadData();
                listEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });

        mViewArray.add(shopMenuView);
        mViewArray.add(productMenuView);

        // Tab titles are looked up from the current selections; a key missing from the map yields
        // a null title.
        mTextArray.add(shopNames.get(shopId + ""));
        mTextArray.add(typeNames.get(selectedType + ""));

        ArrayList<Integer> anchors = new ArrayList<Integer>();
        // Each tab's anchor is six times 45dp in pixels, for example 90px times 6 = 540px on a
        // density-2 screen.
        int winWidth = DensityUtils.dip2px(AppContext.getInstance(), 45.0F);
        anchors.add(winWidth * 6);
        anchors.add(winWidth * 6);
        mEtvMenu.setupTabs(mTextArray, mViewArray, anchors);
    }

    @Override
    public void setupParams() {
        // Filter setup has no separate parameter step; it simply reloads page 1 with the current
        // selections.
        reloadData();
    }

    /**
     * Builds the request from the visible date labels and the current shop, mode and filter, so
     * every reload reflects what the user sees.
     */
    private void loadPage(int page) {
        String startTime = initiateETStarTime.getText().toString();
        String endTime = initiateETEndTime.getText().toString();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        if (!StringUtils.isEmpty(startTime)) {
            params.put("start_done_at", startTime);
        }
        if (!StringUtils.isEmpty(endTime)) {
            params.put("end_done_at", endTime);
        }
        // the filter is a discount type in store-payment mode, a product otherwise
        if (selectedType != -1) {
            if (payMode == 1) {
                params.put("type", selectedType);
            } else {
                params.put("product_id", selectedType);
            }
        }
        // Shop and mode are always sent, even when no filter is chosen.
        params.put("shop", shopId);
        params.put("pay_mode", payMode);
        UserManager.fetchDoneOrders(kjHttp, params,
                new HttpCallBack() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String t) {
                        // Success hides the empty layout and shows the raw response text as a
                        // toast before passing it on.
                        listEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                        showToast(t);
                        super.onSuccess(t);
                    };

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A failed request leaves the list showing the error state.
                        listEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    @Override
    public void loadNextPage() {
        // Does nothing on the last page, so scrolling past it sends no extra request.
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void reloadData() {
        loadPage(1);
    }

    @Override
    public boolean handleBackKey() {
        // A back press first closes any open filter popup before the base class handles it.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Opens the order detail page keyed by the tapped record's order number.
        Verifycation ver = (Verifycation) parent.getAdapter().getItem(position);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("order_no", ver.getNo());
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.ORDERDETAIL);
    }

}
