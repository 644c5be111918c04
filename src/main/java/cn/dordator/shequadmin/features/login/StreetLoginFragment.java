/*
 * Logs a user in with a phone number and an SMS verification code. The code button checks the
 * number, starts a 60-second countdown that disables and relabels the button, then asks the server
 * for a code. The login button, or the editor action on the code field, validates the input and
 * the agreement checkbox, shows a progress dialog and calls the phone-code login. Promise
 * callbacks post Messages to the shared messageHandler, which turns them into toasts. The
 * countdown timer is only created in onViewCreated and is cancelled in onDestroyView.
 */
package cn.dordator.shequadmin.features.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StreetMainActivity;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 简述:登录
 *
 */
public class StreetLoginFragment extends BaseFragment implements
        TextView.OnEditorActionListener {

    /**
     * Message what codes read by messageHandler; NONE_WHAT and any code it does not list fall into
     * its default branch and do nothing.
     */
    public static final int FAILURE_WHAT = -1;
    public static final int NONE_WHAT = 0;
    public static final int VERSION_TOO_LOW_WHAT = 1;
    public static final int ACCOUNT_ERROR_WHAT = 51;

    /**
     * Countdown length in milliseconds, paired with the one-second tick interval set in
     * onViewCreated.
     */
    public static final int COUNTDOWN_MILLIS = 60 * 1000;
    public static final int CODE_SENT_WHAT = 0x1001;
    public static final int CODE_FAILED_WHAT = 0x1002;

    @BindView(id = R.id.edt_username)
    public EditText mEdtUserName;

    @BindView(id = R.id.edt_password)
    public EditText mEdtPassword;

    @BindView(id = R.id.check_code_btn, click = true)
    public FancyButton mBtncheckCode;

    @BindView(id = R.id.btn_login, click = true)
    public Button mBtnLogin;

    @BindView(id = R.id.cb_read_pro)
    public CheckBox mCbReadPro;

    @BindView(id = R.id.tv_rule)
    public TextView mTvRule;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_streetlogin;
    }

    /**
     * 获取验证码倒计时定时器
     */
    public GetIdCodeCountDownTimer codeCountDownTimer;

    /**
     * （倒计时）获取验证码
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button's transparent background, its original label and its grey text, and
         * enables it again. The work is posted to messageHandler so it runs on that handler's
         * thread; the failure path of requestVerifyCode also calls this method directly to reset
         * the button early.
         */
        @Override
        public void onFinish() {
            messageHandler.post(new Runnable() {

                @Override
                public void run() {
                    mBtncheckCode.setBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.transparent));
                    mBtncheckCode.setFocusBackgroundColor(AppContext.getInstance().getResources().getColor(R.color.transparent));
                    mBtncheckCode.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
                    mBtncheckCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.content_color_gray));
                    mBtncheckCode.setEnabled(true);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division by 1000 drops the fraction, so 42,700 ms left shows as "42s后重新获取".
            mBtncheckCode.setText(millisUntilFinished / 1000 + "s后重新获取");

        }
    }

    /**
     * 验证消息处理
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dispatch on msg.what. FAILURE_WHAT calls toString on msg.obj, so senders must set a
            // non-null obj. ACCOUNT_ERROR_WHAT also clears the code field so the user types it
            // again.
            switch (msg.what) {
                case CODE_SENT_WHAT:
                    showToast("获取验证码成功");
                    break;
                case FAILURE_WHAT:
                    showToast(msg.obj.toString());
                    break;
                case VERSION_TOO_LOW_WHAT:
                    showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                    break;
                case ACCOUNT_ERROR_WHAT:
                    showToast("帐号或验证码错误，请重新输入");
                    mEdtPassword.setText("");
                    break;
                default:
                    break;
            }
            // The base Handler.handleMessage is still called after the switch, for every message.
            super.handleMessage(msg);
        }
    };

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        // The number is checked before the timer starts, so an invalid number leaves the button
        // enabled and unchanged.
        if (!StringUtils.isPhone(mEdtUserName.getText())) {
            showToast("请输入正确的手机号");
            return;
        }
        // 启动倒计时
        codeCountDownTimer.start();

        // Disabling the button keeps a second request from starting while the countdown runs;
        // onFinish enables it again.
        mBtncheckCode.setEnabled(false);
        mBtncheckCode.setBackgroundColor(Color.parseColor("#9A9A9A"));
        mBtncheckCode.setFocusBackgroundColor(Color.parseColor("#9A9A9A"));
        mBtncheckCode.setTextColor(Color.parseColor("#ffffff"));

        UserToken.sendShopVerifyCode(mEdtUserName.getText().toString().trim(), "3").done(new DoneCallback<JSONObject>() {
            @Override
            public void onDone(JSONObject result) {
                Message msg = messageHandler.obtainMessage(CODE_SENT_WHAT, result);
                messageHandler.sendMessage(msg);
            }
        }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String result) {
                // On failure the countdown stops and onFinish resets the button at once, so the
                // user can retry without waiting the full 60 seconds.
                codeCountDownTimer.cancel();
                codeCountDownTimer.onFinish();
                try {
                    // The server's "msg" field is preferred; if the body is not JSON or has no
                    // "msg" key, JSONObject throws JSONException and the fixed text is shown
                    // instead.
                    JSONObject resultObj = new JSONObject(result);
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = resultObj.get("msg");
                    msg.what = FAILURE_WHAT;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = "获取验证码失败";
                    msg.what = FAILURE_WHAT;
                    messageHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 执行登录操作
     */
    private void doLogin() {

        // Checks run in order and stop at the first failure, which shows a toast and, for the two
        // text fields, moves focus to the field at fault; the agreement checkbox check moves no
        // focus.
        if (StringUtils.isEmpty(mEdtUserName.getText())) {
            showToast("请输入手机号");
            mEdtUserName.requestFocus();
            return;
        }
        if (!StringUtils.isPhone(mEdtUserName.getText())) {
            showToast("请输入正确的手机号码");
            mEdtUserName.requestFocus();
            return;
        }
        if (StringUtils.isEmpty(mEdtPassword.getText())) {
            showToast("请输入验证码");
            mEdtPassword.requestFocus();
            return;
        }
        // 未读并勾选协议
        if (!mCbReadPro.isChecked()) {
            showToast("请阅读并勾选页面协议");
            return;
        }

        // The always callback dismisses this dialog whether the login succeeds or fails.
        showDialog("登录中，请稍候...");
        UserToken.loginWithPhoneCode(mEdtUserName.getText().toString().trim(), mEdtPassword.getText().toString().trim())
                .done(new DoneCallback<UserToken>() {
                    @Override
                    public void onDone(UserToken userToken) {
                        dismissDialog();
                        // The app-wide login handler runs before the main activity opens; the host
                        // activity is cast to BaseActivity, so this fragment only works inside
                        // one.
                        AppContext.getInstance().onLoginSuccess();
                        Intent intent = new Intent(activity,StreetMainActivity.class);
                        ((BaseActivity)activity).showActivity(activity,intent);
                    }
                })
                .fail(new FailCallback<String>() {
                    @Override
                    public void onFail(String result) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            Message msg = messageHandler.obtainMessage();
                            // Same fallback as in requestVerifyCode: the server's "msg" if the
                            // body parses and has that key, otherwise a fixed retry message.
                            msg.obj = resultObj.get("msg");
                            msg.what = FAILURE_WHAT;
                            messageHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            Message msg = messageHandler.obtainMessage();
                            msg.obj = "登录失败，请稍候重试";
                            msg.what = FAILURE_WHAT;
                            messageHandler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                })
                .always(new AlwaysCallback<UserToken, String>() {
                    @Override
                    public void onAlways(Promise.State state, UserToken resolved, String rejected) {
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        Utils.setPrivacyPolicyText(mTvRule, activity);
        // requestVerifyCode calls start on this timer, so the code button relies on this line
        // having run.
        codeCountDownTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        mEdtUserName.setOnEditorActionListener(this);
        mEdtPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewCreated set the timer; cancelling
        // stops further ticks from touching the button after its view is gone.
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void widgetClick(View v) {
        // Routes clicks from the views bound with click = true, matched by view id.
        if (v.getId() == mBtnLogin.getId()) {
            doLogin();
        } else if (v.getId() == mBtncheckCode.getId()) {
            requestVerifyCode();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Accepts the Done or Next IME actions, or a hardware Enter key-down; event can be null
        // for IME actions, hence the check. In the phone field it moves focus to the code field;
        // in the code field it hides the keyboard and logs in. Returning true consumes the action,
        // while other views or actions return false so default handling still applies.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (v.getId() == mEdtUserName.getId()) {
                mEdtPassword.requestFocus();
                return true;
            } else if (v.getId() == mEdtPassword.getId()) {
                hideSoftInput();
                doLogin();
                return true;
            }
        }

        return false;
    }
}
