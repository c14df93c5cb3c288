/*
 * Sets a project's password by id and emits the resulting Project through an Observable.
 */
package app.domain.store;

import com.zalrora.android.domain.model.Project;
import rx.Observable;

/**
 * Implemented by app.data.remote.screen.ProjectRepository.
 */
public interface ScreenStore {
    Observable<Project> setProjectPassword(String projectId, String password);
}
