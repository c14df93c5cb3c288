/*
 * Handles the result of setting a project password. Success hides progress and closes the screen.
 * Failure shows either a field error or a toast.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.ProjectPasswordProtectActivity;

import app.support.DialogUtils;
import app.support.ErrorMessages;
import rx.Observer;

public class PasswordProtectObserver implements Observer<Project> {
  public final ProjectPasswordProtectActivity activity;

  public PasswordProtectObserver(ProjectPasswordProtectActivity activity) {
    this.activity = activity;
  }

  @Override public void onCompleted() {
  }

  @Override public void onError(Throwable e) {
    final String message = ErrorMessages.getErrorMessage(e);
    // A null message from ErrorMessages means no specific text, so a generic toast is shown;
    // otherwise the text appears on the password field.
    if (message == null) {
      final String errorText = activity.getString(R.string.error_failed_to_set_password_protect);
      Toast.makeText(activity.getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
    } else {
      // Error display is enabled on the layout before the error text is set.
      activity.mProjectPasswordProtectTextInputLayout.setErrorEnabled(true);
      activity.mProjectPasswordProtectTextInputLayout.setError(message);
    }
    // Progress is dismissed on both error branches, and the screen stays open so the user can edit
    // the password.
    DialogUtils.dismissProgress();
  }

  /**
   * The first emitted project closes the screen; onCompleted does nothing.
   */
  @Override public void onNext(Project response) {
    DialogUtils.dismissProgress();
    activity.finishSlidingRight();
  }
}
