/*
 * Passes each Project to updateProject on projectLocal, which must be the repository2
 * ProjectRepository for the cast to succeed, and returns that result unchanged.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectCountFunc implements Func1 {

    private final ProjectRepository projectRepository;

    public ProjectCountFunc(ProjectRepository projectRepository) {
        this.projectRepository = projectRepository;
    }

    @Override
    public Object call(Object data) {
        Project project = (Project) data;
        return ((app.data.repository2.ProjectRepository) projectRepository.projectLocal).updateProject(project);
    }

}
