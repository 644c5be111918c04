/*
 * Operator personal-center page. When the view is created it loads the profile from "/operator/my"
 * and shows the name and formatted phone. The logout button opens a confirm dialog. Confirming
 * posts "/auth/operate_logout" without waiting for the answer, then clears the local token,
 * finishes every activity, resets the app type and push tags, and opens the login page. Unread
 * messages are refetched on each resume.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.operation.UserHome;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.PhoneUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;

public class CloudOperationUserCenterFragment extends BaseFragment {

    @BindView(id = R.id.iv_avatar)
    public ImageView mIvAvatar;
    @BindView(id = R.id.tv_name)
    public TextView mTvName;
    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(id = R.id.tv_logout, click = true)
    public TextView mTvLogout;
    /**
     * Stays null until loadUserInfo parses a response; showUserInfo draws nothing while it is
     * null.
     */
    public UserHome userHome;
    public OperationMessagePresenter messagePresenter;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_operation_manage_user;
    }

    @Override
    public void initData() {
        super.initData();
        messagePresenter = new OperationMessagePresenter(activity);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("个人中心");
        loadUserInfo();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == mTvLogout.getId()) {
            confirmLogout();
        }
    }

    private void showUserInfo() {
        if (userHome == null) {
            return;
        }
        mTvName.setText(userHome.getName());
        // The phone is formatted by PhoneUtils and prefixed with "绑定手机".
        mTvPhone.setText("绑定手机" + PhoneUtils.formatPhone(userHome.getPhone()));
    }

    private void loadUserInfo() {
        // Called only from onViewCreated, so the profile is not reloaded on resume.
        requestGet("/operator/my", null, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                showToast("数据加载错误");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // A parse exception, a null result and a network failure all end in the same
                    // "数据加载错误" toast, and the fields keep their previous text.
                    userHome = Parser.fillFromString(new UserHome(),t);
                    if (userHome != null) {
                        showUserInfo();
                    } else {
                        showToast("数据加载错误");
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    showToast("数据加载错误");
                }
            }
        });
    }

    private void confirmLogout() {
        // The cancel listener adds no action of its own.
        NiftyDialogBuilder.showTwoButtons(activity, "确认退出登录?", "", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response is ignored; local logout below starts right away instead of after
                // the server answers.
                requestPost("/auth/operate_logout", null, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                    }
                });
                // Without a stored token, confirming only sends the logout request and the user
                // stays on this page.
                if (UserToken.loadCurrent() != null) {
                    showUploadDialog();
                    UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                        @Override
                        public void onComplete() {
                            dismissDialog();
                            // Same sequence as the expired-session path in the shop list: finish
                            // all activities, set app type fuwu, open login, reset push tags.
                            KJActivityStack.create().finishAllActivity();
                            UserManager.setAppType(AppType.fuwu);
                            LsSimpleBackActivity.startPage(activity, null,
                                    SimpleBackPage.LOGIN);
                            AppContext.getInstance().resetPushTags();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messagePresenter != null) {
            messagePresenter.fetchUnreadMessages(null);
        }
    }
}
