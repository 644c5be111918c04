/*
 * Lists orders awaiting service for a chosen shop, product and date range, and lets staff verify a
 * voucher code that is typed, scanned or passed in by intent. initData reads the code, shop id and
 * product id from the activity intent. initViews then installs the code-formatting watcher and
 * sets a default range covering the last 30 days. loadPage builds each query from the shared
 * fields shopId, productId, startDate and endDate. parseEntity keeps the response extras, which
 * onRefreshStateChanged uses on a first-page refresh to build the shop and product dropdown tabs
 * and the pending-count header; menu and date choices change the shared fields and reload page 1.
 */
package cn.dordator.shequadmin.features.cloud.order;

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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.CheckOrderExtras;
import cn.dordator.shequadmin.bean.cloud.order.OrderCheckList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.OrderCheckAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ColorPhrase;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能:待服务订单（订单核销） fragment
 */
public class OrderCheckFragment extends
        LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> {

    /**
     * Permissions that checkCameraPermission tests before the scanner is opened.
     */
    public static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int cameraRequestCode = 1001;

    /**
     * Intent extra keys that initData reads. They are public static and not final, so other code
     * can reassign them.
     */
    public static String qrcodeKey = "bundle_key_qrcode";
    public static String shopIdKey = "bundle_key_shopid";
    public static String productIdKey = "bundle_key_productid";
    /**
     * Voucher code input. The watcher groups its characters with spaces, and verifyCoupon strips
     * them out again before sending.
     */
    @BindView(id = R.id.check_code_et)
    private EditText mEdtCheckCode;
    @BindView(click = true, id = R.id.check_code_btn)
    private TextView mTvCheck;
    /**
     * Visible only while the trimmed code text is empty.
     */
    @BindView(id = R.id.hint)
    private TextView mTvHint;
    /**
     * Full-screen state layout, separate from the base class errorLayout. It is driven by
     * onRefreshStateChanged and by its own retry click.
     */
    @BindView(id = R.id.error_layout_full)
    private EmptyLayout mEmptyLayoutFull;
    /**
     * Start and end date views. Each also stores its millisecond value as a tag under
     * R.string.timetag.
     */
    @BindView(click = true, id = R.id.tv_created_start)
    private TextView mTvCreatedStart;
    @BindView(click = true, id = R.id.tv_created_end)
    private TextView mTvCreatedEnd;
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.tv_unresolved)
    private TextView mTvUnresolved;

    /**
     * Date strings in yyyy-MM-dd form, sent as start_at and end_at. They stay empty until
     * initDefaultDates runs.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Used only to reject a picked start date that is later than the end date, or an end date
     * earlier than the start date.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    /**
     * Rebuilt by setupMenuView in shop-then-product order, which matches the order of menuTitles.
     */
    private ArrayList<View> menuViews = new ArrayList<>();
    public SingleLevelMenuView shopMenuView;
    public SingleLevelMenuView productMenuView;
    private ArrayList<String> menuTitles = new ArrayList<String>();
    /**
     * LinkedHashMap keeps insertion order, so menu entries follow the order of the server list.
     * Keys are ids as strings, for example shop 12 is stored under "12".
     */
    private Map<String, String> shopNames = new LinkedHashMap<String, String>();
    private Map<String, String> productNames = new LinkedHashMap<String, String>();
    /**
     * Overwritten in initData by the intent extra, which defaults to 0 when the extra is absent. A
     * value of 0 shows the "选择店铺" tab title.
     */
    private int shopId = UserManager.getShopId();
    private int productId = 0;
    /**
     * Stays null until a response with extras has been parsed. setupMenuView and setupShopMenu do
     * nothing while it is null.
     */
    private CheckOrderExtras checkOrderExtras;
    private String initialQrcode;
    /**
     * Set only in onRequestPermissionsResult. If the permission was already granted,
     * checkCameraPermission opens the scanner without setting this flag.
     */
    private boolean cameraPermissionGranted = false;


    /**
     * Clears and refills productNames with "0" → "全部" first, then each product, and preselects the
     * current productId. It dereferences checkOrderExtras without a check, so callers must ensure
     * it is non-null, as setupMenuView does.
     */
    private void setupProductMenu() {
        // 构造二级选项
        productNames.clear();
        productNames.put("0", "全部");
        for (CheckOrderExtras.ProductsEntity cps : checkOrderExtras.getProducts()) {
            productNames.put(cps.getId() + "", cps.getName());
        }
        productMenuView = new SingleLevelMenuView(activity);
        productMenuView.setData(productNames, "" + productId);
        productMenuView
                .setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                    @Override
                    public void onSelected(String id,
                                    String showText) {
                        int pid= StringUtils.toInt(id);
                        if (productId != pid) {
                            productId = pid;
                            // Rebuilds both menus so the tab title shows the new product name.
                            // Every selection reloads page 1, even when the product did not
                            // change.
                            setupMenuView();
                        }
                        loadPage(1);
                        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                    }
                });
    }

    /**
     * Adds each shop to shopNames without clearing the map first. Re-putting an existing key
     * updates the name but keeps its original position.
     */
    private void setupShopMenu() {
        if (checkOrderExtras != null) {
            // 加载shop menu
            for (CloudShop shop : checkOrderExtras.getShops()) {
                shopNames.put(shop.getId() + "", shop.getName());
            }
            shopMenuView = new SingleLevelMenuView(activity);
            shopMenuView.setData(shopNames, "" + shopId);
            shopMenuView
                    .setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

                        @Override
                        public void onSelected(String id,
                                        String showText) {
                            int sid= StringUtils.toInt(id);
                            if (sid != shopId) {
                                shopId = sid;
                                // Changing the shop resets the product filter to "全部" (key "0").
                                productId = 0;
                                setupMenuView();
                            }
                            loadPage(1);
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    });
        }
    }

    /**
     * 验证优惠卷
     */
    private void verifyCoupon() {
        // An empty field only shows a toast and sends no request.
        if (StringUtils.isEmpty(mEdtCheckCode.getText())) {
            showToast("请输入消费券码");
            return;
        }
        // Removes the display spaces, so "1234 5678 9" is sent as "123456789".
        String code = mEdtCheckCode.getText().toString().replace(" ", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        // The code goes as the trailing argument next to the %s placeholder in the path, and
        // shop_id goes in the body parameters.
        requestPost("order_verify/%s", params, true, new HttpCallBack() {

            @Override
            public void onPreStart() {
                super.onPreStart();
                // The progress dialog opens here and is closed in onFinish.
                showUploadDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {


                // Every transport failure shows the same wrong-code dialog.
                NiftyDialogBuilder.showOneButtonWithDismiss(activity, "券码错误",
                        "请与消费者确认券码是否正确", "确认", null, null);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // Only a parsed code of 0 counts as success. Any other code, or a JSON error,
                    // shows the wrong-code dialog.
                    if (Parser.parseResponse(t).getCode() == 0) {
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "券码成功", " ",
                                "确认", null, null);
                    } else {
                        NiftyDialogBuilder.showOneButtonWithDismiss(activity, "券码错误", "请与消费者确认券码是否正确",
                                "确认", null, null);
                    }
                } catch (JSONException e) {
                    NiftyDialogBuilder.showOneButtonWithDismiss(activity, "券码错误", "请与消费者确认券码是否正确",
                            "确认", null, null);
                    e.printStackTrace();
                }
            }
        }, code);
    }

    /**
     * Recreates both menu views on each call and installs them in the tab view with their titles
     * and widths.
     */
    private void setupMenuView() {
        if (checkOrderExtras != null) {
            setupShopMenu();
            setupProductMenu();
            // Holds one width per tab and is passed to setupTabs together with the titles and
            // views.
            ArrayList<Integer> weightSum = new ArrayList<>();
            // Both tabs get the same width value: 45 dp × 6 = 270 dp, converted by DensityUtils.dip2px.
            weightSum.add(DensityUtils.dip2px(
                    AppContext.getInstance(), 45) * 6);
            weightSum.add(DensityUtils.dip2px(
                    AppContext.getInstance(), 45) * 6);

            // Clearing first keeps the tab view at exactly two tabs on every rebuild.
            menuTitles.clear();
            menuViews.clear();
            menuViews.add(shopMenuView);
            menuViews.add(productMenuView);
            // Titles are looked up by string key. For example, shopId 12 reads
            // shopNames.get("12"), and an id not in the map yields null.
            menuTitles.add(shopId == 0 ? "选择店铺" : shopNames.get(shopId + ""));
            menuTitles.add(productId == 0 ? "全部" : productNames.get(productId + ""));
            mEtvMenu.setupTabs(menuTitles, menuViews, weightSum);
        }

    }

    /**
     * End date is today and start date is 30 calendar days earlier. Calendar.add carries the
     * change across month and year boundaries.
     */
    private void initDefaultDates() {

        final SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = dateFormater.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        // Millis come from parsing the formatted string, so they mark the start of that day rather
        // than the current time.
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);

        calendar.add(Calendar.DAY_OF_MONTH, -30);
        startDate = dateFormater.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
    }

    /**
     * Collects every camera permission not yet granted. If any remain, it requests them and the
     * result arrives in onRequestPermissionsResult; otherwise it opens the scanner at once.
     * onClick calls it only on API level M or higher.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission(){
        List<String> permissionList = new ArrayList<>();
        for(String permission:cameraPermissions){
            int hasPermission = ContextCompat.checkSelfPermission(activity,permission);
            if(hasPermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if(permissionList.size()>0) {
            requestPermissions(permissionList.toArray(new String[permissionList.size()]),cameraRequestCode);
        }else{
            startScanner();
        }
    }

  //扫描二维码界面
  private void startScanner() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        // This tag must match the @Subscriber tag on acceptEventBus, or scan results will not
        // reach this fragment.
        intent.putExtra("bundle_key_tag", "qrcode_scan_success2");
        startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The right title image acts as the scan button. Its clicks reach onClick through the
        // listener set on the next line.
        this.getTitleBuilder().setRightImageResource(R.drawable.saoyisao);
        getTitleBuilder().setOnClickListener(this);
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload only happens when the layout is not already in STATE_LOADING,
                // and it switches to STATE_LOADING before loading.
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
        // The watcher is attached before the prefill below, so an initial code longer than 3
        // characters is grouped with spaces like typed input.
        setupCheckCodeWatcher();
        initDefaultDates();

        //处理二维码自动填入
        if(!StringUtils.isEmpty(initialQrcode)){
            mEdtCheckCode.setText(initialQrcode);
            mEdtCheckCode.setSelection(mEdtCheckCode.getText().length());
        }
    }

    /**
     * 创建适配器
     */
    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        // The adapter starts with an empty list, and the base class fills it as pages load.
        return new OrderCheckAdapter(recyclerView.getmRecyclerView(), new ArrayList<OrderCheckList.OrderCheck>());
    }

    /**
     * 交换卷码输入框监听器,实现自动添加空格的功能
     */

    public void setupCheckCodeWatcher() {


        // Reformats the code into groups of 4 characters. beforeTextChanged clears the buffer and
        // counts old spaces, onTextChanged copies the new text into the buffer and flags
        // pendingFormat when the length changed and exceeds 3, and afterTextChanged rewrites the
        // text. Codes of 3 characters or fewer are left unformatted.
        final TextWatcher Watcher = new TextWatcher() {
            char[] chars;
            int lastLength = 0;
            int currentLength = 0;
            boolean pendingFormat = false;
            int cursorPos = 0;
            StringBuffer buffer = new StringBuffer();
            int spaceCount = 0;

            @Override
            public void afterTextChanged(Editable arg0) {

                // The trimmed length drives the hint and the style. Empty text is left-aligned at
                // 20dp, and any other text is centred at 30dp.
                int length = mEdtCheckCode.getText().toString().trim().length();
                if (length > 0) {
                    mTvHint.setVisibility(View.GONE);
                } else {
                    mTvHint.setVisibility(View.VISIBLE);
                }

                if (length == 0) {
                    mEdtCheckCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    mEdtCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    mEdtCheckCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                    mEdtCheckCode.setGravity(Gravity.CENTER);
                }

                if (pendingFormat) {
                    cursorPos = mEdtCheckCode.getSelectionEnd();
                    // Removes every space. The index steps back after each deletion so that
                    // adjacent spaces are all caught.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (buffer.charAt(i) == ' ') {
                            buffer.deleteCharAt(i);
                            --i;
                        }
                    }
                    int newSpace = 0;
                    // Inserts spaces at indices 4, 9, 14 and 19 of the growing buffer. For
                    // example, "123456789" becomes "1234 56789" and then "1234 5678 9"; text past
                    // 20 digits gets no further spaces.
                    for (int i = 0; i < buffer.length(); i++) {
                        switch (i) {
                            case 4:
                            case 9:
                            case 14:
                            case 19:
                                buffer.insert(i, ' ');
                                newSpace++;
                                break;
                        }
                    }
                    // Moves the cursor forward by the number of added spaces. For example, 1 old
                    // space and 2 new ones shift it right by 1. Fewer spaces leave it unchanged.
                    if (newSpace > spaceCount) {
                        cursorPos += newSpace - spaceCount;
                    }
                    chars = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), chars, 0);
                    String result = buffer.toString();
                    // Clamps the cursor into [0, text length] before setting the selection.
                    if (cursorPos > result.length()) {
                        cursorPos = result.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    mEdtCheckCode.setText(result);
                    Selection.setSelection(mEdtCheckCode.getText(), cursorPos);
                    // Cleared only after setText. During the nested watcher calls that setText
                    // triggers, pendingFormat is still true, so onTextChanged resets it and the
                    // nested afterTextChanged skips formatting.
                    pendingFormat = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence v, int arg1, int arg2, int arg3) {
                lastLength = v.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                spaceCount = 0;
                for (int i = 0; i < v.length(); i++) {
                    if (v.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence a, int b, int c, int d) {
                currentLength = a.length();
                buffer.append(a.toString());
                // The extra !pendingFormat test stops the re-entrant setText call from scheduling
                // a second reformat.
                if (currentLength != lastLength && currentLength > 3 && !pendingFormat) {
                    pendingFormat = currentLength != lastLength;
                    if (pendingFormat)
                        return;
                }
                pendingFormat = false;

            }

        };
        mEdtCheckCode.addTextChangedListener(Watcher);

    }

    /**
     * 获取参数
     */
    @Override
    public void initData() {
        super.initData();
        // Both ids default to 0 when the extra is missing, which replaces the initial UserManager
        // shop id.
        initialQrcode = this.getActivityIntent().getStringExtra(qrcodeKey);
        shopId = this.getActivityIntent().getIntExtra(shopIdKey,0);
        productId = this.getActivityIntent().getIntExtra(productIdKey,0);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        // Gives the tab view its activity before any tabs are set up.
        mEtvMenu.setActivity(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The keyboard is hidden before any branch, and super.onClick runs after every branch.
        hideSoftInput();

        if (id == mTvCreatedStart.getId()) {
            DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long timeInMillis, String textDate) {
                    // Equal dates are accepted. Only a start date later than the end date is
                    // rejected.
                    if (endTimeMillis < timeInMillis) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                    } else {
                        startDate = textDate;
                        mTvCreatedStart.setText(startDate);
                        startTimeMillis = timeInMillis;
                        mTvCreatedStart.setTag(R.string.timetag, timeInMillis);
                        // 选择时间刷新页面
                        loadPage(1);
                        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                    }
                }
            });
        } else if (id == mTvCreatedEnd.getId()) {
            DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long timeInMillis, String textDate) {
                    if (startTimeMillis > timeInMillis) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                    } else {
                        endDate = textDate;
                        mTvCreatedEnd.setText(endDate);
                        endTimeMillis = timeInMillis;
                        mTvCreatedEnd.setTag(R.string.timetag, timeInMillis);
                        // 选择时间刷新页面
                        loadPage(1);
                        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                    }
                }
            });

        } else if (id == mTvCheck.getId()) {
            // 获取券码发起网络请求
            verifyCoupon();
        } else if (id == getTitleBuilder().getRightImageId()) {
            // Below API level M, or once permission has been granted in this fragment instance,
            // the scanner opens without a permission check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !cameraPermissionGranted){
                checkCameraPermission();
            }
            else {
                startScanner();
            }
        } else if (id == getTitleBuilder().getLeftImageId()) {
            finishActivity();
        }
        super.onClick(v);
    }

    /**
     * 获取数据
     */
    @Override
    public void loadPage(final int page) {
        Map<String, Object> params = new HashMap<>();
        // The status value 100 is always sent together with the current shop, product, date range
        // and page.
        params.put("status", 100);
        params.put("shop_id", shopId);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        params.put("product_id", productId);
        params.put("page", page);
        requestGet("order", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The raw JSON goes to the base class, and failures go to onLoadError.
                onRawDataReceived(t);
            }

        });

    }

    @Override
    public void unregisterBroadcast() {
        super.unregisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshStateChanged(boolean refreshState) {
        super.onRefreshStateChanged(refreshState);
        // Builds the menus only when both menu views are still null. Later changes go through the
        // select listeners, while the header count is refreshed on each page-1 refresh.
        if (refreshState && currentPage == 1 && menuViews != null && checkOrderExtras != null) {
            if (productMenuView == null && shopMenuView == null) {
                setupMenuView();
            }

            // The amount is wrapped between the separators given to withSeparator, with innerColor
            // and outerColor supplying the two colors. For example, an amount of 5 gives "待服务订单<
            // (5) >".
            CharSequence builder = ColorPhrase.from(String.format("待服务订单< (%s) >", checkOrderExtras.getOrderAmount() + ""))
                    .withSeparator("<>").innerColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green))
                    .outerColor(AppContext.getInstance().getResources().getColor(R.color.main_text_color))
                    .format();

            mTvUnresolved.setText(builder);
        }
        // The full-screen layout is hidden after a successful refresh or when currentPage is not
        // 0. The error state shows only when a failed refresh leaves currentPage at 0.
        if (refreshState) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if (currentPage != 0 && menuViews != null) {

            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
    }


    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String json)
            throws HttpResponseResultException {
        OrderCheckList orderCheckList = Parser.fillFromString(
                new OrderCheckList(), json);

        // A response without extras keeps the previous extras, so the menus and count are not
        // cleared.
        if (orderCheckList.getExtras() != null) {
            checkOrderExtras = orderCheckList.getExtras();
        }

        return orderCheckList;
    }

    @Override
    public void onEntityClick(View v, OrderCheckList.OrderCheck entity, int position) {

    }

    @Subscriber(tag = "qrcode_scan_success2")
    public void acceptEventBus(AndroidBUSBean bean) {
        // The scanned text fills the input, where the watcher formats it, and the cursor is moved
        // to the end.
        String qresultString = bean.getObject().toString();
        mEdtCheckCode.setText(qresultString);
        mEdtCheckCode.setSelection(mEdtCheckCode.getText().toString().length()); // 设置光标在最后
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Only the camera request code is handled. A denial shows the need_permission toast and
        // leaves the scanner closed.
        if(requestCode==cameraRequestCode){
            // Only the first result is checked. An empty result array counts as not granted.
            if(grantResults.length==0 || grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                Toast.makeText(activity,getString(R.string.need_permission),Toast.LENGTH_LONG).show();
                cameraPermissionGranted = false;
            }
            else {
                cameraPermissionGranted = true;
                startScanner();
            }
        }
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        // The EventBus subscription is registered in registerBroadcast and removed in
        // unregisterBroadcast. Scan results only arrive between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean handleBackKey() {
        if (mEtvMenu != null) {
            // Any open dropdown popup is closed before the base class handles the back key.
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_check;
    }
}
