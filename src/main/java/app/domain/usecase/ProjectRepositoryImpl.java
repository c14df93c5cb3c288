/*
 * Resolves one project by id. It checks the local project source first and falls back to the
 * remote ProjectApi when nothing is stored, saving the fetched project locally through
 * ProjectFetchFunc. Either way the result is then written into the in-memory project cache before
 * it is emitted. The constructor builds every store from the given context, and the fields are
 * public so helper functions such as ProjectFetchFunc and ListMapper reach them directly.
 */
package app.domain.usecase;

import android.content.Context;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.schedulers.Schedulers;

import app.data.repository.OrganizationCacheRepository;
import app.data.repository.ProjectCacheRepository;
import app.data.remote.screen.ProjectRepository;
import app.domain.cache.ProjectCache;
import app.domain.cache.ScreenCache;
import app.domain.repository2.AccountRepository;
import app.domain.repository2.ProjectDataSource;
import app.domain.store.ScreenStore;
import app.data.repository2.OrganizationRepository;

public class ProjectRepositoryImpl implements ProjectUseCase {
    public final ScreenStore projectStore;
    public final app.domain.repository2.ProjectRepository organizationDb;
    public final ProjectDataSource projectSource;
    public final AccountRepository accountDb;
    public final ProjectCache projectCache;
    /**
     * Declared as ScreenCache but holds an OrganizationCacheRepository; readers cast it back
     * before use.
     */
    public final ScreenCache organizationCache;

    public ProjectRepositoryImpl(Context context) {
        this.projectStore = new ProjectRepository(context);
        this.organizationDb = new app.data.repository2.OrganizationRepository(context);
        this.projectSource = new app.data.repository2.ProjectRepository(context);
        this.accountDb = new app.data.repository2.AccountRepository(context);

        this.projectCache = new ProjectCacheRepository();
        this.organizationCache = new OrganizationCacheRepository();
    }

    public Observable<Project> getProject(String projectId) {
        return ((app.data.repository2.ProjectRepository) projectSource).findProject(projectId)
                .flatMap(repository -> repository == null
                        ? ProjectRepository.createRestAdapter(((ProjectRepository) projectStore).context)
                            .create(ProjectApi.class).get(projectId)
                            .flatMap(new ProjectFetchFunc(this))
                        : Observable.just(repository)
                )
                .flatMap((Project project) -> {
                    return ((ProjectCacheRepository) projectCache).saveProject(project);
                })
                .subscribeOn(Schedulers.io());
    }
}
