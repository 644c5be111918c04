/*
 * Loads one order from the server and builds its detail screen: service rows, verify code, status,
 * remark, server-defined info blocks, price lines and gifts, plus refund, refuse-refund, print,
 * delivery and route actions. The order number, shop id, order type and read-only flag come from
 * the hosting activity's intent, and orderType picks both the endpoint and which buttons appear. A
 * successful load stores the parsed OrderDetail in the shared orderDetail field, which the render
 * methods and click handlers then read. The EmptyLayout moves from loading to hidden on success or
 * to error on failure, and a tap in the error state starts the load again. Refund and
 * refuse-refund successes, the verification event and results from the route and send-delivery
 * pages reload the order, and EventBus registration in initWidget is paired with unregistration in
 * onDestroyHook.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.order.ListInfo;
import cn.dordator.shequadmin.bean.order.OrderDetail;
import cn.dordator.shequadmin.bean.order.OrderPrice;
import cn.dordator.shequadmin.bean.order.OrderShowInfo;
import cn.dordator.shequadmin.bean.order.ServiceInfo;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.utils.ViewHolderUtil;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.RefuseDialogBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudOrderDetailFragment extends BaseFragment {

    /**
     * Intent extra keys read by initData, so a caller starts this screen with the order number and
     * shop id under these names.
     */
    public static final String EXTRA_ORDER_NO = "order_no";
    public static final String EXTRA_SHOP_ID = "shop_id";

    /**
     * Holds the screen state: STATE_LOADING while a load is in flight, STATE_ERROR after a failed
     * or rejected load, STATE_HIDDEN once the order has rendered.
     */
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    // 底部按钮区
    @BindView(id = R.id.btn_verify, click = true)
    public Button mBtnVerify;

    /**
     * Box holding the refund and refuse-refund actions; renderOrderDetail hides it for every
     * status other than 400 and shows it for 400 only when orderType is not 1.
     */
    @BindView(id = R.id.ll_out_box)
    public LinearLayout llOutBox;

    /**
     * Container of the verify-code box; it is hidden together with mLlServiceCode in every branch
     * that hides that box.
     */
    @BindView(id = R.id.ll_service_code_container)
    public LinearLayout mLlServiceCodeContainer;

    /**
     * Verify-code box; its background shows whether the order still awaits verification, and it is
     * hidden for store pay, pay mode 1, unpaid orders and by the show-verify-code rule at the end
     * of renderOrderDetail.
     */
    @BindView(id = R.id.ll_service_code)
    public ViewGroup mLlServiceCode;

    // 订单号
    @BindView(id = R.id.tv_order_id)
    public TextView mTvOrderId;
    // 昵称
    @BindView(id = R.id.tv_nick_name)
    public TextView mTvNickName;
    // 电话号码
    @BindView(id = R.id.tv_phone_number)
    public TextView mTvPhoneNumber;
    // 产品框
    @BindView(id = R.id.ll_product_box, click = true)
    public ViewGroup mRlServiceInfo;
    // 优惠券名称
    @BindView(id = R.id.tv_coupon_code)
    public TextView mTvCouponCode;
    // 优惠券状态
    @BindView(id = R.id.tv_expense_status)
    public TextView mTvExpenseStatus;
    // 订单起始时间
    @BindView(id = R.id.tv_time_name)
    public TextView mOrderTime;
    // 订单有效期时间
    @BindView(id = R.id.tv_vilidity_time)
    public TextView mTvVilidityTime;
    // 服务信息状态
    @BindView(id = R.id.tv_order_status)
    public TextView mTvOrderStatus;

    /**
     * Apply-time row, left visible only for status 400 and 600; the text is filled only on the
     * non-store-pay path.
     */
    @BindView(id = R.id.rl_apply_time)
    public RelativeLayout rlApplyTime;

    @BindView(id = R.id.tv_apply_time)
    public TextView tvApplyTime;

    // 服务信息状态
    @BindView(id = R.id.rl_order_status, click = true)
    public RelativeLayout mRlOrderStatus;

    @BindView(id = R.id.tv_order_remark)
    public TextView mTvOrderRemark;

    @BindView(id = R.id.tv_remark_tip)
    public TextView mTvRemarkTip;

    @BindView(id = R.id.v_remark_divider)
    public View mViewRemarkDivider;

    @BindView(id = R.id.ll_order_remark)
    public LinearLayout mLlOrderRemark;

    /**
     * Shown only when orderDetail.isSendDelivery() is true; a tap opens the send-delivery page
     * with request code 1002.
     */
    @BindView(click = true, id = R.id.tv_send_delivery)
    public TextView mTvSendDelivery;

    @BindView(id = R.id.ll_event)
    public LinearLayout mLlEvent;

    @BindView(id = R.id.ll_event_list)
    public LinearLayout mLlEventList;

    /**
     * Shown only when orderDetail.isShowDelivery() is true; a tap opens the logistics page.
     */
    @BindView(click = true, id = R.id.tv_show_delivery)
    public TextView mTvShowDelivery;

    /**
     * Visible when at least one of the two delivery flags is set, matching the condition
     * widgetClick uses to route status taps.
     */
    @BindView(click = true, id = R.id.ll_delivery_box)
    public LinearLayout mLlDeliveryBox;

    /**
     * A tap asks for confirmation and then sends the refund request for this order.
     */
    @BindView(click = true, id = R.id.tv_out)
    public TextView mTvOut;

    /**
     * A tap opens the refuse-refund dialog; onViewCreated hides this button when orderType is 3.
     */
    @BindView(click = true, id = R.id.tv_refuse)
    public TextView tRefuse;

    /**
     * Parent of the server-defined info blocks, emptied and rebuilt by renderOrderShowInfo on
     * every load.
     */
    @BindView(id = R.id.ll_show_info)
    public LinearLayout llShowOrderInfo;

    /**
     * Parent of the price lines, emptied and rebuilt by renderPriceList on every render.
     */
    @BindView(id = R.id.ll_price_list)
    public LinearLayout mLlPriceList;

    /**
     * Replaced by a new RefuseDialogBuilder each time the refuse button is tapped.
     */
    public RefuseDialogBuilder refuseDialog;

    public OrderShowInfo orderShowInfo;

    /**
     * Order number from the intent; it fills the %s of the load path and appears in the success
     * dialogs.
     */
    public String orderNo;

    /**
     * Null until a load succeeds; each successful load or cancel response replaces it with a newly
     * parsed object.
     */
    public OrderDetail orderDetail;
    /**
     * Read only by onViewCreated, where true keeps the print button off the title bar.
     */
    public boolean isReadOnly;
    /**
     * Defaults to 1 when the extra is missing; 1 selects the "order/%s" endpoint and keeps the
     * refund box hidden, 3 hides the refuse button, and any value other than 1 allows printing.
     */
    public int orderType;
    /**
     * Shop id from the intent, sent as shop_id with the load, refund and refuse requests and
     * passed to the route page.
     */
    public String shopId;

    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment; every @BindView id above must exist in it.
        return R.layout.fragment_cloud_order_detail;
    }

    @Override
    public void initData() {
        // Reads the four launch values from the hosting activity's intent before the base initData
        // runs.
        orderNo = getActivityIntent().getStringExtra(EXTRA_ORDER_NO);
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        orderType = getActivityIntent().getIntExtra(
                LsBaseTwoTitleViewPageFragment.typeKey, 1);
        isReadOnly = getActivityIntent().getBooleanExtra(
                LsBaseTwoTitleViewPageFragment.flagKey, false);
        super.initData();
    }

    @Override
    public void initWidget() {
        // Registers the @Subscriber method acceptEventBus; onDestroyHook unregisters it.
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Hands taps on the empty layout to this fragment, so the retry branch at the end of
        // widgetClick can act on them.
        mEmptyLayout.setOnClickListener(this);
        // The screen starts in the loading state; the callback in loadOrderDetail switches it to
        // hidden or error.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);

        loadOrderDetail();
        // Order type 3 never shows the refuse-refund button.
        tRefuse.setVisibility(orderType == 3 ? View.GONE : View.VISIBLE);
        // The print action is added only when orderType is not 1, the screen is not read-only and
        // AppContext's initialized flag is false.
        if (orderType != 1 && !isReadOnly && !AppContext.getInstance().initialized) {
            getTitleBuilder().setRightText("打印").setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Printing needs the server order id, so a tap before a successful load does
                    // nothing.
                    if (orderDetail != null && orderDetail.getOrderId() != null) {
                        showDialog("");
                        Map<String, String> params = new HashMap<>();
                        // The shop id for printing comes from UserManager, not from the intent's
                        // shopId.
                        params.put("shop_id", "" + UserManager.getShopId());
                        params.put("order_id", orderDetail.getOrderId());
                        // The printer endpoint takes no path arguments; it answers with the print
                        // data for the order id.
                        requestGet("printer", params, true,
                                new JsonHttpCallBack() {
                                    @Override
                                    public void onJsonError(
                                            cn.dordator.shequadmin.bean.error.Error error) {
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onJsonSuccess(JSONObject result) {
                                        dismissDialog();
                                        String base64 = null;
                                        try {
                                            // The base64 text under data.printer goes straight to
                                            // PrintUtil; a missing key ends in the JSONException
                                            // branch, and a send failure raises IOException, which
                                            // shows the retry toast.
                                            base64 = result.getJSONObject("data").getString("printer");
                                            PrintUtil.getInstance().sendBase64Data(base64);
                                        } catch (JSONException e) {
                                            dismissDialog();
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            ToastUtils.showToast(activity, "打印失败，请稍后重试");
                                        }

                                    }
                                });
                    }
                }
            });
        }
    }

    @Override
    public void widgetClick(View arg0) {
        // Dispatches by comparing the tapped view's id with each bound view's id; the first match
        // wins.
        if (arg0.getId() == mRlServiceInfo.getId()) {
            // 产品框详情
        } else if (arg0.getId() == mRlOrderStatus.getId()) {
            // 订单状态详请
            if (!orderDetail.isShowDelivery() && !orderDetail.isSendDelivery()) {
                openOrderRoutePage();
            } else {
                openLogisticsPage();
            }

        } else if (arg0.getId() == mBtnVerify.getId()) {
            // 核销按钮
            openVerifyPage();
        } else if (arg0.getId() == mTvOut.getId()) {
            // Refund goes through a confirmation dialog before any request is sent.
            showRefundDialog();
        } else if (arg0.getId() == tRefuse.getId()) {
            // The reason check and the request happen in the dialog's confirm callback.
            showRefuseDialog();
        } else if (arg0.getId() == mTvShowDelivery.getId()) {
            // 查看配送详情
            openLogisticsPage();
        } else if (arg0.getId() == mTvSendDelivery.getId()) {
            // 发送配送
            openSendDeliveryPage();
        } else if (arg0.getId() == mEmptyLayout.getId()) {
            // Only STATE_ERROR, the state every failed load sets, turns a tap on the empty
            // layout into a retry. Taps in other states do nothing.
            if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadOrderDetail();
            }
        }
    }

    @Override
    public void onDestroyHook() {
        // Matches the register call in initWidget so the event bus stops calling this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Starts from the base parameters that newParams() supplies and adds shop_id.
        HashMap<String, String> params = newParams();
        params.put("shop_id", shopId);
        // orderNo is passed as the argument for the %s placeholder, so orderNo "A1" requests
        // "order/A1" when orderType is 1 and "order/applet/A1" for any other type.
        requestGet(orderType == 1 ? "order/%s" : "order/applet/%s", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A network failure leaves the retryable error state, so a tap on the empty layout
                // loads again.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    orderDetail = new OrderDetail();
                    // fillFromString hands back the filled object, and that result is what is kept.
                    // The show-info blocks render before the detail, and STATE_HIDDEN is set only
                    // after both renders return without throwing.
                    orderDetail = Parser.fillFromString(orderDetail, t);
                    renderOrderShowInfo();
                    renderOrderDetail();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    // A response the parser rejects is treated like a network failure, which
                    // leaves the layout in the retryable STATE_ERROR.
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
            }
        }, orderNo);
    }

    /**
     * 取消订单
     */
    private void cancelOrder(String orderNo) {
        // The shop id is put into the path's query string here instead of the params map, which is
        // null; createCancelCallback supplies the progress dialog and the result handling.
        requestGet("cancelOrder/%s?shop_id=%s", null, true, createCancelCallback(), orderNo, shopId);
    }

    /**
     * 退款
     */
    private void showRefundDialog() {
        // Confirmation dialog; the request is sent only from the listener on its confirm button.
        NiftyDialogBuilder.showOneButton(activity, "确定要退款吗?\n", "取消",
                null, "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both onFailure and onFinish dismiss the dialog opened here, so it closes
                        // whichever of them runs.
                        showUploadDialog();
                        HashMap<String, String> params = newParams();
                        params.put("shop_id", shopId);
                        // The refund path uses the server order id from orderDetail, while the
                        // success message shows orderNo.
                        requestGet("order/applet_refund/%s", params, true, new HttpCallBack() {
                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);
                                dismissDialog();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissDialog();
                            }

                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                try {
                                    CommonHttpPostResponse re = Parser.parseResponse(content);
                                    // A code of 0 means success and leads to the success dialog
                                    // and a reload; any other code, or content that fails to
                                    // parse, shows the retry toast.
                                    if (re.getCode() == 0) {

                                        NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderNo + "的订单退款成功" + "\n", "确定", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        // Reloading fetches the new status, so for example the
                                        // refund box disappears once the status is no longer 400.
                                        loadOrderDetail();
                                    } else {
                                        ToastUtils.showToast(activity, "提交失败，请稍后重试");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(activity, "提交失败，请稍后重试");
                                }
                            }


                        }, orderDetail.getOrderId());
                    }
                });
    }

    /**
     * Sends the parsed OrderDetail, the order type and the shop id to the route page, started with
     * request code 998; onActivityResult reloads when it returns 999.
     */
    private void openOrderRoutePage() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_detail", orderDetail);
        params.put("order_type", orderType);
        params.put("shop_id", shopId);
        LsSimpleBackActivity.startPageForFragment(this, params, SimpleBackPage.CLOUDORDERROUTE, 998);
    }

    private void showRefuseDialog() {
        // A new dialog is built on each tap, so an earlier dialog's callback is not reused.
        refuseDialog = new RefuseDialogBuilder(activity);
        refuseDialog.setCallback(new RefuseDialogBuilder.InputContentCallback() {
            @Override
            public void onConfirm(String text) {
                // When StringUtils.isEmpty accepts the entered reason, the toast asks for one and no
                // request is sent.
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(activity, "必须填写拒绝退款理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The reason goes to the server as refuse_reason in a POST body, unlike the
                // refund, which is a GET.
                HashMap<String, String> params = newParams();
                params.put("shop_id", shopId);
                params.put("refuse_reason", text);
                requestPost("order/applet_refund_refuse/%s", params, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            CommonHttpPostResponse re = Parser.parseResponse(content);
                            // The same rule as for refund: code 0 shows the success dialog and
                            // reloads, anything else shows the retry toast.
                            if (re.getCode() == 0) {
                                NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderNo + "的订单拒绝退款成功" + "\n", "确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                                loadOrderDetail();
                            } else {
                                ToastUtils.showToast(activity, "提交失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(activity, "提交失败，请稍后重试");
                        }
                    }


                }, orderDetail.getOrderId());


            }
        });
        refuseDialog.setButtonText("确认");
        refuseDialog.show();
    }

    /**
     * Passes the order's getId() value, not getOrderId(), under bundle_key_order_Id, and starts
     * the page with request code 1002 so that result 1003 reloads the order.
     */
    private void openSendDeliveryPage() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bundle_key_order_Id", orderDetail.getId());
        params.put("TYPE", orderType);
        LsSimpleBackActivity.startPageForFragment(this, params, SimpleBackPage.CLOUDORDERSENDDELIVERY, 1002);
    }


    /**
     * 渲染数据
     */
    private void renderOrderDetail() {

        // For any status other than 400 the refund box is hidden, and the apply-time row too
        // unless the status is 600; the switch below shows them again for 400 and 600, so status
        // 600 ends with the box hidden and the row shown.
        if (!(orderDetail.getStatus() == 400)) {
            llOutBox.setVisibility(View.GONE);
            if (orderDetail.getStatus() != 600) {
                rlApplyTime.setVisibility(View.GONE);
            }
        }


        // Store-paid orders and pay mode 1 show neither service rows nor a verify code; every
        // other order rebuilds both.
        if (orderDetail.isStorePay() || orderDetail.getPayMode() == 1) {
            mRlServiceInfo.setVisibility(View.GONE);
            mLlServiceCode.setVisibility(View.GONE);
            mLlServiceCodeContainer.setVisibility(View.GONE);
        } else {
            mRlServiceInfo.setVisibility(View.VISIBLE);

            /**
             * 服务信息
             */
            ArrayList<ServiceInfo> service = orderDetail.getServices();
            // Clearing first keeps a reload from appending a second copy of every service row.
            mRlServiceInfo.removeAllViews();
            if (service != null) {
                for (ServiceInfo i : service) {
                    View vService = View.inflate(activity, R.layout.item_order_detail_p_new, null);
                    ImageView mPImage = (ImageView) ViewHolderUtil.getViewById(vService, R.id.iv_service_img);
                    TextView mPName = (TextView) ViewHolderUtil.getViewById(vService, R.id.tv_service_name);
                    TextView mTvOrderNum = (TextView) ViewHolderUtil.getViewById(vService, R.id.tv_order_num);
                    TextView mTvTotalNum = (TextView) ViewHolderUtil.getViewById(vService, R.id.tv_total_price);
                    TextView mTvSpeciFication = (TextView) ViewHolderUtil.getViewById(vService, R.id.tv_mode_type);
                    TextView originPriceView = (TextView) ViewHolderUtil.getViewById(vService, R.id.tv_origin_price);
                    // The market price is drawn struck through, next to the charged price.
                    originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    //渲染数据
                    mPName.setText(i.getTitle());
                    mTvSpeciFication.setText(i.getSku());
                    mTvSpeciFication.setVisibility(TextUtils.isEmpty(i.getSku()) ? View.GONE : View.VISIBLE);
                    // An isVerify of 0 shows only the count, such as "x2"; any other value puts
                    // the verified label before it, such as "已核销  x2".
                    if (i.getIsVerify() == 0) {
                        mTvOrderNum.setText("x" + i.getNums());
                    } else {
                        mTvOrderNum.setText("已核销" + "  x" + i.getNums());
                    }
                    mTvTotalNum.setText(StringUtils.formatMoney(i.getPrice()));
                    originPriceView.setText(StringUtils.formatMoney(i.getMarketPrice()));
                    // The image is requested at 100 by 80 dp converted to pixels for the current
                    // screen.
                    ImageUtils.loadImageSimple(
                            activity,
                            mPImage,
                            DensityUtils.dip2px(AppContext.getInstance(),100),
                            DensityUtils.dip2px(AppContext.getInstance(),80),
                            i.getPic(), 90.0f, 2);

                    mRlServiceInfo.addView(vService);
                }
            }

            // Unpaid orders have no verify code to show, so both code views are hidden.
            if (!orderDetail.isPayed()) {
                mLlServiceCode.setVisibility(View.GONE);
                mLlServiceCodeContainer.setVisibility(View.GONE);
            } else {
                mLlServiceCode.setVisibility(View.VISIBLE);
                mLlServiceCodeContainer.setVisibility(View.VISIBLE);

                // The branch is chosen by comparing the status display name with "待验证"; only that
                // name gets the highlighted background and text colour.
                if (orderDetail.getStatusName().equals("待验证")){
                    mLlServiceCode.setBackgroundResource(R.drawable.bg_lemon_with_border);
                    mTvExpenseStatus.setText(orderDetail.getStatusName());
                    mTvCouponCode.setTextColor(AppContext.getInstance().getResources()
                            .getColor(R.color.high_light));
                    // Setting the flags to 0 clears a strike-through left on this reused TextView
                    // by an earlier render, and anti-aliasing is then turned back on.
                    mTvCouponCode.getPaint().setFlags(0);
                    mTvCouponCode.getPaint().setAntiAlias(true);
                }else {
                    mLlServiceCode.setBackgroundResource(R.drawable.bg_white_with_border);
                    mTvExpenseStatus.setText(orderDetail.getStatusName());
                    mTvCouponCode.setTextColor(AppContext.getInstance().getResources()
                            .getColor(R.color.gray_text));
                }

                mTvCouponCode.setText(orderDetail.getVerifyCode());

                // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is passed together with
                // the strike-through to keep the text smooth.
                if (orderDetail.isLine()){
                    mTvCouponCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                }

                // The expire value is turned into a string before Utils.formatSecondsDateTimeAgain
                // formats it for display.
                mTvVilidityTime.setText(Utils
                        .formatSecondsDateTimeAgain(orderDetail
                                .getExpire() + ""));
            }
            tvApplyTime.setText(orderDetail.getApplyTime());
        }

        /**
         * 底部按钮
         */

        mBtnVerify.setVisibility(View.GONE);
        // 如果配送方式不是送货，那么不显示配送详情按钮
        if (!orderDetail.isShowDelivery() && !orderDetail.isSendDelivery()) {
            mLlDeliveryBox.setVisibility(View.GONE);
        } else {
            mLlDeliveryBox.setVisibility(View.VISIBLE);
        }

        mTvShowDelivery.setVisibility(orderDetail.isShowDelivery() ? View.VISIBLE
                : View.GONE);
        mTvSendDelivery.setVisibility(orderDetail.isSendDelivery() ? View.VISIBLE
                : View.GONE);

        // Each known status code gets a fixed label, but the line after the switch replaces the
        // text, so only the visibility changes for 400 and 600 last.
        switch (orderDetail.getStatus()) {
            case 1:
                mTvOrderStatus.setText("待付款");
                break;
            case 100:
                mTvOrderStatus.setText("待服务");
                break;
            case 300:
                mTvOrderStatus.setText("已发货");
                break;
            case 400:
                mTvOrderStatus.setText("待退款");
                // The refund box appears for status 400 only when the order type is not 1.
                if (orderType != 1) {
                    llOutBox.setVisibility(View.VISIBLE);
                }
                rlApplyTime.setVisibility(View.VISIBLE);
                break;
            case 500:
                mTvOrderStatus.setText("已验证");
                break;
            case 600:
                mTvOrderStatus.setText("已退单");
                rlApplyTime.setVisibility(View.VISIBLE);
                break;
            case 800:
                mTvOrderStatus.setText("待评价");
                break;
            case 900:
                mTvOrderStatus.setText("已评价");
                break;
            case 1000:
                mTvOrderStatus.setText("已打款");
                break;
            case 1100:
                mTvOrderStatus.setText("已审核");
                break;

        }

        // The status text shown is the server's getOrderStatus() value, whatever the switch set.
        mTvOrderStatus.setText(orderDetail.getOrderStatus());

        mTvOrderId.setText(orderDetail.getOrderNo());

        // A remark that StringUtils.isEmpty accepts hides the row, its label, its text and its
        // divider; otherwise all four are shown with the remark filled in.
        if (StringUtils.isEmpty(orderDetail.getRemark())) {
            mLlOrderRemark.setVisibility(View.GONE);
            mTvRemarkTip.setVisibility(View.GONE);
            mTvOrderRemark.setVisibility(View.GONE);
            mViewRemarkDivider.setVisibility(View.GONE);
        } else {
            mLlOrderRemark.setVisibility(View.VISIBLE);
            mTvOrderRemark.setVisibility(View.VISIBLE);
            mTvRemarkTip.setVisibility(View.VISIBLE);
            mTvOrderRemark.setText(orderDetail.getRemark());
            mViewRemarkDivider.setVisibility(View.VISIBLE);
        }

        // && binds tighter than ||, so the code is hidden when showVerifyCode is false, or when
        // serverType is "3" and deliveryType is not "3"; for example serverType "3" with
        // deliveryType "1" hides it, with deliveryType "3" it stays.
        if (!orderDetail.isShowVerifyCode()
                || orderDetail.getServerType().equals("3")
                && !orderDetail.getDeliveryType().equals("3")) {
            mLlServiceCode.setVisibility(View.GONE);
            mLlServiceCodeContainer.setVisibility(View.GONE);
        }

        // The price and gift lists are rebuilt last, and postInvalidate asks the root view to
        // redraw.
        renderPriceList();
        renderEventPrices();
        fragmentRootView.postInvalidate();
    }

    /**
     * The verify page is started without a request code, so onActivityResult does not reload for
     * it; acceptEventBus reloads on a type-1 event with the verification tag.
     */
    private void openVerifyPage() {
        Map map = new HashMap();
        map.put(OrderCheckFragment.qrcodeKey, orderDetail.getCode());
        map.put(OrderCheckFragment.shopIdKey, UserManager.getShopId());
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDOEDERCHECK);
    }

    /**
     * Passes the order number, the getId() value and the order type to the logistics page, with no
     * request code, so returning does not reload.
     */
    private void openLogisticsPage() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_no", orderDetail.getOrderNo());
        params.put("bundle_key_order_Id", orderDetail.getId());
        params.put("TYPE", orderType);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.LOGISTICINFO);
    }


    /**
     * setBackground on the copy button needs a newer API than the lint check expects, which this
     * annotation silences.
     */
    @SuppressLint("NewApi")
    private void renderOrderShowInfo() {
        // padding10 holds 5 dp in pixels, and the views use multiples of it; at a density of 2.0
        // it is 10 px, the copy button 40 px high and the value padding 20 px.
        int padding10 = DensityUtils.dip2px(activity, 5);

        List<OrderShowInfo> listOrderShowInfo = orderDetail.getShowInfos();

        // Each show-info entry becomes a grey gap, a title row with an optional copy button, a
        // divider, its rows and a white bottom gap. Entries whose title StringUtils.isEmpty accepts are
        // skipped whole.
        int size = listOrderShowInfo.size();

        // Clearing first keeps a reload from stacking a second set of blocks.
        llShowOrderInfo.removeAllViews();

        for (int i = 0; i < size; i++) {
            final OrderShowInfo orderShowInfo = listOrderShowInfo.get(i);

            if (StringUtils.isEmpty(orderShowInfo.getTitle())) {
                continue;
            }
            // Each block opens with a 20 px high grey strip as a gap; the height is in raw pixels,
            // not dp.
            LinearLayout llouter = new LinearLayout(activity);
            llouter.setOrientation(LinearLayout.VERTICAL);
            View view0 = new View(activity);

            llouter.addView(view0, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 20));
            view0.setBackgroundColor(Color.parseColor("#f5f5f5"));
            llShowOrderInfo.addView(llouter, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // 标题栏
            LinearLayout llTopWarp = new LinearLayout(activity);
            llTopWarp.setOrientation(LinearLayout.HORIZONTAL);

            TextView title = new TextView(activity);
            title.setText(orderShowInfo.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            title.setTextColor(Color.parseColor("#333333"));

            llTopWarp.addView(title, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // The copy holder takes the rest of the title row and right-aligns its content, so the
            // button sits at the far right.
            LinearLayout subcopy = new LinearLayout(activity);
            subcopy.setGravity(Gravity.RIGHT);

            Button copy = new Button(activity);
            copy.setHeight(padding10 * 4);
            copy.setText("复制");
            copy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            copy.setBackground(getResources().getDrawable(R.drawable.btncopy));
            copy.setGravity(Gravity.CENTER);
            copy.setPadding(40, 0, 40, 0);
            // copyData is captured per entry, so each block's button copies that block's own data.
            final String copyData = orderShowInfo.getCopyData();
            copy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(copyData);
                    Toast.makeText(activity, "已将地址信息复制至粘贴板", Toast.LENGTH_SHORT).show();

                }
            });
            // The button is always created but added only when getCopy() is true.
            if (orderShowInfo.getCopy()) {
                subcopy.addView(copy);
            }

            llTopWarp.addView(subcopy, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams llTopWrapParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The title row margins are raw pixel values, 20 at the sides and 16 above and below.
            llTopWrapParams.setMargins(20, 16, 20, 16);
            llShowOrderInfo.addView(llTopWarp, llTopWrapParams);

            LinearLayout llBottomLine = new LinearLayout(activity);
            llBottomLine.setOrientation(LinearLayout.VERTICAL);
            View view4 = new View(activity);
            // A 1 px line separates the title row from the entry's rows.
            llBottomLine.addView(view4, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            view4.setBackgroundColor(Color.parseColor("#DADADA"));
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llShowOrderInfo.addView(llBottomLine, params1);

            List<ListInfo> list = orderShowInfo.getList();

            int listSize = list.size();
            for (int j = 0; j < listSize; j++) {

                ListInfo listInfo = list.get(j);

                // Rows whose name StringUtils.isEmpty accepts are skipped, and the rest of the entry
                // still renders.
                if (StringUtils.isEmpty(listInfo.getName())) {
                    continue;
                }

                LinearLayout lineWarp = new LinearLayout(activity);

                lineWarp.setOrientation(LinearLayout.HORIZONTAL);

                TextView listTitle = new TextView(activity);
                listTitle.setTextColor(Color.parseColor("#999999"));
                listTitle.setText(listInfo.getName());
                lineWarp.addView(listTitle, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                TextView listValue = new TextView(activity);
                // The value view takes the rest of the row width with right gravity, so values
                // line up at the right edge, padded down by twice padding10.
                listValue.setPadding(0, padding10 * 2, 0, 0);
                listValue.setGravity(Gravity.RIGHT);
                listValue.setTextColor(Color.parseColor("#333333"));
                listValue.setText(listInfo.getValue());
                listValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                lineWarp.addView(listValue, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                LinearLayout.LayoutParams lineWarpParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lineWarpParams.setMargins(padding10 * 2, 0, padding10 * 2, 0);
                llShowOrderInfo.addView(lineWarp, lineWarpParams);
            }

            // 结束 背景颜色
            LinearLayout llouterbottom = new LinearLayout(activity);
            llouterbottom.setOrientation(LinearLayout.VERTICAL);
            View view5 = new View(activity);
            llouterbottom.addView(view5, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, padding10 * 2));
            view5.setBackgroundColor(Color.parseColor("#ffffff"));

            llShowOrderInfo.addView(llouterbottom,
                    new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * 渲染赠品
     */
    private void renderEventPrices() {
        // Same spacing unit as the other render methods: 5 dp in pixels.
        int padding10 = DensityUtils.dip2px(activity, 5);

        List<OrderPrice> listPrice = orderDetail.getGifts();
        // A null or empty gift list hides the whole gift section; otherwise it is shown and
        // rebuilt.
        if (listPrice == null) {
            mLlEvent.setVisibility(View.GONE);
            return;
        }
        int size = listPrice.size();
        if (size <= 0) {
            mLlEvent.setVisibility(View.GONE);
            return;
        }
        mLlEvent.setVisibility(View.VISIBLE);

        mLlEventList.removeAllViews();

        for (int i = 0; i < size; i++) {
            // 循环生成赠品明细

            OrderPrice price = listPrice.get(i);
            // Items whose price StringUtils.isEmpty accepts are skipped.
            if (StringUtils.isEmpty(price.getPrice())) {
                continue;
            }
            LinearLayout llPriceItem = new LinearLayout(activity);
            llPriceItem.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvLeft = new TextView(activity);
            String sizeLeft = price.getSizeLeft();
            // "small", "normal" and "big" map to 13, 14 and 15 sp; any other value leaves the
            // TextView's default size.
            if ("small".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }

            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for a string it cannot parse.
            tvLeft.setTextColor(Color.parseColor(price.getColorLeft()));
            tvLeft.setText(price.getText());
            llPriceItem.addView(tvLeft, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView tvRight = new TextView(activity);
            tvRight.setPadding(padding10 * 2, 0, 0, 0);

            tvRight.setGravity(Gravity.RIGHT);
            String sizeRight = price.getSizeRight();
            if ("small".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tvRight.setTextColor(Color.parseColor(price.getColorRight()));
            tvRight.setText(price.getPrice());
            llPriceItem.addView(tvRight, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LayoutParams priceParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Only rows after the first shown row get a top margin, so the first row sits flush
            // with the top of the list.
            if (mLlEventList.getChildCount() > 0) {
                priceParams.setMargins(0, padding10, 0, 0);
            }
            mLlEventList.addView(llPriceItem, priceParams);
        }
    }

    /**
     * Builds price lines the same way as the gift list but needs getPrices() to be present and
     * never hides its container; for prices [a with empty price, b, c], b is added flush and c
     * with a top margin of padding10.
     */
    private void renderPriceList() {
        int padding10 = DensityUtils.dip2px(activity, 5);

        List<OrderPrice> listPrice = orderDetail.getPrices();
        int size = listPrice.size();
        mLlPriceList.removeAllViews();
        for (int i = 0; i < size; i++) {
            // 循环生成价格明细

            OrderPrice price = listPrice.get(i);
            if (StringUtils.isEmpty(price.getPrice())) {
                continue;
            }
            LinearLayout llPriceItem = new LinearLayout(activity);
            llPriceItem.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvLeft = new TextView(activity);
            String sizeLeft = price.getSizeLeft();
            if ("small".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeLeft)) {
                tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }

            tvLeft.setTextColor(Color.parseColor(price.getColorLeft()));
            tvLeft.setText(price.getText());
            llPriceItem.addView(tvLeft, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView tvRight = new TextView(activity);
            tvRight.setPadding(padding10 * 2, 0, 0, 0);

            tvRight.setGravity(Gravity.RIGHT);
            String sizeRight = price.getSizeRight();
            if ("small".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeRight)) {
                tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tvRight.setTextColor(Color.parseColor(price.getColorRight()));
            tvRight.setText(price.getPrice());
            llPriceItem.addView(tvRight, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LayoutParams priceParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The margin depends on rows already added, so a skipped first entry still leaves the
            // first shown row flush.
            if (mLlPriceList.getChildCount() > 0) {
                priceParams.setMargins(0, padding10, 0, 0);
            }
            mLlPriceList.addView(llPriceItem, priceParams);
        }
    }


    /**
     * 取消订单请求的回调
     */
    private HttpCallBack createCancelCallback() {
        // Callback for cancel requests; a code of 0 re-parses the whole response into orderDetail
        // and re-renders it.
        return new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast("操作失败，请稍后重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                dismissDialog();
                super.onFinish();
            }

            // The progress dialog opens in onPreStart and closes in onFinish, so every cancel
            // request pairs one show with one dismiss.
            @Override
            public void onPreStart() {
                showUploadDialog();
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse re = Parser.parseResponse(t);
                    if (re.getCode() == 0) {
                        showToast("操作成功");
                        // 刷新订单详情页面
                        if (re.getData() != null
                                && re.getData() instanceof JSONObject) {
                            EventBus.getDefault().post(
                                    new AndroidBUSBean(1), "fw_order_cancle_sutcess_tag");
                        }
                        // Only renderOrderDetail runs here, so the show-info blocks keep what the
                        // last full load built.
                        orderDetail = new OrderDetail();
                        orderDetail = orderDetail.parse(new JSONObject(t));
                        renderOrderDetail();
                    } else {
                        showToast("操作失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    showToast("操作失败，请稍后重试");
                    e.printStackTrace();
                } catch (NetRequestException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Called by the event bus for events posted with the verification tag while the fragment is
     * registered.
     */
    @Subscriber(tag = "order_verification_sutcess_tag")
    public void acceptEventBus(AndroidBUSBean busBean) {
        // 刷新订单
        if (busBean.getType() == 1) {
            // Shows the loading state again before reloading, as the retry path does.
            mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadOrderDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the route page's 998/999 pair and the send-delivery page's 1002/1003 pair cause a
        // reload; any other result is ignored.
        if ((requestCode == 998 && resultCode == 999)
                || (requestCode == 1002 && resultCode == 1003)) {
            loadOrderDetail();
        }
    }

    /**
     * Override of a BaseFragment hook: each call shows the refund-success dialog for orderNo
     * before passing the JSON on to the base method.
     */
    @Override
    public void onResponse(JSONObject jsonObject) {
        NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderNo + "的订单退款成功" + "\n", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        super.onResponse(jsonObject);
    }

    /**
     * Each call shows the refuse-success dialog for orderNo, then hands rawJson to the base
     * onResponse.
     */
    @Override
    public void onRawResponse(JSONObject rawJson) {
        NiftyDialogBuilder.showSingleButton(activity, "订单编号" + orderNo + "的订单拒绝退款成功" + "\n", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        super.onResponse(rawJson);
    }

    /**
     * Shows the error's message in a one-button dialog before the base error handling runs.
     */
    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        NiftyDialogBuilder.showSingleButton(activity, error.getMessage() + "\n", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        super.showError(error);
    }
}
