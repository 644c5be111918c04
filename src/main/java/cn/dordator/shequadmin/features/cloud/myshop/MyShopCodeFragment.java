/*
 * Shows the shop's QR code image and lets the user save it to external storage. loadShopCode
 * fetches a ShopCode for the current shop, and the EmptyLayout shows loading, error or hidden
 * states, with taps in the error or empty states retrying the load. The response can hold a
 * community code, a wechat code or both. Only when both are present is the tab row shown, and
 * selectedTab then picks which code showCode displays and downloadCode saves. Saving first makes
 * sure the storage permissions are granted, from Android M upward, then downloads the chosen image
 * and scans the saved file.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.ShopCode;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;

public class MyShopCodeFragment extends BaseFragment {
    /**
     * Request code matched in onRequestPermissionsResult to tell the storage permission answer
     * from others.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1002;
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;
    @BindView(id = R.id.iv_code)
    public ImageView mIvCode;
    @BindView(id = R.id.tv_tip)
    public TextView mTvTip;
    @BindView(id = R.id.cl_tab_sq, click = true)
    public ConstraintLayout mClTabSq;
    @BindView(id = R.id.cl_tab_ys, click = true)
    public ConstraintLayout mClTabYs;
    @BindView(id = R.id.ll_tab)
    public LinearLayout mLlTab;
    @BindView(id = R.id.tv_save, click = true)
    public TextView mTvSave;
    @BindView(id = R.id.v_under_line_1)
    public View mViewUnderLine1;
    @BindView(id = R.id.v_under_line_2)
    public View mViewUnderLine2;
    /**
     * 0 picks the community code and 1 picks the wechat code, but only when the response contains
     * both codes.
     */
    public int selectedTab = 0;
    public ShopCode shopCode;
    /**
     * Remembers a granted storage request so that later save clicks skip the permission check.
     */
    public boolean permissionGranted = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_shop_code;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Starts in the loading state and registers this fragment for layout clicks, so that
        // widgetClick can retry from the error state.
        mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayout.setOnLayoutClickListener(this);
        loadShopCode();
    }

    private void loadShopCode() {
        // The parameter map is built with an anonymous HashMap subclass and holds only the current
        // shop id.
        requestGet("shop_qrcode", new HashMap<String, Object>() {{
            put("shop_id", UserManager.getShopId());
        }}, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String content) {
                super.onFailure(errorNo, content);
                mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String responseBean) {
                super.onSuccess(responseBean);
                try {
                    // A parse exception and a null result are both shown as the error state; on
                    // success the code is drawn before the empty layout is hidden.
                    shopCode = Parser.fillFromString(new ShopCode(), responseBean);
                    if (shopCode != null) {
                        showCode();
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                    } else {
                        mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int viewId = v.getId();
        if (viewId == mClTabSq.getId()) {
            selectTab(0);
        } else if (viewId == mClTabYs.getId()) {
            selectTab(1);
        } else if (viewId == mTvSave.getId()) {
            onSaveClicked();
        } else if (viewId == mEmptyLayout.getId() && (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY || mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY)) {
            mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            loadShopCode();
        }
    }

    /**
     * 存储权限判断
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        // Collects only the permissions that are not granted yet; if both are already granted, no
        // dialog is shown and the download starts at once.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        if (permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_STORAGE_PERMISSION);
        } else {
            downloadCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first entry of grantResults decides the outcome; an empty result array
                // counts as denied and shows the need_permission toast.
                if ((grantResults.length == 0) || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                    permissionGranted = false;
                } else {
                    permissionGranted = true;
                    downloadCode();
                }
                break;
        }
    }

    private void downloadCode() {
        if (shopCode == null) {
            return;
        }
        // Same choice as in showCode: with both codes the selected tab decides, with one code that
        // code is used whatever the tab is, and with neither code nothing is saved.
        boolean hasCode = shopCode.isCommunity();
        boolean hasWechat = shopCode.isWechat();
        ShopCode.CodeBean codeBean = null;
        if (hasCode && hasWechat) {
            if (selectedTab == 0) {
                codeBean = shopCode.getCommunity();
            } else {
                codeBean = shopCode.getWechat();
            }
        } else if (hasCode) {
            codeBean = shopCode.getCommunity();
        } else if (hasWechat) {
            codeBean = shopCode.getWechat();
        }
        if (null == codeBean) {
            return;
        }
        final String url = codeBean.getUrl();
        final KJBitmap kjBitmap = new KJBitmap();
        kjBitmap.saveImage(activity, url, FileUtils.getSDCardPath() + "/" + AppContext.getInstance().getPackageName() + "/" + url.substring(url.lastIndexOf("/") + 1), true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String content) {
                showToast("图片下载失败，错误码:" + errorNo);
                super.onFailure(errorNo, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onPreStart() {
                showToast("图片即将下载，请耐心等候");
                super.onPreStart();
            }

            @Override
            public void onSuccess(byte[] responseBody) {
                // The file path is rebuilt the same way as for saveImage, so the scanned file is
                // the one just written.
                kjBitmap.scanFile(activity, FileUtils.getSDCardPath() + "/" + AppContext.getInstance().getPackageName() + "/" + url.substring(url.lastIndexOf("/") + 1));
                showToast("文件已经成功下载至" + AppContext.getInstance().getPackageName() + "/" + url.substring(url.lastIndexOf("/") + 1));
                super.onSuccess(responseBody);
            }
        });
    }

    private void showCode() {
        if (shopCode == null) {
            return;
        }
        boolean hasCode = shopCode.isCommunity();
        boolean hasWechat = shopCode.isWechat();
        ShopCode.CodeBean codeBean = null;
        // The tab row stays hidden unless both codes exist, because with a single code the tab
        // choice has no effect.
        mLlTab.setVisibility(View.INVISIBLE);
        if (hasCode && hasWechat) {
            if (selectedTab == 0) {
                codeBean = shopCode.getCommunity();
            } else {
                codeBean = shopCode.getWechat();
            }
            mLlTab.setVisibility(View.VISIBLE);
        } else if (hasCode) {
            codeBean = shopCode.getCommunity();
        } else if (hasWechat) {
            codeBean = shopCode.getWechat();
        }
        if (null == codeBean) {
            return;
        }
        // The image is requested at the view's current width and height; the tip text is set only
        // when a code was chosen.
        ImageUtils.loadImageSimple(AppContext.getInstance(), mIvCode, mIvCode.getWidth(), mIvCode.getHeight(), codeBean.getUrl(), 90, 2);

        mTvTip.setText(shopCode.getText());
    }

    private void onSaveClicked() {
        // Below Android M (API 23) storage permissions are not requested at run time, so the
        // download starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissionGranted) {
            downloadCode();
        } else {
            requestStoragePermissions();
        }
    }

    private void selectTab(int tabPosition) {
        // The stored tab is also used by downloadCode, so a later save writes the code that is
        // shown; showCode redraws right after the underline is moved.
        selectedTab = tabPosition;
        mViewUnderLine1.setVisibility(tabPosition == 0 ? View.VISIBLE : View.INVISIBLE);
        mViewUnderLine2.setVisibility(tabPosition == 1 ? View.VISIBLE : View.INVISIBLE);
        showCode();
    }
}
