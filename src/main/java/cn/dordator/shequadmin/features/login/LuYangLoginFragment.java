/*
 * Phone-number and verification-code login screen. Tapping the code button checks the phone
 * number, starts a 60-second countdown that disables and relabels the button, and requests a code.
 * Tapping login, or pressing enter in the code field, checks the inputs and the agreement
 * checkbox, calls UserToken.loginWithPhoneCode, and opens LuYangMainActivity on success. Failure
 * texts and the code-sent notice are passed as Message objects to mHandler, which shows them as
 * toasts. The countdown timer is created in onViewCreated and cancelled in onDestroyView, so code
 * requests depend on the view having been created.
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
import cn.dordator.shequadmin.LuYangMainActivity;
import cn.dordator.shequadmin.R;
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

public class LuYangLoginFragment extends BaseFragment implements
        TextView.OnEditorActionListener {
    /**
     * Message codes handled by mHandler. Only MSG_GET_CODE_SUCCESS and MSG_FAILURE are sent from
     * this class, and MSG_FAILURE carries the toast text in obj.
     */
    public static final int MSG_GET_CODE_SUCCESS = 0x1001;
    public static final int MSG_ACCOUNT_ERROR = 51;
    public static final int MSG_RESERVED = 4098;
    public static final int MSG_NONE = 0;
    public static final int MSG_VERSION_TOO_LOW = 1;
    public final static int MSG_FAILURE = -1;
    /**
     * The countdown runs for 60000 ms with the 1000 ms tick set in onViewCreated, so the label
     * updates about once a second for a minute before onFinish unlocks the button.
     */
    public final static int COUNTDOWN_MILLIS = 60000;
    /**
     * BindView fills these fields from the layout, and click = true sends the button taps to
     * widgetClick.
     */
    @BindView(id = R.id.edt_username)
    public EditText mEdtUserName;
    @BindView(id = R.id.edt_password)
    public EditText mEdtPassword;
    @BindView(click = true, id = R.id.btn_login)
    public Button mBtnLogin;
    @BindView(click = true, id = R.id.check_code_btn)
    public FancyButton mBtnCheckCode;
    @BindView(id = R.id.cb_read_pro)
    public CheckBox mCbReadPro;
    @BindView(id = R.id.tv_rule)
    public TextView mTvRule;
    /**
     * Shared by getIdCode, its failure callback and onDestroyView. It stays null until
     * onViewCreated runs.
     */
    public GetIdCodeCountDownTimer idCodeTimer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_streetlogin;
    }

    @Override
    public void onViewCreated(View container) {
        super.onViewCreated(container);
        Utils.setPrivacyPolicyText(mTvRule, activity);
        // There is one timer per view, and every code request restarts this same instance.
        idCodeTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        mEdtUserName.setOnEditorActionListener(this);
        mEdtPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops pending onTick and onFinish calls, which would otherwise write to the
        // button after its view is gone.
        if (idCodeTimer != null) {
            idCodeTimer.cancel();
        }
        super.onDestroyView();
    }


    @Override
    public void widgetClick(View v) {
        // Both buttons arrive through the same click callback, so the view id decides which action
        // runs.
        if (v.getId() == mBtnLogin.getId()) {
            login();
        } else if (v.getId() == mBtnCheckCode.getId()) {
            getIdCode();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the soft keyboard's Done or Next action, or a hardware Enter key-down. The event
        // can be null for keyboard actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // In the phone field, enter only moves focus. Returning true consumes the action.
            if (v.getId() == mEdtUserName.getId()) {
                mEdtPassword.requestFocus();
                return true;
            } else if (v.getId() == mEdtPassword.getId()) {
                // In the code field, enter hides the keyboard and then runs the same login path as
                // the button.
                hideSoftInput();
                login();
                return true;
            }
        }
        // Other fields or actions are left to the default editor handling.
        return false;
    }

    /**
     * The countdown starts before the request is sent, so the button is locked while the request
     * is in flight, and a failure unlocks it early.
     */
    private void getIdCode() {
        //验证手机号码
        if (!StringUtils.isPhone(mEdtUserName.getText())) {
            showToast("请输入正确的手机号");
            return;
        }
        // Started before the request so that further taps hit a disabled button rather than
        // sending more requests.
        idCodeTimer.start();

        mBtnCheckCode.setEnabled(false);

        // Fixed colours mark the locked state, and GetIdCodeCountDownTimer.onFinish restores the
        // resource colours.
        mBtnCheckCode.setBackgroundColor(Color.parseColor("#9A9A9A"));
        mBtnCheckCode.setFocusBackgroundColor(Color.parseColor("#9A9A9A"));
        mBtnCheckCode.setTextColor(Color.parseColor("#ffffff"));
        // A successful request is reported through mHandler as MSG_GET_CODE_SUCCESS, which shows a
        // fixed toast.
        UserToken.sendShopVerifyCode(mEdtUserName.getText().toString().trim(), "3").done(new DoneCallback<JSONObject>() {
            @Override
            public void onDone(JSONObject object) {
                Message msg = mHandler.obtainMessage(MSG_GET_CODE_SUCCESS, object);
                mHandler.sendMessage(msg);
            }
        }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String errorBody) {
                // cancel() stops the ticks, and onFinish() is called by hand because a cancelled
                // CountDownTimer does not call it. Together they unlock the button at once.
                LuYangLoginFragment.this.idCodeTimer.cancel();
                LuYangLoginFragment.this.idCodeTimer.onFinish();

                // The error body is read as JSON with a msg field, whose value becomes the toast
                // text. A body that is not JSON, or has no msg, throws JSONException, and the
                // fixed fallback text is shown instead.
                try {
                    JSONObject jsonObject = new JSONObject(errorBody);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = jsonObject.get("msg");
                    msg.what = MSG_FAILURE;
                    mHandler.sendMessage(msg);

                } catch (JSONException e) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "获取验证码失败";
                    msg.what = MSG_FAILURE;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登陆逻辑处理
     */
    private void login() {
        // 登陆前验证
        if (StringUtils.isEmpty(mEdtUserName.getText())) {
            showToast("请输入手机号");
            mEdtUserName.requestFocus();
            return;
        }
        // Checks run in order and stop at the first failure: empty phone, malformed phone, empty
        // code, then the agreement box. The first three move focus to the field at fault; the
        // unchecked box only shows a toast.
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
        if (!mCbReadPro.isChecked()) {
            showToast("请阅读并勾选页面协议");
            return;
        }

        // 网络请求
        showDialog("登录中，请稍候...");
        // The trimmed phone and code are sent. The dialog shown above is closed both in onDone and
        // in the always callback.
        UserToken.loginWithPhoneCode(
                mEdtUserName.getText().toString().trim(), mEdtPassword.getText()
                        .toString().trim())
                .done(new DoneCallback<UserToken>() {
                    @Override
                    public void onDone(UserToken userToken) {
                        dismissDialog();
                        // Login state is updated before the main screen is started.
                        AppContext.getInstance().onUserLogin();
                        // Opens the screen through BaseActivity.showActivity, so activity must be
                        // a BaseActivity or the cast throws ClassCastException.
                        Intent intent = new Intent(activity, LuYangMainActivity.class);
                        ((BaseActivity) activity).showActivity(activity, intent);

                    }
                }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String errorBody) {
                // Uses the same error parsing as getIdCode: the msg field of a JSON body,
                // otherwise the fixed retry text.
                try {
                    JSONObject jsonObject = new JSONObject(errorBody);
                    Message msg = mHandler.obtainMessage();
                    msg.obj = jsonObject.get("msg");
                    msg.what = MSG_FAILURE;
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "登录失败，请稍候重试";
                    msg.what = MSG_FAILURE;
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).always(new AlwaysCallback<UserToken, String>() {
            @Override
            public void onAlways(Promise.State state, UserToken resolved, String rejected) {
                // Runs after either done or fail, so a failed login also closes the dialog.
                dismissDialog();
            }
        });
    }

    /**
     * handler用来接收消息的，发送消息通常是在子线程当中，目的就是更新ui
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // mHandler is built with the no-argument Handler constructor, so messages are handled
            // on the looper of the thread that created the fragment. That is where these toasts
            // and field updates run.
            switch (msg.what) {
                case MSG_FAILURE: {
                    // MSG_FAILURE needs a non-null obj, whose toString() becomes the toast.
                    showToast((msg.obj).toString());
                }
                break;
                case MSG_VERSION_TOO_LOW:
                    showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                    break;
                case MSG_ACCOUNT_ERROR:
                    showToast("帐号或验证码错误，请重新输入");
                    // An account error also clears the code field so it has to be entered again.
                    mEdtPassword.setText("");
                    break;
                case MSG_GET_CODE_SUCCESS: {
                    showToast("获取验证码成功");
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Declared as an inner class so it can reach the enclosing fragment's mBtnCheckCode and
     * mHandler.
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture,
                                       long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The reset is posted through mHandler so it runs on the handler's thread, including
            // when the failure callback calls onFinish directly.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBtnCheckCode.setBackgroundColor(AppContext.getInstance().getResources()
                            .getColor(R.color.transparent));
                    mBtnCheckCode.setFocusBackgroundColor(AppContext.getInstance().getResources()
                            .getColor(R.color.transparent));
                    mBtnCheckCode.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
                    mBtnCheckCode.setTextColor(AppContext.getInstance().getResources()
                            .getColor(R.color.content_color_gray));

                    // The button is enabled last, after its colours and label are back to the idle
                    // state.
                    mBtnCheckCode.setEnabled(true);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, e.g. 59400 ms remaining shows as 59s.
            mBtnCheckCode.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }


}
