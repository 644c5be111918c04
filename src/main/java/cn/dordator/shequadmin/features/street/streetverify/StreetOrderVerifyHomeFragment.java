/*
 * Lets a user enter an order verification code on an on-screen number grid or by scanning it, then
 * checks and redeems it with the server. Grid taps in onItemClick edit a non-focusable code field,
 * and the field's TextWatcher regroups the text in blocks of four. The last grid cell, or a
 * returned scan, sends the code without spaces to pre_verify. That reply either goes straight to
 * verifyCode or first shows the order in a confirmation dialog. Scanning must pass a power check
 * and, from Android M, a camera permission request before CaptureActivity starts; its result comes
 * back through onActivityResult.
 */
package cn.dordator.shequadmin.features.street.streetverify;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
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
import cn.dordator.shequadmin.bean.street.order.verify.PreCheckCode;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.street.order.StreetOrderListFragment;
import cn.dordator.shequadmin.features.street.streetverify.adapter.StreetVerifyHomeAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * Also serves as the grid's click listener; checkScanned calls onItemClick directly with null
 * views to reuse the verify path.
 */
public class StreetOrderVerifyHomeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	@BindView(id = R.id.check_code_et)
	public EditText inputCheckCode;
	@BindView(click = true, id = R.id.btn_check_code)
	public View btnCheckCode;
	@BindView(click = true, id = R.id.btn_scan)
	public View btnScan;

    @BindView(click = true, id = R.id.btn_shop_pay)
    public View btnShopPay;
	/**
	 * Filled from UserManager in initData and sent as shop_id by both pre_verify and
	 * check_verify_v1; it stays empty until then.
	 */
	public String shopId = "";
	@BindView(id = R.id.content)
	public GridView content;
	/**
	 * Built in onViewCreated, but attached to the grid only after the first layout pass gives it a
	 * height.
	 */
	public StreetVerifyHomeAdapter adapter;
	@BindView(id = R.id.hint)
	public TextView hint;

	/**
	 * Used as the request code for both the camera permission request and the CaptureActivity
	 * result, which arrive through different callbacks.
	 */
	public static final int REQUEST_CODE_CAMERA = 1001;
    // 摄像头权限申请结果是否为已授予
    public boolean cameraPermissionGranted = false;

    public static final String EXTRA_CUR_SHOP_ID = "CURSHOPID";

	/**
	 * Holds a single entry, which is why onRequestPermissionsResult reads only grantResults[0].
	 */
	public static final String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA 
	};

	@Override
	public void initData() {
		super.initData();
		shopId = UserManager.getShopId() + "";
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		addInputFormatter(inputCheckCode);
		// Focus and clicks are turned off, so the field changes only through setText from the grid
		// or a scan.
		inputCheckCode.setFocusable(false);
		inputCheckCode.setClickable(false);
		adapter = new StreetVerifyHomeAdapter(activity);
        // The grid's height is known only after layout. The listener hands it to the adapter
        // before setAdapter so cells can size to fill it, and removes itself so this runs once.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取GridView的高度，设置给Adapter中，然后刷新Adapter使布局大小适配手机
                adapter.setHeight(content.getMeasuredHeight());
                // 移除监听器。否则将导致多次加载
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // GridView设置Adapter
                content.setAdapter(adapter);
            }
        });
		content.setOnItemClickListener(this);
		// Users of the street-shop type get no shop pay entry; every other type sees it.
		if(UserManager.getUserType().equalsIgnoreCase("CLIENT_USER_TYPE_STREET_SHOP")){
			btnShopPay.setVisibility(View.GONE);
		}else{
            btnShopPay.setVisibility(View.VISIBLE);
        }
		// A code scanned on StreetCaptureHomeActivity comes with the page.
		if (getActivityIntent().getStringExtra("RESULT") != null) {
			checkScanned(getActivityIntent().getStringExtra("RESULT"));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_street_verify_home;
	}

	public void release() {

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_check_code:
			// Opens the same page that verifyCode later opens as the verification history, here
			// without a default tab.
			LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.STREETORDERVERIFYCONTENT);
			break;
		case R.id.btn_scan:
            // Scanning goes on only when the power check grants power. From Android M, a false
            // cameraPermissionGranted flag routes through the permission request, which itself
            // starts capture when nothing is missing.
            checkPower("order_verify", new IPowerCheck() {
                @Override
                public void onResult(boolean hasPower) {
                    if (hasPower) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cameraPermissionGranted) {
                            requestPermissionsForScan();
                            return;
                        }
                        startCapture();
                    }
                }
            });
			break;
        case R.id.btn_shop_pay:
            Map<String,Object> map = new HashMap<>();
            map.put(StreetOrderListFragment.typeKey,-2);
            LsSimpleBackActivity.startPage(activity,map,SimpleBackPage.STREETORDERLIST);
            break;
		}
	}
	
	/**
	 * beforeTextChanged records the old length and space count and clears the buffer.
	 * onTextChanged copies the new text into the buffer and decides whether to format.
	 * afterTextChanged rewrites the field and moves the cursor past any added spaces.
	 */
	public void addInputFormatter(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			private int previousLength = 0;
			private int currentLength = 0;

			// 标示是否需要格式化
			private boolean isFormat = false;

			// 保存当前的光标位置
			private int cursor = 0;

			// 格式化后的字符
			char[] ch;

			private StringBuffer sb = new StringBuffer();

			// 保存以前空格的数量
			private int spaceCount = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				currentLength = s.length();
				sb.append(s.toString());
				// A change formats only when the length moved and exceeds 3. isFormat is still
				// true while afterTextChanged calls setText, so the nested onTextChanged flips it
				// to false and the rewrite is not formatted again.
				if (currentLength != previousLength && currentLength > 3 && !isFormat) {
					isFormat = true;
				} else {
					isFormat = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				previousLength = s.length();
				if (sb.length() > 0)
					sb.delete(0, sb.length());
				// 统计以前空格的数量
				spaceCount = 0;
				for (int a = 0; a < s.length(); a++) {
					if (s.charAt(a) == ' ')
						spaceCount++;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text shows the hint with smaller left-aligned text; any text hides the
				// hint and enlarges and centres the characters.
				String checkCode = inputCheckCode.getText().toString()
						.trim();
				if (checkCode.length() > 0) {
					hint.setVisibility(View.GONE);
				} else {
					hint.setVisibility(View.VISIBLE);
				}
				if (checkCode.length() == 0) {
					inputCheckCode.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
					inputCheckCode.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 20);
				} else {
					inputCheckCode.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 30);
					inputCheckCode.setGravity(
							Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				}
				// 是否需要格式化
				if (isFormat) {
					// 记录当前光标位置
					cursor = editText.getSelectionEnd();
					// Strips every space so the groups are rebuilt from bare characters; index
					// stays put after a delete so the shifted character is checked too.
					int index = 0;
					while (index < sb.length()) {
						if (sb.charAt(index) == ' ') {
							sb.deleteCharAt(index);
						} else {
							index++;
						}
					}

					// Spaces go at indices 4, 9, 14 and 19 of the growing buffer, giving
					// four-character groups: for 123456789 a space lands at 4, then at 9, giving
					// 1234 5678 9. Characters past the sixteenth are not grouped further.
					index = 0;
					int c = 0;
					while (index < sb.length()) {
						if (index == 4 || index == 9 || index == 14
								|| index == 19) {
							sb.insert(index, ' ');
							c++;
						}
						index++;
					}
					// Moves the cursor forward by the number of newly added spaces. Typing 5 after
					// 1234 leaves the cursor at 5; 1234 5 has one space against none before, so
					// the cursor goes to 6. Removed spaces do not move it back; the clamp below
					// keeps it inside the new text.
					if (c > spaceCount) {
						cursor += (c - spaceCount);
					}
					ch = new char[sb.length()];
					sb.getChars(0, sb.length(), ch, 0);
					String str = sb.toString();
					if (cursor > str.length()) {
						cursor = str.length();
					} else if (cursor < 0) {
						cursor = 0;
					}
					// After a backspace turns 1234 5 into 1234 followed by a space, the rewrite
					// yields 1234, because once the spaces are stripped there is no index 4 left
					// to receive one.
					editText.setText(str);
					Selection.setSelection(editText.getText(), cursor);
					isFormat = false;
				}

			}
		});
	}

	private void startCapture() {
		Intent intentCapture = new Intent(activity, CaptureActivity.class);
		startActivityForResult(intentCapture, REQUEST_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture that returns data continues; a cancelled scan leaves the field
		// unchanged.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
			checkScanned(data.getStringExtra("RESULT"));
		}
	}

	/**
	 * A scanned code goes into the field and on as if typed: the keypad's 验证 cell.
	 */
	private void checkScanned(String code) {
		// Setting the text runs the formatter, and position 11 then strips the spaces again before
		// pre-verifying.
		inputCheckCode.setText(code);
		onItemClick(null, null, 11, 11);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cells map to keys by position. 0 to 8 append the digits 1 to 9, 9 deletes the last
		// character (nothing happens on empty), 10 appends 0, and 11 sends the field without
		// spaces to pre_verify. Position 4, for example, appends 5.
		if (position == 9) {
			if (inputCheckCode.getText().length() <= 0) {
				return;
			}
			String text = inputCheckCode.getText().toString();
			inputCheckCode.setText(text.substring(0, text.length() - 1));
		} else if (position == 11) {
			String key = inputCheckCode.getText().toString().replaceAll(" ", "");
			preVerifyCode(key);
		} else if (position == 10) {
			inputCheckCode.setText(inputCheckCode.getText().toString() + "0");
		} else
			inputCheckCode.setText(inputCheckCode.getText().toString()
					+ (position + 1));
	}

	private boolean verifyCode(String code) {
		// Spaces from the formatted field are removed so the server gets the bare code; the wait
		// dialog shown here is hidden in either callback.
		final String checkCode = code.replaceAll(" ", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shop_id", shopId);
		params.put("code", checkCode);
		showDialog("订单核销中.......");

		requestPost("check_verify_v1", params,
				true, new HttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						dismissDialog();
					}

					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);
						dismissDialog();
						try {
							CommonHttpPostResponse response = Parser.parseResponse(t);
							// Code 0 means redeemed. The success dialog's right button opens the
							// history page, choosing tab 2 for a 12-character code such as 1234
							// 5678 9012 once its spaces are gone, and tab 1 for any other length.
							if (response.getCode() == 0) {
								NiftyDialogBuilder.showTwoButtons(activity,
										"核销成功", "查看核销记录", "取消", null, "确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Map<String, Object> params = new HashMap<String, Object>() {
													{
														put("bundle_key_default_type",
																null != checkCode && checkCode.length() == 12 ? 2
																		: 1);// 选中的标签
													}
												};
												// 跳转到核销历史记录
												LsSimpleBackActivity
														.startPage(activity, params,
																SimpleBackPage.STREETORDERVERIFYCONTENT);
											}
										}).setMessageTextColor("#666666")
										.setCancelable(false);

							} else {
								// Any other code shows the server's data field as a toast.
								showToast(response.getData().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("核销结果解析失败，请查看核销记录");
						}
					}

				});
		return false;
	}

	/**
	 * The wait dialog is shown in onPreStart() and hidden in onFinish(). A response code other than
	 * 0 only shows the server message.
	 */
	private void preVerifyCode(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("shop_id", shopId);
		requestPost("pre_verify", params, true,
				new CommonHttpCallBack() {

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dismissDialog();
					}

					@Override
					public void onPreStart() {
						showUploadDialog();
						super.onPreStart();
					}

					@Override
					public void onSuccess(final String t) {
						super.onSuccess(t);
						try {
							CommonHttpPostResponse response = Parser.parseResponse(t);
							if (response.getCode() == 0) {
								PreCheckCode preCheckCode = Parser.fillFromString(
										new PreCheckCode(), t);

								// When the reply sets skip, redemption starts at once without the
								// order dialog. Both paths read the field's current text, which
								// verifyCode strips again.
								if (preCheckCode.getSkip()) {
									verifyCode(inputCheckCode.getText()
											.toString());
									return;
								}

								// The confirmation text is the name, X and the amount, then an
								// optional SKU line, then the price line.
								StringBuilder sb = new StringBuilder();
								sb.append(preCheckCode.getName());
								sb.append("X");
								sb.append(preCheckCode.getAmount());
								if (!StringUtils.isEmpty(preCheckCode.getSkuName())) {
									sb.append("\n");
									sb.append(preCheckCode.getSkuName());
								}
								sb.append("\n");
								sb.append("价格：");
								sb.append(preCheckCode.getPrice());
								NiftyDialogBuilder.showTwoButtons(activity,
										"订单信息", sb.toString(),
										"取消", null, "验证", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												verifyCode(inputCheckCode
														.getText().toString());
											}
										}).setMessageGravity(Gravity.LEFT)
										.setDismissable(false).setMessageTextColor("#666666");

							} else {
								showToast(response.getData().toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("订单信息获取失败");
						}

					}

				});
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA://摄像头权限申请
                //判断是否有权限
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                    cameraPermissionGranted = false;
                } else {
                    cameraPermissionGranted = true;
                    startCapture();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请摄像头权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsForScan() {
        // Collects only the permissions still missing. If none are missing, capture starts without
        // a request, but cameraPermissionGranted stays false, so the next scan checks again.
        List<String> deniedPerms = new ArrayList<>();
        for (String perm : CAMERA_PERMISSIONS) {
            int permCode = ContextCompat.checkSelfPermission(activity, perm);
            if (permCode != PackageManager.PERMISSION_GRANTED) {
                deniedPerms.add(perm);
            }
        }

        if (deniedPerms.size() > 0) {
            String[] perms = new String[deniedPerms.size()];
            requestPermissions(deniedPerms.toArray(perms), REQUEST_CODE_CAMERA);
        } else {
            startCapture();
        }
    }

}
