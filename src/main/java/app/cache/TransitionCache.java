/*
 * Caches transition lists per project and screen, at most 500 lists. The key for each list comes
 * from buildKey. add and remove change a cached list in place, while putAll replaces whole lists.
 */
package app.cache;

import app.util.ErrorUtils;
import android.util.LruCache;

import com.zalrora.android.domain.model.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class TransitionCache {
    public static TransitionCache sInstance;

    public LruCache<String, List<Transition>> transitions = new LruCache<>(500);

    public static synchronized TransitionCache getInstance() {
        if (sInstance == null) {
            sInstance = new TransitionCache();
        }
        return sInstance;
    }

    public void add(Transition transition) {
        if (transition == null) {
            return;
        }
        String key = buildKey(transition);
        List<Transition> transitionList = transitions.get(key);
        if (transitionList == null) {
            // The new list is stored before the transition is added, so later gets return this
            // same list object.
            transitionList = new ArrayList<>();
            transitions.put(key, transitionList);
        }
        // No ID check is made here, so adding the same transition twice keeps both copies.
        transitionList.add(transition);
    }

    public final String buildKey(Transition transition) {
        // The key is the project ID, "_" and the screen ID, joined by ErrorUtils.concat.
        return ErrorUtils.concat(transition.getProjectId(), "_", transition.getScreenId());
    }

    public void putAll(List<Transition> transitions) {
        if (transitions == null || transitions.isEmpty()) return;

        // Groups the input by key first. For example, transitions for p1/s1, p1/s1 and p1/s2 give
        // two lists of two and one.
        final HashMap<String, List<Transition>> hashMap = new HashMap<>();
        for (Transition transition : transitions) {
            String key = buildKey(transition);
            if (hashMap.containsKey(key)) {
                hashMap.get(key).add(transition);
            } else {
                final List<Transition> transitionsList = new ArrayList<>();
                transitionsList.add(transition);
                hashMap.put(key, transitionsList);
            }

        }

        for (Map.Entry<String, List<Transition>> transitionEntry : hashMap.entrySet()) {
            // Each group replaces any list already cached under its key, so earlier entries for
            // that key are not merged in.
            this.transitions.put(transitionEntry.getKey(), transitionEntry.getValue());
        }

    }

    public void remove(Transition transition) {
        if (transition == null) {
            return;
        }
        String key = buildKey(transition);
        List<Transition> transitionList = transitions.get(key);
        if (transitionList == null) {
            return;
        }
        for (int i = 0; i < transitionList.size(); i++) {
            if (transitionList.get(i).getId().equals(transition.getId())) {
                // Only the first transition with a matching ID is removed. An absent key or ID
                // leaves the cache unchanged.
                transitionList.remove(i);
                return;
            }
        }
    }

}
