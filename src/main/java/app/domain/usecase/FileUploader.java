package app.domain.usecase;

import app.logging.AppLogger;
import app.data.remote.screen.ScreenRepository;

import java.io.File;

import rx.functions.Func1;

public class FileUploader implements Func1 {
    public final String projectId;
    public final ProjectServices owner;

    public FileUploader(ProjectServices projectServices, String projectId) {
        owner = projectServices;
        this.projectId = projectId;
    }

    /**
     * Treats the input as a file path, logs it, and uploads that file to the stored project.
     * Unlike ScreenFileUploadFunc, the file is not deleted afterwards.
     */
    @Override
    public Object call(Object o) {
        String path = (String) o;
        AppLogger.DEFAULT.log("path: %s", path);
        File source = new File(path);
        return ((ScreenRepository) owner.projectSource).uploadScreenImage(projectId, source);
    }
}
