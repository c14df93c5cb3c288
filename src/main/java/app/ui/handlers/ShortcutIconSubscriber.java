package app.ui.handlers;

import com.zalrora.android.presentation.widget.ProjectListAdapter;

import rx.Subscriber;
import timber.log.Timber;

/**
 * Ends the shortcut icon update started by a project row; a failure is only logged.
 */
public class ShortcutIconSubscriber extends Subscriber<Object> {

    public ShortcutIconSubscriber(ProjectListAdapter.ViewHolder holder) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
    }

    @Override
    public void onNext(Object result) {
    }
}
