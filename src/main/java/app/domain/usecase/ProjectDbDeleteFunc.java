/*
 * Turns an emitted project into a deferred local delete of the project id fixed at construction,
 * whose Observable emits the Boolean that DeleteProjectOnSubscribe produces.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

public class ProjectDbDeleteFunc implements Func1<Project, Observable<Boolean>> {
    /**
     * Only its projectLocal field is read, and it must hold the repository2 ProjectRepository for
     * the cast in call.
     */
    public final ProjectRepository repository;
    public final String projectId;

    public ProjectDbDeleteFunc(ProjectRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }


    @Override
    public Observable<Boolean> call(Project re) {
        // The cast throws ClassCastException if projectLocal holds any other type.
        app.data.repository2.ProjectRepository projectLocal = (app.data.repository2.ProjectRepository) repository.projectLocal;
        // A null projectLocal fails here with NullPointerException, before any Observable is
        // built.
        Objects.requireNonNull(projectLocal);
        // Deletes projectId locally on subscription and ignores the emitted project. Unlike
        // ProjectSaveFunc, nothing blocks here.
        return Observable.create(new app.data.repository2.DeleteProjectOnSubscribe(projectLocal, projectId));
    }
}
