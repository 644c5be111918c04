/*
 * Shows a settlement screen: a paged list of strike details with a header view that holds a price
 * summary, the user's mobile number and an SMS code field. loadPage requests the list, and
 * parseEntity keeps the whole parsed StrikeDetailList in strikeDetailList, which fillPriceList
 * later reads when onAfterDataRendered runs. Tapping the get-code button starts a 60-second
 * countdown and sends the code request through SecurityUtils; its callbacks post messages to
 * handler, which stops the countdown if the request fails. Submitting asks for confirmation, posts
 * the code, and on success closes the activity and posts an EventBus event.
 */
package cn.dordator.shequadmin.features.fresh.strike;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.fresh.StrikeDetailList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.fresh.strike.adapter.StrikeDetalListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.SecurityUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class FreshStrikeSettleFragment extends
        LsBaseListRecyclerViewFragment<StrikeDetailList.StrikeDetail> {
    @BindView(id = R.id.btn_cancel, click = true)
    public TextView btnCancel;
    @BindView(id = R.id.btn_next, click = true)
    public TextView btnNext;
    /**
     * Header views below are filled in onManagerCreated from the inflated settle layout, so they
     * are null until the adapter manager exists.
     */
    public View settleView;
    public TextView titleView;
    public LinearLayout infoLayout;
    public LinearLayout priceListLayout;
    /**
     * Set by parseEntity; fillPriceList reads its strike infos after each render.
     */
    public StrikeDetailList strikeDetailList;
    public TextView phoneView;
    public TextView getCodeButton;
    public EditText codeEditText;
    public ArrayList<View> viewList = new ArrayList<View>();
    /**
     * Message codes that sendValidateCode's deferred callbacks use to hand their result to
     * handler.
     */
    public static final int MSG_SEND_CODE_SUCCESS = 0x1001;
    public static final int MSG_SEND_CODE_FAILURE = 0x1002;
    /**
     * Countdown length for the get-code button: 60000 ms, or 60 one-second ticks with the 1000 ms
     * interval set in initData.
     */
    public static final int COUNT_DOWN_MILLIS = 60000;
    public GetIdCodeCountDownTimer idCodeTimer;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * code request's callbacks reach the views on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CODE_SUCCESS:
                    try {
                        // A request that completed can still carry a nonzero result code; only
                        // code 0 counts as success, and anything else resets the countdown and
                        // shows the returned data as the message.
                        CommonHttpPostResponse res = Parser.parseResponse(msg.obj.toString());
                        if (res.getCode() != 0) {
                            // CountDownTimer.cancel does not call onFinish, so it is called by
                            // hand here to re-enable the button at once.
                            idCodeTimer.cancel();
                            idCodeTimer.onFinish();
                            showToast(res.getData().toString());
                        }
                    } catch (JSONException e) {
                        showToast("获取验证码失败！请稍候重试");
                        e.printStackTrace();
                    }
                    break;
                case MSG_SEND_CODE_FAILURE:
                    idCodeTimer.cancel();
                    idCodeTimer.onFinish();
                    showToast("获取验证码失败！请稍候重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onManagerCreated(
            final RefreshRecyclerAdapterManager refreshRecyclerAdapterManager) {
        super.onManagerCreated(refreshRecyclerAdapterManager);
        // The header is inflated only once and reused if the manager is created again; the lookups
        // and layout params below still run each time.
        if (settleView == null)
            settleView = View.inflate(activity, R.layout.v_strike_settle, null);
        priceListLayout = (LinearLayout) settleView.findViewById(R.id.ll_price_list);
        phoneView = (TextView) settleView.findViewById(R.id.tv_phone);
        getCodeButton = (TextView) settleView.findViewById(R.id.btn_get_yzm);
        codeEditText = (EditText) settleView.findViewById(R.id.et_yzm);
        // The fragment itself handles this click; widgetClick has the btn_get_yzm case that sends
        // the code.
        getCodeButton.setOnClickListener(this);
        PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(
                PtrFrameLayout.LayoutParams.MATCH_PARENT,
                PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        settleView.setLayoutParams(lp);
        // Adding the settle view as a header puts the summary and code form above the strike
        // detail rows.
        refreshRecyclerAdapterManager.addHeaderView(settleView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Rows are rebuilt after every render so they follow the latest strikeDetailList, and the
        // phone is refreshed from UserManager.
        fillPriceList();
        phoneView.setText(UserManager.getMobile());
    }

    private void fillPriceList() {
        // Clearing first keeps a reload from appending a second copy of the rows.
        priceListLayout.removeAllViews();
        // 5 dp in pixels; at a density of 2 this is 10 px, giving the right text 20 px of left
        // padding and 10 px between rows.
        int margin = DensityUtils.dip2px(activity, 5.0F);
        List<StrikeDetailList.StrikeInfo> strikeInfos = strikeDetailList.getStrikeInfos();
        int len = strikeInfos.size();
        for (int i = 0; i < len; i++) {
            StrikeDetailList.StrikeInfo strikeInfo = strikeInfos.get(i);
            // Entries whose right-hand text fails the StringUtils.isEmpty check produce no row.
            if (StringUtils.isEmpty(strikeInfo.getRight())) {
                continue;
            }
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.HORIZONTAL);
            TextView left = new TextView(activity);
            String sizeLeft = strikeInfo.getSizeLeft();
            // A size other than small, normal or big, including null, matches no branch and leaves
            // the TextView's default size.
            if ("small".equals(sizeLeft)) {
                left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeLeft)) {
                left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeLeft)) {
                left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse,
            // and nothing here catches it.
            left.setTextColor(Color.parseColor(strikeInfo.getColorLeft()));
            left.setText(strikeInfo.getLeft());
            item.addView(left, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView right = new TextView(activity);
            right.setPadding(margin * 2, 0, 0, 0);
            String sizeRight = strikeInfo.getSizeRight();
            if ("small".equals(sizeRight)) {
                right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else if ("normal".equals(sizeRight)) {
                right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if ("big".equals(sizeRight)) {
                right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            right.setTextColor(Color.parseColor(strikeInfo.getColorRight()));
            right.setText(strikeInfo.getRight());
            item.addView(right, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first one added get a top gap, so rows are separated without
            // space above the list.
            if (priceListLayout.getChildCount() > 0) {
                param.setMargins(0, margin, 0, 0);
            }
            priceListLayout.addView(item, param);
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<StrikeDetailList.StrikeDetail> createAdapter() {
        // The adapter starts with an empty list and is filled as pages arrive.
        return new StrikeDetalListAdapter(recyclerView.getRecyclerView(),
                new ArrayList<StrikeDetailList.StrikeDetail>());
    }

    @Override
    public void initData() {
        super.initData();
        // Created here so the timer exists before the get-code button can be tapped; it ticks
        // every 1000 ms for 60 seconds.
        idCodeTimer = new GetIdCodeCountDownTimer(COUNT_DOWN_MILLIS, 1000);
    }

    @Override
    public void onDestroyView() {
        // Null when initData has not run; otherwise cancelling stops onTick from writing to
        // getCodeButton after the view is gone.
        if (idCodeTimer != null) {
            idCodeTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        setHasFooter(true);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submitValidateCode();
                break;
            case R.id.btn_cancel:
                goBack();
                break;
            case R.id.btn_get_yzm:
                sendValidateCode();
                break;
        }
    }

    /**
     * 提交验证码
     */
    private void submitValidateCode() {
        // The code is read once and captured as final, so the confirm callback sends the value
        // typed before the dialog appeared.
        final String code = codeEditText.getText().toString();
        if (StringUtils.isEmpty(code)) {
            NiftyDialogBuilder.showOneButtonWithDismiss(activity, "系统提示", "请输入验证码!", "好的",
                    null, null);
            return;
        }

        // Nothing is sent until the user presses the confirm button of this dialog.
        NiftyDialogBuilder.showOneButton(activity, "确认核对无误，提交申请吗?", "关闭", null, "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUploadDialog();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("code", code);
                        // Uses the same path as loadPage, but as a POST carrying the code.
                        requestPost("sxg/manage/stat/do", params, true, new HttpCallBack() {

                            @Override
                            public void onFailure(int i, String s) {

                                super.onFailure(i, s);
                            }

                            @Override
                            public void onFinish() {

                                // Runs whether the request succeeded or failed, so the upload
                                // dialog shown above is always dismissed.
                                dismissDialog();
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                SuccessBean ls = new SuccessBean();
                                try {
                                    // SuccessBean.parse reports an error response as
                                    // NetRequestException, so the activity is finished and the
                                    // event posted only when parsing returns normally.
                                    ls.parse(new JSONObject(result));
                                    finishActivity();
                                    // Subscribers registered for this tag receive the
                                    // AndroidBUSBean with value 0 after a successful submit.
                                    EventBus
                                            .getDefault()
                                            .post(new AndroidBUSBean(0),
                                                    "cn.dordator.shequadmin.features.fresh.strike_"
                                                            + "freshstrike");
                                } catch (NetRequestException e) {
                                    // Error code 10 gets a dedicated wrong-code dialog; every
                                    // other error code shows its own toast.
                                    if (e.getError().getCode() == 10) {
                                        NiftyDialogBuilder.showOneButtonWithDismiss(activity,
                                                "系统提示", "抱歉，您的验证码有误，请重新输入!", "好的", null, null);
                                        return;
                                    }
                                    e.getError().showToast(activity);
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    NiftyDialogBuilder.showOneButtonWithDismiss(activity,
                                            "系统提示", "抱歉，网络出错，请重试!", "好的", null, null);
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                });
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The page number is passed straight through to the list request.
        params.put("page", page);
        requestGet("sxg/manage/stat/do", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int i, String s) {

                super.onFailure(i, s);
                onLoadError();
            }

            @Override
            public void onSuccess(String result) {
                // Hides the loading or error layout before handing the raw text to
                // onRawDataReceived.
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                onRawDataReceived(result);
                super.onSuccess(result);
            }
        });

    }

    @Override
    public ListEntityImpl<StrikeDetailList.StrikeDetail> parseEntity(String response)
            throws HttpResponseResultException {
        // The whole object is kept, not just the returned list, because fillPriceList needs its
        // strike infos.
        strikeDetailList = Parser.fillFromString(new StrikeDetailList(), response);
        return strikeDetailList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_strike_settle;
    }

    @Override
    public void onEntityClick(View v, StrikeDetailList.StrikeDetail mEntity, int postion) {

    }

    public void sendValidateCode() {
        // The countdown starts before the request, so the button is disabled right away; a failed
        // request resets it through handler.
        idCodeTimer.start();
        try {
            JSONObject params = new JSONObject();
            params.put("mobile", UserManager.getMobile());
            params.put("type", "sxg");
            SecurityUtils.requestSecurePass("POST", "common/validation/mobile/send_code", params.toString(), false)
                    .done(new DoneCallback<SecurityUtils.SecurityPassResult>() {
                        @Override
                        public void onDone(SecurityUtils.SecurityPassResult securityPassResult) {
                            // Only the response text is forwarded; handler parses it to check the
                            // result code.
                            Message msg = Message.obtain();
                            msg.what = MSG_SEND_CODE_SUCCESS;
                            msg.obj = securityPassResult.response;
                            handler.sendMessage(msg);
                        }
                    }).fail(new FailCallback<String>() {
                @Override
                public void onFail(String s) {
                    // A failed request carries no payload; handler only needs the message code to
                    // reset the button.
                    handler.sendEmptyMessage(MSG_SEND_CODE_FAILURE);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showToast("请输入正确的手机号");
        }
    }

    public void showEmptyState() {
        // Shows the loading state, then reloads from the first page.
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // Reloads from page 1.
        loadPage(1);
    }

    /**
     * 获取验证码倒计时
     */
    public class GetIdCodeCountDownTimer extends CountDownTimer {

        public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Called when 60 seconds pass, and also called by hand from handler to end the
            // countdown early.
            setCodeButtonEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59999 ms shows as "59s后重新获取"; the
            // button is disabled again on each tick.
            getCodeButton.setText(millisUntilFinished / 1000 + "s后重新获取");
            setCodeButtonEnabled(false);
        }
    }

    /**
     * Toggles the enabled state together with background and text color; only the enabled branch
     * restores the original label, since onTick writes the countdown text while disabled.
     */
    public void setCodeButtonEnabled(boolean enabled) {

        getCodeButton.setEnabled(enabled);
        getCodeButton.setBackgroundResource(enabled ? R.drawable.border_hollow_orgin_3dp
                : R.drawable.btn_background_gray);
        if (enabled) {
            getCodeButton.setText(AppContext.getInstance().getResources()
                    .getString(R.string.register_get_id_code));
            getCodeButton.setTextColor(AppContext.getInstance().getResources()
                    .getColor(R.color.text_color_with_orange_button));
        } else
            getCodeButton.setTextColor(AppContext.getInstance().getResources()
                    .getColor(R.color.edit_text_color));
    }
}
