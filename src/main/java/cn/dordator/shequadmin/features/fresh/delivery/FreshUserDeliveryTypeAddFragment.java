/*
 * Adds, edits or deletes a delivery fee template. The "delivery" intent extra selects the mode:
 * without it the screen adds a new template; with it the screen prefills the fields and adds a
 * delete action to the title bar. The "free" and "reduce" radio buttons show or hide the price
 * block. Both price fields reject input with more than two digits after the dot. Save checks the
 * fields, then sends them through DeliveryManager.editDelivery. Delete asks for confirmation, then
 * sends the id through DeliveryManager.updateDelivery. Both requests show a progress dialog that
 * is closed in onFinish, and both go back when the response code is 0.
 */
package cn.dordator.shequadmin.features.fresh.delivery;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.delivery.DeliveryType;
import cn.dordator.shequadmin.datamanage.DeliveryManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class FreshUserDeliveryTypeAddFragment extends BaseFragment {
    @BindView(id = R.id.et_name)
    public EditText mEtName;
    @BindView(id = R.id.rb_free)
    public RadioButton mRbFree;
    @BindView(id = R.id.rb_reduce)
    public RadioButton mRbReduce;
    @BindView(id = R.id.ll_limit_price)
    public LinearLayout mLlLimitPrice;
    @BindView(id = R.id.ll_price)
    public LinearLayout mLlPrice;
    @BindView(id = R.id.et_price)
    public EditText mEtPrice;
    @BindView(id = R.id.et_limit_price)
    public EditText mEtLimitPrice;
    @BindView(click = true, id = R.id.btn_save_delivery)
    public FancyButton mFbSaveDelivery;
    @BindView(id = R.id.ll_set_delivery_type)
    public LinearLayout mLlSetDeliveryType;
    /**
     * Shared by both price watchers. It holds a field's text from just before the latest edit, so
     * an edit with too many decimals can be undone.
     */
    public String previousText;
    /**
     * Null in add mode. In edit mode it supplies the prefilled values and the id used for saving
     * and deleting.
     */
    public DeliveryType deliveryType;

    @Override
    public void initData() {
        deliveryType = (DeliveryType) getActivityIntent().getSerializableExtra("delivery");
        if (deliveryType == null) {
            getTitleBuilder().setTitle("添加模板");
        } else {
            getTitleBuilder().setTitle("编辑模板");
            // The delete entry and its click listener are added only when editing an existing
            // template.
            getTitleBuilder().setRightText("删除");
            getTitleBuilder().setRightClickListener(this);
        }
        super.initData();
    }

    /**
     * True hides the price block (GONE) and false shows it, despite the parameter's name.
     */
    private void setSetDeliveryTypeHidden(boolean visibility) {
        mLlSetDeliveryType.setVisibility(visibility ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view) {
        if (deliveryType != null) {
            mEtName.setText(deliveryType.getName());
            if (deliveryType.isFree()) {
                setSetDeliveryTypeHidden(true);
            } else {
                // Free templates leave both price fields empty.
                mEtPrice.setText(deliveryType.getPrice());
                mEtLimitPrice.setText(deliveryType.getLimitPrice());
            }
            // The radio buttons are set before their listeners are attached, so the visibility
            // chosen above is not changed by this prefill.
            mRbFree.setChecked(deliveryType.isFree());
            mRbReduce.setChecked(!deliveryType.isFree());
        }
        // Whichever radio button fires, the result matches: free checked hides the block, reduce
        // checked shows it.
        mRbFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSetDeliveryTypeHidden(isChecked);
            }
        });
        mRbReduce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSetDeliveryTypeHidden(!isChecked);
            }
        });
        mEtLimitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The number of digits after the first dot is (length − 1) − dot index. For
                // example, "12.345" gives 5 − 2 = 3, which exceeds 2 and restores previousText
                // "12.34". "12.34" gives 4 − 2 = 2 and is kept.
                int posDot = s.length() - 1;
                int index = s.toString().indexOf(".");
                if (index >= 0) {
                    if (posDot - index > 2) {
                        mEtLimitPrice.setText(previousText);
                        // Moves the cursor to the end after the text is restored.
                        mEtLimitPrice.setSelection(mEtLimitPrice.getText().length());
                    }
                }
            }
        });
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applies the same two-decimal rule as the limit-price watcher.
                int posDot = s.length() - 1;
                int index = s.toString().indexOf(".");
                if (index >= 0) {
                    if (posDot - index > 2) {
                        mEtPrice.setText(previousText);
                        mEtPrice.setSelection(mEtPrice.getText().length());
                    }
                }
            }
        });
        super.onViewCreated(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getTitleBuilder().getRightViewId()) {
            NiftyDialogBuilder.showTwoButtons(activity, "确认要删除吗?", "删除后,商品将无法选择此运费模板,请谨慎操作.", "取消", null, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only after the confirm button in the dialog is pressed.
                    deleteDeliveryTypeById(deliveryType.getId());
                }
            });
        }
        if (v.getId() == mFbSaveDelivery.getId()) {
            // Names longer than 20 characters after trimming show a toast and return early, which
            // also skips super.onClick.
            if (mEtName.getText().toString().trim().length() > 20) {
                showToast("模版名称不得超过20个字");
                return;
            }
            // A free template needs only a name. A reduce template also needs both the limit price
            // and the price.
            if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", "请完善运费模板相关信息", "确认", null, null);
            } else if (mRbReduce.isChecked()
                    && (TextUtils.isEmpty(mEtLimitPrice.getText().toString().trim())
                    || TextUtils.isEmpty(mEtPrice.getText().toString().trim()))) {
                NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", "请完善运费模板相关信息", "确认", null, null);
            } else {
                saveDeliveryType();
            }
        }
        // Reached by every path except the over-long-name return.
        super.onClick(v);
    }

    /**
     * 保存或者更新一个商家运费模板
     */
    private void saveDeliveryType() {
        // The progress dialog shown here is closed in onFinish.
        showDialog("正在保存...");
        Map<String, Object> params = new HashMap<>();
        // The id is sent only when editing, so a new template is sent without one.
        if (deliveryType != null) {
            params.put("id", deliveryType.getId());
        }
        // The "sort" value is "1" for free and "2" for reduce.
        if (mRbFree.isChecked()) {
            params.put("sort", "1");
        } else {
            params.put("sort", "2");
        }
        params.put("name", mEtName.getText().toString());
        // Both prices are sent in every case, including free templates, with whatever the fields
        // hold.
        params.put("price", mEtPrice.getText().toString());
        params.put("limit_price", mEtLimitPrice.getText().toString());
        DeliveryManager.editDelivery(kjHttp, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    // Code 0 counts as success, which shows a confirmation dialog and leaves the
                    // screen. Any other code shows the server's "msg" as a toast.
                    if (json.optInt("code") == 0) {
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", "保存成功", "确认", null, null);
                        goBack();
                    } else {
                        showToast(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is logged and reported to the user with a toast.
                    e.printStackTrace();
                    showToast("保存失败");
                }
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog once the request is over.
                dismissDialog();
                super.onFinish();
            }
        });
    }

    //删除
    private void deleteDeliveryTypeById(int id) {
        showDialog("正在删除...");
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The delete request carries only the template id.
        DeliveryManager.updateDelivery(kjHttp, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    if (json.optInt("code") == 0) {
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", "删除成功", "确认", null, null);
                        goBack();
                    } else {
                        // A non-zero code shows the server's message in a dialog, not a toast.
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", json.optString("msg"), "确认", null, null);
                    }
                } catch (JSONException e) {
                    // A response that is not JSON is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
                super.onFinish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The fields bound by @BindView above are looked up in this layout.
        return R.layout.fragment_delivery_type_add;
    }
}
