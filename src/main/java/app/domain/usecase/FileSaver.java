package app.domain.usecase;


import java.io.File;

import rx.functions.Func1;
import app.data.remote.screen.ScreenRepository;

public class FileSaver implements Func1 {
    public final ProjectServices owner;
    public final String name;

    public FileSaver(ProjectServices projectServices, String str) {
        owner = projectServices;
        name = str;
    }

    /**
     * Uploads the file under the stored name and deletes the local file after each upload
     * emission. If the upload errors, the file is left in place.
     */
    @Override
    public Object call(Object o) {
        File source = (File) o;
        return ((ScreenRepository) owner.projectSource).uploadScreenImage(name, source)
                .doOnNext(new FileDeleter(this, source));
    }
}
