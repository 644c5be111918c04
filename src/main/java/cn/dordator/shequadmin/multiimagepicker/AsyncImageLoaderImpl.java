/*
 * Loads bitmaps off the UI thread and keeps them in a soft-reference cache keyed by path. display
 * shows a cached bitmap at once, or a placeholder otherwise, while loadBitmap keeps at most one
 * running LoadImageAsync per path. The task reads a media-store thumbnail or decodes the file,
 * caches the result and hands it to its LoadImageTask, whose callback updates the view still
 * tagged with that path.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.dordator.shequadmin.AppContext;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class AsyncImageLoaderImpl {
    public static final String TAG = "AsyncImageLoaderImpl";

    /** 缓存 */
    public HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /** 保存正在读取的URL */
    public Vector<String> loadingUrls = new Vector<String>();

    public static AsyncImageLoaderImpl instance;

    public static AsyncImageLoaderImpl getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoaderImpl();
        }
        return instance;
    }

    /**
     * 图片加载完毕时调用的接口
     */
    public interface ImageCallback {
        public void onImageLoaded(Bitmap bm, String path);
    }

    /**
     * 显示指定图片
     *
     * @param imgview
     *            图片显示控件
     * @param entity
     *            显示过程中显示或到看这大图时使用的图片实体信息
     * @param defaultid
     *            默认图片
     * @param listview
     *            如果imageview在listview中则传入，否则为null
     */
    public static void display(final ImageView imgview, ImageEntity entity,
                               final int defaultid, View listview) {
        String path = entity.getDisplayName();
        // Tagging the view with the path lets the callback find, through findViewWithTag, the row
        // still showing this image after list rows are recycled.
        imgview.setTag(path);

        LoadImageTask task = new LoadImageTask(path, null,
                new ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bm, String path) {
                        // Outside a list, the captured view is updated directly.
                        if (listview == null) {
                            imgview.setImageBitmap(bm);
                            return;
                        }

                        ImageView iv = (ImageView) listview
                                .findViewWithTag(path);
                        if (iv != null) {
                            iv.setScaleType(ScaleType.CENTER_CROP);
                            iv.setImageBitmap(bm);
                        }
                    }
                });
        task.setEntity(entity);

        Bitmap bitmap = getInstance().loadBitmap(task);

        // A null result means a load has just started or is already running. A defaultid of 0
        // clears the view instead of showing a placeholder.
        if (bitmap == null) {
            if (defaultid == 0) {
                imgview.setImageBitmap(null);
            } else {
                imgview.setScaleType(ScaleType.CENTER);
                imgview.setImageResource(defaultid);
            }
        } else {
            imgview.setScaleType(ScaleType.CENTER_CROP);
            imgview.setImageBitmap(bitmap);
        }

    }

    public Bitmap loadBitmap(LoadImageTask task) {
        String path = task.getPath();

        // A soft reference may have been cleared, so a present key with a null bitmap falls
        // through to reloading.
        if (cache.containsKey(path)) {
            SoftReference<Bitmap> bitmapRef = cache.get(path);

            Bitmap bitmap = bitmapRef.get();

            if (bitmap != null) {
                return bitmap;
            }
        }

        // A path that is already loading gets no second task, so only the first call's callback
        // receives the result.
        if (loadingUrls.contains(path)) {
            return null;
        }

        loadingUrls.add(path);

        new LoadImageAsync(task).execute(0);

        return null;
    }

    public class LoadImageAsync extends AsyncTask<Object, Void, Bitmap> {

        public LoadImageTask task;

        public LoadImageAsync(LoadImageTask task) {
            this.task = task;
        }

        @Override
        public Bitmap doInBackground(Object... params) {
            String path = task.getPath();
            // 有图片实体时从媒体库获取缩略图
            ImageEntity entity = task.getEntity();

            Bitmap bm = null;
            // display always sets an entity, so its loads use the media-store thumbnail by id.
            // Only tasks without an entity decode the path with createOptions.
            if (entity != null) {
                bm = BitmapUtils.getImageThumbnail(
                        AppContext.getInstance(), entity.getId()
                );
            } else {
                bm = BitmapUtils.decodeFile(path);
            }
            return bm;
        }

        @Override
        public void onPostExecute(Bitmap bm) {
            // Runs on the UI thread. The path is cleared even on failure so that a later call can
            // retry it.
            loadingUrls.remove(task.getPath());

            if (bm == null) {
                return;
            }

            cache.put(task.getPath(), new SoftReference<Bitmap>(bm));
            task.deliver(bm);
        }

    }
}
