/*
 * Shows the details of a single delivery order and runs the shop-side actions that fit its current
 * status. onResponse parses a JSON response into orderDetail, and bindOrderInfo renders it:
 * consignee, products, discounts, delivery log, promotions, and the bottom buttons for the status
 * code. widgetClick reads the same status and button id, asks for confirmation, and calls one
 * OutPayService endpoint. Every action shares orderObserver, which on success shows a toast, posts
 * a refresh event and reloads the order through loadOrderDetail. The print entry in the title bar
 * asks the "printer" endpoint for data and passes it to PrintUtil.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.bean.OutPayOrderDetail;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.service.OutPayService;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.UIHelper;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;
import org.simple.eventbus.EventBus;

/**
 * Fragment screen for one order; most fields are views bound by id through BindView, and three of
 * the bottom buttons are also registered for clicks.
 */
public class OutBuyOrderDetailFragment extends BaseFragment {
    @BindView(id = R.id.detail_order_no)
    public TextView detailOrderNo;// 订单号

    @BindView(id = R.id.detail_order_time)
    public TextView detailOrderTime;// 订单时间
    @BindView(id = R.id.detail_food_status)
    public TextView detailFoodStatus;// 给商家留言
    @BindView(id = R.id.ll_product_box)
    public LinearLayout llProductBox;// 商品box
    @BindView(id = R.id.detail_food_total)
    public TextView detailFoodTotal;// 菜品数量
    @BindView(id = R.id.detail_food_box)
    public LinearLayout llDetailFoodBox;// 菜品列表
    @BindView(id = R.id.detail_price_box)
    public LinearLayout detailPriceBox; // 价格框
    @BindView(click = true, id = R.id.detail_order_but1)
    public TextView detailOrderBut1; // 操作按钮
    @BindView(click = true, id = R.id.detail_order_but2)
    public TextView detailOrderBut2; // 操作按钮
    @BindView(click = true, id = R.id.detail_order_but3)
    public TextView detailOrderBut3; // 操作按钮

    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    /**
     * Declared through IntentDataDescribe as an INT parameter under ORDER_ID_KEY; it is the id
     * that loadOrderDetail sends to getOrder.
     */
    @IntentDataDescribe(paramName = ORDER_ID_KEY, paramType = ParamType.INT)
    public int orderId;
    public static final String ORDER_ID_KEY = "ORDERID";
    /**
     * Stays null until a response has been parsed, and is replaced on each successful parse; the
     * print button and every action read it.
     */
    public OutPayOrderDetail orderDetail;

    @BindView(id = R.id.bottom_box)
    public LinearLayout bottomBox;
    @BindView(id = R.id.ll_consignee_info)
    public LinearLayout llConsigneeInfo;
    @BindView(id = R.id.tv_modeA_status)
    public TextView tvModeStatus;
    @BindView(id = R.id.tv_mode)
    public TextView tvMode;
    @BindView(id = R.id.tv_time)
    public TextView tvTime;
    @BindView(id = R.id.tv_senttime)
    public TextView tvSenttime;
    @BindView(id = R.id.ll_dada_box)
    public LinearLayout llDadaBox;
    @BindView(id = R.id.tv_dada)
    public TextView tvDada;

    /**
     * 促销列表
     */
    @BindView(id = R.id.ll_promotion_box)
    public LinearLayout mLlPromotionBox;

    @BindView(id = R.id.ll_promotion_container)
    public LinearLayout mLlPromotionContainer;

    /**
     * Replaced with a new builder each time showAddFeeDialog runs.
     */
    public InputContentDialogBuilder inputDialog;


    @BindView(id = R.id.ll_time_box)
    public LinearLayout llTimeBox;
    @BindView(id = R.id.tv_info_top)
    public TextView tvInfoTop;
    @BindView(id = R.id.tv_info_top_phone)
    public TextView tvInfoTopPhone;
    @BindView(id = R.id.tv_info_bottom)
    public TextView tvInfoBottom;//地址

