package app.rx.observer;

import com.zalrora.android.domain.model.ProjectMembership;

import rx.Observer;

/**
 * Plain pass-through for membership events. Errors are handed to t.a.a_2.d.d before being
 * forwarded.
 */
public final class MembershipObserver implements Observer<ProjectMembership> {
  public final Observer<ProjectMembership> downstream;

  public MembershipObserver(Observer<ProjectMembership> downstream) {
    this.downstream = downstream;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    t.a.a_2.d.d(e);
    downstream.onError(e);
  }

  @Override public void onNext(ProjectMembership membership) {
    downstream.onNext(membership);
  }
}
