package app.rx.observer;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

/**
 * Forwards every event unchanged. Errors go to Timber.e first and then downstream.
 */
public final class ListObserver implements Observer<List<Screen>> {
  public final Observer<List<Screen>> downstream;

  public ListObserver(Observer<List<Screen>> downstream) {
    this.downstream = downstream;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    Timber.e(e);
    downstream.onError(e);
  }

  @Override public void onNext(List<Screen> list) {
    downstream.onNext(list);
  }
}
