/*
 * Shows the shop account menu, whose rows open the settings, printer, message and bind-phone
 * pages, and whose logout row asks for confirmation before logging out. initData reads the
 * group-index flag from the host activity's intent. onViewCreated then uses that flag to hide the
 * printer and phone rows. The phone row is shown only outside group mode and only when a
 * "phone_power" preference keyed by cloud id is true. The loaded number is kept as the phone text
 * view's tag, which the bind-phone click passes on and onActivityResult replaces.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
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
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的店铺
 */

public class MyShopFragment extends BaseFragment {

    @BindView(click = true, id = R.id.ll_my_message)
    public LinearLayout llMyMessage;
    @BindView(click = true, id = R.id.ll_logout)
    public LinearLayout mLlLogout;
    @BindView(click = true, id = R.id.ll_set)
    public LinearLayout mLlSet;

    @BindView(click = true, id = R.id.ll_msg_center)
    public LinearLayout mLlMsgCenter;

    @BindView(click = true, id = R.id.ll_printer_set)
    public LinearLayout mLlPrinterSet;

    @BindView(click = true, id = R.id.ll_bind_phone)
    public LinearLayout mLlBindPhone;

    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    /**
     * Intent extra key read in initData; when the extra is absent the flag is false.
     */
    public static final String GROUP_INDEX_EXTRA = "is_group_index";
    /**
     * Boxed flag set in initData and unboxed in onViewCreated, so it must be set before the view
     * is created or unboxing throws.
     */
    public Boolean isGroupIndex;
    /**
     * Copy of the "phone_power" preference for the current cloud id; decides both whether the
     * phone is fetched and whether its row is shown.
     */
    public boolean phonePower = false;

    @Override
    public int getLayoutId() {
        return R.layout.my_shop_fragment;
    }

    @Override
    public void initData() {
        isGroupIndex = getActivityIntent().getBooleanExtra(GROUP_INDEX_EXTRA, false);
        super.initData();
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // In group mode both rows stay hidden, because the phonePower visibility line below is
        // skipped when the flag is true.
        if (isGroupIndex) {
            mLlPrinterSet.setVisibility(View.GONE);
            mLlBindPhone.setVisibility(View.GONE);
        }
        // Read from the "phone_power" preference store under the cloud id as key; false when
        // nothing was ever written.
        phonePower = PreferenceHelper.readBoolean(AppContext.getInstance(), "phone_power", "" + UserManager.getCloudId(), false);
        if (phonePower) {
            // The fetch also runs in group mode, even though the row stays hidden there.
            loadBoundPhone();
        }
        if (!isGroupIndex) {
            mLlBindPhone.setVisibility(phonePower ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches the current shop's bound phone from "phone" and writes data.phone into both the text
     * and the tag. A missing key only prints the exception, leaving the tag null so bind-phone
     * clicks are ignored.
     */
    private void loadBoundPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", "" + UserManager.getShopId());
        requestGet("phone", params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject jsonObject) {
                try {
                    mTvPhone.setText(jsonObject.getJSONObject("data").getString("phone"));
                    mTvPhone.setTag(jsonObject.getJSONObject("data").getString("phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                showToast("手机号码读取失败");
                // Removing the listener makes the bind-phone row stop responding after a failed
                // load.
                mLlBindPhone.setOnClickListener(null);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            //关于店铺
            case R.id.ll_set:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSET);
                break;
            //绑定电话
            case R.id.ll_bind_phone:
                // The tag is null until a number has loaded, so tapping early or after a failed
                // load does nothing.
                if (mTvPhone.getTag() == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("phone", mTvPhone.getTag().toString());
                // 9999 is the request code that onActivityResult matches to take back the new
                // number.
                LsSimpleBackActivity.startPageForFragment(this, map, SimpleBackPage.CLOUDBINDPHONE, 9999);

                break;
            //打印机设置
            case R.id.ll_printer_set:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDPRINTERSET);
                break;
            //我的消息
            case R.id.ll_my_message:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDMYMESSAGE);

                break;
            //退出登录
            case R.id.ll_logout:
                // The cancel button runs no code of its own.
                NiftyDialogBuilder.showTwoButtons(activity, "确认退出登录?", "", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("shop_id", UserManager.getShopId());
                        params.put("user_id", UserManager.getUserId());
                        // The logout log request is sent without waiting; its callbacks only call
                        // super, so its outcome never affects the logout below.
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
                        // With no current token, confirming sends only the log request and nothing
                        // else happens.
                        if (UserToken.loadCurrent() != null) {
                            showUploadDialog();
                            UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                                @Override
                                public void onComplete() {
                                    dismissDialog();
                                    // Once logout completes, every activity is finished, the login
                                    // page is started and push tags are reset, in that order.
                                    KJActivityStack.create().finishAllActivity();
                                    LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.LOGIN);
                                    AppContext.getInstance().resetPushTags();
                                }
                            });
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 9999; the returned "phone" extra replaces text and tag, so the next
        // bind-phone click passes the new number.
        if (resultCode == 9999 && requestCode == 9999) {
            mTvPhone.setText(data.getStringExtra("phone"));
            mTvPhone.setTag(data.getStringExtra("phone"));
        }
    }

}
