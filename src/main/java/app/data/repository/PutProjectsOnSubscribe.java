/*
 * OnSubscribe that stores each project of a list in the repository's ProjectCache under its id,
 * then emits the whole list once and completes.
 */
package app.data.repository;


import com.zalrora.android.domain.model.Project;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import app.cache.ProjectCache;

public class PutProjectsOnSubscribe implements Observable.OnSubscribe {
    public final ProjectCacheRepository repository;
    public final List projects;

    public PutProjectsOnSubscribe(ProjectCacheRepository repository, List list) {
        this.repository = repository;
        projects = list;
    }

    @Override
    public void call(Object o) {
        Observer observer = (Subscriber) o;
        ProjectCache store = repository.memoryCache;
        List list = projects;
        // A null or empty list skips the loop but still emits and completes.
        if (list != null && list.size() != 0) {
            for (Project project : (List<Project>) list) {
                store.cache.put(project.getId(), project);
            }
        }
        // Emits the original list reference, null included, only after all puts have run.
        observer.onNext(projects);
        observer.onCompleted();
    }
}
