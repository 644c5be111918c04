package cn.dordator.shequadmin.common;

import org.kymjs.kjframe.KJBitmap;

/**
 * One image loader for the whole app, so its memory cache is shared by every screen.
 */
public class KJBitmapFactory {
    private static KJBitmap sharedBitmap;

    public static synchronized KJBitmap getSharedBitmap() {
        if (sharedBitmap == null) {
            // The loader downloads through the shared client (and so through the server setting).
            KJHTTPFactory.getClient();
            sharedBitmap = new KJBitmap();
        }
        return sharedBitmap;
    }

    public static KJBitmap getInstance() {
        return getSharedBitmap();
    }
}
