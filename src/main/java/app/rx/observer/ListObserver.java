package app.rx.observer;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import rx.Observer;

/**
 * Forwards every event unchanged. Errors go to t.a.a_2.d.d first and then downstream.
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
    t.a.a_2.d.d(e);
    downstream.onError(e);
  }

  @Override public void onNext(List<Screen> list) {
    downstream.onNext(list);
  }
}
