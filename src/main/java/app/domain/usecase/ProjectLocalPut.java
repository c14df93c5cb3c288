/*
 * Passes an emitted project to the local project repository's updateProject and returns what that
 * call returns.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectLocalPut implements Func1 {
    public final ProjectRepository repository;

    public ProjectLocalPut(ProjectRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        // The cast throws unless projectLocal is the repository2 ProjectRepository.
        return ((app.data.repository2.ProjectRepository) repository.projectLocal).updateProject(project);
    }
}
