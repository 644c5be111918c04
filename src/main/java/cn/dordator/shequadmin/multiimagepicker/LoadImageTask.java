/*
 * Carries one image load request: a path, a list index, an optional entity and the callback that
 * receives the result. deliver hands the bitmap to that callback together with the path as it
 * stands at that moment.
 */
package cn.dordator.shequadmin.multiimagepicker;

import android.graphics.Bitmap;

public class LoadImageTask {
    public AsyncImageLoaderImpl.ImageCallback callback;
    public String path;
    public Integer index;
    public ImageEntity entity;

    public LoadImageTask(String path, Integer index, AsyncImageLoaderImpl.ImageCallback callback) {
        this.path = path;
        this.callback = callback;
        this.index = index;
    }

    /**
     * The callback receives the current path, so after setEntity this is the entity's display
     * name.
     */
    public void deliver(Bitmap result) {
        callback.onImageLoaded(result, path);
    }

    public AsyncImageLoaderImpl.ImageCallback getCallback() {
        return callback;
    }

    public Integer getIndex() {
        return index;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    public String getPath() {
        return path;
    }

    public void setCallback(AsyncImageLoaderImpl.ImageCallback callback) {
        this.callback = callback;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Overwrites path with the entity's display name, and a later setPath replaces it again; a
     * null entity throws NullPointerException before anything is stored.
     */
    public void setEntity(ImageEntity entity) {
        this.path = entity.getDisplayName();
        this.entity = entity;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
