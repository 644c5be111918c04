/*
 * Web page showing the operator chat list at "/operator/chat/list". It reloads that start URL on
 * every resume and when the title bar's right button is tapped, and it refetches unread messages
 * on each resume.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.view.View;

import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.ui.base.BaseWebViewFragment;

public class CloudOperationNewsHomeFragment extends BaseWebViewFragment {

    public OperationMessagePresenter messagePresenter;
    @Override
    public String getStartUrl() {
        return URLs.buildApiUrl("/operator/chat/list");
    }

    @Override
    public void initData() {
        super.initData();
        messagePresenter = new OperationMessagePresenter(activity);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("消息列表").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStartUrl();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messagePresenter != null) {
            messagePresenter.fetchUnreadMessages(null);
        }
        // Reloading here makes the page fetch again each time the fragment becomes visible, not
        // only when it is created.
        loadStartUrl();
    }

    public boolean isCustomOptionEnabled() {
        return true;
    }
}
