package com.torritor.feedbacktool.sdk;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the captured and annotated images in memory under a uuid, so that screens of the tool can
 * hand an image to each other by its uuid.
 */
public final class ImageLoader {
    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static synchronized String saveBitmap(Bitmap bitmap) {
        String uuid = UUID.randomUUID().toString();
        bitmaps.put(uuid, bitmap);
        return uuid;
    }

    public static synchronized Bitmap loadBitmap(String uuid) {
        return bitmaps.get(uuid);
    }
}
