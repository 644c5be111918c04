/*
 * Searches community orders between a chosen start and end date, optionally narrowed by an order
 * number, and shows them in a flat paged list. The two date fields are filled only by a date
 * dialog. Pressing search copies them into startAt and endAt, which every request to
 * shequ/order/search_list sends. Paging goes through loadPage, which requests nothing until both
 * dates are set. Responses go to onRawDataReceived, and parseEntity turns a response string into
 * the list entity while passing any extras to the adapter. Tapping an order opens its detail page,
 * and a returned result either updates that order in place or reloads page 1.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.SheQuOrderList;
import cn.dordator.shequadmin.bean.cloud.order.SheQuOrderSearchList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.CloudSheQuSearchListAdapter;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.ui.fragmentdialog.OrderSearchFragmentDialog;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;

public class CloudSheQuOrderSearchFragment extends LsBaseListRecyclerViewFragment<SheQuOrderList.SheQuOrderSection.SheQuOrder>
        implements OrderSearchFragmentDialog.OnOrderSearchListener {
    @BindView(id = R.id.ll_start_time, click = true)
    public LinearLayout mLlStarTime;
    @BindView(id = R.id.ll_stop_time, click = true)
    public LinearLayout mLlStopime;
    @BindView(id = R.id.fb_search, click = true)
    public FancyButton mFbSearch;
    @BindView(id = R.id.tv_start_time)
    public EditText mEdtStartTime;
    @BindView(id = R.id.tv_stop_time)
    public EditText mEdtStopTime;
    /**
     * Built lazily in showTimeDialog and set back to null when it is dismissed, so each reopening
     * after a dismissal creates a fresh dialog.
     */
    public DoubleTimeSelectDialog timeSelectDialog;
    /**
     * startTime and stopTime keep the last picks from the date dialog. They are passed to the
     * constructor of the next dialog so it reopens with them; both are null before the first pick.
     */
    public String startTime;
    public String stopTime;
    /**
     * Latest non-null extras from a search response, also handed to the adapter.
     */
    public SheQuOrderSearchList.Extras extras;
    /**
     * Order number from the search dialog. Nothing in this class clears it, so once set it is sent
     * with every later request, including date searches.
     */
    public String orderNo = "";
    /**
     * startAt and endAt are copied from the two fields when search is pressed. They stay empty
     * until then, which keeps loadPage from requesting.
     */
    public String startAt = "";
    public String endAt = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_order_search;
    }

    @Override
    public void initViews() {
        super.initViews();
        // 设置提示信息
        errorLayout.setNoDataContent("所选时间无订单记录");
        errorLayout.setNotDataImgResource(R.drawable.sh_order_manage_empty);
        // Dropping the key listener and movement method stops typing into the date fields, so
        // their text only comes from the dialog callback.
        mEdtStartTime.setMovementMethod(null);
        mEdtStartTime.setKeyListener(null);
        mEdtStopTime.setMovementMethod(null);
        mEdtStopTime.setKeyListener(null);
    }

    @Override
    public LsBaseRecyclerViewAdapter<SheQuOrderList.SheQuOrderSection.SheQuOrder> createAdapter() {
        return new CloudSheQuSearchListAdapter(recyclerView.getRecyclerView(), new ArrayList<SheQuOrderList.SheQuOrderSection.SheQuOrder>(), this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.fb_search) {
            startAt = mEdtStartTime.getText().toString();
            endAt = mEdtStopTime.getText().toString();
            // Both dates are required: if either is missing a toast is shown and no request is
            // sent.
            if (TextUtils.isEmpty(startAt) || TextUtils.isEmpty(endAt)) {
                showToast("请选择正确的时间");
                return;
            }
            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            requestSearchList(1);
        } else if (id == R.id.ll_start_time) {
            showTimeDialog(DoubleTimeSelectDialog.TIME_TYPE.TYPE_START);
        } else if (id == R.id.ll_stop_time) {
            showTimeDialog(DoubleTimeSelectDialog.TIME_TYPE.TYPE_END);
        } else if (id == getTitleBuilder().getRightViewId()) {
            showOrderSearchDialog();
        }
    }

    private void showOrderSearchDialog() {
        OrderSearchFragmentDialog orderVerifyFragmentDialog = OrderSearchFragmentDialog.newInstance();
        orderVerifyFragmentDialog.setListener(this);
        orderVerifyFragmentDialog.show(activity.getSupportFragmentManager(), "order_verify");
    }

    @Override
    public void onSearch(String orderNo) {
        this.orderNo = orderNo;
        requestSearchList(1);
    }

    @Override
    public void loadPage(int page) {
        // Hides the overlay before requesting. With either date empty nothing is requested, so a
        // refresh or page load before a date search does nothing.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        if (!TextUtils.isEmpty(startAt) && !TextUtils.isEmpty(endAt)) {
            requestSearchList(page);
        }
    }

    private void requestSearchList(int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("shop_id", "" + UserManager.getShopId());
        map.put("start_at", startAt);
        map.put("end_at", endAt);
        // order_no is added only when non-empty, while page and shop_id always go as strings.
        if (!TextUtils.isEmpty(orderNo)) {
            map.put("order_no", orderNo);
        }
        String url = "shequ/order/search_list";
        requestGet(url, map, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                CloudSheQuOrderSearchFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                CloudSheQuOrderSearchFragment.this.onRawDataReceived(arg0);
            }

        });
    }

    private void showTimeDialog(final DoubleTimeSelectDialog.TIME_TYPE timeType) {
        if (timeSelectDialog == null) {
            timeSelectDialog = new DoubleTimeSelectDialog(activity, "2000-01-01", startTime, stopTime, "order");
            timeSelectDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
                @Override
                public void onDateSelected(String year, String month, String date) {
                    startTime = month;
                    stopTime = date;
                    mEdtStartTime.setText(month);
                    mEdtStopTime.setText(date);
                }
            });

            timeSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timeSelectDialog = null;
                }
            });
        }
        // The isShowing check keeps a second click from showing the dialog twice. selectTimeType
        // sets which end of the range the dialog edits.
        if (!timeSelectDialog.isShowing()) {
            timeSelectDialog.selectTimeType(timeType);
            timeSelectDialog.show();
        }
    }

    @Override
    public ListEntityImpl<SheQuOrderList.SheQuOrderSection.SheQuOrder> parseEntity(String arg0) throws HttpResponseResultException {
        SheQuOrderSearchList list = Parser.fillFromString(new SheQuOrderSearchList(), arg0);
        // Extras are replaced only when the response carries them, so a response without extras
        // keeps the previous value. The adapter receives them only if it already exists.
        if (list.getExtras() != null) {
            this.extras = list.getExtras();
            if (adapter != null) {
                ((CloudSheQuSearchListAdapter) adapter).setExtras(extras);
            }
        }
        return list;
    }

    @Override
    public void onEntityClick(View view, SheQuOrderList.SheQuOrderSection.SheQuOrder entity, int position) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("order_no", entity.getOrderNo());
        map.put("shop_id", UserManager.getShopId() + "");
        map.put(LsBaseTwoTitleViewPageFragment.typeKey, 1);
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDORDERDETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1002 request and 1003 result pair is handled. Missing data or an order id of 0
        // reloads page 1.
        if (requestCode == 1002 && resultCode == 1003) {
            if (data == null) {
                requestSearchList(1);
            } else {
                // A non-zero id updates the matching row: sendDelivery becomes false and the
                // status shows as shipped. The loop returns at the first match, and an id not in
                // the list changes nothing.
                int orderId = data.getIntExtra("bundle_key_order_Id", 0);
                if (orderId != 0) {
                    for (int j = 0; j < adapter.getItems().size(); j++) {
                        SheQuOrderList.SheQuOrderSection.SheQuOrder item = adapter.getItems().get(j);
                        if (item.getId() == orderId) {
                            item.setSendDelivery(false);
                            item.setStatusName("已发货");
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                } else {
                    requestSearchList(1);
                }
            }
        }
    }
}
