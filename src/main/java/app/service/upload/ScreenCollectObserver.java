/*
 * Gathers every Screen emitted by an upload stream into a list and, when the stream completes,
 * hands the whole list to ScreenUploadService.uploadScreens. Each emission refreshes the service's
 * notification with id 1000. An error unsubscribes the upload and shows the service's upload
 * error, and for I/O or argument failures it also shows a short toast.
 */
package app.service.upload;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.services.ScreenUploadService;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.ArrayList;

import rx.Observer;
import timber.log.Timber;

/**
 * Collects the received screens and uploads them once all have been received.
 */
public class ScreenCollectObserver implements Observer<Screen> {
    public final ScreenUploadService service;
    public final String projectId;
    public ArrayList<Screen> screens;
    public final NotificationCompat.Builder notificationBuilder;

    public ScreenCollectObserver(ScreenUploadService service, String mProjectId, NotificationCompat.Builder notificationBuilder) {
        this.service = service;
        this.projectId = mProjectId;
        this.notificationBuilder = notificationBuilder;

        this.screens = new ArrayList<Screen>();
    }

    @Override
    public void onCompleted() {
        ScreenUploadService.uploadScreens(service, projectId, screens);
    }

    @Override
    public void onError(Throwable e) {
        Timber.Tree logger = Timber.asTree();
        // Every error is logged as a warning, and only these two exception types are logged again
        // at error level.
        logger.w(e);
        ScreenUploadService.unsubscribeUpload(service);
        service.showUploadError();

        if (e instanceof IOException || e instanceof IllegalArgumentException) {
            logger.e(e);
            Toast.makeText(service.getApplicationContext(),
                    R.string.toast_error_failed_to_get_stream, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(Screen screen) {
        screens.add(screen);

        // Progress stays fixed at 0 of 1, so the bar does not move as more screens arrive.
        notificationBuilder.setProgress(1, 0, false);
        service.notificationManager.notify(1000, notificationBuilder.build());
    }
}
