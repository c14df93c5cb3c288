/*
 * Handles the result of duplicating a project from the general settings screen. A new project sets
 * the activity result to RESULT_OK without finishing the activity. The progress dialog is
 * dismissed when the stream ends, by completion or by error.
 */
package app.presentation.listener;

import android.app.Activity;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import rx.Observer;

import app.support.DialogUtils;

public class DuplicateProjectObserver implements Observer<Project> {

  private final ProjectSettingGeneralFragment fragment;

  public DuplicateProjectObserver(ProjectSettingGeneralFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCompleted() {
    // Dismissal waits for completion rather than for onNext.
    DialogUtils.dismissProgress();
  }

  @Override public void onError(Throwable e) {
    ProjectSettingGeneralFragment.showError(fragment, R.string.error_failed_to_duplicate_project, e);
    DialogUtils.dismissProgress();
  }

  @Override public void onNext(Project project) {
    Activity activity = fragment.getActivity();
    activity.setResult(Activity.RESULT_OK);
  }

}
