package com.torritor.feedbacktool.sdk;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the captured and annotated images in memory under a uuid, so that screens of the tool can
 * hand an image to each other by its uuid. The map holds them softly, so an image that no screen
 * shows any more can be freed when memory runs low.
 */
public final class ImageLoader {
    private static final Map<String, SoftReference<Bitmap>> bitmaps = new HashMap<>();

    public static synchronized String saveBitmap(Bitmap bitmap) {
        String uuid = UUID.randomUUID().toString();
        bitmaps.put(uuid, new SoftReference<>(bitmap));
        return uuid;
    }

    public static synchronized Bitmap loadBitmap(String uuid) {
        SoftReference<Bitmap> bitmap = bitmaps.get(uuid);
        return bitmap == null ? null : bitmap.get();
    }
}
