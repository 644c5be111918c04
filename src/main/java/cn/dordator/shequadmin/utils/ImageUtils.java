/*
 * Static image helpers for the app: converting bitmaps to and from Base64, saving JPEGs to private
 * storage, blurring a view's background, measuring and clearing the disk cache of the shared
 * KJBitmap loader, and looking up paths, ids and thumbnails in MediaStore. Loading runs on two
 * paths. The Glide methods first return early when isContextAlive fails, and they map non-positive
 * sizes to Integer.MIN_VALUE. The kjBitmap methods build a thumbnail URL through URLs, show it
 * with image_default as both the loading and the failure drawable, and return that URL to the
 * caller.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.GlideRoundTransform;
import cn.dordator.shequadmin.widget.blurry.Blurry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.utils.FileUtils;

public class ImageUtils {
    /**
     * Read once, when the class initializes, from the AppContext singleton, so AppContext must
     * already exist the first time ImageUtils is touched; every kjBitmap-based method below shares
     * this one loader.
     */
    public static KJBitmap kjBitmap = AppContext.getInstance()
            .getBitmapLoader();

    /**
     * 将base64转换成bitmap图片
     *
     * @param base64Local base64字符串
     * @return
     */
    public static Bitmap decodeBase64(String base64Local) {

        byte[] bitmapArray;
        // NO_WRAP matches the single-line output of bitmapToBase64, so a string produced there
        // decodes here unchanged; input that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        bitmapArray = Base64.decode(base64Local, Base64.NO_WRAP);
        // BitmapFactory returns null when the bytes are not an image format it can decode, so
        // callers must handle a null Bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
        return bitmap;
    }

    /**
     * 将bitmap图片转换为base64
     *
     * @param bitmap 本地图片
     * @param qua    压缩质量
     * @return string base64
     */
    public static String bitmapToBase64(Bitmap bitmap, int qua) {

        // Stays null when bitmap is null, so a null bitmap gives a null string rather than an
        // empty one.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Always JPEG, so any alpha channel is dropped; qua is the JPEG quality from 0 to
                // 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, qua, baos);

                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP keeps the whole encoding on one line with no newline characters.
                result = new String(Base64.encode(bitmapBytes,
                        Base64.NO_WRAP));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 模糊背景
     *
     * @param bmp   模糊的源位图
     * @param view  覆盖的视图 如线性布局等
     * @param cxt   上下文
     */
    public static void blurBackground(Bitmap bmp, View view, Context cxt) {
        // Vertical crop that gives the bitmap the view's aspect ratio. Example: a 1000x2000 bitmap
        // behind a 500x500 view gives offset (2000*500 - 1000*500) / (500*2) = 500, so rows 500 to
        // 1500 are kept and the result is 1000x1000, square like the view. The bitmap must be
        // proportionally at least as tall as the view and the view must already be laid out with a
        // non-zero width; otherwise the offset goes negative or the division fails.
        int offset = (bmp.getHeight() * view.getWidth() - bmp.getWidth() * view.getHeight()) / (view.getWidth() * 2);
        view.setBackground(new BitmapDrawable(cxt.getResources(), Bitmap.createBitmap(bmp, 0, offset, bmp.getWidth(), bmp.getHeight() - offset * 2)));
        // Must run after setBackground, because Blurry captures what the view currently draws and
        // blurs that.
        blur(view, cxt);
    }

    //模糊背景
    private static void blur(View view, Context cxt) {
        // Small radius with a translucent black tint (alpha 75 of 255); the blur runs
        // asynchronously and the result is written back into the same view it was captured from.
        Blurry.with(cxt).radius(3)
                .color(Color.argb(75, 0, 0, 0))
                .async()
                .capture(view)
                .into(view);
    }

    /**
     * * @ProjectName： shequadmin
     * * @Description:  判断活动是否已经销毁，来决定glide是否正常加载
     * * @Param <Context> context
     * * @return boolean
     */

    public static boolean isContextAlive(Context context) {
        // A null context counts as not alive; any non-Activity context counts as alive.
        boolean isAlive = context != null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // For an Activity, only a destroyed one is rejected, since Glide cannot start a load
            // for a destroyed Activity.
            isAlive = (activity != null && !activity.isDestroyed());
        }
        return isAlive;
    }

    /**
     * 清除KJ图片缓存
     *
     * @param cxt
     */
    public static void clearImageCache(Context cxt) {
        // Walks the KJBitmap cache folder given by BitmapConfig.CACHEPATH.
        deleteRecursive(FileUtils.getSaveFolder(BitmapConfig.CACHEPATH));
    }

    //删除文件以及文件夹
    public static void deleteRecursive(File fileOrDirectory) {
        // Only files are deleted; directories, including the root passed in, are left in place and
        // emptied. A path that does not exist is ignored.
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] childFiles = fileOrDirectory.listFiles();
                // listFiles returns null on an I/O error, and the method then stops without
                // deleting anything in that folder.
                if (childFiles == null) {
                    return;
                }
                for (File child : childFiles) {
                    deleteRecursive(child);
                }
            } else {
                fileOrDirectory.delete();
            }
        }

    }

    public static long getImageCacheSize(Context cxt) {
        File img = FileUtils.getSaveFolder(BitmapConfig.CACHEPATH);
        // The KB total is truncated toward zero, so a cache of 2.9 KB reports 2.
        long imgSize2 = (long) getFileSizeKb(img);
        return imgSize2; //KJ的缓存
    }

    /**
     * Recursive size in kilobytes, summed file by file. Example: files of 512 and 1536 bytes give
     * 0.5 + 1.5 = 2.0. A missing path or an unreadable directory counts as 0.
     */
    public static double getFileSizeKb(File f) {
        if (!f.exists())
            return 0;
        if (f.isDirectory()) {
            double size = 0;
            File[] flist = f.listFiles();
            if (flist == null)
                return 0;
            for (File chiledFile : flist) {
                size += getFileSizeKb(chiledFile);
            }
            return size;
        } else {
            return (double) f.length() / 1024;
        }
    }

    public static RequestManager getRequestManager(Context context) {
        // Glide ties the request to the context's lifecycle, which is why callers check
        // isContextAlive first.
        return Glide.with(context);
    }

    /**
     * 根据Uri获取图片的绝对路径
     *
     * @param uri 相册图片的uri
     * @return String
     */

    public static String getImagePathFromUri(Uri uri, Activity context) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Asks the provider for the DATA column only; getColumnIndexOrThrow below throws if the
        // provider does not supply it.
        Cursor actualimagecursor = context.getContentResolver().query(uri, proj,
                null, null, null);

        String img_path;
        if (actualimagecursor != null) {
            try {
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty result gives null, as opposed to the null-cursor case below.
                img_path = actualimagecursor.moveToFirst() ? actualimagecursor
                        .getString(actual_image_column_index) : null;
            } finally {
                /* Prevent memory leak for cursor */
                actualimagecursor.close();
            }
        } else {
            // When the provider returns no cursor, the URI's own string form is returned as the
            // path.
            img_path = uri.toString();
        }

        return img_path;
    }

    /**
     * func:  根据图片路径获取图片ID
     *
     * @param cxt
     * @param imagePath 自定义的图片文件地址
     * @return: 图片ID，查不到时为0
     */
    public static long getImageIdByPath(Context cxt, String imagePath) {
        // Stays 0 when there is no cursor or no row matches imagePath exactly.
        long imageId = 0;
        ContentResolver cr = cxt.getContentResolver();
        String[] projection = {BaseColumns._ID, MediaStore.Images.ImageColumns.DATA};
        // 条件
        String selection = MediaStore.Images.Media.DATA + "=?";
        // The path is passed as a selection argument bound to the "=?" placeholder rather than
        // concatenated into the query.
        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, new String[]{imagePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    imageId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                }
            } finally {
                cursor.close();
            }
        }
        return imageId;
    }

    /**
     * 获取图库的图片
     *
     * @param filename,图库的文件名
     * @param frameSize,缩略图类型
     * @return Bitmap
     */
    public static Bitmap getBitmapByDisplayName(final Activity context,
                                                final String filename, final int frameSize) {
        Bitmap bitmap = null;
        String[] projection = {BaseColumns._ID,
                MediaStore.Images.ImageColumns.DISPLAY_NAME};
        // 条件
        String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
        // managedQuery lets the Activity manage the cursor's lifecycle, so it is not closed here.
        Cursor cursor = context.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, new String[]{String.valueOf(filename)}, null);
        // Only the first matching display name is used; column 0 is _ID because of the projection
        // order above.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            ContentResolver crThumb = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 means the thumbnail is decoded without downsampling.
            options.inSampleSize = 1;
            // 第0列为图片ID
            bitmap = MethodsCompat.getThumbnail(crThumb, cursor.getInt(0),
                    frameSize, options);
        }
        return bitmap;
    }


    /**
     * * @ProjectName： shequadmin
     * * @Description:  加载一般的图片
     * * @param context
     * * @param imageView
     * * @param url
     * * @return void
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Stops before touching Glide when the context is gone; a null url then becomes the empty
        // string.
        if (!isContextAlive(context)) return;
        if (url == null) url = "";
        // Integer.MIN_VALUE 表示原始尺寸
        if (!TextUtils.isEmpty(url) && url.contains(".gif") || url.contains(".GIF"))
            getRequestManager(context).load(url).asGif().dontAnimate().into(imageView);
        else
            getRequestManager(context).load(url).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().into(imageView);
    }

    /**
     * 加载一般的图片
     *
     * @param context
     * @param imageView
     * @param url
     * @param ww
     * @param hh
     */
    public static void loadImageWithSize(Context context, ImageView imageView, String url, int ww, int hh) {
        if (!isContextAlive(context)) return;
        if (url == null) url = "";
        // A non-positive width or height becomes Integer.MIN_VALUE, so only that axis keeps the
        // image's original size.
        if (ww <= 0) ww = Integer.MIN_VALUE;
        if (hh <= 0) hh = Integer.MIN_VALUE;
        // The file type is taken from a ".gif" or ".GIF" substring in the url. GIFs are loaded
        // animated with only a size override; anything else is centre-cropped with the default
        // placeholder.
        if (!TextUtils.isEmpty(url) && (url.contains(".gif") || url.contains(".GIF")))
            getRequestManager(context).load(url).asGif().override(ww, hh).placeholder(R.drawable.image_default).into(imageView);
        else
            getRequestManager(context).load(url).override(ww, hh).centerCrop().placeholder(R.drawable.image_default).centerCrop().into(imageView);
    }


    /**
     * * @ProjectName： shequadmin
     * * @Description: 圆角矩形 已测 可用
     * * @param context
     * * @param imageView
     * * @param imageUri
     * * @param ww
     * * @param hh
     * * @param cornerRadius 圆角
     * * @return void
     */
    public static void loadRoundImageUri(Context context,ImageView imageView, Uri imageUri, int ww, int hh, int cornerRadius) {
        if (!isContextAlive(context)) return;
        // imageUri has no null fallback here, unlike the url variants.
        if (ww <= 0) ww = Integer.MIN_VALUE;
        if (hh <= 0) hh = Integer.MIN_VALUE;
        // The GlideRoundTransform corner radius is applied to the image at the overridden size.
        getRequestManager(context).load(imageUri).placeholder(R.drawable.image_default).override(ww, hh).transform(
                new GlideRoundTransform(context, cornerRadius)
        ).into(imageView);
    }

    /**
     * * @param context
     * * @param imageView
     * * @param url 可变换 图片链接或者本地路径
     * * @param ww
     * * @param hh
     * * @param cornerRadius 圆角
     * * @return void
     */
    public static void loadCroppedRoundImage(Context context, ImageView imageView, String url, int ww, int hh, int cornerRadius) {
        if (!isContextAlive(context)) return;
        if (url == null) url = "";
        // Same size mapping as loadImageWithSize.
        if (ww <= 0) ww = Integer.MIN_VALUE;
        if (hh <= 0) hh = Integer.MIN_VALUE;
        // CenterCrop runs before rounding, so the corners are cut on the already cropped image;
        // for GIFs transformFrame applies both transforms to every frame.
        if (!TextUtils.isEmpty(url) && (url.contains(".gif") || url.contains(".GIF")))
            getRequestManager(context).load(url).asGif().override(ww, hh).transformFrame(
                    new CenterCrop(context),
                    new GlideRoundTransform(context, cornerRadius)).into(imageView);
        else
            getRequestManager(context).load(url).override(ww, hh).transform(
                    new CenterCrop(context),
                    new GlideRoundTransform(context, cornerRadius)).into(imageView);
    }

    /**
     * 保存bitmap
     *
     * @param context  Activity上下文
     * @param fileName 存储的文件名
     * @param bitmap   需要存储的bitmap
     * @throws IOException
     */
    public static void saveBitmap(Context context, String fileName, Bitmap bitmap)
            throws IOException {

        // Quality 100 is the highest JPEG quality.
        saveBitmapWithQuality(context, fileName, bitmap, 100);
    }

    /**
     * 保存bitmap
     *
     * @param context  Activity上下文
     * @param fileName 存储的文件名
     * @param bitmap   要保存的bitmap
     * @param quality  压缩质量
     * @throws IOException
     */
    public static void saveBitmapWithQuality(Context context, String fileName,
                                             Bitmap bitmap, int quality) throws IOException {

        /**
         * 第一步：非空判断
         */
        if (bitmap == null || fileName == null || context == null)
            return;

        // Writes into the app's private files directory; MODE_PRIVATE replaces any existing file
        // with the same name. This call can throw FileNotFoundException before the try block is
        // entered.
        FileOutputStream fos = context.openFileOutput(fileName,
                Context.MODE_PRIVATE);
        // The whole JPEG is built in memory first and then written in a single call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            fos.write(baos.toByteArray());
        } finally {
            // Closes the file even when compress or write throws, and the exception still reaches
            // the caller.
            fos.close();
        }
    }

    /**
     * 加载缩略图
     *
     * @param context   上下文
     * @param imageView 需要加载图片的控件
     * @param width     OriginalW 原始宽度
     * @param height    OriginalH 原始高度
     * @param url       图片地址
     * @return 缩略图地址
     */
    public static String loadThumbnail(Context context, final ImageView imageView, int width, int height, String url) {

            /*
             * 生成默认参数的缩略图地址
			 */
        String thumbnailUrl = URLs.buildDefaultThumbnailUrl(url, new float[]{width, height}, 90, 2);

        // Shows image_default both while loading and on failure; the callback only forwards to the
        // base class.
        kjBitmap.display(imageView, thumbnailUrl, AppContext.getInstance().getResources()
                        .getDrawable(R.drawable.image_default),
                AppContext.getInstance().getResources()
                        .getDrawable(R.drawable.image_default),
                new BitmapCallBack() {

                    @Override
                    public void onPreLoad() {
                        super.onPreLoad();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        ex.getMessage();
                    }
                });
        // The built URL is returned so the caller can reuse it.
        return thumbnailUrl;
    }

    /***
     * @param context            上下文
     * @param imageView          需要加载的图片控件
     * @param OriginalW          原始宽度
     * @param OriginalH          原始高度
     * @param url                图片地址
     * @param Radius             圆角值
     * @param qulity             图片质量
     */
    public static String loadImageWithRadius(Context context, final ImageView imageView, int OriginalW,
                                             int OriginalH, String url, float Radius, int qulity) {

            /*
             * 生成指定宽高质量圆角的缩略图
			 */
        String newUrl = URLs.buildDefaultThumbnailUrl(url, new float[]{OriginalW, OriginalH}, Radius, qulity);
        // The caller supplies the radius and quality passed to the URL builder; loading and
        // failure both show image_default.
        kjBitmap.display(imageView, newUrl, context.getResources()
                        .getDrawable(R.drawable.image_default),
                context.getResources().getDrawable(R.drawable.image_default),
                new BitmapCallBack() {

                    @Override
                    public void onPreLoad() {
                        super.onPreLoad();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        ex.getMessage();
                    }
                });
        return newUrl;
    }

    /**
     * 加载固定宽度，高度自适应的缩略图
     *
     * @param context    上下文
     * @param imageView  需要加载的图片控件
     * @param size       大小的数组
     * @param url        图片地址
     * @param corners    拐角
     * @param placeHolds 缩略图参数
     */
    public static String loadImageFixedWidth(final Context context,
                                             final ImageView imageView, final float[] size, String url,
                                             float corners, int placeHolds) {

        // The URL is built from the full size array, but only size[0], the target width, is used
        // after loading.
        String newUrl = URLs.buildDefaultThumbnailUrl(url, size, corners,
                placeHolds);

        kjBitmap.display(imageView, newUrl, context.getResources()
                        .getDrawable(R.drawable.image_default),
                context.getResources().getDrawable(R.drawable.image_default),
                new BitmapCallBack() {
                    @Override
                    public void onPreLoad() {
                        super.onPreLoad();
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        // The view's height is derived from the bitmap's aspect ratio. Example:
                        // size[0] = 300 with a 600x400 bitmap gives pxScale 0.5, a width of 300
                        // and a height of 200. size is float, so the division is not integer
                        // division, and the view must already have layout params.
                        int sourceW = bitmap.getWidth();
                        int sourceH = bitmap.getHeight();
                        float pxScale = size[0] / sourceW;
                        imageView.getLayoutParams().width = (int) size[0];
                        imageView.getLayoutParams().height = (int) (sourceH * pxScale);
                    }
                });
        return newUrl;
    }

    public static String loadOriginalImage(Context context, final ImageView view, String url) {
        // Uses URLs.buildMiddleAvatarUrl instead of the thumbnail builder used by the other
        // kjBitmap methods.
        String newUrl = URLs.buildMiddleAvatarUrl(url);

        kjBitmap.display(view, newUrl, context.getResources().getDrawable(R.drawable.image_default),
                context.getResources().getDrawable(R.drawable.image_default), new BitmapCallBack() {
                    @Override
                    public void onPreLoad() {
                        super.onPreLoad();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        ex.getMessage();
                    }
                });
        return newUrl;
    }

    /***
     * @param context            上下文
     * @param imageView          需要加载的图片控件
     * @param size               宽度和高度
     * @param url                图片地址
     * @param Radius             圆角值
     * @param qulity             图片质量
     */
    public static String loadScaledImage(Context context, final ImageView imageView, float[] size,
                                         String url, float Radius, int qulity) {
        /**
         * 生成指定宽高质量圆角的缩略图
         */
        String newUrl = URLs.buildDefaultThumbnailUrl(url, size, Radius, qulity);
        // Same flow as loadImageWithRadius, but the size comes as an array.
        kjBitmap.display(imageView, newUrl, context.getResources()
                        .getDrawable(R.drawable.image_default),
                context.getResources().getDrawable(R.drawable.image_default),
                new BitmapCallBack() {

                    @Override
                    public void onPreLoad() {
                        super.onPreLoad();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                    }
                });
        return newUrl;
    }

    public static void loadImageSimple(Context cxt, ImageView imageView, int OriginalW, int OriginalH, String url,
                                       float Radius, int qulity) {
        // Goes through Glide via loadImageWithSize, so only the context, view, url and size take
        // part in the load.
        loadImageWithSize(cxt, imageView, url, OriginalW, OriginalH);
    }
}
