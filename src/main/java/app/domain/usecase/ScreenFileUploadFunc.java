package app.domain.usecase;


import java.io.File;

import rx.functions.Func1;
import app.data.remote.screen.ScreenRepository;

public class ScreenFileUploadFunc implements Func1 {
    public final ProjectServices owner;
    public final String projectId;

    public ScreenFileUploadFunc(ProjectServices projectServices, String projectId) {
        owner = projectServices;
        this.projectId = projectId;
    }

    /**
     * Uploads the file to the stored project and deletes the local file after each upload
     * emission. If the upload errors, the file is left in place.
     */
    @Override
    public Object call(Object o) {
        File source = (File) o;
        return ((ScreenRepository) owner.projectSource).uploadScreenImage(projectId, source)
                .doOnNext(new FileDeleter(this, source));
    }
}
