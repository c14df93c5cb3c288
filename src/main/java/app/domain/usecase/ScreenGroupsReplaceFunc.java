package app.domain.usecase;

import app.data.repository2.DeleteAllScreenGroupsOnSubscribe;
import app.data.repository2.ScreenGroupRepository;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScreenGroupsReplaceFunc implements Func1 {

    public final ScreenRepositoryImpl owner;

    public final String projectId;

    public ScreenGroupsReplaceFunc(ScreenRepositoryImpl owner, String projectId) {
        this.owner = owner;
        this.projectId = projectId;
    }

    /**
     * Clears all local screen groups, then saves the fetched list, then hands off to ScreenFetcher
     * with the stored project id. Each step starts only after the previous one emits, and the chain runs
     * on the io scheduler.
     */
    @Override
    public Object call(Object value) {
        List list = (List) value;
        ScreenGroupRepository screenGroupRepository = (ScreenGroupRepository) owner.screenGroupDb;
        Objects.requireNonNull(screenGroupRepository);
        return Observable.create(new DeleteAllScreenGroupsOnSubscribe(screenGroupRepository)).flatMap(new ScreenListSaver(owner, list)).flatMap(new ScreenFetcher(owner, projectId)).subscribeOn(Schedulers.io());
    }
}
