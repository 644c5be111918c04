/*
 * Lists withdrawal requests for the current shop from the "fenxiao_cash" endpoint, filtered by a
 * status that the launching intent may supply. The adapter reports a verify tap through onVerify.
 * After the "fenxiao_audit" permission check passes, a confirmation dialog names the requester and
 * amount. Requests flagged isTransferBalance get a second dialog, reached through a handler
 * message, before the POST to "fenxiao_cash_v1"; other requests are posted straight away. A
 * response code of 0 reloads page 1.
 */
package cn.dordator.shequadmin.features.cloud.distribution;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.distribution.DistributionCashList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.distribution.support.DistributionCashListAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class DistributionCashListFragment extends LsBaseListRecyclerViewFragment<DistributionCashList.DistributionCash> implements DistributionCashListAdapter.OnDistributionHandleListener {
    /**
     * Intent extra key under which the launching page passes the status filter.
     */
    public static final String BUNDLE_STATUS_KEY = "bundle_status";
    /**
     * Sent as the "status" query value, with "0" used when the intent supplies none.
     */
    private String status = "0";
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Only
     * messages with what == 1 are handled, and their obj must be a DistributionCash.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DistributionCashListFragment.this.handleMessage((DistributionCashList.DistributionCash) msg.obj);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_distribution_cash_list;
    }

    @Override
    public LsBaseRecyclerViewAdapter<DistributionCashList.DistributionCash> createAdapter() {
        // Passing this as the listener routes the adapter's verify action to onVerify.
        DistributionCashListAdapter adapter = new DistributionCashListAdapter(recyclerView.getmRecyclerView(), new ArrayList<DistributionCashList.DistributionCash>(), this);
        return adapter;
    }

    @Override
    public void initData() {
        super.initData();
        // The intent extra replaces the default, and when StringUtils.isEmpty(status) holds, the value
        // goes back to "0".
        status = getActivityIntent().getStringExtra(BUNDLE_STATUS_KEY);
        if (StringUtils.isEmpty(status))
            status = "0";
    }

    @Override
    public void onEntityClick(View view, DistributionCashList.DistributionCash entity, int position) {

    }

    @Override
    public void loadPage(final int page) {
        // The anonymous HashMap subclass fills the map in an instance initializer. page is final
        // so the initializer can capture it.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("status", status);
                put("page", page);
            }
        };
        requestGet("fenxiao_cash", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public ListEntityImpl<DistributionCashList.DistributionCash> parseEntity(
            String entityJson) throws HttpResponseResultException {
        DistributionCashList distributionCashList = new DistributionCashList();
        distributionCashList = Parser.fillFromString(distributionCashList, entityJson);
        return distributionCashList;
    }

    @Override
    public void onVerify(final DistributionCashList.DistributionCash cash) {
        // The dialog opens only when the check reports true; otherwise the tap does nothing.
        checkPowerCheck("fenxiao_audit", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean powerable) {
                if (powerable)
                    openCommissionDialog(cash);
            }
        });

    }

    private void openCommissionDialog(DistributionCashList.DistributionCash cash) {
        // The cancel button gets a null listener, so only the confirm button acts.
        NiftyDialogBuilder.showTwoButtons(activity, "审核", String.format("确认允许" + cash.getName() + "提现分销佣金" + cash.getPrice() + "吗？"), "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For balance transfers, a background thread does nothing but post a what = 1
                // message. The second dialog is therefore shown from the handler's thread, not
                // from inside this click.
                if (cash.isTransferBalance()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.obj = cash;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }).start();
                } else {
                    submitCashPayment(cash);
                }
            }
        });
    }

    // 通过企业向用户零钱转账
    private void handleMessage(final DistributionCashList.DistributionCash cash) {
        // Second confirmation for the transfer case; only its confirm button submits.
        NiftyDialogBuilder.showTwoButtons(activity, "审核", "您将通过企业付款直接向分销员微信零钱转账", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCashPayment(cash);
            }
        });

    }

    private void submitCashPayment(DistributionCashList.DistributionCash cash) {
        // The upload dialog shown here is dismissed in onFinish.
        showUploadDialog();
        // The path keeps a %s placeholder, and the request id is passed as a string in the final
        // argument. The body carries only the shop id.
        requestPost("fenxiao_cash_v1/%s", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The toast is shown before the base failure handling runs.
                showToast("审核失败，请稍后重试");
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // Code 0 shows the response data in a dialog and reloads page 1. Any other
                    // code shows the same kind of dialog without reloading.
                    if (response.getCode() == 0) {
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity,
                                null, String.valueOf(response.getData()), "确定", null,
                                null);
                        loadPage(1);
                    } else {
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity,
                                null, String.valueOf(response.getData()), "确定", null,
                                null);
                    }
                } catch (JSONException e) {
                    // An unparseable body is logged, reported to the user and page 1 is reloaded.
                    e.printStackTrace();
                    showToast("审核失败，请稍后重试");
                    loadPage(1);
                }

                // The base success handling runs last, after the response is handled or the JSON
                // failure is caught.
                super.onSuccess(t);
            }
        }, cash.getId() + "");

    }
}
