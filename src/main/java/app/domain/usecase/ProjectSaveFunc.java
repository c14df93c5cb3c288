package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

import app.main.core.data.source.local.ProjectDeleteOnSubscribe;
import app.main.core.data.source.local.ProjectLocalSource;

public class ProjectSaveFunc implements Func1<Project, Observable<Project>> {
    public final ProjectEditRepository repository;
    public final String projectId;

    public ProjectSaveFunc(ProjectEditRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }

    @Override
    public Observable<Project> call(Project re) {
        ProjectLocalSource projectLocal = (ProjectLocalSource) repository.projectLocal;
        Objects.requireNonNull(projectLocal);
        // The delete runs eagerly at call time and blocks for exactly one emission. The save of re
        // starts only afterwards.
        Observable.create(new ProjectDeleteOnSubscribe(projectLocal, projectId)).toBlocking().single();
        return ((ProjectLocalSource) repository.projectLocal).saveProject(re);
    }
}
