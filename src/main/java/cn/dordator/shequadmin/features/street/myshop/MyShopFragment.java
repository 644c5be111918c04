/*
 * Shows the shop account page. On view creation it asks the "user" endpoint for the shop's phone
 * numbers, shows the app version and the image-cache size, and then handles three clickable rows.
 * The logout row asks for confirmation, sends auth/logout without waiting for the reply, and, when
 * a current UserToken exists, logs it out and restarts at the login page. The clean row clears the
 * image cache on the app thread pool. The bind-phone row opens the phone-binding page with request
 * code 9999, and onActivityResult reads the new number back; an event-bus subscriber can also
 * refresh the shown number.
 */
package cn.dordator.shequadmin.features.street.myshop;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.SystemTool;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**我的*/
public class MyShopFragment  extends BaseFragment {
    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(id = R.id.tv_current_version)
    public TextView mTvbb;
    @BindView(id = R.id.tv_hc)
    public TextView mTvhc;
    @BindView(id = R.id.tv_user_phone)
    public TextView mUserPhone;

    @BindView(id = R.id.ll_logout,click = true)
    public LinearLayout mLlLogout;
    @BindView(id = R.id.ll_clean,click = true)
    public LinearLayout mLlClean;
    @BindView(id = R.id.ll_bind_phone,click = true)
    public LinearLayout mLlBindPhone;
    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_street_shop;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The request is asynchronous, and mTvPhone has no tag until it succeeds, so bind-phone
        // clicks made before then are ignored.
        loadUserPhone();
        // The label is "V" followed by whatever SystemTool.getAppVersionName returns for this activity.
        mTvbb.setText("V" + SystemTool.getAppVersionName(activity));
        // Reads the cache size synchronously on this thread when the view is created; the label is
        // not refreshed afterwards except by the clean row.
        updateCacheSize();

    }



    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_logout: NiftyDialogBuilder.showTwoButtons(activity, "确认退出登录?", "", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }, "确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String,Object> params = new HashMap<String,Object>();
                    params.put("shop_id", UserManager.getCachedShopId());
                    params.put("user_id",UserManager.getUserId());
                    // Both logout callbacks only call the base handlers, and the local logout
                    // below starts right away without waiting for this reply.
                    requestGet("auth/logout", params, true, new HttpCallBack() {
                        @Override
                        public void onFailure(final int errorNo, final String strMsg) {
                            super.onFailure(errorNo,strMsg);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                        }
                    });

                    // When no token is loaded, only the server request is sent: no dialog, no
                    // activity finishing and no navigation.
                    if (UserToken.loadCurrent() != null) {
                        showUploadDialog();
                        UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                            @Override
                            public void onComplete() {
                                dismissDialog();
                                // Finishes every activity on the stack before opening login, so
                                // back cannot return to signed-in screens; the app type is set to
                                // luyang or street from isLuyangApp before the login page starts.
                                KJActivityStack.create().finishAllActivity();
                                UserManager.setAppType(UserManager.isLuyangApp() ? AppType.luyang : AppType.street);
                                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.LOGIN);

                                AppContext.getInstance().resetPushTags();
                            }
                        });
                    }
                }
            });
            break;
            // The clear runs on a pool thread, while the label is set to "0.0K" at once rather
            // than after the clear completes.
            case R.id.ll_clean: AppContext.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ImageUtils.clearImageCache(AppContext.getInstance());
                }
            });
            mTvhc.setText("0.0K");
            break;

            case R.id.ll_bind_phone:
                // The tag holds the raw number and is set only by a successful loadUserPhone or by
                // onActivityResult; with no tag there is no number to hand to the bind page.
                if(mTvPhone.getTag() == null){
                    return;
                }
                // Under the "phone_show" permission, the raw number is passed as "phone" to the
                // bind page with request code 9999; a denied check shows an empty toast.
                checkPower("phone_show", new IPowerCheck() {
                    @Override
                    public void onResult(boolean isPass) {
                        if(isPass){
                            Map<String, Object> params = new HashMap<>();
                            params.put("phone",mTvPhone.getTag().toString());
                            LsSimpleBackActivity.startPageForFragment(MyShopFragment.this, params,SimpleBackPage.STREETBINDPHONE,9999);
                        }else{
                            showToast("");
                        }
                    }
                });
                break;
            default: break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StreetBindPhoneFragment returns result code 9999 with a "phone" extra on success, so
        // both codes must stay 9999; text and tag both take the new number so a later click passes
        // it on.
        if(resultCode == 9999 && requestCode == 9999){
            mTvPhone.setText(data.getStringExtra("phone"));
            mTvPhone.setTag(data.getStringExtra("phone"));
        }
    }

    /**
     * 获取手机号码
     */
    private void loadUserPhone() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id",UserManager.getCachedShopId()+"");
        // Expects {data:{phone, login_phone}}: phone goes to the text and tag of mTvPhone,
        // login_phone to mUserPhone; a missing key throws JSONException, which is only printed,
        // and fields set before the failing key keep their new values.
        requestGet("user", params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject data) {
                try {
                    mTvPhone.setText(data.getJSONObject("data").getString("phone"));
                    mTvPhone.setTag(data.getJSONObject("data").getString("phone"));
                    mUserPhone.setText(data.getJSONObject("data").getString("login_phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error err) {
                showToast("手机号码读取失败");
            }
        });

    }

    private void updateCacheSize() {
        final long cacheSize = ImageUtils.getImageCacheSize(AppContext
                .getInstance());
        String cache = "";
        // The size is treated as kilobytes: 2560 gives round(2.5) = 3, shown as "3M"; 1024 is not
        // above the limit and stays "1024K".
        if (cacheSize > 1024) {// >1M
            cache = Math.round(cacheSize / 1024f) + "M";
        } else {
            cache = cacheSize + "K";
        }
        mTvhc.setText(cache);
    }

    /**
     * Handles events tagged update_fresh_phone_set; only the masked text changes, and the tag
     * keeps the raw number it already had.
     */
    @Subscriber(mode = ThreadMode.POST, tag = "update_fresh_phone_set")
    private void userPhoneChanged(EventBusCommonBean bean) {
        mTvPhone.setText(StringUtils.maskPhone(bean.getAttributes().get("phone").toString()));
    }
}
