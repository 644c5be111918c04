/*
 * Shows one order's voucher codes as a list of checkable rows with a select-all box, keeps a
 * running quantity total, and submits the checked codes for verification. initData reads the
 * CodeList and the home flag from the activity intent, and onViewCreated builds one row per code,
 * tagging each row's checkbox with its Code. Row changes go through onCheckedChanged, which
 * adjusts the stored count and syncs the select-all box, while the select-all listener pushes its
 * state to every row. The check button posts the checked codes as a comma-separated string, and
 * onResponse shows a dialog whose button posts EventBus events and finishes the activity.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.order.CodeList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class OrderCheckCodeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    @BindView(id = R.id.order_cb_select)
    public CheckBox orderCbSelect;
    @BindView(id = R.id.order_title)
    public TextView orderTitle;
    @BindView(id = R.id.order_sku)
    public TextView orderSku;
    @BindView(id = R.id.order_price)
    public TextView orderPrice;
    @BindView(id = R.id.order_select_num)
    public TextView orderSelectNum;
    @BindView(id = R.id.order_num)
    public TextView orderNum;
    @BindView(id = R.id.order_code_box)
    public LinearLayout orderCodeBox;
    @BindView(id = R.id.order_fb_check, click = true)
    public FancyButton orderFbCheck;
    /**
     * Read from the intent's "DATA" extra; its count field is used as a running total of the
     * checked codes' amounts.
     */
    public CodeList codeList;
    public boolean fromHome = false;//是否是首页点击进入

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_check_code;
    }

    @Override
    public void initData() {
        super.initData();
        // onViewCreated dereferences codeList and its list, so the intent is expected to carry a
        // CodeList under "DATA".
        codeList = (CodeList) getActivityIntent().getSerializableExtra("DATA");
        fromHome = getActivityIntent().getBooleanExtra("is_from_home", false);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        orderTitle.setText(codeList.getName());
        orderPrice.setText("￥" + codeList.getPrice());
        orderCbSelect.setOnCheckedChangeListener(checkAllListener);

        // Clearing first keeps the container holding only this list's rows, since every helper
        // below walks its children by index.
        orderCodeBox.removeAllViews();
        orderSku.setText(codeList.getSku());
        orderSku.setVisibility(StringUtils.isEmpty(codeList.getSku()) ? View.GONE : View.VISIBLE);

        // After this loop the first row is checked, which fires onCheckedChanged, so the count
        // starts at the first code's amount.
        for (final CodeList.Code code : codeList.getList()) {
            View item = View.inflate(activity, R.layout.order_check_code_item, null);

            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.item_cb_select);
            TextView itemTvSelect = (TextView) item.findViewById(R.id.item_tv_select);
            checkBox.setOnCheckedChangeListener(this);
            // Tapping anywhere on the row toggles its checkbox, which in turn runs
            // onCheckedChanged like a direct tap.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // The tag is the only link from a checkbox back to its Code; the helpers and
            // onCheckedChanged read the code and amount through it.
            checkBox.setTag(code);
            itemTvSelect.setText(code.getFormat());
            orderCodeBox.addView(item);
        }
        ((CheckBox) orderCodeBox.getChildAt(0).findViewById(R.id.item_cb_select)).setChecked(true);
    }


    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.order_fb_check:
                String code = "";
                try {
                    // getCheckedCodes throws when no row is checked, so the toast is shown and no
                    // request is sent.
                    code = getCheckedCodes();
                } catch (Throwable throwable) {
                    ToastUtils.showToast(activity, "请选择券码");
                    return;
                }
                HashMap<String, Object> params = newParams();
                params.put("code", code);
                showUploadDialog();
                // The shop id fills the %s in the path; the joined codes travel in the "code"
                // parameter.
                requestPost("verify_many_code?shop_id=%s", params, true, jsonCallBack, UserManager.getShopId() + "");
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The codes are re-read from the current checkboxes; if none are checked, the array stays
        // empty and the dialog reports 0.
        String[] codes = new String[]{};
        try {
            String code;
            code = getCheckedCodes();
            codes = code.split(",");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        NiftyDialogBuilder.showTitledYellowButton(activity, "验证成功",
                Html.fromHtml("<font color='#999999'>已成功验证</font>" +
                        "<font color='#FF6906'>" + codes.length + "</font>" +
                        "<font color='#999999'>张券码</font>"),
                "返回继续验证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new AndroidBUSBean(0), "code_check_success");
                        // "start_check" is posted only when the screen was opened from the home
                        // page.
                        if (fromHome) {
                            EventBus.getDefault().post(new AndroidBUSBean(0), "start_check");
                        }
                        finishActivity();
                    }
                });

        super.onResponse(response);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The select-all listener is detached so that setting the box here does not run
        // setAllChecked; otherwise unchecking one of three rows would also uncheck the other two.
        orderCbSelect.setOnCheckedChangeListener(null);
        if (isChecked) {
            // Example: with count 0, checking a code of amount 2 makes the count 2, and unchecking
            // it brings it back to 0.
            codeList.setCount(codeList.getCount() + ((CodeList.Code) buttonView.getTag()).getAmount());
            //全部选中后全选控件选中
            orderCbSelect.setChecked(isAllChecked());
        } else {
            //取消选中后全选控件取消选中
            codeList.setCount(codeList.getCount() - ((CodeList.Code) buttonView.getTag()).getAmount());
            orderCbSelect.setChecked(false);
        }
        orderCbSelect.setOnCheckedChangeListener(checkAllListener);
        //设置选中数量
        orderSelectNum.setText("已选券码:  " + getCheckedCount() + "张");
        // Two different totals: with codes of amounts 2 and 3 checked, the first line shows 2 张
        // and this one 5 件.
        orderNum.setText("数量:  " + codeList.getCount() + "件");
    }

    /**
     * 获取选中数量
     *
     * @return
     */
    private int getCheckedCount() {
        int count = 0;
        // The number of checked rows is recounted from the views on each call rather than kept in
        // a field.
        int childCount = orderCodeBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            if (checkBox.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 全选监听事件
     */
    public CompoundButton.OnCheckedChangeListener checkAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setAllChecked(isChecked);
        }
    };

    /**
     * 判断是否全选
     *
     * @return
     */
    private boolean isAllChecked() {
        int childCount = orderCodeBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            // With no rows, the loop never runs and this returns true.
            if (!checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取选择的券码
     */
    private String getCheckedCodes() throws Throwable {
        int childCount = orderCodeBox.getChildCount();
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            if (checkBox.isChecked()) {
                str.append(((CodeList.Code) checkBox.getTag()).getCode() + ",");
            }
        }
        // Removes the trailing comma, e.g. "A,B," becomes "A,B".
        if (str.length() > 0) {
            return str.substring(0, str.length() - 1);
        } else {
            // The Throwable is how callers learn that nothing is selected.
            throw new Throwable("出错");
        }
    }

    /**
     * 设置全选中
     *
     * @param isChecked
     */
    private void setAllChecked(boolean isChecked) {
        int childCount = orderCodeBox.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox checkBox = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            // A CompoundButton notifies its listener only when its state actually changes, so rows
            // already in the target state leave the count untouched.
            checkBox.setChecked(isChecked);
        }
    }
}
