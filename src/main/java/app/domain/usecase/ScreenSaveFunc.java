package app.domain.usecase;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository.ProjectCacheRepository;
import app.data.repository.RemoveProjectCallable;


public class ScreenSaveFunc implements Func1<Boolean, Observable<Void>> {
    public final ProjectEditRepository repository;
    public final String projectId;

    public ScreenSaveFunc(ProjectEditRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    @Override
    public Observable<Void> call(Boolean re) {
        ProjectCacheRepository projectIndex = (ProjectCacheRepository) repository.projectIndex;
        Objects.requireNonNull(projectIndex);
        // The flag is ignored. On subscription RemoveProjectCallable runs for projectId against the
        // memory cache.
        return Observable.fromCallable(new RemoveProjectCallable(projectIndex, projectId));
    }
}
