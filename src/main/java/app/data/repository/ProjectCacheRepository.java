/*
 * Saves a project into the ProjectCache obtained from getInstance, keyed by its id. The put runs
 * through an Observable when it is subscribed.
 */
package app.data.repository;


import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public class ProjectCacheRepository implements app.domain.cache.ProjectCache {
    public final app.cache.ProjectCache memoryCache = app.cache.ProjectCache.getInstance();

    public Observable<Project> saveProject(Project project) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                // The raw argument is the subscribing Subscriber, used here only through its
                // Observer methods.
                Observer observer = (Subscriber) o;
                app.cache.ProjectCache store = ProjectCacheRepository.this.memoryCache;
                Project item = project;
                // The put runs once per subscription and before onNext, so observers get the
                // project only after it is cached; a null project throws here.
                store.cache.put(item.getId(), item);
                observer.onNext(project);
                observer.onCompleted();
            }
        });
    }
}
