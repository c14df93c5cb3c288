/*
 * RxFragment that tracks whether its activity is in multi-window mode, logging each change and
 * storing it in the public inMultiWindow flag.
 */
package app.presentation.listener;

import timber.log.Timber;
import com.trello.rxlifecycle.components.support.RxFragment;

public class MultiWindowFragment extends RxFragment {

    public boolean inMultiWindow = false;

    @Override public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Timber.i("onMultiWindowModeChanged %s", isInMultiWindowMode);
        inMultiWindow = isInMultiWindowMode;
    }
}
