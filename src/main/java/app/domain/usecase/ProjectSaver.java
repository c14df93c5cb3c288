/*
 * Flat-map step that saves a project to its ProjectRepository's projectLocal store and emits the
 * save's result, with no prior delete.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;

public class ProjectSaver implements Func1<Project, Observable<Project>> {
    public final ProjectRepository repository;

    public ProjectSaver(ProjectRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable<Project> call(Project project) {
        return ((app.data.repository2.ProjectRepository) repository.projectLocal).saveProject(project);
    }
}
