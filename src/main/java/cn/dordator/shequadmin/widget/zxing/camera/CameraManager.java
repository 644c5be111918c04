package cn.dordator.shequadmin.widget.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Camera access of the scanner: opens the camera onto the preview surface, hands single preview
 * frames to a handler and turns a frame into a luminance source for decoding. Frames come from a
 * FrameSource; the default one is the device's back camera, and setFrameSource puts any other
 * source in its place (e.g. frames not from a camera, where there is none).
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private static FrameSource customFrameSource;

    public final Context context;
    public FrameSource frameSource;
    public Rect framingRect;
    public boolean previewing;

    /**
     * Where preview frames come from.
     */
    public interface FrameSource {
        /**
         * Opens the source and shows its preview on the holder's surface.
         */
        void open(Context context, SurfaceHolder holder) throws IOException;

        void startPreview();

        void stopPreview();

        void close();

        /**
         * Delivers the next frame once: luminance (Y) plane first, width x height bytes at least.
         */
        void requestFrame(FrameCallback callback);
    }

    public interface FrameCallback {
        void onFrame(byte[] data, int width, int height);
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Source used by the next openDriver instead of the device camera; null goes back to the
     * camera.
     */
    public static void setFrameSource(FrameSource source) {
        customFrameSource = source;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (frameSource == null) {
            FrameSource source = customFrameSource != null ? customFrameSource : new DeviceCamera();
            source.open(context, holder);
            frameSource = source;
        }
    }

    public void closeDriver() {
        if (frameSource != null) {
            stopPreview();
            frameSource.close();
            frameSource = null;
        }
    }

    public void startPreview() {
        if (frameSource != null && !previewing) {
            frameSource.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (frameSource != null && previewing) {
            frameSource.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next frame to the handler as message what (obj = data, arg1 = width,
     * arg2 = height).
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (frameSource != null && previewing) {
            frameSource.requestFrame(new FrameCallback() {
                @Override
                public void onFrame(byte[] data, int width, int height) {
                    handler.obtainMessage(what, width, height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The scan box on screen: centred, three quarters of the screen width wide and as high (at
     * most half the screen height).
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels * 3 / 4;
            int height = Math.min(width, metrics.heightPixels / 2);
            int left = (metrics.widthPixels - width) / 2;
            int top = (metrics.heightPixels - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * Luminance of a whole frame. A landscape frame shown on a portrait screen is turned upright
     * first, so bar codes read along the screen's width.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        boolean portrait = metrics.heightPixels > metrics.widthPixels;
        if (portrait && width > height) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int tmp = width;
            width = height;
            height = tmp;
            data = rotated;
        }
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    /**
     * The device's back camera.
     */
    @SuppressWarnings("deprecation")
    static final class DeviceCamera implements FrameSource {
        Camera camera;
        Point previewSize;

        @Override
        public void open(Context context, SurfaceHolder holder) throws IOException {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera unavailable", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
            try {
                Camera.Parameters parameters = camera.getParameters();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
                int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
                Camera.Size best = null;
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                if (sizes != null) {
                    for (Camera.Size size : sizes) {
                        if (best == null || Math.abs(size.width - longSide) + Math.abs(size.height - shortSide)
                                < Math.abs(best.width - longSide) + Math.abs(best.height - shortSide)) {
                            best = size;
                        }
                    }
                }
                if (best != null) {
                    parameters.setPreviewSize(best.width, best.height);
                }
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                try {
                    camera.setParameters(parameters);
                } catch (RuntimeException ignored) {
                    // Keep the camera's own settings.
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                previewSize = new Point(size.width, size.height);
                camera.setDisplayOrientation(metrics.heightPixels > metrics.widthPixels ? 90 : 0);
                camera.setPreviewDisplay(holder);
            } catch (IOException | RuntimeException e) {
                camera.release();
                camera = null;
                throw e;
            }
        }

        @Override
        public void startPreview() {
            camera.startPreview();
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
                // Fixed-focus cameras.
            }
        }

        @Override
        public void stopPreview() {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }

        @Override
        public void close() {
            camera.release();
            camera = null;
        }

        @Override
        public void requestFrame(final FrameCallback callback) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (data != null) {
                        callback.onFrame(data, previewSize.x, previewSize.y);
                    }
                }
            });
        }
    }
}