    /**
     * Starts the first load of the order as soon as the base class sets up its data.
     */
    @Override
    public void initData() {
        super.initData();
        loadOrderDetail();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The print action does nothing until an order with a non-null order id has been loaded.
        getTitleBuilder().setRightText("打印").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderDetail != null && orderDetail.getOrderId() != null) {
                    showDialog("");
                    // Sends the order's getOrderId value, not getId, which is the value the action
                    // endpoints take.
                    HashMap map = new HashMap<>();
                    map.put("shop_id", UserManager.getShopId());
                    map.put("order_id", orderDetail.getOrderId());
                    requestPost("printer", map, true, new JsonHttpCallBack() {
                        @Override
                        public void onJsonError(Error error) {
                            dismissDialog();
                        }

                        @Override
                        public void onJsonSuccess(JSONObject json) {
                            dismissDialog();
                            String data;
                            try {
                                // Expects the response at data.printer and sends that string to
                                // the printer as Base64. A missing key raises JSONException, which
                                // is only logged; an IOException from sending shows a "print
                                // failed" toast instead.
                                data = json.getJSONObject("data").getString("printer");
                                PrintUtil.getInstance().sendBase64Data(data);
                            } catch (JSONException e) {
                                dismissDialog();
                                e.printStackTrace();
                            } catch (IOException e) {
                                ToastUtils.showDialogToast(activity, "打印失败", 3*1000);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Cancels the order by its getId value, with shop_id as the only parameter; the result goes
     * through orderObserver like every other action.
     */
    private void confirmCancelOrder(OutPayOrderDetail orderDetail) {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(OutPayService.class).cancelOrder(orderDetail.getId(), params), orderObserver);
    }

    /**
     * Used by the "confirm order" button in status 100; it calls confirmOrder with a fixed tips
     * value of "1".
     */
    private void confirmResendOrder(OutPayOrderDetail orderDetail) {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        params.put("tips", "1");
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(OutPayService.class).confirmOrder(orderDetail.getId(), params), orderObserver);
    }

    /**
     * Cancels the delivery, offered only in status 200, through the shared observer.
     */
    private void confirmCancelDelivery(OutPayOrderDetail orderDetail) {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(OutPayService.class).cancelDelivery(orderDetail.getId(), params), orderObserver);
    }

    /**
     * Confirms a refund, offered only in status 700.
     */
    private void confirmRefundOrder(OutPayOrderDetail orderDetail) {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(OutPayService.class).refund(orderDetail.getId(), params), orderObserver);
    }

    /**
     * Marks the order complete, offered only in status 500 with service mode 2.
     */
    private void confirmReceivedOrder(OutPayOrderDetail orderDetail) {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(OutPayService.class).complete(orderDetail.getId(), params), orderObserver);
    }

    /**
     * Builds one row per discount: the name in size 14, with an optional second line of grey
     * size-12 text, and the price shown as delivered. With a null or empty list the box keeps
     * whatever visibility and rows it already had.
     */
    private void renderDiscounts() {
        List<OutPayOrderDetail.ClickFoodOrderCou> clickFoodOrderCouList = orderDetail.getDiscounts();
        if (clickFoodOrderCouList != null && clickFoodOrderCouList.size() > 0) {
            detailPriceBox.setVisibility(View.VISIBLE);
            detailPriceBox.removeAllViews();
            for (OutPayOrderDetail.ClickFoodOrderCou clickFoodOrderCou : clickFoodOrderCouList) {
                View orderCouView = View.inflate(activity, R.layout.item_clickfoodorder_cou,
                        null);
                SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
                SimplifySpanBuild appendBuild = simplifySpanBuild.append(new SpecialTextUnit(
                        clickFoodOrderCou.getName()).setTextSize(14));
                if (!StringUtils.isEmpty(clickFoodOrderCou.getText())) {
                    appendBuild.append(new SpecialTextUnit("\n" + clickFoodOrderCou.getText())
                            .setTextColor(Color.parseColor("#999999")).setTextSize(12));
                }

                ((TextView) orderCouView.findViewById(R.id.detail_name)).setText(simplifySpanBuild.build());
                ((TextView) orderCouView.findViewById(R.id.detail_price)).setText(clickFoodOrderCou.getPrice());

                detailPriceBox.addView(orderCouView);
            }

        }
    }

    /**
     * Shows the delivery log heading and one row per log line. With no lines, both the heading and
     * the box are hidden.
     */
    private void renderDadaTips() {
        List<String> dadaLog = orderDetail.getDadaLog();
        if (dadaLog != null && dadaLog.size() > 0) {
            tvDada.setVisibility(View.VISIBLE);
            llDadaBox.setVisibility(View.VISIBLE);
            llDadaBox.removeAllViews();
            for (String log : dadaLog) {
                View dadaTip = View.inflate(activity, R.layout.item_dada,
                        null);
                ((TextView) dadaTip.findViewById(R.id.content)).setText(log);
                llDadaBox.addView(dadaTip);
            }

        } else {
            llDadaBox.setVisibility(View.GONE);
            tvDada.setVisibility(View.GONE);

        }
    }

