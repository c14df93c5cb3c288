package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository.ProjectCacheRepository;


public class ProjectMapFunc implements Func1<Project, Observable<Project>> {
    public final ProjectRepositoryImpl repository;

    public ProjectMapFunc(ProjectRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public Observable<Project> call(Project project) {
        // Writes the project into ProjectRepositoryImpl's memory cache, the same step
        // ProjectMapper does for ProjectRepository.
        return ((ProjectCacheRepository) repository.projectCache).saveProject(project);
    }
}
