/*
 * Shows the logged-in user's account page: shop name, masked phone, avatar and app version, with
 * rows that open the change-password, bind-phone and delivery-type pages, plus a logout button.
 * onViewCreated fills the views from UserManager and from stored update data. Clicks on fields
 * bound with click = true arrive in widgetClick, while the version row has its own listener. The
 * masked phone is refreshed in two ways: by an event tagged update_fresh_phone_set, and by the
 * result of the bind-phone page started with request code 9999.
 */
package cn.dordator.shequadmin.features.fresh.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppConfig;
import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.common.KJBitmapFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.UpdateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FreshUserCenter extends BaseFragment {

    @BindView(id = R.id.ll_bb)
    private LinearLayout mLlbb;

    @BindView(id = R.id.update_icon)
    private LinearLayout updateIcon;

    @BindView(id = R.id.iv_avatar)
    private ImageView mIvAvatar;

    @BindView(id = R.id.tv_account_name)
    private TextView mTvAccountName;

    @BindView(id = R.id.tv_bb)
    private TextView mTvbb;

    @BindView(id = R.id.tv_phone)
    private TextView mTvPhone;

    @BindView(id = R.id.ll_bind_phone, click = true)
    private LinearLayout mLlBindPhone;

    @BindView(id = R.id.ll_chang_pwd, click = true)
    private LinearLayout mLlChangePwd;

    @BindView(id = R.id.btn_logout, click = true)
    private Button mBtnLogout;

    /**
     * Set only in onViewCreated, when the stored version code is newer than the installed one; it
     * decides what a tap on the version row does.
     */
    private boolean hasUpdate;


    @BindView(id = R.id.ll_delivery_type, click = true)
    private LinearLayout mLlDeliveryType;

    /**
     * Expects a phone entry in the event bean's attributes. It is delivered on the posting thread,
     * and because it writes to a TextView the event must be posted from the UI thread.
     */
    @Subscriber(tag = "update_fresh_phone_set", mode = ThreadMode.POST)
    private void userPhoneChanged(EventBusCommonBean bean) {
        mTvPhone.setText(StringUtils.maskPhone(bean.getAttributes().get("phone").toString()));
    }

    /*
     * 上次点击时间
     */
    private long lastClickTime = 0;

    /*
     * 点击次数 6次切换测试账号
     */
    private int clickCount = 0;

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_user_center;
    }


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Reads the version code saved with the last update info and compares it with the
        // installed version code; only a strictly greater value counts as an update.
        int currentCode = PreferenceHelper.readInt(activity,
            AppConfig.APK_DOWNLOAD_VERSION_ACTION,
            AppConfig.APK_DOWNLOAD_VERSION_ACTION);
        if (currentCode > UpdateUtils.getVersionCode(activity)) {
            hasUpdate = true;
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            updateIcon.setVisibility(View.GONE);
        }
        mTvbb.setText("当前版本V" + SystemTool.getAppVersionName(activity));
        mLlbb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an update pending, the stored update JSON is handed to UpdateUtils through
                // the app's message handler rather than inside this click callback.
                if (hasUpdate) {
                    AppContext.getInstance().getMessageHandler()
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                // If the stored string is not valid JSON, the exception is only
                                // printed and the user sees nothing.
                                try {
                                    UpdateUtils.handleUpdateResponse(
                                        new JSONObject(PreferenceHelper
                                            .readString(
                                                activity,
                                                AppConfig.UPDATE_JSON_ACTION,
                                                AppConfig.UPDATE_JSON_ACTION)),
                                        activity
                                    );

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                } else {
                    // A tap within 1500 ms of the previous one adds 1 and a slower tap resets to
                    // 0, so the first tap of a burst always resets. For example, seven taps each
                    // under 1.5 s apart reach 6 on the seventh tap.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime < 1500) {
                        clickCount++;
                    } else {
                        clickCount = 0;
                    }
                    lastClickTime = currentTime;
                    // Reaching 6 toggles the develop config, and its returned boolean picks the
                    // joined or left message. The counter then resets, so another full burst is
                    // needed.
                    if (clickCount >= 6) {
                        if (Utils.toggleDevelopConfig(activity)) {
                            showToast("你已加入测试组账号");
                        } else {
                            showToast("你已退出测试组账号");
                        }
                        clickCount = 0;
                    }
                }
            }
        });
        // The name comes from the first shop only, so the shop list must hold at least one entry
        // here.
        mTvAccountName.setText(UserManager.getUserShops().get(0).getValue());
        mTvPhone.setText(StringUtils.maskPhone(UserManager.getMobile()));
        KJBitmapFactory.getInstance().display(mIvAvatar, URLs.resolveImageUrl(UserManager.getAvatar()));

    }

    /**
     * Receives the four fields bound with click = true; the version row is handled by its own
     * listener above.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_chang_pwd:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESH_USER_CHANGE_PWD);
                break;
            case R.id.ll_bind_phone:
                // Started for a result with request code 9999, which onActivityResult checks
                // before it updates the phone.
                LsSimpleBackActivity.startPageForFragment(this, null, SimpleBackPage.FRESH_USER_BIND_PHONE, 9999);
                break;
            case R.id.ll_delivery_type:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.FRESH_USER_DELIVERY_TYPE);
                break;
            // The progress dialog is shown first, and the logout completion callback dismisses it.
            case R.id.btn_logout:
                showUploadDialog();
                if (UserToken.loadCurrent() != null) {
                    UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {

                        @Override
                        public void onComplete() {
                            dismissDialog();
                            // The activity stack is cleared first and the login page is started
                            // afterwards, then the push tags are reset.
                            KJActivityStack.create().finishAllActivity();
                            LsSimpleBackActivity.startPage(activity, null,
                                SimpleBackPage.LOGIN);
                            AppContext.getInstance().resetPushTags();

                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 9999. Any other result, including a
        // cancel, leaves the displayed phone unchanged.
        if (resultCode == 9999 && requestCode == 9999) {
            mTvPhone.setText(StringUtils.maskPhone(data
                .getStringExtra("phone")));
        }
    }


}
