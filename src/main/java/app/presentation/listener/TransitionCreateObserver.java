/*
 * Applies the server's answer to a tap transition that ScreenTapListener has already shown. The
 * returned transition replaces the one on the pending views. Completion then deletes or resizes
 * those views, depending on which fragment list holds them. An error removes them and shows a
 * toast.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.fragment.ScreenFragment;
import com.zalrora.android.presentation.fragment.ScreenFragment.TransitionViews;

import rx.Observer;

public class TransitionCreateObserver implements Observer<Transition> {

  private final ScreenFragment fragment;

  private final TransitionViews pending;

  private final Transition transition;

  public TransitionCreateObserver(ScreenFragment fragment, TransitionViews pending,
      Transition transition) {
    this.fragment = fragment;
    this.pending = pending;
    this.transition = transition;
  }

  @Override public void onCompleted() {
    if (fragment.isDetached())
      return;

    // Views still in unsavedTransitions are deleted, and views in neither list are left alone.
    // Views in localTransitions get the bounds of the locally built transition, not those of the
    // server copy.
    if (fragment.unsavedTransitions.contains(pending)) {
      ScreenFragment.deleteTransition(fragment, pending);
    } else if (!fragment.localTransitions.contains(pending))
      return;
    else {
      ScreenFragment.updateTransitionBounds(fragment, pending, transition.getStyleLeft(),
          transition.getStyleTop(), transition.getStyleWidth(), transition.getStyleHeight());
    }
  }

  @Override public void onError(Throwable e) {
    ScreenFragment frag = fragment;
    TransitionViews pending = this.pending;
    frag.removeTransitionViews(pending);
    frag.transitionList.remove(pending);
    Toast.makeText(fragment.context, R.string.error_failed_to_create_transition,
        Toast.LENGTH_SHORT).show();
  }

  @Override public void onNext(Transition transitionServer) {
    pending.transition = transitionServer;
  }

}
