package app.domain.usecase;

import android.content.Context;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.schedulers.Schedulers;

import app.main.core.data.source.cache.OrganizationMemoryCache;
import app.main.core.data.source.cache.ProjectMemoryCache;
import app.main.core.data.source.local.AccountLocalSource;
import app.main.core.data.source.local.OrganizationLocalSource;
import app.main.core.data.source.local.ProjectLocalSource;
import app.main.core.data.source.remote.ProjectRemoteSource;
import app.domain.cache.ProjectCache;
import app.domain.cache.ScreenCache;
import app.domain.repository2.AccountRepository;
import app.domain.repository2.ProjectDataSource;
import app.domain.repository2.ProjectRepository;
import app.domain.store.ScreenStore;

public class ProjectRepositoryImpl implements ProjectUseCase {
    public final ScreenStore projectStore;
    public final ProjectRepository screenStore;
    public final ProjectDataSource projectSource;
    public final AccountRepository screenRepository;
    public final ProjectCache projectCache;
    public final ScreenCache listMapper;

    public ProjectRepositoryImpl(Context context) {
        this.projectStore = new ProjectRemoteSource(context);
        this.screenStore = new OrganizationLocalSource(context);
        this.projectSource = new ProjectLocalSource(context);
        this.screenRepository = new AccountLocalSource(context);

        this.projectCache = new ProjectMemoryCache();
        this.listMapper = new OrganizationMemoryCache();
    }

    public Observable<Project> getProject(String projectId) {
        // A non-null local result is used as is. Null triggers an API fetch, whose result is saved
        // locally by ProjectFetchFunc. If the lookup emits nothing, no fetch happens.
        return ((ProjectLocalSource) projectSource).findProject(projectId)
                .flatMap(repository -> repository == null
                        ? ProjectRemoteSource.getRestAdapter(((ProjectRemoteSource) projectStore).context)
                            .create(ProjectApi.class).get(projectId)
                            .flatMap(new ProjectFetchFunc(this))
                        : Observable.just(repository)
                )
                .flatMap((Project project) -> {
                    // Both paths end here, so the memory cache is updated whether the project came
                    // from disk or the network.
                    return ((ProjectMemoryCache) projectCache).saveProject(project);
                })
                .subscribeOn(Schedulers.io());
    }
}
