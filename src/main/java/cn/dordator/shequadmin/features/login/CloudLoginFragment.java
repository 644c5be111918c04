/*
 * Drives a phone-and-SMS-code login screen. The code button sends a login code and locks itself
 * behind a 60-second countdown. The login button, or the IME action on the code field, validates
 * the input and then fetches the account list, whose response picks the route: an operation
 * selection page, an operation-management login, a direct shop login, or a shop picker. Promise
 * failure callbacks post messages to the shared handler, which shows the toasts. The countdown
 * timer is created in initData and cancelled in onDestroyView.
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
import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.OperationManageMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.login.LoginShopList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.List;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class CloudLoginFragment extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * Values for Message.what read by handler; MSG_SUCCESS and MSG_RETRY fall into its default
     * branch and show nothing.
     */
    public static final int MSG_FAILURE = -1;
    public static final int MSG_SUCCESS = 0;
    public static final int MSG_VERSION_TOO_LOW = 1;
    //账号错误后返回
    public static final int MSG_ACCOUNT_ERROR=51;
    /**
     * Total countdown for the code button: 60 * 1000 = 60000 ms, ticked every 1000 ms by the timer
     * built in initData.
     */
    public static final int COUNT_DOWN_MILLIS = 60 * 1000;
    public static final int MSG_ID_CODE_SUCCESS = 0x1001;
    public static final int MSG_RETRY = 0x1002;
    @BindView(id = R.id.edt_username)
    public EditText mEdtUserName;
    @BindView(id = R.id.edt_password)
    public EditText mEdtPassword;
    /**
     * click = true on the two buttons sends their taps to onClick, which tells them apart by view
     * id.
     */
    @BindView(id = R.id.btn_login, click = true)
    public Button mBtnLogin;
    @BindView(id = R.id.check_code_btn, click = true)
    public FancyButton mBtncheckCode;
    @BindView(id = R.id.cb_read_pro)
    public CheckBox mCbReadPro;
    @BindView(id = R.id.tv_rule)
    public TextView mTvRule;

    /**
     * Stays null until initData runs, which is why onDestroyView checks it before cancelling.
     */
    public GetIdCodeCountDownTimer idCodeTimer;

    /**
     * Callbacks report through this handler instead of touching views themselves.
     * MSG_ACCOUNT_ERROR also clears the code field so the user must type a new code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FAILURE:
                    // msg.obj must be non-null here; senders put either the server's "msg" value
                    // or a fixed fallback text.
                    showToast(msg.obj.toString());
                    break;
                case MSG_VERSION_TOO_LOW:
                    showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                    break;
                case MSG_ID_CODE_SUCCESS:
                    showToast("获取验证码成功");
                    break;
                case MSG_ACCOUNT_ERROR:
                    showToast("帐号或验证码错误，请重新输入");
                    mEdtPassword.setText("");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initData(View view) {
        super.initData(view);
        Utils.setPrivacyPolicyText(mTvRule, activity);
        // Creates the code-button countdown with a 60000 ms total and a 1000 ms tick, then routes
        // the keyboard actions of both fields to onEditorAction.
        idCodeTimer = new GetIdCodeCountDownTimer(COUNT_DOWN_MILLIS, 1000);
        mEdtUserName.setOnEditorActionListener(this);
        mEdtPassword.setOnEditorActionListener(this);
    }

    @Override
    public void onDestroyView() {
        if (idCodeTimer != null) {
            // Stops pending ticks so the timer no longer updates the code button after the view is
            // gone.
            idCodeTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnLogin.getId()) {
            login();
        } else if (v.getId() == mBtncheckCode.getId()) {
            requestIdCode();
        }
    }

    // 请求验证码
    private void requestIdCode() {
        // Checks the phone number first; an invalid number only shows a toast, so no timer starts
        // and no request is sent.
        if (!StringUtils.isPhone(mEdtUserName.getText())) {
            showToast("请输入正确的手机号");
        } else {
            // Starts the countdown and greys out the button before the request is sent, which
            // blocks repeated taps while it is in flight; a failure restores the button early.
            idCodeTimer.start();
            mBtncheckCode.setEnabled(false);
            mBtncheckCode.setBackgroundColor(Color.parseColor("#9A9A9A"));
            mBtncheckCode.setFocusBackgroundColor(Color.parseColor("#9A9A9A"));
            mBtncheckCode.setTextColor(Color.parseColor("#ffffff"));
            UserToken.sendLoginCode(mEdtUserName.getText().toString().trim())
                    .done(new DoneCallback<String>() {

                        @Override
                        public void onDone(String result) {
                            // The result goes into msg.obj, but the MSG_ID_CODE_SUCCESS branch
                            // shows only a fixed text.
                            Message msg = handler.obtainMessage();
                            msg.obj = result;
                            msg.what = MSG_ID_CODE_SUCCESS;
                            handler.sendMessage(msg);

                        }
                    }).fail(new FailCallback<String>() {

                @Override
                public void onFail(final String result) {
                    // cancel() stops the ticks without calling onFinish, so onFinish is called
                    // directly to re-enable the button and reset its label at once.
                    idCodeTimer.cancel();
                    idCodeTimer.onFinish();
                    try {
                        // The failure body is expected to be JSON with a "msg" key; a parse error
                        // or a missing key throws JSONException and the fallback text is shown
                        // instead.
                        JSONObject json = new JSONObject(result);
                        Message msg = handler.obtainMessage();
                        msg.obj = json.get("msg");
                        msg.what = MSG_FAILURE;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        Message msg = handler.obtainMessage();
                        msg.obj = "获取验证码失败";
                        msg.what = MSG_FAILURE;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }

                }
            }).always(new AlwaysCallback<String, String>() {

                @Override
                public void onAlways(Promise.State resolve, String resolveResult,
                              String rejectResult) {
                    dismissDialog();

                }
            });
        }
    }

    // 登录
    private void login() {
        // In the operation-management build the app type is set to fuwu first; only a successful
        // loginOperationManage switches it to operation_manage.
        if (UserManager.isOperationManageApp()) {
            UserManager.setAppType(AppType.fuwu);
        }
        // Checks run in order: empty phone, phone format, empty code, agreement checkbox. Each
        // failure shows a toast and returns before any request, and the first three also move
        // focus to the field at fault.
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
        if (!mCbReadPro.isChecked()) {
            showToast("请阅读并勾选页面协议");
            return;
        }
        // Each later callback path closes this dialog on success, failure, or a parse error.
        showDialog("登录中，请稍候...");


        // Sends the trimmed phone and code to fetch the accounts linked to this login; the
        // response decides the route in onSuccess.
        requestGet("/auth/platform_account_list", new HashMap<String, Object>() {{

            put("phone", mEdtUserName.getText().toString().trim());
            put("code", mEdtPassword.getText().toString().trim());
        }}, false, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, final String strMsg) {
                dismissDialog();
                // Network or server failures surface strMsg directly, without JSON parsing.
                showToast(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    dismissDialog();
                    // fillFromString can throw HttpResponseResultException, which is caught below
                    // and shown as a toast.
                    LoginShopList loginshoplist = Parser.fillFromString(new LoginShopList(), t);
                    boolean isPlatForm = loginshoplist.isPlatform();
                    final List<LoginShopList.LoginShop> shops = loginshoplist.getList();
                    // Routing example: a platform account with 2 shops opens the operation
                    // selection page; a platform account with none logs in as operation
                    // management; a non-platform account with 1 shop logs into that shop's id; one
                    // with 3 shops opens the shop picker; one with no shops calls loginByType(-1).
                    if (isPlatForm) {
                        if (shops != null && shops.size() > 0) {
                            // Hands the shop list together with phone and code to the selection
                            // page, so that page can finish the login with the chosen entry.
                            LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {

                                {
                                    if (shops != null && !shops.isEmpty()) {
                                        put("shops", shops);
                                    }
                                    put("phone", mEdtUserName.getText().toString().trim());
                                    put("code", mEdtPassword.getText().toString().trim());
                                }
                            }, SimpleBackPage.CLOUD_OPERATION_SELECT);
                        } else {
                            loginOperationManage();
                        }
                    } else {
                        if (shops != null && shops.size() > 0) {
                            if (shops.size() == 1) {
                                LoginShopList.LoginShop loginShopList = shops.get(0);
                                loginByType(loginShopList.getShopId());
                            } else {
                                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {

                                    {
                                        put("shops", shops);
                                        put("phone", mEdtUserName.getText().toString().trim());
                                        put("code", mEdtPassword.getText().toString().trim());
                                    }
                                }, SimpleBackPage.CLOUDLOGINSHOPS);
                            }
                        } else {
                            // -1 is the shop id sent when the account has no shop list.
                            loginByType(-1);
                        }
                    }

                } catch (HttpResponseResultException e) {
                    dismissDialog();
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Logs in with phone and code as operation management. On success it unbinds all push tags,
     * sets the app type to operation_manage and opens OperationManageMainActivity. A failure is
     * reported through handler as MSG_FAILURE.
     */
    private void loginOperationManage() {
        UserToken.loginOperation(mEdtUserName.getText().toString().trim(), mEdtPassword.getText().toString().trim()).done(new DoneCallback<UserToken>() {
            @Override
            public void onDone(UserToken token) {
                dismissDialog();
                // Push tags are unbound before the main screen opens.
                AppContext.getInstance().unbindAllPushTags();
                UserManager.setAppType(AppType.operation_manage);
                Intent intent = new Intent(activity, OperationManageMainActivity.class);
                ((BaseActivity) activity).showActivity(activity, intent);
            }
        }).fail(new FailCallback<String>() {
            @Override
            public void onFail(final String result) {
                try {
                    // As in requestIdCode, a missing or unparsable "msg" falls back to a fixed
                    // text.
                    JSONObject json = new JSONObject(result);
                    Message msg = handler.obtainMessage();
                    msg.obj = json.get("msg");
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.obj = "登录失败，请稍候重试";
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }

            }
        }).always(new AlwaysCallback<UserToken, String>() {
            @Override
            public void onAlways(Promise.State resolve, UserToken origResult, String rejectResult) {
                // Closes the dialog whatever the outcome, covering both the done and fail paths.
                dismissDialog();
            }
        });
    }

    /**
     * Logs into the shop given by shopId: the single shop's id, or -1 when there are none. On
     * success it unbinds push tags and opens CloudMainActivity, leaving the app type as login set
     * it. A failure is reported through handler the same way as in loginOperationManage.
     */
    private void loginByType(int shopId) {
        UserToken.loginWithShop(mEdtUserName.getText().toString().trim(), mEdtPassword.getText().toString().trim(), shopId).done(new DoneCallback<UserToken>() {
            @Override
            public void onDone(UserToken token) {
                dismissDialog();
                AppContext.getInstance().unbindAllPushTags();
                Intent intent = new Intent(activity, CloudMainActivity.class);
                ((BaseActivity) activity).showActivity(activity, intent);
            }
        }).fail(new FailCallback<String>() {
            @Override
            public void onFail(final String result) {
                try {
                    // The failure body is parsed for "msg"; a JSONException posts the fixed
                    // login-failure text instead.
                    JSONObject json = new JSONObject(result);
                    Message msg = handler.obtainMessage();
                    msg.obj = json.get("msg");
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = handler.obtainMessage();
                    msg.obj = "登录失败，请稍候重试";
                    msg.what = MSG_FAILURE;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).always(new AlwaysCallback<UserToken, String>() {
            @Override
            public void onAlways(Promise.State resolve, UserToken origResult, String rejectResult) {
                dismissDialog();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloudlogin;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to DONE, NEXT, or a hardware Enter key-down. The event is null for plain
        // soft-keyboard actions, so it is null-checked before it is read.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // From the phone field, focus moves to the code field; from the code field, the
            // keyboard closes and login runs. Returning true consumes the action, while false lets
            // the default handling continue.
            if (v.getId() == mEdtUserName.getId()) {
                mEdtPassword.requestFocus();
                return true;
            } else if (v.getId() == mEdtPassword.getId()) {
                hideSoftInput();
                login();
                return true;
            }
        }
        return false;

    }

    /**
     * Shows the remaining seconds on the code button while it is disabled, and restores the button
     * when the time runs out.
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture,
                                       long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onFinish is also called directly from the code-request failure callback, so the
            // restore is posted through handler and runs on handler's thread whoever calls it.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mBtncheckCode.setBackgroundColor(AppContext.getInstance()
                            .getResources().getColor(R.color.transparent));
                    mBtncheckCode.setFocusBackgroundColor(AppContext
                            .getInstance().getResources()
                            .getColor(R.color.transparent));
                    mBtncheckCode.setText(AppContext.getInstance()
                            .getResources()
                            .getString(R.string.register_get_id_code));
                    mBtncheckCode.setTextColor(AppContext.getInstance()
                            .getResources()
                            .getColor(R.color.content_color_gray));
                    // Re-enabling last means the button can be tapped again only after its normal
                    // colors and label are back.
                    mBtncheckCode.setEnabled(true);
                }
            });
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 42300 ms remaining gives 42, shown as "42s后重新获取".
            mBtncheckCode.setText(millisUntilFinished / 1000 + "s后重新获取");

        }

    }

}
