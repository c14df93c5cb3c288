/*
 * Loads a project and then either refuses access or shows the share settings fragment. Errors and
 * reviewer projects both end by closing the activity. Any other project gets the fragment added
 * with its id, and the spinner is hidden.
 */
package app.listener;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.ProjectShareSettingsActivity;
import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

import rx.Observer;
import timber.log.Timber;

/**
 * Shows the share settings fragment unless the user is a reviewer of the project.
 */
public class ShareSettingsObserver implements Observer<Project> {
  public final ProjectShareSettingsActivity activity;
  public final String projectId;

  public ShareSettingsObserver(ProjectShareSettingsActivity activity, String projectId) {
    this.activity = activity;
    this.projectId = projectId;
  }

  @Override public void onCompleted() {
    /** no op. **/
  }

  /**
   * A failed load logs, shows a toast and closes the activity.
   */
  @Override public void onError(Throwable e) {
    Timber.e(e);
    Toast.makeText(activity.context, R.string.error_failed_to_get_project, Toast.LENGTH_SHORT).show();
    activity.finish();
  }

  @Override public void onNext(Project originalProject) {
    // Reviewers are turned away with a toast and the activity closes.
    if (originalProject.isReviewer()) {
      Toast.makeText(activity.context, R.string.error_no_permission_to_share_project,
          Toast.LENGTH_SHORT).show();
      activity.finish();
    } else {
      final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      // The project id comes from the constructor argument, not from the emitted project.
      final String projectId = this.projectId;
      final Bundle bundle = new Bundle();
      // The id is stored in the arguments bundle, which is attached before the fragment is added.
      bundle.putString("BUNDLE_KEY_PROJECT_ID", projectId);
      final Fragment fragment = new ProjectSettingShareFragment();
      fragment.setArguments(bundle);
      final int resourceId = R.id.container;
      transaction.add(resourceId, fragment);
      // commit schedules the transaction instead of running it at once, and Android throws
      // IllegalStateException if it is called after the activity saved its state.
      transaction.commit();
      activity.mProgressSpin.setVisibility(View.GONE);
    }
  }

}
