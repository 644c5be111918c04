/*
 * Runs a coupon redemption screen where a grid keypad builds a code in an edit field that only the
 * keypad can change, and a text watcher regroups the digits into blocks of four as they arrive.
 * The submit key checks the "coupon_verify" power, strips the spaces and posts the shop id and
 * code through HomeManage.consumeCoupon, showing a wait dialog until the reply comes back. The
 * scan button checks the "order_verify" power and the camera permission before opening
 * CaptureActivity. EventBus registration in initWidget is paired with unregistration in
 * onDestroyHook, and a bus event with the success tag shows the same success dialog as a direct
 * success.
 */
package cn.dordator.shequadmin.features.cloud.coupon;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.datamanage.HomeManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.home.HomeAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.dialog.DialogHelper;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 核销優惠券
 * 
 */
public class CouponVerifyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Keypad grid; its adapter is attached only after the first layout pass, once the grid's
	 * height is known.
	 */
	@BindView(id = R.id.content)
	private GridView content;
	@BindView(id = R.id.check_code_et)
	private EditText inputCheckCode;
	@BindView(id = R.id.hint)
	private TextView hint;
	@BindView(id = R.id.btn_scan, click = true)
	private View btnScan;
	@BindView(id = R.id.btn_use_record, click = true)
	private View btnUseRecord;
	@BindView(id = R.id.btn_receive_record, click = true)
	private View btnReceiveRecord;
	private HomeAdapter adapter;
	private SingleLevelMenuView menuView;
	private ArrayList<View> views;
	private ArrayList<String> titles;

	private String shopId = "";

	private String pendingCode = "";

	@Override
	public int getLayoutId() {
		return R.layout.fragment_coupon_verify;
	}

	@Override
	public void initData() {
		super.initData();
		// Appending "" turns whatever getShopId returns into its string form.
		shopId = UserManager.getShopId() + "";
	}

	/**
	 * beforeTextChanged snapshots the old length and space count, onTextChanged copies the new
	 * text into digits and decides whether to reformat, and afterTextChanged rebuilds the spaced
	 * text. The hint and text-size logic reads inputCheckCode directly, so the watcher assumes it
	 * is attached to that field.
	 */
	public void addCodeFormatWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			private char[] chars;

			private int lastLength = 0;
			private int currentLength = 0;
			private boolean formatting = false;
			private int cursor = 0;

			private StringBuffer digits = new StringBuffer();

			private int spaceCount = 0;

			public void afterTextChanged(Editable s) {
				// Trimming makes a text of only spaces count as empty, which brings the hint back.
				String tempStr = inputCheckCode.getText().toString().trim();
				int len = tempStr.length();
				if (len > 0) {
					hint.setVisibility(View.GONE);
				} else {
					hint.setVisibility(View.VISIBLE);
				}

				// Empty input uses the smaller left-aligned style next to the hint, while any
				// content switches to large centered digits.
				if (len == 0) {
					inputCheckCode.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
					inputCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

				} else {
					inputCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					inputCheckCode.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
				}

				if (formatting) {

					cursor = editText.getSelectionEnd();
					// 去空格
					for (int i = 0; i < digits.length();) {
						if (digits.charAt(i) == ' ') {
							digits.deleteCharAt(i);
						} else {
							i++;
						}
					}
					// 添加空格
					int spacecount = 0;
					// Because each insert shifts the rest right, the positions 4, 9, 14 and 19
					// land between groups of four. For example, "123456789" becomes "1234 5678 9".
					// At most four spaces are added, so digits past the twentieth character stay
					// ungrouped.
					for (int i = 0; i < digits.length(); i++) {
						if (i == 4 || i == 9 || i == 14 || i == 19) {
							digits.insert(i, ' ');
							spacecount++;
						}
					}

					// The cursor only moves right when a space was added, e.g. typing the fifth
					// digit of "12345" turns 0 spaces into 1 and moves the cursor from 5 to 6.
					// Deletions never pull it back.
					if (spacecount > spaceCount) {
						cursor += spacecount - spaceCount;
					}

					chars = new char[digits.length()];
					digits.getChars(0, digits.length(), chars, 0);
					String str = digits.toString();

					// Clamping keeps setSelection inside the rebuilt text.
					if (cursor > str.length()) {
						cursor = str.length();
					} else if (cursor < 0) {
						cursor = 0;
					}
					// setText re-enters this watcher; formatting is still true, so the nested
					// onTextChanged sets it false and the nested afterTextChanged does not
					// reformat again, which stops the recursion.
					editText.setText(str);
					Editable etable = editText.getText();
					Selection.setSelection(etable, cursor);
					formatting = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Clearing digits here ensures onTextChanged appends only the new full text.
				lastLength = s.length();
				if (digits.length() > 0) {
					digits.delete(0, digits.length());
				}
				spaceCount = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						spaceCount++;
					}
				}
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				currentLength = s.length();
				digits.append(s.toString());
				// Reformatting needs a real length change and at least 4 characters. The
				// !formatting term is what lets a nested call triggered by setText fall through to
				// false.
				if (currentLength != lastLength && currentLength > 3
						&& !formatting) {
					formatting = true;
				} else {
					formatting = false;
				}
			}

		});
	};

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		addCodeFormatWatcher(inputCheckCode);
		// With focus and clicks disabled, the field cannot be edited directly, so all input
		// arrives through onItemClick.
		inputCheckCode.setFocusable(false);
		inputCheckCode.setClickable(false);
		adapter = new HomeAdapter(this.activity);
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The measured grid height is handed to the adapter, and the listener
						// removes itself so this runs once.
						adapter.setParentHeight(content.getMeasuredHeight());
						content.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						content.setAdapter(adapter);
					}
				});
		content.setOnItemClickListener(this);
	}

	@Override
	public void widgetClick(View view) {
		super.widgetClick(view);
		switch (view.getId()) {
		case R.id.btn_scan:
			// When the power check fails, nothing happens.
			checkPowerCheck("order_verify", new IPowerCheck() {
				@Override
				public void onResult(boolean hasPower) {
					if (hasPower) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// permissionGranted starts false, so the first tap on M or later goes
							// through requestCameraPermission, which opens the scanner directly if
							// the permission is already held.
							if (!permissionGranted) {
								requestCameraPermission();
							} else {
								startCaptureActivity();
							}
						} else {
							startCaptureActivity();
						}
					}
				}
			});
			break;
		case R.id.btn_use_record:
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDCOUPONUSELISTNEW);
			break;
		case R.id.btn_receive_record:
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDCOUPONGETLISTNEW);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyHook() {
		super.onDestroyHook();
		// Pairs with the register call in initWidget so the subscriber stops receiving events
		// after destruction.
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "coupon_verification_sutcess_tag")
	public void acceptSuccess(AndroidBUSBean bus) {
		// The cancel button has no listener; "确定" opens the receive record list.
		NiftyDialogBuilder.showTwoButtons(activity, "核销成功", "查看领取记录？", "取消", null,
				"确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LsSimpleBackActivity.startPage(activity, null,
								SimpleBackPage.CLOUDCOUPONGETLIST);
					}
				});
	}

	/**
	 * Serves both as the permission request code and as the request code for the capture activity.
	 */
	public static final int REQUEST_CODE_CAMERA = 1001;

	private static final String[] CAMERA_PERMISSIONS = new String[] { Manifest.permission.CAMERA };

	private boolean permissionGranted = false;

	@TargetApi(Build.VERSION_CODES.M)
	private void requestCameraPermission() {
		ArrayList<String> pendingPermissions = new ArrayList<>();
		for (String permission : CAMERA_PERMISSIONS) {
			// Only permissions not yet held are requested; if none are missing, the scanner starts
			// at once.
			if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
				pendingPermissions.add(permission);
			}
		}
		if (pendingPermissions.size() > 0) {
			requestPermissions(
					pendingPermissions
							.toArray(new String[pendingPermissions.size()]),
					REQUEST_CODE_CAMERA);
		} else {
			startCaptureActivity();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// Only the first result is inspected. An empty result array leaves the flag unchanged
			// and starts nothing.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(activity, getString(R.string.need_permission),
						Toast.LENGTH_LONG).show();
				permissionGranted = false;
			} else if (grantResults.length > 0) {
				permissionGranted = true;
				startCaptureActivity();
			}
			break;
		default:
			break;
		}
	}

	private void startCaptureActivity() {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("bundle_key_tag", "bundle_key_coupon_receive");
		startActivityForResult(intent, CouponVerifyFragment.REQUEST_CODE_CAMERA);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		EventBus.getDefault().register(this);
	}

	public static final String SHOP_ID_EXTRA = "CURSHOPID";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 9 is backspace, 10 types 0, 11 submits and every other position types position
		// + 1. For example, position 2 types "3". A backspace can remove a trailing space, after
		// which the watcher regroups, e.g. "1234 5" becomes "1234 " and then "1234".
		if (position == 9) {
			if (inputCheckCode.getText().length() > 0) {
				inputCheckCode.setText(inputCheckCode
						.getText()
						.toString()
						.substring(0,
								inputCheckCode.getText().length() - 1));
			}
		} else if (position == 11) {
			checkPowerAndVerify(inputCheckCode.getText().toString());
		} else {
			if (position == 10) {
				inputCheckCode
						.setText(inputCheckCode.getText().toString() + "0");
			} else {
				// position + 1 is an int, so string concatenation appends its decimal digit.
				inputCheckCode.setText(inputCheckCode.getText().toString()
						+ (position + 1));
			}
		}
	}

	private void checkPowerAndVerify(final String code) {
		// Submission only happens when the user holds the "coupon_verify" power.
		checkPowerCheck("coupon_verify", new IPowerCheck() {
			@Override
			public void onResult(boolean hasPower) {
				if (hasPower) {
					submitCouponCodeOnPermission(code);
				}
			}
		});
	}

	/**
	 * The return value says whether the code was rejected locally (true for an empty code). It is
	 * false once the request has been sent, and the caller ignores it.
	 */
	private boolean submitCouponCodeOnPermission(String code) {
		String ruleCode = code.replaceAll(" ", "");// 清空其中的空格符
		if (StringUtils.isEmpty(ruleCode)) {
			ToastUtils.showToast(activity, "请输入核销码");
			return true;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The shop id is read from UserManager at call time, not from the shopId field.
		params.put("shop_id", UserManager.getShopId());
		params.put("code", ruleCode);

		final WaitDialog waitDialog = DialogHelper.createWaitDialog(activity,
				"核销中.......");
		// The dialog shows before the request so the user sees progress until a callback dismisses
		// it.
		waitDialog.show();
		HomeManage.consumeCoupon(KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE), params,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						// The wait dialog is closed in both onFailure and onSuccess, so it closes
						// whichever of the two is called.
						waitDialog.dismiss();
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String strResult) {
						waitDialog.dismiss();
						super.onSuccess(strResult);
						try {
							CommonHttpPostResponse commonHttpPostResponse = Parser
									.parseResponse(strResult);
							// A response code of 0 means success. Any other code shows the data
							// field's text as the error message.
							if (commonHttpPostResponse.getCode() == 0) {
								NiftyDialogBuilder.showTwoButtons(activity,
										"核销成功", "查看领取记录？", "取消", null, "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												LsSimpleBackActivity
														.startPage(
																activity,
																null,
																SimpleBackPage.CLOUDCOUPONGETLIST);
											}
										});
							} else {
								ToastUtils.showToast(activity,
										commonHttpPostResponse.getData()
												.toString());
							}
						} catch (JSONException e) {
							ToastUtils.showToast(activity, "核销失败，请稍后重试");
							e.printStackTrace();
						}
					}
				});
		return false;
	}
}
