/*
 * Handles the result of renaming a project. An emitted project sets RESULT_OK, dismisses the
 * shared progress dialog and closes the screen. An error is logged and shown as a toast, the
 * rename button is re-enabled so the user can retry, and progress is dismissed. Completion does
 * nothing.
 */
package app.listener;

import android.app.Activity;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.ChangeProjectNameActivity;

import app.support.DialogUtils;

import rx.Observer;
import timber.log.Timber;

public class RenameProjectObserver implements Observer<Project> {

    public final ChangeProjectNameActivity activity;

    public RenameProjectObserver(ChangeProjectNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(activity.context, R.string.error_failed_to_update_project_name, Toast.LENGTH_SHORT).show();
        activity.mChangeProjectNameButton.setEnabled(true);
        DialogUtils.dismissProgress();
    }

    @Override
    public void onNext(Project project) {
        // The result is set before finishing so that the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        DialogUtils.dismissProgress();
        activity.finishSlidingRight();
    }
}
