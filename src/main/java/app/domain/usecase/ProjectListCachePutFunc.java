/*
 * Writes an emitted list of projects to the project cache by returning an Observable that runs
 * PutProjectsOnSubscribe with the cache and the list on subscription.
 */
package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ProjectListCachePutFunc implements Func1 {
    public final ProjectListServices hub;

    public ProjectListCachePutFunc(ProjectListServices hub) {
        this.hub = hub;
    }

    @Override
    public Object call(Object o) {
        List items = (List) o;
        // hub.projectCache must be a ProjectCacheRepository, or the cast throws.
        app.data.repository.ProjectCacheRepository projectCache =
                (app.data.repository.ProjectCacheRepository) hub.projectCache;
        return Observable.create(new app.data.repository.PutProjectsOnSubscribe(projectCache, items));
    }
}
