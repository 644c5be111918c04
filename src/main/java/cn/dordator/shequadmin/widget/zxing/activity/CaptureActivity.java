/*
 * Drives one scan session. onCreate picks the layout, initializes CameraManager and sets the
 * decoder hints (ten barcode formats, UTF-8). onResume finds the first SurfaceView and opens the
 * camera once its surface exists. Decoding passes messages between two handlers: requestNextFrame
 * asks CameraManager for a preview frame delivered to decodeHandler on the "decode" thread, decode
 * posts success or failure back to mainHandler, and a failure requests the next frame, so a new
 * frame is asked for only after the previous one was answered. The decoding flag gates this loop;
 * onPause clears it and stops the thread, and a handled code that keeps the scanner open restarts
 * the loop through restartPreviewAndDecode.
 */
package cn.dordator.shequadmin.widget.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.order.CodeList;
import cn.dordator.shequadmin.datamanage.HomeManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;
import cn.dordator.shequadmin.widget.zxing.decoding.InactivityTimer;
import cn.dordator.shequadmin.widget.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.simple.eventbus.EventBus;

/**
 * QR / bar code scanner. The camera preview runs on the first SurfaceView of the content view
 * with a ViewfinderView over it; frames are decoded off the main thread until one gives a code,
 * which is then handed to dispatchCode after a beep. The mode comes from the "bundle_key_tag"
 * extra: "bundle_key_coupon_receive" consumes the scanned coupon code, "bundle_key_order_receive"
 * (or no tag) looks the order code up for verification (in the street and LuYang apps it goes back
 * to the street verify page as the "RESULT" extra), and any other tag is an EventBus tag under
 * which the text is posted (as the object of an AndroidBUSBean) before the scanner closes.
 * Subclasses may give their own layout (getLayoutId) or their own dispatchCode.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    /**
     * Values of the bundle_key_tag extra, compared case-insensitively in dispatchCode; any other
     * non-empty value is used as an EventBus tag.
     */
    public static final String TAG_COUPON = "bundle_key_coupon_receive";
    public static final String TAG_ORDER = "bundle_key_order_receive";
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    /**
     * A null or empty tag is handled like TAG_ORDER.
     */
    public String tag;
    public ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
     * camera at once or must wait for the callback.
     */
    public boolean hasSurface;
    public InactivityTimer inactivityTimer;
    /**
     * Set by the scan screens opened from the home page.
     */
    public boolean fromHome;
    public SurfaceView surfaceView;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    /**
     * While false, mainHandler ignores results and requestNextFrame asks for no frame.
     */
    public boolean decoding;
    /**
     * Used only from decode on the decode thread and reset after every frame.
     */
    public final MultiFormatReader multiFormatReader = new MultiFormatReader();

    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after stopDecoding, or after a code was already taken, so
            // a late frame cannot start a second handleDecode.
            if (!decoding) {
                return;
            }
            if (msg.what == MSG_DECODE_SUCCEEDED) {
                // Cleared before handling, so no further frames are requested until
                // restartPreviewAndDecode sets it again.
                decoding = false;
                handleDecode((Result) msg.obj);
            } else if (msg.what == MSG_DECODE_FAILED) {
                requestNextFrame();
            }
        }
    };

    /**
     * Layout with a SurfaceView for the preview and a ViewfinderView (id viewfinder_content) over
     * it; 0 builds both in code.
     */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        } else {
            setContentView(buildDefaultView());
        }
        CameraManager.init(getApplication());
        tag = getIntent().getStringExtra("bundle_key_tag");
        // Searches the whole window tree, so a subclass layout may place the ViewfinderView at any
        // depth; the result is null if the layout has none.
        viewfinderView = findFirst(getWindow().getDecorView(), ViewfinderView.class);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to these formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);
    }

    private View buildDefaultView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(new SurfaceView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(new ViewfinderView(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /**
     * Depth-first search that checks the view itself, then its children in index order; returns
     * the first match or null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up on every resume; with no SurfaceView the camera is never opened.
        surfaceView = findFirst(getWindow().getDecorView(), SurfaceView.class);
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            // A surface kept through the pause can be used now; otherwise the camera opens in
            // surfaceCreated.
            if (hasSurface) {
                initCamera(holder);
            } else {
                holder.addCallback(this);
            }
        }
        if (inactivityTimer != null) {
            inactivityTimer.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Stops the loop before the camera is closed, so no new frame request goes to a closed
        // driver.
        stopDecoding();
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        // The callback is removed only while still waiting for a surface; once the surface exists
        // the callback stays, so surfaceDestroyed can clear hasSurface.
        if (!hasSurface && surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated again.
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            // If opening fails, a toast asks the user to check the camera permission and decoding
            // is not started.
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            ToastUtils.showToast(this, "无法打开相机，请检查相机权限");
            return;
        }
        startDecoding();
    }

    private void startDecoding() {
        // The thread is created on first use and reused until stopDecoding quits it; its handler
        // is bound to the thread's looper, so decode runs off the main thread.
        if (decodeThread == null) {
            decodeThread = new HandlerThread("decode");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_DECODE) {
                        // The frame bytes arrive as obj, with width and height in arg1 and arg2.
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    }
                }
            };
        }
        decoding = true;
        CameraManager.get().startPreview();
        // Starts the loop with one frame request; later requests come from mainHandler after each
        // failed frame.
        requestNextFrame();
    }

    private void stopDecoding() {
        decoding = false;
        // Removing queued results keeps a frame decoded before the pause from being handled
        // afterwards.
        mainHandler.removeMessages(MSG_DECODE_SUCCEEDED);
        mainHandler.removeMessages(MSG_DECODE_FAILED);
        if (decodeThread != null) {
            // quit drops pending decode messages; a frame already being decoded still posts a
            // result, and mainHandler ignores it because decoding is false.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    private void requestNextFrame() {
        // These checks matter because this also runs from mainHandler and from network callbacks,
        // which may come after stopDecoding nulled the handler.
        if (decoding && decodeHandler != null && CameraManager.get() != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /**
     * Runs on the decode thread.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // buildLuminanceSource turns the raw preview bytes into the reader's input, and
            // HybridBinarizer converts that to black and white.
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            // decodeWithState reuses the hints set once in onCreate instead of setting them for
            // every frame.
            result = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException | RuntimeException ignored) {
            // No code in this frame.
        } finally {
            // Clears the reader's per-decode state whether or not a code was found.
            multiFormatReader.reset();
        }
        if (result != null) {
            mainHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            mainHandler.sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }

    /**
     * Goes on scanning after a code was handled without closing the scanner.
     */
    public void restartPreviewAndDecode() {
        // Requests a frame only when CameraManager exists and its frameSource field is set;
        // otherwise scanning stays stopped.
        if (CameraManager.get() != null && CameraManager.get().frameSource != null) {
            decoding = true;
            requestNextFrame();
        }
    }

    /**
     * Called on the main thread from mainHandler, with decoding already false.
     */
    public void handleDecode(Result result) {
        if (inactivityTimer != null) {
            // Tells the inactivity timer that the user is active.
            inactivityTimer.onActivity();
        }
        playBeepSoundAndVibrate();
        String text = result.getText();
        // Empty text counts as a failed scan: a toast is shown and scanning resumes.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, "扫描失败!");
            restartPreviewAndDecode();
            return;
        }
        dispatchCode(text);
    }

    private void playBeepSoundAndVibrate() {
        try {
            // Volume 80 on ToneGenerator's 0–100 scale; the tone lasts 150 ms and the generator is
            // released after 300 ms, giving the tone time to finish.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, 300);
        } catch (RuntimeException ignored) {
            // No audio.
        }
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        } catch (SecurityException ignored) {
            // No vibrate permission.
        }
    }

    /**
     * Hands over the scanned text; see the class comment for the modes.
     */
    public void dispatchCode(String result) {
        // Modes are checked in order. A null tag fails the coupon check because
        // equalsIgnoreCase(null) is false, and TextUtils.isEmpty then sends it to the order path.
        if (TAG_COUPON.equalsIgnoreCase(tag)) {
            consumeCoupon(result);
        } else if (TextUtils.isEmpty(tag) || TAG_ORDER.equalsIgnoreCase(tag)) {
            // In these two apps the text goes back to the caller through setResult, and no lookup
            // is done here.
            if (UserManager.isStreetApp() || UserManager.isLuyangApp()) {
                setResult(RESULT_OK, new Intent().putExtra("RESULT", result));
                finish();
            } else {
                verifyOrderCode(result);
            }
        } else {
            // For any other tag the text travels as an AndroidBUSBean with 0 as its second
            // argument, and the scanner closes without waiting for a reply.
            EventBus.getDefault().post(new AndroidBUSBean(result, 0), tag);
            finish();
        }
    }

    /**
     * Same request as typing the coupon code: on success coupon_verification_sutcess_tag (cloud)
     * and coupon_verification_success_tag (street) are posted and the scanner closes; otherwise the
     * message is shown and scanning goes on.
     */
    private void consumeCoupon(String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("code", code.replaceAll(" ", ""));
        HomeManage.consumeCoupon(null, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // An empty failure message falls back to a generic network-error toast, then
                // scanning resumes.
                ToastUtils.showToast(CaptureActivity.this, TextUtils.isEmpty(strMsg) ? "网络错误" : strMsg);
                restartPreviewAndDecode();
            }

            @Override
            public void onSuccess(String strResult) {
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(strResult);
                    // Code 0 means success; for any other code, response.getData() is shown as the
                    // message.
                    if (response.getCode() == 0) {
                        // The cloud home listens on the first spelling, the street home on the second.
                        EventBus.getDefault().post(new AndroidBUSBean(code, 0), "coupon_verification_sutcess_tag");
                        EventBus.getDefault().post(new AndroidBUSBean(code, 0), "coupon_verification_success_tag");
                        finish();
                        return;
                    }
                    ToastUtils.showToast(CaptureActivity.this, String.valueOf(response.getData()));
                } catch (JSONException e) {
                    ToastUtils.showToast(CaptureActivity.this, "数据解析失败");
                }
                // Reached for non-zero codes and parse failures.
                restartPreviewAndDecode();
            }
        });
    }

    /**
     * Same lookup as typing the order code on the home page: types 1 and 2 open the code check
     * pages with the result (DATA, and CODE for type 2), types 3 and 4 are already verified and
     * post order_verification_sutcess_tag; each of these closes the scanner. Errors are shown and
     * scanning goes on.
     */
    private void verifyOrderCode(String scanned) {
        // Spaces are stripped once, so the request, the CODE extra and the posted bean all carry
        // the same value.
        final String code = scanned.replaceAll(" ", "");
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        HomeManage.checkVerifyById(null, code, params, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtils.showToast(CaptureActivity.this, TextUtils.isEmpty(strMsg) ? "网络错误" : strMsg);
                restartPreviewAndDecode();
            }

            @Override
            public void onSuccess(String strResult) {
                try {
                    CodeList codeList = new CodeList();
                    // A NetRequestException thrown here is caught below and shows its own error
                    // toast.
                    codeList.fromJson(BaseBean.getDataObject(new JSONObject(strResult)));
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("DATA", codeList);
                    // E.g. type 2 opens the WeChat-order check page with DATA = codeList and CODE
                    // = the stripped code; an unknown type such as 0 shows the code-error toast
                    // and scanning resumes.
                    switch (codeList.getCodeType()) {
                        case 1:
                            LsSimpleBackActivity.startPage(CaptureActivity.this, dataMap, SimpleBackPage.CLOUDORDERCHECKCODE);
                            finish();
                            return;
                        case 2:
                            dataMap.put("CODE", code);
                            LsSimpleBackActivity.startPage(CaptureActivity.this, dataMap, SimpleBackPage.CLOUDCCHECKWXORDER);
                            finish();
                            return;
                        case 3:
                        case 4:
                            EventBus.getDefault().post(new AndroidBUSBean(code, 0), "order_verification_sutcess_tag");
                            finish();
                            return;
                        default:
                            ToastUtils.showToast(CaptureActivity.this, "券码错误");
                    }
                } catch (NetRequestException e) {
                    e.getError().showToast(CaptureActivity.this);
                } catch (JSONException e) {
                    ToastUtils.showToast(CaptureActivity.this, "数据解析失败");
                }
                // Reached only from the default case and the two error paths; each handled type
                // has already returned after finish.
                restartPreviewAndDecode();
            }
        });
    }
}
