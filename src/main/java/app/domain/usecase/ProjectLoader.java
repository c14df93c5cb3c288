package app.domain.usecase;

import app.data.repository.local.LocalProjectRepository;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectLoader implements Func1 {
    public final ProjectRepository owner;

    public ProjectLoader(ProjectRepository projectRepository) {
        owner = projectRepository;
    }

    /**
     * Returns the local repository's update for the Project. The cast throws unless projectLocal
     * is a LocalProjectRepository.
     */
    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        return ((LocalProjectRepository) owner.projectLocal).updateProject(project);
    }
}
