/*
 * Drives a two-step phone-number change screen: one code is requested for the account's current
 * mobile from UserManager and another for a typed new number, each through
 * SecurityUtils.requestSecurePass to the same send_code endpoint. Each request starts its own
 * 60-second CountDownTimer that disables and relabels its button. The server reply goes to that
 * request's own Handler, which ends the countdown early if the reply's code is non-zero. The
 * number typed when its code was requested is kept in newPhone and later submitted with both
 * entered codes via UserManager.bindFuwuPhone. On success the fragment posts the new number on
 * EventBus, starts the profile update task and closes.
 */
package cn.dordator.shequadmin.features.user.phone;

import android.annotation.SuppressLint;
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
import cn.dordator.shequadmin.Task.UpdateUserProfileTask;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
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
import org.simple.eventbus.EventBus;

public class MyUserSetPhoneFragment extends BaseFragment {
    public Button oldPhoneCodeButton;
    public Button nextStepButton;
    public Button newPhoneCodeButton;
    public LinearLayout messageLayout;
    public LinearLayout messageLayout2;
    public EditText newPhoneCodeEdit;
    public EditText oldPhoneCodeEdit;
    public EditText newPhoneEdit;
    public TextView phoneText;
    /**
     * Created in initData and cancelled and set to null in onDestroy; the handlers check them for
     * null before the MSG_SEND_CODE reset uses them.
     */
    public CountDownTimer oldPhoneTimer;
    public CountDownTimer newPhoneTimer;
    /**
     * Holds the new number as it was when its code was requested, not the live text of
     * newPhoneEdit; the empty default makes validateAndSubmit refuse submission until
     * sendNewPhoneCode has run.
     */
    public String newPhone="";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_set_phone;
    }

    @Override
    public void initData() {
        // The timers are built here, so initData must run before any code button is clicked; each
        // counts down 60000 ms with a tick every 1000 ms.
        oldPhoneTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
        newPhoneTimer = new GetIdCodeCountDownTimer2(COUNTDOWN_MILLIS, 1000);
        super.initData();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks so a timer no longer updates button views after
        // destruction; setting the field to null makes the handlers' null checks skip the timer
        // reset for late replies.
        if (oldPhoneTimer != null) {
            oldPhoneTimer.cancel();
            oldPhoneTimer = null;
        }
        if (newPhoneTimer != null) {
            newPhoneTimer.cancel();
            newPhoneTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view) {
        oldPhoneCodeButton = bindView(R.id.btn_get_yzm,true);
        nextStepButton = bindView(R.id.btn_next_step,true);
        newPhoneCodeButton = bindView(R.id.btn_get_yzm_2,true);
        messageLayout = bindView(R.id.ll_message, false);
        messageLayout2 = bindView(R.id.ll_message2, false);
        newPhoneCodeEdit = bindView(R.id.et_yzm_2, false);
        oldPhoneCodeEdit = bindView(R.id.et_yzm, false);
        newPhoneEdit = bindView(R.id.et_new_phone, false);
        phoneText = bindView(R.id.tv_phone,true);
        // The current number is shown only for a logged-in user; otherwise tv_phone keeps whatever
        // text the layout gives it.
        if (UserManager.isLoggedIn()){
            phoneText.setText(UserManager.getMobile());
        }

        super.onViewCreated(view);
    }

    @Override
    public void onClick(View v) {
            int vId = v.getId();
            // Each button is matched by its view id, and super.onClick runs afterwards for every
            // click.
            if (vId==oldPhoneCodeButton.getId()){
                sendOldPhoneCode();
            }
            if (vId==newPhoneCodeButton.getId()){
                // The new number must be non-empty and exactly 11 characters, so a 10-character
                // entry gets the toast and neither a request nor a countdown starts; only the
                // length is checked, not the characters.
                if (StringUtils.isEmpty(newPhoneEdit.getText())){
                    showToast("请输入正确的手机号");
                    return;
                }
                if (newPhoneEdit.getText().length()!=11){
                    showToast("请输入正确的手机号");
                    return;
                }
                sendNewPhoneCode();
            }

            if (vId==nextStepButton.getId()){
                validateAndSubmit();
            }
        super.onClick(v);
    }

    /**
     * 发送旧手机号验证码
     */
    public void sendOldPhoneCode() {
        // The code row is shown and the countdown started before the request is made, so the
        // button stays locked while the request is in flight; a non-zero server reply unlocks it
        // again in oldPhoneHandler.
        messageLayout.setVisibility(View.VISIBLE);
        oldPhoneTimer.start();
        try {
            JSONObject json = new JSONObject();
            // The code goes to the account's stored mobile, not to anything typed on this screen.
            json.put("mobile", UserManager.getMobile());
            json.put("type","fuwu");
            String pass_url="common/validation/mobile/send_code";
            SecurityUtils.requestSecurePass("POST", pass_url, json.toString(), false)
                    .done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                        @Override
                        public void onDone(SecurityUtils.SecurityPassResult result) {
                            // The raw response is passed to oldPhoneHandler instead of being
                            // parsed here, so parsing, the timer reset and the toast all run on
                            // the handler's thread.
                            Message msg = oldPhoneHandler.obtainMessage(MSG_SEND_CODE, result.response);
                            oldPhoneHandler.sendMessage(msg);
                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    showOldPhoneRequestFailed(MyUserSetPhoneFragment.this, "获取验证码失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }
    }
    public static void showOldPhoneRequestFailed(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }
    /**
     * 发送新手机号验证码
     */
    public void sendNewPhoneCode() {
        messageLayout2.setVisibility(View.VISIBLE);
        newPhoneTimer.start();
        try {
            JSONObject json = new JSONObject();
            // newPhone is captured before the request is sent, so it is set even if the request
            // later fails; editing the field afterwards does not change what submitPhoneChange
            // sends unless a new code is requested.
            newPhone = newPhoneEdit.getText().toString();
            json.put("mobile", newPhone);
            json.put("type","fuwu");
            String pass_url="common/validation/mobile/send_code";
            SecurityUtils.requestSecurePass("POST", pass_url, json.toString(), false)
                    .done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                        @Override
                        public void onDone(SecurityUtils.SecurityPassResult result) {
                            // Same hand-off as for the old number, but to newPhoneHandler, so each
                            // reply resets only its own timer.
                            Message msg = newPhoneHandler.obtainMessage(MSG_SEND_CODE, result.response);
                            newPhoneHandler.sendMessage(msg);
                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    showNewPhoneRequestFailed(MyUserSetPhoneFragment.this, "获取验证码失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }
    }

    public static void showNewPhoneRequestFailed(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }

    /**
     * Checks run in order and stop at the first one that fails: old code entered, a new code
     * requested (newPhone non-empty), new code entered; only then is the change submitted. The new
     * number is not checked again here, because its 11-character check happened when its code was
     * requested.
     */
    public void validateAndSubmit() {
        if (StringUtils.isEmpty(oldPhoneCodeEdit.getText())){
            showToast("请输入验证码");
        }else if (StringUtils.isEmpty(newPhone)){
            showToast("请获取验证码");
        }else if (StringUtils.isEmpty(newPhoneCodeEdit.getText())){
            showToast("请输入验证码");
        }else {
            submitPhoneChange();
        }
    }

    /**
     * 发送提交请求
     */
    public void submitPhoneChange() {
        // The dialog opened here is dismissed in onFinish(), not in onSuccess or onFailure.
        showUploadDialog();
        Map<String, Object> map = new HashMap<>();
        // All three values come from this screen: the code sent to the current number, the
        // captured new number, and the code sent to that number.
        map.put("bind_phone_code", oldPhoneCodeEdit.getText().toString());
        map.put("new_phone", newPhone);
        map.put("new_phone_code", newPhoneCodeEdit.getText().toString());
        UserManager.bindFuwuPhone(kjHttp, map, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // The HTTP layer's message string is shown unchanged as the toast text.
                showChangePhoneHttpError(MyUserSetPhoneFragment.this, strMsg);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(MyUserSetPhoneFragment.this);
                super.onFinish();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // A code of 0 means success; for any other code the response's data is shown
                    // as the error text and the fragment stays open.
                    if (response.getCode() == 0) {
                        // The event and the profile update start before goBack closes the screen.
                        postPhoneChangedEvent();
                        showPhoneChangedToast(MyUserSetPhoneFragment.this, "手机号修改成功");
                        closeAfterPhoneChange(MyUserSetPhoneFragment.this);
                    } else {
                        showChangePhoneError(MyUserSetPhoneFragment.this, response.getData().toString());
                    }
                } catch (JSONException e) {
                    // On a parse error a failure toast is shown, and the fragment stays open.
                    e.printStackTrace();
                    showChangePhoneError(MyUserSetPhoneFragment.this, "手机号修改失败！请稍候重试");
                }
                super.onSuccess(t);
            }
        });
    }
    /**
     * Each static show* helper in this class only forwards its text to the given fragment's
     * showToast; they differ only in which outcome calls them.
     */
    public static void showChangePhoneHttpError(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }

    /**
     * Dismisses the dialog that submitPhoneChange opened with showUploadDialog.
     */
    public static void hideWaitingDialog(MyUserSetPhoneFragment myUserSetPhoneFragment) {
        myUserSetPhoneFragment.dismissDialog();
    }

    public void postPhoneChangedEvent() {
        EventBusCommonBean bean = new EventBusCommonBean();
        Map<String, Object> map = new HashMap<>();
        // Subscribers get the new number under the key phone in the bean's attributes.
        map.put("phone", newPhone);
        bean.setAttributes(map);
        // The tag depends on UserManager.isFuwuApp(), so a subscriber must listen on
        // update_phone_set or update_fresh_phone_set to match the running app;
        // UpdateUserProfileTask's shared instance is started after the post.
        EventBus.getDefault().post(bean, UserManager.isFuwuApp() ? "update_phone_set" : "update_fresh_phone_set");
        UpdateUserProfileTask.getInstance().start();
    }

    public static void showPhoneChangedToast(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }



    /**
     * Closes the screen after a successful change through BaseFragment.goBack.
     */
    public static void closeAfterPhoneChange(MyUserSetPhoneFragment myUserSetPhoneFragment) {
        myUserSetPhoneFragment.goBack();
    }

    public static void showChangePhoneError(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }


    /**
     * MSG_SEND_CODE carries the raw send_code response in msg.obj; both handlers also have a
     * branch for MSG_SEND_CODE_TIMEOUT.
     */
    public static final int MSG_SEND_CODE_TIMEOUT = 0x1002;
    public static final int MSG_SEND_CODE = 0x1001;
    /**
     * Length of each resend countdown; with the 1000 ms interval set in initData that is about 60
     * ticks, one per second.
     */
    public static final int COUNTDOWN_MILLIS = 60000;
    @SuppressLint("HandlerLeak")
    public Handler oldPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CODE:
                    try {
                        CommonHttpPostResponse response = Parser.parseResponse(msg.obj.toString());
                        // A non-zero code means the server did not send the code. cancel alone
                        // does not call onFinish, so onFinish is called directly to re-enable the
                        // button and restore its label at once instead of waiting out the 60
                        // seconds. A zero code leaves the countdown running.
                        if (response.getCode() != 0) {
                            if (oldPhoneTimer != null) {
                                oldPhoneTimer.cancel();
                                oldPhoneTimer.onFinish();
                            }
                            showOldPhoneCodeError(MyUserSetPhoneFragment.this, response.getData().toString());
                        }
                    } catch (JSONException e) {
                        // A reply that cannot be parsed only shows a toast, and the countdown
                        // keeps running.
                        showOldPhoneParseFailure(MyUserSetPhoneFragment.this, "获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SEND_CODE_TIMEOUT:
                    // Same early reset as for a refused request, followed by a failure toast.
                    oldPhoneTimer.cancel();
                    oldPhoneTimer.onFinish();
                    showOldPhoneSendTimeout(MyUserSetPhoneFragment.this, "获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @SuppressLint("HandlerLeak")
    public Handler newPhoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CODE:
                    try {
                        CommonHttpPostResponse response = Parser.parseResponse(msg.obj.toString());
                        if (response.getCode() != 0) {
                            if (newPhoneTimer != null) {
                                newPhoneTimer.cancel();
                                newPhoneTimer.onFinish();
                            }
                            showNewPhoneCodeError(MyUserSetPhoneFragment.this, response.getData().toString());
                        }
                    } catch (JSONException e) {
                        showNewPhoneParseFailure(MyUserSetPhoneFragment.this, "获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SEND_CODE_TIMEOUT:
                    newPhoneTimer.cancel();
                    newPhoneTimer.onFinish();
                    showNewPhoneSendTimeout(MyUserSetPhoneFragment.this, "获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public static void showOldPhoneSendTimeout(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }

    public static void showNewPhoneSendTimeout(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }
    public static void showOldPhoneParseFailure(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }
    public static void showNewPhoneParseFailure(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }
    public static void showOldPhoneCodeError(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }
    public static void showNewPhoneCodeError(MyUserSetPhoneFragment myUserSetPhoneFragment, String str) {
        myUserSetPhoneFragment.showToast(str);
    }


    /**
     * Countdown for the old-number code button, which it reaches through getOldPhoneCodeButton.
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The label shows whole seconds left by integer division, so 42300 ms shows as 42; the
            // button is disabled again on each tick.
            getOldPhoneCodeButton(MyUserSetPhoneFragment.this).setText(millisUntilFinished / 1000 + "s后重新获取");
            setCodeButtonState(false, getOldPhoneCodeButton(MyUserSetPhoneFragment.this));
        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends, or when a handler calls it after cancel, and
            // re-enables the button.
            setCodeButtonState(true, getOldPhoneCodeButton(MyUserSetPhoneFragment.this));
        }

    }
    public static Button getOldPhoneCodeButton(MyUserSetPhoneFragment myUserSetPhoneFragment) {
        return myUserSetPhoneFragment.oldPhoneCodeButton;
    }

    public static Button getNewPhoneCodeButton(MyUserSetPhoneFragment myUserSetPhoneFragment) {
        return myUserSetPhoneFragment.newPhoneCodeButton;
    }




    /**
     * When enabled, the button gets the orange background, the default get-code label from
     * resources and orange text. When disabled, it gets the gray background and the edit-text
     * color, and keeps whatever text onTick set.
     */
    public void setCodeButtonState(boolean isClickable, Button button) {
        button.setEnabled(isClickable);
        button.setBackgroundResource(isClickable ? R.drawable.bg_orange : R.drawable.btn_background_gray);
        if (isClickable){
            button.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
            button.setTextColor(AppContext.getInstance().getResources().getColor(R.color.orange_inside));
        }else{
            button.setTextColor(AppContext.getInstance().getResources().getColor(R.color.edit_text_color));
        }

    }


    /**
     * Same behavior as GetIdCodeCountDownTimer, but bound to the new-number code button through
     * getNewPhoneCodeButton.
     */
    public class GetIdCodeCountDownTimer2 extends CountDownTimer {

        public GetIdCodeCountDownTimer2(long millisInFuture, long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getNewPhoneCodeButton(MyUserSetPhoneFragment.this).setText(millisUntilFinished/1000 + "s后重新获取");
            setCodeButtonState(false,getNewPhoneCodeButton(MyUserSetPhoneFragment.this));
        }

        @Override
        public void onFinish() {
            setCodeButtonState(true,getNewPhoneCodeButton(MyUserSetPhoneFragment.this));
        }

    }
}
