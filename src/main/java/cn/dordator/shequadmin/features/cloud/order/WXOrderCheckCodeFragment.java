/*
 * Verifies selected items of a cart code. It inflates one row per entry of the CodeList passed in
 * the intent, and only entries with canVerify equal to 1 get a visible, clickable checkbox. Row
 * checkboxes and the select-all box drive each other, and a summary line shows the total selected
 * amount and the number of selected items. The verify button joins the selected ids into a comma
 * list, asks for confirmation, and posts the list with the cart code. The response handler shows a
 * dialog whose button finishes the activity and posts a "code_check_success" event.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.order.CodeList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

/**
 * 微信核销
 */
public class WXOrderCheckCodeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(id = R.id.order_title)
    public TextView orderTitle;
    @BindView(id = R.id.order_cb_select)
    public CheckBox orderCbSelect;//全选
    @BindView(id = R.id.order_select_num)
    public TextView orderSelectNum;//已选数量
    @BindView(id = R.id.order_code_box)
    public LinearLayout orderCodeBox;//信息数据
    @BindView(id = R.id.order_fb_check, click = true)
    public FancyButton orderFbCheck;//核销按钮

    /**
     * From the "CODE" extra; sent unchanged as cart_code.
     */
    public String cartCode;
    /**
     * From the "DATA" extra. Its list order matches the row order in orderCodeBox, which
     * getSelectedQuantity relies on by index. Its count is adjusted as rows are checked or
     * unchecked.
     */
    public CodeList codeList;

    @Override
    public void initData() {
        super.initData();
        codeList = (CodeList) getActivityIntent().getSerializableExtra("DATA");
        cartCode = getActivityIntent().getStringExtra("CODE");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The select-all listener is attached before any row exists, so later selections made
        // through it reach the rows.
        orderCbSelect.setOnCheckedChangeListener(codeCheckedListener);
        // Clearing first keeps child index i aligned with list entry i.
        orderCodeBox.removeAllViews();
        for (final CodeList.Code code : codeList.getList()) {
            View inflate = View.inflate(activity, R.layout.wxorder_check_code_item, null);
            final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.item_cb_select);
            ImageView item_pic = (ImageView) inflate.findViewById(R.id.item_pic);
            TextView item_title = (TextView) inflate.findViewById(R.id.item_title);
            TextView item_format = (TextView) inflate.findViewById(R.id.item_format);
            TextView item_num = (TextView) inflate.findViewById(R.id.item_num);
            ImageUtils.loadThumbnail(activity, item_pic, 80, 80, code.getPic());
            item_title.setText(code.getName());
            item_format.setText(code.getSkuName());
            item_num.setText("x" + code.getAmount());
            // Rows that cannot be verified get no listener, no row click and a hidden checkbox.
            // setAllChecked never checks them, and isAllChecked skips them.
            if (code.getCanVerify() == 1) {
                checkBox.setOnCheckedChangeListener(this);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The Code is stored on the checkbox so onCheckedChanged and buildSelectedCodes can
            // read the amount and id without an index lookup.
            checkBox.setTag(code);
            orderCodeBox.addView(inflate);
        }
        //计算已选数量
        orderSelectNum.setText("已选数量：" + getSelectedQuantity() + "  已选商品:  " + getSelectedProductCount());

        // With one entry, checking select-all runs setAllChecked(true), which checks that row if
        // it is verifiable. That row change fires onCheckedChanged and refreshes the summary.
        if (codeList.getList().size() == 1) {
            orderCbSelect.setChecked(true);
            orderTitle.setText("请选择核销商品名称：");
        }

    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        if (view.getId() == R.id.order_fb_check) {
            final String codes;
            try {
                // buildSelectedCodes throws only when no row is checked, which is turned into a
                // "select a code" toast.
                codes = buildSelectedCodes();
            } catch (Throwable throwable) {
                ToastUtils.showToast(activity, "请选择券码");
                return;
            }
            // The counts in the message are computed at click time from the checked rows.
            NiftyDialogBuilder.showOneButton(activity, "确定验证该订单中的"
                    + getSelectedProductCount() + "个商品共" + getSelectedQuantity() + "份吗？", "取消", null, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> map = newParams();
                    map.put("cart_code", cartCode);
                    map.put("products", codes);
                    map.put("shop_id", UserManager.getShopId() + "");
                    showUploadDialog();
                    requestPost("verify_cart_code", map, true, jsonCallBack,
                            new String[]{}
                    );

                }
            });

        }
    }

    @Override
    public void onResponse(JSONObject response) {
        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "验证成功", "", "返回继续验证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                EventBus.getDefault().post(new AndroidBUSBean(0), "code_check_success");
            }
        }, null);
        super.onResponse(response);
    }

    /**
     * Sums the amounts of checked rows by reading list entry i for child i. For example, checked
     * rows with amounts 2 and 3 give 5.
     */
    private int getSelectedQuantity() {
        int quantity = 0;
        int count = orderCodeBox.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            if (checkBox.isChecked()) {
                quantity += codeList.getList().get(i).getAmount();
            }
        }
        return quantity;
    }

    private int getSelectedProductCount() {
        int quantity = 0;
        int count = orderCodeBox.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            if (checkBox.isChecked()) {
                quantity++;
            }
        }
        return quantity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Detaching the select-all listener stops its setChecked from calling setAllChecked.
        // Otherwise unchecking one row would uncheck every row.
        orderCbSelect.setOnCheckedChangeListener(null);
        if (isChecked) {
            // Adds the row's amount to a running count; for example, checking rows with amounts 2
            // and 3 raises count by 5.
            codeList.setCount(codeList.getCount() + ((CodeList.Code) buttonView.getTag()).getAmount());
            // Select-all is shown checked only when every visible row is checked.
            orderCbSelect.setChecked(isAllChecked());
        } else {
            codeList.setCount(codeList.getCount() - ((CodeList.Code) buttonView.getTag()).getAmount());
            orderCbSelect.setChecked(false);
        }
        // Reattached so a direct tap on select-all still toggles every row.
        orderCbSelect.setOnCheckedChangeListener(codeCheckedListener);
        //计算已选数量
        orderSelectNum.setText("已选数量：" + getSelectedQuantity() + "  已选商品:  " + getSelectedProductCount());
    }

    private boolean isAllChecked() {
        int count = orderCodeBox.getChildCount();
        for (int i = 0; i < count; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            // A hidden checkbox counts as satisfied, so unverifiable rows never block the
            // select-all state.
            if (checkBox.isChecked() || checkBox.getVisibility() != View.VISIBLE) {

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the comma list of the checked rows' ids; for example, checked ids 7 and 9 give "7,9,"
     * and the trailing comma is cut to "7,9".
     */
    private String buildSelectedCodes() throws Throwable {
        int itemCount = orderCodeBox.getChildCount();
        StringBuilder sbCodeId = new StringBuilder();
        CheckBox checkBox = null;
        for (int i = 0; i < itemCount; i++) {
            checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            if (checkBox.isChecked()) {
                sbCodeId.append(((CodeList.Code) checkBox.getTag()).getId() + ",");
            }
        }
        if (sbCodeId.length() <= 0) {
            throw new Throwable("出错");
        } else {//去除最后一个逗号,拼接resuld
            return sbCodeId.substring(0, sbCodeId.length() - 1);
        }

    }

    /**
     * 全选/取消全选所有券码CheckBox
     */
    public CompoundButton.OnCheckedChangeListener codeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setAllChecked(isChecked);
        }
    };

    /**
     * Each setChecked that changes a visible box fires onCheckedChanged, which updates count and
     * the summary for that row.
     */
    private void setAllChecked(boolean isChecked) {
        int itemCount = orderCodeBox.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            if (checkBox.getVisibility() == View.VISIBLE) {
                checkBox.setChecked(isChecked);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_order_check_code;
    }

}
