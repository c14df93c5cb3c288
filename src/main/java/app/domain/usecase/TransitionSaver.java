/*
 * Saves an emitted transition and then its gestures in the transition database, and emits only the
 * result of the gesture save.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import rx.Observable;
import rx.functions.Func1;

public class TransitionSaver implements Func1 {
    public final ServiceLocator transitionHub;

    public TransitionSaver(ServiceLocator transitionHub) {
        this.transitionHub = transitionHub;
    }

    @Override
    public Object call(Object o) {
        Transition transition = (Transition) o;
        app.data.repository2.TransitionRepository listStore =
                (app.data.repository2.TransitionRepository) this.transitionHub.transitionDbRepository;
        // concat subscribes to the gesture save only after the first callable completes, and
        // last() drops the first result. It errors if nothing is emitted.
        return Observable.concat(
                Observable.fromCallable(new app.data.repository2.SaveTransitionCallable(listStore, transition)),
                Observable.fromCallable(new app.data.repository2.SaveTransitionGesturesCallable(listStore, transition)))
                .last();
    }
}
