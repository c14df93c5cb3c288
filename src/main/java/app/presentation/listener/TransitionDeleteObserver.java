/*
 * Applies the result of deleting a transition on the screen fragment. Both success and failure
 * remove the given transition views from the fragment's unsavedTransitions, so the entry is
 * dropped even when the delete fails. A failure is also logged and reported in a long toast.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import rx.Observer;
import timber.log.Timber;

public class TransitionDeleteObserver implements Observer<Transition> {

    private final ScreenFragment fragment;
    private final ScreenFragment.TransitionViews listener;

    public TransitionDeleteObserver(final ScreenFragment fragment, final ScreenFragment.TransitionViews listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
        this.fragment.unsavedTransitions.remove(this.listener);
        Timber.w(e);
        Toast.makeText(this.fragment.context,
                R.string.error_failed_to_delete_transition, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(final Transition transition) {
        this.fragment.unsavedTransitions.remove(this.listener);
    }
}
