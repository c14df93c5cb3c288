/*
 * Turns each Transition into an Observable that saves it to the local transition repository.
 * fromCallable defers the save until subscription, so each subscription saves again. The cast
 * throws unless transitionDbRepository is a TransitionRepository.
 */
package app.domain.usecase;

import app.data.repository2.SaveTransitionCallable;
import app.data.repository2.TransitionRepository;

import com.zalrora.android.domain.model.Transition;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public class TransitionDbSaveFunc implements Func1 {

    public final ServiceLocator owner;

    public TransitionDbSaveFunc(ServiceLocator serviceLocator) {
        owner = serviceLocator;
    }

    @Override
    public Object call(Object o) {
        Transition transition = (Transition) o;
        TransitionRepository transitionRepository = (TransitionRepository) owner.transitionDbRepository;
        Objects.requireNonNull(transitionRepository);
        return Observable.fromCallable(new SaveTransitionCallable(transitionRepository, transition));
    }
}
