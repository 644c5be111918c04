/*
 * Shows order verification records for the current shop from both order sources in one paged list,
 * with a title-bar search by order number. loadPage and the search dialog both go through
 * requestRecords, and searchOrderNo holds the order number between them. Tapping a record opens
 * the order detail page with a type taken from the record itself.
 */
package cn.dordator.shequadmin.features.cloud.order.verify;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.verify.OrderVerifyRecordList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.OrderVerifyHomeListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.SearchDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 核销首页
 */
public class OrderVerifyHomeListFragment extends LsBaseListRecyclerViewFragment<OrderVerifyRecordList.OrderVerifyRecordEntity> {
    public SearchDialogBuilder searchDialog;
    /**
     * Changed only when a search is confirmed; cancelling the dialog leaves the previous filter in
     * force.
     */
    private String searchOrderNo = "";

    @Override
    public LsBaseRecyclerViewAdapter<OrderVerifyRecordList.OrderVerifyRecordEntity> createAdapter() {
        return new OrderVerifyHomeListAdapter(recyclerView.getmRecyclerView(), new ArrayList<>());
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The right title text acts as the search button, and widgetClick recognises it through
        // getRightTextId.
        getTitleBuilder().setRightText("搜索")
                .setRightClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == getTitleBuilder().getRightTextId()) {
            showSearchDialog();
        }
    }

    @Override
    public void loadPage(int page) {
        // Paging and refresh send the order number last confirmed in the search dialog, so the
        // filter is carried into later pages.
        requestRecords(page, searchOrderNo);
    }

    @Override
    public ListEntityImpl<OrderVerifyRecordList.OrderVerifyRecordEntity> parseEntity(String rawData) throws HttpResponseResultException {
        return Parser.fillFromString(new OrderVerifyRecordList(), rawData);
    }

    @Override
    public void onEntityClick(View v, OrderVerifyRecordList.OrderVerifyRecordEntity entity, int position) {
        final Map<String, Object> data = new HashMap<String, Object>();
        data.put("order_no", entity.getOrderNo());
        data.put("shop_id", UserManager.getShopId() + "");
        // The detail type comes from each record's getForm value rather than a fixed number, so
        // one list can open details of either order kind.
        data.put(LsBaseTwoTitleViewPageFragment.typeKey, entity.getForm());
        LsSimpleBackActivity.startPage(activity, data, SimpleBackPage.CLOUDORDERDETAIL);
    }

    private void requestRecords(int page, final String orderNo) {
        // Parameters are built in an anonymous HashMap subclass whose initializer captures page
        // and orderNo, so both must be effectively final.
        requestGet("order/verify/record_both", new HashMap<String, Object>() {
            {
                // The shop id is read from UserManager on every request instead of being cached in
                // a field.
                put("shop_id", UserManager.getShopId());
                put("page", page);
                put("order_no", orderNo);
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                OrderVerifyHomeListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                OrderVerifyHomeListFragment.this.onRawDataReceived(t);
            }
        });
    }

    private void showSearchDialog() {
        // A new dialog is built on each tap; the field only holds the latest one.
        searchDialog = new SearchDialogBuilder(activity).setTitleText("请输入订单号");
        searchDialog.setCallback(new SearchDialogBuilder.InputContentCallback() {
            @Override
            public void onConfirm(String inputContent) {
                // The search result starts from page 1 because a new filter restarts paging; the
                // number is stored first so later pages of loadPage reuse it.
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                searchOrderNo = inputContent;
                requestRecords(1, inputContent);
            }

            @Override
            public void onCancel() {
            }
        });
        searchDialog.setButtonTexts("取消", "确认");
        searchDialog.show();
    }
}
