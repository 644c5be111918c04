/*
 * Routes taps on orders and order groups to their detail and record pages, and confirms and
 * submits a shipment for a record. Each open method first asks the view's intercept hook, which
 * can consume the tap. If it does not, and an activity is available, the method puts the id into a
 * parameter map and starts a SimpleBackPage through LsSimpleBackActivity. sendDelivery shows a
 * confirmation dialog. Only its confirm listener posts the shop and record ids to the delivery
 * endpoint, toasts the outcome and, on response code 0, posts an EventBus event.
 */
package cn.dordator.shequadmin.features.cloud.order.presenter;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.simple.eventbus.EventBus;

public class CloudSheQuGroupOrderPresenter {

    /**
     * Shared by every method; the open methods guard each use with a null check, so a null view
     * makes them do nothing.
     */
    public ICloudSheQuGroupOrderView view;

    public CloudSheQuGroupOrderPresenter(ICloudSheQuGroupOrderView view) {
        this.view = view;
    }

    public void openOrderDetail(int orderId) {
        // A true return from the hook consumes the tap, and no page is started.
        if (view != null && view.interceptOrder(orderId)) return;
        if (view != null && view.getActivity() != null) {
            HashMap<String, Object> params = new HashMap<>();
            // Order detail and order record detail pages receive the id under "BUNDLE_KEY_ID",
            // while the two group pages use "BUNDLE_GROUP_ID".
            params.put("BUNDLE_KEY_ID", orderId);
            LsSimpleBackActivity.startPage(view.getActivity(), params, SimpleBackPage.CLOUD_SHEQU_GROUP_ORDER_DETAIL);
        }

    }

    public void openGroupOrder(int groupId) {
        if (view != null && view.interceptGroup(groupId)) return;
        if (view != null && view.getActivity() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("BUNDLE_GROUP_ID", groupId);
            LsSimpleBackActivity.startPage(view.getActivity(), params, SimpleBackPage.CLOUD_SHEQU_GROUP_ORDER);
        }

    }

    public void openOrderRecordDetail(int orderId) {
        if (view != null && view.interceptOrder(orderId)) return;
        if (view != null && view.getActivity() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("BUNDLE_KEY_ID", orderId);
            LsSimpleBackActivity.startPage(view.getActivity(), params, SimpleBackPage.CLOUD_SHEQU_GROUP_ORDER_RECORD_DETAIL);
        }

    }

    /**
     * Same flow as openGroupOrder, but it opens the group's record page.
     */
    public void openGroupOrderRecord(int groupId) {
        if (view != null && view.interceptGroup(groupId)) return;
        if (view != null && view.getActivity() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("BUNDLE_GROUP_ID", groupId);
            LsSimpleBackActivity.startPage(view.getActivity(), params, SimpleBackPage.CLOUD_SHEQU_GROUP_ORDER_RECORD);
        }
    }

    /**
     * 发货
     * @param recordId
     */
    public void sendDelivery(int recordId) {
        // Only the delivery hook can veto here; the request itself is sent later, from the
        // dialog's confirm button.
        if (view != null && view.interceptDelivery(recordId)) return;
        // The cancel button gets a null listener, so it does nothing beyond what the dialog
        // builder does itself.
        NiftyDialogBuilder.showOneButton(view.getActivity(), "确定发货吗？", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // The shop id is sent as a string by concatenating it with "", while record_id
                // goes as an int.
                params.put("shop_id", "" + UserManager.getShopId());
                params.put("record_id", recordId);
                // POSTs with token-carrying parameters through the SIMPLE http client.
                DataManage.dispatchRequest(URLs.buildApiUrl("shequ/tuangou_xiaoqu/record/order/senddelivery"), HttpParamsFactory.HttpParamType.WITHTOKEN, KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE), params, DataManage.METHOD_POST,
                        new CommonHttpCallBack() {
                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);
                                // A transport or server failure shows the server's message text
                                // rather than the fixed failure text.
                                Toast.makeText(view.getActivity(), strMsg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onSuccess(String data) {
                                super.onSuccess(data);
                                try {

                                    // A response that cannot be parsed throws JSONException, which
                                    // is handled the same way as a non-zero code: the failure
                                    // toast is shown.
                                    if (Parser.parseResponse(data).getCode() == 0) {
                                        // After a code of 0 the success toast is shown, and an
                                        // AndroidBUSBean(0) is posted under the tag
                                        // UPDATE_CLOUD_GROUP_SEND_DELIVERY to any subscribers of
                                        // that tag.
                                        Toast.makeText(view.getActivity(),"操作成功", Toast.LENGTH_LONG).show();
                                        //发送事件
                                        EventBus.getDefault().post(new AndroidBUSBean(0), "UPDATE_CLOUD_GROUP_SEND_DELIVERY");
                                    } else {
                                        Toast.makeText(view.getActivity(), "操作失败", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(view.getActivity(), "操作失败", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

            }
        });
    }

    /**
     * The host screen supplies the activity and fragment, plus veto hooks keyed by order, group,
     * status, record or delivery id.
     */
    public interface ICloudSheQuGroupOrderView {

        FragmentActivity getActivity();

        Fragment getFragment();

        boolean interceptOrder(int orderId);

        boolean interceptGroup(int groupId);

        boolean interceptStatus(int status);

        boolean interceptRecord(int recordId);

        boolean interceptDelivery(int recordId);

    }


}
