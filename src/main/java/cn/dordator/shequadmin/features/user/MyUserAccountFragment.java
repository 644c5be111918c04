/*
 * Account page for the signed-in user. When the view is created it shows the stored mobile number,
 * or opens the login page if no one is logged in. The logout button asks for confirmation and then
 * logs out through the current UserToken. When that completes, it closes every activity, opens
 * login and resets push tags. The phone and password rows open their own pages. The fragment
 * registers with EventBus in initWidget and unregisters in onDestroyHook. Between those calls, an
 * event tagged update_phone_set replaces the shown number, so the two calls must stay paired.
 */
package cn.dordator.shequadmin.features.user;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MyUserAccountFragment extends BaseFragment {
    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(id = R.id.btn_logout, click = true)
    public Button mBtnLoginOut;
    @BindView(id = R.id.ll_phone, click = true)
    public LinearLayout mLlPhone;
    @BindView(id = R.id.ll_password, click = true)
    public LinearLayout mLlPassword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_account;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // mTvPhone is filled only when logged in; otherwise the label keeps its layout text while
        // the login page opens.
        if (UserManager.isLoggedIn()) {
            mTvPhone.setText(UserManager.getMobile());
        } else {
            LsSimpleBackActivity.startPage(activity, null,
                    SimpleBackPage.LOGIN);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mBtnLoginOut.getId()) {
            NiftyDialogBuilder.showTwoButtons(activity, "确认退出", "退出后将无法验证消费券码", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            }, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no current token, the confirm button does nothing and no progress
                    // dialog is shown.
                    if (UserToken.loadCurrent() != null) {
                        // The progress dialog stays up until the logout callback's onComplete
                        // dismisses it.
                        showUploadDialog();
                        if (UserToken.loadCurrent() != null) {
                            UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                                @Override
                                public void onComplete() {
                                    dismissDialog();
                                    // All activities are finished before login starts, so the
                                    // login page opens on an emptied stack and the user cannot go
                                    // back into signed-in screens.
                                    KJActivityStack.create().finishAllActivity();
                                    LsSimpleBackActivity.startPage(activity, null,
                                            SimpleBackPage.LOGIN);
                                    AppContext.getInstance().resetPushTags();
                                }
                            });
                        }
                    }
                }
            });
        }
        if (id == mLlPhone.getId()) {
            LsSimpleBackActivity.startPage(activity, null,
                    SimpleBackPage.USERPHONE);
        } else if (id == mLlPassword.getId()) {
            LsSimpleBackActivity.startPage(activity, null,
                    SimpleBackPage.USERPASSWORD);
        }
    }

    @Override
    public void onDestroyHook() {
        // Balances the register call in initWidget, so the bus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Override
    public void initWidget() {
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    /**
     * Delivered on the posting thread (ThreadMode.POST), so posters must be on the UI thread for
     * setText. The attributes map must hold a phone entry; without it, get returns null and
     * toString throws.
     */
    @Subscriber(mode = ThreadMode.POST, tag = "update_phone_set")
    private void userPhoneChanged(EventBusCommonBean commonBean) {
        String phone = commonBean.getAttributes().get("phone").toString();
        mTvPhone.setText(phone);
    }
}
