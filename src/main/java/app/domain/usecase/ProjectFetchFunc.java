/*
 * Flat-map step that saves a project fetched from the API into ProjectRepositoryImpl's local
 * project source and emits whatever that save emits.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.ProjectRepository;


public class ProjectFetchFunc implements Func1<Project, Observable<Project>> {
    public final ProjectRepositoryImpl parent;

    public ProjectFetchFunc(ProjectRepositoryImpl parent) {
        this.parent = parent;
    }

    @Override
    public Observable<Project> call(Project project) {
        return ((ProjectRepository) parent.projectSource)
                .saveProject(project);
    }
}
