/*
 * Finishes a role change. On completion it posts ROLE_CHANGED, hides progress and closes the
 * screen. On error it logs, shows a toast, hides progress and also closes the screen.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.ProjectMembership;
import com.zalrora.android.presentation.ProjectMembershipSettingsActivity;

import app.support.DialogUtils;
import app.support.BusProvider;
import app.support.event.MembershipEvent;
import rx.Observer;
import timber.log.Timber;

/**
 * Posts membership event when the server has finished changing
 * the role of the project membership.
 */
public class MembershipRoleObserver implements Observer<ProjectMembership> {
  public final ProjectMembershipSettingsActivity activity;

  public MembershipRoleObserver(ProjectMembershipSettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void onCompleted() {
    BusProvider.bus.post(new MembershipEvent(MembershipEvent.Action.ROLE_CHANGED));
    DialogUtils.dismissProgress();
    activity.finishSlidingRight();
  }

  /**
   * Both outcomes end with the progress dialog dismissed and the activity finished.
   */
  @Override public void onError(Throwable e) {
    Timber.e(e);
    Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_change_role,
        Toast.LENGTH_SHORT).show();
    DialogUtils.dismissProgress();
    activity.finishSlidingRight();
  }

  /**
   * Items are ignored, and the event is posted only on completion.
   */
  @Override public void onNext(ProjectMembership projectInvite) {
  }
}
