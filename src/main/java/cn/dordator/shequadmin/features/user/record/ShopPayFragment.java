/*
 * Shows a paged list of payment records for one of the user's shops, filtered by an optional start
 * and end date. loadPage builds the query from the selected shop id, the page number and the
 * non-empty date labels. It passes the raw reply to the base class through requestData. initData
 * picks the first shop, and onViewCreated builds the shop menu. Picking a shop, a start date or a
 * valid end date each reloads from page 1. startTimeMillis is set by the start-date picker and
 * read by the end-date picker to reject an end date before the start.
 */
package cn.dordator.shequadmin.features.user.record;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.userinfo.ShopPay;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.user.support.ShopPayAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class ShopPayFragment extends LsBaseListFragment<ShopPay> {

    @BindView(id = R.id.initiate_et_star_time, click = true)
    public TextView initiateETStarTime;
    @BindView(id = R.id.initiate_et_end_time, click = true)
    public TextView initiateETEndTime;

    /**
     * Epoch value from the start-date picker; it stays 0 until a start date is chosen.
     */
    public long startTimeMillis;
    public long endTimeMillis;

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    public SingleLevelMenuView shopMenuView;
    public SingleLevelMenuView secondMenuView;
    public ArrayList<View> tabViews = new ArrayList<>();
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<UserShop> userShops = new ArrayList<>();
    public View emptyVerificationView = null;

    @BindView(id = R.id.error_layout)
    public EmptyLayout emptyLayout;
    @BindView(id = R.id.content_listview)
    public PullToRefreshListView listView;
    /**
     * Id of the shop whose records are listed; initData sets it and the shop menu changes it.
     */
    public int selectedShopId = 0;
    public int secondMenuSelectedId = 0;

    /**
     * Dates are sent as the text shown in the two labels, and an empty label leaves its key out.
     */
    private void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("shop", selectedShopId);
        String startTime = initiateETStarTime.getText().toString();
        String endTime = initiateETEndTime.getText().toString();
        if (!StringUtils.isEmpty(startTime)) {
            params.put("start_done_at", startTime);
        }
        if (!StringUtils.isEmpty(endTime)) {
            params.put("end_done_at", endTime);
        }

        UserManager.fetchHongbao(this.kjHttp, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showLoadError();
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                // The raw reply goes to the base class's requestData, which fills the list.
                requestData(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void setupParams() {
        // Loads page 1 once the base class is ready for parameters.
        reloadData();
    }

    @Override
    public LsBaseListAdapter<ShopPay> createAdapter() {
        return new ShopPayAdapter(super.listView, new ArrayList<ShopPay>(), R.layout.v_shop_pay_list_item);
    }

    @Override
    public ListEntity<ShopPay> parseResponse(String t) throws HttpResponseResultException {
        return null;
    }

    /**
     * Loads one more page only while the base class's currentPage is below totalPage; at page 2 of
     * 3 it loads page 3, and at 3 of 3 it does nothing.
     */
    @Override
    public void loadNextPage() {
        int currentPage = this.currentPage;
        if (currentPage < this.totalPage) {
            currentPage = currentPage + 1;
            this.loadPage(currentPage);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_verification;
    }

    @Override
    public void initData() {
        super.initData();
        // Expects at least one shop; an empty list makes get(0) throw IndexOutOfBoundsException.
        userShops = UserManager.getUserShops();
        selectedShopId = userShops.get(0).getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        this.setEmptyView(View.inflate(view.getContext(),
                R.layout.empty_verification_list, null));

        // TreeMap orders the menu by its string keys, so "10" sorts before "9".
        final Map<String, String> menuItems = new TreeMap<>();
        for (UserShop userShop : userShops) {
            menuItems.put(userShop.getKey(), userShop.getValue());
        }
        shopMenuView = new SingleLevelMenuView(activity);
        // The default choice is matched by the selected id turned into a string, so the menu keys
        // must be the same decimal ids.
        shopMenuView.setItems(menuItems, selectedShopId + "");
        shopMenuView
                .setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                    @Override
                    public void onSelected(String id, String value) {
                        // parseInt throws NumberFormatException if a shop key is not a plain
                        // integer.
                        selectedShopId = Integer.parseInt(id);
                        mEtvMenu.setTabText(menuItems.get(id), 0);
                        reloadData();
                    }
                });
    }

    @Override
    public void reloadData() {
        loadPage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.initiate_et_end_time:
                DateUtils.showDatePicker(activity, initiateETEndTime.getText()
                        .toString(), new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timetag, String timestr) {
                        // Compares against startTimeMillis; with no start date chosen that value
                        // is 0, so any end date is accepted.
                        if (startTimeMillis > timetag) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            initiateETEndTime.setText(timestr);
                            // Stores the picked time on the view under the timetag key, beside the
                            // label text.
                            initiateETEndTime.setTag(R.string.timetag, timetag);
                            reloadData();
                        }
                    }
                });
                break;
            case R.id.initiate_et_star_time:
                DateUtils.showDatePicker(activity, initiateETStarTime.getText()
                        .toString(), new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timetag, String timestr) {
                        initiateETStarTime.setText(timestr);
                        // Recorded before the reload so a later end-date check uses this start
                        // time.
                        startTimeMillis = timetag;
                        initiateETStarTime.setTag(R.string.timetag, timetag);
                        reloadData();
                    }
                });
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}
