/*
 * Reacts to the end of a screen-delete stream and ignores its Boolean items. On completion it
 * reloads the screens unless the activity is finishing. On error it logs a warning and shows a
 * short toast.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ScreenEditorActivity;

import rx.Observer;
import timber.log.Timber;

public class ScreenDeleteObserver implements Observer<Boolean> {

    public final ScreenEditorActivity activity;

    public ScreenDeleteObserver(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Guard that keeps a reload from starting for an activity that is already closing.
        if (activity.isFinishing()) {
            return;
        }
        ScreenEditorActivity.loadScreens(activity);
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(activity.context, R.string.error_failed_to_delete_screens, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Boolean success) {

    }
}
