/*
 * Returns saveProject from the ProjectRepository's projectIndex, cast to ProjectCacheRepository,
 * for each Project; this is the same path ProjectCacheFunc takes.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import app.data.repository.ProjectCacheRepository;

import rx.functions.Func1;

public class ProjectStoreFunc implements Func1 {

    private final ProjectRepository projectRepository;

    public ProjectStoreFunc(ProjectRepository projectRepository) {
        this.projectRepository = projectRepository;
    }

    @Override
    public Object call(Object data) {
        Project project = (Project) data;
        return ((ProjectCacheRepository) projectRepository.projectIndex).saveProject(project);
    }

}
