/*
 * Uploads a local image file as a project's splash image through the Retrofit ProjectApi. A new
 * REST adapter is built from the remote repository's context on every call. The file is handed to
 * TempFileDeleteOnError if the request fails and to TempFileDeleteAction once it completes.
 */
package app.domain.usecase;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;

import java.io.File;

import app.domain.store.ScreenStore;
import app.support.UploadFilesKt;
import retrofit.mime.TypedFile;

import rx.Observable;
import rx.functions.Func1;

public class ProjectSplashUploadFunc implements Func1<File, Observable<?>> {
  public final ProjectRepository dataSource;
  public final Project project;

  public ProjectSplashUploadFunc(ProjectRepository dataSource, Project project) {
    this.dataSource = dataSource;
    this.project = project;
  }

  @Override public Observable<?> call(final File file) {
    ScreenStore projectApiRepository = dataSource.projectRemote;
    // The cast throws ClassCastException unless projectRemote holds the remote ProjectRepository.
    app.data.remote.screen.ProjectRepository repository =
        (app.data.remote.screen.ProjectRepository) projectApiRepository;
    TypedFile typedFile = UploadFilesKt.toTypedFile(file);
    // The error branch and the completion branch each receive the file, so either outcome runs its
    // file step; on error the resumed Observable replaces the failed one.
    return app.data.remote.screen.ProjectRepository.createRestAdapter(repository.context).create(ProjectApi.class)
        .updateSplash(project.getId(), typedFile)
        .onErrorResumeNext(new TempFileDeleteOnError(this, file))
        .doOnCompleted(new TempFileDeleteAction(this, file));
  }
}
