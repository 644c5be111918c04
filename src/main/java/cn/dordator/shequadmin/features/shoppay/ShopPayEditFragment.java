/*
 * Lets a shop manager create a new pay-at-shop discount rule or view and then edit an existing
 * one. The page runs in one of two modes taken from the activity intent. In edit mode, loadDetail
 * fetches the rule, fillForm copies it into the widgets and setEditMode switches between read-only
 * and editable states. In add mode, the form opens editable with default values. saveForm checks
 * the inputs, builds a parameter map and posts it, and createSaveCallback either closes the page
 * (add) or returns the form to view mode (edit). The isEdit flag gates every picker and toggle in
 * widgetClick.
 */
package cn.dordator.shequadmin.features.shoppay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.shoppay.ShopPayDetail;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 买单优惠规则新增编辑
 *
 */
public class ShopPayEditFragment extends BaseFragment {

	/**
	 * Intent extra keys read in initData; EXTRA_TYPE carries MODE_ADD or MODE_EDIT.
	 */
	public static final String EXTRA_SHOP_ID = "shopId";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_TYPE = "type";
	/**
	 * When the intent has no EXTRA_TYPE, initData falls back to this mode.
	 */
	public static final int MODE_EDIT = 0X1002;// 编辑进入
	public static final int MODE_ADD = 0X1001;// 新增
	/**
	 * Set as the activity result after a rule is added successfully, just before the activity
	 * finishes.
	 */
	public static final int RESULT_SAVED = 1003;// 保存修改
	/**
	 * Holds MODE_ADD or MODE_EDIT; it decides the save URL and what happens after a successful
	 * save.
	 */
	private int pageMode;
	private String shopId = "";
	/**
	 * Identifies the rule being edited; it is sent to the server in both the GET and the edit
	 * POST.
	 */
	private String cashId = "";
	/**
	 * etViews is enabled or disabled, tvViews is recoloured and realigned, and viewViews is shown
	 * or hidden, all in bulk by setEditMode.
	 */
	private ArrayList<TextView> etViews = new ArrayList<TextView>();
	private ArrayList<TextView> tvViews = new ArrayList<TextView>();
	private ArrayList<View> viewViews = new ArrayList<View>();
	/**
	 * Text from before the latest keystroke in either name field, so that afterTextChanged can
	 * restore it when a length limit is exceeded.
	 */
	private String lastText;
	private boolean isEdit = false;
	/**
	 * Coupon type code as a string; "-1" means nothing is chosen yet, and saveForm rejects any
	 * value that parses below zero.
	 */
	private String couponType = "-1";
	/**
	 * Default code-to-label map used in add mode; fillForm replaces it with the map that comes
	 * from the server.
	 */
	private Map<String, String> couponTypes = new HashMap<String, String>() {
		{
			put("0", "原价买单");
			put("1", "满减优惠");
			put("2", "全单折扣");
		}
	};
	/**
	 * Rule loaded by loadDetail; it is only set in edit mode.
	 */
	private ShopPayDetail pDetail;

	@BindView(id = R.id.error_layout)
	private EmptyLayout mEmptyLayout;// 错误提示

	@BindView(id = R.id.edt_name)
	private EditText edtName;// 规则名称

	@BindView(id = R.id.edt_other)
	private EditText edtOther;

	@BindView(id = R.id.tv_coupon_type)
	private TextView tvCouponType;// 优惠形式
	@BindView(id = R.id.l_coupon_content)
	private View lCouponContent; // 优惠内容
	@BindView(id = R.id.tv_coupon_content)
	private TextView tvCouponContent;// 优惠数据
	@BindView(id = R.id.ll_coupon_content)
	private ViewGroup llCouponContent;// 优惠内容

	@BindView(id = R.id.ll_coupon_type, click = true)
	private ViewGroup llCouponType;// 优惠类型
	@BindView(id = R.id.iv_coupon_type)
	private ImageView ivCouponType;// 优惠类型iv
	@BindView(id = R.id.ll_discount)
	private ViewGroup llDiscount;// 折扣优惠
	@BindView(id = R.id.ll_full_reduced)
	private ViewGroup llFullReduced;
	@BindView(id = R.id.edt_discount)
	private EditText edtDiscount;// 折扣优惠
	@BindView(id = R.id.edt_full)
	private EditText edtFull;// 满
	@BindView(id = R.id.edt_reduced)
	private EditText edtReduced;// 减
	@BindView(id = R.id.cb_overlying)
	private CheckBox cbOverlying;// 是否叠加

