// Small stand-in for KJFrame's BitmapCallBack, written from the app's calls.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

/**
 * Callbacks of one image load, on the main thread: onPreLoad (before loading), then onSuccess
 * (the bitmap) or onFailure (the error), then onFinish.
 */
public abstract class BitmapCallBack {

    public void onPreLoad() {
    }

    public void onSuccess(Bitmap bitmap) {
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
