package app.domain.usecase;


import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectPersister implements Func1 {
    public final ProjectRepository owner;

    public ProjectPersister(ProjectRepository projectRepository) {
        owner = projectRepository;
    }

    /**
     * Writes the Project through the local repository. The cast throws unless projectLocal is a
     * app.data.repository2.ProjectRepository.
     */
    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        return ((app.data.repository2.ProjectRepository) owner.projectLocal).updateProject(project);
    }
}
