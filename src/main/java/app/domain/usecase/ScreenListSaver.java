/*
 * Flat-map step that ignores the incoming Boolean and inserts the list given at construction into
 * the screen-group database, emitting what InsertListOnSubscribe emits.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.ScreenGroup;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.InsertListOnSubscribe;
import app.data.repository2.ScreenGroupRepository;


public class ScreenListSaver implements Func1<Boolean, Observable<List<ScreenGroup>>> {
    public final ScreenRepositoryImpl repository;
    public final List screens;

    public ScreenListSaver(ScreenRepositoryImpl repository,
                           List screens) {
        this.repository = repository;
        this.screens = screens;
    }

    @Override
    public Observable<List<ScreenGroup>> call(Boolean deleted) {
        ScreenGroupRepository screenGroupDb = (ScreenGroupRepository) repository.screenGroupDb;
        Objects.requireNonNull(screenGroupDb);
        // Observable.create runs InsertListOnSubscribe on each subscription, so subscribing twice
        // inserts twice.
        return Observable.create(new InsertListOnSubscribe(screenGroupDb, screens));
    }
}
