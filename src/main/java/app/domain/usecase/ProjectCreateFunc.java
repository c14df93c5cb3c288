package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;

import app.main.core.data.source.local.ProjectDeleteOnSubscribe;
import app.main.core.data.source.local.ProjectLocalSource;

public class ProjectCreateFunc implements Func1<Project, Observable<Void>> {
    public final ProjectEditRepository repository;
    public final String projectId;

    public ProjectCreateFunc(ProjectEditRepository repository, String projectId) {
        this.repository = repository;
        this.projectId = projectId;
    }


    @Override
    public Observable<Void> call(Project re) {
        ProjectLocalSource projectLocal = (ProjectLocalSource) repository.projectLocal;
        Objects.requireNonNull(projectLocal);
        // Deletes projectId locally on subscription and ignores the emitted project. Unlike
        // ProjectSaveFunc, nothing blocks here.
        return Observable.create(new ProjectDeleteOnSubscribe(projectLocal, projectId));
    }
}
