/*
 * Ships an order either by logistics (courier company plus tracking number) or by self-delivery (a
 * chosen time). When the view is created it loads the courier company list from the server behind
 * a loading/error layout, and clicking that layout retries the load. The radio group switches
 * which input rows are visible. The confirm button validates the active mode, asks for
 * confirmation, then posts to one of two endpoints picked by the intent's type extra. The scan
 * button obtains the camera permission on API 23+ and opens a barcode scanner whose result fills
 * the tracking number field; on success the host activity gets result 1003 with the order id.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.CaptureBarCodeActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.pickview.popwindow.SinglePickerPopWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 发货
 */
public class SendDeliveryFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Intent extra key for the order id; read in initData and put back into the result intent
     * after a successful submit.
     */
    public static final String ORDER_ID_KEY = "bundle_key_order_Id";
    /**
     * Intent extra key that picks the endpoint: 1 (also the default when absent) uses
     * shequ_delivery, any other value uses applet_delivery.
     */
    public static final String TYPE_KEY = "TYPE";
    /**
     * Request code for the camera permission; it is separate from the scanner's request code 1001
     * used with startActivityForResult.
     */
    public static final int REQUEST_PERMISSION_CODE = 1002;
    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    @BindView(id = R.id.tv_company)
    public TextView mTvCompany;
    @BindView(id = R.id.edt_logistic_no)
    public EditText mEdtLogisticNo;
    @BindView(id = R.id.rg_delivery_list)
    public RadioGroup mRgDeliveryList;
    @BindView(id = R.id.rb_logistics)
    public RadioButton mRbLogistics;
    @BindView(id = R.id.rb_self)
    public RadioButton mRbSelf;
    @BindView(id = R.id.btn_scan, click = true)
    public ImageButton mBtnScan;
    @BindView(id = R.id.tv_delivery_time)
    public TextView mTvDeliveryTime;
    @BindView(click = true, id = R.id.ll_logistics_company)
    public LinearLayout mLlLogisticsCompany;
    @BindView(id = R.id.ll_logistics_no)
    public LinearLayout mLlLogisticsNo;
    @BindView(click = true, id = R.id.ll_delivery_time)
    public LinearLayout mLlDeliveryTime;
    @BindView(click = true, id = R.id.btn_confirm)
    public Button mBtnConfirm;
    @BindView(click = true, id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    /**
     * Defaults to 0 when the intent has no order id extra; sent as the path argument of the submit
     * request.
     */
    public int orderId;
    /**
     * Set only by the company picker, so it stays null until the user picks one; confirmDelivery
     * treats null as empty.
     */
    public String logisticsCompany;
    /**
     * Set only by the date picker; while empty, the picker opens on the current date-time and
     * self-delivery validation fails.
     */
    public String deliveryTime;
    public int deliveryType;
    /**
     * Company names shown by the picker; each successful load clears and refills it, so a retry
     * does not duplicate entries.
     */
    public ArrayList<String> companyList = new ArrayList<String>();
    /**
     * Becomes true only after the system grants the permission in onRequestPermissionsResult, so
     * the first scan on API 23+ always goes through requestCameraPermission.
     */
    public boolean permissionGranted = false;

    @Override
    public void initData() {
        super.initData();
        orderId = getActivityIntent().getIntExtra(ORDER_ID_KEY, 0);
        deliveryType = getActivityIntent().getIntExtra(TYPE_KEY, 1);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Shows the loading state until loadDeliveryParams switches it to hidden or error.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mRgDeliveryList.setOnCheckedChangeListener(this);
        loadDeliveryParams();
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.ll_logistics_company:
                showCompanyPicker();
                break;
            case R.id.ll_delivery_time:
                showDatePicker();
                break;
            case R.id.btn_confirm:
                confirmDelivery();
                break;
            case R.id.btn_scan:
                scanCode();
                break;
            default:
                // The error layout has no case label of its own, so its click is caught here and
                // reloads the company list after a failure.
                if (view.getId() == mEmptyLayout.getId()) {
                    loadDeliveryParams();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty grantResults array means the request was interrupted, and it is handled the
            // same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG)
                        .show();
                permissionGranted = false;
                return;
            }
            permissionGranted = true;
            startScanActivity();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1001 is the request code from startScanActivity; the scanner must return result code
        // 1002 with the code in the "RESULT" extra.
        if (requestCode == 1001 && resultCode == 1002 && intent != null) {
            String logisticsNo = intent.getStringExtra("RESULT");
            mEdtLogisticNo.setText(logisticsNo);
            // Moves the cursor to the end of the scanned number so the user can keep typing after
            // it.
            mEdtLogisticNo.setSelection(mEdtLogisticNo.getText()
                    .toString()
                    .length());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rb_logistics:
                mLlLogisticsCompany.setVisibility(View.VISIBLE);
                mLlLogisticsNo.setVisibility(View.VISIBLE);
                mLlDeliveryTime.setVisibility(View.GONE);
                break;
            case R.id.rb_self:
                mLlLogisticsCompany.setVisibility(View.GONE);
                mLlLogisticsNo.setVisibility(View.GONE);
                mLlDeliveryTime.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Only the checked mode's inputs are checked, company before number, so each attempt shows at
     * most one toast. If neither radio button is checked, nothing is validated and the dialog
     * still opens.
     */
    private void confirmDelivery() {
        boolean enable = true;
        if (mRbLogistics.isChecked()) {
            if (StringUtils.isEmpty(logisticsCompany)) {
                enable = false;
                ToastUtils.showToast(activity, "请选择物流公司");
            } else if (StringUtils.isEmpty(mEdtLogisticNo.getText()
                    .toString())) {
                enable = false;
                ToastUtils.showToast(activity, "请输入单号");
            }
        } else if (mRbSelf.isChecked()) {
            if (StringUtils.isEmpty(deliveryTime)) {
                enable = false;
                ToastUtils.showToast(activity, "请选择配送时间");
            }
        }
        if (enable) {
            // Only the confirm button's listener submits; the cancel button has a null listener
            // and just closes the dialog.
            NiftyDialogBuilder.showTwoButtons(activity, "确定发货么？", "一经发货无法撤销！", "取消", null, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitDelivery();
                }
            });
        }
    }

    private void loadDeliveryParams() {
        requestGet("order/applet_delivery_params", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // With null data the list is left as it was and the layout is still hidden. A
                    // missing "expresss" key makes getJSONArray throw, which lands in the catch
                    // and shows the error state.
                    JSONObject jsonObject = (JSONObject) Parser.parseResponse(t).getData();
                    if (jsonObject != null) {
                        JSONArray array = jsonObject.getJSONArray("expresss");
                        if (array != null) {
                            companyList.clear();
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                String s = array.getString(i);
                                companyList.add(s);
                            }
                        }
                    }
                    // Reached even when data was null, so the form can appear with an empty
                    // company list.
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                } catch (JSONException e) {
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only from scanCode under the API 23+ check. It requests just the permissions not yet
     * held; if none are missing, it opens the scanner directly without setting permissionGranted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        List<String> permissionNeeded = new ArrayList<>();
        for (String permission : CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager
                    .PERMISSION_GRANTED) {
                permissionNeeded.add(permission);
            }
        }
        if (permissionNeeded.size() > 0) {
            requestPermissions(permissionNeeded.toArray(new String[permissionNeeded.size()]),
                    REQUEST_PERMISSION_CODE);
            return;
        }
        startScanActivity();
    }

    private void startScanActivity() {
        Intent intent = new Intent(activity, CaptureBarCodeActivity.class);
        // The request code 1001 is what onActivityResult matches to accept the scanned number.
        startActivityForResult(intent, 1001);
    }

    private void scanCode() {
        // Below API 23 the camera permission is granted at install time, so the scanner opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !permissionGranted) {
            requestCameraPermission();
        } else {
            startScanActivity();
        }
    }

    /**
     * 弹出选择物流公司
     */
    private void showCompanyPicker() {
        // The picker opens on the current choice, or else on the first company, or else on "" when
        // the list is empty (for example after a failed load).
        String currentCompany = "";
        if (StringUtils.isEmpty(logisticsCompany)) {
            currentCompany = companyList.size() > 0 ? companyList.get(0) : "";
        } else {
            currentCompany = logisticsCompany;
        }
        Utils.showSinglePicker(activity, currentCompany, companyList, new SinglePickerPopWin.OnSinglePickedListener() {
            @Override
            public void onPicked(String value) {
                logisticsCompany = value;
                mTvCompany.setText(value);
            }
        });
    }

    private void showDatePicker() {
        String defaultDate = "";
        if (StringUtils.isEmpty(deliveryTime)) {
            defaultDate = DateUtils.getCurrentDateTime();
        } else {
            defaultDate = deliveryTime;
        }
        DateUtils.showDatePickerWithTitle(activity, "",
                defaultDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long time, String dateString) {
                        deliveryTime = dateString;
                        mTvDeliveryTime.setText(dateString);
                    }
                });
    }

    private void submitDelivery() {
        showUploadDialog();
        HashMap<String, Object> requestMap = new HashMap<>();
        // Logistics is sent as type 2; any other state, self-delivery included, is sent as type 1.
        int type = mRbLogistics.isChecked() ? 2 : 1;
        requestMap.put("type", type);
        requestMap.put("shop_id", UserManager.getShopId());
        if (mRbLogistics.isChecked()) {
            requestMap.put("express", logisticsCompany);
            requestMap.put("number", mEdtLogisticNo.getText()
                    .toString()
                    .trim());
        } else if (mRbSelf.isChecked()) {
            requestMap.put("send_time", deliveryTime);
        }

        // Both paths end in a %s slot; the order id string is passed as requestPost's final
        // argument.
        String apiName = deliveryType == 1 ? "order/shequ_delivery/%s" : "order/applet_delivery/%s";
        requestPost(apiName, requestMap,
                true, new HttpCallBack() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The upload dialog opened at the start of submitDelivery is dismissed
                        // here, so neither success nor failure needs to close it.
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            // Only code 0 counts as success. Any other code, or a JSON parse
                            // error, shows a retry toast and keeps the form open for another try.
                            if (Parser.parseResponse(t).getCode() == 0) {
                                //发货成功
                                ToastUtils.showToast(activity, "订单发货成功");
                                Intent intent = new Intent();
                                intent.putExtra(ORDER_ID_KEY, orderId);
                                // Result code 1003 with the order id lets the caller know which
                                // order was shipped.
                                activity.setResult(1003, intent);
                                goBack();
                            } else {
                                ToastUtils.showToast(activity, "提交失败，请稍后重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(activity, "提交失败，请稍后重试");
                        }
                    }
                }, orderId + "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send_delivery;
    }
}
