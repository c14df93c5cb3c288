/*
 * Finishes a membership deletion. When the request completes it posts a MembershipEvent, hides the
 * progress dialog and closes the screen. On failure it shows a toast and hides progress but leaves
 * the screen open.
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

/**
 * Posts membership event when the server has finished sending
 * post deletion request.
 */
public class MembershipDeleteObserver implements Observer<ProjectMembership> {
  public final ProjectMembershipSettingsActivity activity;

  public MembershipDeleteObserver(ProjectMembershipSettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void onCompleted() {
    // DELETED_MYSELF is chosen when the current user is the member, otherwise DELETED.
    final MembershipEvent.Action action = activity.isCurrentUserMember
        ? MembershipEvent.Action.DELETED_MYSELF
        : MembershipEvent.Action.DELETED;
    // The event is posted before the activity finishes, so listeners hear of the deletion first.
    BusProvider.bus.post(new MembershipEvent(action));
    DialogUtils.dismissProgress();
    activity.finishSlidingRight();
  }

  /**
   * The activity stays open here, unlike on completion.
   */
  @Override public void onError(Throwable e) {
    Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_delete_memebership,
        Toast.LENGTH_SHORT).show();
    DialogUtils.dismissProgress();
  }

  /**
   * Emitted items are ignored; all the work waits for onCompleted.
   */
  @Override public void onNext(ProjectMembership projectInvite) {
  }
}