    /**
     * Called only when the product list is non-empty. Each row shows the name, with an optional
     * grey "(other)" line, the quantity prefixed with X (amount 2 gives "X2"), and the price
     * formatted by StringUtils.formatMoney.
     */
    private void renderProducts() {
        ArrayList<OutPayOrderDetail.OrderProduct> products = orderDetail.getOrderProducts();
        // Clears rows left by the previous load so that a reload does not duplicate them.
        llDetailFoodBox.removeAllViews();
        for (OutPayOrderDetail.OrderProduct orderProduct : products) {
            View orderproduct = View.inflate(activity, R.layout.item_clickfoodorder_pro,
                    null);
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
            SimplifySpanBuild appendBuild = simplifySpanBuild.append(new SpecialTextUnit(
                    orderProduct.getProductName()).setTextSize(14));
            if (!StringUtils.isEmpty(orderProduct.getOther())) {
                appendBuild.append(new SpecialTextUnit("\n(" + orderProduct.getOther() + ")")
                        .setTextColor(Color.parseColor("#999999")).setTextSize(12));
            }
            ((TextView) orderproduct.findViewById(R.id.detail_name)).setText(simplifySpanBuild.build());
            ((TextView) orderproduct.findViewById(R.id.detail_num)).setText("X" + orderProduct.getAmount());
            ((TextView) orderproduct.findViewById(R.id.detail_price)).setText(StringUtils.formatMoney(orderProduct.getPrice()));
            llDetailFoodBox.addView(orderproduct);

        }
    }

