/*
 * Shows the shop account menu with row icons, an unread-notice badge and a push-settings row, plus
 * the bind-phone and logout actions. initData reads the group-index flag from the intent. In group
 * mode the push, message and printer rows and the phone arrow are hidden, and bind-phone taps
 * return early. When the "phone_power" preference for the current cloud id is true, loadShopInfo
 * fetches "my_shop" and fills the badge, icons and phone. The phone number is stored as the text
 * view's tag, handed to the bind-phone page, and replaced by the number that page returns under
 * request code 9999.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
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
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 我的店铺
 */

public class NewMyShopFragment extends BaseFragment {
    /**
     * Intent extra key read in initData; when the extra is absent the flag is false.
     */
    public static final String GROUP_INDEX_EXTRA = "is_group_index";
    /**
     * Boxed flag set in initData, then unboxed in onViewCreated and widgetClick, so it must be set
     * before either runs.
     */
    public Boolean isGroupIndex;
    @BindView(click = true, id = R.id.ll_about_shop)
    public LinearLayout mLlAboutShop;
    @BindView(click = true, id = R.id.ll_logout)
    public LinearLayout mLlLogout;
    @BindView(click = true, id = R.id.ll_printer_set)
    public LinearLayout mLlPrinterSet;
    @BindView(click = true, id = R.id.ll_bind_phone)
    public LinearLayout mLlBindPhone;
    @BindView(id = R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(click = true, id = R.id.ll_my_push)
    public LinearLayout mLlMyPush;
    @BindView(click = true, id = R.id.ll_message)
    public LinearLayout mLlMessage;
    @BindView(id = R.id.tv_num)
    public TextView mTvNum;
    @BindView(id = R.id.iv_phone_right)
    public ImageView mIvPhoneRight;
    @BindView(id = R.id.iv_push_ico)
    public ImageView ivPushIco;

    @BindView(id = R.id.iv_phone_ico)
    public ImageView ivPhoneIco;
    @BindView(id = R.id.iv_notice_ico)
    public ImageView ivNoticeIco;
    @BindView(id = R.id.iv_print_ico)
    public ImageView ivPrintIco;
    @BindView(id = R.id.iv_about_ico)
    public ImageView ivAboutIco;
    @BindView(id = R.id.iv_logout_ico)
    public ImageView ivLogoutIco;

    /**
     * Copy of the "phone_power" preference for the current cloud id. When it is false, "my_shop"
     * is never requested, so the badge and icons keep their layout state and the phone tag stays
     * null.
     */
    public boolean phonePower = false;

    @Override
    public int getLayoutId() {
        return R.layout.my_shop_new_fragment;
    }

    @Override
    public void initData() {
        isGroupIndex = getActivityIntent().getBooleanExtra(GROUP_INDEX_EXTRA, false);
        super.initData();
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        // The phone row itself stays visible in group mode; only its arrow is hidden, and
        // widgetClick ignores taps on it.
        if (isGroupIndex) {
            mLlMyPush.setVisibility(View.GONE);
            mLlMessage.setVisibility(View.GONE);
            mLlPrinterSet.setVisibility(View.GONE);
            mIvPhoneRight.setVisibility(View.GONE);
        }
        // Read from the "phone_power" preference store under the cloud id as key; false when
        // nothing was ever written.
        phonePower = PreferenceHelper.readBoolean(AppContext.getInstance(), "phone_power", "" + UserManager.getCloudId(), false);

        if (phonePower) {
            // 加载店铺信息
            loadShopInfo();
        }
    }

    /**
     * Fills the notice badge, the six row icons and the phone row from the "data" object. A
     * JSONException stops at the first missing key, so anything after it stays unloaded.
     */
    private void loadShopInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", "" + UserManager.getShopId());
        requestGet("my_shop", params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject jsonObject) {
                try {
                    // For example, a notice_count of 150 shows "99+" and a count of 42 shows "42".
                    // A count of 0 is written as "0" but hidden by the visibility line below.
                    if (jsonObject.getJSONObject("data").getInt("notice_count") > 99) {
                        mTvNum.setText("99+");
                    } else {
                        mTvNum.setText(jsonObject.getJSONObject("data").getInt("notice_count") + "");
                    }
                    // The badge appears only for counts above zero.
                    mTvNum.setVisibility(jsonObject.getJSONObject("data").getInt("notice_count") > 0 ? View.VISIBLE : View.GONE);

                    // Each icon is requested square at 32 dp converted to pixels for this
                    // activity, with its URL taken from the matching *_ico field of data.
                    ImageUtils.loadImageSimple(AppContext.getInstance(), ivPushIco, DensityUtils.dip2px(activity, 32), DensityUtils.dip2px(activity, 32), jsonObject.getJSONObject("data").getString("push_ico"), 90, 2);
                    ImageUtils.loadImageSimple(AppContext.getInstance(), ivPhoneIco, DensityUtils.dip2px(activity, 32), DensityUtils.dip2px(activity, 32), jsonObject.getJSONObject("data").getString("phone_ico"), 90, 2);
                    ImageUtils.loadImageSimple(AppContext.getInstance(), ivNoticeIco, DensityUtils.dip2px(activity, 32), DensityUtils.dip2px(activity, 32), jsonObject.getJSONObject("data").getString("notice_ico"), 90, 2);
                    ImageUtils.loadImageSimple(AppContext.getInstance(), ivPrintIco, DensityUtils.dip2px(activity, 32), DensityUtils.dip2px(activity, 32), jsonObject.getJSONObject("data").getString("print_ico"), 90, 2);
                    ImageUtils.loadImageSimple(AppContext.getInstance(), ivAboutIco, DensityUtils.dip2px(activity, 32), DensityUtils.dip2px(activity, 32), jsonObject.getJSONObject("data").getString("about_ico"), 90, 2);
                    ImageUtils.loadImageSimple(AppContext.getInstance(), ivLogoutIco, DensityUtils.dip2px(activity, 32), DensityUtils.dip2px(activity, 32), jsonObject.getJSONObject("data").getString("logout_ico"), 90, 2);
                    // Text and tag get the same number; the tag is what a bind-phone tap passes to
                    // the next page.
                    mTvPhone.setText(jsonObject.getJSONObject("data").getString("phone"));
                    mTvPhone.setTag(jsonObject.getJSONObject("data").getString("phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                // Any error on the "my_shop" request detaches the phone row's listener, so that
                // row no longer opens the bind page.
                showToast("手机号码读取失败");
                mLlBindPhone.setOnClickListener(null);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            //关于店铺
            case R.id.ll_about_shop:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSET);
                break;
            //绑定电话
            case R.id.ll_bind_phone:
                // In group mode taps are ignored even when a number has been loaded.
                if (isGroupIndex) {
                    return;
                }
                // The tag is null until "my_shop" has supplied a phone, so tapping earlier, after
                // a failure or without phone_power does nothing.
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
            case R.id.ll_message:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDMYMESSAGE);
                break;
            //我的推送
            case R.id.ll_my_push:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDPUSHSETTING);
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
        // bind-phone tap passes the new number.
        if (resultCode == 9999 && requestCode == 9999) {
            mTvPhone.setText(data.getStringExtra("phone"));
            mTvPhone.setTag(data.getStringExtra("phone"));
        }
    }

}
