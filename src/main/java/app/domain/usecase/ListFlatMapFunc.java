/*
 * Replaces the locally stored screens with a new list and then emits the screens found under the
 * given list name. The work is lazy: nothing runs until the result is subscribed, and then three
 * steps run in order: delete all screens, save the list, look up by name.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import app.data.repository2.DeleteAllScreensCallable;
import app.data.repository2.ScreenRepository;
import rx.Observable;
import rx.functions.Func1;

public class ListFlatMapFunc implements Func1<List<Screen>, Observable<List<Screen>>> {
  public final String listName;
  public final ScreenRepositoryImpl repository;

  public ListFlatMapFunc(ScreenRepositoryImpl repositories, String listName) {
    this.repository = repositories;
    this.listName = listName;
  }

  @Override public Observable<List<Screen>> call(List<Screen> list) {
    // The cast throws ClassCastException unless the repository's screenLocal holds a
    // ScreenRepository.
    ScreenRepository screenDbRepository =
        (ScreenRepository) repository.screenLocal;
    // fromCallable runs the delete on subscription, and each flatMap starts only after the step
    // before it emits, so the save never runs before the delete.
    return (Observable<List<Screen>>) Observable.fromCallable(new DeleteAllScreensCallable(screenDbRepository))
        .flatMap(new ListSaver(repository, list))
        .flatMap(new ScreenIdLookup(repository, listName));
  }
}
