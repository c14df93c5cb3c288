/*
 * Locates the PNG slices of one screen's screenshot in the app's files directory, which this File
 * itself names. Slice names are screen_<projectId>_<sha hex>_<n>.png, with n counted from 1. The
 * slice count is recomputed on each call from the screen's scale and the display size, so checks
 * and deletes cover exactly the slices the current count expects.
 */
package com.zalrora.android.domain.model;

import android.content.Context;

import app.support.AppHelper;

import java.io.File;
import timber.log.Timber;


public class ScreenDividedFiles extends File {
    private final Context mContext;
    private final Screen mScreen;

    /**
     * True when more than one slice is needed; a count of 0 or 1 means no split.
     */
    public boolean needsToDivide() {
        return getNecessaryBitmapsCount() > 1;
    }

    public ScreenDividedFiles(Context context, Screen screen) {
        super(context.getFilesDir().getAbsolutePath());

        // Keeps the application context, so this object does not hold on to the shorter-lived
        // context it was given.
        mContext = context.getApplicationContext();
        mScreen = screen;
    }

    public int getNecessaryBitmapsCount() {
        float scale = AppHelper.getScreenScale(mContext, mScreen);
        int bitmapsCount = mScreen.getNecessaryBitmapsCount(mContext, scale);
        return bitmapsCount;
    }

    public File getDividedFile(int i) {
        return new File(this, getScreenImageFileName(mScreen, i));
    }

    public boolean hasAllFiles() {
        return existsDividedFiles();
    }

    /**
     * Checks slices 1 to count and stops at the first missing file; a count of 0 gives true.
     */
    private boolean existsDividedFiles() {
        int bitmapsCount = getNecessaryBitmapsCount();
        boolean fileFound = true;

        for (int i = 0; i < bitmapsCount; i++) {
            File file = getDividedFile(i + 1);
            if (file.exists() == false) {
                Timber.v("File not found : %s", file.getAbsolutePath());
                fileFound = false;
                break;
            }
        }

        return fileFound;
    }

    /**
     * Missing slices are skipped rather than counted as failures; the result is false only if some
     * existing file could not be deleted.
     */
    public boolean deleteAllFiles() {
        boolean wasAllDeleted = true;

        int bitmapsCount = getNecessaryBitmapsCount();
        for (int i = 0; i < bitmapsCount; i++) {
            File file = getDividedFile(i + 1);

            if (file.exists()) {
                wasAllDeleted &= file.delete();
                Timber.v("deleted %s", file.getAbsolutePath());
            }
        }

        return wasAllDeleted;
    }

    private static String getScreenImageFileName(Screen screen, int section) {
        return getScreenImageFileNameNoExtension(screen)
                + "_" + String.valueOf(section) + ".png";
    }

    private static String getScreenImageFileNameNoExtension(Screen screen) {
        return new StringBuilder()
                .append("screen_")
                .append(screen.getProjectId())
                .append("_")
                .append(screen.getScreenshotUrlShaHex())
                .toString();
    }
}