	@BindView(id = R.id.tv_start_time)
	private TextView tvStartTime;// 开始时间
	@BindView(id = R.id.iv_start_time)
	private ImageView ivStartTime;// 开始时间view
	@BindView(id = R.id.ll_start_time, click = true)
	private ViewGroup llStartTime;

	@BindView(id = R.id.tv_end_time)
	private TextView tvEndTime;// 结束时间
	@BindView(id = R.id.iv_end_time)
	private ImageView ivEndTime;// 结束时间
	@BindView(id = R.id.ll_end_time, click = true)
	private ViewGroup llEndTime;

	@BindView(click = true, id = R.id.day1)
	private TextView mTvDay1;
	@BindView(click = true, id = R.id.day2)
	private TextView mTvDay2;
	@BindView(click = true, id = R.id.day3)
	private TextView mTvDay3;
	@BindView(click = true, id = R.id.day4)
	private TextView mTvDay4;
	@BindView(click = true, id = R.id.day5)
	private TextView mTvDay5;
	@BindView(click = true, id = R.id.day6)
	private TextView mTvDay6;
	@BindView(click = true, id = R.id.day7)
	private TextView mTvDay7;
	/**
	 * Weekday toggles in order, so day number n (1 to 7) maps to dayViews[n - 1], both when
	 * loading and when saving.
	 */
	private TextView[] dayViews;

	@BindView(id = R.id.tv_open_start)
	private TextView mTvOpenStart;// 营业开始
	@BindView(id = R.id.iv_open_start)
	private ImageView mIvOpenStart;// 营业开始
	@BindView(id = R.id.ll_open_start, click = true)
	private ViewGroup llOpenStart;// 营业开始lyaout

	@BindView(id = R.id.tv_open_end)
	private TextView mTvOpenEnd;// 营业结束
	@BindView(id = R.id.iv_open_end)
	private ImageView mIvOpenEnd;// 营业结束
	@BindView(id = R.id.ll_open_end, click = true)
	private ViewGroup llOpenEnd;// 营业结束lyaout

	@BindView(id = R.id.rg_status)
	private RadioGroup mRgStatus;

	@BindView(id = R.id.tv_status)
	private TextView mTvStatus;// 状态
	@BindView(id = R.id.rb_able)
	private RadioButton mRbAble;// 上线。
	@BindView(id = R.id.rb_unable)
	private RadioButton mRbUnable;// 已下线

	// 日期，营业时间
	private long startAt;
	/**
	 * startAt and endAt hold epoch seconds (ms / 1000), while openStart and openEnd hold the
	 * milliseconds returned by DateUtils and the time picker; each pair is only compared with its
	 * own partner.
	 */
	private long endAt;
	private long openStart;
	private long openEnd;
	private ChooseTypeDialog typeDialog;

