/*
 * Deletes the transition given at construction from the transition database, keyed by its project,
 * screen and transition ids, and then removes it from the transition cache. Both steps block the
 * calling thread.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import rx.Observable;
import rx.functions.Action1;

public class TransitionDeleter implements Action1 {
    public final Transition transition;
    public final ServiceLocator transitionHub;

    public TransitionDeleter(ServiceLocator transitionHub, Transition transition) {
        this.transitionHub = transitionHub;
        this.transition = transition;
    }

    @Override
    public void call(Object o) {
        // Works on the transition given at construction, not on the emitted item
        Observable.fromCallable(new app.data.repository2.DeleteTransitionCallable(
                (app.data.repository2.TransitionRepository) this.transitionHub.transitionDbRepository,
                this.transition.getProjectId(), this.transition.getScreenId(),
                this.transition.getId())).toBlocking().single();
        // This runs only after the database delete has returned. single() throws if either step
        // does not emit exactly one item.
        Observable.create(new app.data.repository.RemoveTransitionOnSubscribe(
                (app.data.repository.TransitionCacheRepository) this.transitionHub.transitionCache,
                this.transition)).toBlocking().single();
    }
}
