/*
 * Writes an emitted transition into the transition cache by returning an Observable that runs
 * UpdateTransitionOnSubscribe with the cache and the transition on subscription.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import rx.Observable;
import rx.functions.Func1;

public class TransitionCreator implements Func1 {
    public final ServiceLocator transitionHub;

    public TransitionCreator(ServiceLocator transitionHub) {
        this.transitionHub = transitionHub;
    }

    @Override
    public Object call(Object o) {
        Transition transition = (Transition) o;
        // transitionCache must be a TransitionCacheRepository, or the cast throws.
        return Observable.create(new app.data.repository.UpdateTransitionOnSubscribe(
                (app.data.repository.TransitionCacheRepository) this.transitionHub.transitionCache, transition));
    }
}
