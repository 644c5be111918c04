package cn.dordator.shequadmin.ui.base;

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
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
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

public abstract class BaseWebViewFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener
{
    /**
     * requestCameraPermissions requests, in a single call, each entry here that is not yet
     * granted.
     */
    public static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
    public static final int CAMERA_REQUEST_CODE = 1;
    /**
     * Must match the check in onRequestPermissionsResult, which ignores other request codes.
     */
    public static final int PERMISSION_REQUEST_CODE = 1002;
    public static final int ALBUM_REQUEST_CODE = 0;
    public static final int DEFAULT_REQUEST_CODE = 1;
    /**
     * Pending answer for the single-Uri openFileChooser overloads; it is cleared once answered or
     * cancelled.
     */
    public ValueCallback<Uri> singleFileCallback;
    /**
     * Pending answer for onShowFileChooser; onActivityResult serves singleFileCallback first when
     * both are set.
     */
    public ValueCallback<Uri[]> multiFileCallback;
    public LsWebView webView;
    /**
     * Output target handed to the camera app; onActivityResult reads it back to check that a
     * picture was written.
     */
    public File cameraImageFile;
    public MediaScannerConnection mediaScanner;
    /**
     * Set just before a scan starts, and cleared by onScanCompleted or by the 1500 ms timeout in
     * onActivityResult.
     */
    public boolean mediaScanning = false;
    /**
     * Once set, checkPermissionAndShowSheet skips the permission request and shows the sheet
     * directly; onRequestPermissionsResult sets it after a grant and clears it after a refusal.
     */
    public boolean permissionDenied = false;

