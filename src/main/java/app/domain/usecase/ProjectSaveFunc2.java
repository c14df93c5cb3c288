package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository2.ProjectRepository;

public class ProjectSaveFunc2 implements Func1<Project, Observable<Project>> {
  public final ProjectStore projectLocal;

  public ProjectSaveFunc2(ProjectStore projectLocal) {
    this.projectLocal = projectLocal;
  }

  /**
   * Updates the project in the local database. The cast fails unless the store holds a
   * ProjectRepository.
   */
  @Override public Observable<Project> call(Project project) {
    return ((ProjectRepository) projectLocal.projectDbRepository).updateProject(project);
  }
}
