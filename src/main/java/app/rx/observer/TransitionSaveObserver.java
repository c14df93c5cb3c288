/*
 * Forwards transition events and, on each emitted value, removes the transition held at
 * construction from the database and from the transition and gesture caches. It then passes that
 * held transition downstream.
 */
package app.rx.observer;

import android.content.Context;

import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.manager.TransitionManager;

import app.cache.GestureCache;
import app.cache.TransitionCache;
import rx.Observer;
import timber.log.Timber;

/**
 * Wraps a transition observable and deletes the old
 * transition when a result has been successfully received.
 */
public final class TransitionSaveObserver implements Observer<Transition> {
  public final Context context;
  public final Transition transition;
  public final Observer<Transition> downstream;

  public TransitionSaveObserver(Observer<Transition> downstream, Transition transition,
      Context context) {
    this.downstream = downstream;
    this.transition = transition;
    this.context = context;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    Timber.e(e);
    downstream.onError(e);
  }

  /**
   * The parameter shadows the field, and the body uses only the field, so the value received here
   * is not read.
   */
  @Override public void onNext(Transition transition) {
    final Transition oldTransition = this.transition;
    final Context context = this.context;
    TransitionManager.deleteTransition(oldTransition.getProjectId(), oldTransition.getScreenId(),
        oldTransition.getId(), context);
    // The held transition is removed from the transition cache after the database delete.
    TransitionCache.getInstance().remove(oldTransition);
    // The gestures returned by guessGestures for the held transition are removed from the gesture
    // cache.
    GestureCache.getInstance().remove(oldTransition.guessGestures());
    // Downstream receives the held transition, not the value passed to onNext.
    downstream.onNext(this.transition);
  }

}
