package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.ProjectRepository;


public class ProjectSaver implements Func1<Project, Observable<Project>> {
    public final ProjectEditRepository repository;

    public ProjectSaver(ProjectEditRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable<Project> call(Project project) {
        // Persists the project locally. The returned observable comes straight from saveProject.
        return ((ProjectRepository) repository.projectLocal).saveProject(project);
    }
}
