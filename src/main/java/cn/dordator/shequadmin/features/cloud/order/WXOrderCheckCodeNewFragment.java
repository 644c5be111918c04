/*
 * Shows the items of one order as rows with a checkbox and a quantity stepper, and lets the user
 * pick items to verify. initData reads the code list, cart code and home flag from the activity
 * intent. onViewCreated needs that code list to inflate one row per code, and tags each checkbox
 * with its Code so the helpers can map rows back to data. Row and select-all listeners keep each
 * other and the two counters in step. The check button joins the chosen ids and quantities,
 * confirms in a dialog and posts verify_cart_code_v1. onResponse shows a success dialog, posts
 * EventBus events and finishes the activity.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.order.CodeList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsPlusMinusButton;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

public class WXOrderCheckCodeNewFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    @BindView(id = R.id.order_fb_check, click = true)
    public FancyButton orderFbCheck;
    @BindView(id = R.id.order_select_num)
    public TextView orderSelectNum;

    @BindView(id = R.id.order_select_num2)
    public TextView orderSelectNum2;
    @BindView(id = R.id.order_code_box)
    public LinearLayout orderCodeBox;
    @BindView(id = R.id.order_cb_select)
    public CheckBox orderCbSelect;

    /**
     * Filled from the intent extra "DATA"; its count is raised or lowered by a row's full amount
     * each time that row's checkbox changes.
     */
    public CodeList codeList;

    /**
     * Sent unchanged as cart_code in the verify request.
     */
    public String cartCode;

    /**
     * Reassigned for every inflated row, so after onViewCreated it points at the last row's
     * stepper; the helpers look up each row's own stepper instead.
     */
    public LsPlusMinusButton numButton;
    /**
     * When true, a successful verification also posts the "start_check" event.
     */
    public boolean fromHome = false;

    /**
     * Counts checked rows whose Code has canVerify 1; rows with no tag or that cannot verify are
     * skipped. Example: three rows, two verifiable, one of them checked, gives 1.
     */
    private int getCount() {
        int num = 0;
        int itemCount = orderCodeBox.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            CheckBox tempcheck = (CheckBox) orderCodeBox.getChildAt(i)
                    .findViewById(R.id.item_cb_select);
            CodeList.Code code = (CodeList.Code) tempcheck.getTag();
            if (code != null && code.getCanVerify() == 1) {
                if (tempcheck.isChecked()) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Returns false at the first verifiable row left unchecked and ignores rows that cannot
     * verify. The one exception is a list of exactly one row that cannot verify, which also gives
     * false. Rows [verifiable checked, not verifiable] give true, and an empty box gives true.
     */
    private boolean isCheckedAll() {
        int itemCount = orderCodeBox.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View item = orderCodeBox.getChildAt(i);
            CheckBox tempcheck = (CheckBox) item.findViewById(R.id.item_cb_select);
            CodeList.Code code = (CodeList.Code) tempcheck.getTag();
            if (code != null && code.getCanVerify() == 1) {
                if (((CheckBox) item.findViewById(R.id.item_cb_select)).isChecked()) {

                } else {
                    return false;
                }
            }
            if (itemCount == 1) {
                if (code != null && code.getCanVerify() != 1) {
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * Sums the stepper values of checked rows, counting a value only when it is between 1 and the
     * Code amount; each out-of-range row shows a toast and adds nothing. Example: steppers 2 and 5
     * with amounts 3 and 4 give 2 plus one toast.
     */
    private int getNum() {
        int num = 0;
        int itemCount = orderCodeBox.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View item = orderCodeBox.getChildAt(i);
            CheckBox tempcheck = (CheckBox) item.findViewById(R.id.item_cb_select);
            LsPlusMinusButton numButton = (LsPlusMinusButton) item.findViewById(R.id.item_num);
            if (tempcheck.isChecked()) {
                if (numButton.getResultNum() > 0) {
                    CodeList.Code code = (CodeList.Code) tempcheck.getTag();
                    if (numButton.getResultNum() <= code.getAmount()) {
                        num = num + numButton.getResultNum();
                    } else {
                        Toast.makeText(activity, "数量输入错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "数量输入错误", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return num;
    }

    /**
     * Joins the pids of checked rows with commas and drops the trailing comma, so pids 11 and 12
     * give "11,12". It throws when no row is checked, which widgetClick turns into a prompt to
     * choose items.
     */
    private String getChecks() throws Throwable {
        int itemCount = orderCodeBox.getChildCount();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < itemCount; i++) {
            View item = orderCodeBox.getChildAt(i);
            CheckBox tempcheck = (CheckBox) item.findViewById(R.id.item_cb_select);
            if (tempcheck.isChecked()) {
                CodeList.Code code = (CodeList.Code) tempcheck.getTag();
                ids.append(code.getPid() + ",");
            }
        }
        if (ids.length() > 0) {
            return ids.substring(0, ids.length() - 1);
        }
        throw new Throwable("出错");
    }

    /**
     * Walks the rows in the same order as getChecks, so the i-th quantity pairs with the i-th pid.
     * Unlike getNum, it does not range-check the values.
     */
    private String getChecksNum() throws Throwable {
        int itemCount = orderCodeBox.getChildCount();
        StringBuilder numCount = new StringBuilder();
        for (int i = 0; i < itemCount; i++) {
            View item = orderCodeBox.getChildAt(i);
            CheckBox tempcheck = (CheckBox) item.findViewById(R.id.item_cb_select);
            LsPlusMinusButton numButton = (LsPlusMinusButton) item.findViewById(R.id.item_num);
            if (tempcheck.isChecked()) {
                numCount.append(numButton.getResultNum() + ",");
            }
        }
        if (numCount.length() > 0) {
            return numCount.substring(0, numCount.length() - 1);
        }
        throw new Throwable("出错");
    }


    /**
     * Changes only verifiable rows. Each setChecked fires the row listener, which updates
     * codeList's count and the counters for that row.
     */
    private void checkAll(boolean isCheck) {
        int itemCount = orderCodeBox.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            CheckBox tempcheck = (CheckBox) orderCodeBox.getChildAt(i).findViewById(R.id.item_cb_select);
            CodeList.Code code = (CodeList.Code) tempcheck.getTag();
            if (code != null && code.getCanVerify() == 1) {
                tempcheck.setChecked(isCheck);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        codeList = (CodeList) getActivityIntent().getSerializableExtra("DATA");
        cartCode = getActivityIntent().getStringExtra("CODE");
        fromHome = getActivityIntent().getBooleanExtra("is_from_home", false);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Attached before the rows are built; onCheckedChanged detaches and reattaches it later.
        orderCbSelect.setOnCheckedChangeListener(checkedListener);
        // Clears old rows so that running this again does not duplicate them.
        orderCodeBox.removeAllViews();
        for (CodeList.Code code : codeList.getList()) {
            View item = View.inflate(activity, R.layout.wxorder_new_check_code_item, null);
            CheckBox itemChan = (CheckBox) item.findViewById(R.id.item_cb_select);
            ImageView itemPic = (ImageView) item.findViewById(R.id.item_pic);
            TextView itemTitle = (TextView) item.findViewById(R.id.item_title);
            TextView itemFormat = (TextView) item.findViewById(R.id.item_format);
            numButton = (LsPlusMinusButton) item.findViewById(R.id.item_num);
            ImageUtils.loadThumbnail(activity, itemPic, 80, 80, code.getPic());
            itemTitle.setText(code.getName());
            itemFormat.setText("类型" + code.getSkuName());
            // Origin and max are both set to the code's amount, so each stepper starts at the full
            // quantity and cannot go above it.
            numButton.setOriginNum(code.getAmount());
            numButton.setMaxNum(code.getAmount());
            // Only verifiable rows get the check listener and a whole-row tap toggle; the others
            // stay visible but are disabled and have their listener cleared.
            if (code.getCanVerify() == 1) {
                itemChan.setEnabled(true);
                itemChan.setClickable(true);
                itemChan.setOnCheckedChangeListener(this);
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggling through setChecked fires onCheckedChanged, so a row tap updates
                        // the counters just like a direct checkbox tap.
                        itemChan.setChecked(!itemChan.isChecked());
                    }
                });
                itemChan.setVisibility(View.VISIBLE);
            } else {
                itemChan.setEnabled(false);
                itemChan.setClickable(false);
                itemChan.setVisibility(View.VISIBLE);
                itemChan.setOnCheckedChangeListener(null);
            }
            // Set in both branches, because every helper reads the Code from this tag.
            itemChan.setTag(code);
            orderCodeBox.addView(item);
            // A quantity change refreshes both counters, since getNum depends on the stepper
            // values.
            numButton.setOnNumChangedListener(new LsPlusMinusButton.OnNumChangedListener() {

                @Override
                public void onNumChanged(int old, boolean isUsed) {
                    orderSelectNum.setText("已选商品:  " + getCount());
                    orderSelectNum2.setText("已选商品： " + getNum());

                }
            });
        }
        // Sets the counters once after all rows exist, before the user touches anything.
        orderSelectNum.setText("已选商品:  " + getCount());
        orderSelectNum2.setText("已选商品： " + getNum());
        // With a single verifiable item, checking select-all runs checkAll(true) through
        // checkedListener and pre-checks that row. A single item that cannot verify disables
        // select-all, and with several items select-all is left as inflated.
        if (codeList.getList().size() == 1) {
            CodeList.Code code = codeList.getList().get(0);
            if (code != null && code.getCanVerify() == 1) {
                orderCbSelect.setEnabled(true);
                orderCbSelect.setClickable(true);
                orderCbSelect.setChecked(true);
            } else {
                orderCbSelect.setEnabled(false);
                orderCbSelect.setClickable(false);
            }
        }

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        String ids = null;
        String nums = null;
        switch (v.getId()) {
            case R.id.order_fb_check:
                // A failure to get ids stops the click with a prompt. The quantity list cannot
                // then be empty, because it is built from the same checked rows.
                try {
                    ids = getChecks();
                } catch (Throwable e) {
                    ToastUtils.showToast(activity, "请选择商品");
                    return;
                }
                try {
                    nums = getChecksNum();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Copied into finals so the dialog's click listener can capture them.
                final String products = ids;
                final String productNums = nums;
                // The message uses getCount and getNum as they are when the button is clicked; the
                // request is sent only after the user confirms.
                NiftyDialogBuilder.showOneButton(activity, "确定验证该订单中的" + getCount() + "类商品共" + getNum() + "份吗？", "取消", null, "确定",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // products and nums are parallel comma lists, and shop_id comes
                                // from UserManager.
                                HashMap<String, Object> params = newParams();
                                params.put("cart_code", cartCode);
                                params.put("products", products);
                                params.put("shop_id", UserManager.getShopId() + "");
                                params.put("nums", productNums);
                                showUploadDialog();
                                requestPost("verify_cart_code_v1", params,
                                        true, jsonCallBack, new String[0]);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The success dialog's button posts the events and then closes the activity.
        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "验证成功", "", "返回继续验证", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "start_check" is posted only for the home entry, while "code_check_success" is
                // posted in both cases.
                if (fromHome) {
                    EventBus.getDefault().post(new AndroidBUSBean(0), "start_check");
                }
                EventBus.getDefault().post(new AndroidBUSBean(0), "code_check_success");

                finishActivity();
            }
        }, null);
        super.onResponse(response);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Detaching the select-all listener stops its state change from running checkAll. Without
        // this, unchecking one row would set select-all to false, and checkAll(false) would then
        // uncheck every row.
        orderCbSelect.setOnCheckedChangeListener(null);
        if (isChecked == true) {
            // Adds the row's full Code amount, not its stepper value, to the list's count.
            codeList.setCount(codeList.getCount() + ((CodeList.Code) buttonView.getTag()).getAmount());
            // Select-all becomes checked only once every verifiable row is checked.
            orderCbSelect.setChecked(isCheckedAll());
        } else {
            codeList.setCount(codeList.getCount() - ((CodeList.Code) buttonView.getTag()).getAmount());
            orderCbSelect.setChecked(false);
        }
        orderCbSelect.setOnCheckedChangeListener(checkedListener);
        orderSelectNum.setText("已选商品:  " + getCount());
        orderSelectNum2.setText("已选数量： " + getNum());


    }

    /**
     * Applies select-all to every verifiable row; onCheckedChanged reattaches it after its own
     * update.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            checkAll(b);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_wx_order_check_code;
    }
}
