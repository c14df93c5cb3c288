package com.zalrora.android.domain.model;

import android.content.Context;

import java.io.File;

public class ScreenThumbnailFile extends File {

    private final Screen mScreen;

    /**
     * Creates a new instance of {@link File}, which represents a screen's thumbnail image.
     * The file name always ends with {@code _thumbnail.png}.
     *
     * @param context Context used to help locate the image
     * @param screen  Screen of which we want to get the image
     */
    public ScreenThumbnailFile(Context context, Screen screen) {
        // Same directory and base name as ScreenImageFile, plus "_thumbnail.png", e.g.
        // "screen_<projectId>_<hash>_thumbnail.png".
        super(context.getFilesDir(), getScreenThumbnailImageFileName(screen));
        mScreen = screen;
    }

    /**
     * Must stay in step with the naming in ScreenImageFile so that the image and its thumbnail
     * pair up.
     */
    private static String getScreenImageFileNameNoExtension(Screen screen) {
        return "screen_"
                + screen.getProjectId() + "_"
                + screen.getScreenshotUrlShaHex();
    }

    private static String getScreenThumbnailImageFileName(Screen screen) {
        return getScreenImageFileNameNoExtension(screen) + "_thumbnail" + ".png";
    }

    public Screen getScreen() {
        return mScreen;
    }
}
