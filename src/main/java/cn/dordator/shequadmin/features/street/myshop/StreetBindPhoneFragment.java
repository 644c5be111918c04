/*
 * Runs a two-step phone change for the shop account. Step one shows the old number from the
 * "phone" intent extra and can request an SMS code for it; the change button, once the
 * "phone_edit" permission passes, swaps to step two for the new number and its code. Each code
 * request disables its button and starts a 60-second countdown, and network callbacks post
 * messages to Handlers whose handleMessage updates the views and resets the countdown on failure.
 * Submitting sends both codes and the new number through SecurityUtils to user/modify_mobile; on
 * success the page returns result 9999 with the new phone and closes.
 */
package cn.dordator.shequadmin.features.street.myshop;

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
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.SecurityUtils;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

public class StreetBindPhoneFragment extends BaseFragment{
    public LinearLayout mLlMessage;
    public LinearLayout mLlContainer;
    public TextView mTvPhone;
    public EditText mEtCode;
    public EditText mEtNewPhone;
    public EditText mEtNewCode;
    public Button mBtnGetCode;
    public Button mBtnNextStep;
    public LinearLayout mLlStepOne;
    public LinearLayout mLlStepTwo;
    public Button mBtnChangePhone;
    public Button mBtnGetNewCode;
    /**
     * Both countdowns run for this long with 1000 ms ticks, and each code button stays disabled
     * until its countdown finishes or a failure resets it.
     */
    public static final int COUNTDOWN_MILLIS = 60000;// 计时耗时60秒
    /**
     * Raw number from the caller's "phone" extra; it is shown in step one and is the target of the
     * step-one code request.
     */
    public String mOldPhone;//旧手机号码
    /**
     * Created in initData and cancelled and set to null in onDestroy; the failure branches of both
     * code handlers check for null before using them.
     */
    public CountDownTimer mPhoneCodeTimer;//原始手机获取验证码计时器
    public CountDownTimer mNewPhoneCodeTimer;//新手机获取验证码计时器

    /**
     * The SENT/FAILED pair is shared by mCodeHandler and mNewCodeHandler, OK/FAILED by
     * mModifyHandler; each handler reads only the codes its own requests post.
     */
    public static final int MSG_CODE_SENT = 0x1001;// 获取短信成功
    public static final int MSG_CODE_FAILED = 0x1002;// 获取验证码失败
    public static final int MSG_MODIFY_OK = 0x1003;// 手机号修改成功
    public static final int MSG_MODIFY_FAILED = 0x1004;// 手机号修改失败




    @Override
    public int getLayoutId() {
        return R.layout.street_bind_phone;
    }

    @Override
    public void initData() {
        // The timers are created here so the two request methods can start them.
        mPhoneCodeTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        mNewPhoneCodeTimer = new GetIdCodeCountDownTimer2(COUNTDOWN_MILLIS, 1000);
        // MyShopFragment passes its raw stored number under "phone" when it opens this page.
        mOldPhone = getActivityIntent().getStringExtra("phone");
        super.initData();
    }

