/*
 * Runs a login screen that takes a username and password directly. After the logo's splash
 * animation, a logged-in user is sent to MainActivity or FreshMainActivity with the launching
 * intent's push payload or link, and anyone else sees the input box. A login attempt stores the
 * app type from the radio group, then calls UserToken.loginDefault and handles its promise:
 * success opens the main activity, and failure posts a message to messageHandler, which shows the
 * toast. Editor actions on both fields and the login button all lead to attemptLogin.
 */
package cn.dordator.shequadmin.features.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.FreshMainActivity;
import cn.dordator.shequadmin.MainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.JumpLoginResultListener;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class LoginFragmentOld extends BaseFragment implements
        TextView.OnEditorActionListener {

    @BindView(id = R.id.rb_fuwu)
    public RadioGroup mRbFuwu;
    @BindView(id = R.id.rb_luyang)
    public RadioGroup mRbSxg;
    @BindView(id = R.id.rg_login)
    public RadioGroup mRgLogin;
    @BindView(id = R.id.logo)
    public ImageView logo;
    @BindView(id = R.id.edt_username)
    public EditText mEdtUserName;

    @BindView(id = R.id.edt_password)
    public EditText mEdtPassword;
    @BindView(click = true, id = R.id.btn_login)
    public Button mBtnLogin;
    @BindView(id = R.id.input_box)
    public LinearLayout inputBox;

    public static final int WHAT_PASSWORD_ERROR = 51;
    public static final int WHAT_ZERO = 0;
    public static final int WHAT_VERSION_LOW = 1;
    public static final int WHAT_SERVER_ERROR = -1;
    public static final int WHAT_CODE_7 = 7;
    public static final int WHAT_CODE_8 = 8;
    public String jpJson;
    /**
     * Starts as TYPE_BROWSER and is set by initData before enterMainOrShowInput reads it.
     */
    public int loginType = 1;
    public static int TYPE_JPJSON = 0;
    public static int TYPE_BROWSER = 1;
    public static int TYPE_DEFAULT = 2;
    public String browserPath;

    public int pendingMode;
    public JumpLoginResultListener jumpListener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_old;
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getActivityIntent();
        jpJson = intent.getStringExtra("JPJSON");
        // A non-empty JPJSON extra wins over intent data, so browserPath is read only when no
        // payload is present.
        if (!StringUtils.isEmpty(jpJson)) {
            loginType = TYPE_JPJSON;
        } else if (intent.getData() != null) {
            browserPath = intent.getData().toString();
            loginType = TYPE_BROWSER;
        } else {
            loginType = TYPE_DEFAULT;
        }
    }

    /**
     * Built by the no-argument Handler constructor during field initialisation, so messages are
     * handled on the looper of the thread that creates this fragment. Login failures arrive as
     * WHAT_SERVER_ERROR with their text in msg.obj.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_ZERO:
                    break;
                case WHAT_VERSION_LOW:
                    showToast("抱歉，您当前的版本过低，无法登陆，请升级至最新版本！");
                    break;
                case WHAT_SERVER_ERROR:
                    showToast(msg.obj.toString());
                    break;
                // Only this case also empties the password field so the user retypes it.
                case WHAT_PASSWORD_ERROR:
                    showToast("帐号或密码错误，请重新输入");
                    mEdtPassword.setText("");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void attemptLogin() {
        // -1 means no radio is checked; in that case nothing is stored or sent.
        if (mRgLogin.getCheckedRadioButtonId() == -1) {
            showToast("请选择登录类型");
            return;
        }
        // The app type is written before the field checks, so it stays changed even when
        // validation stops the attempt. Any checked id other than rb_sxg maps to fuwu.
        UserManager.setAppType(mRgLogin.getCheckedRadioButtonId() == R.id.rb_sxg ? AppType.sxg
                : AppType.fuwu);
        // Emptiness is tested on the raw text while trimming is applied only to the values sent,
        // so a field of spaces passes this check.
        if (StringUtils.isEmpty(mEdtUserName.getText())) {
            showToast("用户名或密码不能为空");
            return;
        }
        if (StringUtils.isEmpty(mEdtPassword.getText())) {
            showToast("用户名或密码不能为空");
            return;
        }
        showDialog("登录中，请稍候...");
        UserToken
                .loginDefault(mEdtUserName.getText().toString().trim(),
                        mEdtPassword.getText().toString().trim())
                .done(new DoneCallback<UserToken>() {

                    @Override
                    public void onDone(UserToken result) {
                        // Success opens MainActivity for fuwu and FreshMainActivity otherwise,
                        // without the JPJSON or BROWSER_PATH extras and without finishing this
                        // screen.
                        dismissDialog();
                        AppContext.getInstance().unbindAllPushTags();
                        Intent intent = new Intent(activity,
                                UserManager.isFuwuApp() ? MainActivity.class : FreshMainActivity.class);
                        ((BaseActivity) activity).showActivity(activity, intent);
                    }
                }).fail(new FailCallback<String>() {

            @Override
            public void onFail(String result) {
                try {
                    // The rejection text is expected to be JSON with a msg field. JSONObject.get
                    // throws JSONException when the key is absent, so both a missing field and
                    // unparsable text end in the generic message below.
                    final JSONObject json = new JSONObject(result);
                    final Message msg = messageHandler.obtainMessage();
                    msg.obj = json.get("msg");
                    msg.what = WHAT_SERVER_ERROR;
                    messageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    final Message msg = messageHandler.obtainMessage();
                    msg.obj = "登录失败，请稍候重试";
                    msg.what = WHAT_SERVER_ERROR;
                    messageHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).always(new AlwaysCallback<UserToken, String>() {

            // Runs after either callback, so the progress dialog is closed on failure too; on
            // success it is dismissed a second time.
            @Override
            public void onAlways(Promise.State state, UserToken resolved, String rejected) {
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mBtnLogin.getId()) {
            attemptLogin();
        }
        super.onClick(v);
    }

    /**
     * Refreshes when the seconds elapsed since getTime exceed expiresIn minus 1296000. With
     * expiresIn 2592000 and getTime 0, refresh starts at 1296001 seconds. Nothing happens without
     * a logged-in user or a stored token.
     */
    private void clearExpiredToken() {
        // token is within 15 days (1296000 s) of its expiry
        if (UserManager.isLoggedIn() && UserToken.loadCurrent() != null
                && System.currentTimeMillis() / 1000
                - UserToken.loadCurrent().getTime() > UserToken.loadCurrent().getExpiresIn() - 1296000) {
            UserToken.refreshToken();
        }
    }

    /**
     * Logged-in users skip the form: push tags are unbound, the extra chosen in initData is
     * forwarded, and the screen finishes. Otherwise the input box appears with the splash_start
     * animation, whose listener does nothing.
     */
    public void enterMainOrShowInput() {
        if (UserManager.isLoggedIn()) {
            AppContext.getInstance().unbindAllPushTags();
            Intent intent = new Intent(activity,
                    UserManager.isFuwuApp() ? MainActivity.class : FreshMainActivity.class);
            if (loginType == TYPE_JPJSON) {
                intent.putExtra("JPJSON", jpJson);
            } else if (loginType == TYPE_BROWSER) {
                intent.putExtra("BROWSER_PATH", browserPath);
            }
            ((BaseActivity) activity).showActivity(activity, intent);
            finishActivity();
        } else {
            inputBox.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.splash_start);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            inputBox.setAnimation(animation);
        }
    }

    @Override
    public void onViewCreated(View view) {
        // The refresh check runs first, for every app type, before the listeners and animation are
        // set up.
        clearExpiredToken();
        mEdtUserName.setOnEditorActionListener(this);
        mEdtPassword.setOnEditorActionListener(this);

        getTitleBuilder().getTitleBarView().setVisibility(View.GONE);
        ((LsSimpleBackActivity) getActivity()).setBackMode(0);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.splash_start);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Routing is deferred until the logo animation ends, so the splash plays in full
            // before either the form or the main screen.
            @Override
            public void onAnimationEnd(Animation animation) {
                enterMainOrShowInput();
            }
        });
        logo.setAnimation(animation);

        super.onViewCreated(view);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event may be null for IME actions, so the Enter-key test is guarded; a hardware
        // Enter counts only on ACTION_DOWN.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null
                && event.getAction() == KeyEvent.ACTION_DOWN && event
                .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The username field moves focus to the password, and the password field hides the
            // keyboard and logs in. Returning true consumes the action; other views or actions
            // return false so default handling applies.
            if (v.getId() == mEdtUserName.getId()) {
                mEdtPassword.requestFocus();
                return true;
            } else if (v.getId() == mEdtPassword.getId()) {
                hideSoftInput();
                attemptLogin();
                return true;
            }
        }
        return false;
    }

}
