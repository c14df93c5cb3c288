/*
 * Replaces the transition saved for a gesture each time a transition arrives. Emitted values are
 * not passed downstream; only completion and errors reach it.
 */
package app.rx.observer;

import android.content.Context;

import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.manager.TransitionManager;

import rx.Observer;
import timber.log.Timber;

public final class TransitionApplyObserver implements Observer<Transition> {
  public final Gesture gesture;
  public final Context context;
  public final Observer<Transition> downstream;

  public TransitionApplyObserver(Observer<Transition> downstream, Gesture gesture,
      Context context) {
    this.downstream = downstream;
    this.gesture = gesture;
    this.context = context;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    Timber.e(e);
    downstream.onError(e);
  }

  @Override public void onNext(Transition transition) {
    // The transition for the gesture is deleted first, then the new one is saved and published.
    TransitionManager.deleteTransitionForGesture(gesture, context);
    TransitionManager.saveTransition(transition, context);
    TransitionManager.publishTransition(transition);
  }

}