    /**
     * Promotion rows reuse the product row layout with the price cell hidden: the title in size
     * 14, then the name in grey size 12 if present.
     */
    private void renderPromotions() {

        ArrayList<OutPayOrderDetail.Promotion> promotions = orderDetail.getPromotions();

        mLlPromotionBox.removeAllViews();

        // A null list is swapped for an empty one, so the box is still cleared and the container
        // below ends up hidden.
        for (OutPayOrderDetail.Promotion promotion : promotions != null ? promotions
                : new ArrayList<OutPayOrderDetail.Promotion>()) {
            View view = View.inflate(activity, R.layout.item_clickfoodorder_pro,
                    null);
            SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
            SimplifySpanBuild appendBuild = simplifySpanBuild.append(new SpecialTextUnit(
                    promotion.getTitle()).setTextSize(14));
            if (!StringUtils.isEmpty(promotion.getName())) {
                appendBuild.append(new SpecialTextUnit("\n" + promotion.getName())
                        .setTextColor(Color.parseColor("#999999")).setTextSize(12));
            }
            ((TextView) view.findViewById(R.id.detail_name)).setText(simplifySpanBuild.build());
            view.findViewById(R.id.detail_price).setVisibility(View.GONE);
            mLlPromotionBox.addView(view);
        }

        // The outer container is shown only when at least one promotion exists.
        if (promotions != null && promotions.size() > 0) {
            mLlPromotionContainer.setVisibility(View.VISIBLE);
        } else {
            mLlPromotionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every view from orderDetail and then decides which action buttons appear; it is called
     * each time a response is parsed.
     */
    private void bindOrderInfo() {
        UIHelper.setDrawable(activity, tvMode, R.drawable.icon_dada, 20, 13,
                UIHelper.Position.LEFT);
        tvMode.setText("  " + orderDetail.getServiceName());
        tvModeStatus.setText(orderDetail.getStatusName());

        // Service mode 1 hides the consignee block and labels the time as pickup time. Any other
        // mode shows name, phone and address and labels the time as delivery time.
        if (orderDetail.getServiceMode() != 1) {
            llConsigneeInfo.setVisibility(View.VISIBLE);
            tvInfoTop.setText(orderDetail.getName());
            tvInfoTopPhone.setText(orderDetail.getPhone());
            tvInfoBottom.setText(orderDetail.getAddress());
            tvSenttime.setText("  送达时间");
        } else {
            llConsigneeInfo.setVisibility(View.GONE);
            tvSenttime.setText("  自提时间");
        }
        UIHelper.setDrawable(activity, tvSenttime, R.drawable.icon_dada_time, 15, 15,
                UIHelper.Position.LEFT);
        tvTime.setText(orderDetail.getExpDeliveryTime());
        // For example, an amount of 3 gives "菜品数量（共3份）".
        detailFoodTotal.setText("菜品数量（共" + orderDetail.getAmount()
                + "份）");

        // A non-empty remark is shown after a grey label through Html.fromHtml, with the remark
        // text placed inside the markup as it is.
        if (StringUtils.isEmpty(orderDetail.getRemark())) {
            detailFoodStatus.setVisibility(View.GONE);
        } else {
            detailFoodStatus.setVisibility(View.VISIBLE);
            detailFoodStatus.setText(Html
                    .fromHtml("<font color='#8F8F8F'>给商家留言：</font><font"
                            + ">" + orderDetail.getRemark() + "</font>"));

        }
        // This section is only ever made visible here; an order without products leaves its
        // visibility unchanged.
        if (orderDetail.getOrderProducts() != null && orderDetail.getOrderProducts().size() > 0) {
            llProductBox.setVisibility(View.VISIBLE);
            renderProducts();
        }
        renderDiscounts();
        // The delivery log is shown only in service mode 3; every other mode hides both the
        // heading and the box.
        if (orderDetail.getServiceMode() == 3) {
            renderDadaTips();

        } else {
            tvDada.setVisibility(View.GONE);
            llDadaBox.setVisibility(View.GONE);
        }
        renderPromotions();

        detailOrderNo.setText(orderDetail.getOrderNo());
        detailOrderTime.setText(orderDetail.getTime());

        // Everything is hidden first, so a reload after a status change leaves no buttons from the
        // old status, and any status not listed below leaves the bar hidden.
        bottomBox.setVisibility(View.GONE);
        detailOrderBut1.setVisibility(View.GONE);
        detailOrderBut2.setVisibility(View.GONE);
        detailOrderBut3.setVisibility(View.GONE);
        // Status to buttons: 100 gives cancel (but1) and confirm (but3); 200 gives cancel
        // delivery; 300 gives cancel, self-delivery (but2) and resend (but3); 500 gives complete
        // only in service mode 2; 700 gives confirm refund. widgetClick must keep the same
        // mapping.
        switch (orderDetail.getStatus()) {
            case 100:
                bottomBox.setVisibility(View.VISIBLE);
                detailOrderBut1.setVisibility(View.VISIBLE);
                detailOrderBut1.setText("取消订单");
                detailOrderBut3.setVisibility(View.VISIBLE);
                detailOrderBut3.setText("确认订单");
                break;
            case 200:
                bottomBox.setVisibility(View.VISIBLE);
                detailOrderBut1.setVisibility(View.VISIBLE);
                detailOrderBut1.setText("取消配送");
                break;
            case 300:
                bottomBox.setVisibility(View.VISIBLE);
                detailOrderBut1.setVisibility(View.VISIBLE);
                detailOrderBut2.setVisibility(View.VISIBLE);
                detailOrderBut3.setVisibility(View.VISIBLE);
                detailOrderBut1.setText("取消订单");
                detailOrderBut2.setText("自配送");
                detailOrderBut3.setText("重新发送");
                break;
            case 500:
                if (orderDetail.getServiceMode() == 2) {
                    detailOrderBut1.setVisibility(View.VISIBLE);
                    bottomBox.setVisibility(View.VISIBLE);
                    detailOrderBut1.setText("完成送货");
                }
                break;
            case 700:
                bottomBox.setVisibility(View.VISIBLE);
                detailOrderBut1.setVisibility(View.VISIBLE);
                detailOrderBut1.setText("确认退款");
                break;
        }
    }

    /**
     * Switches the order to self-delivery through the selfFetch endpoint, offered in status 300.
     */
    private void selfDeliver(OutPayOrderDetail orderDetail) {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).selfFetch(
                orderDetail.getId(),params), orderObserver);

    }