    /**
     * Answers each pending callback with null and forgets it, which releases the page's file
     * input. A callback that is already null is left alone.
     */
    private void cancelFileCallbacks()
    {
        if(singleFileCallback != null){
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
        if(multiFileCallback != null){
            multiFileCallback.onReceiveValue(null);
            multiFileCallback = null;
        }
    }

    /**
     * URL loaded by loadStartUrl, either right after the view is created or later, when
     * isLoadDeferred returns true.
     */
    public abstract String getStartUrl();

    /**
     * Creates the output file, attaches it to a capture intent and starts a chooser for it. If the
     * file can't be created, or starting the activity fails, the pending callbacks are cancelled.
     */
    private void openCamera()
    {
        final Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try
        {
            cameraImageFile = CameraUtils.createImageFile(activity);
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            cancelFileCallbacks();
            return;
        }
        //临时授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            try
            {
                String[] cmd = {"chmod", "777", cameraImageFile.toString()};
                new ProcessBuilder(cmd).start();
            }
            catch (IOException e)
            {
            }
            cIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AppContext.getInstance(), "cn.dordator.shequadmin.fileProvider", cameraImageFile));
        }
        else
        {
            // Older releases accept a plain file Uri for the capture output.
            cIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        }

        try
        {
            // Any exception from starting the activity lands in the catch below, which shows a tip
            // and cancels the callbacks.
            Intent chooser = Intent.createChooser(cIntent, null);
            BaseWebViewFragment.this.startActivityForResult(chooser, CAMERA_REQUEST_CODE);
        }
        catch (Exception e)
        {
            showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
            cancelFileCallbacks();
        }
    }

    /**
     * Opens the app's own picker limited to one image; the result comes back under
     * ALBUM_REQUEST_CODE as an ImageEntity list in the "result" extra.
     */
    private void openAlbum()
    {
        Intent intent = new Intent(activity, ImageMainActivity.class);
        intent.putExtra("select_image_count", 1);
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    /**
     * 权限请求
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermissions()
    {
        // Collects only the permissions not yet held; when all are held, the sheet is shown at
        // once.
        List<String> permissionList = new ArrayList<>();
        for (String permission : CAMERA_PERMISSIONS)
        {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
            {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0)
        {
            String[] array = permissionList.toArray(new String[permissionList.size()]);
            // The answer arrives in onRequestPermissionsResult, which either shows the sheet or
            // cancels.
            requestPermissions(array, PERMISSION_REQUEST_CODE);
        }
        else
        {
            showImageSourceSheet();
        }

    }

    private void checkPermissionAndShowSheet()
    {
        // Below Android M, permissions are granted at install time, so the sheet is shown
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionDenied)
        {
            requestCameraPermissions();
        }
        else
        {
            showImageSourceSheet();
        }
    }

    private void showImageSourceSheet()
    {
        // Builds a cancelable two-item sheet whose clicks come back to onSheetItemClick; its
        // dismiss listener cancels any callback still pending when the sheet closes.
        new ActionSheetDialog(activity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue,
                        this)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        //弹出框取消
                        BaseWebViewFragment.this.cancelFileCallbacks();
                    }
                })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        this).show();
    }

    @Override
    public void initData()
    {
        super.initData();
    }

    @Override
    public void onDestroy()
    {
        // The WebView is released and the scanner disconnected before the base teardown; both are
        // set up in onViewCreated.
        if (this.webView != null)
        {
            this.webView.release();
            this.webView = null;
        }
        mediaScanner.disconnect();
        mediaScanner = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view)
    {
        super.onViewCreated(view);
        getTitleBuilder().setRightImageResource(R.drawable.icon_refresh_white);
        getTitleBuilder().setRightClickListener(this);
        //媒体扫描对象
        mediaScanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient()
        {
            @Override
            public void onMediaScannerConnected()
            {
            }

            @Override
            public void onScanCompleted(String path, Uri uri)
            {
                // Clearing the flag ends the wait loop in onActivityResult.
                mediaScanning = false;
            }
        });
        // Connected once per view, so scanFile can be used when a camera result comes back.
        mediaScanner.connect();
        this.webView = (LsWebView) view.findViewById(R.id.webView);
        // Subclasses that return true from isLoadDeferred must call loadStartUrl themselves.
        if (!this.isLoadDeferred())
        {
            this.loadStartUrl();
        }
    }

    public void loadStartUrl()
    {
        this.webView.loadUrl(this.getStartUrl());
    }

    public boolean isLoadDeferred()
    {
        return false;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_webview;
    }

    @Override
    public void widgetClick(View v)
    {
        super.widgetClick(v);
        // Only the title bar's right button triggers a reload; other clicks are left to the base
        // handler above.
        if(v.getId() == getTitleBuilder().getRightView().getId()){
            this.reloadPage();
        }
    }

    public void reloadPage()
    {
        this.webView.reload();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        if (requestCode == PERMISSION_REQUEST_CODE)
        {
            //权限被拒绝
            if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                // Only the first grant result is read, and an empty array counts as a refusal. A
                // refusal shows a toast and cancels, while a grant sets permissionDenied so later
                // requests go straight to the sheet.
                Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                cancelFileCallbacks();
                permissionDenied = false;
            }
            else
            {
                permissionDenied = true;
                showImageSourceSheet();
            }
        }
    }

    @Override
    public void onSheetItemClick(int which)
    {
        // Case 1 opens the album and case 2 the camera; any other value does nothing.
        switch (which)
        {
            case 1:
                this.handleSourceSelected(ALBUM_REQUEST_CODE);//从相册选择
                break;
            case 2:
                this.handleSourceSelected(CAMERA_REQUEST_CODE);//拍照
                break;
        }
    }

    public void handleSourceSelected(int requestCode)
    {
        // The same constant later identifies the result in onActivityResult.
        switch (requestCode)
        {
            case CAMERA_REQUEST_CODE:// 表示打开照相机
                this.openCamera();
                break;
            case ALBUM_REQUEST_CODE:
                this.openAlbum();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any non-OK result, such as backing out of the picker or the camera, is answered with
        // null.
        if (resultCode != Activity.RESULT_OK)
        {
            // 资源选取失败，取消回调
            this.cancelFileCallbacks();
            return;
        }
        if (requestCode == ALBUM_REQUEST_CODE)
        {
            // With no intent data there is no image list, so the request is cancelled.
            if (data == null)
            {
                cancelFileCallbacks();
                return;
            }
            ArrayList<ImageEntity> images = data.getParcelableArrayListExtra("result");
            // 从相册选取文件
            if (singleFileCallback != null)
            {
                for (ImageEntity image : images)
                {
                    if (image.getData().contains("file://"))
                    {
                        singleFileCallback.onReceiveValue(Uri.parse(image.getData()));
                    }
                    else
                    {
                        singleFileCallback.onReceiveValue(Uri.parse("file://" + image.getData()));
                    }
                }
            }
            else if (multiFileCallback != null)
            {
                // The multi callback receives one single-element array per image, built in the
                // same way.
                for (ImageEntity image : images)
                {
                    if (!image.getData().contains("file://"))
                    {
                        multiFileCallback.onReceiveValue(new Uri[]{Uri.parse("file://" + image.getData())});
                    }
                    else
                    {
                        multiFileCallback.onReceiveValue(new Uri[]{Uri.parse(image.getData())});
                    }
                }
            }

        }
        else if (requestCode == CAMERA_REQUEST_CODE)
        {// 使用相机拍摄照片

            // A missing file, or one of zero length, means no picture was saved, so the request is
            // cancelled and an empty file is deleted.
            if (cameraImageFile == null || !cameraImageFile.exists())
            {
                cancelFileCallbacks();
                return;
            }
            long length = cameraImageFile.length();
            if (length <= 0)
            {
                cameraImageFile.delete();
                cancelFileCallbacks();
                return;
            }
            // Asks the scanner to index the new photo, then loops until onScanCompleted clears
            // mediaScanning or 1500 ms pass. A scan still running after 1600 ms, for example, is
            // abandoned and the file is handed over anyway.
            mediaScanning = true;
            mediaScanner.scanFile(cameraImageFile.getAbsolutePath(), null);
            //如果没有扫描完成，则短暂的等待，最多等待1500ms
            long now = DateUtils.getCurrentTimeMillis();
            while (mediaScanning)
            {
                try
                {
                    Thread.sleep(0);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                long gap = DateUtils.getAbsoluteTimeGap(now);
                if (gap > 1500)
                {
                    mediaScanning = false;
                    break;
                }
            }
            if (singleFileCallback != null)
            {

                if (cameraImageFile.getAbsolutePath().contains("file://"))
                {
                    singleFileCallback.onReceiveValue(Uri.parse(cameraImageFile.getAbsolutePath()));
                }
                else
                {
                    singleFileCallback.onReceiveValue(Uri.parse("file://" + cameraImageFile.getAbsolutePath()));
                }
            }
            else if (multiFileCallback != null)
            {
                if (!cameraImageFile.getAbsolutePath().contains("file://"))
                {
                    multiFileCallback.onReceiveValue(new Uri[]{Uri.parse("file://" + cameraImageFile.getAbsolutePath())});
                }
                else
                {
                    multiFileCallback.onReceiveValue(new Uri[]{Uri.parse(cameraImageFile.getAbsolutePath())});
                }
            }
        }
        // Both callbacks are dropped after one answer, so a later chooser request starts fresh.
        singleFileCallback = null;
        multiFileCallback = null;
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes the WebView's file-chooser hooks into the fragment; each stores its callback in the
     * shared field and starts the permission-and-sheet flow.
     */
    public class LsWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView webView, int newProgress)
        {
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title)
        {
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
        {
            // Returning true tells the WebView the callback will be answered later, by
            // onActivityResult or cancelFileCallbacks.
            multiFileCallback = filePathCallback;
            BaseWebViewFragment.this.checkPermissionAndShowSheet();
            return true;
        }

        /**
         * The openFileChooser overloads serve WebViews that call the single-Uri form; all three
         * behave alike and do not read acceptType or capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg)
        {
            singleFileCallback = uploadMsg;
            BaseWebViewFragment.this.checkPermissionAndShowSheet();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
        {
            singleFileCallback = uploadMsg;
            BaseWebViewFragment.this.checkPermissionAndShowSheet();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            singleFileCallback = uploadMsg;
            BaseWebViewFragment.this.checkPermissionAndShowSheet();
        }

    }
}
