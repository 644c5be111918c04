/*
 * Shows one shop's withdrawal application as a paged list whose header holds the applicant's
 * phone, a detail block and a verification-code field, and submits the application once a code is
 * entered. initData reads the shop id from the activity intent and creates the 60-second code
 * cooldown timer, and onManagerCreated binds the header views. loadPage fetches "account/1" pages,
 * parseEntity keeps the parsed WithdrawaApply in applyInfo, and onAfterDataLoaded renders its
 * phone, total and basic lines. Requesting a code starts the cooldown and posts the outcome to
 * handler, which restores the button if sending fails. submitApply confirms in a dialog, then
 * sends the code with _method "put" and finishes the activity with RESULT_SUCCESS when the server
 * answers code 0.
 */
package cn.dordator.shequadmin.features.cloud.account;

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

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.LineInfo;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.withdrawa.WithdrawaApply;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.features.cloud.account.support.WithdrawaApplyAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ToastUtils;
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
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 提现申请
 */
public class WithdrawaApplyFragment extends LsBaseListRecyclerViewFragment<WithdrawaApply.Detail> {

	@BindView(id = R.id.ll_total_price)
	public ViewGroup mLlTotalPrice;

	@BindView(id = R.id.tv_total_price)
	public TextView mTvTotalPrice;

	@BindView(id = R.id.btn_apply, click = true)
	public Button mBtnApply;

	@BindView(id = R.id.btn_cancel, click = true)
	public Button mBtnCancel;

	/**
	 * Inflated once and reused if the adapter manager is created again. Its child views are looked
	 * up afresh on every onManagerCreated call.
	 */
	public View headView;
	public TextView phoneText;
	public LinearLayout infoListLayout;
	/**
	 * Set by parseEntity on each page load. buildInfoList reads it, so it must have run before
	 * onAfterDataLoaded.
	 */
	public WithdrawaApply applyInfo;
	public EditText codeEdit;
	public TextView getCodeButton;
	/**
	 * Created in initData and set to null in onDestroy. The handler drops messages while it is
	 * null, so code results that arrive after destruction touch no views.
	 */
	public CountDownTimer codeTimer;
	public String shopId = "";


	/**
	 * 发送验证码成功
	 */
	public static final int MSG_SEND_CODE_SUCCESS = 0x1001;
	/**
	 * 发送验证码失败
	 */
	public static final int MSG_SEND_CODE_FAILED = 0x1002;

	/**
	 * 获取验证码CONTDOWN时间
	 */
	public static final int COUNTDOWN_MILLIS = 60 * 1000;

