/*
 * Wraps a transition in an Observable that stores it in the locator's transition cache. The store
 * happens only when the Observable is subscribed.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository.PutTransitionOnSubscribe;
import app.data.repository.TransitionCacheRepository;

public class TransitionObservableFunc implements Func1<Transition, Observable<Transition>> {
  public final ServiceLocator transitionComponent;

  public TransitionObservableFunc(ServiceLocator transitionComponent) {
    this.transitionComponent = transitionComponent;
  }

  @Override public Observable<Transition> call(Transition transition) {
    // The cast requires the locator to hold a TransitionCacheRepository. Any other
    // TransitionRepository throws ClassCastException here.
    TransitionCacheRepository repository =
        (TransitionCacheRepository) transitionComponent.transitionCache;
    // Observable.create runs PutTransitionOnSubscribe on every subscription, so subscribing twice
    // stores the transition twice.
    return Observable.create(new PutTransitionOnSubscribe(repository, transition));
  }
}
