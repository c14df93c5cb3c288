/*
 * Collects emitted screens and shows a determinate progress bar out of totalCount on the service's
 * notification with id 1000. On completion it sorts the screens by file modification time and then
 * passes them to ScreenUploadService.uploadScreens. Errors unsubscribe the upload and show the
 * service's upload error.
 */
package app.service.upload;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.services.ScreenUploadService;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class SortingUploadObserver implements Observer<Screen> {
    public final ScreenUploadService service;
    public final List filePaths;
    public ArrayList<Screen> screens;
    public final String projectId;
    public final int totalCount;
    public final NotificationCompat.Builder notificationBuilder;

    public int progress;

    public SortingUploadObserver(ScreenUploadService service, List filePaths,
                                 String projectId, NotificationCompat.Builder builder, int totalCount) {
        this.service = service;
        this.filePaths = filePaths;
        this.projectId = projectId;
        this.notificationBuilder = builder;
        this.totalCount = totalCount;

        this.screens = new ArrayList<Screen>();
        this.progress = 0;
    }

    @Override
    public void onCompleted() {
        // Sort by modification time of the files in the directory of the first path
        File directory = new File((String) filePaths.get(0)).getParentFile();
        // The comparator looks up every screen's file name in that one directory, so filePaths
        // must be non-empty (get(0) throws otherwise) and all files must share the first path's
        // parent.
        Collections.sort(screens, new FileModifiedComparator(service, directory));
        ScreenUploadService.uploadScreens(service, projectId, screens);
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
        ScreenUploadService.unsubscribeUpload(service);
        service.showUploadError();
    }

    @Override
    public void onNext(Screen screen) {
        screens.add(screen);

        // The bar is set before progress is incremented: with totalCount 3, the three emissions
        // show 0, 1 and 2 of 3.
        notificationBuilder.setProgress(totalCount, progress, false);
        service.notificationManager.notify(1000, notificationBuilder.build());

        progress++;
    }
}
