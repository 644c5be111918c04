/*
 * Screen for redeeming coupons: a keypad grid builds a code in a non-focusable EditText, a
 * TextWatcher regroups it into blocks of four, and submitting strips the spaces and posts the code
 * with the cached shop id through HomeManage.consumeCouponWithToken. The scan button passes a
 * power check and, on Android M and later, a camera permission request before opening
 * CaptureActivity; cameraGranted lets later scans skip the request. The record buttons open the
 * usage and claim lists.
 */
package cn.dordator.shequadmin.features.street.streetverify;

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
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.datamanage.HomeManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.street.streetverify.adapter.StreetVerifyHomeAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.dialog.DialogHelper;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class StreetCouponVerifyFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	@BindView(id = R.id.btn_receive_record, click = true)
	public View btnReceiveRecord;
	@BindView(id = R.id.btn_use_record, click = true)
	public View btnUseRecord;
	@BindView(id = R.id.btn_scan, click = true)
	public View btnScan;
	@BindView(id = R.id.check_code_et)
	public EditText inputCheckCode;
	@BindView(id = R.id.hint)
	public TextView hint;
	public StreetVerifyHomeAdapter homeAdapter;
	@BindView(id = R.id.content)
	public GridView content;

	public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
	/**
	 * Serves as both the permission request code and CaptureActivity's request code.
	 */
	public static final int REQUEST_CODE_CAMERA = 1001;
	/**
	 * Set only in onRequestPermissionsResult, so it starts false for each fragment instance.
	 */
	public boolean cameraGranted = false;
	public final static String SHOP_ID_KEY = "CURSHOPID";

	@Override
	public int getLayoutId() {
		return R.layout.fragment_street_coupon_verify;
	}

	/**
	 * @param et 自动格式化整理输入卡券的 格式为四位一组
	 */
	public void addCodeFormatWatcher(EditText et) {
		// The watcher's state spans its three callbacks: beforeTextChanged empties buffer and
		// counts the old spaces, onTextChanged appends the new text and decides whether to
		// reformat, and afterTextChanged rewrites the field. Its own setText re-enters all three
		// callbacks, and selfChanging stops the loop.
		et.addTextChangedListener(new TextWatcher() {
			public int previousLength = 0;
			public int currentLength = 0;// 输入号码后的总长度
			public boolean selfChanging = false;// 自己change
			public char[] chars;// 保存的char数组
			public int cursorPosition = 0;// 光标的位置
			public StringBuffer buffer = new StringBuffer();// 用于拼装号码String
			public int spaceCount = 0; // 当前空格个数

			// 输入字符之后
			public void afterTextChanged(Editable s) {
				// Empty text after trimming shows the hint with left-aligned 20dip text; otherwise
				// the hint is hidden and the text is centered at 30dip.
				int length = inputCheckCode.getText().toString().trim().length();
				if (length > 0) {
					hint.setVisibility(View.GONE);
				} else {
					hint.setVisibility(View.VISIBLE);
				}
				if (length == 0) {
					inputCheckCode.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					inputCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				} else {
					inputCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
					inputCheckCode.setGravity(Gravity.CENTER);
				}
				if (selfChanging) {
					cursorPosition = et.getSelectionEnd();
					for (int i = 0; i < buffer.length(); ) {
						if (buffer.charAt(i) == ' ') {
							buffer.deleteCharAt(i);// 去掉空格
						} else {
							i++;
						}
					}
					int spaceCount = 0;
					// Each insert grows the buffer, so positions 9, 14 and 19 fall after each next
					// four digits: 123456789 becomes 1234 56789 at i=4, then 1234 5678 9 at i=9.
					// Past 20 digits, no more spaces are added.
					for (int i = 0; i < buffer.length(); i++) {
						switch (i) {
							case 4:
							case 9:
							case 14:
							case 19:
								buffer.insert(i, ' ');// 在第4、9、14、19位插入空格
								spaceCount++;
								break;
						}
					}
					// The cursor shifts only when spaces were added: old text 1234 5678 has one
					// space and new text 1234 5678 9 has two, so the cursor moves one extra place.
					if (spaceCount > this.spaceCount) {
						cursorPosition += spaceCount - this.spaceCount;// 光标在输入时需加上删除后此时空格的变化数量
					}
					chars = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), chars, 0);// buffer
					// 转换到char数组
					String str = buffer.toString();
					// Clamped so that Selection.setSelection stays within the reformatted text.
					if (cursorPosition > str.length()) {
						cursorPosition = str.length();
					} else if (cursorPosition < 0) {
						cursorPosition = 0;
					}
					// This setText re-enters the watcher; onTextChanged then finds selfChanging
					// true and clears it, or clears it in the equal-length branch, so
					// afterTextChanged does not format again.
					et.setText(str);
					Editable etable = et.getText();
					Selection.setSelection(etable, cursorPosition);// 设置光标位置
					selfChanging = false;
				}
			}

			// 输入字符之前
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				previousLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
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
				buffer.append(s.toString());
				// Formatting runs only when the length changed and exceeds 3, because the first
				// space goes before the fifth character; a same-length replacement skips it.
				if (currentLength != previousLength && currentLength > 3) {
					if (selfChanging) {
						selfChanging = false;
						return;
					}
					selfChanging = true;
				} else {
					selfChanging = false;
				}
			}
		});

	}

	/**
	 * Spaces from the display formatting are stripped before sending. Returns true only when
	 * StringUtils.isEmpty holds for the code, after a prompt and with no request; returns false once the
	 * request is sent.
	 */
	private boolean submitVerifyCode(String code) {
		code = code.replaceAll(" ", "");
		if (StringUtils.isEmpty(code)) {
			ToastUtils.showToast(activity, "请输入核销码");
			return true;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("shop_id", UserManager.getCachedShopId());
		map.put("code", code);

		// The dialog is dismissed in onFailure and onSuccess; onFinish leaves it alone.
		final WaitDialog waitDialog = DialogHelper.createWaitDialog(activity,
				"核销中.......");
		waitDialog.show();
		HomeManage.consumeCouponWithToken(KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE), map, new HttpCallBack() {
			@Override
			public void onFailure(int errNo, String strMsg) {
				waitDialog.dismiss();
				super.onFailure(errNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String t) {
				waitDialog.dismiss();
				super.onSuccess(t);
				try {
					CommonHttpPostResponse response = Parser.parseResponse(t);
					// Code 0 means the coupon was redeemed: the dialog's confirm button opens
					// STREETCOUPONUSELIST, and its cancel button has no listener. Other codes show
					// the response data as a toast.
					if (response.getCode() == 0) {
						NiftyDialogBuilder.showTwoButtons(activity,
								"核销成功", "查看使用记录？",
								"取消",
								null,
								"确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										LsSimpleBackActivity.startPage(activity,
												null, SimpleBackPage.STREETCOUPONUSELIST);
									}
								});
					} else {
						ToastUtils.showToast(activity, response.getData().toString());
					}
				} catch (JSONException e) {
					ToastUtils.showToast(activity, "核销失败，请稍后重试");
					e.printStackTrace();
				}
			}
		});
		return false;
	}


	@Override
	public void initData() {
		super.initData();
	}

	private void launchCaptureActivity() {
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtra("bundle_key_tag",
				"bundle_key_coupon_receive");
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestCameraPermission() {
		List<String> permissions = new ArrayList<>();
		for (String perm : CAMERA_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(perm);
			}
		}
		if (permissions.size() > 0) {
			String[] requestPermissions = permissions.toArray(new String[permissions.size()]);
			requestPermissions(requestPermissions, REQUEST_CODE_CAMERA);
		} else {
			launchCaptureActivity();
		}
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		addCodeFormatWatcher(inputCheckCode);
		// The field takes no focus or clicks; its text is set by onItemClick, and each setText
		// passes through the format watcher.
		inputCheckCode.setFocusable(false);
		inputCheckCode.setClickable(false);
		homeAdapter = new StreetVerifyHomeAdapter(activity);
		// The grid's height is known only after layout, so the first global layout pass hands it
		// to the adapter, removes the listener so it runs once, and then sets the adapter.
		content.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						homeAdapter.setHeight(content.getMeasuredHeight());
						content.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						content.setAdapter(homeAdapter);
					}
				});
		content.setOnItemClickListener(this);

		if (UserManager.getUserType().equalsIgnoreCase("CLIENT_USER_TYPE_STREET_SHOP")) {
			btnReceiveRecord.setVisibility(View.GONE);
		} else {
			btnReceiveRecord.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.btn_scan:
				// Without the coupon_verify power, nothing happens. On M and later, a false
				// cameraGranted goes through requestCameraPermission, which still opens the
				// scanner directly if the permission is already held.
				checkPower("coupon_verify", new IPowerCheck() {
					@Override
					public void onResult(boolean hasPower) {
						if (hasPower) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cameraGranted) {
								requestCameraPermission();
							} else {
								launchCaptureActivity();
							}
						}
					}
				});
				break;
			case R.id.btn_use_record:
				LsSimpleBackActivity.startPage(activity, null,
						SimpleBackPage.STREETCOUPONUSELIST);
				break;
			case R.id.btn_receive_record:
				LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.STREETCOUPONGETLIST);
				break;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// Only the first result is read, matching the single permission requested; an
				// empty array counts as a denial.
				if (grantResults.length == 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(activity, getString(R.string.need_permission),
							Toast.LENGTH_LONG).show();
					cameraGranted = false;
				} else {
					cameraGranted = true;
					launchCaptureActivity();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Positions 0 to 8 append digits 1 to 9, position 9 deletes the last character, 10 appends
		// 0, and 11 submits. Deleting can leave a trailing space: 1234 5 becomes 1234 plus a
		// space, which the watcher trims to 1234.
		if (position == 9) {
			if (inputCheckCode.getText().length() <= 0) {
				return;
			}
			inputCheckCode.setText(inputCheckCode.getText()
					.toString()
					.substring(0, inputCheckCode.getText().length() - 1));
		} else if (position == 11) {
			submitVerifyCode(inputCheckCode.getText().toString());
		} else if (position == 10) {
			inputCheckCode.setText(inputCheckCode.getText().toString() + "0");
		} else {
			inputCheckCode.setText(inputCheckCode.getText().toString()
					+ (position + 1));
		}
	}
}