    /**
     * Asks for an extra fee, starting at "0", before re-sending the delivery in status 300. The
     * text typed in is sent unchanged as the tips parameter to payAgain, and cancelling sends
     * nothing.
     */
    private void showAddFeeDialog(OutPayOrderDetail orderDetail) {
        inputDialog = new InputContentDialogBuilder(activity);
        inputDialog.setCallback(new InputContentDialogBuilder.InputContentCallback() {
            @Override
            public void onConfirm(String text) {
                showUploadDialog();
                final HashMap params = newParams();
                params.put("shop_id", UserManager.getShopId());
                params.put("tips", text);
                subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).payAgain(
                        orderDetail.getId(), params), orderObserver);
            }

            @Override
            public void onCancel() {

            }
        });
        inputDialog.setInputText("0");
        inputDialog.setTitleText("是否确认重新配送？");
        inputDialog.setContentText("加价金额： ");
        inputDialog.setButtonTexts("取消", "确认");
        inputDialog.show();
    }

    /**
     * Relies on orderDetail being loaded, since it switches on its status first and only then on
     * the button id. In status 100 any button other than but1 means confirm, and in status 300 any
     * button other than but1 and but2 means resend with a fee, matching the buttons bindOrderInfo
     * shows.
     */
    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (orderDetail.getStatus()) {
            case 100:
                if (view.getId() == R.id.detail_order_but1) {
                    NiftyDialogBuilder.showOneButton(activity, "确认要取消该笔订单吗？\n",
                            "取消", null, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmCancelOrder(orderDetail);
                                }
                            });
                } else {
                    NiftyDialogBuilder.showOneButton(activity, "确认要确认该笔订单吗？\n",
                            "取消", null, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Shows the progress dialog as soon as the user confirms,
                                    // before the request is subscribed.
                                    showUploadDialog();
                                    confirmResendOrder(orderDetail);
                                }
                            });
                }
                break;
            case 200:
                NiftyDialogBuilder.showOneButton(activity, "是否确认取消配送？\n",
                        "取消", null, "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmCancelDelivery(orderDetail);
                            }
                        });
                break;
            case 300:
                if (view.getId() == R.id.detail_order_but1) {
                    NiftyDialogBuilder.showOneButton(activity, "确认要取消该笔订单吗？\n",
                            "取消", null, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmCancelOrder(orderDetail);
                                }
                            });
                } else if (view.getId() == R.id.detail_order_but2) {
                    NiftyDialogBuilder.showOneButton(activity, "是否确认自行配送？\n",
                            "取消", null, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    selfDeliver(orderDetail);
                                }
                            });
                } else {
                    showAddFeeDialog(orderDetail);
                }
                break;
            case 500:
                if (orderDetail.getServiceMode() == 2) {
                    NiftyDialogBuilder.showOneButton(activity, "是否确认用户已收到外卖菜品\n",
                            "取消", null, "确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmReceivedOrder(orderDetail);
                                }
                            });
                }
                break;
            case 700:
                NiftyDialogBuilder.showOneButton(activity, "确认要进行退款操作吗？\n",
                        "取消", null, "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmRefundOrder(orderDetail);
                            }
                        });
                break;
        }
    }

    /**
     * If parsing throws, the assignment is skipped, so orderDetail and the views keep the previous
     * order and the error is only logged.
     */
    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            orderDetail = BeanParser.parseEntity(new OutPayOrderDetail(),
                    response.toString());
            bindOrderInfo();
        } catch (HttpResponseResultException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only passes the error on to the base class.
     */
    @Override
    public void showError(Error error) {
        super.showError(error);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_outpayorder_detail;
    }

    /**
     * Fetches the order by orderId for the current shop, with the empty layout tied to the
     * request. It is called on first load and again after each successful action.
     */
    private void loadOrderDetail() {
        final HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeWithLayout(RetrofitUtil.getRetrofit()
                .create(OutPayService.class).getOrder(orderId, params), rxEmptyObserver, mEmptyLayout);
    }

    /**
     * Shared by all order actions. It keeps the subscription in the base class's disposable field
     * and shows the progress dialog once subscribed.
     */
    public Observer orderObserver = new Observer<String>() {
        @Override
        public void onSubscribe(@NonNull Disposable d) {
            disposable = d;
            showUploadDialog();
        }

        @Override
        public void onNext(@NonNull String o) {
            dismissDialog();
            Logger.json(o.toString());
            try {
                JSONObject response = new JSONObject(o.toString());
                // checkResponse raises NetRequestException for an error result, whose error is
                // shown as a toast; in that case no refresh takes place.
                BaseBean.checkResponse(response);
                ToastUtils.showDialogToast(activity, "操作成功", 3*1000);
                // Posts an event tagged "REFRESHSINGLE" for other screens, then reloads this order
                // so its status and buttons match the server.
                EventBus.getDefault().post(new AndroidBUSBean("", 0),"REFRESHSINGLE");
                loadOrderDetail();

            } catch (NetRequestException e) {
                e.getError().showToast(activity);
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

        // On failure it shows a generic "operation failed" toast followed by a toast with the
        // exception message.
        @Override
        public void onError(@NonNull Throwable e) {
            dismissDialog();
        ToastUtils.showDialogToast(activity, "操作失败",3*1000);
            new Error(e.getMessage()).showToast(activity);
            e.printStackTrace();
        }

        @Override
        public void onComplete() {

        }
    };

}
