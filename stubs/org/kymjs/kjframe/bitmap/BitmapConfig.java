// Small stand-in for KJFrame's BitmapConfig, written from the app's calls.
package org.kymjs.kjframe.bitmap;

/**
 * Image settings.
 */
public final class BitmapConfig {

    /** Image cache folder, relative to the external storage root. */
    public static final String CACHEPATH = "KJLibrary/image";

    private BitmapConfig() {
    }
}
