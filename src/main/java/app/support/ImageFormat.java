/*
 * Pairs each image format with its file extension and the bitmap config used for it. PNG and PNG_A
 * share ".png" and differ only in alpha support.
 */
package app.support;

import android.graphics.Bitmap;

/**
 * Supported image formats with corresponding bitmap configurations.
 */
public enum ImageFormat {

    /**
     * RGB_565 has no alpha and takes 2 bytes per pixel, against 4 for ARGB_8888.
     */
    JPEG(".jpg", Bitmap.Config.RGB_565),
    PNG(".png", Bitmap.Config.RGB_565),
    PNG_A(".png", Bitmap.Config.ARGB_8888),
    GIF(".gif", Bitmap.Config.ARGB_8888),
    UNKNOWN("", Bitmap.Config.ARGB_8888);                //catchall

    public final String extension;
    public final Bitmap.Config config;

    ImageFormat(String extension, Bitmap.Config bitmapConfig) {
        this.extension = extension;
        this.config = bitmapConfig;

    }

}
