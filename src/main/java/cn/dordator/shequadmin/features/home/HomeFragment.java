/*
 * Home screen where staff enter a voucher code on an on-screen number pad and submit it for
 * verification, scan a code with the camera, or open shop pay. initData reads the current shop id
 * and two per-cloud permission flags, and initWidget registers with EventBus and, when not nested,
 * builds the shop title menu. onViewCreated wires the keypad grid, whose taps rebuild the code
 * field's text, and a TextWatcher regroups the digits in fours after each change. Submitting
 * strips the spaces, sends the code with the selected shop id, and routes on the returned code
 * type to a detail page or a success dialog. EventBus events clear the field or show the same
 * dialog, and onDestroyHook unregisters.
 */
package cn.dordator.shequadmin.features.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.order.CodeList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.HomeManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String SHOP_ID_KEY = "CURSHOPID";
    /**
     * Used both as the request code for CaptureActivity and as the runtime permission request
     * code, so onRequestPermissionsResult matches on the same value.
     */
    public static final int REQUEST_CAPTURE_CODE = 1001;
    /**
     * Parallel lists handed to setExpandTabs, holding one menu and one tab label when the user has
     * several shops.
     */
    public ArrayList<View> menuViews;
    public ArrayList<String> shopNames;
    public SingleLevelMenuView shopMenuView;
    /**
     * Sent as shop_id with every submitted code, so whichever shop is selected in the title menu
     * at submit time is the one used.
     */
    public String currentShopId = "";
    public String currentShopName = "";
    @IntentDataDescribe(paramName = "last_verify", paramType = ParamType.STRING)
    public String lastVerifyCode;
    public SimpleBackPage[] pages = {SimpleBackPage.LOGIN, SimpleBackPage.SERVICELIST, SimpleBackPage.ORDERLIST, SimpleBackPage.SHOPPAYLIST, SimpleBackPage.SETTLEMENTHOME, SimpleBackPage.COMMENTLIST, SimpleBackPage.USER};
    @BindView(id = R.id.content)
    public GridView content;
    /**
     * Set on the grid only after the first layout pass, once the grid's height is known.
     */
    public HomeAdapter keyboardAdapter;
    @BindView(id = R.id.check_code_et)
    public EditText inputCheckCode;
    @BindView(id = R.id.hint)
    public TextView hint;
    @BindView(click = true, id = R.id.btn_check_code)
    public View btnCheckCode;
    @BindView(click = true, id = R.id.btn_scan)
    public View btnScan;
    @BindView(click = true, id = R.id.btn_shop_pay)
    public View btnShopPay;
    /**
     * Both flags are read once in initData and default to false, so a preference change is not
     * seen until initData runs again.
     */
    public boolean shopPayEnabled;
    public boolean orderVerifyEnabled;
    public String defaultCheckCode = "123456";
    /**
     * Starts false, so the first scan on Android 6.0+ goes through requestCameraPermission, which
     * still opens the camera directly if the permission was already granted.
     */
    public boolean cameraPermissionGranted = false;
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        super.initData();
        // Concatenating "" turns the stored shop id into a String; initShopMenu later overwrites
        // it with the first listed shop's key.
        currentShopId = UserManager.getShopId() + "";
        // Reads from the preference file "shop_pay" under the cloud id as key, so each cloud
        // account keeps its own flag.
        shopPayEnabled = PreferenceHelper.readBoolean(AppContext.getInstance(), "shop_pay", UserManager.getCloudId() + "", false);
        orderVerifyEnabled = PreferenceHelper.readBoolean(AppContext.getInstance(), "order_verify", UserManager.getCloudId() + "", false);
    }

    public void noOpHook() {
    }

    // 多个门店时在标题栏显示门店下拉菜单，否则直接显示门店名称
    private void initShopMenu() {
        // Both branches read shops.get(0), so at least one shop is required; an empty list throws.
        ArrayList<UserShop> shops = UserManager.getUserShops();
        if (shops.size() > 1) {
            menuViews = new ArrayList<>();
            shopNames = new ArrayList<>();
            shopMenuView = new SingleLevelMenuView(activity);
            // A LinkedHashMap keeps the shops in list order; if two shops share a key, the later
            // name replaces the earlier one at the first position.
            LinkedHashMap<String, String> shopMap = new LinkedHashMap<>();
            for (UserShop shop : shops) {
                shopMap.put(shop.getKey(), shop.getValue());
            }
            ArrayList<Integer> menuHeights = new ArrayList<>();
            int itemHeight = DensityUtils.dip2px(activity, 45.0F);
            // 最多显示6项的高度
            menuHeights.add(Integer.valueOf(shops.size() > 6 ? itemHeight * 6 : itemHeight * shops.size()));
            // The first shop is preselected, matching the currentShopId and currentShopName set
            // just below.
            shopMenuView.setItems(shopMap, shops.get(0).getKey());
            menuViews.add(shopMenuView);
            shopNames.add(shops.get(0).getValue());
            currentShopId = shops.get(0).getKey();
            currentShopName = shops.get(0).getValue();
            getTitleBuilder().setExpandTabs(menuViews, shopNames, menuHeights, Color.parseColor("#00c15c"), Color.WHITE, 16);
            shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelect(String id, String name) {
                    currentShopId = id;
                    currentShopName = name;
                    // Only the tab label and the fields change here; the new shop id takes effect
                    // on the next submitted code.
                    getTitleBuilder().getExpandTabView().setTabTextWithMaxLength(currentShopName, 0, 100);
                }
            });
        } else {
            currentShopId = shops.get(0).getKey();
            currentShopName = shops.get(0).getValue();
            getTitleBuilder().setTitle(currentShopName);
        }
        // Applied in both branches, so the title text is 20sp whether it shows a menu tab or a
        // plain shop name.
        getTitleBuilder().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The formatter is attached before any text arrives, so every keypad change passes through
        // it.
        addInputFormatter(inputCheckCode);
        // With the field neither focusable nor clickable, the system keyboard never opens, and
        // text only comes from the keypad grid and setText calls.
        inputCheckCode.setFocusable(false);
        inputCheckCode.setClickable(false);
        keyboardAdapter = new HomeAdapter(activity);
        // The grid's measured height is zero until layout, so the adapter receives it inside the
        // first layout callback, before being set on the grid.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                keyboardAdapter.setParentHeight(content.getMeasuredHeight());
                // Removed after the first call, so the height is taken and the adapter set only
                // once.
                content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                content.setAdapter(keyboardAdapter);
            }
        });
        content.setOnItemClickListener(this);
    }


    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.btn_check_code:
                // Uses the locally cached flag, unlike the scan button, which asks checkPowerCheck
                // each time.
                if (orderVerifyEnabled == false) {
                    ToastUtils.showToast(activity, "您还没有开通此权限，请联系管理员进行开通");
                } else {
                    LinkUtils.openVerifyRecord(activity, -1);
                }
                break;
            case R.id.btn_scan:

                // Scanning is allowed only when checkPowerCheck reports success for
                // "order_verify"; on failure nothing more happens here.
                checkPowerCheck("order_verify", new IPowerCheck() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            // 判断是否是6.0及以上的设备
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cameraPermissionGranted == false) {
                                requestCameraPermission();
                            } else {
                                openCaptureActivity();
                            }
                        }
                    }
                });

                break;
            case R.id.btn_shop_pay:
                if (shopPayEnabled == false) {
                    ToastUtils.showToast(activity, "您还没有开通此权限，请联系管理员进行开通");
                } else {
                    LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSTOREPAY);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    // 输入券码时每4位插入一个空格
    public void addInputFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public int lastLength = 0;
            public int currentLength = 0;
            public char[] chars;
            public boolean formatPending = false;
            public int cursorPosition = 0;
            public StringBuffer buffer = new StringBuffer();
            public int spaceCount = 0;


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                lastLength = charSequence.length();
                if (buffer.length() > 0)
                    buffer.delete(0, buffer.length());
                // Spaces in the old text are counted so the cursor can be moved right by the
                // number of spaces the regrouping adds.
                spaceCount = 0;
                for (int k = 0; k < charSequence.length(); k++) {
                    if (charSequence.charAt(k) == ' ')
                        spaceCount++;

                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                currentLength = charSequence.length();
                buffer.append(charSequence.toString());
                // The setText in afterTextChanged re-enters this watcher. Because formatPending is
                // still true at that point, the nested call clears it instead, which stops the
                // reformat from looping. Texts of three characters or fewer are never regrouped.
                if (currentLength != lastLength && currentLength > 3 && !formatPending) {
                    formatPending = true;
                } else {
                    formatPending = false;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed length controls the look: when empty, the hint shows and the text is
                // left-aligned at 20dp; otherwise the hint hides and the text is centred at 30dp.
                int length = inputCheckCode.getText().toString().trim().length();
                if (length > 0) {
                    hint.setVisibility(View.GONE);
                } else {
                    hint.setVisibility(View.VISIBLE);
                }
                if (length == 0) {
                    inputCheckCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    inputCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    inputCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    inputCheckCode.setGravity(Gravity.CENTER);
                }
                if (formatPending) {
                    cursorPosition = editText.getSelectionEnd();
                    int i = 0;
                    // All spaces are removed first, so the grouping is rebuilt from bare digits
                    // whatever spacing the edit left.
                    while (i < buffer.length()) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                        } else {
                            i++;
                        }
                    }
                    int tempSpaceCount = 0;
                    // Each insert shifts later characters, so the group boundaries fall at 4, 9,
                    // 14 and 19. For example, "123456789" becomes "1234 5678 9". Twenty digits
                    // give "1234 5678 9012 3456 7890", and any digit past the twentieth gets no
                    // further space.
                    for (int j = 0; j < buffer.length(); j++) {
                        if (j == 4 || j == 9 || j == 14 || j == 19) {
                            buffer.insert(j, ' ');
                            tempSpaceCount++;
                        }
                    }
                    if (tempSpaceCount > spaceCount) {
                        cursorPosition = cursorPosition + (tempSpaceCount - spaceCount);
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String str = buffer.toString();
                    // The adjusted cursor is clamped to the new text, so the setSelection call
                    // below stays in range.
                    if (cursorPosition > str.length()) {
                        cursorPosition = str.length();

                    } else if (cursorPosition < 0) {
                        cursorPosition = 0;
                    }
                    // When deleting leaves a trailing space, for example "1234 5" becoming "1234
                    // ", the rebuild drops that space as well, giving "1234".
                    editText.setText(str);
                    Selection.setSelection(editText.getText(), cursorPosition);
                    formatPending = false;
                }


            }

        });
    }

    /**
     * find() succeeds when any part of the input matches, not only the whole string, and the
     * pattern is compiled again on every call.
     */
    public boolean matchPattern(String regex, String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registration here lets the two @Subscriber methods below receive their tagged events
        // until onDestroyHook unregisters.
        EventBus.getDefault().register(this);
        // As a tab of another page the title bar is that page's.
        if (getParentFragment() == null) {
            initShopMenu();
        }
    }

    @Subscriber(tag = "code_check_success")
    public void acceptEventBus(AndroidBUSBean androidBUSBean) {
        // The setText passes through the formatter, which makes the hint visible again and sets
        // the empty-field layout.
        inputCheckCode.setText("");
    }

    @Subscriber(tag = "order_verification_sutcess_tag")
    public void acceptSuccess(AndroidBUSBean androidBUSBean) {
        // The listener given with "确定" opens the verification list page at tab position 1, the
        // same as code type 3 in submitCheckCode.
        NiftyDialogBuilder.showTwoButtons(activity, "验证成功", "查看验证记录", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("TABPOSITION", 1);
                LsSimpleBackActivity.startPage(activity, dataMap, SimpleBackPage.CLOUDORDERVERIFYBOTHLIST);

            }
        });
    }

    private void openCaptureActivity() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CAPTURE_CODE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        // Only permissions not yet granted are requested; if none are missing, the camera opens
        // without a prompt.
        List<String> permissions = new ArrayList<String>();
        for (String permission : CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (permissions.size() > 0)
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CAPTURE_CODE);
        else
            openCaptureActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAPTURE_CODE:
                // An empty result array, as when the request is interrupted, is treated as a
                // denial; only the first result is checked because a single permission is
                // requested.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                    cameraPermissionGranted = false;
                } else {
                    cameraPermissionGranted = true;
                    openCaptureActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid maps positions 0 to 8 to digits 1 to 9, position 9 to delete, 10 to zero and 11
        // to submit. For example, tapping position 4 appends "5".
        if (position == 9) {
            if (inputCheckCode.getText().length() <= 0) {
                return;
            }
            // This removes the last character even if it is a grouping space, and the formatter
            // then regroups the rest.
            inputCheckCode.setText(inputCheckCode.getText().toString().substring(0, inputCheckCode.getText().length() - 1));
        } else if (position == 11) {
            // The text still contains grouping spaces; submitCheckCode strips them before sending.
            verifyCodeWithPermission(inputCheckCode.getText().toString());
        } else if (position == 10) {
            // String concatenation turns the int 0 into the character "0".
            inputCheckCode.setText(inputCheckCode.getText().toString() + 0);
        } else {
            inputCheckCode.setText(inputCheckCode.getText().toString() + (position + 1));
        }
    }

    private void verifyCodeWithPermission(final String code) {
        checkPowerCheck("order_verify", new IPowerCheck() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The code is submitted only after checkPowerCheck reports success; otherwise
                    // the tap has no effect here.
                    submitCheckCode(code);
                }
            }
        });
    }

    private boolean submitCheckCode(String code) {
        // For example, "1234 5678" is sent as "12345678".
        final String checkCode = code.replaceAll(" ", "");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", currentShopId);
        params.put("is_input", 1);
        // The progress dialog is dismissed first in both callbacks, so it closes whether the
        // request fails or succeeds.
        showDialog("验证中.......");
        HomeManage.checkVerifyById(kjHttp, checkCode, params, new JsonHttpCallBack() {
            @Override
            public void onJsonError(Error error) {
                dismissDialog();
                error.showToast(activity);
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject) {
                dismissDialog();
                CodeList codeList = new CodeList();
                try {
                    // If fromJson or getDataObject throws, the routing below is skipped and only
                    // the catch blocks run.
                    codeList.fromJson(BaseBean.getDataObject(jsonObject));
                    HashMap<String, Object> dataMap = newParams();
                    dataMap.put("DATA", codeList);
                    int type = codeList.getCodeType();
                    // Code type 1 opens the check-code page with the parsed data, and type 2 also
                    // passes the stripped code under "CODE". Types 3 and 4 clear the field and
                    // show a success dialog leading to different record pages. Any other type only
                    // dismisses the progress dialog.
                    switch (type) {
                        case 1:
                            LsSimpleBackActivity.startPage((BaseActivity) activity, dataMap, SimpleBackPage.CLOUDORDERCHECKCODE);
                            break;
                        case 2:
                            dataMap.put("CODE", checkCode);
                            LsSimpleBackActivity.startPage((BaseActivity) activity, dataMap, SimpleBackPage.CLOUDCCHECKWXORDER);
                            break;
                        case 3:
                            inputCheckCode.setText("");
                            NiftyDialogBuilder.showTwoButtons(activity, "验证成功", "查看验证记录", "取消", null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, Object> dataMap = new HashMap<String, Object>();
                                    dataMap.put("TABPOSITION", 1);
                                    LsSimpleBackActivity.startPage(activity, dataMap, SimpleBackPage.CLOUDORDERVERIFYBOTHLIST);

                                }
                            });

                            break;
                        case 4:
                            inputCheckCode.setText("");
                            NiftyDialogBuilder.showTwoButtons(activity, "验证成功", "查看验证记录", "取消", null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LinkUtils.openVerifyRecord(activity, -1);

                                }
                            });
                            break;
                    }
                } catch (NetRequestException e) {
                    e.printStackTrace();
                    // Only error codes 53 and 65 show the wrong-code dialog; every other error is
                    // shown as that error's own toast.
                    if (e.getError().getCode() == 53 || e.getError().getCode() == 65)
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "券码错误", "请与消费者确认券码是否正确", "返回继续验证", null, null);
                    else
                        e.getError().showToast(activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously, so this returns false before any result arrives, and
        // the outcome is handled only in the callbacks.
        return false;
    }

}
