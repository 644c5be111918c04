package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Target files for photos taken with the system camera. The file lies under the app's external
 * Pictures directory, which the FileProvider authority cn.dordator.shequadmin.fileProvider
 * shares, so its content uri can go into MediaStore.EXTRA_OUTPUT.
 */
public class CameraUtils {

    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            // No external storage mounted: fall back to the internal files directory.
            storageDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("cannot create " + storageDir);
        }
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
}
