/*
 * Adapts the inherited set-password screen to change the logged-in user's password: it shows the
 * masked phone, sends a verification code to the account's mobile and submits that code with the
 * new password. The parent class supplies the views, countdown timer, handler, message ids and
 * HTTP client. This class overrides only the layout, the send and submit steps, and the look of
 * the get-code button. The code request reports back through handler messages, while the password
 * submit reports through toasts and closes the page on success.
 */
package cn.dordator.shequadmin.features.fresh.user;

import android.os.Message;
import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.user.pwd.MyUserSetPwdFragment;
import cn.dordator.shequadmin.utils.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class FreshUserChangePwd extends MyUserSetPwdFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_user_change_pwd;
    }

    @Override
    public void sendVerifyCode() {
        // The countdown starts before the request is sent; a failed send stops it through the
        // handler.
        countDownTimer.start();
        // The body uses the stored account mobile, not typed input, plus a fixed type value. A
        // JSONException while building it shows a toast asking for a valid phone.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("mobile", UserManager.getMobile());
            jsonObj.put("type", "sxg");
            SecurityUtils
                    .requestSecurePass("POST", "common/validation/mobile/send_code",
                    jsonObj.toString(), false).done(new DoneCallback<SecurityUtils.SecurityPassResult>() {

                        // On success the server response travels to the handler as the object of
                        // MSG_SEND_CODE_OK. On failure only MSG_SEND_CODE_FAIL is sent, and the
                        // failure string is dropped.
                        @Override
                        public void onDone(SecurityUtils.SecurityPassResult securityPassResult) {
                            // 验证码发送成功的消息
                            Message message = handler.obtainMessage(
                                MSG_SEND_CODE_OK, securityPassResult.response);
                            handler.sendMessage(message);
                        }
                    }).fail(new FailCallback<String>() {
                        @Override
                        public void onFail(String s) {
                            handler.sendEmptyMessage(MSG_SEND_CODE_FAIL);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }
    }

    @Override
    public void submitNewPassword() {
        showUploadDialog();
        // The code and the new password are sent exactly as typed; this method checks neither
        // before the request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", codeEdit.getText().toString());
        params.put("new_passwd", newPwdEdit.getText().toString());
        UserManager.changeSxgPassword(kjHttp, params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse tt = Parser.parseResponse(t);
                    // Code 0 means success, so it shows a toast and leaves the page. Any other
                    // code shows the response data as the error message.
                    if (tt.getCode() == 0) {
                        showToast("密码修改成功");
                        goBack();
                    } else {
                        showToast(tt.getData().toString());
                    }
                } catch (JSONException e) {
                    // After a parse error the outcome is unknown, so the toast asks the user to
                    // check whether the password changed.
                    e.printStackTrace();
                    showToast("服务器返回数据异常，请确认密码是否已修改");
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
                dismissDialog();
                super.onFinish();
            }
        });


    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The phone line is filled only for a logged-in user; otherwise it keeps the layout's
        // text.
        if (UserManager.isLoggedIn()) {
            phoneText.setText(StringUtils.maskPhone(UserManager
                    .getMobile()));
        }
    }

    @Override
    public void setGetCodeEnabled(boolean b) {
        getCodeButton
                .setBackgroundResource(b ? R.drawable.btn_bg_grey_enable
                        : R.drawable.btn_bg_grey_unable);

        getCodeButton
                .setEnabled(b);

        // Enabling restores the get-code label. Disabling changes only the text color and leaves
        // the current text as it is.
        if (b) {
            getCodeButton.setText(AppContext
                    .getInstance().getResources()
                    .getString(R.string.register_get_id_code));
        } else {
            getCodeButton
                    .setTextColor(AppContext
                            .getInstance().getResources()
                            .getColor(R.color.edit_text_color));
        }
    }

}
