package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class ProjectIndexRemover implements Func1 {
    public final ProjectRepository repository;

    public ProjectIndexRemover(ProjectRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object o) {
        Project project = (Project) o;
        // Saves the emitted project into the cache and removes nothing. projectIndex must be a
        // ProjectCacheRepository.
        return ((app.data.repository.ProjectCacheRepository) repository.projectIndex).saveProject(project);
    }
}
