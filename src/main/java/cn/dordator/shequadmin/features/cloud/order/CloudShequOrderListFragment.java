/*
 * Shows community orders page by page from shequ/order/index, grouped into time sections and
 * filtered by a product menu and a status menu. The product list comes from the page 1 response,
 * so parseEntity stores it and onDataLoaded rebuilds both dropdown menus after every page 1 load.
 * Menu selections and the order number dialog all write the shared fields productId, status and
 * orderNo, then reload page 1 through loadPage. A full-page empty layout covers the first load and
 * its errors. Results from the detail page update an order's delivery fields in place or trigger a
 * reload.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.SheQuOrderList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.CloudSheQuOrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.ui.fragmentdialog.OrderSearchFragmentDialog;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.PinnedHeaderDecorationImp;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 社区订单Fragment
 */
public class CloudShequOrderListFragment extends
        LsBaseSectionRecyclerViewFragment<SheQuOrderList.SheQuOrderSection> implements OrderSearchFragmentDialog.OnOrderSearchListener {

    // 默认选中的产品ID
    public static final String EXTRA_PRODUCT_ID = "BUNDLE_KEY_PRODUCT_ID";
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.ll_right_menu, click = true)
    public LinearLayout mLlRightMenu; // 点击跳转到搜索页面
    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;
    /**
     * Popup views and tab titles for the expand menu: index 0 is the product menu and index 1 the
     * status menu. Both lists are cleared and refilled on each rebuild.
     */
    public ArrayList<View> menuViews = new ArrayList<View>(); // 菜单项对象
    public ArrayList<String> menuTitles = new ArrayList<String>();
    public SingleLevelMenuView productMenu;
    public SingleLevelMenuView statusMenu;

    public List<SheQuOrderList.ProductBean> productList = new ArrayList<SheQuOrderList.ProductBean>();
    /**
     * Maps product id, as a string, to product name. It keeps insertion order, so the menu lists
     * products in the order the response gave them.
     */
    public Map<String, String> productNames = new LinkedHashMap<>();

    /**
     * Maps status code, as a string, to its label. The chosen key is what loadPage sends as
     * status.
     */
    public Map<String, String> statusMap;

    // 当前请求订单的产品ID
    public int productId = 0;
    /**
     * Selected status code; 0 is the all-orders entry.
     */
    public int status = 0;
    /**
     * When non-empty, loadPage sends only this value and leaves out the product and status
     * filters. Either menu selection clears it.
     */
    public String orderNo = "";

    @Override
    public void initData() {
        super.initData();
        // Preselected product from the launching intent, 0 when absent; initProductMenu may
        // replace it.
        productId = getActivityIntent().getIntExtra(EXTRA_PRODUCT_ID, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_shequ_order_list;
    }

    private void initProductMenu() {
        productNames = new LinkedHashMap<>();
        for (int index = 0; index < productList.size(); index++) {
            SheQuOrderList.ProductBean product = productList.get(index);
            productNames.put(product.getId() + "", product.getName());
        }

        // Falls back to the first product when no id was given or the given id has no name or an
        // empty one. For example, with product ids 5 and 8, a given 8 is kept, but 0 or 9 becomes
        // 5. With an empty product list, productId stays unchanged.
        if (productList.size() > 0
                && (productId <= 0 || TextUtils.isEmpty(productNames.get(productId + "")))) {
            productId = productList.get(0).getId();
        }
        productMenu = new SingleLevelMenuView(activity);
        productMenu.setMenuData(productNames, productId + "", true);
        productMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String id, String productName) {
                int selectedId = StringUtils.toInt(id);
                if (selectedId != productId) {
                    productId = selectedId;
                    mEtvMenu.setTabText(productName, 0);
                }
                orderNo = "";
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });

        productMenu.setNormalDrawableId(R.drawable.choose_button_selector_1);
        productMenu.setSelectedDrawableId(R.drawable.choose_button_selector_1);
        productMenu.setSelectedImgDrawableId(R.drawable.icon_right_1);
        productMenu.setSelectedTextColor(R.color.content_color);
        productMenu.setAllShowSelectedImageView(true);
    }


    private void initStatusMenu() {
        // Insertion order here is the order shown in the menu, and the keys are the codes sent as
        // status.
        statusMap = new LinkedHashMap<>();
        statusMap.put("0", "全部订单");
        statusMap.put("1", "待付款");
        statusMap.put("100", "待服务");
        statusMap.put("900", "待发货");
        statusMap.put("500", "已验证");
        statusMap.put("400", "待退款");
        statusMap.put("600", "已取消");
        statusMenu = new SingleLevelMenuView(activity);
        statusMenu.setMenuData(statusMap, status + "", true);
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String id, String statusName) {
                int currentStatus = StringUtils.toInt(id);
                if (status != currentStatus) {
                    status = currentStatus;
                    mEtvMenu.setTabText(statusName, 1);
                }
                orderNo = "";
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });

        statusMenu.setNormalDrawableId(R.drawable.choose_button_selector_1);
        statusMenu.setSelectedDrawableId(R.drawable.choose_button_selector_1);
        statusMenu.setSelectedImgDrawableId(R.drawable.icon_right_1);
        statusMenu.setSelectedTextColor(R.color.content_color);
        statusMenu.setAllShowSelectedImageView(true);
    }

    private void initExpandMenu() {
        initProductMenu();
        initStatusMenu();
        ArrayList<Integer> maxHeights = new ArrayList<Integer>();
        // Each popup is capped at six 45dp rows. At a density of 2.0 that is 90 px times 6, or 540
        // px, and the same cap is used for both menus.
        int height = (DensityUtils.dip2px(AppContext.getInstance(), 45.0F)) * 6;
        maxHeights.add(height);
        maxHeights.add(height);
        // Cleared first because this runs after every page 1 load; without the clear, tabs would
        // pile up.
        menuTitles.clear();
        menuViews.clear();
        menuViews.add(productMenu);
        menuViews.add(statusMenu);
        // Tab titles come from the current selections, so a rebuild keeps showing the chosen
        // product and status.
        menuTitles.add(productNames.get(productId + ""));
        menuTitles.add(statusMap.get(status + ""));
        mEtvMenu.buildTabs(menuTitles, menuViews, maxHeights, false);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // 设置搜索图片
        getTitleBuilder().setRightImageResource(R.drawable.icon_search_2).setRightClickListener(this);
        mEtvMenu.setExpandTabArr(R.drawable.expand_tab_selector_1);
        mEtvMenu.setExpandTabTvSize(14);
        mEtvMenu.setExpandTabTvColor(AppContext.getInstance().getResources().getColor(R.color.content_color));
        // 初始化布局界面
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        // Retry reloads page 1 only when the layout is not already loading, so repeated taps don't
        // start duplicate requests.
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<SheQuOrderList.SheQuOrderSection> createAdapter() {
        return new CloudSheQuOrderListAdapter(recyclerView.getRecyclerView(),
                new ArrayList<SheQuOrderList.SheQuOrderSection>(), this);
    }


    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.getRecyclerView().addItemDecoration(new PinnedHeaderDecorationImp());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The right menu layout opens the separate order search page, while the title bar's right
        // icon opens the order number dialog instead.
        if (v.getId() == mLlRightMenu.getId()) { // 点击搜索按钮
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_ORDER_SEARCH);
        } else if (v.getId() == getTitleBuilder().getRightViewId()) {
            showOrderSearchDialog();
        }
    }

    private void showOrderSearchDialog() {
        OrderSearchFragmentDialog orderVerifyFragmentDialog = OrderSearchFragmentDialog
                .newInstance();
        orderVerifyFragmentDialog.setListener(this);
        orderVerifyFragmentDialog.show(activity.getSupportFragmentManager(), "order_verify");
    }

    @Override
    public void onSearch(String orderNo) {
        // The entered number overrides the menu filters for every request until a menu selection
        // clears it.
        this.orderNo = orderNo;
        loadPage(1);
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page + "");
        map.put("shop_id", UserManager.getShopId() + "");
        if (!TextUtils.isEmpty(orderNo)) {
            map.put("order_no", orderNo);
        } else {
            // product_id is sent as an int, unlike the string values around it, and status always
            // accompanies it.
            if (productId >= 0) {
                map.put("product_id", productId);
            }
            map.put("status", status + "");
        }
        String url = "shequ/order/index";
        requestGet(url, map, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                CloudShequOrderListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                CloudShequOrderListFragment.this.onRawDataReceived(arg0);
            }
        });
    }

    @Override
    public void appendItems(List<SheQuOrderList.SheQuOrderSection> lastItems) {
        // Joins sections across page boundaries: if the new page's first section has the same time
        // as the current last section, its orders move into that section and the duplicate header
        // is dropped. For example, if the list ends with section T holding 3 orders and the next
        // page starts with T holding 2, the result is one T section with 5 orders. lastItems is
        // modified in place. When the adapter has no data yet, the new sections are simply added.
        List<SheQuOrderList.SheQuOrderSection> items = adapter.getData();
        if (items.size() > 0) {
            SheQuOrderList.SheQuOrderSection lastSection = items.get(items.size() - 1);
            if (lastItems != null && lastItems.size() > 0) {
                SheQuOrderList.SheQuOrderSection firstSection = lastItems.get(0);
                // 同一时间分组的数据合并到上一页的最后一组
                if (firstSection.getTime() != null && firstSection.getTime().equals(lastSection.getTime())) {
                    lastSection.getItems().addAll(firstSection.getItems());
                    lastItems.remove(0);
                }
            }
        }
        items.addAll(lastItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChildClick(int sectionPosition, int position) {
        super.onChildClick(sectionPosition, position);
        // sectionPosition indexes the section list and position indexes the order within that
        // section. The detail page opens with the order number, the shop id and type 1.
        SheQuOrderList.SheQuOrderSection section = adapter.getData().get(sectionPosition);
        SheQuOrderList.SheQuOrderSection.SheQuOrder entity = section.getItems().get(position);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("order_no", entity.getOrderNo());
        map.put("shop_id", UserManager.getShopId() + "");
        map.put(LsBaseTwoTitleViewPageFragment.typeKey, 1);
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDORDERDETAIL);
    }

    @Override
    public void setRefreshState(boolean enable) {
        super.setRefreshState(enable);
        // With refresh enabled, the full-page layout is hidden. With it disabled, an error is
        // shown only if no page has loaded (currentPage 0); otherwise the loaded list stays
        // visible.
        if (enable) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if (currentPage == 0) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
        } else {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        }
    }

    @Override
    public ListEntityImpl<SheQuOrderList.SheQuOrderSection> parseEntity(String entityStr)
            throws HttpResponseResultException {
        SheQuOrderList list = Parser.fillFromString(new SheQuOrderList(), entityStr);
        // Products are read only from a page 1 response, so later pages never change the menu
        // contents.
        if (list.getCurrentPage() == 1) {
            productList = list.getProducts();
        }
        return list;
    }

    @Override
    public void onDataLoaded(List<SheQuOrderList.SheQuOrderSection> list) {
        super.onDataLoaded(list);
        // Rebuilding on every page 1 load, including refreshes and filter changes, keeps the menus
        // in step with the newest product list.
        if (currentPage == 1) {
            initExpandMenu();
        }
    }


    @Override
    public boolean handleBackKey() {
        // Closes any open filter popup before the base class handles the back key.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1002 request and 1003 result pair is handled. Missing data or an order id of 0
        // reloads page 1.
        if (requestCode == 1002 && resultCode == 1003) {
            if (data == null) {
                loadPage(1);
            } else {
                int orderId = data.getIntExtra("bundle_key_order_Id", 0);
                if (orderId == 0) {
                    loadPage(1);
                } else {
                    // Scans every section for the returned order id, sets sendDelivery false and
                    // showDelivery true, and marks the status as shipped. The break leaves only
                    // the inner loop, so the remaining sections are still scanned.
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        SheQuOrderList.SheQuOrderSection section = adapter.getData().get(i);
                        for (int j = 0; j < section.getItems().size(); j++) {
                            SheQuOrderList.SheQuOrderSection.SheQuOrder item = section.getItems().get(j);
                            if (item.getId() == orderId) {
                                item.setSendDelivery(false);
                                item.setShowDelivery(true);
                                item.setStatusName("已发货");
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

}
