/*
 * Caches screen lists keyed by project ID, at most 500 lists. addScreen edits the cached list in
 * place, and put stores a whole list under its first screen's project ID.
 */
package app.cache;

import android.util.LruCache;

import com.zalrora.android.domain.model.Screen;

import java.util.ArrayList;
import java.util.List;

public class ScreenCache {
    public static ScreenCache sInstance;

    public LruCache<String, List<Screen>> screens = new LruCache<>(500);

    public static synchronized ScreenCache getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenCache();
        }
        return sInstance;
    }

    public void addScreen(Screen screen) {
        if (screen == null) {
            return;
        }
        List<Screen> screenList = screens.get(screen.getProjectId());
        if (screenList == null) {
            screenList = new ArrayList<>(1);
            screenList.add(screen);
            put(screenList);
        } else {
            for (int i = 0; i < screenList.size(); i++) {
                if (screenList.get(i).getId().equals(screen.getId())) {
                    // A screen with the same ID is removed and the new one appended, so a replaced
                    // screen moves to the end of the list.
                    screenList.remove(i);
                    screenList.add(screen);
                    return;
                }
            }
            // Appends to the list already held by the cache, so no put is needed for the change to
            // be seen.
            screenList.add(screen);
        }
    }

    public void put(List<Screen> screenList) {
        if (screenList == null || screenList.size() == 0) return;

        final Screen screen = screenList.get(0);
        screens.put(screen.getProjectId(), screenList);
    }
}
