/*
 * Caches gesture lists in one shared LruCache holding up to 500 lists. Each list is stored under a
 * project_screen_transition key taken from its first element, so every gesture in a list is
 * expected to share those three IDs.
 */
package app.cache;

import android.util.LruCache;

import com.zalrora.android.domain.model.Gesture;

import java.util.List;

public class GestureCache {

    public static GestureCache sInstance;
    public LruCache<String, List<Gesture>> gestures = new LruCache<>(500);

    public static synchronized GestureCache getInstance() {
        if (sInstance == null) {
            sInstance = new GestureCache();
        }
        return sInstance;
    }

    /**
     * For example, IDs "p1", "s2" and "t3" give "p1_s2_t3". A null ID is appended as the text
     * "null".
     */
    public final String buildKey(final String projectId, final String screenId, final String transitionId) {
        return new StringBuilder().append(projectId).append("_").append(screenId).append("_").append(transitionId).toString();
    }

    public void put(List<Gesture> g) {
        // Null or empty lists are ignored because no first element exists to build the key from.
        if (g == null || g.size() == 0) return;

        final Gesture gesture = g.get(0);
        gestures.put(buildKey(gesture.getProjectId(), gesture.getScreenId(), gesture.getTransitionId()), g);
    }

    public void remove(List<Gesture> g) {
        if (g == null || g.size() == 0) return;

        final Gesture gesture = g.get(0);
        // Only the first gesture's IDs are used, so this drops whatever list is stored under that
        // key, not just the given one.
        gestures.remove(buildKey(gesture.getProjectId(), gesture.getScreenId(), gesture.getTransitionId()));
    }

}
