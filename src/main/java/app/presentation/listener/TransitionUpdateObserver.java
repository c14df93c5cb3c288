/*
 * Applies the result of updating a transition on the screen fragment. Both outcomes remove the
 * transition views from localTransitions and unlock the screen orientation; a failure is also
 * logged and reported in a long toast.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import rx.Observer;
import timber.log.Timber;

public class TransitionUpdateObserver implements Observer<Transition> {

    private final ScreenFragment fragment;
    private final ScreenFragment.TransitionViews listener;

    public TransitionUpdateObserver(final ScreenFragment fragment, final ScreenFragment.TransitionViews listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onNext(Transition transition) {
        this.fragment.localTransitions.remove(this.listener);
        ScreenFragment.unlockOrientation(this.fragment);
    }

    @Override
    public void onError(final Throwable e) {
        this.fragment.localTransitions.remove(this.listener);
        Timber.w(e);
        Toast.makeText(this.fragment.context,
                this.fragment.getString(R.string.error_failed_to_update_transition), Toast.LENGTH_LONG).show();
        // Unlocking on the error path too keeps the orientation from staying locked after a failed
        // update.
        ScreenFragment.unlockOrientation(this.fragment);
    }

    @Override
    public void onCompleted() {
    }
}