	/**
	 * Copies pDetail into the widgets and then applies the current isEdit state. Showing the right
	 * title button here is what allows editing to start after loading.
	 */
	private void fillForm() {
		getTitleBuilder().setRightVisible(true);
		edtName.setText(pDetail.getName());
		edtOther.setText(pDetail.getExcludingName());

		// The label is looked up in the server's type map, so a code that is missing from that map
		// leaves the label empty.
		couponType = String.valueOf(pDetail.getCouponType());
		couponTypes = pDetail.getTypes();
		tvCouponType.setText(couponTypes.get(couponType));

		double disCount = pDetail.getDiscount();
		int full = pDetail.getFull();
		int jian = pDetail.getReduced();
		// 优惠
		if (disCount > 0) {
			// The stored discount is a fraction that is shown as a percentage; for example, 0.85
			// is shown as "85.0".
			edtDiscount.setText(String.valueOf(disCount * 100));
		} else {
			if (full > 0 && jian > 0) {
				edtFull.setText(String.valueOf(full));
				edtReduced.setText(String.valueOf(jian));
				if (pDetail.getOverlying()) {
					cbOverlying.setChecked(true);
				}
			}
		}
		// 日期
		if (pDetail.getStartAt() > 0) {
			startAt = pDetail.getStartAt();
			tvStartTime.setText(DateUtils.formatTimestamp(startAt, "yyyy-MM-dd"));
		}
		if (pDetail.getEndAt() > 0) {
			endAt = pDetail.getEndAt();
			tvEndTime.setText(DateUtils.formatTimestamp(endAt, "yyyy-MM-dd"));
		}
		// 时间
		List<String> dayList = pDetail.getDays();
		// Day strings such as "1", "3", "7" select the first, third and seventh toggles; entries
		// that do not parse to a positive number are skipped.
		for (int i = 0; i < dayList.size(); i++) {
			int index = StringUtils.toInt(dayList.get(i));
			if (index > 0) {
				dayViews[index - 1].setSelected(true);
			}
		}
		// 营业开始
		openStart = DateUtils.parseToMillis(pDetail.getHourStart(), "HH:mm");
		mTvOpenStart.setText(pDetail.getHourStart());
		// 营业结束
		openEnd = DateUtils.parseToMillis(pDetail.getHourEnd(), "HH:mm");
		mTvOpenEnd.setText(pDetail.getHourEnd());
		// 状态
		if (pDetail.getEnable()) {
			mTvStatus.setText("已上线");
			mRgStatus.check(mRbAble.getId());
		} else {
			mTvStatus.setText("已下线");
			mRgStatus.check(mRbUnable.getId());
		}
		// Called last because setEditMode builds the summary text from the values written above.
		setEditMode(isEdit);

	}

	/**
	 * Switches between view and edit states. In view mode, the discount and full/reduced input
	 * rows are hidden through viewViews, and updateCouponVisibility only changes them while
	 * editing, so only the summary text shows.
	 */
	private void setEditMode(boolean isEdit) {
		getTitleBuilder().setRightText(isEdit ? "保存" : "编辑");
		setEnabledAll(isEdit);
		setGravityAll(isEdit ? Gravity.LEFT : Gravity.RIGHT);
		// Hides the arrow icons and the status RadioGroup in view mode, so only the status text
		// remains.
		setVisibilityAll(isEdit ? View.VISIBLE : View.GONE);
		setTextColorAll(isEdit ? AppContext.getInstance().getResources()
				.getColor(R.color.gray_3) : AppContext.getInstance().getResources()
				.getColor(R.color.main_black));
		// 优惠
		updateCouponVisibility();
		// Rebuilds the read-only summary from the input fields, so that values just saved or
		// loaded show up in view mode.
		updateCouponContentText();

	}

	private void setTextColorAll(int color) {
		for (TextView v : tvViews) {
			v.setTextColor(color);
		}
	}

	private void setEnabledAll(boolean is) {
		for (TextView v : etViews) {
			v.setEnabled(is);
		}
	}

	private void setGravityAll(int gravity) {
		for (TextView v : tvViews) {
			v.setGravity(gravity);
		}
	}

