/*
 * Validates that neither the username nor the password is empty, shows a progress dialog and calls
 * UserToken.login. Success updates AppContext before the next screen opens. Failures become
 * MSG_FAILURE messages on mHandler, which shows them as toasts. Enter in the username field moves
 * focus to the password field, and enter in the password field hides the keyboard and logs in.
 */
package cn.dordator.shequadmin.features.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.FreshMainActivity;
import cn.dordator.shequadmin.MainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Username-and-password login. On success, it opens the main screen chosen by
 * UserManager.isFuwuApp() and notifies the parent LoginFragment.
 */
public class SXGLoginFragment extends BaseFragment implements
        TextView.OnEditorActionListener {
    /**
     * Message codes handled by mHandler. Only MSG_FAILURE is sent from this class, with the toast
     * text in obj.
     */
    public final static int MSG_VERSION_TOO_LOW = 1;
    public static final int MSG_ACCOUNT_ERROR = 51;
    public static final int MSG_NONE = 0;
    public final static int MSG_FAILURE = -1;
    @BindView(id = R.id.edt_username)
    public EditText mEdtUserName;
    @BindView(id = R.id.edt_password)
    public EditText mEdtPassword;
    /**
     * click = true sends taps on this button to widgetClick.
     */
    @BindView(click = true, id = R.id.btn_login)
    public Button mBtnLogin;

    @Override
    public void onViewCreated(View container) {
        super.onViewCreated(container);
        mEdtUserName.setOnEditorActionListener(this);
        mEdtPassword.setOnEditorActionListener(this);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == mBtnLogin.getId()) {
            login();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sxglogin;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts the soft keyboard's Done or Next action, or a hardware Enter key-down. The event
        // is null for keyboard actions, hence the null check.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // Returning true consumes the action in either field. Any other view falls through to
            // false.
            if (v.getId() == mEdtUserName.getId()) {
                mEdtPassword.requestFocus();
                return true;
            } else if(v.getId() == mEdtPassword.getId()){
                hideSoftInput();
                login();
                return true;
            }
        }
        return false;
    }

    private void resetLoginState() {
    }


    /**
     * 登陆逻辑处理
     */
    private void login() {
        // 登陆前验证
        if (StringUtils.isEmpty(mEdtUserName.getText())) {
            // Both empty checks show the same toast and return without moving focus.
            showToast("用户名或密码不能为空");
            return;
        }
        if (StringUtils.isEmpty(mEdtPassword.getText())) {
            showToast("用户名或密码不能为空");
            return;
        }
        // 网络请求
        showDialog("登录中，请稍候...");
        // Trimmed text is sent. The dialog shown above is closed in onDone and again by the always
        // callback.
        UserToken.login(
                mEdtUserName.getText().toString().trim(), mEdtPassword.getText()
                        .toString().trim())
                .done(new DoneCallback<UserToken>() {
                    @Override
                    public void onDone(UserToken userToken) {
                        dismissDialog();
                        // User state is updated before the next screen opens and before the parent
                        // fragment is told.
                        AppContext.getInstance().onUserLogin();
                        // UserManager.isFuwuApp() decides whether MainActivity or
                        // FreshMainActivity opens after login.
                        Intent intent = new Intent(activity, UserManager.isFuwuApp() ? MainActivity.class : FreshMainActivity.class);
                        ((BaseActivity) activity).showActivity(activity, intent);
                        // The value returned by getParentFragment() is cast to LoginFragment. Any other type
                        // throws ClassCastException after the next activity has already been
                        // started.
                        LoginFragment parentRagment = (LoginFragment) getParentFragment();
                        parentRagment.onLoginSuccess();
                    }
                }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String errorBody) {
                // The error body is read as JSON with a msg field. A non-JSON body or a missing
                // msg throws JSONException, and the generic retry text is shown instead.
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
                // Runs on both outcomes, so a failed login also closes the dialog.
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
            // The no-argument Handler constructor binds these cases to the looper of the thread
            // that created the fragment, where the toasts and field changes run.
            switch (msg.what) {
                case MSG_FAILURE: {
                    showToast((msg.obj).toString());
                }
                break;
                case MSG_VERSION_TOO_LOW:
                    showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                    break;
                case MSG_ACCOUNT_ERROR:
                    // Clears the password so it has to be typed again.
                    showToast("帐号或密码错误，请重新输入");
                    mEdtPassword.setText("");
                    break;
            }
            super.handleMessage(msg);
        }

    };


}
