package app.rx.observer;

import com.zalrora.android.domain.model.ProjectMembership;

import rx.Observer;
import timber.log.Timber;

/**
 * Behaves the same as MembershipObserver: every event passes straight through, and errors also go
 * to Timber.e first.
 */
public final class MembershipForwardObserver implements Observer<ProjectMembership> {
  public final Observer<ProjectMembership> downstream;

  public MembershipForwardObserver(Observer<ProjectMembership> downstream) {
    this.downstream = downstream;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    Timber.e(e);
    downstream.onError(e);
  }

  @Override public void onNext(ProjectMembership projectMembership) {
    downstream.onNext(projectMembership);
  }
}
