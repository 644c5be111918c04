/*
 * Shows whether the camera and storage permissions are granted and lets the user open the system
 * permission settings from either row. refreshPermissions writes the status text on each onResume.
 * Tapping a row only leaves for settings, so a change made there appears when the fragment
 * resumes.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.MIUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

public class CloudPermissionSettingFragment extends BaseFragment {


    /**
     * click = true routes taps on both rows to widgetClick; the status TextViews are display only.
     */
    @BindView(id = R.id.cl_permission_camera, click = true)
    public ConstraintLayout mClPermissionCamera;
    @BindView(id = R.id.tv_status_camera)
    public TextView mTvStatusCamera;

    @BindView(id = R.id.cl_permission_store, click = true)
    public ConstraintLayout mClPermissionStore;
    @BindView(id = R.id.tv_status_store)
    public TextView mTvStatusStore;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission_setting;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int vId = v.getId();
        // Both rows open the system permission settings. Their status text is only re-read when onResume
        // runs again.
        if (vId == mClPermissionCamera.getId() || vId == mClPermissionStore.getId()) {
            MIUIUtils.openPermissionSettings(activity);
        }
    }

    /**
     * Statuses are re-read on every onResume call rather than cached, so changes made in system settings
     * show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshPermissions();
    }

    private void refreshPermissions() {
        refreshCameraPermission();
        refreshStoragePermission();
    }

    /**
     * Storage counts as granted only when both read and write external storage are granted. Each
     * missing permission is added to the list, and a non-empty list gives the not-granted status.
     * For example, read granted and write denied leaves one entry, so the row shows not granted.
     */
    private void refreshStoragePermission() {
        String[] mStoragePermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : mStoragePermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (mPermissionList.size() > 0) {
            mTvStatusStore.setText("未开启");
        } else {
            mTvStatusStore.setText("已开启");
        }
    }

    /**
     * Camera needs a single permission, so a direct comparison takes the place of the list used
     * for storage.
     */
    private void refreshCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            mTvStatusCamera.setText("已开启");

        } else {
            mTvStatusCamera.setText("未开启");
        }
    }
}
