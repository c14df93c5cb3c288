/*
 * Saves each Project through projectIndex of the ProjectRepository, cast to
 * ProjectCacheRepository, and returns saveProject's result; inputs other than Project throw
 * ClassCastException.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import app.data.repository.ProjectCacheRepository;

import rx.functions.Func1;

public class ProjectCacheFunc implements Func1  {

    private final ProjectRepository projectRepository;

    public ProjectCacheFunc(ProjectRepository projectRepository) {
        this.projectRepository = projectRepository;
    }

    @Override
    public Object call(Object data) {
        Project project = (Project) data;
        return ((ProjectCacheRepository) projectRepository.projectIndex).saveProject(project);
    }

}
