/*
 * Shows a settlement application screen for one shop. loadPage fetches a preview whose line infos
 * fill a header above the list of details. The get-code button starts a 60-second countdown and
 * asks for a code for the logged-in mobile number; the reply comes back through handler, which
 * ends the countdown early if the server rejects it. Submitting needs a non-empty code and a
 * confirmation; on server code 0 it sets RESULT_CODE_APPLIED on the host activity and closes. The
 * static helpers at the end each forward to one fragment method or read one fragment field, and
 * the callbacks use them to reach the fragment.
 */
package cn.dordator.shequadmin.features.income;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.settlement.SettlementPreview;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.income.support.SettlementApplyAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.utils.SecurityUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class SettlementApplyFragment extends LsBaseListRecyclerViewFragment<SettlementPreview.Detail> {

    /**
     * Result code set on the host activity after a submission returns code 0, so the opening
     * screen can tell an application went through.
     */
    public static final int RESULT_CODE_APPLIED = 0x3EC;
    /**
     * Length of the resend countdown; with the 1000 ms interval from initData the label counts
     * down in whole seconds, e.g. 45300 ms left shows "45s".
     */
    public static final int COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * Handler message for a finished code request; msg.obj carries the raw response text, which is
     * parsed again in handleMessage.
     */
    public static final int MSG_SEND_CODE_OK = 0x1001;
    public static final int MSG_SEND_CODE_FAILED = 0x1002;

    /**
     * Intent extra key that initData reads into shopId.
     */
    public static final String EXTRA_SHOP_ID = "shopId";

    /**
     * Bound with click = true so taps reach widgetClick, where the button is told apart from the
     * others by its view id.
     */
    @BindView(id = R.id.btn_apply, click = true)
    public Button mBtnApply;
    @BindView(id = R.id.btn_cancel, click = true)
    public Button mBtnCancel;

    /**
     * Header is inflated once and kept, so a repeated onManagerCreated reuses it and only looks
     * its child views up again.
     */
    public View headView;
    public LinearLayout infoListLayout;
    public EditText codeEdit;
    public TextView getCodeButton;
    public TextView phoneText;

    /**
     * Sent as the shop_id query parameter in loadPage and formatted into the submit path in
     * submitApply.
     */
    public String shopId = "";
    /**
     * Set by parseEntity and read by fillInfoList, so the header can only be filled after a
     * response has been parsed.
     */
    public SettlementPreview preview;
    /**
     * Created in initData, started by sendVerificationCode, and cancelled and nulled in onDestroy.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        if (headView == null) {
            headView = View.inflate(activity, R.layout.v_settlement_apply_head, null);
        }

        infoListLayout = headView.findViewById(R.id.ll_info_list);
        codeEdit = headView.findViewById(R.id.et_yzm);
        getCodeButton = headView.findViewById(R.id.btn_get_yzm);
        // The click goes through widgetClick, which tells the buttons apart by view id.
        getCodeButton.setOnClickListener(this);
        phoneText = headView.findViewById(R.id.tv_phone);
        // The phone label is filled only when a user is logged in, while sendVerificationCode
        // reads the mobile number without this check.
        if (UserManager.isLoggedIn()) {
            phoneText.setText(UserManager.getMobile());
        }
        manager.addHeaderView(headView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();

        fillInfoList();
    }

    private void fillInfoList() {
        // Clears the lines from the previous render so a reload does not add a second copy of
        // every line.
        infoListLayout.removeAllViews();

        // Spacing unit of 5dp in pixels: the right text gets twice this as left padding, and every
        // line after the first gets it as top margin.
        int avg = DensityUtils.dip2px(activity, 5);

        List<LineInfo> lines = this.preview.getLineInfos();
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            LineInfo info = lines.get(i);
            LinearLayout oneLine = new LinearLayout(activity);
            oneLine.setOrientation(LinearLayout.HORIZONTAL);

            // left part
            TextView leftText = new TextView(activity);
            // "small", "normal" and "big" map to 13, 14 and 15 sp; any other value, null included,
            // leaves the TextView's default size.
            String fontSize = info.getLeftSize();
            if ("small".equals(fontSize)) {
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(fontSize)) {
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(fontSize)) {
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // each color in the response must be a valid color string such as "#333333".
            leftText.setTextColor(Color.parseColor(info.getLeftColor()));
            leftText.setText(info.getLeftText());
            oneLine.addView(leftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // right part
            TextView rightText = new TextView(activity);
            rightText.setPadding(2 * avg, 0, 0, 0);
            fontSize = info.getRightSize();
            if ("small".equals(fontSize)) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(fontSize)) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(fontSize)) {
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            rightText.setTextColor(Color.parseColor(info.getRightColor()));
            rightText.setText(info.getRightText());
            oneLine.addView(rightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // add one line
            LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margin goes only above the second and later lines, so the first line sits flush with
            // the top of the list.
            if (i > 0) {
                rootLp.setMargins(0, avg, 0, 0);
            }
            infoListLayout.addView(oneLine, rootLp);
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<SettlementPreview.Detail> createAdapter() {
        // The adapter starts empty; rows come from the parsed preview after a load.
        return new SettlementApplyAdapter(recyclerView.getRecyclerView(), new ArrayList<SettlementPreview.Detail>());
    }

    @Override
    public void initData() {
        super.initData();
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        // The timer is only created here; it touches getCodeButton on every tick, which
        // onManagerCreated must already have set.
        countDownTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops further ticks from touching the button after the fragment is gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);

        setHasFooter(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settlement_apply;
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        // getCodeButton got this fragment as its listener in onManagerCreated, while the apply and
        // cancel buttons are wired by BindView; all three land here.
        if (id == getCodeButton.getId()) {
            sendVerificationCode();
        } else if (id == mBtnApply.getId()) {
            submitApply();
        } else if (id == mBtnCancel.getId()) {
            finishActivity();
        }

        super.widgetClick(v);
    }

    @Override
    public void onEntityClick(View view, SettlementPreview.Detail detail, int i) {

    }

    @Override
    public void loadPage(int pageNo) {
        // pageNo is not used, so every page requests the same preview for the same shop.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);

        requestGet("fuwu/manage/fuwu/stat/do", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // The raw text goes to the base class first, which is where parseEntity and the
                // rendering hooks are expected to run.
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public ListEntityImpl<SettlementPreview.Detail> parseEntity(String response) throws HttpResponseResultException {
        preview = Parser.fillFromString(new SettlementPreview(), response);
        return preview;
    }

    public void submitApply() {
        // The code is read when the button is tapped and captured as final, so later edits to the
        // field do not change what the confirmed request sends.
        final String code = codeEdit.getText().toString();
        // An empty code shows a one-button notice and sends nothing; a request is sent only after
        // the confirm dialog's confirm button is pressed.
        if (StringUtils.isEmpty(code)) {
            NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", "请输入验证码!", "好的", null, null);
        } else {
            NiftyDialogBuilder.showOneButton(activity, "确认核对无误,提交申请吗?", "关闭", null, "确认", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("code", code);

                    // The %s in the path is filled from the String[] with shopId, so the shop goes
                    // in the URL and only the code goes in the POST body.
                    requestSubmit(SettlementApplyFragment.this, "fuwu/manage/fuwu/stat/do?shop_id=%s", params, true, new HttpCallBack() {
                        @Override
                        public void onFailure(int status, String message) {
                            showRequestError(SettlementApplyFragment.this, message);
                            super.onFailure(status, message);
                        }

                        @Override
                        public void onFinish() {
                            dismissWaitDialog(SettlementApplyFragment.this);
                            super.onFinish();
                        }

                        @Override
                        public void onPreStart() {
                            // The wait dialog opens in onPreStart and is closed in onFinish, so it
                            // covers the request whether it succeeds or fails.
                            showWaitDialog(SettlementApplyFragment.this);
                            super.onPreStart();
                        }

                        @Override
                        public void onSuccess(String t) {
                            try {
                                CommonHttpPostResponse response = Parser.parseResponse(t);
                                // Code 0 shows the returned data, sets RESULT_CODE_APPLIED and
                                // closes the screen. Any other code keeps the screen open and
                                // shows the data text. A parse failure prints the stack trace
                                // and shows a failure message.
                                if (response.getCode() == 0) {
                                    showSubmitSuccess(SettlementApplyFragment.this, response.getData().toString());
                                    getHostActivity(SettlementApplyFragment.this).setResult(RESULT_CODE_APPLIED);
                                    finishActivity();
                                } else {
                                    showSubmitFailure(SettlementApplyFragment.this, response.getData().toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showSubmitFailure(SettlementApplyFragment.this, "提交失败！请稍候重试");
                            }
                            super.onSuccess(t);
                        }
                    }, new String[]{getShopId(SettlementApplyFragment.this)});
                }
            });

        }
    }

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the fragment,
     * and every message below is handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CODE_OK:
                    try {
                        CommonHttpPostResponse response = Parser.parseResponse(msg.obj.toString());
                        // A non-zero code stops the countdown and calls onFinish directly, because
                        // cancel alone does not call onFinish and the button would stay disabled;
                        // code 0 leaves the countdown running.
                        if (response.getCode() != 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                            }
                            showSendCodeError(SettlementApplyFragment.this, response.getData().toString());
                        }
                    } catch (JSONException e) {
                        showSendCodeParseError(SettlementApplyFragment.this, "获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SEND_CODE_FAILED:
                    // This branch calls cancel without the null check used in the branch above.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                    showCodeFetchFailed(SettlementApplyFragment.this, "获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取验证码
     */
    public void sendVerificationCode() {
        // The countdown starts before the request is built, so its ticks disable the button while
        // the code request is in flight.
        countDownTimer.start();
        try {
            JSONObject jo = new JSONObject();
            jo.put("mobile", UserManager.getMobile());
            jo.put("type", "fuwu");
            // requestSecurePass returns a promise; the done callback only posts the response to
            // handler, which parses it and changes the views.
            SecurityUtils.requestSecurePass("POST", "common/validation/mobile/send_code", jo.toString(), false).done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                @Override
                public void onDone(SecurityUtils.SecurityPassResult result) {
                    Message msg = handler.obtainMessage(MSG_SEND_CODE_OK, result.response);
                    handler.sendMessage(msg);
                }
            }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String result) {
                    // A failed promise shows a toast but does not stop the countdown, so the
                    // button stays disabled until the 60 seconds run out.
                    showCodeRequestFailed(SettlementApplyFragment.this, "获取验证码失败");
                }
            });

        } catch (JSONException e) {
            // JSONObject.put throws JSONException only for values it rejects, and this handler
            // turns that into a toast.
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }

    }


    /**
     * 获取验证码的倒计时类
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs when the countdown ends and is also called directly by handler to re-enable the
         * button at once.
         */
        @Override
        public void onFinish() {
            setGetCodeEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, by integer division, e.g. 59999 ms shows "59s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s后重新获取");
            setGetCodeEnabled(false);
        }
    }

    /**
     * Enabled restores the default label, orange border and text color; disabled only switches to
     * the gray background and text color, so the countdown text from onTick stays.
     */
    public void setGetCodeEnabled(boolean isEnabled) {
        getCodeButton.setEnabled(isEnabled);
        getCodeButton.setBackgroundResource(isEnabled ? R.drawable.border_hollow_orgin_3dp : R.drawable.btn_background_gray);
        if (isEnabled) {
            getCodeButton.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
            getCodeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.text_color_with_orange_button));
        } else {
            getCodeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.edit_text_color));
        }

    }

    public static void showSendCodeError(SettlementApplyFragment fragment, String data) {
        fragment.showToast(data);
    }

    public static void showSendCodeParseError(SettlementApplyFragment fragment, String data) {
        fragment.showToast(data);
    }

    public static void showCodeFetchFailed(SettlementApplyFragment fragment, String data) {
        fragment.showToast(data);
    }

    public static void showStatResult(SettlementApplyFragment fragment, String data) {
        fragment.onRawDataReceived(data);
    }

    public static void showCodeRequestFailed(SettlementApplyFragment fragment, String data) {
        fragment.showToast(data);
    }

    /**
     * Lets callbacks set the result on the hosting activity in submitApply.
     */
    public static FragmentActivity getHostActivity(SettlementApplyFragment fragment) {
        return fragment.activity;
    }

    public static void showRequestError(SettlementApplyFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void showSubmitSuccess(SettlementApplyFragment fragment, String data) {
        fragment.showToast(data);
    }

    public static void showSubmitFailure(SettlementApplyFragment fragment, String data) {
        fragment.showToast(data);
    }

    /**
     * Passes formatParams to requestPost, which fills the %s placeholders in actionSuffix.
     */
    public static Request requestSubmit(SettlementApplyFragment fragment, String actionSuffix, Map<String, Object> param, boolean isShowDialog, HttpCallBack httpCallBack, String[] formatParams) {
        return fragment.requestPost(actionSuffix, param, isShowDialog, httpCallBack, formatParams);
    }

    public static WaitDialog showWaitDialog(SettlementApplyFragment fragment) {
        return fragment.showUploadDialog();
    }

    public static void dismissWaitDialog(SettlementApplyFragment fragment) {
        fragment.dismissDialog();
    }

    public static String getShopId(SettlementApplyFragment fragment) {
        return fragment.shopId;
    }

}
