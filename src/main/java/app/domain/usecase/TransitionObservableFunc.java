package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import app.data.repository.SaveTransitionOnSubscribe;
import app.data.repository.cache.TransitionRepositoryImpl;
import rx.Observable;
import rx.functions.Func1;

/**
 * Maps each transition to a deferred save. Nothing is written until the returned observable is
 * subscribed.
 */
public class TransitionObservableFunc implements Func1<Transition, Observable<Transition>> {
  public final ServiceLocator transitionComponent;

  public TransitionObservableFunc(ServiceLocator transitionComponent) {
    this.transitionComponent = transitionComponent;
  }

  @Override public Observable<Transition> call(Transition transition) {
    // The cast requires the locator to hold a TransitionRepositoryImpl. Any other
    // TransitionRepository throws ClassCastException here.
    TransitionRepositoryImpl repository =
        (TransitionRepositoryImpl) transitionComponent.transitionRepository;
    return Observable.create(new SaveTransitionOnSubscribe(repository, transition));
  }
}
