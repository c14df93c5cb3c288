/*
 * Finishes an upload. On completion it unsubscribes the upload, replaces the notification with id
 * 1000 by a dismissible "screens uploaded" notification and posts a FINISHED UploadEvent for the
 * project on the shared bus. Emitted lists are ignored, and errors unsubscribe the upload and show
 * the service's upload error.
 */
package app.service.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.support.BusProvider;
import app.support.event.UploadEvent;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.services.ScreenUploadService;

import androidx.core.app.NotificationCompat;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class UploadCompleteObserver implements Observer<List<Screen>> {
    public final ScreenUploadService service;
    public final String projectId;

    public UploadCompleteObserver(ScreenUploadService service
            , String projectId) {
        this.service = service;
        this.projectId = projectId;
    }

    @Override
    public void onCompleted() {
        ScreenUploadService.unsubscribeUpload(service);

        Bitmap largeIcon = BitmapFactory.decodeResource(service.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = service.buildProgressNotification();
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(R.drawable.ic_notification_check);
        builder.setContentIntent(service.createContentIntent());
        builder.setTicker(service.getString(R.string.ticker_screens_uploaded));
        builder.setContentTitle(service.getString(R.string.content_title_screens_uploaded));
        // The project name is shown only when the service has a project loaded; otherwise the
        // notification has a title but no text.
        if(service.project != null) {
            builder.setContentText(service.project.getName());
        }
        // Auto-cancel removes the notification when it is tapped, and turning off ongoing lets the
        // user swipe it away.
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // Reusing id 1000 makes the notification manager update the progress notification in place
        // instead of adding a second one.
        service.notificationManager.notify(1000, builder.build());

        UploadEvent event = new UploadEvent(projectId, UploadEvent.UploadState.FINISHED);
        BusProvider.bus.post(event);
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
        ScreenUploadService.unsubscribeUpload(service);
        service.showUploadError();
    }

    @Override
    public void onNext(List<Screen> screens) {

    }
}