    @Override
    public void onDestroy() {
        // Cancelling drops pending ticks so onTick and onFinish no longer set button text after
        // the fragment is destroyed.
        if (mPhoneCodeTimer != null) {
            mPhoneCodeTimer.cancel();
            mPhoneCodeTimer = null;
        }
        if (mNewPhoneCodeTimer != null) {
            mNewPhoneCodeTimer.cancel();
            mNewPhoneCodeTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view) {
        mBtnGetCode = (Button) bindView(R.id.btn_get_yzm, true);
        mBtnNextStep = (Button) bindView(R.id.btn_next_step, true);
        mBtnGetNewCode = (Button) bindView(R.id.btn_get_yzm_2, true);
        mLlStepOne = (LinearLayout) bindView(R.id.ll_step_one, false);
        // Only step one shows at first; step two appears after the change button passes its
        // permission check.
        mLlStepOne.setVisibility(View.VISIBLE);
        mLlStepTwo = (LinearLayout) bindView(R.id.ll_step_two, false);
        mLlStepTwo.setVisibility(View.GONE);
        mBtnChangePhone = (Button) bindView(R.id.btn_chang_phone, true);
        mLlMessage = (LinearLayout) bindView(R.id.ll_message, false);

        mEtNewCode = (EditText) bindView(R.id.et_yzm_2, false);
        mEtCode = (EditText) bindView(R.id.et_yzm, false);
        mEtNewPhone = (EditText) bindView(R.id.et_new_phone, false);

        mTvPhone = (TextView) bindView(R.id.tv_phone, true);
        mTvPhone.setText(mOldPhone);
        // Both code buttons start enabled, with the default get-code label.
        setGetCodeButtonState(true, mBtnGetCode);
        setGetCodeButtonState(true, mBtnGetNewCode);
        super.onViewCreated(view);
    }







    @Override
    public void widgetClick(View arg0) {
        int id = arg0.getId();
        // The "phone_edit" permission gates the move to step two, which hides step one and the
        // change button; a denied check leaves the page unchanged.
        if (id == mBtnChangePhone.getId()) {
            checkPower("phone_edit", new IPowerCheck() {
                @Override
                public void onResult(boolean isPass) {
                    if(isPass){
                        mLlStepOne.setVisibility(View.GONE);
                        mBtnChangePhone.setVisibility(View.GONE);
                        mLlStepTwo.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else if (id == mBtnGetCode.getId()) {
            requestPhoneCode();
        } else if (id == mBtnGetNewCode.getId()) {
            // 判断新手机号是否正确
            if (StringUtils.isEmpty(mEtNewPhone
                    .getText())) {
                showToast("请输入正确的手机号");
                return;
            } else if (mEtNewPhone.getText().length() != 11) {
                showToast("请输入正确的手机号");
                return;
            } else {
                requestNewPhoneCode();

            }
        } else if (id == mBtnNextStep.getId()) {
            checkModifyInputs();

        }
        super.widgetClick(arg0);
    }

    /**
     * 获取原始手机号的验证码
     */
    public void requestPhoneCode() {
        // The button is disabled and the countdown started before the request is sent, so it
        // cannot be tapped again until the timer ends or a failure handler re-enables it.
        setGetCodeButtonState(false, mBtnGetCode);
        mPhoneCodeTimer.start();
        // Both outcomes are posted to mCodeHandler, so the view changes happen in its
        // handleMessage rather than in the promise callbacks.
        UserToken.sendShopVerifyCodeAgain(mOldPhone, "4")
                .done(new DoneCallback<JSONObject>() {
                    @Override
                    public void onDone(JSONObject result) {
                        Message msg = mCodeHandler.obtainMessage(MSG_CODE_SENT,
                                result);
                        mCodeHandler.sendMessage(msg);
                    }
                }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String result) {
                Message msg = mCodeHandler.obtainMessage(MSG_CODE_FAILED,
                        null);
                mCodeHandler.sendMessage(msg);

            }
        });
    }
    /**
     * 获取新手机号的验证码
     */
    public void requestNewPhoneCode() {
        setGetCodeButtonState(false, mBtnGetNewCode);
        mNewPhoneCodeTimer.start();
        // The typed new number is sent, and the outcome goes to mNewCodeHandler, which resets the
        // new-phone countdown on failure.
        UserToken.sendShopVerifyCodeAgain(mEtNewPhone.getText().toString(), "5")
                .done(new DoneCallback<JSONObject>() {
                    @Override
                    public void onDone(JSONObject result) {
                        Message msg = mNewCodeHandler.obtainMessage(MSG_CODE_SENT,
                                result);
                        mNewCodeHandler.sendMessage(msg);
                    }
                }).fail(new FailCallback<String>() {
            @Override
            public void onFail(String result) {
                Message msg = mNewCodeHandler.obtainMessage(MSG_CODE_FAILED,
                        null);
                mNewCodeHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 检测修改手机号所填数据有效性
     */
    public void checkModifyInputs(){
        // 判断是否空
        String strOriginCapthce = mEtCode.getText().toString();
        // Only emptiness is checked here; an empty new number shows the get-code prompt, and the
        // 11-character rule applies only when the new-phone code is requested.
        if (StringUtils.isEmpty(strOriginCapthce)) {
            showToast("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(mEtNewPhone.getText().toString())){
            showToast("请获取验证码");
            return;
        }
        if (StringUtils.isEmpty(mEtNewCode.getText().toString())) {
            showToast("请输入验证码");
            return;
        }
        submitModifyPhone();
    }










    public void submitModifyPhone() {
        JSONObject params = new JSONObject();

        // The dialog opens before the request and is closed in always(), which runs after either
        // done or fail.
        showUploadDialog();
        try {
            params.put("mobile", mEtNewPhone.getText().toString());
            params.put("code1", mEtCode.getText().toString());
            params.put("code2", mEtNewCode.getText().toString());
            // The request goes out as POST, and the JSON body carries the field _method with the
            // value put.
            params.put("_method","put");
            SecurityUtils
                    .requestSecurePass(
                            "POST",
                            "user/modify_mobile?shop_id=" + UserManager.getCachedShopId(),
                            params.toString(),
                            true)
                    .done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                        @Override
                        public void onDone(
                                final SecurityUtils.SecurityPassResult result) {
                            try {
                                // A body code of 0 posts MSG_MODIFY_OK, and any other code posts
                                // MSG_MODIFY_FAILED, both with the raw response; an unparsable
                                // body or a failed request posts MSG_MODIFY_FAILED with a null
                                // obj, which mModifyHandler reports as a generic failure.
                                int code = new JSONObject(result.response).getInt("code");
                                if (code == 0) {
                                    Message msg = mModifyHandler.obtainMessage(MSG_MODIFY_OK,
                                            result.response);
                                    mModifyHandler.sendMessage(msg);
                                }else{
                                    Message msg = mModifyHandler.obtainMessage(
                                            MSG_MODIFY_FAILED, result.response);
                                    mModifyHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                // 响应结果无法被json解析
                                Message msg = mModifyHandler.obtainMessage(
                                        MSG_MODIFY_FAILED, null);
                                mModifyHandler.sendMessage(msg);
                            }
                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    Message msg = mModifyHandler.obtainMessage(
                            MSG_MODIFY_FAILED, null);
                    mModifyHandler.sendMessage(msg);
                }
            }).always(new AlwaysCallback<SecurityUtils.SecurityPassResult, String>() {
                @Override
                public void onAlways(Promise.State state,
                              SecurityUtils.SecurityPassResult result, String rejectResult) {
                    dismissDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 原手机号获取验证码按钮的倒计时
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its default label when the full countdown has
            // elapsed.
            setGetCodeButtonState(true, mBtnGetCode);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 以剩余时间为标题，带单位s(秒)
            mBtnGetCode.setText(millisUntilFinished / 1000 + "s"
                    + "后重新获取");
        }

    }

    /**
     * 新手机号获取验证码按钮的倒计时
     */
    public class GetIdCodeCountDownTimer2 extends CountDownTimer {

        public GetIdCodeCountDownTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setGetCodeButtonState(true, mBtnGetNewCode);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 以剩余时间为标题，带单位s(秒)
            mBtnGetNewCode.setText(millisUntilFinished / 1000 + "s"
                    + "后重新获取");
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages posted from the promise callbacks are handled on that thread.
     */
    public Handler mCodeHandler = new Handler() {


        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SENT:// 获取短信成功
                    try {
                        CommonHttpPostResponse resultModify = Parser
                                .parseResponse(msg.obj.toString());
                        // A nonzero server code means the code was not sent. cancel() does not
                        // call onFinish, so onFinish is called directly to re-enable the button,
                        // and the server's data is shown as the message. A zero code reveals
                        // mLlMessage.
                        if (resultModify.getCode() != 0) {
                            mPhoneCodeTimer.cancel();
                            mPhoneCodeTimer.onFinish();
                            // 获取验证码错误
                            showToast(resultModify.getData().toString());
                        } else {
                            mLlMessage.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // 获取验证码失败
                        showToast("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;

                case MSG_CODE_FAILED:// 获取验证码失败
                    // The request failed outright; the same reset is applied and a fixed retry
                    // message is shown.
                    if (mPhoneCodeTimer != null) {
                        mPhoneCodeTimer.cancel();
                        mPhoneCodeTimer.onFinish();
                    }
                    showToast("获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        };

    };
    /**
     * Mirrors mCodeHandler but resets the new-phone countdown; both handlers reveal the same
     * mLlMessage on success.
     */
    public Handler mNewCodeHandler = new Handler() {


        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SENT:// 获取短信成功
                    try {
                        CommonHttpPostResponse resultModify = Parser
                                .parseResponse(msg.obj.toString());
                        if (resultModify.getCode() != 0) {
                            mNewPhoneCodeTimer.cancel();
                            mNewPhoneCodeTimer.onFinish();
                            // 获取验证码错误
                            showToast(resultModify.getData().toString());
                        } else {
                            mLlMessage.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // 获取验证码失败
                        showToast("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;

                case MSG_CODE_FAILED:// 获取验证码失败
                    if (mNewPhoneCodeTimer != null) {
                        mNewPhoneCodeTimer.cancel();
                        mNewPhoneCodeTimer.onFinish();
                    }
                    showToast("获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        };

    };

    public Handler mModifyHandler = new Handler() {

        public void handleMessage(Message msg) {
            // 请求失败时没有响应内容
            if (msg.obj == null) {
                showToast("获取验证码失败！请稍候重试");
                super.handleMessage(msg);
                return;
            }
            CommonHttpPostResponse modifyPhoneResponse = null;
            // When parsing fails, modifyPhoneResponse stays null, so the check below returns after
            // the toast.
            try {
                modifyPhoneResponse = Parser
                        .parseResponse(msg.obj.toString());
            } catch (JSONException e) {
                showToast("获取验证码失败！请稍候重试");
                e.printStackTrace();
            }
            if (modifyPhoneResponse == null) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case MSG_MODIFY_OK:// 手机号修改成功
                    // The code is checked again. On 0 the page sets result 9999 with the new
                    // number under "phone", which is what MyShopFragment.onActivityResult reads,
                    // and goBack closes the page.
                    if (modifyPhoneResponse.getCode() == 0) {
                        showToast("手机号修改成功");
                        activity
                                .setResult(9999,new Intent(activity,MyShopFragment.class)
                                        .putExtra("phone",mEtNewPhone.getText().toString()));
                        goBack();
                    }else{
                        showToast(modifyPhoneResponse.getData().toString());
                    }
                    break;

                case MSG_MODIFY_FAILED:// 手机号修改失败
                    showToast(modifyPhoneResponse.getData().toString());
                    // Code 51 moves focus to the old-phone code field and 70 to the new-phone code
                    // field; any other code only shows the server message.
                    if (modifyPhoneResponse.getCode() == 51) {
                        mEtCode.requestFocus();
                    }else if (modifyPhoneResponse.getCode() == 70) {
                        mEtNewCode.requestFocus();
                        }
                    break;
            }
            super.handleMessage(msg);
        };

    };

    /**
     * When enabled, the button gets an orange background, the default get-code label and orange
     * text. When disabled, it gets a gray background and the edit-text color, and the label is
     * left as is for the countdown's onTick to overwrite.
     */
    public void setGetCodeButtonState(boolean isEnable, Button btGetCode_ForResetPwd) {
        btGetCode_ForResetPwd.setEnabled(isEnable);
        btGetCode_ForResetPwd
                .setBackgroundResource(isEnable ? R.drawable.bg_orange
                        : R.drawable.btn_background_gray);
        if (isEnable) {
            btGetCode_ForResetPwd.setText(AppContext.getInstance().getResources()
                    .getString(R.string.register_get_id_code));
            btGetCode_ForResetPwd.setTextColor(AppContext.getInstance().getResources().getColor(
                    R.color.orange_inside));
        } else {
            btGetCode_ForResetPwd.setTextColor(AppContext.getInstance().getResources().getColor(
                    R.color.edit_text_color));
        }
    }

}