	/**
	 * Receives the outcome of the code request from the deferred callbacks. A no-argument Handler
	 * runs on the looper of the thread that constructs it, which is where the fragment's views are
	 * touched.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (codeTimer == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SEND_CODE_SUCCESS:
				CommonHttpPostResponse res = null;
				try {
					res = Parser.parseResponse(msg.obj.toString());
					// A non-zero code means the server refused to send. Because cancel() alone
					// does not call onFinish, onFinish is called directly to re-enable the button,
					// and the server's data text is shown.
					if (res.getCode() != 0) {
						codeTimer.cancel();
						codeTimer.onFinish(); // 取消定时器同时重置Finish状态
						showToast(res.getData().toString());
					}
				} catch (JSONException e) {
					showToast("获取验证码失败！请稍候重试");
					e.printStackTrace();
				}
				break;
			case MSG_SEND_CODE_FAILED:
				codeTimer.cancel();
				codeTimer.onFinish(); // 取消定时器同时重置Finish状态
				showToast("获取验证码失败！请稍候重试");
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fills the header from applyInfo: phone, formatted total money and one horizontal row per
	 * basic line. Rows are rebuilt from scratch on every call, so repeated loads do not stack.
	 */
	private void buildInfoList() {
		phoneText.setText(applyInfo.getPhone());
		mLlTotalPrice.setVisibility(View.VISIBLE);
		mTvTotalPrice.setText(StringUtils.formatMoney(applyInfo.getTotalMoney()));

		infoListLayout.removeAllViews();

		// At density 3.0 this is 15 px. It is used as the gap between rows and, doubled to 30 px,
		// as the right text's left padding.
		int marginDp = DensityUtils.dip2px(activity, 5);
		List<LineInfo> list = applyInfo.getBasicList();
		int itemsCount = list.size();
		LinearLayout itemLayout;
		TextView leftText, rightText;
		String textSize;
		LineInfo li;
		// 绘制所有行
		for (int i = 0; i < itemsCount; i++) {
			li = list.get(i);
			// 水平写左右两个TextView
			itemLayout = new LinearLayout(activity);
			itemLayout.setOrientation(LinearLayout.HORIZONTAL);
			// 左右模块
			leftText = new TextView(activity);
			textSize = li.getLeftSize();
			// small, normal and big map to 13, 14 and 15 sp; any other value leaves the TextView's
			// default size.
			if ("small".equals(textSize)) {
				leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			} else if ("normal".equals(textSize)) {
				leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			} else if ("big".equals(textSize)) {
				leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			// The colour must be a string that Color.parseColor accepts, such as "#RRGGBB", or it
			// throws IllegalArgumentException.
			leftText.setTextColor(Color.parseColor(li.getLeftColor()));
			leftText.setText(li.getLeftText());
			itemLayout.addView(leftText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			rightText = new TextView(activity);
			rightText.setPadding(2 * marginDp, 0, 0, 0);
			textSize = li.getRightSize();
			if ("small".equals(textSize)) {
				rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			} else if ("normal".equals(textSize)) {
				rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			} else if ("big".equals(textSize)) {
				rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			rightText.setTextColor(Color.parseColor(li.getRightColor()));
			rightText.setText(li.getRightText());
			itemLayout.addView(rightText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only rows after the first get a top margin, so the block starts flush with its
			// container.
			if (i > 0) {
				lp.setMargins(0, marginDp, 0, 0);
			}
			infoListLayout.addView(itemLayout, lp);
		}
	}

	@Override
	public void onManagerCreated(RefreshRecyclerAdapterManager adapterManager) {
		if (headView == null) {
			headView = View.inflate(activity, R.layout.v_withdrawa_apply_head, null);
		}

		infoListLayout = (LinearLayout) headView.findViewById(R.id.ll_info_list);
		codeEdit = (EditText) headView.findViewById(R.id.et_yzm);
		getCodeButton = (TextView) headView.findViewById(R.id.btn_get_yzm);
		// The fragment is the click listener, so taps on the get-code button reach widgetClick
		// together with the bound apply and cancel buttons.
		getCodeButton.setOnClickListener(this);
		phoneText = (TextView) headView.findViewById(R.id.tv_phone);
		adapterManager.addHeaderView(headView);
	}

	@Override
	public void onAfterDataLoaded() {
		super.onAfterDataLoaded();
		// 创建头部信息
		buildInfoList();
	}

	@Override
	public LsBaseRecyclerViewAdapter<WithdrawaApply.Detail> createAdapter() {
		// Starts with an empty list; loaded details are added through the base class as pages
		// arrive.
		return new WithdrawaApplyAdapter(recyclerView.getPage(), new ArrayList<WithdrawaApply.Detail>());
	}

	@Override
	public void initData() {
		super.initData();
		shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
		// Ticks once a second for 60 seconds, keeping the button disabled and showing the
		// remaining seconds until onFinish re-enables it.
		codeTimer = new GetIdCodeCountDownTimer(COUNTDOWN_MILLIS, 1 * 1000);// 防止重复点击获取验证码
	}

	@Override
	public void onDestroy() {
		if (codeTimer != null) {
			codeTimer.cancel();
			codeTimer = null;
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_withdrawa_apply;
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		// getCodeButton is compared by id, so onManagerCreated must have bound it before any click
		// arrives.
		if (id == getCodeButton.getId()) {
			requestVerificationCode();
		} else if (id == mBtnApply.getId()) {
			submitApply();
		} else if (id == mBtnCancel.getId()) {
			finishActivity();
		}
		super.widgetClick(v);
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		setHasFooter(true);
	}

	@Override
	public void loadPage(int pageIndex) {
		Map<String, Object> params = new HashMap<>();
		params.put("page", pageIndex);
		params.put("shop_id", shopId);
		// onRawDataReceived hands the body to the base list logic, which calls parseEntity;
		// failures go to onLoadError.
		requestGet("account/1", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				onLoadError();
			}

			@Override
			public void onSuccess(String t) {
				onRawDataReceived(t);
				super.onSuccess(t);
			}
		});
	}

	@Override
	public ListEntityImpl<WithdrawaApply.Detail> parseEntity(String rawData) throws HttpResponseResultException {
		applyInfo = Parser.fillFromString(new WithdrawaApply(), rawData);
		return applyInfo;
	}

	@Override
	public void onEntityClick(View view, WithdrawaApply.Detail entity, int position) {
	}

	public void submitApply() {
		// 检查验证码
		final String code = codeEdit.getText().toString();
		// An empty code stops here with a 3-second toast and no request, so the confirm dialog
		// appears only once something has been typed.
		if (StringUtils.isEmpty(code)) {
			ToastUtils.showDialogToast(activity, "请输入验证码!", 3000);
			return;
		}
		NiftyDialogBuilder.showOneButton(activity,
				"确认核对无误,提交申请吗?", "取消", null,
				"确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, Object> params = new HashMap<>();
						params.put("code", code);
						// The body is posted with _method "put"; shopId is passed alongside the
						// URL pattern that holds the %s placeholder.
						params.put("_method", "put");
						requestPost("account/1?shop_id=%s", params,
								true, new HttpCallBack() {
									@Override
									public void onFailure(int errorNo, String strMsg) {
										 // Error numbers 60, 70 and 80 get fixed messages: no
										 // withdrawable amount, this month's applications used up,
										 // and no bound bank account. Any other number shows the
										 // server's own message.
										 if(errorNo == 60) {
											 showToast("没有可提现的金额");
										 } else if (errorNo == 70) {
											 showToast("本月的提现申请已经完用");
										 } else if (errorNo == 80) {
											 showToast("该店铺没有绑定银行帐户");
										 } else {
											 showToast(strMsg);
										 }
										super.onFailure(errorNo, strMsg);
									}

									@Override
									public void onFinish() {
										dismissDialog();
										super.onFinish();
									}

									@Override
									public void onPreStart() {
										showUploadDialog();
										super.onPreStart();
									}

									@Override
									public void onSuccess(String t) {
										try {
											CommonHttpPostResponse result = Parser.parseResponse(t);
											// Only code 0 closes the screen with RESULT_SUCCESS;
											// any other code shows the server text and leaves the
											// form open. A JSON parse error shows nothing.
											if (result.getCode() == 0) {
												showToast(result.getData().toString());
												activity.setResult(RESULT_SUCCESS);
												finishActivity();
											} else {
												showToast(result.getData().toString());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										super.onSuccess(t);
									}
								}, new String[]{shopId});
					}
				});
	}

	/**
	 * Intent extra key read in initData, and the result code set on the activity after a
	 * successful submit.
	 */
	public static final String EXTRA_SHOP_ID = "shopId";
	public static final int RESULT_SUCCESS = 1004;

	public void requestVerificationCode() {
		// The cooldown starts before the request is sent, so the button is disabled at once. The
		// phone is taken from the header, which is empty until buildInfoList has run.
		codeTimer.start();
		String phone = phoneText.getText().toString();
		UserToken.sendCodeByGetToShop(phone, "6", shopId).done(
				new DoneCallback<JSONObject>() {
					@Override
					public void onDone(JSONObject result) {
						Message msg = handler.obtainMessage(
								MSG_SEND_CODE_SUCCESS, result);
						handler.sendMessage(msg);
					}
				}).fail(new FailCallback<String>() {
					@Override
					public void onFail(String result) {
						Message msg = handler.obtainMessage(
								MSG_SEND_CODE_FAILED, null);
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 为获取验证码按钮设置状态
	 *
	 * @param enabled 生效或者失效2中状态
	 */
	public void setGetCodeEnabled(boolean enabled) {
		// Switches the button between its orange active look and a gray disabled look. Only the
		// enabled state resets the label; while disabled, onTick supplies the countdown text.
		getCodeButton.setEnabled(enabled);
		getCodeButton.setBackgroundResource(enabled ? R.drawable.border_hollow_orgin_3dp : R.drawable.btn_background_gray);
		if (enabled) {
			getCodeButton.setText(AppContext.getInstance().getResources().getString(R.string.register_get_id_code));
			getCodeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.text_color_with_orange_button));
		} else {
			getCodeButton.setTextColor(AppContext.getInstance().getResources().getColor(R.color.edit_text_color));
		}
	}

	/**
	 * 获取验证码冷却倒计时
	 */
	public class GetIdCodeCountDownTimer extends CountDownTimer {

		public GetIdCodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setGetCodeEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45500 ms left shows "45s后重新获取".
			getCodeButton.setText(millisUntilFinished / 1000 + "s后重新获取");
			setGetCodeEnabled(false);
		}
	}

}
