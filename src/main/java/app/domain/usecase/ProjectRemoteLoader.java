package app.domain.usecase;


import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;
import app.data.repository.ProjectCacheRepository;

public class ProjectRemoteLoader implements Func1 {
    public final ProjectRepository owner;

    public ProjectRemoteLoader(ProjectRepository projectRepository) {
        owner = projectRepository;
    }

    /**
     * Saves the Project into the ProjectCacheRepository held as projectIndex and returns that store's
     * result.
     */
    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        return ((ProjectCacheRepository) owner.projectIndex).saveProject(project);
    }
}
