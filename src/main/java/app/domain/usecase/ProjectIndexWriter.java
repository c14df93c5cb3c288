package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectIndexWriter implements Func1 {
    public final ProjectRepository repository;

    public ProjectIndexWriter(ProjectRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        // Saves the emitted project into the cache. projectIndex must be a ProjectCacheRepository, or
        // the cast fails.
        return ((app.data.repository.ProjectCacheRepository) repository.projectIndex).saveProject(project);
    }
}
