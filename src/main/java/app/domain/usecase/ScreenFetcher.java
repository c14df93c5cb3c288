/*
 * Flat-map step that ignores its input and loads the screen groups of a fixed projectId from the
 * screen-group database, so any upstream value can trigger the read.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.ScreenGroup;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.ScreenGroupRepository;


public class ScreenFetcher implements Func1<Object, Observable<List<ScreenGroup>>> {
    public final ScreenRepositoryImpl repository;
    public final String projectId;

    public ScreenFetcher(ScreenRepositoryImpl repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }


    @Override
    public Observable<List<ScreenGroup>> call(Object ignored) {
        return ((ScreenGroupRepository) repository.screenGroupDb).getScreenGroups(projectId);
    }
}
