/*
 * Hosts a web page in the embedded WebView and answers the page's file-upload requests with one
 * image, either picked from the in-app gallery or taken with the camera. A file request reaches
 * LsWebChromeClient, which stores the page's callback in uploadCallback (single Uri) or
 * uploadCallbackArray (Uri array) and calls checkPermissionsAndChoose. That method may first
 * request runtime permissions, then shows an action sheet whose items start the gallery or camera
 * activity. onActivityResult sends the resulting file URI to whichever callback is stored and then
 * clears both, while cancel and failure paths answer them with null through resetUploadCallbacks.
 * LsEventListener follows page loads to drive the refresh button and the back/forward enabled
 * state.
 */
package cn.dordator.shequadmin.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsWebView;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.CameraUtils;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.widget.ActionSheetDialog;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class LsWebBrowserActivity extends BaseActivity implements
        ActionSheetDialog.OnSheetItemClickListener {
    /**
     * Request codes for startActivityForResult, compared again in onActivityResult, and also the
     * values that handleSheetItem switches on.
     */
    public static final int ACTION_GALLERY = 0;
    public static final int ACTION_CAMERA = 1;
    /**
     * ACTION_CAMERA and ACTION_CAMERA_ALT share the value 1, so handleSheetItem(ACTION_CAMERA)
     * reaches the ACTION_CAMERA_ALT case and opens the camera.
     */
    public static final int ACTION_CAMERA_ALT = 1;

    public static final int REQUEST_PERMISSIONS = 1002;
    /**
     * Checked before the chooser is shown; requestStoragePermissions asks only for the entries not
     * yet granted.
     */
    public final static String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(id = R.id.error_layout)
    public EmptyLayout mErrorLayout;
    @BindView(id = R.id.webView)
    public LsWebView mWebView;
    @BindView(id = R.id.iv_back, click = true)
    public ImageView mIvBack;
    @BindView(id = R.id.txtTitle)
    public TextView mTxtTitle;
    @BindView(id = R.id.tv_close, click = true)
    public TextView mTvClose;
    @BindView(id = R.id.backBtn, click = true)
    public Button mBackBtn;
    @BindView(id = R.id.forwardBtn, click = true)
    public Button mForwardBtn;
    @BindView(id = R.id.refreshBtn, click = true)
    public Button mRefreshBtn;
    /**
     * 是否正在加载
     */
    public boolean loading = false;
    /**
     * Filled in initData from the starting Intent extras "url", "title" and "close".
     */
    public String url;
    public String title;
    public String closeText;
    /**
     * Pending answers owed to the page: uploadCallback comes from the single-Uri chooser entries
     * and uploadCallbackArray from onShowFileChooser. onActivityResult answers uploadCallback when
     * it is set, and otherwise uploadCallbackArray.
     */
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Set by openCamera before the capture intent is launched, and read back in onActivityResult
     * for ACTION_CAMERA.
     */
    public File cameraFile; // 拍照后的图片
    public MediaScannerConnection  mediaScanner;
    /**
     * Set true just before a media scan; onScanCompleted or the 1500 ms timeout in
     * onActivityResult sets it false again.
     */
    public boolean scanPending = false;
    /**
     * Read by checkPermissionsAndChoose; while it is true the permission request is skipped and
     * the chooser opens directly.
     */
    public boolean permissionDenied = false;

    /**
     * Sends null to each pending callback and then drops it. The page's chooser therefore finishes
     * with no file, and a later request starts with neither field set.
     */
    private void resetUploadCallbacks() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
            uploadCallbackArray = null;
        }
    }

    /**
     * The output file is created first; if that throws, the callbacks are answered with null and
     * nothing is launched.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraFile = CameraUtils.createImageFile(this);
        } catch (IOException e) {
            e.printStackTrace();
            resetUploadCallbacks();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String[] command = {"chmod", "777", cameraFile.toString()};
                ProcessBuilder builder = new ProcessBuilder(command);
                builder.start();
            } catch (IOException e) {
            }
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(AppContext.getInstance(), "cn.dordator.shequadmin.fileProvider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        try {
            // If no activity can handle the wrapped capture intent, the catch shows a toast and
            // clears the callbacks so the page is not left waiting.
            startActivityForResult(Intent.createChooser(intent, null), ACTION_CAMERA);
        } catch (Exception e) {
            showToast("您的设备不支持拍照功能", -1, Gravity.CENTER);
            resetUploadCallbacks();
        }
    }

    /**
     * The picker is limited to one image by the "select_image_count" extra. Its result comes back
     * under ACTION_GALLERY as an ImageEntity list in the "result" extra.
     */
    private void openGallery() { // 选择图片
        Intent intent = new Intent(this, ImageMainActivity.class);
        intent.putExtra("select_image_count", 1);
        startActivityForResult(intent, ACTION_GALLERY);
    }

    /**
     * Steps back through page history when possible and otherwise closes the activity; the nav
     * buttons are refreshed after either case.
     */
    private void goBackOrFinish() {
        if (mWebView.canGoBack()) mWebView.goBack();
        else finish();
        updateNavButtons();
    }

    private void goForwardPage() {
        if (mWebView.canGoForward()) mWebView.goForward();
        updateNavButtons();
    }

    /**
     * The refresh button also acts as stop: loading is set by onPageStarted and cleared by
     * onPageFinished.
     */
    private void reloadOrStop() {
        if (loading) mWebView.stopLoading();
        else mWebView.reload();
    }

    /**
     * With no permission missing, the chooser opens at once. Otherwise the answer arrives in
     * onRequestPermissionsResult under REQUEST_PERMISSIONS, which opens the chooser or clears the
     * callbacks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                permissionsToRequest.add(permission);
        }
        if (permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_PERMISSIONS);
        } else {
            showChooserDialog();
        }
    }

    /**
     * Runtime permission requests exist only from Android M; on older versions, or once
     * permissionDenied is true, the chooser opens directly.
     */
    private void checkPermissionsAndChoose() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionDenied) {
            requestStoragePermissions();
        } else {
            showChooserDialog();
        }
    }

    /**
     * Both sheet items report to onSheetItemClick on this activity; a dismissal goes to the
     * listener below instead.
     */
    private void showChooserDialog() {
        new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // ActionSheetDialog reports only a dismissal without a chosen item; it
                        // answers pending callbacks with null so the page is not left waiting.
                        resetUploadCallbacks();
                    }
                }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();
    }

    /*
     * 控制按钮功能
     */
    private void updateNavButtons() {
        // Mirrors WebView history into the enabled state of the back and forward buttons; it runs
        // after each navigation and when a page finishes.
        if (mWebView.canGoBack()) mBackBtn.setEnabled(true);
        else mBackBtn.setEnabled(false);
        if (mWebView.canGoForward()) mForwardBtn.setEnabled(true);
        else mForwardBtn.setEnabled(false);
    }

    /**
     * Any value other than 0 or 1 returns without starting an activity.
     */
    public void handleSheetItem(int which) {
        switch (which) {
            case ACTION_CAMERA_ALT:
                openCamera();
                break;
            case ACTION_GALLERY:
                openGallery();
                break;
            default:
                return;
        }
    }

    @Override
    public void initData() {
        // 页面加载的url
        url = getIntent().getStringExtra("url");
        // 是否有标题
        title = getIntent().getStringExtra("title");
        // The title and close text are applied only when StringUtils.isEmpty returns false; otherwise
        // the layout's text stays.
        if (!StringUtils.isEmpty(title)) { // Set page title
            mTxtTitle.setText(title);
        }
        // 是否有关闭字样
        closeText = getIntent().getStringExtra("close");
        if (!StringUtils.isEmpty(closeText)) { // Set close text
            mTvClose.setText(closeText);
        }
        // 此处初始化数据
        super.initData();
    }

    @Override
    public void initWidget() {
        // The chrome client is installed before loadUrl, so file requests and titles from the
        // first page are already handled.
        mWebView.setWebChromeClient(new LsWebChromeClient());
        mWebView.loadUrl(url);
        mWebView.setEventListener(new LsEventListener());
        // Buttons
        updateNavButtons();
        // Connected here so onActivityResult can index a captured photo; onDestroy disconnects it.
        mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Ends the wait loop in onActivityResult.
                scanPending = false;
            }
        });
        mediaScanner.connect();
        // 显示加载中
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // 此处初始化View
        super.initWidget();
    }

    /* (non-Javadoc)
     * @see cn.dordator.shequadmin.widget.ActionSheetDialog.OnSheetItemClickListener#onSheetItemClick(int)
     */
    @Override
    public void onSheetItemClick(int which) {
        // Sheet item 1 maps to the gallery and item 2 to the camera; any other value is ignored.
        switch (which) {
            case 1:
                handleSheetItem(ACTION_GALLERY);
                break;
            case 2:
                handleSheetItem(ACTION_CAMERA);
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a cancelled picker or camera, answers the page
        // with null.
        if (resultCode != Activity.RESULT_OK) {
            resetUploadCallbacks();
            return;
        }

        if (requestCode == ACTION_GALLERY) {
            if (intent == null) {
                resetUploadCallbacks();
                return;
            }

            ArrayList<ImageEntity> filelist = intent.getParcelableArrayListExtra("result");
            if (uploadCallback != null) {
                for (ImageEntity imageEntity : filelist) {
                    if (imageEntity.getDisplayName().contains("file://")) {
                        uploadCallback.onReceiveValue((Uri.parse(imageEntity.getDisplayName())));
                    } else {
                        uploadCallback.onReceiveValue(Uri.parse("file://" + imageEntity.getDisplayName()));
                    }
                }
            } else if (uploadCallbackArray != null) {
                for (ImageEntity imageEntity : filelist) {
                    if (!imageEntity.getDisplayName().contains("file://")) {
                        uploadCallbackArray.onReceiveValue(new Uri[]{Uri.parse("file://" + imageEntity.getDisplayName())});
                    } else {
                        uploadCallbackArray.onReceiveValue(new Uri[]{Uri.parse(imageEntity.getDisplayName())});
                    }
                }
            }
        } else if (requestCode == ACTION_CAMERA) {
            // A missing or zero-length photo counts as a failure; an empty file is deleted before
            // the callbacks are cleared.
            if (cameraFile == null || !cameraFile.exists()) {
                resetUploadCallbacks();
                return;
            } else if (cameraFile.length() <= 0) {
                cameraFile.delete();
                resetUploadCallbacks();
                return;
            }
            // Scans the photo into the media index; onScanCompleted clears scanPending when the
            // scan finishes.
            scanPending = true;
            mediaScanner.scanFile(cameraFile.getAbsolutePath(), null);
            // 这里需要暂停一下主线程，等待图片扫描到文件索引（最多1.5秒）
            long startTime = DateUtils.getCurrentTimeMillis();
            while (scanPending) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The timeout branch sets scanPending false itself, so a scan that never completes
                // cannot hold the loop beyond 1500 ms.
                if (DateUtils.getAbsoluteTimeGap(startTime) > 1500L) {
                    scanPending = false;
                    break;
                }
            }
            if (uploadCallback != null) {
                if (cameraFile.getAbsolutePath().contains("file://")) {
                    uploadCallback.onReceiveValue(Uri.parse(cameraFile.getAbsolutePath()));
                } else {
                    uploadCallback.onReceiveValue(Uri.parse("file://" + cameraFile.getAbsolutePath()));
                }
            } else if (uploadCallbackArray != null) {
                if (!cameraFile.getAbsolutePath().contains("file://")) {
                    uploadCallbackArray.onReceiveValue(new Uri[]{Uri.parse("file://" + cameraFile.getAbsolutePath())});
                } else {
                    uploadCallbackArray.onReceiveValue(new Uri[]{Uri.parse(cameraFile.getAbsolutePath())});
                }
            }
        }
        // Both callbacks are dropped after a result, so the next chooser request starts with
        // neither set.
        uploadCallback = null;
        uploadCallbackArray = null;
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The system back action first walks page history and only then leaves the activity.
        goBackOrFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_browser;
    }


    @Override
    public void onDestroy() {
        // The WebView is released once and the field set to null, so the release is not repeated.
        if (mWebView != null) {
            mWebView.release();
            mWebView = null;
        }
        // Pairs with connect in initWidget.
        mediaScanner.disconnect();
        mediaScanner = null;
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key release is consumed here. With page history it steps back; otherwise
            // the activity finishes.
            if (mWebView.canGoBack()) {
                goBackOrFinish();
            } else {
                finish(); // 退出该Activity。
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only grantResults[0] is examined. When it is there and not denied, permissionDenied
            // becomes true, so checkPermissionsAndChoose skips the request from then on.
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // On denial the need_permission message is shown, the page gets null, and no
                // chooser is shown.
                Toast.makeText(this, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                resetUploadCallbacks();
                permissionDenied = false;
            } else {
                permissionDenied = true;
                showChooserDialog();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // Matches the clicked view's id against the bound controls. mIvBack behaves like the back
        // button, while mTvClose finishes the activity regardless of history.
        if (v.getId() == mBackBtn.getId()) {
            goBackOrFinish();
        } else if (v.getId() == mForwardBtn.getId()) {
            goForwardPage();
        } else if (v.getId() == mRefreshBtn.getId()) {
            reloadOrStop();
        } else if (v.getId() == mIvBack.getId()) {
            goBackOrFinish();
        } else if (v.getId() == mTvClose.getId()) {
            finish();
        }
        super.widgetClick(v);
    }

    /**
     * Receives the page's file requests and title updates. Each file entry stores its callback on
     * the outer activity and starts the permission and chooser flow.
     */
    public class LsWebChromeClient extends WebChromeClient {

        private LsWebChromeClient() {
        }

        /**
         * setUploadCallback and setUploadCallbackWithType behave like openFileChooser: they store
         * the single-Uri callback and start the chooser; acceptType is not consulted.
         */
        @SuppressWarnings("unused")
        public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
            LsWebBrowserActivity.this.uploadCallback = uploadCallback;
            checkPermissionsAndChoose();
        }

        @SuppressWarnings("unused")
        public void setUploadCallbackWithType(ValueCallback<Uri> uploadCallback,
                                              String acceptType) {
            LsWebBrowserActivity.this.uploadCallback = uploadCallback;
            checkPermissionsAndChoose();
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String currentTitle) {
            // The page's own title is shown only when the intent gave no title, so a title from
            // the intent stays fixed.
            if (title == null || title.equals("")) {
                mTxtTitle.setText(currentTitle);
            }
            super.onReceivedTitle(view, currentTitle);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCb, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView the request is handled, so filePathCb must receive
            // a value later, either a file URI or null from resetUploadCallbacks.
            LsWebBrowserActivity.this.uploadCallbackArray = filePathCb;
            checkPermissionsAndChoose();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
            // acceptType and capture are ignored; every request gets the same gallery-or-camera
            // sheet.
            LsWebBrowserActivity.this.uploadCallback = uploadCallback;
            checkPermissionsAndChoose();
        }
    }

    /**
     * Keeps the loading flag, the refresh button background and the nav buttons in step with page
     * loads.
     */
    public class LsEventListener implements LsWebView.EventListener {

        private LsEventListener() {
        }

        /*
         * 页面开始加载时调用
         */
        @Override
        public void onPageStarted(WebView view, String url) {
            loading = true;
            // The refresh button's background switches while loading and again in onPageFinished,
            // matching the stop-or-reload choice in reloadOrStop.
            mRefreshBtn.setBackgroundResource(R.drawable.c);
        }

        /*
         * 页面加载结束时调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // The error layout, shown as loading from initWidget, is hidden once a page finishes.
            if (mErrorLayout.isShown()) {
                // 隐藏错误布局
                mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
            }
            loading = false;
            mRefreshBtn.setBackgroundResource(R.drawable.r);
            updateNavButtons();
        }

        /*
         * 当加载的网页需要重定向的时候调用
         */
        @Override
        public boolean shouldOverrideUrl(WebView view, String url) {
            return false;
        }

        /*
         * 页面打开错误
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                     String description, String failingUrl) {
        }
    }
}
