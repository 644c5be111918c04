/*
 * Runs a two-step phone rebinding screen on top of MyUserSetPhoneFragment. In step one, a code is
 * sent to the current number and the user enters it. validateAndSubmit then calls
 * verifyCurrentPhoneCode, and on success onVerifyStepOneSuccess saves the returned uuid, retags
 * the button "stepTwo" and swaps the visible layout. In step two, sendNewPhoneCode records
 * newPhone, and submitPhoneChange sends mobileUuid, newPhone and the new code. After that,
 * postPhoneChangedEvent notifies listeners and sets the activity result. The nextStepButton tag,
 * mobileUuid and newPhone are the state carried between steps, so step two depends on step one
 * having succeeded.
 */
package cn.dordator.shequadmin.features.fresh.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Task.UpdateUserProfileTask;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.user.phone.MyUserSetPhoneFragment;
import cn.dordator.shequadmin.utils.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class FreshUserBindPhone extends MyUserSetPhoneFragment {

    /**
     * Stays null until onVerifyStepOneSuccess reads the "uuid" field. It is sent as mobile_uuid to
     * link the change to the verified old number.
     */
    public String mobileUuid;
    /**
     * Both layouts are switched only in onVerifyStepOneSuccess, which hides this one and shows
     * stepTwoLayout.
     */
    public LinearLayout stepOneLayout;
    public LinearLayout stepTwoLayout;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // 重写父类同样 id 的按钮的 tag 属性，标记当前所属第一步
        nextStepButton.setTag("stepOne");
        stepOneLayout = (LinearLayout) bindView(R.id.ll_step_one, false);
        stepTwoLayout = (LinearLayout) bindView(R.id.ll_step_two, false);
        // The masked current number is shown only for a logged-in user; otherwise phoneText is
        // left as the layout sets it.
        if (UserManager.isLoggedIn()) {
            phoneText.setText(StringUtils.maskPhone(UserManager
                    .getMobile()));
        }
        // This is the step-one title; onVerifyStepOneSuccess replaces it when step two opens.
        getTitleBuilder().getTitleView().setText(
                "解绑手机");
    }

    /**
     * 发送老手机验证码
     */
    @Override
    public void sendOldPhoneCode() {
        // The countdown starts before the request is sent, so it runs whether or not the send
        // succeeds.
        oldPhoneTimer.start();
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", UserManager.getMobile());
            params.put("type", "sxg");
            // requestSecurePass returns a deferred result. The done callback forwards the raw
            // response to oldPhoneHandler, and the fail callback only shows a toast.
            SecurityUtils.requestSecurePass("POST", "common/validation/mobile/send_code",
                    params.toString(), false).done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                @Override
                public void onDone(SecurityUtils.SecurityPassResult result) {
                    // The raw response goes to the parent's handler as MSG_SEND_CODE, the same code
                    // the new-phone request uses.
                    Message message = oldPhoneHandler.obtainMessage(
                            MSG_SEND_CODE, result.response);
                    oldPhoneHandler.sendMessage(message);
                }
            }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String rejection) {
                    showToast("获取验证码失败");
                }
            });
        } catch (JSONException e) {
            // Only building the JSON body can raise this, so the toast appears before any request
            // is made.
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_user_bind_phone;
    }

    /**
     * When state is true, the button is enabled, gets the enabled background and the "get code"
     * string, and returns early. When false, it is disabled with the other background and only its
     * text color changes, leaving its current text in place.
     */
    @Override
    public void setCodeButtonState(boolean state, Button codeBtn) {
        codeBtn
                .setBackgroundResource(state ? R.drawable.btn_bg_grey_enable
                        : R.drawable.btn_bg_grey_unable);
        codeBtn.setEnabled(state);
        if (state) {
            codeBtn.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
            return;
        }
        codeBtn.setTextColor(AppContext.getInstance().getResources().getColor(R.color.edit_text_color));
    }

    /**
     * 发送新手机号码验证码
     */
    @Override
    public void sendNewPhoneCode() {
        newPhoneTimer.start();
        try {
            JSONObject params = new JSONObject();
            // newPhone is captured when the code is requested. Editing the field afterwards does
            // not change the number that submitPhoneChange sends.
            params.put("mobile", newPhone = newPhoneEdit.getText().toString());
            params.put("type", "sxg");
            SecurityUtils.requestSecurePass("POST", "common/validation/mobile/send_code",
                    params.toString(), false).done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                @Override
                public void onDone(SecurityUtils.SecurityPassResult result) {
                    Message message = newPhoneHandler.obtainMessage(
                            MSG_SEND_CODE, result.response);
                    newPhoneHandler.sendMessage(message);
                }
            }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String rejection) {
                    showToast("获取验证码失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }
    }

    @Override
    public void validateAndSubmit() {
        // The button tag selects the step. It is "stepOne" from onViewCreated until
        // onVerifyStepOneSuccess sets "stepTwo".
        if ("stepOne".equals(nextStepButton.getTag())) {
            if (StringUtils.isEmpty(oldPhoneCodeEdit.getText())) {
                showToast("请输入验证码");
                return;
            }
            verifyCurrentPhoneCode();
        } else {
            // An empty newPhone means sendNewPhoneCode has not run yet, so no code was requested
            // for any new number.
            if (StringUtils.isEmpty(newPhone)) {
                showToast("请获取验证码");
                return;
            }
            if (StringUtils.isEmpty(newPhoneCodeEdit.getText())) {
                showToast("请输入验证码");
                return;
            }
            submitPhoneChange();
        }
    }

    /**
     * 修改手机号
     */
    @Override
    public void submitPhoneChange() {
        // The dialog is closed in onFinish, so it goes away after both success and failure.
        showUploadDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile_uuid", mobileUuid);
        params.put("new_phone", newPhone);
        params.put("new_phone_code", newPhoneCodeEdit.getText().toString());
        UserManager.bindSxgPhone(kjHttp, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // Code 0 means success. Any other code shows the response data as the error
                    // message, and the screen stays on step two.
                    if (response.getCode() == 0) {
                        postPhoneChangedEvent();
                        showToast("手机号修改成功");
                        goBack();
                    } else {
                        // The response data is shown as the error text.
                        showToast(response.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The base callback still runs after the response has been handled, including when
                // parsing throws.
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast(strMsg);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                dismissDialog();
                super.onFinish();
            }
        });
    }

    /**
     * 老手机验证码验证完成成功回调
     *
     * @param response 响应对象
     */
    public void onVerifyStepOneSuccess(CommonHttpPostResponse response) throws JSONException {
        // A JSONException here is thrown to verifyCurrentPhoneCode's catch, which leaves the
        // screen on step one.
        JSONObject data = new JSONObject(response.getData().toString());
        mobileUuid = data.optString("uuid");
        nextStepButton.setTag("stepTwo");
        nextStepButton.setText("完成");
        getTitleBuilder().getTitleView().setText(
                "绑定手机");
        // 进入手机绑定页面
        stepOneLayout.setVisibility(View.GONE);
        stepTwoLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Checks the entered code against the current number with type "sxg". Only a response with
     * code 0 moves the screen to step two through onVerifyStepOneSuccess.
     */
    public void verifyCurrentPhoneCode() {
        showUploadDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", oldPhoneCodeEdit.getText().toString());
        params.put("mobile", UserManager.getMobile());
        params.put("type", "sxg");
        UserManager.checkMobileCode(kjHttp, params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            CommonHttpPostResponse response = Parser.parseResponse(t);
                            // A nonzero code shows the response data as the message and keeps the
                            // step-one tag.
                            if (response.getCode() == 0) {
                                onVerifyStepOneSuccess(response);
                            } else {
                                showToast(response.getData().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        showToast(strMsg);
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is closed here, so it goes away after both success and
                        // failure.
                        dismissDialog();
                        super.onFinish();
                    }
                });
    }

    @Override
    public void postPhoneChangedEvent() {

        // The new number travels in the event's attributes under the key "phone".
        EventBusCommonBean message = new EventBusCommonBean();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", newPhone);
        message.setAttributes(params);
        // The event tag depends on the app variant: "update_phone_set" when isFuwuApp is true,
        // otherwise "update_fresh_phone_set".
        EventBus.getDefault().post(message,
                UserManager.isFuwuApp() ? "update_phone_set" : "update_fresh_phone_set");
        UpdateUserProfileTask.getInstance().startUpdate();
        // Result code 9999 carries the new number as the "phone" extra back to whichever screen
        // opened this activity.
        activity.setResult(9999, new Intent(activity,
                FreshUserCenter.class).putExtra("phone", newPhone));
    }

}
