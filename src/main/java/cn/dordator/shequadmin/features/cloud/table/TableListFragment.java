/*
 * Shows a paged list of dining tables for one shop, with a two-tab dropdown bar above it for shop
 * and booking status. loadPage sends a GET "table" request with shop_id and page, and passes the
 * raw success body to onRawDataReceived. parseEntity turns that body into a TableList and keeps
 * its extras (the shop list) in tableExtras. Once a first-page refresh succeeds,
 * onRefreshStateChanged uses those extras to build the menu bar, and it also switches the
 * full-screen empty layout between hidden and error. Picking a shop changes shopId, rebuilds the
 * bar titles and reloads page 1; tapping a row opens the detail page for that table.
 */
package cn.dordator.shequadmin.features.cloud.table;

import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.table.TableList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.table.support.TableListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 饭桌列表
 */
public class TableListFragment extends LsBaseListRecyclerViewFragment<TableList.TableEntity> {
    // 顶部菜单分类容器
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;
    /**
     * Parallel lists handed to setupTabs: index 0 is the shop menu and index 1 the status menu.
     */
    public ArrayList<View> menuViews = new ArrayList<>();
    public ArrayList<String> menuTitles = new ArrayList<>();
    /**
     * Maps a shop id string to a shop name; LinkedHashMap keeps the response's shop order in the
     * dropdown.
     */
    public Map<String, String> shopOptions = new LinkedHashMap<>();
    /**
     * Stays null until initStatusMenu runs, and that method uses the null check to build its menu
     * only once.
     */
    public Map<String, String> statusOptions;
    /**
     * Key into statusOptions; 0 selects "全部".
     */
    public int selectedStatus = 0;
    /**
     * A null shopMenu means the menu bar has not been built yet, which onRefreshStateChanged
     * checks.
     */
    public SingleLevelMenuView statusMenu,shopMenu;
    /**
     * 0 until initData reads the saved shop; while it is 0 the shop tab title reads "选择店铺".
     */
    public int shopId=0;

    // 从接口获取的附加数据（店铺列表）
    public TableList.TableExtras tableExtras;


    @Override
    public void initViews() {
        super.initViews();
        // Starts in STATE_LOADING; the retry click below checks for this same value.
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空视图重新加载数据
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    // Retries only when not already in STATE_LOADING, so repeated taps while that
                    // state shows start no further request.
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<TableList.TableEntity> createAdapter() {
        // The adapter starts with an empty list.
        return new TableListAdapter(recyclerView.getmRecyclerView(), new ArrayList<TableList.TableEntity>());
    }

    @Override
    public void initData() {
        super.initData();
        // Later requests and the detail page use this saved shop id until another shop is picked
        // from the menu.
        shopId= UserManager.getShopId();

    }



    @Override
    public void loadPage(int page) {
        // Only shop_id and page are sent; the request carries no other filter.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("page", page);
        requestGet("table", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String errorMsg) {
                super.onFailure(errorNo, errorMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public void onRefreshStateChanged(boolean state) {
        super.onRefreshStateChanged(state);
        // The bar is built only on a successful page-1 refresh while shopMenu is still null. If
        // tableExtras is null at that point, updateMenuBar does nothing, shopMenu stays null, and
        // the next page-1 success tries again.
        if (state && currentPage == 1 && menuViews != null) {
            if (shopMenu == null) {
                updateMenuBar();
            }
        }
        if (state) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            // When state is false, STATE_ERROR is used only if no page has loaded yet (currentPage
            // 0). Otherwise it gets the same STATE_HIDDEN as on success.
            if (currentPage == 0 || menuViews == null) {
                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
            } else {
                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
            }
        }
    }

    @Override
    public ListEntityImpl<TableList.TableEntity> parseEntity(String t) throws HttpResponseResultException {
        // Can throw HttpResponseResultException. Besides returning the list, it stores the
        // response extras that updateMenuBar reads.
        TableList fillFromString = Parser.fillFromString(new TableList(), t);
        tableExtras = fillFromString.getExtras();
        return fillFromString;
    }


    @Override
    public boolean handleBackKey() {
        // Closes any open dropdown popup before the base class handles the back key.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onEntityClick(View view, TableList.TableEntity entity, int position) {
        // SHOPID is sent as a String, while ID keeps the type returned by entity.getId(); EDITMODE
        // is false and MODE is 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("MODE", 0);
        params.put("SHOPID", shopId+"");
        params.put("ID", entity.getId());
        params.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDFOODDETAIL);

    }

    /**
     * Runs on every updateMenuBar call. put overwrites shops whose ids are already present, and
     * each call replaces shopMenu with a new view that preselects the current shopId.
     */
    private void initShopMenu() {
        if (tableExtras != null) {
            for (TableList.TableExtras.ShopsEntity shopsEntity : tableExtras.getShops()) {
                shopOptions.put("" + shopsEntity.getId(), shopsEntity.getName());
            }
            shopMenu = new SingleLevelMenuView(activity);
            shopMenu.setItems(shopOptions, "" + shopId);
            shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String name, String cid) {
                    // The listener's name argument is parsed as the shop id. The bar is rebuilt
                    // only when the id changes, so its title follows the new shop, but page 1 is
                    // reloaded even when the same shop is picked again.
                    int id = StringUtils.toInt(name);
                    if (id != shopId) {
                        shopId = id;
                        updateMenuBar();
                    }

                    // 重新加载第一页数据
                    loadPage(1);
                    // Sets the base class's errorLayout to loading after the request has been
                    // sent.
                    errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                }
            });
        }
    }
    /**
     * Returns at once after the first build, so later menu rebuilds reuse the same statusMenu and
     * keep its selection.
     */
    private void initStatusMenu() {
        if (statusOptions != null) {
            return;
        }
        statusOptions = new LinkedHashMap<>();
        statusOptions.put("0", "全部");
        statusOptions.put("1", "允许预定");
        statusOptions.put("2", "不允许预定");

        statusMenu = new SingleLevelMenuView(activity);
        statusMenu.setItems(statusOptions, "" + selectedStatus);
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String name, String cid) {
                // Stores the chosen key and always reloads page 1, even when the key is unchanged.
                int status = StringUtils.toInt(name);
                if (selectedStatus != status) {
                    selectedStatus = status;
                }
                // 重新加载第一页数据
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    // 刷新菜单栏
    private void updateMenuBar() {
        // Does nothing while tableExtras is null, for example before the first response has been
        // parsed.
        if (tableExtras != null) {
            initShopMenu();
            initStatusMenu();
            // 设置菜单项宽度和标题列表
            ArrayList<Integer> menuItemWidth = new ArrayList<>();
            // 180 / 4 is integer division, so this gives 45 dp in pixels; multiplied by 6, each
            // tab is about 270 dp wide.
            int itemWidth = DensityUtils.dip2px(AppContext.getInstance(), 180 / 4);
            menuItemWidth.add(itemWidth * 6);
            menuItemWidth.add(itemWidth * 6);
            // 设置菜单标题显示
            menuTitles.clear();
            menuViews.clear();
            // 清空并重新添加所有菜单项
            menuViews.add(shopMenu);
            menuViews.add(statusMenu);
            // 设置默认显示的标题文本
            menuTitles.add(shopId == 0 ? "选择店铺" : shopOptions.get("" + shopId));
            menuTitles.add(statusOptions.get("" + selectedStatus));
            // 设置菜单项并更新
            mEtvMenu.setupTabs(menuTitles, menuViews, menuItemWidth);

        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_table_list;
    }


}
