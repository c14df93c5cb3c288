/*
 * Rx side-effect action that stores the gestures derived from an emitted transition in the
 * repository's GestureCache.
 */
package app.data.repository;

import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;

import java.util.List;

import rx.functions.Action1;

public class PutTransitionGesturesAction implements Action1 {
    public final TransitionCacheRepository repository;

    public PutTransitionGesturesAction(TransitionCacheRepository repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object o) {
        // The gesture list comes from guessGestures on the transition; the input must be a
        // Transition or the cast throws.
        List<Gesture> list = ((Transition) o).guessGestures();
        repository.gestureCache.put(list);
    }
}
