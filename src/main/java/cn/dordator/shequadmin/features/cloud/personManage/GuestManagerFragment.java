/*
 * Shows the shop's paged visitor list with a filter menu in the title bar and a visitor total. A
 * single params map is shared by paging and filtering: onFilter replaces it with the chosen filter
 * values and reloads page 1, and loadPage then writes page and shop_id into that same map. Each
 * parsed response supplies the filter menu items the popup shows. When the refresh state becomes
 * enabled, the total from the latest parsed list is shown.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.personmanager.GuestList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.personManage.support.GuestListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class GuestManagerFragment extends LsBaseListRecyclerViewFragment<GuestList.Guest>
        implements FilterMenuPopupWindow.FilterMenuListener {

    public static final String CUR_SHOP_ID = "CURSHOPID";
    private String shopId;
    private GuestList guestList;
    ArrayList<View> itemViews = new ArrayList<>();
    ArrayList<String> itemLabels = new ArrayList<>();
    ArrayList<Integer> itemIds = new ArrayList<>();
    /**
     * Filled from each parsed response; it is still null if the filter button is tapped before the
     * first response has been parsed.
     */
    List<FilterMenuItem> filterItems;
    /**
     * Null until the first load or filter. It keeps the filter keys between pages, so later pages
     * stay filtered.
     */
    private HashMap<String, String> params;
    @BindView(id = R.id.guest_total)
    public TextView mTvGustTotal;

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        return new GuestListAdapter(recyclerView.getmRecyclerView(), new ArrayList<GuestList.Guest>(), activity);
    }

    @Override
    protected void initData() {
        super.initData();
        shopId = UserManager.getShopId() + "";

    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on each tap from the current filterItems, and this
                        // fragment receives its onFilter callback.
                        new FilterMenuPopupWindow(activity, filterItems)
                                .create()
                                .setListener(GuestManagerFragment.this)
                                .showBelowAnchor(getTitleBuilder().getTitleView());
                    }
                });
    }

    @Override
    public void loadPage(int page) {
        // Created lazily so that a map already supplied by onFilter is reused rather than
        // replaced.
        if (params == null) {
            params = new HashMap<>();
        }
        // Page and shop id are stored as strings to fit the map's String values; they overwrite
        // any same-named keys from the filter.
        params.put("page", page + "");
        params.put("shop_id", UserManager.getShopId() + "");
        requestGet("visitor_v3", params, true, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                onRawDataReceived(t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }
        });

    }

    @Override
    public ListEntityImpl parseEntity(String response)
            throws HttpResponseResultException {
        this.guestList = Parser.fillFromString(
                new GuestList(), response);
        filterItems = guestList.getFilterMenu();
        return this.guestList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guest_manager;
    }

    @Override
    public void onEntityClick(View view, GuestList.Guest bean, int position) {
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        this.params = params;
        // Restarting at page 1 makes the filtered results start the list again instead of being
        // appended to the old pages.
        loadPage(1);
    }

    @Override
    public void onRefreshStateChanged(boolean enable) {
        super.onRefreshStateChanged(enable);
        if (enable) {
            // Reads the total from the guestList stored by the most recent parseEntity call.
            mTvGustTotal.setText(guestList.getTotal() + "");
        }
    }
}
