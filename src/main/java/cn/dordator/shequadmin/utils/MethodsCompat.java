package cn.dordator.shequadmin.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Platform calls kept in one place.
 */
public class MethodsCompat {

    /**
     * Thumbnail of a MediaStore image (kind MINI_KIND or MICRO_KIND); null when none can be made.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind,
                                      BitmapFactory.Options options) {
        return MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
    }
}
