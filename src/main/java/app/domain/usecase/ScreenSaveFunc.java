/*
 * Flat-map step that removes projectId from the in-memory project cache held in projectIndex,
 * whatever Boolean arrives upstream, and emits the result of RemoveProjectCallable.
 */
package app.domain.usecase;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public class ScreenSaveFunc implements Func1<Boolean, Observable<Boolean>> {
    public final ProjectRepository repository;
    public final String projectId;

    public ScreenSaveFunc(ProjectRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    @Override
    public Observable<Boolean> call(Boolean re) {
        app.data.repository.ProjectCacheRepository projectIndex = (app.data.repository.ProjectCacheRepository) repository.projectIndex;
        Objects.requireNonNull(projectIndex);
        // The flag is ignored. On subscription RemoveProjectCallable runs for projectId against the
        // memory cache.
        return Observable.fromCallable(new app.data.repository.RemoveProjectCallable(projectIndex, projectId));
    }
}
