package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import app.data.repository.db.ProjectDbRepositoryImpl;
import rx.Observable;
import rx.functions.Func1;

public class ProjectSaveFunc2 implements Func1<Project, Observable<Project>> {
  public final ProjectStore projectLocal;

  public ProjectSaveFunc2(ProjectStore projectLocal) {
    this.projectLocal = projectLocal;
  }

  /**
   * Updates the project in the local database. The cast fails unless the store holds a
   * ProjectDbRepositoryImpl.
   */
  @Override public Observable<Project> call(Project project) {
    return ((ProjectDbRepositoryImpl) projectLocal.projectDbRepository).updateProject(project);
  }
}
