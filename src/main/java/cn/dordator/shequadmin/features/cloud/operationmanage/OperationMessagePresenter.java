package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequadmin.OperationManageMainActivity;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.operation.OperationUnReadMessage;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.DataManage;
import cn.dordator.shequadmin.widget.maintab.OperationManageMainTab;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Fetches the operator's unread chat messages and shows their number on the news tab of the
 * operation main screen ("99+" above 99, nothing at 0).
 */
public class OperationMessagePresenter {
    public Activity activity;

    public interface OnUnreadMessagesListener {
        void onUnreadMessages(int count);
    }

    public OperationMessagePresenter(Activity activity) {
        this.activity = activity;
    }

    public void fetchUnreadMessages(final OnUnreadMessagesListener listener) {
        DataManage.dispatchRequest(URLs.buildApiUrl(URLs.OPERATOR_CHAT_UNREAD_MSG),
                HttpParamsFactory.HttpParamType.WITHTOKEN,
                KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE), null, DataManage.METHOD_GET, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            OperationUnReadMessage message = Parser.fillFromString(new OperationUnReadMessage(), t);
                            showUnread(message.getUnreadMsg());
                            if (listener != null) {
                                listener.onUnreadMessages(message.getUnreadMsg());
                            }
                        } catch (HttpResponseResultException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    public void showUnread(int count) {
        if (!(activity instanceof OperationManageMainActivity) || activity.isFinishing()) {
            return;
        }
        OperationManageMainActivity mainActivity = (OperationManageMainActivity) activity;
        int index = OperationManageMainTab.CLOUD_OPERATION_NEWS.getIndex();
        if (count > 0) {
            mainActivity.setBadgeText(index, count > 99 ? "99+" : String.valueOf(count));
        } else {
            mainActivity.setBadgeText(index, "");
            mainActivity.setRedDotVisible(index, View.GONE);
        }
    }
}
