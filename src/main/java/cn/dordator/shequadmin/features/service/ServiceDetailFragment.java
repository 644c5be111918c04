/*
 * Shows one service product of a shop, loads its details from the server, and lets the user switch
 * into an edit mode and send the changed fields back. initData reads the shop and product ids from
 * the activity intent. onViewCreated wires the listeners, starts in read-only mode and calls
 * loadDetail, whose success path parses the reply into serviceDetail and fills the form through
 * reloadForm. The title-bar button moves into edit mode, and a later press runs
 * submitServiceDetail, which checks the fields, posts a parameter map and then applies the editing
 * flag again. Picked or captured images come back through onActivityResult into selectedImages, a
 * list the grid adapter shares.
 */
package cn.dordator.shequadmin.features.service;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.GridImageAddAdapter;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.service.ServiceDetail;
import cn.dordator.shequadmin.datamanage.FuwuProductManage;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.ActionSheetDialog;
import cn.dordator.shequadmin.widget.ChooseTypeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * A single fragment acts as the click target for the action sheet, the image grid and the upload
 * callback, so each of these callbacks runs against the fields declared here.
 */
public class ServiceDetailFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener, AdapterView.OnItemClickListener, Utils.uploadImgCallback {
    /**
     * The request codes also serve as the source values that onImageSourceChosen switches on, so
     * the sheet choice and the result handling use the same numbers.
     */
    public static final int REQUEST_PICK_IMAGE = 0;
    public static final int REQUEST_CAPTURE_IMAGE = 1;
    /**
     * Caps the grid adapter and sets how many images the picker may still return. For example,
     * with 2 images already chosen, openImagePicker asks for 5 - 2 = 3.
     */
    public static final int MAX_IMAGE_COUNT = 5;
    /**
     * These intent extra keys are read in initData.
     */
    public static final String SHOP_ID_KEY = "shopId";
    public static final String PRODUCT_ID_KEY = "productId";
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.edt_shop_name)
    public EditText mEdtShopName;
    @BindView(id = R.id.ll_product_type, click = true)
    public ViewGroup mLlProductType;
    @BindView(id = R.id.tv_product_type)
    public TextView mTvProductType;
    @BindView(id = R.id.iv_product_type)
    public ImageView mIvProductType;
    @BindView(id = R.id.ll_product_category, click = true)
    public ViewGroup mLlProductCategory;
    @BindView(id = R.id.tv_category_title)
    public TextView mTvProductCategory;
    @BindView(id = R.id.iv_product_category)
    public ImageView mIvProductCategory;
    @BindView(id = R.id.edt_service_price)
    public EditText mEdtServicePrice;
    @BindView(id = R.id.edt_original_price)
    public EditText mEdtOriginalPrice;
    @BindView(id = R.id.edt_service_number)
    public EditText mEdtServiceNumber;
    @BindView(id = R.id.edt_service_amount)
    public EditText mEdtServiceAmount;
    @BindView(id = R.id.ll_fuwu_type, click = true)
    public ViewGroup mLlFuwuType;
    @BindView(id = R.id.tv_fuwu_type)
    public TextView mTvFuwuType;
    @BindView(id = R.id.iv_fuwu_type)
    public ImageView mIvFuwuType;
    @BindView(id = R.id.tgl_limit_pay)
    public ToggleButton mTglLimitPay;
    @BindView(id = R.id.tv_limit_pay)
    public TextView mTvLimitPay;
    @BindView(id = R.id.ll_pay_number)
    public ViewGroup mLlPayNumber;
    @BindView(id = R.id.edt_pay_number)
    public EditText mEdtPayNumber;
    @BindView(id = R.id.ll_expire_end, click = true)
    public ViewGroup mLlExpireEnd;
    @BindView(id = R.id.tv_expire_end)
    public TextView mTvExpireEnd;
    @BindView(id = R.id.iv_expire_end)
    public ImageView mIvExpireEnd;
    @BindView(id = R.id.day1, click = true)
    public TextView mTvDay1;
    @BindView(id = R.id.day2, click = true)
    public TextView mTvDay2;
    @BindView(id = R.id.day3, click = true)
    public TextView mTvDay3;
    @BindView(id = R.id.day4, click = true)
    public TextView mTvDay4;
    @BindView(id = R.id.day5, click = true)
    public TextView mTvDay5;
    @BindView(id = R.id.day6, click = true)
    public TextView mTvDay6;
    @BindView(id = R.id.day7, click = true)
    public TextView mTvDay7;
    @BindView(id = R.id.ll_open_start, click = true)
    public ViewGroup mLlOpenStart;
    @BindView(id = R.id.tv_open_start)
    public TextView mTvOpenStart;
    @BindView(id = R.id.iv_open_start)
    public ImageView mIvOpenStart;
    @BindView(id = R.id.ll_open_end, click = true)
    public ViewGroup mLlOpenEnd;
    @BindView(id = R.id.tv_open_end)
    public TextView mTvOpenEnd;
    @BindView(id = R.id.iv_open_end)
    public ImageView mIvOpenEnd;
    @BindView(id = R.id.img_container)
    public GridView mImgContainer;
    @BindView(id = R.id.tv_service_shelves)
    public TextView mTvServiceShelves;
    @BindView(id = R.id.tgl_service_shelves)
    public ToggleButton mTglServiceShelves;
    /**
     * Both price watchers share this field. Each stores the text before an edit so that
     * afterTextChanged can put it back when the new text has too many decimals.
     */
    public String previousText;
    /**
     * Stays null until loadDetail succeeds. The title button that enables editing becomes visible
     * only in reloadForm, and the type dialogs read its maps only while editing, so they run after
     * it is set.
     */
    public ServiceDetail serviceDetail;
    /**
     * Each dialog is built on its first use and then reused, so its option map and first checked
     * id come from the values current at build time.
     */
    public ChooseTypeDialog productTypeDialog;
    public ChooseTypeDialog productCategoryDialog;
    public ChooseTypeDialog fuwuTypeDialog;
    /**
     * These ids are kept as strings because they are used as keys into the serviceDetail maps and
     * are sent as type, category and fuwutype.
     */
    public String productTypeId;
    public String productCategoryId;
    public String fuwuTypeId;
    /**
     * The date picker stores its timestamp divided by 1000. For example, 1,500,000,000,123 ms
     * becomes 1,500,000,000. reloadForm copies the server value here unchanged, and submit sends
     * it as expire_end.
     */
    public long expireEnd;
    /**
     * These hold the parsed "HH:mm" times. The two time pickers compare them to keep the start no
     * later than the end.
     */
    public long openStart;
    public long openEnd;
    /**
     * Index i stands for day number i + 1. reloadForm and submitServiceDetail both depend on this
     * order.
     */
    public TextView[] dayViews;
    public GridImageAddAdapter imageAdapter;
    /**
     * Set by openCamera before the camera starts, and read when the REQUEST_CAPTURE_IMAGE result
     * arrives.
     */
    public File cameraImageFile;
    public MediaScannerConnection mediaScannerConnection;
    /**
     * Set to true just before a scan. It is cleared by onScanCompleted, or by the 1500 ms limit in
     * onActivityResult.
     */
    public boolean waitingForScan = false;
    /**
     * The grid adapter holds this same list, so each add or remove here is followed by
     * notifyDataSetChanged.
     */
    public List<ImageEntity> selectedImages = new ArrayList<>();
    /**
     * 店铺Id
     */
    public String shopId = "";
    /**
     * 要编辑的商品Id
     */
    public String productId = "";
    /**
     * 是否正在编辑
     */
    public boolean editing = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service_detail;
    }

    /**
     * getStringExtra returns null when an extra is absent, which replaces the empty-string
     * defaults of shopId and productId.
     */
    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(SHOP_ID_KEY);
        productId = getActivityIntent().getStringExtra(PRODUCT_ID_KEY);
    }

    @Override
    public void onDestroy() {
        // The scanner connection is disconnected and cleared before super.onDestroy() runs.
        if (mediaScannerConnection != null) {
            mediaScannerConnection.disconnect();
            mediaScannerConnection = null;
        }
        super.onDestroy();
    }

    /**
     * The order here matters: listeners and the grid are set up first, then read-only mode, then
     * the loading state, and only then the request that later fills the form.
     */
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        mEmptyLayout.setOnClickListener(this);
        // The connection is created only when it is null, and onDestroy sets it back to null.
        // onScanCompleted is the only place that ends the wait in onActivityResult early.
        if (mediaScannerConnection == null) {
            mediaScannerConnection = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    waitingForScan = false;
                }
            });
            mediaScannerConnection.connect();
        }
        // Limits the price to two decimals. For "12.345", len is 5 and the dot index is 2, and 5 -
        // 2 = 3 > 2, so the text reverts to "12.34". For "12.34", 4 - 2 = 2 is kept. Text without
        // a dot is never checked.
        mEdtServicePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length() - 1;
                int index = s.toString().indexOf(".");
                if (index >= 0) {
                    if (len - index > 2) {
                        // setText fires this watcher again with previousText. That text already
                        // passed the check, so no second revert happens. setSelection then moves
                        // the cursor to the end.
                        mEdtServicePrice.setText(previousText);
                        mEdtServicePrice.setSelection(mEdtServicePrice.getText().length());
                    }
                }
            }
        });
        // Applies the same two-decimal rule to the original price, using the shared previousText.
        mEdtOriginalPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length() - 1;
                int index = s.toString().indexOf(".");
                if (index >= 0) {
                    if (len - index > 2) {
                        mEdtOriginalPrice.setText(previousText);
                        mEdtOriginalPrice.setSelection(mEdtOriginalPrice.getText().length());
                    }
                }
            }
        });
        // The toggle shows the pay-number row only while checked. reloadForm checks it when the
        // limit is above 0, so loading also runs this listener.
        mTglLimitPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvLimitPay.setText("是");
                    mLlPayNumber.setVisibility(View.VISIBLE);
                } else {
                    mTvLimitPay.setText("否");
                    mLlPayNumber.setVisibility(View.GONE);
                }
            }
        });
        // The label mirrors the toggle. In read-only mode setEditMode shows this label in place of
        // the toggle.
        mTglServiceShelves.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mTvServiceShelves.setText("是");
                } else {
                    mTvServiceShelves.setText("否");
                }
            }
        });
        // The array order fixes the day-number mapping: mTvDay1 is at index 0 and stands for day
        // 1.
        dayViews = new TextView[]{mTvDay1, mTvDay2, mTvDay3, mTvDay4, mTvDay5, mTvDay6, mTvDay7};
        // The grid shows selectedImages itself plus a trailing add cell; taps go to onItemClick.
        imageAdapter = new GridImageAddAdapter(mImgContainer, selectedImages, R.layout.v_grid_image, activity, MAX_IMAGE_COUNT);
        mImgContainer.setAdapter(imageAdapter);
        mImgContainer.setOnItemClickListener(this);
        // The form starts read-only. editing is still false here.
        setEditMode(false);
        // The same button does two jobs. The first press enters edit mode; a press while editing
        // submits. editing is reset only when the server replies with code 0. The listener is set
        // while the button shows (the title bar attaches it to a shown view only), then hidden.
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    submitServiceDetail();
                } else {
                    editing = true;
                    setEditMode(editing);
                }
            }
        });
        // The button stays hidden until reloadForm shows it, so editing cannot start before a
        // detail has loaded.
        getTitleBuilder().setRightVisible(false);
        // A loading state is set before the request, so the error state set in onJsonError is the
        // one that enables a tap to retry.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        loadDetail();
    }

    /**
     * Two switches run in turn. The first handles the selectors and the empty layout, and the
     * second toggles the day views. Every field action checks editing, so taps do nothing in
     * read-only mode.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_product_type:
                if (editing) {
                    showProductTypeDialog();
                }
                break;
            case R.id.ll_product_category:
                if (editing) {
                    showProductCategoryDialog();
                }
                break;
            case R.id.ll_fuwu_type:
                if (editing) {
                    showFuwuTypeDialog();
                }
                break;
            case R.id.ll_expire_end:
                if (editing) {
                    // The picker opens on the current expireEnd, formatted as a date.
                    DateUtils.showDatePickerWithTitle(activity, "券码有效期", DateUtils.formatTimestamp(expireEnd, "yyyy-MM-dd"), new DateUtils.ChoseDateListener2() {
                        @Override
                        public void onDateChosen(long timestamp, String dateStr) {
                            // Turns the picker's milliseconds into the seconds stored in
                            // expireEnd, and shows the result with dots, for example "yyyy.MM.dd".
                            expireEnd = timestamp / 1000;
                            mTvExpireEnd.setText(DateUtils.formatTimestamp(expireEnd, "yyyy.MM.dd"));
                        }
                    });
                }
                break;
            case R.id.ll_open_start:
                if (editing) {
                    // A chosen start later than openEnd is rejected with a toast, and the old
                    // value stays. A start equal to the end is accepted.
                    DateUtils.showTimePicker(activity, "接待开始时间", mTvOpenStart.getText().toString(), new DateUtils.ChoseDateListener2() {
                        @Override
                        public void onDateChosen(long timestamp, String dateStr) {
                            if (openEnd < timestamp) {
                                ToastUtils.showToast(activity, "接待开始时间不能大于接待结束时间");
                            } else {
                                openStart = timestamp;
                                mTvOpenStart.setText(dateStr);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_open_end:
                if (editing) {
                    DateUtils.showTimePicker(activity, "接待结束时间", mTvOpenEnd.getText().toString(), new DateUtils.ChoseDateListener2() {
                        @Override
                        public void onDateChosen(long timestamp, String dateStr) {
                            // This mirrors the start check: an end earlier than openStart is
                            // rejected, and an equal time is allowed.
                            if ((openStart > timestamp)) {
                                ToastUtils.showToast(activity, "接待开始时间不能大于接待结束时间");
                            } else {
                                openEnd = timestamp;
                                mTvOpenEnd.setText(dateStr);
                            }
                        }
                    });
                }
                break;
            default:
                // The empty layout's id matches none of the cases above, so its clicks arrive
                // here. Only STATE_ERROR, the value set in onJsonError, allows a tap to reload.
                if (v.getId() == mEmptyLayout.getId()) {
                    if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR) {
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        loadDetail();
                    }
                }
                break;
        }
        // Tapping a day flips its selected state. submitServiceDetail later reads isSelected to
        // build the days string.
        switch (v.getId()) {
            case R.id.day1:
            case R.id.day2:
            case R.id.day3:
            case R.id.day4:
            case R.id.day5:
            case R.id.day6:
            case R.id.day7:
                if (editing) {
                    v.setSelected(!v.isSelected());
                }
                break;
            default:
                break;
        }
        // The base handler runs after both switches, for every view.
        super.widgetClick(v);
    }

    /**
     * Maps sheet item 1 to the album picker and item 2 to the camera, the order in which
     * showImageSourceDialog adds them. Any other value does nothing.
     */
    @Override
    public void onSheetItemClick(int which) {
        switch (which) {
            case 1:
                onImageSourceChosen(REQUEST_PICK_IMAGE);
                break;
            case 2:
                onImageSourceChosen(REQUEST_CAPTURE_IMAGE);
                break;
            default:
                break;
        }
    }

    /**
     * A result that is not RESULT_OK returns at once, before super.onActivityResult is called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // Appends every entity from the picker's "result" list to the shared list, then
            // refreshes the grid.
            ArrayList<ImageEntity> parcelableArrayListExtra = data.getParcelableArrayListExtra("result");
            for (ImageEntity entity : parcelableArrayListExtra) {
                selectedImages.add(entity);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            //在相册里添加
            if (!cameraImageFile.exists()) {
                return;
            }
            if (cameraImageFile.length() <= 0) {
                cameraImageFile.delete();
                return;
            }
            // The loop ends when onScanCompleted clears waitingForScan, or once more than 1500 ms
            // have passed since t. The media id lookup below runs only after that.
            waitingForScan = true;
            mediaScannerConnection.scanFile(
                    cameraImageFile.getAbsolutePath(), null);
            long t = DateUtils.getCurrentTimeMillis();
            while (waitingForScan) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DateUtils.getAbsoluteTimeGap(t) > 1500) {
                    waitingForScan = false;
                    break;
                }
            }
            // The absolute path is used as both the display name and the data of the new entry.
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setDisplayName(cameraImageFile.getAbsolutePath());
            imageEntity.setData(cameraImageFile.getAbsolutePath());
            imageEntity.setId(ImageUtils.getImageIdByPath(activity,
                    cameraImageFile.getAbsolutePath()));
            selectedImages.add(imageEntity);
            imageAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The add cell sits after the images. With 2 images, positions 0 and 1 are images and position
     * 2 is the add cell. At 5 or more images the add cell shows a toast and returns.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == selectedImages.size()) {
            if (selectedImages.size() >= 5) {
                showToast("最多只能上传3张图片");
                return;
            }
            // The soft keyboard is hidden before the source sheet opens.
            hideSoftInput();
            showImageSourceDialog();
        } else {
            // Tapping an image removes it. First the cached upload copy, whose path comes from the
            // display name, is deleted if it exists.
            File file = new File(Utils.getUploadCachePath(activity, selectedImages.get(position)
                    .getDisplayName(), false));
            if (file.exists()) {
                file.delete();
            }
            selectedImages.remove(position);
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUploadResult(String result) {
        // The result is copied into a final local so the Runnable can capture it.
        final String uploadResult = result;
        // The result is passed on to handleUploadResult on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleUploadResult(uploadResult);
            }
        });
    }

    /**
     * The photo goes to a file under DCIM/Camera on external storage, named from the current
     * milliseconds. It is passed as EXTRA_OUTPUT, and the same file is checked when the result
     * returns.
     */
    private void openCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraImageFile = new File(
                Environment.getExternalStorageDirectory(),
                "DCIM/Camera/" + System.currentTimeMillis()
                        + ".jpg");
        Uri tempUri = Uri.fromFile(cameraImageFile);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        try {
            // If starting the chooser throws, a centered tip is shown and no result is expected.
            startActivityForResult(Intent.createChooser(openCameraIntent, null),
                    REQUEST_CAPTURE_IMAGE);
        } catch (Exception e) {
            showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(activity, ImageMainActivity.class);
        // The picker is told how many slots remain, so the combined count stays within
        // MAX_IMAGE_COUNT.
        intent.putExtra("select_image_count", MAX_IMAGE_COUNT - selectedImages.size());
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Dispatches on the shared request codes, and ignores any other value.
     */
    private void onImageSourceChosen(int whence) {
        switch (whence) {
            case REQUEST_CAPTURE_IMAGE:
                openCamera();
                break;
            case REQUEST_PICK_IMAGE:
                openImagePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 加载商品详情<br>
     */
    private void loadDetail() {
        Map<String, Object> param = new HashMap<>();
        param.put("shop_id", shopId);
        param.put("product_id", productId);
        FuwuProductManage.getProductDetail(kjHttp, param, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onJsonSuccess(JSONObject result) {
                mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                serviceDetail = new ServiceDetail();
                try {
                    serviceDetail.parse(result);
                    reloadForm();
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化表单
     */
    private void reloadForm() {
        getTitleBuilder().setRightVisible(true);
        mEdtShopName.setText(serviceDetail.getName());
        productTypeId = String.valueOf(serviceDetail.getServiceType());
        mTvProductType.setText(serviceDetail.getTypes().get("" + serviceDetail.getServiceType()));
        productCategoryId = String.valueOf(serviceDetail.getCategory());
        mTvProductCategory.setText(serviceDetail.getCategorys().get("" + serviceDetail.getCategory()));
        mEdtServicePrice.setText(serviceDetail.getPrice1());
        mEdtOriginalPrice.setText(serviceDetail.getPrice2());
        mEdtServiceNumber.setText("" + serviceDetail.getAmount());
        mEdtServiceAmount.setText("" + serviceDetail.getWarnAmount());
        fuwuTypeId = String.valueOf(serviceDetail.getFuwuType());
        mTvFuwuType.setText(serviceDetail.getFuwuTypes().get("" + serviceDetail.getFuwuType()));
        // A limit above 0 checks the toggle, which shows the pay-number row. The amount is shown
        // either way.
        mTglLimitPay.setChecked(serviceDetail.getLimitAmount() > 0);
        mEdtPayNumber.setText("" + serviceDetail.getLimitAmount());
        expireEnd = serviceDetail.getExpireEnd();
        mTvExpireEnd.setText(DateUtils.formatTimestamp(expireEnd, "yyyy.MM.dd"));
        openStart = DateUtils.parseToMillis(serviceDetail.getOpenStart(), "HH:mm");
        mTvOpenStart.setText(serviceDetail.getOpenStart());
        openEnd = DateUtils.parseToMillis(serviceDetail.getOpenEnd(), "HH:mm");
        mTvOpenEnd.setText(serviceDetail.getOpenEnd());
        // Status 1 checks the shelves toggle. Submission sends 1 for checked and 2 otherwise.
        mTglServiceShelves.setChecked(serviceDetail.getStatus() == 1);
        // Each day string is parsed and a positive value n selects dayViews[n - 1]; for example,
        // "3" selects mTvDay3, and 0 is skipped. A non-numeric entry throws NumberFormatException.
        List<String> days = serviceDetail.getDays();
        for (int i = 0; i < days.size(); i++) {
            String day = days.get(i);
            int currentDay = Integer.parseInt(day);
            if (currentDay > 0) {
                dayViews[currentDay - 1].setSelected(true);
            }
        }
    }

    /**
     * 选择图片源
     */
    private void showImageSourceDialog() {
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("选择相册图片",
                ActionSheetDialog.SheetItemColor.Blue, this).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                this).show();
    }

    /**
     * 显示商品类型选择器
     */
    private void showProductTypeDialog() {
        if (productTypeDialog != null) {
            if (!productTypeDialog.isDialogShowing()) {
                productTypeDialog.showDialogChecked();
            }
            return;
        }
        productTypeDialog = new ChooseTypeDialog(activity).buildTypeDialog()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("商品类型").setRadioClickItems(productTypeId, serviceDetail.getTypes())
                .setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

                    @Override
                    public void onResult(String value, String title) {
                        productTypeId = value;
                        mTvProductType.setText(title);
                    }
                });
        productTypeDialog.showDialogChecked();
    }

    /**
     * 显示商品类目选择器
     */
    private void showProductCategoryDialog() {
        if (productCategoryDialog != null) {
            if (!productCategoryDialog.isDialogShowing()) {
                productCategoryDialog.showDialogChecked();
            }
            return;
        }
        productCategoryDialog = new ChooseTypeDialog(activity).buildTypeDialog()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("商品类目").setRadioClickItems(productCategoryId, serviceDetail.getCategorys())
                .setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

                    @Override
                    public void onResult(String value, String title) {
                        productCategoryId = value;
                        mTvProductCategory.setText(title);
                    }
                });
        productCategoryDialog.showDialogChecked();
    }

    /**
     * 显示服务方式选择器
     */
    private void showFuwuTypeDialog() {
        if (fuwuTypeDialog != null) {
            if (!fuwuTypeDialog.isDialogShowing()) {
                fuwuTypeDialog.showDialogChecked();
            }
            return;
        }
        fuwuTypeDialog = new ChooseTypeDialog(activity).buildTypeDialog()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("服务方式").setRadioClickItems(fuwuTypeId, serviceDetail.getFuwuTypes())
                .setOnResultClickListener(new ChooseTypeDialog.OnTypeChooseDialogResultClickListener() {

                    @Override
                    public void onResult(String value, String title) {
                        fuwuTypeId = value;
                        mTvFuwuType.setText(title);
                    }
                });
        fuwuTypeDialog.showDialogChecked();
    }

    /**
     * 上传图片
     */
    private void uploadImagesThenSubmit() {
        getTitleBuilder().setRightVisible(false);
        if (selectedImages.size() <= 0) {
            handleUploadResult("");
            return;
        }
        Utils.uploadImages(activity, kjHttp, selectedImages, this);
    }

    private void handleUploadResult(String result) {
    }

    /**
     * 提交商品
     */
    private void submitServiceDetail() {
        // 商品类型
        String productType = productTypeId;
        // 商品类目
        String category = productCategoryId;
        // 商品名称
        String name = mEdtShopName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            showToast("商品名称不能为空!");
            return;
        }
        // 限购份数
        String limitAmount = mEdtPayNumber.getText().toString();
        // The limit is checked only while its toggle is on. The field's text is still sent as
        // limit_amount when the toggle is off.
        if (mTglLimitPay.isChecked()) {
            if (StringUtils.isEmpty(limitAmount)) {
                showToast("限购数量不能为空!");
                return;
            }

            // A value of "0" or any negative number is rejected here. The same rule holds for the
            // sale amount and the warning value below.
            if (Integer.parseInt(limitAmount) <= 0) {
                showToast("限购数量必须大于0!");
                return;
            }
        }
        // 可售数量
        String amount = mEdtServiceNumber.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            showToast("可售数量不能为空!");
            return;
        }
        if (Integer.parseInt(amount) <= 0) {
            showToast("可售数量必须大于0!");
            return;
        }

        // 库存预警值
        String warnAmount = mEdtServiceAmount.getText().toString();
        if (StringUtils.isEmpty(warnAmount)) {
            showToast("库存预警值不能为空!");
            return;
        }
        if (Integer.parseInt(warnAmount) <= 0) {
            showToast("库存预警值必须大于0!");
            return;
        }
        // 商品价格,精确到分
        String price1Str = mEdtServicePrice.getText().toString();
        if (StringUtils.isEmpty(price1Str)) {
            showToast("商品单价不能为空!");
            return;
        }
        // 商品原价
        String price2Str = mEdtOriginalPrice.getText().toString();
        if (StringUtils.isEmpty(price2Str)) {
            showToast("商品原价不能为空!");
            return;
        }
        // 商品服务方式
        String fuwuType = fuwuTypeId;
        // 券码有效期时间戳

        long timeOut = expireEnd;
        // 可用时间
        String days = "";
        // Builds a comma-separated list of day numbers. Selecting days 1 and 3 gives "1,3,", and
        // the trailing comma is then cut to leave "1,3". If no day is selected, a toast is shown
        // instead.
        for (int i = 0; i < dayViews.length; i++) {
            if (dayViews[i].isSelected()) {
                days += (i + 1);
                days += ",";
            }
        }
        if (StringUtils.isEmpty(days)) {
            showToast("请选择可用时间!");
            return;
        } else {
            days = days.substring(0, days.length() - 1);
        }
        // 开始时间，精确到分
        String start = mTvOpenStart.getText().toString();
        // 结束时间，精确到分
        String end = mTvOpenEnd.getText().toString();

        // Prices and counts are sent as the raw field text. expire_end is the stored seconds
        // value, and the open times are the label text.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", mEdtShopName.getText().toString());
        param.put("type", productType);
        param.put("category", category);
        param.put("price1", mEdtServicePrice.getText().toString());
        param.put("price2", mEdtOriginalPrice.getText().toString());
        param.put("amount", mEdtServiceNumber.getText().toString());
        param.put("warn_amount", mEdtServiceAmount.getText().toString());
        param.put("fuwutype", fuwuType);
        param.put("limit_amount", mEdtPayNumber.getText().toString());
        param.put("expire_end", timeOut);
        param.put("days", days);
        param.put("open_start", start);
        param.put("open_end", end);
        param.put("status", mTglServiceShelves.isChecked() ? 1 : 2);
        // The upload dialog shown here is dismissed in onFinish.
        showUploadDialog();
        FuwuProductManage.editProduct(kjHttp, shopId, productId, param,
                new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        showToast(strMsg);
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(String t) {
                        try {
                            CommonHttpPostResponse response = Parser.parseResponse(t);
                            // Only code 0 clears editing. Any other code shows the response data
                            // as a toast. A JSONException is logged, and editing stays true in
                            // that case.
                            if (response.getCode() == 0) {
                                showToast("编辑成功");
                                editing = false;
                            } else {
                                showToast(response.getData().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }

                    @Override
                    public void onFinish() {
                        setEditMode(editing);
                        dismissDialog();
                        super.onFinish();
                    }
                });
    }

    /**
     * The parameter hides the field of the same name. This method switches the inputs' enabled
     * state and the selector arrows, and swaps the toggle and label for both the limit and shelves
     * rows. The day views and the image grid are not touched here; day taps check the editing
     * field in widgetClick.
     */
    private void setEditMode(boolean editing) {
        if (editing) {
            getTitleBuilder().setRightText("完成");
            mEdtShopName.setEnabled(true);
            mIvProductType.setVisibility(View.VISIBLE);
            mIvProductCategory.setVisibility(View.VISIBLE);
            mEdtServicePrice.setEnabled(true);
            mEdtOriginalPrice.setEnabled(true);
            mEdtServiceNumber.setEnabled(true);
            mEdtServiceAmount.setEnabled(true);
            mIvFuwuType.setVisibility(View.VISIBLE);
            mTvLimitPay.setVisibility(View.GONE);
            mTglLimitPay.setVisibility(View.VISIBLE);
            mEdtPayNumber.setEnabled(true);
            mIvExpireEnd.setVisibility(View.VISIBLE);
            mIvOpenStart.setVisibility(View.VISIBLE);
            mIvOpenEnd.setVisibility(View.VISIBLE);
            mTvServiceShelves.setVisibility(View.GONE);
            mTglServiceShelves.setVisibility(View.VISIBLE);
        } else {
            getTitleBuilder().setRightText("编辑");
            mEdtShopName.setEnabled(false);
            mIvProductType.setVisibility(View.GONE);
            mIvProductCategory.setVisibility(View.GONE);
            mEdtServicePrice.setEnabled(false);
            mEdtOriginalPrice.setEnabled(false);
            mEdtServiceNumber.setEnabled(false);
            mEdtServiceAmount.setEnabled(false);
            mIvFuwuType.setVisibility(View.GONE);
            mTvLimitPay.setVisibility(View.VISIBLE);
            mTglLimitPay.setVisibility(View.GONE);
            mEdtPayNumber.setEnabled(false);
            mIvExpireEnd.setVisibility(View.GONE);
            mIvOpenStart.setVisibility(View.GONE);
            mIvOpenEnd.setVisibility(View.GONE);
            mTvServiceShelves.setVisibility(View.VISIBLE);
            mTglServiceShelves.setVisibility(View.GONE);
        }
    }
}
