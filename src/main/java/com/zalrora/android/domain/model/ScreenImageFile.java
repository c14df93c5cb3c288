package com.zalrora.android.domain.model;

import app.logging.AppLogger;
import android.content.Context;

import app.support.AppHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ScreenImageFile extends File {

    private static final String TAG = "ScreenImageFile";

    private final Context mContext;
    private final Screen mScreen;

    /**
     * Creates a new instance of {@link File}, which represents a screen's image.
     * The file name always ends with {@code png}.
     *
     * @param context Context used to help locate the image
     * @param screen  Screen of which we want to get the image
     */
    public ScreenImageFile(Context context, Screen screen) {
        // The image lives in the app's private files directory under a name built from the project
        // id and the screenshot URL hash, so the same screenshot always maps to the same file,
        // e.g. "screen_<projectId>_<hash>.png".
        super(context.getFilesDir(), getScreenImageFileName(screen));
        mContext = context;
        mScreen = screen;
    }

    private static String getScreenImageFileName(Screen screen) {
        final String extension;
        extension = "png";

        return "screen_"
                + screen.getProjectId() + "_"
                + screen.getScreenshotUrlShaHex()
                + "."
                + extension;
    }

    /**
     * It checks whether this image can be decoded into image regions using {@link android.graphics.BitmapRegionDecoder} library class.
     *
     * @return true when the image is a JPEG or PNG image.
     */
    public boolean dividableRegionDecoder() {
        // openFileInput resolves the bare name inside getFilesDir(), the same directory the
        // constructor uses.
        try (FileInputStream fis = mContext.openFileInput(getName())) {
            switch (AppHelper.detectImageFormat(fis)) {
                case JPEG:
                case PNG:
                case PNG_A:
                    // Any other detected format falls through to false.
                    return true;
            }
        } catch (IOException e) {
            // A missing or unreadable file is logged and reported as not dividable.
            AppLogger.DEFAULT.logThrowable(e);
        }
        return false;
    }

    public Screen getScreen() {
        return mScreen;
    }
}
