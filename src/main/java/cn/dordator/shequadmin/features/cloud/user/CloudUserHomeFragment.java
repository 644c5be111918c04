/*
 * Runs the personal-center screen. When the view is created, and on every pull-to-refresh, it GETs
 * "user_center" for the saved shop id, parses a UserInfo into userInfo, and binds the profile,
 * contact rows and change-shop visibility from it. widgetClick sends taps to page navigation,
 * phone calls, the help page or logout. A shop chosen on the change-shop page comes back through
 * onActivityResult, where it is saved, the data is reloaded and an EVENT_CHANGE_SHOP event is
 * posted. onResume refreshes the push-status label from the system notification setting.
 */
package cn.dordator.shequadmin.features.cloud.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.NotificationManagerCompat;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.user.UserInfo;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.PermissionUtil;
import cn.dordator.shequadmin.utils.PhoneUtils;
import cn.dordator.shequadmin.widget.CommonTextBarView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SimpleSpaceBetweenTwoStringTextView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;

import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.simple.eventbus.EventBus;

public class CloudUserHomeFragment extends BaseFragment {
    /**
     * onActivityResult matches this code to recognise a result from the change-shop page.
     */
    public static final int REQUEST_CODE_CHANGE_SHOP = 1001;
    @BindView(id = R.id.tv_change_shop, click = true)
    public TextView mTvChangeShop;
    @BindView(id = R.id.sv_container)
    public PullToRefreshScrollView mSvContainer;
    @BindView(id = R.id.ctb_shop_info, click = true)
    public CommonTextBarView mCtbShopIndo;
    @BindView(id = R.id.ctb_shop_code, click = true)
    public CommonTextBarView mCtbShopCode;
    @BindView(id = R.id.ctb_push_setting, click = true)
    public CommonTextBarView mCtbPushSetting;
    @BindView(id = R.id.ctb_print_setting, click = true)
    public CommonTextBarView mCtbPrintSetting;
    @BindView(id = R.id.ctb_version_info, click = true)
    public CommonTextBarView mCtbVersionInfo;
    @BindView(id = R.id.ctb_permission_setting, click = true)
    public CommonTextBarView mCtbPermissionSetting;
    @BindView(id = R.id.tv_manage, click = true)
    public SimpleSpaceBetweenTwoStringTextView mTvManage;
    @BindView(id = R.id.tv_service_phone, click = true)
    public SimpleSpaceBetweenTwoStringTextView mTvServicePhone;
    @BindView(id = R.id.ctb_help, click = true)
    public CommonTextBarView mCtbHelp;
    @BindView(id = R.id.iv_avatar)
    public ImageView mIvAvatar;
    @BindView(id = R.id.tv_name)
    public TextView mTvName;
    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(id = R.id.tv_logout, click = true)
    public TextView mTvLogout;
    @BindView(id = R.id.tv_edit, click = true)
    public TextView mTvEdit;
    @BindView(id = R.id.iv_user_right, click = true)
    public ImageView mIvChangeSHop;
    @BindView(id = R.id.group_change_shop)
    public Group mGroupChangeShop;
    /**
     * Null until the first successful load. A null parse result sets it back to null, but a parse
     * exception keeps the previous value, because the assignment never happens.
     */
    public UserInfo userInfo;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_user_home;
    }


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("个人中心");
        // A pull reloads the data; the indicator is stopped in the request's onFinish.
        mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadUserCenter();
            }
        });
        loadUserCenter();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Each branch compares against a bound view's id. Change shop matches either the text or
        // the arrow icon.
        if (v.getId() == mCtbShopIndo.getId()) {
            openShopInfo();
        } else if (v.getId() == mCtbShopCode.getId()) {
            openShopCodeInfo();
        } else if (v.getId() == mCtbPushSetting.getId()) {
            requestPushPermission();
        } else if (v.getId() == mCtbPrintSetting.getId()) {
            openPrinterSetting();
        } else if (v.getId() == mCtbVersionInfo.getId()) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSET);
        } else if (v.getId() == mCtbPermissionSetting.getId()) {
            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_PERMISSION_SETTING);
        } else if (v.getId() == mTvManage.getId()) {
            callManagerPhone();
        } else if (v.getId() == mTvServicePhone.getId()) {
            callServicePhone();
        } else if (v.getId() == mCtbHelp.getId()) {
            openHelp();
        } else if (v.getId() == mTvLogout.getId()) {
            showLogoutDialog();
        } else if (v.getId() == mTvChangeShop.getId() || v.getId() == mIvChangeSHop.getId()) {
            openChangeShop();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the label catches a change made in the system settings
        // opened by requestPushPermission.
        updatePushStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs RESULT_OK and non-null data. shop_id defaults to -1 when it is missing, and only
        // positive ids are accepted, so 0 or a missing id is ignored.
        if (requestCode == REQUEST_CODE_CHANGE_SHOP && resultCode == Activity.RESULT_OK && data != null) {
            int shopId = data.getIntExtra("shop_id", -1);
            if (shopId > 0) {
                // Saved before loadUserCenter, because that method reads the shop id from
                // UserManager. An empty EventBusCommonBean tagged EVENT_CHANGE_SHOP is then posted
                // on the default bus.
                UserManager.saveShopId(shopId);
                loadUserCenter();
                EventBusCommonBean eventBusCommonBean = new EventBusCommonBean();
                EventBus.getDefault().post(eventBusCommonBean, "EVENT_CHANGE_SHOP");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing until user info and its cooperation section are loaded.
     */
    private void callManagerPhone() {
        if (userInfo != null && userInfo.getCooperation() != null) {
            PhoneUtils.callPhone(userInfo.getCooperation().getSaleManagerTel(), activity);
        }
    }

    /**
     * Does nothing until user info and its cooperation section are loaded.
     */
    private void callServicePhone() {
        if (userInfo != null && userInfo.getCooperation() != null) {
            PhoneUtils.callPhone(userInfo.getCooperation().getKefu(), activity);
        }
    }

    private void openChangeShop() {
        // Started for a result from this fragment, so the chosen shop comes back to this
        // fragment's onActivityResult.
        LsSimpleBackActivity.startPageForFragment(this, null, SimpleBackPage.CLOUDCHECKOUTSHOP, REQUEST_CODE_CHANGE_SHOP);
    }



    /**
     * Each binder returns early only when its own section is missing, so a missing info section
     * does not stop the cooperation rows from binding.
     */
    private void refreshUserInfo() {
        if (userInfo == null) {
            return;
        }
        updateChangeShopVisibility();
        bindInfo();
        bindCooperation();
    }

    private void openHelp() {
        // Checks each level for null before opening the help page's H5 URL.
        if (userInfo != null && userInfo.getCooperation() != null && userInfo.getCooperation().getHelp() != null) {
            openBrowserPage(userInfo.getCooperation().getHelp().getH5Url());
        }
    }

    private void updatePushStatus() {
        // Reads the app-level notification switch, so the label shows "已开启" or "未开启".
        boolean on = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        mCtbPushSetting.setRightText(on ? "已开启" : "未开启");
    }

    private void loadUserCenter() {
        // Uses an anonymous HashMap with an instance initializer. shop_id is read at call time, so
        // a reload after a shop change sends the new id.
        requestGet("user_center", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                showToast("数据加载错误");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator once the request ends.
                mSvContainer.onRefreshComplete();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // A null result and a parse exception both show the same error toast; only a
                // non-null result rebinds the views.
                try {
                    userInfo = Parser.fillFromString(new UserInfo(), t);
                    if (userInfo != null) {
                        refreshUserInfo();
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

    private void showLogoutDialog() {
        // The cancel button's listener does nothing itself.
        NiftyDialogBuilder.showTwoButtons(activity, "确认退出登录?", "", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout log request is not waited on: its callbacks do nothing beyond super,
                // and the logout continues at once.
                HashMap<String, Object> params = new HashMap<>();
                params.put("shop_id", UserManager.getShopId());
                params.put("user_id", UserManager.getUserId());
                requestGet("logoutlog", params, true, new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);

                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                    }
                });
                // With no current token, nothing further happens after the log request. Otherwise
                // a loading dialog is shown, and on completion it is dismissed, all activities are
                // finished, the login page is started and the push tags are reset.
                if (UserToken.loadCurrent() != null) {
                    showUploadDialog();
                    // 退出登录
                    UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                        @Override
                        public void onComplete() {
                            dismissDialog();
                            KJActivityStack.create().finishAllActivity();
                            LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.LOGIN);
                            AppContext.getInstance().resetPushTags();
                        }
                    });
                }
            }
        });
    }

    private void bindCooperation() {
        UserInfo.CooperationBean cooperationBean = userInfo.getCooperation();
        if (cooperationBean == null) {
            return;
        }
        // Shows "name phone". The row is hidden when the sale manager name is null or empty, so a
        // missing name never shows.
        mTvManage.setRightText(cooperationBean.getSaleManager() + " " + cooperationBean.getSaleManagerTel());
        mTvManage.setVisibility(TextUtils.isEmpty(cooperationBean.getSaleManager()) ? View.GONE : View.VISIBLE);
        mTvServicePhone.setRightText(cooperationBean.getKefu());
    }

    private void updateChangeShopVisibility() {
        if (userInfo == null) {
            return;
        }
        // The server flag decides whether the whole change-shop group, text and arrow, is visible.
        mGroupChangeShop.setVisibility(userInfo.isSubShopBtn() ? View.VISIBLE : View.GONE);
    }

    private void bindInfo() {
        UserInfo.InfoBean infoBean = userInfo.getInfo();
        if (infoBean == null) {
            return;
        }
        // Passes the avatar view's current measured width and height.
        ImageUtils.loadImageSimple(AppContext.getInstance(), mIvAvatar, mIvAvatar.getWidth(), mIvAvatar.getHeight(), infoBean.getAvatar(), 90.0F, 2);
        mTvName.setText(infoBean.getNickName());
        // The phone number is formatted by PhoneUtils and prefixed with "绑定手机".
        mTvPhone.setText("绑定手机" + PhoneUtils.formatPhone(infoBean.getPhone()));
    }

    private void openPrinterSetting() {
        LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDPRINTERSET);

    }

    private void requestPushPermission() {
        // The label is updated on return by onResume, not here.
        PermissionUtil.openNotificationSettings(this);
    }


    private void openShopCodeInfo() {

        LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSHOPCODEINFO);

    }

    private void openShopInfo() {
        LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSHOPINFO);
    }


}
