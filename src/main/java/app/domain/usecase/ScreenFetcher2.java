package app.domain.usecase;

import app.data.repository2.DeleteAllScreenGroupsOnSubscribe;
import app.data.repository2.ScreenGroupRepository;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScreenFetcher2 implements Func1 {

    public final ScreenRepositoryImpl owner;

    public final String name;

    public ScreenFetcher2(ScreenRepositoryImpl owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    /**
     * Clears all local screen groups, then saves the fetched list, then hands off to ScreenFetcher
     * with the stored name. Each step starts only after the previous one emits, and the chain runs
     * on the io scheduler.
     */
    @Override
    public Object call(Object value) {
        List list = (List) value;
        ScreenGroupRepository screenGroupRepository = (ScreenGroupRepository) owner.screenDb;
        Objects.requireNonNull(screenGroupRepository);
        return Observable.create(new DeleteAllScreenGroupsOnSubscribe(screenGroupRepository)).flatMap(new ScreenListSaver(owner, list)).flatMap(new ScreenFetcher(owner, name)).subscribeOn(Schedulers.io());
    }
}