	private void setVisibilityAll(int vi) {
		for (View v : viewViews) {
			v.setVisibility(vi);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_shop_pay_edit;
	}

	@Override
	public void initData() {
		super.initData();
		// All three values are read once here, before onViewCreated runs its mode branch.
		pageMode = getActivityIntent().getIntExtra(EXTRA_TYPE, MODE_EDIT);
		shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
		// The rule id travels under the EXTRA_STATUS key.
		cashId = getActivityIntent().getStringExtra(EXTRA_STATUS);

	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// 防止键盘弹起
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mEmptyLayout.setOnClickListener(this);
		// 规则名称
		edtName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records the text before each change; the other watcher shares the same field.
				lastText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Going over 20 characters puts back the text from before the edit. The setText
				// call fires the watcher again, but the restored text is within the limit, so it
				// does not loop.
				if (s.length() > 20) {
					showToast("最多输入20字!");
					// Moves the cursor to the end, because setText would otherwise leave it at the
					// start.
					edtName.setText(lastText);
					edtName.setSelection(edtName.getText().length());
				}
			}

		});
		edtOther.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 30) {
					showToast("最多输入30字!");
					edtOther.setText(lastText);
					edtOther.setSelection(edtOther.getText().length());
				}
			}

		});

		// These lists must be filled before any setEditMode call, including the one in the
		// MODE_ADD branch below, or the bulk setters would do nothing. Only the two edit fields
		// are enabled or disabled; the other inputs are gated by isEdit in widgetClick.
		etViews.add(edtName);
		etViews.add(edtOther);

		tvViews.add(edtName);
		tvViews.add(edtOther);
		tvViews.add(tvCouponType);
		tvViews.add(tvCouponContent);
		tvViews.add(tvStartTime);
		tvViews.add(tvEndTime);
		tvViews.add(mTvOpenStart);
		tvViews.add(mTvOpenEnd);

		viewViews.add(ivCouponType);
		viewViews.add(llDiscount);
		viewViews.add(llFullReduced);
		viewViews.add(ivStartTime);
		viewViews.add(ivEndTime);
		viewViews.add(mIvOpenStart);
		viewViews.add(mIvOpenEnd);
		viewViews.add(mRgStatus);

		dayViews = new TextView[] { mTvDay1, mTvDay2, mTvDay3, mTvDay4,
				mTvDay5, mTvDay6, mTvDay7 };

		// Defaults that add mode keeps; in edit mode, fillForm overwrites them once the detail
		// arrives.
		tvCouponType.setText("请选择");
		// 开始时间结束时间默认为今天到六个月后
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date curDate = calendar.getTime();
		// Divided by 1000 so that it matches the seconds compared in the date pickers.
		startAt = curDate.getTime() / 1000;
		String dateStr = formatter.format(curDate);
		tvStartTime.setText(dateStr);
		// Calendar.add moves the month forward six times and clamps the day when the target month
		// is shorter.
		calendar.add(Calendar.MONTH, 6);
		curDate = calendar.getTime();
		endAt = curDate.getTime() / 1000;
		dateStr = formatter.format(curDate);
		tvEndTime.setText(dateStr);
		// 开始结束时间
		openStart = DateUtils.parseToMillis("08:00", "hh:mm");
		mTvOpenStart.setText("08:00");
		openEnd = DateUtils.parseToMillis("22:00", "hh:mm");
		mTvOpenEnd.setText("22:00");
		// 状态
		mTvStatus.setText("已下线");
		mRgStatus.check(mRbUnable.getId());

		// Edit mode starts read-only and waits for the network; add mode starts editable at once.
		if (pageMode == MODE_EDIT) {
			getTitleBuilder().setRightImageResource(R.drawable.icon_confirm);
			// The right button stays hidden until fillForm shows it, so editing cannot start
			// before the detail has loaded. The title bar attaches a listener to a shown view
			// only, so it is set before the button is hidden.
			getTitleBuilder().setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEdit) {
						saveForm();
					} else {
						isEdit = true;
						setEditMode(isEdit);
					}
				}
			});
			getTitleBuilder().setRightVisible(false);
			mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			loadDetail();
		} else if (pageMode == MODE_ADD) {
			// isEdit is set before setEditMode so that the coupon rows are handled as editable
			// from the start.
			isEdit = true;
			setEditMode(isEdit);
			getTitleBuilder().getTitleView().setText("新增规则");
			getTitleBuilder().setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveForm();
				}
			});
			mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		}

	}

	/**
	 * Checks the form, stopping at the first problem and showing it in a one-button dialog. It
	 * then sends the rule to the same endpoint in both modes, with cash_id added in the URL only
	 * when editing.
	 */
	private void saveForm() {

		String name = edtName.getText().toString();
		String startData = tvStartTime.getText().toString();
		String endData = tvEndTime.getText().toString();
		String startHour = mTvOpenStart.getText().toString();
		String endHour = mTvOpenEnd.getText().toString();
		Map<String, String> nullMap = new HashMap<>();
		nullMap.put("请填写规则名称!", name);
		nullMap.put("请选择上线日期!", startData);
		nullMap.put("请选择下线日期!", endData);
		nullMap.put("请选择营业开始时间!", startHour);
		nullMap.put("请选择营业结束时间!", endHour);
		// Because nullMap is a HashMap, the message shown when several fields are blank follows
		// the map's iteration order, not the order of the put calls.
		for (Map.Entry<String, String> entry : nullMap.entrySet()) {
			if (StringUtils.isEmpty(entry.getValue())) {
				NiftyDialogBuilder.showSingleButton(activity, entry.getKey(),
						"好的", null);
				return;
			}
		}
		// A code that does not parse becomes -1, and the dialog below then asks for a coupon type.
		int type = StringUtils.toInt(couponType, -1);
		String discount = edtDiscount.getText().toString();
		String full = edtFull.getText().toString();
		// These raw strings are also used in the full/reduced comparison below, which runs for
		// every type; for example, full "100" with reduced "120" is rejected.
		String jian = edtReduced.getText().toString();

		// 类型不为空
		if (type < 0) {
			NiftyDialogBuilder.showSingleButton(activity, "请选择优惠形式!", "好的", null);
			return;
		} else {
			switch (type) {
			case 0:// 无优惠
				break;
			case 1:// 满减优惠
				if (StringUtils.isEmpty(full)) {
					NiftyDialogBuilder.showSingleButton(activity, "请填写满减金额!",
							"好的", null);
					return;
				} else if (StringUtils.isEmpty(jian)) {
					NiftyDialogBuilder.showSingleButton(activity, "请填写满减金额!",
							"好的", null);
					return;
				}
				break;
			case 2:// 全单折扣
				if (StringUtils.isEmpty(discount)) {
					NiftyDialogBuilder.showSingleButton(activity, "请填写折扣额度!",
							"好的", null);
					return;
				}
			}
		}
		// 费用
		if (StringUtils.toDouble(full) < StringUtils.toDouble(jian)) {
			NiftyDialogBuilder.showSingleButton(activity, "减免金额不能大于花费金额!",
					"好的", null);
			return;
		}
		// 使用时间拼接
		String days = "";
		// Joins the selected day numbers with commas; for example, selected toggles 1, 3 and 7
		// give "1,3,7," before the trim below.
		for (int i = 0; i < dayViews.length; i++) {
			if (dayViews[i].isSelected()) {
				days += (i + 1) + ",";
			}
		}
		if (StringUtils.isEmpty(days)) {
			NiftyDialogBuilder.showSingleButton(activity, "请选择使用时间!", "好的", null);
			return;
		}
		// Removes the trailing comma. The blank check above guarantees the string has at least one
		// character here.
		days = days.substring(0, days.length() - 1);

		// 表单
		Map<String, Object> map = new HashMap<>();
		map.put("name", name);
		String otherName = edtOther.getText().toString();
		if (!StringUtils.isEmpty(otherName)) {
			map.put("excluding_name", otherName);
		}
		// Only the fields that belong to the chosen type are sent: full, reduced and overlying for
		// type 1, discount for type 2, and neither for type 0.
		map.put("type", couponType);
		if (type == 1) {
			map.put("full", full);
			map.put("reduced", jian);
			if (cbOverlying.isChecked()) {
				map.put("overlying", 1);
			} else {
				map.put("overlying", 0);
			}
		} else if (type == 2) {
			map.put("discount", discount);
		}

		map.put("start_at", startData);
		map.put("end_at", endData);
		map.put("days", days);
		map.put("hour_start", startHour);
		map.put("hour_end", endHour);
		// At most one of the two buttons can be checked; if neither is, is_enable is left out.
		if (mRbAble.isChecked())
			map.put("is_enable", 1);
		else if (mRbUnable.isChecked())
			map.put("is_enable", 0);

		// The %s placeholders are filled by requestPost from the trailing arguments, in order.
		if (pageMode == MODE_ADD) {
			requestPost("fuwu/manage/fuwu/cash/edit?shop_id=%s", map, true,
					createSaveCallback(), shopId);
		} else if (pageMode == MODE_EDIT) {
			requestPost("fuwu/manage/fuwu/cash/edit?shop_id=%s&cash_id=%s",
					map, true, createSaveCallback(), shopId, cashId);
		}

	}

	/**
	 * Shows a progress dialog in onPreStart and closes it in onFinish. The response's code field
	 * decides whether the save succeeded.
	 */
	private HttpCallBack createSaveCallback() {
		return new HttpCallBack() {
			@Override
			public void onPreStart() {
				showUploadDialog();
				super.onPreStart();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				showToast("提交失败，请稍后重试");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onSuccess(String responseObj) {
				try {
					CommonHttpPostResponse commonHttpPostResponse = Parser
							.parseResponse(responseObj);
					// A code of 0 means success; for any other code, the response data is shown as
					// the error message.
					if (commonHttpPostResponse.getCode() == 0) {
						showToast("操作成功");
						// Add mode returns RESULT_SAVED and closes the page, while edit mode stays
						// on the page and goes back to view mode.
						if (pageMode == MODE_ADD) {
							activity.setResult(RESULT_SAVED);
							finishActivity();
							return;
						} else if (pageMode == MODE_EDIT) {
							isEdit = false;
							setEditMode(isEdit);
						}
					} else {
						showToast(commonHttpPostResponse.getData()
								.toString());
					}
				} catch (JSONException e) {
					showToast("提交失败，请稍后重试");
					e.printStackTrace();
				}
			};

			@Override
			public void onFinish() {
				dismissDialog();
				super.onFinish();
			};
		};
	}

	/**
	 * Fetches the rule by cash_id and shop_id while the empty layout shows its loading state.
	 */
	private void loadDetail() {

		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("cash_id", cashId);
		paramsMap.put("shop_id", shopId);

		requestGet("fuwu/manage/fuwu/cash/edit", paramsMap, true,
				new JsonHttpCallBack() {
					@Override
					public void onJsonSuccess(JSONObject response) {
						mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);

						// If parsing fails, fillForm never runs, so the right button stays hidden
						// and the default values remain.
						pDetail = new ShopPayDetail();
						try {
							pDetail.parse(response);
							fillForm();
						} catch (NetRequestException e) {
							e.getError().showToast(activity);
							e.printStackTrace();
						} catch (JSONException e) {
							// A JSON parse error is only logged, with no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
						// The error state makes a tap on the empty layout retry the load through
						// widgetClick.
						mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
					}

				});
	}

	/**
	 * Builds the type dialog once and reuses it afterwards, so its items come from the couponTypes
	 * map as it stood on the first open.
	 */
	private void showCouponTypeDialog() {
		if (null != typeDialog) {
			if (!typeDialog.isDialogShowing()) {
				typeDialog.showDialogChecked();
			}
			return;
		}
		// The current couponType is passed in so that the matching radio item starts checked.
		typeDialog = new ChooseTypeDialog(activity)
				.buildTypeDialog()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setTitle("优惠形式")
				.setRadioClickItems(couponType, couponTypes)
				.setOnResultClickListener(
						new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {
							@Override
							public void onResult(String resultcode,
									String resultString) {
								// A result code that does not parse, or is negative, puts the
								// placeholder label back.
								if (StringUtils.toInt(resultcode, -1) < 0) {
									tvCouponType.setText("请选择");
								} else {
									tvCouponType.setText(resultString);
								}
								couponType = resultcode;
								// Only the rows are updated here; the summary text is rebuilt on
								// the next setEditMode.
								updateCouponVisibility();
							}
						});
		typeDialog.showDialogChecked();
	}

	/**
	 * Shows the coupon-content block for types 1 and 2. While editing, it also picks which input
	 * row is visible; in view mode those rows stay hidden by setEditMode.
	 */
	private void updateCouponVisibility() {
		switch (StringUtils.toInt(couponType, -1)) {
		case 1:
			lCouponContent.setVisibility(View.VISIBLE);
			llCouponContent.setVisibility(View.VISIBLE);
			if (isEdit) {
				llDiscount.setVisibility(View.GONE);
				llFullReduced.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			lCouponContent.setVisibility(View.VISIBLE);
			llCouponContent.setVisibility(View.VISIBLE);
			if (isEdit) {
				llDiscount.setVisibility(View.VISIBLE);
				llFullReduced.setVisibility(View.GONE);
			}
			break;
		// Type 0, no choice (-1) and any unknown code all hide the content block.
		case 0:
		default:
			lCouponContent.setVisibility(View.GONE);
			llCouponContent.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Builds the read-only summary from the inputs. When no type is chosen, the earlier text is
	 * left unchanged.
	 */
	private void updateCouponContentText() {
		switch (StringUtils.toInt(couponType, -1)) {
		case 1:
			// For example, full 100 and reduced 20 with overlying checked gives "满100减20(叠加使用)".
			String c = "满" + edtFull.getText().toString() + "减"
					+ edtReduced.getText().toString();
			if (cbOverlying.isChecked())
				c += "(叠加使用)";
			tvCouponContent.setText(c);
			break;
		// For example, a discount of 85 gives "折扣85%".
		case 2:
			tvCouponContent.setText("折扣" + edtDiscount.getText().toString()
					+ "%");
			break;
		case 0:
			tvCouponContent.setText("原价买单");
			break;
		}
	}

	@Override
	public void widgetClick(View v) {
		// Click handler for the views bound with click = true and for the empty layout.
		int id = v.getId();
		// Pickers and day toggles respond only while editing; in view mode these clicks do nothing
		// here.
		if (isEdit) {
			if (id == llCouponType.getId()) {// 类型
				showCouponTypeDialog();
			} else if (id == llStartTime.getId()) {// 上线开始日期
				DateUtils.showDatePickerDarkTheme(activity, "选择日期",
						tvStartTime.getText().toString(),
						new DateUtils.ChoseDateListener2() {

							@Override
							public void onDateChosen(long ms, String dateStr) {
								// A start date later than the current end date is refused; a start
								// date equal to the end date is allowed.
								if (endAt < ms / 1000) {
									ToastUtils.showToast(activity,
											"上线结束日期要大于开始日期");
								} else {
									startAt = ms / 1000;
									tvStartTime.setText(dateStr);
								}
							}
						});
			} else if (id == llEndTime.getId()) {// 上线结束日期
				DateUtils.showDatePickerDarkTheme(activity, "选择日期",
						tvEndTime.getText().toString(),
						new DateUtils.ChoseDateListener2() {

							@Override
							public void onDateChosen(long ms, String dateStr) {
								// An end date earlier than the current start date is refused;
								// equal dates are allowed.
								if (startAt > ms / 1000) {
									ToastUtils.showToast(activity,
											"上线结束日期要大于开始日期");
								} else {
									endAt = ms / 1000;
									tvEndTime.setText(dateStr);
								}

							}
						});
			} else if (id == llOpenStart.getId()) {
				DateUtils.showTimePicker(activity, "营业开始时间",
						mTvOpenStart.getText().toString(),
						new DateUtils.ChoseDateListener2() {

							@Override
							public void onDateChosen(long ms, String dateStr) {

								// Compares milliseconds from the picker with openEnd; an equal
								// start time is accepted.
								if (openEnd < ms) {
									ToastUtils.showToast(
											activity,
											"营业开始时间不能大于接待结束时间");
								} else {
									openStart = ms;
									mTvOpenStart.setText(dateStr);
								}

							}
						});
			} else if (id == llOpenEnd.getId()) {
				DateUtils.showTimePicker(activity, "营业结束时间",
						mTvOpenEnd.getText().toString(),
						new DateUtils.ChoseDateListener2() {

							@Override
							public void onDateChosen(long ms, String dateStr) {
								if (openStart > ms) {
									ToastUtils.showToast(
											activity,
											"营业开始时间不能大于接待结束时间");
								} else {
									openEnd = ms;
									mTvOpenEnd.setText(dateStr);
								}
							}
						});
			}
			switch (id) {
			case R.id.day1:
			case R.id.day2:
			case R.id.day3:
			case R.id.day4:
			case R.id.day5:
			case R.id.day6:
			case R.id.day7:
				// Flipping the selected state is the only place where days are stored; saveForm
				// reads it back through dayViews.
				v.setSelected(!v.isSelected());
				break;
			}
		}

		// This is checked outside the isEdit block so a reload works in view mode too. It only
		// fires when the layout is in STATE_ERROR, which onJsonError sets.
		if (id == mEmptyLayout.getId()
				&& mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
			mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
			loadDetail();
		}
		// Passed on to the base class after the local handling.
		super.widgetClick(v);
	}

}
