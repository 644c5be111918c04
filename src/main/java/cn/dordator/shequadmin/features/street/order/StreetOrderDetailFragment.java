/*
 * Shows one street-shop order: it loads the order from the server, builds a dynamic list of info
 * sections, shows the product rows and the verification-code block, and offers a route page, a
 * refund and a refusal with a reason. The order number, shop id and shop type come from the host
 * activity's intent and are reused by every request. loadOrderDetail is the single refresh path:
 * it runs when the view is created, on a retry tap in the error state, on a type-1 bus event, on
 * return from the route page with result 999, and after a refund or refusal succeeds. The fragment
 * registers on EventBus in initWidget and unregisters in onDestroyHook.
 */
package cn.dordator.shequadmin.features.street.order;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.order.ListInfo;
import cn.dordator.shequadmin.bean.street.order.StreetOrderDetail;
import cn.dordator.shequadmin.bean.street.order.StreetOrderShowInfo;
import cn.dordator.shequadmin.bean.street.order.StreetServiceInfo;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.ViewHolderUtil;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.RefuseDialogBuilder;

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

public class StreetOrderDetailFragment extends BaseFragment {
    /**
     * Intent key for the shop type; initData falls back to 1 when it is absent, and
     * loadOrderDetail sends the value as "order_type".
     */
    public static final String EXTRA_SHOP_TYPE = "bundle_order_shop_type";
    /**
     * Intent key for the order number, which is passed as the path argument of the detail, refund
     * and refuse requests.
     */
    public static final String EXTRA_ORDER_NO = "order_no";
    /**
     * Intent key for the shop id, which is sent as "shop_id" by all three requests.
     */
    public static final String EXTRA_SHOP_ID = "shop_id";
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.tv_order_status)
    public TextView mTvOrderStatus;
    @BindView(id = R.id.ll_service_code)
    public ViewGroup mLlServiceCode;
    @BindView(id = R.id.tv_coupon_code)
    public TextView mTvCouponCode;
    @BindView(id = R.id.tv_expense_status)
    public TextView mTvExpenseStatus;
    @BindView(id = R.id.tv_vilidity_time)
    public TextView mTvVilidityTime;
    /**
     * Set by each successful parse in loadOrderDetail and null before the first one; both render
     * passes read it, and openOrderRoute hands it to the route page.
     */
    public StreetOrderDetail orderDetail;
    @BindView(click = true, id = R.id.rl_order_status)
    public RelativeLayout mRlOrderStatus;
    /**
     * Container for the product rows; showOrderDetail clears and refills it on every render.
     */
    @BindView(click = true, id = R.id.ll_product_box)
    public ViewGroup mRlServiceInfo;
    /**
     * Container for the dynamic info sections; renderOrderShowInfo clears and refills it on every
     * render.
     */
    @BindView(id = R.id.ll_show_info)
    public LinearLayout llShowOrderInfo;
    @BindView(click = true, id = R.id.tv_out)
    public TextView mTvOut;
    /**
     * Holds the refund and refuse actions; showOrderDetail shows it only when the status is 400.
     */
    @BindView(id = R.id.ll_out_box)
    public LinearLayout llOutBox;
    public String orderNo;
    @BindView(click = true, id = R.id.tv_refuse)
    public TextView tRefuse;
    public String shopId;

    /**
     * Holds the most recently built refusal dialog, because showRefuseDialog builds a new one on
     * each tap.
     */
    public RefuseDialogBuilder refuseDialog;
    /**
     * Defaults to 1, the same fallback that initData uses when the intent has no shop type.
     */
    public int shopType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_street_order_detail;
    }

    @Override
    public void initData() {
        // Values come from the hosting activity's intent; getStringExtra yields null for a missing
        // key, and that null is then used as is by the requests.
        orderNo = getActivityIntent().getStringExtra(EXTRA_ORDER_NO);
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        shopType = getActivityIntent().getIntExtra(EXTRA_SHOP_TYPE, 1);
        super.initData();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Routes taps on the empty layout to widgetClick, which reloads only when the layout shows
        // STATE_ERROR.
        mEmptyLayout.setOnClickListener(this);
        // The layout is set to STATE_LOADING before the first load, matching what the retry and
        // event paths do before reloading.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadOrderDetail();
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches by comparing the tapped id with the ids of the bound views, and the first
        // matching branch wins.
        int id = v.getId();
        if (id == mRlServiceInfo.getId()) {
            // the product box is clickable but has no action
        } else if (id == mRlOrderStatus.getId()) {
            openOrderRoute();
        } else if (id == mTvOut.getId()) {
            showRefundConfirmDialog();
        } else if (id == tRefuse.getId()) {
            showRefuseDialog();
        } else if (id == mEmptyLayout.getId() && mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
            mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadOrderDetail();
        }
    }

    @Override
    public void onDestroyHook() {
        // Pairs with the register call in initWidget; without it the bus would keep delivering
        // verification events to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Shows the refund-success message with the current order number in a one-button dialog
        // whose listener does nothing, then defers to the base handling.
        NiftyDialogBuilder.showSingleButton(
                activity, "订单编号" + orderNo + "的订单退款成功\n", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        super.onResponse(response);
    }

    @Override
    public void onRawResponse(JSONObject response) {
        // Shows the refusal-success message for the current order number, then forwards the
        // response to super.onResponse.
        NiftyDialogBuilder.showSingleButton(
                activity, "订单编号" + orderNo + "的订单拒绝退款成功\n", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        super.onResponse(response);
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        // Shows the error message, with a trailing newline, in a one-button dialog before the base
        // class handles the error.
        NiftyDialogBuilder.showSingleButton(
                activity, error.getMessage() + "\n", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        super.showError(error);
    }

    /**
     * Receives bus events only while the fragment is registered, that is, between initWidget and
     * onDestroyHook.
     */
    @Subscriber(
            tag = "order_verification_sutcess_tag"
    )
    public void acceptEventBus(AndroidBUSBean androidBUSBean) {
        // Only events of type 1 on this tag trigger a reload. Before each reload the layout is put
        // back into STATE_LOADING, the same state used before the first load.
        if (androidBUSBean.getType() == 1) {
            mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadOrderDetail();
        }
    }

    @Override
    public void initWidget() {
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 998 is the request code that openOrderRoute passes when it starts the route page, and a
        // result of 999 asks for a refresh. This reload does not switch the layout to
        // STATE_LOADING, so the old content stays visible until the new data is rendered.
        if (requestCode == 998 && resultCode == 999) {
            loadOrderDetail();
        }
    }

    private void loadOrderDetail() {
        // Query parameters are shop_id and order_type; the order number travels separately in the
        // trailing String array, alongside the "%s" path template.
        Map<String, Object> params = newParams();
        params.put("shop_id", shopId);
        params.put("order_type", shopType);
        requestGet("order/street/%s", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // STATE_ERROR is what widgetClick checks for, so a failed load can be retried by
                // tapping the empty layout.
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onSuccess(String re) {
                super.onSuccess(re);
                try {
                    // The order is parsed and both render passes run inside the try. A parse
                    // failure therefore skips all rendering and leaves the layout in retry
                    // STATE_ERROR instead of showing half-filled views.
                    orderDetail = Parser.fillFromString(new StreetOrderDetail(), re);
                    // The info sections are rendered before the product and status views; both
                    // passes read the orderDetail field that was just assigned.
                    renderOrderShowInfo();
                    showOrderDetail();
                    // STATE_HIDDEN is set only after both render passes have finished without an
                    // exception.
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
            }
        }, new String[]{orderNo});

    }

    /**
     * 显示退款的弹窗
     */
    private void showRefundConfirmDialog() {
        // The cancel button has a null listener, so only the confirm button sends the refund
        // request.
        NiftyDialogBuilder.showOneButton(activity, "确定要退款吗?\n", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opened here is closed on failure, in onFinish(), and on a
                // code-0 success. A non-zero code or a JSON error only shows a toast, and the
                // detail is not reloaded.
                showUploadDialog();
                // The refund request sends only shop_id, without the order_type that the detail
                // load uses.
                Map<String, Object> params = newParams();
                params.put("shop_id", shopId);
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
                    public void onSuccess(String re) {
                        super.onSuccess(re);
                        try {
                            // A response code of 0 counts as success: the progress dialog closes,
                            // a toast names the order, and the detail reloads without the loading
                            // overlay so the status and actions update.
                            if (Parser.parseResponse(re).getCode() == 0) {
                                dismissDialog();
                                showToast("订单编号" + orderNo + "已退款成功");
                                loadOrderDetail();
                            } else {
                                ToastUtils.showToast(activity, "提交失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(activity, "提交失败，请稍后重试");
                        }
                    }
                }, new String[]{orderNo + ""});
            }
        });
    }

    private void openOrderRoute() {
        Map<String, Object> args = new HashMap<>();
        args.put("order_detail", orderDetail);
        // The route page receives the current orderDetail and the shop id (under the "order_type"
        // key), and is started with request code 998 so that onActivityResult can recognise its
        // result.
        args.put("order_type", shopId);
        LsSimpleBackActivity.startPageForFragment(this, args, SimpleBackPage.STREETORDERROUTE, 998);
    }

    /**
     * 显示拒绝退款的弹窗
     */
    private void showRefuseDialog() {
        // A fresh builder is created on every tap, so text typed in an earlier refusal dialog is
        // not carried over.
        refuseDialog = new RefuseDialogBuilder(activity);
        refuseDialog.setCallback(new RefuseDialogBuilder.InputContentCallback() {
            @Override
            public void onConfirm(String refuseReason) {
                // When StringUtils.isEmpty holds for the reason, the request is never sent. The user
                // only sees the toast and can edit the reason again.
                if (StringUtils.isEmpty(refuseReason)) {
                    Toast.makeText(activity, "必须填写拒绝退款理由", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The refusal is sent as a POST with shop_id and the non-empty reason; the order
                // number fills the path template as in the other requests.
                Map<String, Object> params = newParams();
                params.put("shop_id", shopId);
                params.put("refuse_reason", refuseReason);
                requestPost("order/applet_refund_refuse/%s", params, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // Nothing besides the base handling is done here; dismissDialog is called
                        // only from onFinish below.
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(String re) {
                        super.onSuccess(re);
                        try {
                            // On code 0 the reload is deferred until the user presses the button
                            // of the success dialog. Any other code or a JSON error only shows the
                            // retry toast.
                            if (Parser.parseResponse(re).getCode() == 0) {
                                NiftyDialogBuilder.showSingleButton(
                                        activity,
                                        "订单编号" + orderNo + "的订单拒绝退款成功\n",
                                        "确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                loadOrderDetail();
                                            }
                                        });

                            } else {
                                ToastUtils.showToast(activity, "提交失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(activity, "提交失败，请稍后重试");
                        }
                    }
                }, new String[]{orderNo + ""});
            }
        });
        // The confirm text is set and the dialog shown only after the callback is installed, so a
        // confirm can never reach an unset callback.
        refuseDialog.setButtonText("确认");
        refuseDialog.show();
    }

    private void showOrderDetail() {
        // the refund actions are only shown for order status 400
        if (orderDetail.getStatus() == 400) {
            llOutBox.setVisibility(View.VISIBLE);
        } else {
            llOutBox.setVisibility(View.GONE);
        }
        // The product box is emptied before rows are added, so repeated loads replace the rows
        // instead of appending duplicates.
        mRlServiceInfo.setVisibility(View.VISIBLE);
        ArrayList<StreetServiceInfo> list = orderDetail.getProducts();
        mRlServiceInfo.removeAllViews();
        // A null product list leaves the box visible but empty.
        if (list != null) {
            for (StreetServiceInfo streetServiceInfo : list) {
                View view = View.inflate(activity, R.layout.item_order_detail_p, null);
                ImageView ivServiceImg = (ImageView) ViewHolderUtil.getViewById(view, R.id.iv_service_img);
                TextView tvServiceName = (TextView) ViewHolderUtil.getViewById(view, R.id.tv_service_name);
                TextView tvOrderNum = (TextView) ViewHolderUtil.getViewById(view, R.id.tv_order_num);
                TextView tvTotalPrice = (TextView) ViewHolderUtil.getViewById(view, R.id.tv_total_price);
                TextView tvModType = (TextView) ViewHolderUtil.getViewById(view, R.id.tv_mode_type);
                tvServiceName.setText(streetServiceInfo.getTitle());
                tvModType.setText(streetServiceInfo.getSku());
                // A verify value of 0 shows only the count, for example "x3"; any other value
                // prefixes the verified label, giving "已核销  x3".
                if (streetServiceInfo.getVerify() == 0) {
                    tvOrderNum.setText("x" + streetServiceInfo.getNums());
                } else {
                    tvOrderNum.setText("已核销" + "  " + "x" + streetServiceInfo.getNums());
                }
                tvTotalPrice.setText(StringUtils.formatMoney(streetServiceInfo.getPrice()));
                // The image is requested at 100 by 80 dp, converted to pixels for the current
                // density.
                ImageUtils.loadImageSimple(activity, ivServiceImg, DensityUtils.dip2px(AppContext.getInstance(), 100.0F),
                        DensityUtils.dip2px(AppContext.getInstance(), 80.0F), streetServiceInfo.getPic(), 90.0F, 2);
                mRlServiceInfo.addView(view);
            }
        }
        // The verification-code block is shown only when the order asks for it; otherwise none of
        // its views are updated.
        if (!orderDetail.getShowVerifyCode()) {
            mLlServiceCode.setVisibility(View.GONE);
        } else {
            mLlServiceCode.setVisibility(View.VISIBLE);
            // A status name equal to "待验证" gets the lemon background and highlight colour, and any
            // other name gets the gray style. Both branches reset the paint flags to 0 and turn
            // anti-aliasing back on, which clears a strike-through left from an earlier render.
            if (orderDetail.getStatusName().equals("待验证")) {
                mLlServiceCode.setBackgroundResource(R.drawable.bg_lemon_with_border);
                mTvExpenseStatus.setText(orderDetail.getStatusName());
                mTvCouponCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light));
                mTvCouponCode.getPaint().setFlags(0);
                mTvCouponCode.getPaint().setAntiAlias(true);
            } else {
                mLlServiceCode.setBackgroundResource(R.drawable.bg_gray_with_border);
                mTvExpenseStatus.setText(orderDetail.getStatusName());
                mTvCouponCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.gray_text));
                mTvCouponCode.getPaint().setFlags(0);
                mTvCouponCode.getPaint().setAntiAlias(true);
            }
            mTvCouponCode.setText(orderDetail.getVerifyCode());
            // The strike-through is added after the reset above, so it appears only while
            // getIsLine is true on the current data.
            if (orderDetail.getIsLine()) {
                mTvCouponCode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // Concatenating with "" turns the expiry value into text whatever its type.
            mTvVilidityTime.setText("" + orderDetail.getExpire());
        }
        mTvOrderStatus.setText(orderDetail.getStatusName());
        // Requests a redraw of the whole root view after all the bound views have been changed.
        fragmentRootView.postInvalidate();
    }

    @SuppressLint("NewApi")
    private void renderOrderShowInfo() {
        // margin is 5 dp in pixels. It gives the 20 dp copy-button height (4 × margin) and the 10
        // dp value padding, item side margins and closing spacer (2 × margin).
        final int margin = DensityUtils.dip2px(activity, 5.0F);
        List<StreetOrderShowInfo> showInfoList = orderDetail.getShowInfos();
        // Each section whose title is not empty adds 4 children plus one per named item. For
        // example, a section with three items, one of them unnamed, adds 4 + 2 = 6 views.
        int len = showInfoList.size();
        // Cleared first so that a reload replaces the sections instead of appending to them.
        llShowOrderInfo.removeAllViews();
        for (int i = 0; i < len; i++) {
            StreetOrderShowInfo info = showInfoList.get(i);
            // Sections are skipped when StringUtils.isEmpty holds for their title. Their items are
            // dropped with them.
            if (StringUtils.isEmpty(info.getTitle())) {
                continue;
            }
            LinearLayout llBox = new LinearLayout(activity);
            llBox.setOrientation(LinearLayout.VERTICAL);
            View vLine = new View(activity);
            // The 20-pixel gray band at the top of each section is sized in raw pixels, so unlike
            // margin it does not scale with screen density.
            llBox.addView(vLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
            vLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llShowOrderInfo.addView(llBox, params);
            LinearLayout llTitle = new LinearLayout(activity);
            llTitle.setOrientation(LinearLayout.HORIZONTAL);
            //标题列
            TextView tvTitle = new TextView(activity);
            tvTitle.setText(info.getTitle());
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvTitle.setTextColor(Color.parseColor("#333333"));
            llTitle.addView(tvTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT));
            // The copy container fills the rest of the title row and uses right gravity, which
            // places the button at the far edge opposite the title.
            LinearLayout llCopyBtn = new LinearLayout(activity);
            llCopyBtn.setGravity(Gravity.RIGHT);
            //右侧复制按钮
            Button button = new Button(activity);
            button.setHeight(4 * margin);
            button.setText("复制");
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            button.setBackground(getResources().getDrawable(R.drawable.btncopy));
            button.setGravity(Gravity.CENTER);
            button.setPadding(40, 0, 40, 0);
            // Each section captures its own copy text in a final local, so every button copies the
            // data of its own section.
            final String copyData = info.getCopyData();
            // 设置按钮监听器
            button.setOnClickListener(new View.OnClickListener() {//点击按钮执行的操作
                @Override
                public void onClick(View v) {
                    // clipboard剪贴板
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context
                            .CLIPBOARD_SERVICE);
                    //字符串拷贝
                    clipboard.setText(copyData);
                    Toast.makeText(activity, "已将地址信息复制至粘贴板", Toast.LENGTH_SHORT).show();//显示提示消息

                }
            });
            // The button is built for every section but is attached only when the section allows
            // copying; otherwise the row shows only the title.
            if (info.getCopy()) {
                llCopyBtn.addView(button);
            }
            llTitle.addView(llCopyBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Title margins are raw pixels: 20 on each side and 16 above and below.
            paramsTitle.setMargins(20, 16, 20, 16);
            llShowOrderInfo.addView(llTitle, paramsTitle);
            LinearLayout llLineBox = new LinearLayout(activity);
            llLineBox.setOrientation(LinearLayout.VERTICAL);
            View vLineTitle = new View(activity);
            // A 1-pixel divider separates the title row from the items.
            llLineBox.addView(vLineTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            vLineTitle.setBackgroundColor(Color.parseColor("#DADADA"));
            LinearLayout.LayoutParams paramsVLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llShowOrderInfo.addView(llLineBox, paramsVLine);
            List<ListInfo> itemInfo = info.getItems();
            int itemLen = itemInfo.size();
            //复合内容
            for (int j = 0; j < itemLen; j++) {
                ListInfo item = itemInfo.get(j);
                // Items are skipped when StringUtils.isEmpty holds for their name. The value view takes
                // the remaining width and right-aligns its text opposite the name.
                if (StringUtils.isEmpty(item.getName())) {
                    continue;
                }
                LinearLayout llItem = new LinearLayout(activity);
                llItem.setOrientation(LinearLayout.HORIZONTAL);
                //标题
                TextView tvItemName = new TextView(activity);
                tvItemName.setTextColor(Color.parseColor("#999999"));
                tvItemName.setText(item.getName());
                llItem.addView(tvItemName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                //内容
                TextView tvItemValue = new TextView(activity);
                tvItemValue.setPadding(0, 2 * margin, 0, 0);
                tvItemValue.setGravity(Gravity.RIGHT);
                tvItemValue.setTextColor(Color.parseColor("#333333"));
                tvItemValue.setText(item.getValue());
                tvItemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                llItem.addView(tvItemValue, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // paramsVLine is rebuilt for each item, so every row gets its own 10 dp side
                // margins instead of sharing the divider's params.
                paramsVLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                        .LayoutParams.WRAP_CONTENT);
                paramsVLine.setMargins(2 * margin, 0, 2 * margin, 0);
                llShowOrderInfo.addView(llItem, paramsVLine);
            }
            LinearLayout llLineBox2 = new LinearLayout(activity);
            llLineBox2.setOrientation(LinearLayout.VERTICAL);
            View vLineTitle2 = new View(activity);
            // A white spacer 2 × margin tall (10 dp) closes each section before the gray band of
            // the next one.
            llLineBox2.addView(vLineTitle2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    2 * margin));
            vLineTitle2.setBackgroundColor(Color.parseColor("#ffffff"));
            LinearLayout.LayoutParams paramsVLine2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llShowOrderInfo.addView(llLineBox2, paramsVLine2);
        }
    }
}
