/*
 * Keeps one process-wide LruCache of bitmaps whose budget is an eighth of the maximum heap.
 * getInstance creates the cache on first use, and sizeOf charges each entry in kilobytes, the same
 * unit as the budget.
 */
package app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    public static BitmapCache instance;

    public LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // Maximum heap size in kilobytes.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                final int size;
                if (value == null) {
                    size = 0;
                } else {
                    // Charges the bitmap's pixel bytes in whole kilobytes. For example, 4320 row
                    // bytes × 1920 rows = 8,294,400 bytes, which is 8100 KB; anything under 1024
                    // bytes counts as 0.
                    size = value.getRowBytes() * value.getHeight() / 1024;
                }
                return size;
            }
        };
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
}
