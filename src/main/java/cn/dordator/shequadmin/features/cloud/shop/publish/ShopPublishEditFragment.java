/*
 * Lets a shop create or edit a post with a title, a body, up to nine pictures, linked products and
 * coupons, and a start and end time, then sends it to the server. A single ShopPublishEdit held in
 * editBean is the shared model. loadEditData fills it from the server, the refresh and fill
 * methods redraw the views from it, and results from pickers, dialogs and child screens write back
 * into it before a redraw. Publishing validates the form and uploads any pictures first. submit
 * then posts the fields to the update endpoint or the store endpoint, depending on whether editId
 * is positive. Adding a picture goes through a permission check on Android M and later, then an
 * action sheet that leads to either the gallery picker or the camera.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishEdit;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.support.TimeUtil;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.CameraUtils;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.InfoToastUtil;
import cn.dordator.shequadmin.utils.LsFileUtil;
import cn.dordator.shequadmin.widget.ActionSheetDialog;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;

/**
 * Implements the sheet listener so that taps on the two picture-source items come back through
 * onSheetItemClick. View fields bound with click = true are routed through widgetClick.
 */
public class ShopPublishEditFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Intent extra read in initData. A missing value gives 0, which the rest of the code treats as
     * a new post.
     */
    public static final String EXTRA_ID = "BUNDLE_KEY_ID";
    /**
     * These request codes tell onActivityResult which child screen answered. 103 and 104 are also
     * passed to selectImage as its which argument.
     */
    public static final int REQUEST_PRODUCTS = 101;
    public static final int REQUEST_COUPONS = 102;
    public static final int REQUEST_PICK_IMAGE = 103;
    public static final int REQUEST_TAKE_PHOTO = 104;
    /**
     * Upper bound on album size. openImagePicker requests at most this many minus the pictures
     * already present, and refreshPics drops the add tile once the bound is reached.
     */
    public static final int MAX_PIC_COUNT = 9;
    public static final int REQUEST_PERMISSIONS = 1001;
    /**
     * Checked one by one in requestStoragePermissions, and only the missing ones are requested.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * A positive value means an existing post is being edited. The title bar then reads as an
     * edit, and submit goes to the update endpoint with this id in the path.
     */
    public int editId;
    /**
     * Stays null until loadEditData succeeds or fails to parse. Most actions return early while it
     * is null, but setRelationProducts and setRelationCoupons create it when needed.
     */
    public ShopPublishEdit editBean;
    @BindView(id = R.id.cl_tip)
    public ConstraintLayout mClTip;
    @BindView(id = R.id.tv_tip)
    public TextView mTvTip;
    @BindView(id = R.id.iv_tip_close, click = true)
    public ImageView mIvTipClose;
    @BindView(id = R.id.edt_title)
    public EditText mEdtTitle;
    @BindView(id = R.id.edt_content)
    public EditText mEdtContent;
    @BindView(id = R.id.fl_pics)
    public FlexboxLayout mFlPics;
    @BindView(id = R.id.ll_select_product)
    public LinearLayout mLlSelectProduct;
    @BindView(id = R.id.tv_select_product, click = true)
    public TextView mTvSelectProduct;
    @BindView(id = R.id.iv_product_right, click = true)
    public ImageView mIvProductRight;
    @BindView(id = R.id.ll_select_coupon)
    public LinearLayout mLlSelectCoupon;
    @BindView(id = R.id.tv_select_coupon, click = true)
    public TextView mTvSelectCoupon;
    @BindView(id = R.id.iv_coupon_right, click = true)
    public ImageView mIvCouponRight;
    @BindView(id = R.id.tv_select_time, click = true)
    public TextView mTvSelectTime;
    @BindView(id = R.id.tv_select_time_start, click = true)
    public TextView mTvSelectTimeStart;
    @BindView(id = R.id.tv_select_time_end, click = true)
    public TextView mTvSelectTimeEnd;
    @BindView(id = R.id.iv_time_right, click = true)
    public ImageView mIvTimeRight;
    @BindView(id = R.id.tv_select_product_tip)
    public TextView mTvSelectProductTip;
    @BindView(id = R.id.tv_select_coupon_tip)
    public TextView mTvSelectCouponTip;
    @BindView(id = R.id.group_select_time)
    public Group mGroupSelectTime;
    @BindView(id = R.id.v_product_divider)
    public View mViewProductDivider;
    @BindView(id = R.id.v_coupon_divider)
    public View mViewCouponDivider;
    /**
     * Created by takePhoto and examined in onActivityResult under REQUEST_TAKE_PHOTO, where it is
     * either deleted or added to the album.
     */
    public File cameraFile;
    /**
     * Connected in initWidget and disconnected in onDestroy. scanning is set before a scan and
     * cleared by onScanCompleted or by the 1500 ms timeout in onActivityResult.
     */
    public MediaScannerConnection scanner;
    public boolean scanning = false;
    public Uri cameraUri;
    /**
     * Set only by onRequestPermissionsResult. While it is false on M and later, pickImage asks for
     * permissions before showing the sheet.
     */
    public boolean permissionGranted = false;

    /**
     * Replaces the chosen coupons with the list returned by the coupon selection page, then
     * redraws that section.
     */
    private void setRelationCoupons(List<ShopPublishEdit.RecommandCouponItemBean> data) {
        if (editBean == null) editBean = new ShopPublishEdit();
        editBean.setRelationCouponItems(data);
        refreshCoupons();
    }

    /**
     * Replaces the chosen products with the list returned by the product selection page, then
     * redraws that section.
     */
    private void setRelationProducts(List<ShopPublishEdit.RecommendProductItemBean> data) {
        if (editBean == null) editBean = new ShopPublishEdit();
        editBean.setRelationProductItems(data);
        refreshProducts();
    }

    /**
     * Formats editId into the path of an existing post. submit calls it only when editId > 0.
     */
    private void postUpdate(HashMap<String, Object> params, HttpCallBack callBack) {
        requestPost("shequ/fuwuboard/askfuwuboard/update/%s", params, true, callBack, "" + editId);
    }

    /**
     * Asks a camera app to write the photo straight into a new file from CameraUtils, so that
     * onActivityResult can read the result from cameraFile.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.TITLE, "New Picture");
        cv.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            // Without a file there is nowhere for the photo to go, so nothing is launched.
            e.printStackTrace();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String[] command = {"chmod", "777", cameraFile.toString()};
                new ProcessBuilder(command).start();
            } catch (IOException e) {

            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppContext.getInstance(), "cn.dordator.shequadmin.fileProvider", cameraFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        // The intent is wrapped in a chooser. If no app can handle it, the exception is caught and
        // a centered tip is shown instead.
        try {
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_TAKE_PHOTO);
        } catch (java.lang.Exception e) {
            showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    private void openImagePicker() {
        if (editBean == null)
            return;
        Intent intent = new Intent(activity, ImageMainActivity.class);
        // Tells the picker how many more pictures it may return. Example: with 4 pictures already
        // in the album, it may return 9 - 4 = 5.
        intent.putExtra("select_image_count", MAX_PIC_COUNT - (editBean.getAlbum() == null ? 0 : editBean.getAlbum().size()));
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Fetches the post for editId, with the shop id as a parameter. This also runs for a new post,
     * with 0 in the path. On success the parsed bean replaces editBean and every section is
     * redrawn. A network failure only runs the base callback, so editBean stays null and the
     * guarded actions do nothing.
     */
    private void loadEditData() {
        requestGet("shequ/fuwuboard/askfuwuboard/edit/%s", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    editBean = Parser.fillFromString(new ShopPublishEdit(), t);
                    refreshAll();
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    showToast(e.getErrorMessage());
                    // An empty bean lets the form still be used when the response reports an
                    // error.
                    editBean = new ShopPublishEdit();
                }
            }
        }, "" + editId);
    }

    /**
     * Only permissions not yet granted are requested. When all are already held, the sheet opens
     * at once. The answer to a request arrives in onRequestPermissionsResult under REQUEST_PERMISSIONS.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        List<String> premissions = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                premissions.add(permission);

            }
        }
        if (premissions.size() > 0) {
            requestPermissions(premissions.toArray(new String[premissions.size()]), REQUEST_PERMISSIONS);
        } else {
            showImageSourceSheet();
        }
    }

    /**
     * Releases the scanner connection opened in initWidget before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        if (scanner != null)
            scanner.disconnect();
        scanner = null;
        super.onDestroy();
    }

    /**
     * Opens the coupon selection page with the ids already chosen. The chosen list comes back to
     * onActivityResult under REQUEST_COUPONS. Nothing opens, and an info toast shows instead, when
     * there are no recommended coupons to choose from.
     */
    private void selectCoupons() {
        if (editBean == null)
            return;
        if (editBean.getRecommandCouponItems() == null || editBean.getRecommandCouponItems().isEmpty()) {
            InfoToastUtil.showInfoToast(activity, null, "您还没有创建优惠券", "请在云商后台创建哦~");
            return;
        }
        String ids = joinCouponIds();
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("BUNDLE_KEY_IDS", ids);
        LsSimpleBackActivity.startPageForFragment(this, bundle, SimpleBackPage.CLOUD_SHEQU_SHOP_PUBLISH_SELECT_COUPON, REQUEST_COUPONS);
    }

    /**
     * Opens the product selection page with the currently chosen ids. Results return under
     * REQUEST_PRODUCTS. An empty or missing recommended list stops here with an info toast.
     */
    private void selectProducts() {
        if (editBean == null)
            return;
        if (editBean.getRecommendProductItems() == null || editBean.getRecommendProductItems().isEmpty()) {
            InfoToastUtil.showInfoToast(activity, null, "您还没有上架商品", "请在云商后台创建哦~");
            return;
        }
        String ids = joinProductIds();
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("BUNDLE_KEY_IDS", ids);
        LsSimpleBackActivity.startPageForFragment(this, bundle, SimpleBackPage.CLOUD_SHEQU_SHOP_PUBLISH_SELECT_PRODUCT, REQUEST_PRODUCTS);
    }

    /**
     * The dialog works with slash-separated dates, while editBean stores dots or dashes. Stored
     * values are therefore turned into slashes on the way in and back into dots on the way out.
     */
    private void showTimePicker() {
        if (editBean == null)
            return;
        String toDay = TimeUtil.getTodayDotted();
        String startTime = TextUtils.isEmpty(editBean.getBeginAt()) ? "" : editBean.getBeginAt().replace(".", "/").replace("-", "/");
        String endTime = TextUtils.isEmpty(editBean.getEndAt()) ? "" : editBean.getEndAt().replace(".", "/").replace("-", "/");
        DoubleTimeSelectDialog timeSelectDialog = new DoubleTimeSelectDialog(activity, toDay, startTime, endTime, "shop_publish");
        timeSelectDialog.setOnDateSelectFinished(new DoubleTimeSelectDialog.OnDateSelectFinished() {
            @Override
            public void onDateSelected(String currentDate, String start, String end) {
                // A null from the dialog becomes an empty string, which refreshTime and publish
                // treat as unset.
                start = (start == null ? "" : start).replace("/", ".");
                end = (end == null ? "" : end).replace("/", ".");
                editBean.setBeginAt(start);
                editBean.setEndAt(end);
                refreshTime();
            }
        });
        timeSelectDialog.show();
    }

    /**
     * Item order matters, because handleSheetItem maps position 1 to the album picker and position
     * 2 to the camera.
     */
    private void showImageSourceSheet() {
        new ActionSheetDialog(activity)
                .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this)
                .show();
    }

    /**
     * Below M, or once permissions have been granted, the sheet opens directly. Otherwise
     * requestStoragePermissions decides whether to ask or to open it.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
            requestStoragePermissions();
        } else {
            showImageSourceSheet();
        }
    }

    /**
     * Creates a new post. submit uses it when editId is 0 or less.
     */
    private void postStore(HashMap<String, Object> params, HttpCallBack callBack) {
        requestPost("shequ/fuwuboard/askfuwuboard/store", params, true, callBack);
    }

    /**
     * Checks the title, the body and both times, in that order, and stops at the first gap with a
     * toast. The progress dialog shown afterwards is dismissed by submit's callbacks or by
     * uploadPics when the upload fails.
     */
    private void publish() {
        if (editBean == null)
            return;
        if (TextUtils.isEmpty(mEdtTitle.getText())) {
            showToast("请填写标题");
            return;
        }
        if (TextUtils.isEmpty(mEdtContent.getText())) {
            showToast("请填写内容");
            return;
        }
        if (TextUtils.isEmpty(editBean.getBeginAt()) || TextUtils.isEmpty(editBean.getEndAt())) {
            showToast("请选择活动时间");
            return;
        }
        showDialog("发布中");
        List<String> paths = editBean.getAlbum();
        // Pictures are uploaded first because submit needs the ids the upload returns.
        if (paths != null && !paths.isEmpty()) {
            uploadPics();
        } else {
            submit("");
        }
    }

    /**
     * Builds the form from the two text fields and editBean. Empty album, product or coupon ids
     * are left out of the map rather than sent as empty strings.
     */
    private void submit(String albumIds) {
        if (editBean == null)
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("title", mEdtTitle.getText().toString());
        params.put("content", mEdtContent.getText().toString());
        // Every dot becomes a dash, so a stored value a.b.c is sent as a-b-c. An unset time is
        // sent as an empty string.
        params.put("begin_at", TextUtils.isEmpty(editBean.getBeginAt()) ? "" : editBean.getBeginAt().replace(".", "-"));
        params.put("end_at", TextUtils.isEmpty(editBean.getEndAt()) ? "" : editBean.getEndAt().replace(".", "-"));
        if (!TextUtils.isEmpty(albumIds))
            params.put("ablum", albumIds);
        String productIds = joinProductIds();
        String couponIds = joinCouponIds();
        if (!TextUtils.isEmpty(productIds))
            params.put("relation_product", productIds);
        if (!TextUtils.isEmpty(couponIds))
            params.put("relation_coupon", couponIds);
        // One callback serves both endpoints. On a parsed code of 0 it shows success, posts
        // EVENT_SHOP_PUBLISH_EDIT on EventBus and finishes the activity. Any other code only
        // dismisses the dialog and leaves the page open.
        CommonHttpCallBack requestCallback = new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                dismissDialog();
                showToast(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                dismissDialog();
                try {
                    if (Parser.parseResponse(t).getCode() == 0) {
                        showToast("发布成功");
                        EventBus.getDefault().post(new EventBusCommonBean(), "EVENT_SHOP_PUBLISH_EDIT");
                        finishActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("发布失败");
                }
            }
        };
        if (editId > 0) {
            postUpdate(params, requestCallback);
        } else {
            postStore(params, requestCallback);
        }
    }

    /**
     * Joins the chosen coupon ids with commas and no trailing comma. Example: ids 3, 7 and 9 give
     * "3,7,9". A null bean or null list gives an empty string, which submit then omits.
     */
    private String joinCouponIds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (editBean != null) {
            List<ShopPublishEdit.RecommandCouponItemBean> items = editBean.getRelationCouponItems();
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    stringBuilder.append(items.get(i).getId());
                    if (i != size - 1) stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Works like joinCouponIds, but for products. Its result is also passed to the product
     * selection page to mark what is already chosen.
     */
    private String joinProductIds() {
        StringBuilder stringBuilder = new StringBuilder();
        if (editBean != null) {
            List<ShopPublishEdit.RecommendProductItemBean> items = editBean.getRelationProductItems();
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    stringBuilder.append(items.get(i).getId());
                    if (i != size - 1) stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Uploads every album path through LsFileUtil and, once the uploader reports back, submits
     * with the joined ids it returned.
     */
    private void uploadPics() {
        if (editBean == null)
            return;
        List<String> paths = editBean.getAlbum();
        if (paths == null || paths.isEmpty()) return;
        int size = paths.size();
        // fakePaths is a fresh list holding the same path strings. It is handed to the uploader in
        // place of the album list itself.
        List<String> fakePaths = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            fakePaths.add(paths.get(i));
        }
        LsFileUtil.uploadFiles(fakePaths, "app_image_upload", new LsFileUtil.OnFileUploadFinishedListener() {
            @Override
            public void onFinished(final List<String> fileInfos, String extra) {
                // Proceeds only while the activity is still attached, and switches to the UI
                // thread before touching the dialog or the views.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Blank entries are skipped and the final comma is removed. Example:
                            // ["a", "", "b"] builds "a,b," and is trimmed to "a,b".
                            if (fileInfos != null) {
                                StringBuilder ids = new StringBuilder();
                                for (int i = 0; i < fileInfos.size(); i++) {
                                    String info = fileInfos.get(i);
                                    if (TextUtils.isEmpty(info))
                                        continue;
                                    ids.append(info).append(",");
                                }
                                if (ids.toString().endsWith(",")) {
                                    ids.deleteCharAt(ids.length() - 1);
                                }
                                submit(ids.toString());
                            } else {
                                // A null list counts as a failed upload, so the dialog closes and
                                // nothing is submitted.
                                dismissDialog();
                                showToast("图片上传失败,请稍后重试");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies the loaded title and body into the two inputs.
     */
    private void fillTitleAndContent() {
        if (editBean == null)
            return;
        mEdtTitle.setText(editBean.getTitle());
        mEdtContent.setText(editBean.getContent());
    }

    /**
     * Has three states. When coupons are chosen, they are listed with remove icons and the button
     * reads as a change. Otherwise the recommended coupons are listed as tappable rows and the tip
     * is shown. With neither, the tip is hidden and the divider becomes invisible.
     */
    private void refreshCoupons() {
        if (editBean == null)
            return;
        List<ShopPublishEdit.RecommandCouponItemBean> defaultSelectedCoupons = editBean.getRecommandCouponItems();
        List<ShopPublishEdit.RecommandCouponItemBean> currentSelected = editBean.getRelationCouponItems();
        if (currentSelected != null && !currentSelected.isEmpty()) {
            mTvSelectCouponTip.setVisibility(View.GONE);
            mTvSelectCoupon.setText("更换");
            fillCouponList(currentSelected, false);//填充已选中的
        } else {
            mTvSelectCouponTip.setVisibility(View.VISIBLE);
            mTvSelectCoupon.setText("去选择");
            if (defaultSelectedCoupons != null && !defaultSelectedCoupons.isEmpty()) {
                fillCouponList(defaultSelectedCoupons, true);//填充默认已关联的
            } else {
                mTvSelectCouponTip.setVisibility(View.GONE);
                mViewCouponDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the whole grid from editBean's album on every call, so any change to the album is
     * followed by a call here.
     */
    private void refreshPics() {
        if (editBean == null) return;
        mFlPics.removeAllViews();
        // Three tiles per row after reserving one gap. Example: with a 1000 px wide grid and
        // DensityUtils.dip2px(activity, 10) returning 40, each tile is (1000 - 40) / 3 = 320 px.
        int width = (mFlPics.getWidth() - DensityUtils.dip2px(activity, 10)) / 3;
        List<String> selecteds = editBean.getAlbum();
        int i = 0;
        if (selecteds != null) {
            for (final String path : selecteds) {
                i++;
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(width, width);
                View view = View.inflate(AppContext.getInstance(), R.layout.item_shop_publish_grid_image, null);
                // Every third tile gets no right margin so that three fit on a row. Example: tiles
                // 1 and 2 get 5 dp on the right, and tile 3 gets 0.
                lp.setMargins(0, DensityUtils.dip2px(activity, 5), i % 3 == 0 ? 0 : DensityUtils.dip2px(activity, 5), 0);
                view.setLayoutParams(lp);
                ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                ImageUtils.loadCroppedRoundImage(activity, iv_pic, path, width, width, 8);
                // Tapping a picture removes its path from the album and rebuilds the grid.
                // List.remove drops only the first equal string.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editBean == null || editBean.getAlbum() == null)
                            return;
                        editBean.getAlbum().remove(path);
                        refreshPics();
                    }
                });
                mFlPics.addView(view);
            }
        }
        // The add tile appears only while fewer than MAX_PIC_COUNT pictures are shown, and i keeps
        // counting so its margin follows the same rule. Example: with 4 pictures it becomes tile
        // 5, and 5 % 3 != 0 gives it a right margin.
        if (i < MAX_PIC_COUNT) {
            i++;
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(width, width);
            View view = View.inflate(AppContext.getInstance(), R.layout.item_shop_publish_grid_image, null);
            lp.setMargins(0, DensityUtils.dip2px(activity, 5), i % 3 == 0 ? 0 : DensityUtils.dip2px(activity, 5), 0);
            view.setLayoutParams(lp);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            iv_pic.setImageResource(R.drawable.icon_store_upload_phone);
            iv_pic.setScaleType(ImageView.ScaleType.FIT_XY);
            // The add tile has no remove icon, and tapping it goes to pickImage.
            view.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickImage();
                }
            });
            mFlPics.addView(view);
        }
    }

    /**
     * Has the same three states as refreshCoupons. Chosen products come first, then recommended
     * products, and otherwise the tip is hidden and the divider becomes invisible.
     */
    private void refreshProducts() {
        if (editBean == null)
            return;
        List<ShopPublishEdit.RecommendProductItemBean> defaultProducts = editBean.getRecommendProductItems();
        List<ShopPublishEdit.RecommendProductItemBean> selecteds = editBean.getRelationProductItems();
        if (selecteds != null && !selecteds.isEmpty()) {
            mTvSelectProductTip.setVisibility(View.GONE);
            mTvSelectProduct.setText("更换");
            fillProductList(selecteds, false);//填充已选中的
        } else {
            mTvSelectProductTip.setVisibility(View.VISIBLE);
            mTvSelectProduct.setText("去选择");
            if (defaultProducts != null && !defaultProducts.isEmpty()) {
                fillProductList(defaultProducts, true);//填充默认已关联的
            } else {
                mTvSelectProductTip.setVisibility(View.GONE);
                mViewProductDivider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The prompt text shows only when both times are empty. If just one time is set, the group
     * shows with the other one blank. Any slash or dash is displayed as a dot.
     */
    private void refreshTime() {
        if (editBean == null)
            return;
        if (TextUtils.isEmpty(editBean.getBeginAt()) && TextUtils.isEmpty(editBean.getEndAt())) {
            mTvSelectTime.setVisibility(View.VISIBLE);
            mGroupSelectTime.setVisibility(View.INVISIBLE);
        } else {
            mTvSelectTime.setVisibility(View.GONE);
            mGroupSelectTime.setVisibility(View.VISIBLE);
            mTvSelectTimeStart.setText(TextUtils.isEmpty(editBean.getBeginAt()) ? "" : editBean.getBeginAt().replace("/", ".").replace("-", "."));
            mTvSelectTimeEnd.setText(TextUtils.isEmpty(editBean.getEndAt()) ? "" : editBean.getEndAt().replace("/", ".").replace("-", "."));
        }
    }


    /**
     * Draws products into mLlSelectProduct in one of two modes. Chosen items use the selected
     * layout, a 15 dp top margin on the first row and 5 dp after it, and a close icon. Recommended
     * items use the default layout with no margins and are added to the chosen list when tapped.
     * Null entries are skipped.
     */
    private void fillProductList(final List<ShopPublishEdit.RecommendProductItemBean> products, boolean isDefaultLinked) {
        mLlSelectProduct.removeAllViews();
        if (products == null)
            return;
        int normalMargin = DensityUtils.dip2px(activity, 5);
        int extraMargin = DensityUtils.dip2px(activity, 15);
        int layoutId = isDefaultLinked ? R.layout.item_shop_publish_default_selected_product : R.layout.item_shop_publish_selected_product;
        final int size = products.size();
        // The divider is visible in the recommended mode and gone in the chosen mode.
        mViewProductDivider.setVisibility(isDefaultLinked ? View.VISIBLE : View.GONE);
        for (int i = 0; i < size; i++) {
            final ShopPublishEdit.RecommendProductItemBean item = products.get(i);
            if (item == null)
                continue;
            final View itemView = View.inflate(activity, layoutId, null);
            TextView tv_name = itemView.findViewById(R.id.tv_name);
            tv_name.setText(item.getName());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (!isDefaultLinked) {
                lp.setMargins(0, i == 0 ? extraMargin : normalMargin, 0, 0);
                ImageView iv_close = itemView.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here products is editBean's chosen list, so removing from it changes the
                        // data. refreshProducts then redraws, and falls back to the recommended
                        // items once the list is empty.
                        products.remove(item);
                        mLlSelectProduct.removeView(itemView);
                        refreshProducts();
                    }
                });
            }
            itemView.setLayoutParams(lp);
            if (isDefaultLinked) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editBean == null)
                            return;
                        // The chosen list is created and stored in editBean if it is absent. After
                        // the add, refreshProducts sees a non-empty chosen list and switches to
                        // the chosen mode, showing only the chosen items.
                        List<ShopPublishEdit.RecommendProductItemBean> decoratedProducts = editBean.getRelationProductItems();
                        if (decoratedProducts == null) {
                            decoratedProducts = new ArrayList<>();
                            editBean.setRelationProductItems(decoratedProducts);
                        }
                        decoratedProducts.add(item);
                        refreshProducts();
                    }
                });
            }
            mLlSelectProduct.addView(itemView);
        }
    }

    /**
     * Mirrors fillProductList for coupons, drawing into mLlSelectCoupon with the coupon layouts
     * and coupon divider.
     */
    private void fillCouponList(final List<ShopPublishEdit.RecommandCouponItemBean> coupons, boolean isDefaultLinked) {
        mLlSelectCoupon.removeAllViews();
        if (coupons == null)
            return;
        int normalMargin = DensityUtils.dip2px(activity, 5);
        int extraMargin = DensityUtils.dip2px(activity, 15);
        int layoutId = isDefaultLinked ? R.layout.item_shop_publish_default_selected_coupon : R.layout.item_shop_publish_selected_coupon;
        final int size = coupons.size();
        mViewCouponDivider.setVisibility(isDefaultLinked ? View.VISIBLE : View.GONE);
        for (int i = 0; i < size; i++) {
            final ShopPublishEdit.RecommandCouponItemBean item = coupons.get(i);
            if (item == null)
                continue;
            final View itemView = View.inflate(activity, layoutId, null);
            TextView tv_name = itemView.findViewById(R.id.tv_name);
            tv_name.setText(item.getName());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (!isDefaultLinked) {
                lp.setMargins(0, i == 0 ? extraMargin : normalMargin, 0, 0);
                ImageView iv_close = itemView.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same removal as for products. Here coupons is editBean's chosen coupon
                        // list, so the data changes before the redraw.
                        coupons.remove(item);
                        mLlSelectCoupon.removeView(itemView);
                        refreshCoupons();
                    }
                });
            }
            itemView.setLayoutParams(lp);
            if (isDefaultLinked) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editBean == null)
                            return;
                        // Same as tapping a recommended product. The tapped coupon joins the
                        // chosen list, which is created if absent, and the section switches to the
                        // chosen mode.
                        List<ShopPublishEdit.RecommandCouponItemBean> userSelectedCoupons = editBean.getRelationCouponItems();
                        if (userSelectedCoupons == null) {
                            userSelectedCoupons = new ArrayList<>();
                            editBean.setRelationCouponItems(userSelectedCoupons);
                        }
                        userSelectedCoupons.add(item);
                        refreshCoupons();
                    }
                });
            }
            mLlSelectCoupon.addView(itemView);
        }
    }

    /**
     * Called once server data arrives. Each step reads only editBean, so the order affects only
     * the drawing.
     */
    private void refreshAll() {
        refreshTip();
        fillTitleAndContent();
        refreshPics();
        refreshProducts();
        refreshCoupons();
        refreshTime();
    }

    /**
     * The tip box is shown only when the bean carries non-empty tips text.
     */
    private void refreshTip() {
        if (editBean == null)
            return;
        if (TextUtils.isEmpty(editBean.getTips())) {
            mClTip.setVisibility(View.GONE);
        } else {
            mClTip.setVisibility(View.VISIBLE);
            mTvTip.setText(editBean.getTips());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_publish_edit;
    }

    /**
     * Runs before initWidget, which relies on editId for the title.
     */
    @Override
    public void initData() {
        super.initData();
        Intent args = getActivityIntent();
        editId = args.getIntExtra(EXTRA_ID, 0);
    }

    /**
     * Wires the title bar's right action to publish and opens the media scanner connection used
     * after taking a photo. It then starts loading the post.
     */
    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        getTitleBuilder().setRightText("发布").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        getTitleBuilder().setTitle(editId > 0 ? "编辑动态" : "新建动态");
        scanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanning = false;
            }
        });
        scanner.connect();
        loadEditData();
    }

    /**
     * Handles the views bound with click = true. The product or coupon text and arrow open the
     * selection pages, any of the three time views opens the time dialog, and the close icon hides
     * the tip until the next refreshTip.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == mTvSelectProduct.getId() || id == mIvProductRight.getId()) {
            selectProducts();
        } else if (id == mTvSelectCoupon.getId() || id == mIvCouponRight.getId()) {
            selectCoupons();
        } else if (id == mTvSelectTime.getId() || id == mTvSelectTimeStart.getId() || id == mTvSelectTimeEnd.getId()) {
            showTimePicker();
        } else if (id == mIvTipClose.getId()) {
            mClTip.setVisibility(View.GONE);
        }
    }

    /**
     * Results from the selection pages replace the chosen lists, while picture results add to the
     * album and redraw the grid. resultCode is checked only for the camera.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PRODUCTS) {
            // The selection pages return their list as a Serializable extra named data. The
            // unchecked cast is wrapped so that a bad payload is only logged.
            if (data != null && data.getSerializableExtra("data") instanceof List) {
                try {
                    setRelationProducts((List<ShopPublishEdit.RecommendProductItemBean>) data.getSerializableExtra("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == REQUEST_COUPONS) {
            if (data != null && data.getSerializableExtra("data") instanceof List) {
                try {
                    setRelationCoupons((List<ShopPublishEdit.RecommandCouponItemBean>) data.getSerializableExtra("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A null data means the picker returned nothing. Each returned entry's data string is
        // appended, and a null album is replaced with a new list.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null)
                return;
            ArrayList<ImageEntity> picImages = data.getParcelableArrayListExtra("result");
            if (editBean == null) return;
            List<String> selecteds = editBean.getAlbum();
            if (selecteds == null) {
                selecteds = new ArrayList<>();
            }
            for (ImageEntity imageEntity : picImages) {
                selecteds.add(imageEntity.getData());
            }
            editBean.setAlbum(selecteds);
            refreshPics();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {

            // A non-OK result, or an existing but empty file, means no photo was kept, so the file
            // is deleted.
            if (!cameraFile.exists())
                return;
            if (resultCode != android.app.Activity.RESULT_OK || cameraFile.length() <= 0) {
                //如果未拍照或文件为空，则删除本地文件
                cameraFile.delete();
                return;
            }
            // Asks the scanner to index the new file, then polls until onScanCompleted clears
            // scanning or DateUtils reports more than 1500 ms since startTs.
            scanning = true;
            scanner.scanFile(cameraFile.getAbsolutePath(), null);
            long startTs = DateUtils.getCurrentTimeMillis();
            while (scanning) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                long endTs = DateUtils.getAbsoluteTimeGap(startTs);
                if (endTs > 1500) {
                    //一旦超时,即刻打破循环
                    scanning = false;
                    break;
                }

            }
            // The photo's absolute path is appended to the album, just like a picked image.
            if (editBean == null) return;
            List<String> selecteds = editBean.getAlbum();
            if (selecteds == null) {
                selecteds = new ArrayList<>();
            }
            selecteds.add(cameraFile.getAbsolutePath());
            editBean.setAlbum(selecteds);
            refreshPics();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is checked. If any is denied or none arrive, a toast explains and the flag
        // stays false, so the next tap asks again. Otherwise the sheet opens.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (!CameraUtils.allGranted(grantResults)) {
                Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                permissionGranted = false;
            } else {
                permissionGranted = true;
                showImageSourceSheet();
            }
            return;
        }
    }

    /**
     * which takes the request codes, not sheet positions. Any other value does nothing.
     */
    public void selectImage(int which) {
        switch (which) {
            case REQUEST_PICK_IMAGE:
                openImagePicker();
                break;
            case REQUEST_TAKE_PHOTO:
                takePhoto();
                break;
        }
    }

    /**
     * Called by the action sheet with the tapped item's position.
     */
    @Override
    public void onSheetItemClick(int position) {
        handleSheetItem(position);
    }

    /**
     * Position 1 opens the gallery picker and position 2 the camera. Any other position is
     * ignored.
     */
    public void handleSheetItem(int position) {
        switch (position) {
            case 1:
                selectImage(REQUEST_PICK_IMAGE);
                break;
            case 2:
                selectImage(REQUEST_TAKE_PHOTO);
                break;
        }
    }
}
