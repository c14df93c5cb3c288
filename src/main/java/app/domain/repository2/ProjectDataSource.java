/*
 * Reactive project storage: look up by id, save a new project or update an existing one, each
 * emitting a Project.
 */
package app.domain.repository2;

import com.zalrora.android.domain.model.Project;
import rx.Observable;

/**
 * Implemented by app.data.repository2.ProjectRepository.
 */
public interface ProjectDataSource {
    Observable<Project> findProject(String projectId);
    Observable<Project> saveProject(Project project);
    Observable<Project> updateProject(Project project);
}
