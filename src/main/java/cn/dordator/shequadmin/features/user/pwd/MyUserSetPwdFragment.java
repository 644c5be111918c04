/*
 * Lets a logged-in user set a new service password by requesting an SMS code for the stored mobile
 * number, then submitting the code with a checked new password. onViewCreated binds the views and
 * onClick sends each tap to sending the code, submitting, or toggling one of the two password
 * masks. sendVerifyCode starts a 60-second countdown that locks the get-code button, then posts
 * the send result to the handler. On a refused or failed send, the handler stops the timer and
 * re-enables the button. The timer is shared by initData (creates it), the handler (stops it) and
 * onDestroy (cancels and clears it).
 */
package cn.dordator.shequadmin.features.user.pwd;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class MyUserSetPwdFragment extends BaseFragment {


    public Button nextStepButton;
    public EditText codeEdit;
    public EditText newPwdEdit;
    public EditText pwdAgainEdit;
    public ImageView newPwdToggle;
    public ImageView confirmPwdToggle;
    public LinearLayout messageLayout;
    public Button getCodeButton;
    public TextView phoneText;

    /**
     * Created in initData and set back to null in onDestroy; the handler's null checks depend on
     * that.
     */
    public CountDownTimer countDownTimer;
    /**
     * Sixty seconds; with the one-second interval from initData this gives one tick per second.
     */
    public static final int COUNTDOWN_MILLIS = 1000 * 60;
    public static final int MSG_SEND_CODE_OK = 0x1001;
    public static final int MSG_SEND_CODE_FAIL = 0x1002;
    /**
     * Tracks whether the new password is shown in plain text; the matching toggle method flips it
     * after switching the transformation.
     */
    public Boolean newPwdVisible = false;
    public Boolean confirmPwdVisible = false;

    private void clearPwdFields() {
        newPwdEdit.setText("");
        pwdAgainEdit.setText("");
    }

    /**
     * Checks run in order and stop at the first failure: code present, password present, password
     * format, at most 12 characters, confirmation equal. Only the last three also wipe both
     * password fields. For example, "abc123" with confirmation "abc124" shows the mismatch toast
     * and empties both fields. submitNewPassword runs only when every check passes.
     */
    private void checkInputAndSubmit() {
        if (StringUtils.isEmpty(codeEdit.getText())) {
            showToast("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(newPwdEdit.getText())) {
            showToast("请输入密码");
            return;
        }
        if (!StringUtils.isPassword(newPwdEdit.getText())) {
            showToast("请输入6到12位字母及数字组合的密码");
            clearPwdFields();
            return;
        }
        if (newPwdEdit.getText().length() > 12) {
            showToast("密码不能大于12个字符");
            clearPwdFields();
            return;
        }
        if (!newPwdEdit.getText().toString().equals(pwdAgainEdit.getText().toString())) {
            showToast("与新密码不一致！");
            clearPwdFields();
            return;
        }
        submitNewPassword();
    }

    /**
     * Switches between plain and masked text and swaps the eye icon. The icon shows the state
     * being entered, not the next action.
     */
    private void toggleNewPwdVisibility() {
        if (!newPwdVisible) {
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            newPwdToggle.setImageResource(R.drawable.icon_see_pwd);
        } else {
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            newPwdToggle.setImageResource(R.drawable.icon_hide_pwd);
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        newPwdEdit.setSelection(newPwdEdit.getText().length());
        newPwdVisible = !newPwdVisible;
    }

    /**
     * Same behaviour as toggleNewPwdVisibility, but for the confirmation field, its icon and its
     * own flag.
     */
    private void toggleConfirmPwdVisibility() {
        if (!confirmPwdVisible) {
            pwdAgainEdit.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            confirmPwdToggle.setImageResource(R.drawable.icon_see_pwd);
        } else {
            pwdAgainEdit.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            confirmPwdToggle.setImageResource(R.drawable.icon_hide_pwd);
        }
        pwdAgainEdit.setSelection(pwdAgainEdit.getText().length());
        confirmPwdVisible = !confirmPwdVisible;
    }

    /**
     * Starts the countdown before the request is sent; a refused or failed send stops it through
     * the handler.
     */
    public void sendVerifyCode() {
        messageLayout.setVisibility(View.VISIBLE);
        countDownTimer.start();
        try {
            JSONObject params = new JSONObject();
            // The number comes from UserManager, not from the phone label on screen.
            params.put("mobile", UserManager.getMobile());
            params.put("type", "fuwu");
            SecurityUtils
                    .requestSecurePass("POST", "common/validation/mobile/send_code", params.toString(), false)
                    .done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                        @Override
                        public void onDone(SecurityUtils.SecurityPassResult result) {
                            // The callbacks only post messages, so all view and timer changes run
                            // on the handler's looper.
                            Message msg = handler.obtainMessage(MSG_SEND_CODE_OK, result.response);
                            handler.sendMessage(msg);
                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    handler.sendEmptyMessage(MSG_SEND_CODE_FAIL);
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
            showToast("请输入正确的手机号");
            return;
        }

    }

    @Override
    public void initData() {
        // Built here so sendVerifyCode and the handler find a timer ready before the first click.
        countDownTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        super.initData();
    }

    /**
     * Disables the get-code button for each second that remains and re-enables it when time runs
     * out.
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture,
                                       long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setGetCodeEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, rounded down; 59,400 ms left shows "59s后重新获取". The first
            // tick arrives right after start, so the button locks almost at once.
            getCodeButton.setText((millisUntilFinished / 1000) + "s后重新获取");
            setGetCodeEnabled(false);
        }
    }


    /**
     * Sends the code and new password and shows the upload dialog while the request runs. A
     * response code of 0 leaves the screen. Any other code shows the server's data as the message.
     * An unparsable body shows a generic retry toast.
     */
    public void submitNewPassword() {
        showUploadDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", codeEdit.getText().toString());
        params.put("new_passwd", newPwdEdit.getText().toString());
        UserManager.changeFuwuPassword(kjHttp, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast(strMsg);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                // Closes the dialog that showUploadDialog opened at the start of the request.
                dismissDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    if (response.getCode() == 0) {
                        showToast("密码修改成功");
                        goBack();
                    } else {
                        showToast(response.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("密码修改失败！请稍候重试");
                }
                super.onSuccess(t);
            }

        });
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so no later ticks touch the views, then clears it so a late handler
        // message skips the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view) {
        nextStepButton = (Button) bindView(R.id.btn_next_step, true);
        codeEdit = (EditText) bindView(R.id.et_yzm, false);
        newPwdEdit = (EditText) bindView(R.id.et_pwd, false);
        pwdAgainEdit = (EditText) bindView(R.id.et_pwd_again, false);
        newPwdToggle = (ImageView) bindView(R.id.img_p1, true);
        confirmPwdToggle = (ImageView) bindView(R.id.img_p2, true);
        messageLayout = (LinearLayout) bindView(R.id.ll_message, false);
        getCodeButton = (Button) bindView(R.id.btn_get_yzm, true);
        phoneText = (TextView) bindView(R.id.tv_phone, true);
        if (UserManager.isLoggedIn()) {
            phoneText.setText(UserManager.getMobile());
        }
        super.onViewCreated(view);
    }

    /**
     * When enabled, restores the default label and orange style. When disabled, it changes only
     * colour and background and leaves the text to onTick.
     */
    public void setGetCodeEnabled(boolean enabled) {
        getCodeButton.setEnabled(enabled);
        getCodeButton
                .setBackgroundResource(enabled ? R.drawable.bg_orange
                        : R.drawable.btn_background_gray);
        if (enabled) {
            getCodeButton.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
            getCodeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.orange_inside));
        } else {
            getCodeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.edit_text_color));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Separate ifs rather than else-if; a click runs at most one branch because the ids are
        // distinct.
        if (id == getCodeButton.getId()) {
            sendVerifyCode();
        }
        if (id == nextStepButton.getId()) {
            checkInputAndSubmit();
        }
        if (id == newPwdToggle.getId()) {
            toggleNewPwdVisibility();
        }
        if (id == confirmPwdToggle.getId()) {
            toggleConfirmPwdVisibility();
        }
        super.onClick(v);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_set_password;
    }

    /**
     * A Handler created with no Looper argument attaches to the looper of the thread that builds
     * the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CODE_OK: {
                    try {
                        CommonHttpPostResponse response = Parser.parseResponse(msg.obj.toString());
                        // A parsed reply with a non-zero code means the server refused to send the
                        // code.
                        if (response.getCode() != 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                // cancel() does not call onFinish, so it is called by hand here to
                                // re-enable the button at once.
                                countDownTimer.onFinish();
                            }
                            showToast(response.getData().toString());
                        }
                    } catch (JSONException e) {
                        showToast("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                }
                // Posted when the secure request itself fails; the same reset is done as for a
                // refused send.
                case MSG_SEND_CODE_FAIL: {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                    showToast("获取验证码失败！请稍候重试");
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
}
