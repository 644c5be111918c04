/*
 * Shows the progress entries of one order passed in the launching intent, and lets the user refund
 * the order or refuse its refund. The list is not fetched: parseResponse ignores the response text
 * and builds a single page from orderDetail's routes. The refund and refuse buttons appear only
 * for status 400 when orderType is not 1. A refund is a GET and a refusal a POST, each with the
 * order number in the path, and their results are handled in onResponse and onRawResponse. The
 * fragment registers on EventBus in initWidget and unregisters in onDestroyHook, closing when a
 * matching event of type 1 arrives.
 */
package cn.dordator.shequadmin.features.street.order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.order.StreetOrderDetail;
import cn.dordator.shequadmin.bean.street.order.StreetOrderRoute;
import cn.dordator.shequadmin.features.street.order.support.StreetOrderRouteListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.RefuseDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class StreetOrderRouteFragment extends
        LsBaseListFragment<StreetOrderRoute> {
    /**
     * orderDetailKey names the serializable extra read in initData; orderTypeKey and
     * orderTypeParamKey hold the same key text.
     */
    public static final String orderDetailKey = "order_detail";
    public static final String orderTypeKey = "order_type";
    public static final String orderTypeParamKey = "order_type";
    /**
     * Must be present: parseResponse, setupParams, onViewCreated and both dialogs use it without a
     * null check.
     */
    public StreetOrderDetail orderDetail;
    @BindView(id = R.id.ll_out_box)
    public LinearLayout llOutBox;
    @BindView(id = R.id.tv_out, click = true)
    public TextView mTvOut;
    @BindView(id = R.id.tv_refuse, click = true)
    public TextView tRefuse;
    @BindView(id = R.id.tv_order_name)
    public TextView mTvOrderName;
    /**
     * A new builder replaces it each time showRefuseDialog runs.
     */
    public RefuseDialogBuilder refuseDialog;

    @IntentDataDescribe(paramName = "order_type", paramType = ParamType.INT)
    public int orderType;
    @IntentDataDescribe(paramName = "order_type", paramType = ParamType.STRING)
    public String shopId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_route;
    }

    @Override
    public LsBaseListAdapter<StreetOrderRoute> createAdapter() {
        LsBaseListAdapter<StreetOrderRoute> adapter = new StreetOrderRouteListAdapter(
                listView, new ArrayList<StreetOrderRoute>(),
                R.layout.v_order_route_item);
        return adapter;
    }

    @Override
    public void initData() {
        // The footer is hidden because the list is one fixed page, and orderDetail is read before
        // super.initData() runs.
        this.setShowFooter(false);
        orderDetail = (StreetOrderDetail) getActivityIntent()
                .getSerializableExtra(orderDetailKey);
        super.initData();
    }

    @Override
    public ListEntity<StreetOrderRoute> parseResponse(String response)
            throws HttpResponseResultException {
        // Each route is copied field by field (texts, status, time) into a new object, so the
        // adapter never holds the instances inside orderDetail. A null route list gives an empty
        // page.
        final List<StreetOrderRoute> list = new ArrayList<StreetOrderRoute>();
        List<StreetOrderRoute> resultList = orderDetail.getRoutes();
        if (resultList != null) {

            for (int i = 0; i < resultList.size(); i++) {
                StreetOrderRoute route = new StreetOrderRoute();
                route.setTexts(resultList.get(i).getTexts());
                route.setStatus(resultList.get(i).getStatus());
                route.setTime(resultList.get(i).getTime());
                list.add(route);
            }
        }
        // Page and max page are both 1, so the list is one complete page, and loadNextPage is left
        // empty to match.
        return new ListEntity<StreetOrderRoute>() {
            @Override
            public List<StreetOrderRoute> getList() {
                return list;
            }

            @Override
            public int getPage() {
                return 1;
            }

            @Override
            public int getMaxPage() {
                return 1;
            }
        };
    }

    @Override
    public void setupParams() {
        // The header shows the order number, and reloadData then builds the list from orderDetail.
        String orderInfo = "订单编号：" + orderDetail.orderSn;
        mTvOrderName.setText(orderInfo);
        this.reloadData();
    }

    @Override
    public void loadNextPage() {
    }

    /**
     * 退款确认框
     */
    private void showRefundConfirmDialog() {
        String msg = "确定要退款吗?\n";
        NiftyDialogBuilder.showOneButton(activity, msg, "取消", null,
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refund goes out as a GET with the order number filled into the path.
                        // Its result arrives in onResponse through jsonCallBack.
                        Map<String, Object> paramsString = newParams();
                        paramsString.put("shop_id", shopId);
                        requestGet("order/applet_refund/%s", paramsString,
                                true, jsonCallBack,
                                new String[]{orderDetail.orderSn});
                    }
                });
    }

    /**
     * 拒绝退款输入框
     */
    private void showRefuseDialog() {
        refuseDialog = new RefuseDialogBuilder(activity);
        refuseDialog.setCallback(new RefuseDialogBuilder.InputContentCallback() {

            @Override
            public void onConfirm(String tReason) {
                // When StringUtils.isEmpty(tReason) is true, nothing is sent and the user is asked for a
                // reason.
                if (StringUtils.isEmpty(tReason)) {
                    Toast.makeText(activity, "必须填写拒绝退款理由", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Map<String, Object> paramsString = newParams();
                    paramsString.put("shop_id", shopId);
                    paramsString.put("refuse_reason", tReason);
                    String s = "order/applet_refund_refuse/%s";
                    // The refusal is a POST carrying refuse_reason. Its result arrives in
                    // onRawResponse through jsonCallBackRaw.
                    requestPost(s, paramsString, true, jsonCallBackRaw,
                            new String[]{orderDetail.orderSn});
                }
            }
        });
        refuseDialog.setButtonText("确认");
        refuseDialog.show();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // With status 400 the action box is made visible only when orderType is not 1; in every
        // other case it keeps its layout visibility.
        if (orderDetail.getStatus() == 400) {
            if (orderType != 1) {
                llOutBox.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void reloadData() {
        // An empty string is enough because parseResponse never reads the response text.
        this.requestData("");
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with the bound views' ids, and the base onClick still runs afterwards
        // for every click.
        if (v.getId() == mTvOut.getId()) {// 退款
            showRefundConfirmDialog();
        } else if (v.getId() == tRefuse.getId()) {// 拒绝退款
            showRefuseDialog();
        }
        super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onDestroyHook() {
        // Pairs with the register call in initWidget, so this subscriber gets no more events after
        // destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A refund success only shows a message; the dialog button does nothing and the screen
        // stays open.
        NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderDetail.orderSn + "的订单退款成功\n", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        super.onResponse(response);
    }

    @Override
    public void onRawResponse(JSONObject response) {
        // Unlike a refund success, confirming here sets result code 999 on the activity and closes
        // it.
        NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderDetail.orderSn + "的订单拒绝退款成功\n", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setResult(999);
                finishActivity();
            }
        });
        super.onResponse(response);
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        // Server errors are shown with their message in a one-button dialog, then passed to the
        // base handler.
        NiftyDialogBuilder.showSingleButton(activity, error.getMessage() + "\n", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        super.showError(error);
    }

    @Subscriber(tag = "order_verification_sutcess_tag")
    public void acceptEventBus(AndroidBUSBean bus) {
        // Only events of type 1 under this tag close the screen; other types are ignored.
        if (bus.getType() == 1) {
            finishActivity();
        }
    }

    @Override
    public void initWidget() {
        // Registered before the base initWidget runs, and unregistered in onDestroyHook.
        EventBus.getDefault().register(this);
        super.initWidget();
    }
}
