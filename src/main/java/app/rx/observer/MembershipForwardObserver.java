package app.rx.observer;

import com.zalrora.android.domain.model.ProjectMembership;

import rx.Observer;

/**
 * Behaves the same as MembershipObserver: every event passes straight through, and errors also go
 * to t.a.a_2.d.d first.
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
    t.a.a_2.d.d(e);
    downstream.onError(e);
  }

  @Override public void onNext(ProjectMembership projectMembership) {
    downstream.onNext(projectMembership);
  }
}
