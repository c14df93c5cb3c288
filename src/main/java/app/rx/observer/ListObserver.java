package app.rx.observer;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

/**
 * Forwards every event unchanged. Errors go to Timber.e first and then downstream.
 */
public final class ListObserver implements Observer<List> {
  public final Observer<List> downstream;

  public ListObserver(Observer<List> downstream) {
    this.downstream = downstream;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    Timber.e(e);
    downstream.onError(e);
  }

  @Override public void onNext(List list) {
    downstream.onNext(list);
  }
}
