// Small stand-in for KJFrame's FileUtils, written from the app's calls.
package org.kymjs.kjframe.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files on external storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Writes bitmap to filePath, as PNG or WEBP when the extension says so, else as JPEG, at full
     * quality. Missing folders are created; a failure is only printed.
     */
    public static void bitmapToFile(Bitmap bitmap, String filePath, String extension) {
        if (bitmap == null || filePath == null) {
            return;
        }
        String ext = extension == null ? "" : extension.toLowerCase();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        if (ext.endsWith("png")) {
            format = Bitmap.CompressFormat.PNG;
        } else if (ext.endsWith("webp")) {
            format = Bitmap.CompressFormat.WEBP;
        }
        File file = new File(filePath);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Root path of the external storage. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The folder folderName under the external storage root, created when missing. */
    public static File getSaveFolder(String folderName) {
        File folder = new File(getSDCardPath(), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
