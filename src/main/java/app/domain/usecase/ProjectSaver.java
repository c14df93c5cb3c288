package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.ProjectRepository;

<<<<<<< HEAD

=======
>>>>>>> main
public class ProjectSaver implements Func1<Project, Observable<Project>> {
    public final ProjectRepository repository;

    public ProjectSaver(ProjectRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable<Project> call(Project project) {
        // Persists the project locally. The returned observable comes straight from saveProject.
<<<<<<< HEAD
        return ((ProjectRepository) repository.projectLocal).saveProject(project);
=======
        return ((app.data.repository2.ProjectRepository) repository.projectLocal).saveProject(project);
>>>>>>> main
    }
}
