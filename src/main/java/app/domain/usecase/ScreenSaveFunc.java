package app.domain.usecase;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

import app.main.core.data.source.cache.ProjectMemoryCache;
import app.main.core.data.source.cache.ProjectPruneCallable;

public class ScreenSaveFunc implements Func1<Boolean, Observable<Void>> {
    public final ProjectEditRepository repository;
    public final String projectId;

    public ScreenSaveFunc(ProjectEditRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    @Override
    public Observable<Void> call(Boolean re) {
        ProjectMemoryCache projectIndex = (ProjectMemoryCache) repository.projectIndex;
        Objects.requireNonNull(projectIndex);
        // The flag is ignored. On subscription ProjectPruneCallable runs for projectId against the
        // memory cache.
        return Observable.fromCallable(new ProjectPruneCallable(projectIndex, projectId));
    }
}
