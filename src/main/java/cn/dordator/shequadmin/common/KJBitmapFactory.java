package cn.dordator.shequadmin.common;

import org.kymjs.kjframe.KJBitmap;

/**
 * One image loader for the whole app, so its memory cache is shared by every screen.
 */
public class KJBitmapFactory {
    private static KJBitmap sharedBitmap;

    public static synchronized KJBitmap getSharedBitmap() {
        if (sharedBitmap == null) {
            sharedBitmap = new KJBitmap();
        }
        return sharedBitmap;
    }

    public static KJBitmap getInstance() {
        return getSharedBitmap();
    }
}
