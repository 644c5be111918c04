// Small stand-in for KJFrame's KJBitmap, written from the app's calls.
package org.kymjs.kjframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.http.HttpCallBack;

import java.util.Collections;

/**
 * Shows images from a URL or a file path, handing the loading on to Glide: into an ImageView, or
 * as the background of any other view. Downloads go through KJHttp.
 */
public class KJBitmap {

    private static RequestManager requestManager;
    private static Context requestManagerContext;

    private final KJHttp http;

    public KJBitmap() {
        this.http = new KJHttp();
    }

    public void display(View view, String url) {
        load(view, url, 0, 0, null, null, null);
    }

    /** With the drawables shown while loading and on failure. */
    public void display(View view, String url, Drawable loadingDrawable, Drawable errorDrawable,
            BitmapCallBack callBack) {
        load(view, url, 0, 0, loadingDrawable, errorDrawable, callBack);
    }

    /** At the given size in px. */
    public void display(View view, String url, int width, int height, BitmapCallBack callBack) {
        load(view, url, width, height, null, null, callBack);
    }

    /**
     * Downloads the image at url into filePath; the callback gets the bytes through
     * onSuccess(byte[]). The flag is accepted and not used.
     */
    public void saveImage(Context context, String url, String filePath, boolean flag, HttpCallBack callBack) {
        http.download(filePath, url, callBack);
    }

    /** Adds a saved image file to the media store, so galleries show it. */
    public void scanFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[] {filePath}, null, null);
    }

    private void load(final View view, String url, int width, int height, Drawable loading,
            Drawable error, final BitmapCallBack callBack) {
        if (view == null) {
            return;
        }
        if (callBack != null) {
            callBack.onPreLoad();
        }
        if (url == null || url.trim().isEmpty()) {
            if (error != null) {
                show(view, error);
            }
            if (callBack != null) {
                callBack.onFailure(new IllegalArgumentException("empty image url"));
                callBack.onFinish();
            }
            return;
        }
        // KJFrame's KJBitmap loads and caches images with its own loader; here a Glide request,
        // with Glide's own memory and disk caching, takes its place.
        BitmapRequestBuilder<String, Bitmap> request = glide(view.getContext()).load(url).asBitmap();
        if (loading != null) {
            request = request.placeholder(loading);
        }
        if (error != null) {
            request = request.error(error);
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (view instanceof ImageView) {
            request.into(new BitmapImageViewTarget((ImageView) view) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    super.onResourceReady(bitmap, animation);
                    succeeded(callBack, bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    failed(callBack, e);
                }
            });
        } else {
            request.into(new ViewTarget<View, Bitmap>(view) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if (placeholder != null) {
                        show(view, placeholder);
                    }
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                    show(view, new BitmapDrawable(view.getResources(), bitmap));
                    succeeded(callBack, bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (errorDrawable != null) {
                        show(view, errorDrawable);
                    }
                    failed(callBack, e);
                }
            });
        }
    }

    /**
     * Glide's request manager for the application, always started. Made here rather than through
     * Glide.with, whose overloads need the old support-library classes.
     */
    private static synchronized RequestManager glide(Context context) {
        Context app = context.getApplicationContext();
        if (requestManager == null || requestManagerContext != app) {
            requestManager = new RequestManager(app, listener -> listener.onStart(),
                    () -> Collections.<RequestManager>emptySet());
            requestManagerContext = app;
        }
        return requestManager;
    }

    private static void show(View view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    private static void succeeded(BitmapCallBack callBack, Bitmap bitmap) {
        if (callBack != null) {
            callBack.onSuccess(bitmap);
            callBack.onFinish();
        }
    }

    private static void failed(BitmapCallBack callBack, Exception e) {
        if (callBack != null) {
            callBack.onFailure(e != null ? e : new Exception("image load failed"));
            callBack.onFinish();
        }
    }
}
