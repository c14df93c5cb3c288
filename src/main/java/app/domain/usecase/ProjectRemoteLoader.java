package app.domain.usecase;

import app.data.repository.cache.ProjectLocalStore;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectRemoteLoader implements Func1 {
    public final ProjectRepository owner;

    public ProjectRemoteLoader(ProjectRepository projectRepository) {
        owner = projectRepository;
    }

    /**
     * Saves the Project into the ProjectLocalStore held as projectIndex and returns that store's
     * result.
     */
    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        return ((ProjectLocalStore) owner.projectIndex).saveProject(project);
    }
}
