/*
 * Handles the result of deleting a project from the general settings screen. An error is shown and
 * the progress dialog dismissed; a result dismisses the progress dialog and finishes the activity.
 */
package app.presentation.listener;

import android.app.Activity;

import com.zalrora.android.R;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import rx.Observer;

import app.support.DialogUtils;

public class DeleteProjectObserver implements Observer<Boolean> {

  private final ProjectSettingGeneralFragment fragment;

  public DeleteProjectObserver(ProjectSettingGeneralFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCompleted() {
    // Nothing to do
  }

  @Override public void onError(Throwable e) {
    ProjectSettingGeneralFragment.showError(fragment, R.string.error_failed_to_delete_project, e);
    DialogUtils.dismissProgress();
  }

  @Override public void onNext(Boolean deleted) {
    DialogUtils.dismissProgress();
    Activity activity = fragment.getActivity();
    // Code 1 is Activity.RESULT_FIRST_USER, distinct from RESULT_OK and RESULT_CANCELED.
    activity.setResult(1);
    activity.finish();
  }

}
