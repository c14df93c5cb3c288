/*
 * Flat-map step that saves the given project into the ProjectCacheRepository held in its
 * ProjectRepository's projectIndex field and emits the save's result.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;

public class ProjectMapper implements Func1<Project, Observable<Project>> {
    public final ProjectRepository mapper;

    public ProjectMapper(ProjectRepository mapper) {
        this.mapper = mapper;
    }

    @Override
    public Observable<Project> call(Project project) {
        return ((app.data.repository.ProjectCacheRepository) mapper
                .projectIndex)
                .saveProject(project);
    }
}
