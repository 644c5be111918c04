/*
 * Runs a two-step phone number change for the shop account. First the user verifies the current
 * number with an SMS code, then enters a new number, gets a second code for it, and submits both
 * codes with the new number. Each code request disables its button and starts a one-minute
 * countdown. The promise callbacks from UserToken and SecurityUtils never touch views themselves;
 * they post messages to one of three Handlers, which update the UI. On success the new number is
 * returned to the calling activity before the fragment closes, and the timer fields are shared by
 * the click paths, the handlers and onDestroy.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.fresh.user.FreshUserCenter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.SecurityUtils;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.kymjs.kjframe.utils.StringUtils;

public class BindPhoneFragment extends BaseFragment {
    /**
     * Both countdowns last 60000 ms and tick every 1000 ms, so a code button stays disabled for up
     * to one minute.
     */
    public static final int COUNTDOWN_MILLIS = 1000 * 60;
    /**
     * The first two message codes are shared by codeHandler and newCodeHandler; the last two go
     * only to saveHandler.
     */
    public static final int MSG_CODE_SENT = 0x1001;
    public static final int MSG_CODE_FAILED = 0x1002;
    public static final int MSG_PHONE_SAVED = 0x1003;
    public static final int MSG_PHONE_SAVE_FAILED = 0x1004;
    /**
     * Current number, read from the launching intent's "phone" extra. It is shown in step one and
     * is the target of the first code request.
     */
    public String oldPhone;


    public Button getCodeButton;
    public Button newPhoneCodeButton;
    public Button nextStepButton;
    public LinearLayout stepOneLayout;
    public LinearLayout stepTwoLayout;
    public Button changePhoneButton;
    public LinearLayout messageLayout;

    /**
     * codeTimer drives getCodeButton and changeCodeTimer drives newPhoneCodeButton. Both are null
     * after onDestroy, which the handlers check before using them.
     */
    public CountDownTimer codeTimer;
    public CountDownTimer changeCodeTimer;


    public EditText newCodeInput;
    public EditText codeInput;
    public EditText newPhoneInput;
    public TextView phoneText;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_user_set_phone;
    }

    @Override
    public void initData() {
        // Both timers exist before any click can start them. They are cancelled and set to null in
        // onDestroy.
        codeTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        changeCodeTimer = new GetIdCodeCountDownTimer2(COUNTDOWN_MILLIS, 1000);
        // If the intent has no "phone" extra this stays null and is passed on as is to phoneText
        // and to the first code request.
        oldPhone = getActivityIntent().getStringExtra("phone");
        super.initData();
    }

    @Override
    public void onDestroy() {
        // Cancel both countdowns so their ticks stop rewriting the buttons once onDestroy runs.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        if (changeCodeTimer != null) {
            changeCodeTimer.cancel();
            changeCodeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void initWidget(View view) {
        getCodeButton = (Button) this.bindView(R.id.btn_get_yzm, true);
        nextStepButton = (Button) this.bindView(R.id.btn_next_step, true);
        newPhoneCodeButton = (Button) this.bindView(R.id.btn_get_yzm_2, true);

        // Only step one is visible at start; showChangeStep swaps it for step two.
        stepOneLayout = (LinearLayout) this.bindView(R.id.ll_step_one, false);
        stepOneLayout.setVisibility(View.VISIBLE);
        stepTwoLayout = (LinearLayout) this.bindView(R.id.ll_step_two, false);
        stepTwoLayout.setVisibility(View.GONE);

        changePhoneButton = (Button) this.bindView(R.id.btn_chang_phone, true);
        messageLayout = (LinearLayout) this.bindView(R.id.ll_message, false);

        // codeInput holds the old number's code and is sent as code1; newCodeInput holds the new
        // number's code and is sent as code2.
        newCodeInput = (EditText) this.bindView(R.id.et_yzm_2, false);
        codeInput = (EditText) this.bindView(R.id.et_yzm, false);
        newPhoneInput = (EditText) this.bindView(R.id.et_new_phone, false);
        phoneText = (TextView) this.bindView(R.id.tv_phone, true);
        phoneText.setText(oldPhone);

        // Both code buttons start enabled, with the default label and the orange style.
        updateCodeButton(true, getCodeButton);
        updateCodeButton(true, newPhoneCodeButton);

        // The change button shows only when the stored "phone_power" flag for the current cloud id
        // is true. With no stored value the default false hides it, and the user cannot leave step
        // one.
        changePhoneButton.setVisibility(
                PreferenceHelper.readBoolean(AppContext.getInstance(), "phone_power", "" + UserManager.getCloudId(), false) ? View.VISIBLE
                        : View.GONE);


        super.initWidget(view);
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // Ids are compared against the bound views. A click on any other view only reaches
        // super.widgetClick.
        if (id == changePhoneButton.getId()) {
            showChangeStep();
        } else if (id == getCodeButton.getId()) {
            sendOldPhoneCode();
        } else if (id == newPhoneCodeButton.getId()) {
            // The new number must be non-empty and exactly 11 characters. For example, a
            // 10-character entry shows the toast and sends nothing. No other format check is made.
            if (StringUtils.isEmpty(newPhoneInput.getText())) {
                showToast("请输入正确的手机号");
                return;
            }
            if (newPhoneInput.getText().length() != 11) {
                showToast("请输入正确的手机号");
                return;
            }
            sendNewPhoneCode();
        } else if (id == nextStepButton.getId()) {
            validateAndSubmit();
        }
        super.widgetClick(v);
    }

    private void showChangeStep() {
        // Step two opens only if the "phone_edit" check reports permission, even when the button
        // is visible. A denied result leaves the screen unchanged.
        checkPowerCheck("phone_edit", new IPowerCheck() {
            @Override
            public void onResult(boolean permission) {
                if (permission) {
                    stepOneLayout.setVisibility(View.GONE);
                    changePhoneButton.setVisibility(View.GONE);
                    stepTwoLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void sendOldPhoneCode() {
        // The button is disabled and the countdown started before the request goes out, so
        // repeated taps are blocked while it is pending. The outcome is posted to codeHandler, and
        // a failed request carries no object.
        updateCodeButton(false, getCodeButton);
        codeTimer.start();

        // The second argument is passed to the code request as is; sendNewPhoneCode uses a
        // different value for the new number.
        UserToken.sendCodeByGet(oldPhone, "4").done(new DoneCallback<JSONObject>() {
            @Override
            public void onDone(JSONObject result) {
                Message msg = codeHandler.obtainMessage(MSG_CODE_SENT, result);
                codeHandler.sendMessage(msg);
            }
        }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String result) {
                Message msg = codeHandler.obtainMessage(MSG_CODE_FAILED, null);
                codeHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Same flow as sendOldPhoneCode, but for the new number, using changeCodeTimer and
     * newCodeHandler.
     */
    public void sendNewPhoneCode() {
        updateCodeButton(false, newPhoneCodeButton);
        changeCodeTimer.start();

        UserToken.sendCodeByGet(newPhoneInput.getText().toString(), "5").done(new DoneCallback<JSONObject>() {
            @Override
            public void onDone(JSONObject result) {
                Message msg = newCodeHandler.obtainMessage(MSG_CODE_SENT, result);
                newCodeHandler.sendMessage(msg);
            }
        }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String result) {
                Message msg = newCodeHandler.obtainMessage(MSG_CODE_FAILED, null);
                newCodeHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Checks run in order and stop at the first empty field: the old-number code, then the new
     * number, then the new-number code. Only when all three hold text does submitPhoneChange run.
     * The 11-character length of the new number is not re-checked here.
     */
    public void validateAndSubmit() {
        if (StringUtils.isEmpty(codeInput.getText())) {
            showToast("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(newPhoneInput.getText().toString())) {
            showToast("请获取验证码");
            return;
        }
        if (StringUtils.isEmpty(newCodeInput.getText())) {
            showToast("请输入验证码");
            return;
        }
        submitPhoneChange();
    }

    public void submitPhoneChange() {
        // The upload dialog opened here is closed by the always callback, which runs after either
        // the done or the fail branch.
        showUploadDialog();
        JSONObject body = new JSONObject();
        try {
            body.put("phone", newPhoneInput.getText().toString());
            body.put("code1", codeInput.getText().toString());
            body.put("code2", newCodeInput.getText().toString());
            // The request goes out as POST with "_method" set to "put" in the body. The shop id is
            // carried in the query string.
            body.put("_method", "put");
            SecurityUtils.requestSecurePass("POST", "phone/save?shop_id=" + UserManager.getShopId(),
                    body.toString(), true).done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                @Override
                public void onDone(SecurityUtils.SecurityPassResult result) {
                    // Three outcomes reach saveHandler. Code 0 arrives as MSG_PHONE_SAVED with the
                    // raw response. Any other code arrives as MSG_PHONE_SAVE_FAILED with the raw
                    // response. An unparseable body arrives as MSG_PHONE_SAVE_FAILED with a null
                    // object.
                    try {
                        JSONObject body = new JSONObject(result.response);
                        int code = body.getInt("code");
                        if (code != 0) {
                            Message msg = saveHandler.obtainMessage(MSG_PHONE_SAVE_FAILED, result.response);
                            saveHandler.sendMessage(msg);
                        } else {
                            Message msg = saveHandler.obtainMessage(MSG_PHONE_SAVED, result.response);
                            saveHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        Message msg = saveHandler.obtainMessage(MSG_PHONE_SAVE_FAILED, null);
                        saveHandler.sendMessage(msg);
                    }

                }
            }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    // A request failure sends no object, so saveHandler falls back to its generic
                    // failure toast.
                    Message msg = saveHandler.obtainMessage(MSG_PHONE_SAVE_FAILED, null);
                    saveHandler.sendMessage(msg);
                }
            }).always(new AlwaysCallback<SecurityUtils.SecurityPassResult, String>() {
                @Override
                public void onAlways(Promise.State state, SecurityUtils.SecurityPassResult resolve, String reject) {
                    dismissDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true enables the button with the orange background, the default label and orange text. false
     * disables it with a grey background and different text colour, but it keeps the current
     * label, which the countdown's onTick then overwrites.
     */
    public void updateCodeButton(boolean type, Button button) {
        button.setEnabled(type);
        button.setBackgroundResource(type ? R.drawable.bg_orange : R.drawable.btn_background_gray);
        if (type) {
            button.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
            button.setTextColor(AppContext.getInstance().getResources().getColor(R.color.orange_inside));
        } else {
            button.setTextColor(AppContext.getInstance().getResources().getColor(R.color.edit_text_color));
        }
    }

    /**
     * Created without a Looper, so it delivers on the looper of the thread that constructs the
     * fragment. The promise callbacks post here instead of changing views directly.
     */
    public Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SENT: {
                    try {
                        CommonHttpPostResponse response = Parser.parseResponse(msg.obj.toString());
                        // A non-zero code means the code was not sent. The countdown is stopped,
                        // its button re-enabled, and the server's data text shown. Code 0 reveals
                        // messageLayout.
                        if (response.getCode() != 0) {
                            if (codeTimer != null) {
                                codeTimer.cancel();
                                // cancel alone does not call onFinish, so onFinish is called
                                // directly to restore the button without waiting for the minute to
                                // run out.
                                codeTimer.onFinish();
                            }
                            showToast(response.getData().toString());
                        } else {
                            messageLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        showToast("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                }
                case MSG_CODE_FAILED: {
                    if (codeTimer != null) {
                        codeTimer.cancel();
                        codeTimer.onFinish();
                    }
                    showToast("获取验证码失败！请稍候重试");
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Mirror of codeHandler for the new-number request, acting on changeCodeTimer and, through it,
     * newPhoneCodeButton. Both handlers reveal the same messageLayout on success.
     */
    public Handler newCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SENT: {
                    try {
                        CommonHttpPostResponse response = Parser.parseResponse(msg.obj.toString());
                        if (response.getCode() != 0) {
                            if (changeCodeTimer != null) {
                                changeCodeTimer.cancel();
                                changeCodeTimer.onFinish();
                            }
                            showToast(response.getData().toString());
                        } else {
                            messageLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        showToast("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                }
                case MSG_CODE_FAILED: {
                    if (changeCodeTimer != null) {
                        changeCodeTimer.cancel();
                        changeCodeTimer.onFinish();
                    }
                    showToast("获取验证码失败！请稍候重试");
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    public Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // response stays null when the message carries no object or its text fails to parse.
            // Both cases return before the switch.
            CommonHttpPostResponse response = null;
            try {
                if (msg.obj != null) {
                    response = Parser.parseResponse(msg.obj.toString());
                }
            } catch (JSONException e) {
                showToast("获取验证码失败！请稍候重试");
                e.printStackTrace();
            }
            // Failed requests carry no body to report, so a generic failure notice is shown
            if (response == null) {
                if (msg.what == MSG_PHONE_SAVE_FAILED && msg.obj == null) {
                    showToast("手机号修改失败，请稍候重试");
                }
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case MSG_PHONE_SAVED: {
                    // MSG_PHONE_SAVED is only posted when the code is 0, so the else branch is a
                    // second guard. On success the new number is returned to the activity under
                    // the "phone" extra with result code 9999, and then goBack closes the
                    // fragment.
                    if (response.getCode() == 0) {
                        showToast("手机号修改成功");
                        activity.setResult(9999, new Intent(activity, FreshUserCenter.class).putExtra("phone", newPhoneInput.getText().toString()));
                        goBack();

                    } else {
                        showToast(response.getData().toString());
                    }
                    break;
                }
                case MSG_PHONE_SAVE_FAILED: {
                    showToast(response.getData().toString());
                    // Move focus to the code field the server rejected
                    if (response.getCode() == 51) {
                        codeInput.requestFocus();
                    } else if (response.getCode() == 70) {
                        newCodeInput.requestFocus();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Countdown for the old-number button. onTick writes the remaining whole seconds, so 42300 ms
     * left shows 42. onFinish restores the enabled state, and codeHandler also calls it early when
     * a request fails.
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            updateCodeButton(true, getCodeButton);
        }

    }

    /**
     * Same as GetIdCodeCountDownTimer, but bound to newPhoneCodeButton and finished early by
     * newCodeHandler.
     */
    public class GetIdCodeCountDownTimer2 extends CountDownTimer {

        public GetIdCodeCountDownTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            newPhoneCodeButton.setText((millisUntilFinished / 1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            updateCodeButton(true, newPhoneCodeButton);
        }

    }
}
