/*
 * Flat-map step that replaces a stored project: it synchronously deletes the local entry for
 * projectId, then emits the result of saving the given project.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public class ProjectSaveFunc implements Func1<Project, Observable<Project>> {
    public final ProjectRepository repository;
    public final String projectId;

    public ProjectSaveFunc(ProjectRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    @Override
    public Observable<Project> call(Project re) {
        app.data.repository2.ProjectRepository projectLocal = (app.data.repository2.ProjectRepository) repository.projectLocal;
        Objects.requireNonNull(projectLocal);
        // The delete blocks and finishes first, so it cannot remove the project saved next;
        // single() fails unless the delete emits exactly once.
        Observable.create(new app.data.repository2.DeleteProjectOnSubscribe(projectLocal, projectId)).toBlocking().single();
        return ((app.data.repository2.ProjectRepository) repository.projectLocal).saveProject(re);
    }
}
