package app.domain.usecase;


import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectLoader implements Func1 {
    public final ProjectRepository owner;

    public ProjectLoader(ProjectRepository projectRepository) {
        owner = projectRepository;
    }

    /**
     * Returns the local repository's update for the Project. The cast throws unless projectLocal
     * is a app.data.repository2.ProjectRepository.
     */
    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        return ((app.data.repository2.ProjectRepository) owner.projectLocal).updateProject(project);
    }
}
