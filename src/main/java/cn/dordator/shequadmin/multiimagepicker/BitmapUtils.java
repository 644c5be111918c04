/*
 * Static, stateless helpers that turn image files, media-store ids and content URIs into bitmaps.
 * Each chooses decode options that bound memory: a fixed halving, a media-store thumbnail, a
 * sample size from the longest side, or one from the width in RGB_565.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * 从文件路径获取指定的bitmap
     */
    public static Bitmap decodeFile(String path) {

        Options options = createOptions();
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A sample size of 2 halves width and height, keeping a quarter of the pixels, and ARGB_4444
     * stores two bytes per pixel, so a 2000x1500 file decodes as 1000x750.
     */
    public static Options createOptions() {
        Options options = new Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 2;
        return options;
    }

    /**
     * 从媒体库读取缩略图
     */
    public static Bitmap getImageThumbnail(Context context, long imageId) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // MINI_KIND asks the media store for its small thumbnail of the image with this id.
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                context.getContentResolver(), imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, options);
        return bitmap;
    }

    public static Bitmap decodeScaled(Context context, String filename) {

        Options options = new Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        float maxFloat = Math.max((float) options.outWidth, (float) options.outHeight);

        options = new Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        // Scales the longest side toward 800 pixels: 3200 gives 4.0 and inSampleSize 4, while 1000
        // gives 1.25, truncated to 1. Sides up to 800 keep the default.
        float scale = maxFloat / 800;
        if (scale > 1) {
            options.inSampleSize = (int) scale;
        }
        return BitmapFactory.decodeFile(filename, options);
    }

    public static Bitmap decodeRgb565File(String name) throws IOException {

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(
                new File(name)));
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        // The bounds pass consumes the stream, so a second stream is opened for the real decode.
        in.close();
        // Rounds width over 550: 1100 gives 2 and 1400 gives 3 (from 2.55). Widths below 275 give
        // 0, which BitmapFactory treats as 1.
        options.inSampleSize = Math.round(options.outWidth / 550.0F);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Config.RGB_565;
        in = new BufferedInputStream(new FileInputStream(new File(name)));

        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the image at uri, such as a crop's output, and closes the stream it opens. A missing
     * file throws FileNotFoundException.
     */
    public static Bitmap decodeUri(Context context, Uri uri) throws FileNotFoundException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
