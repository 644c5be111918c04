package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloads (the update APK) are kept: the external cache directory when the storage is
 * mounted and writable, otherwise the internal cache directory.
 */
public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = context.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }
}
