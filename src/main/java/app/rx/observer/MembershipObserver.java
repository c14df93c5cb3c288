/*
 * Forwards every membership event downstream unchanged, logging each error first.
 */
package app.rx.observer;

import com.zalrora.android.domain.model.ProjectMembership;

import rx.Observer;
import timber.log.Timber;

/**
 * Plain pass-through for membership events. Errors are handed to Timber.e before being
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

  /**
   * Errors are logged before they are forwarded, so the log entry comes first even if downstream
   * throws.
   */
  @Override public void onError(Throwable e) {
    Timber.e(e);
    downstream.onError(e);
  }

  @Override public void onNext(ProjectMembership membership) {
    downstream.onNext(membership);
  }
}
