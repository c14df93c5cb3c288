/*
 * Takes a File from upstream, converts it to a TypedFile and returns the Retrofit updateIcon
 * request for the stored project's id.
 */
package app.domain.usecase;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;

import java.io.File;

import app.support.UploadFilesKt;
import retrofit.mime.TypedFile;

import rx.functions.Func1;

// Upload icon to server
public class IconUploadFunc implements Func1 {

    private final Project project;
    private final ProjectRepository projectRepository;

    public IconUploadFunc(ProjectRepository store, Project project) {
        this.projectRepository = store;
        this.project = project;
    }

    public Object call(Object data) {
        final File file = (File) data;
        app.data.remote.screen.ProjectRepository remote =
                (app.data.remote.screen.ProjectRepository) projectRepository.projectRemote;
        TypedFile typedFile = UploadFilesKt.toTypedFile(file);
        // A new rest adapter is built on every call from the remote repository's context;
        // TempFileErrorHandler gets the file if the request fails, and TempFileDeleter runs only
        // after successful completion.
        return app.data.remote.screen.ProjectRepository.createRestAdapter(remote.context)
                .create(ProjectApi.class)
                .updateIcon(project.getId(), typedFile)
                .onErrorResumeNext(new TempFileErrorHandler(this, file))
                .doOnCompleted(new TempFileDeleter(this, file));
    }
}
