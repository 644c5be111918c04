// Small stand-in for KJFrame's BitmapCallBack, written from the app's calls.
package org.kymjs.kjframe.bitmap;

import android.graphics.Bitmap;

/**
 * Callbacks of one image load, on the main thread: d (before loading), then e (the bitmap) or b
 * (the error), then c (finished).
 */
public abstract class BitmapCallBack {

    /** onPreLoad */
    public void d() {
    }

    /** onSuccess */
    public void e(Bitmap bitmap) {
    }

    /** onFailure */
    public void b(Exception e) {
    }

    /** onFinish */
    public void c() {
    }
}
