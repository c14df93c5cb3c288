package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import app.data.repository.PutScreensOnSubscribe;
import app.data.repository.ScreenCacheRepository;
import rx.Observable;
import rx.functions.Func1;

public class ListCreateFunc implements Func1<List<Screen>, Observable<List<Screen>>> {
  public final ScreenRepositoryImpl repository;

  public ListCreateFunc(ScreenRepositoryImpl repositories) {
    this.repository = repositories;
  }

  /**
   * The save runs only once the result is subscribed. The screen list repository must be a
   * ScreenCacheRepository, or the cast throws.
   */
  @Override public Observable<List<Screen>> call(List<Screen> list) {
    ScreenCacheRepository screenCache =
        (ScreenCacheRepository) repository.screenCache;
    return Observable.create(new PutScreensOnSubscribe(screenCache, list));
  }
}
