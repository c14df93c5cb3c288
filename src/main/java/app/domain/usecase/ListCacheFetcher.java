package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListCacheFetcher implements Func1 {
    public final ProjectListServices hub;

    public ListCacheFetcher(ProjectListServices hub) {
        this.hub = hub;
    }

    @Override
    public Object call(Object o) {
        List items = (List) o;
        app.data.repository.ProjectCacheRepository projectCache =
                (app.data.repository.ProjectCacheRepository) hub.projectCache;
        // Writes the emitted list to the project cache when subscribed, exactly as
        // ProjectListCachePutFunc does.
        return Observable.create(new app.data.repository.PutProjectsOnSubscribe(projectCache, items));
    }
}
