/*
 * Runs screen uploads for one project as a foreground IntentService and animates a single progress
 * notification while they run. Callers use startUploadScreen for one content Uri or
 * startUploadFiles for a list of file paths. onHandleIntent loads the project, picks a branch by
 * which extras are present, starts the icon ticker and subscribes an RxJava pipeline that works on
 * the io scheduler and reports on the main thread to an observer holding the notification builder.
 * Every notification uses id 1000, so progress, icon frames and the error message replace one
 * another, and onDestroy removes it.
 */
package com.zalrora.android.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import app.data.repository2.ProjectRepository;
import app.data.repository2.ScreenRepository;
import app.data.repository.screen.ScreenUriCallable;
import app.domain.usecase.EmptyOnErrorFunc;
import app.domain.usecase.ScreenFileUploadFunc;
import app.domain.usecase.FileUploader;
import app.domain.usecase.LastSeqFunc;
import app.domain.usecase.ScreenListDbSaveFunc;
import app.domain.usecase.ScreenRemoteSortFunc;
import app.domain.usecase.ProjectServices;
import app.domain.usecase.ScreenByProjectFunc;
import app.domain.usecase.ScreenMarker;
import app.domain.usecase.ScreenSeqFunc;
import app.notification.NotificationChannelSpec;
import app.service.upload.IgnoreErrorFunc;
import app.service.upload.ScreenCollectObserver;
import app.service.upload.SortingUploadObserver;
import app.service.upload.UploadCompleteObserver;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ProjectActivity;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ScreenUploadService extends IntentService {

  public static final int defaultCode = 0;
  /**
   * Frame interval of the upload icon animation driven by startProgressTicker.
   */
  private static final int PROGRESS_TICKER_INTERVAL_IN_MILLIS = 300;

  /**
   * Application context set in onCreate; buildProgressNotification and createContentIntent use it,
   * so neither works before onCreate.
   */
  public Context context;

  /**
   * Holds the running icon ticker; startProgressTicker replaces it and unsubscribeUpload stops and
   * clears it.
   */
  public Subscription subscription;

  public NotificationManager notificationManager;

  /**
   * Settings.
   */

  public NotificationChannelSpec notificationConfig = new NotificationChannelSpec.UploadChannelSpec();

  /**
   * Data.
   */

  public String projectId;
  /**
   * Null until onHandleIntent loads it, so notifications built earlier, such as the foreground
   * one, carry no project name.
   */
  public Project project;

  /**
   * Network interface.
   */

  public ScreenMarker uploadManager;

  /**
   * Service interface.
   */

  public ScreenUploadService() {
    // The name is given to the IntentService worker thread that runs onHandleIntent.
    super("ScreenUploadService");
  }

  /** {@inheritDoc} */
  @Override public void onCreate() {
    super.onCreate();

    context = this.getApplicationContext();
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Later code casts uploadManager back to ProjectServices, so assigning any other ScreenMarker
    // would make those casts throw.
    uploadManager = new ProjectServices(context);
  }

  /** {@inheritDoc} */
  @Override public void onHandleIntent(Intent intent) {
    // Called first because the start helpers use startForegroundService on API 26 and above, which
    // requires the service to go foreground promptly.
    startForeground(1000, buildProgressNotification().build());

    projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
    if(TextUtils.isEmpty(projectId)) {
      Timber.e("No project ID found.");
      showUploadError();
      return;
    }

    // Blocks the worker thread until the lookup ends; singleOrDefault(null) leaves project null
    // when nothing is emitted.
    project = (Project) ((ProjectRepository) ((ProjectServices) uploadManager).projectDataSource).findProject(projectId)
        .subscribeOn(Schedulers.io())
        .onErrorResumeNext(new IgnoreErrorFunc(this))
        .toBlocking()
        .singleOrDefault(null);

    final String screenUriString = intent.getStringExtra("INTENT_KEY_SCREEN_URI_STRING");
    final int intentFlags = intent.getIntExtra("INTENT_KEY_INTENT_FLAGS", -1);
    // Both extras must be present: startUploadScreen always sets them, while startUploadFiles sets
    // neither and lands in the list branch. If startUploadScreen is passed intentFlags of -1, the
    // list branch runs, finds no paths and shows the error.
    final boolean isSingle = !TextUtils.isEmpty(screenUriString) && intentFlags != -1;
    if(isSingle) {

      final Uri screenUri = Uri.parse(screenUriString);
      final NotificationCompat.Builder builder = buildProgressNotification();
      builder.setOngoing(true);
      // Determinate bar with a maximum of 1 and 0 done, since this branch uploads a single screen.
      builder.setProgress(1, 0, false);
      notificationManager.notify(1000, builder.build());

      startProgressTicker(builder);
      final ProjectServices services = (ProjectServices) uploadManager;
      // syncStore is cast to the screen ScreenRepository in the older repository package, not the
      // repository2 one imported above.
      final app.data.repository.screen.ScreenRepository screenFileSource = (app.data.repository.screen.ScreenRepository) services.syncStore;
      // fromCallable defers reading the Uri until subscription, so it runs on the io scheduler;
      // the observer gets the same builder to keep updating notification 1000.
      Observable.fromCallable(new ScreenUriCallable(screenFileSource, screenUri, intentFlags))
          .flatMap(new ScreenFileUploadFunc(services, projectId))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ScreenCollectObserver(this, projectId, builder));

    } else {

      final ArrayList<String> screenFilePathList = intent.getStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST");
      // A missing or empty list ends the request with the error notification and no upload.
      if(screenFilePathList == null || screenFilePathList.size() == 0) {
        Timber.e("No screen file found.");
        showUploadError();
        return;
      }

      final NotificationCompat.Builder builder = buildProgressNotification();
      final int screenCount = screenFilePathList.size();
      builder.setOngoing(true);
      // The progress maximum is the number of paths, e.g. 3 paths show 0 of 3.
      builder.setProgress(screenCount, 0, false);
      notificationManager.notify(1000, builder.build());

      startProgressTicker(builder);
      // Each path is turned into an upload by FileUploader; flatMap may interleave their results,
      // so SortingUploadObserver also gets the original list and count.
      Observable.from(screenFilePathList)
          .flatMap(new FileUploader((ProjectServices) uploadManager, projectId))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SortingUploadObserver(this, screenFilePathList, projectId, builder, screenCount));

    }
  }

  /** {@inheritDoc} */
  @Override public IBinder onBind(Intent intent) {
    return super.onBind(intent);
  }

  /** {@inheritDoc} */
  @Override public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  /** {@inheritDoc} */
  @Override public boolean stopService(Intent intent) {
    return super.stopService(intent);
  }

  /** {@inheritDoc} */
  @Override public void onDestroy() {
    super.onDestroy();

    // Removes the shared notification, whichever state it was last left in.
    notificationManager.cancel(1000);
  }

  /**
   * Feature.
   */

  public static void startUploadScreen(String projectId, Uri screenUri, int intentFlags, Context context) throws IllegalArgumentException {
    if(TextUtils.isEmpty(projectId)) {
      throw new IllegalArgumentException("No project ID set.");
    }
    Intent intent = new Intent(context, ScreenUploadService.class);
    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
    intent.putExtra("INTENT_KEY_SCREEN_URI_STRING", screenUri.toString());
    intent.putExtra("INTENT_KEY_INTENT_FLAGS", intentFlags);

    // API 26 and above require startForegroundService for a service started from the background;
    // onHandleIntent meets its foreground deadline.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  public static void startUploadFiles(String projectId, ArrayList<String> screenFilePathList, Context context) throws IllegalArgumentException {
    if(TextUtils.isEmpty(projectId)) {
      throw new IllegalArgumentException("No project ID set.");
    }
    Intent intent = new Intent(context, ScreenUploadService.class);
    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
    // No Uri or flags extras are set, which is what routes onHandleIntent to the list branch.
    intent.putStringArrayListExtra("INTENT_KEY_SCREEN_FILE_PATH_LIST", screenFilePathList);

    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.startForegroundService(intent);
    } else {
      context.startService(intent);
    }
  }

  /**
   * Notification.
   */

  public final NotificationCompat.Builder buildProgressNotification() {
    long when = System.currentTimeMillis();

    final Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationConfig.getChannelId());
    final int color = ContextCompat.getColor(context, R.color.brand_color);

    builder.setColor(color);
    builder.setSmallIcon(R.drawable.ic_notification_upload_status01);
    builder.setLargeIcon(largeIcon);
    builder.setTicker(getString(R.string.ticker_started_uploading_screens));
    builder.setContentTitle(getString(R.string.content_title_uploading_screens));
    if(project != null) {
      builder.setContentText(project.getName());
    }
    builder.setWhen(when);
    // Private visibility hides the content on a secure lock screen.
    builder.setVisibility(Notification.VISIBILITY_PRIVATE);

    return builder;
  }

  public final PendingIntent createContentIntent() {
    final Intent intent = new Intent(this, ProjectActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
    // Request code 18 with FLAG_UPDATE_CURRENT reuses any earlier PendingIntent and replaces its
    // extras, so the latest projectId wins.
    return PendingIntent.getActivity(context, 18, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public final void startProgressTicker(final NotificationCompat.Builder builder) {
    // Ticks every 300 ms and never completes on its own. The subscription is stored so that
    // unsubscribeUpload can stop it. Any earlier ticker is stopped first.
    unsubscribeUpload(this);
    subscription = Observable.interval(PROGRESS_TICKER_INTERVAL_IN_MILLIS, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override public void onCompleted() {}
          @Override public void onError(Throwable error) {}
          @Override public void onNext(Long count) {
            Timber.v("count=%s", count);
            // The frame is count modulo 5: count 0 shows status05, counts 1 to 4 show status01 to
            // status04, and count 5 wraps to status05 again.
            switch((int) (count % 5)) {

              case 0:
                updateNotificationIcon(ScreenUploadService.this, builder, R.drawable.ic_notification_upload_status05);
                break;

              case 1:
                updateNotificationIcon(ScreenUploadService.this, builder, R.drawable.ic_notification_upload_status01);
                break;

              case 2:
                updateNotificationIcon(ScreenUploadService.this, builder, R.drawable.ic_notification_upload_status02);
                break;

              case 3:
                updateNotificationIcon(ScreenUploadService.this, builder, R.drawable.ic_notification_upload_status03);
                break;

              case 4:
                updateNotificationIcon(ScreenUploadService.this, builder, R.drawable.ic_notification_upload_status04);
                break;

              case 5:
                updateNotificationIcon(ScreenUploadService.this, builder, R.drawable.ic_notification_upload_status05);
                break;

            }
          }
        });
  }

  /**
   * Safe to call with no ticker running; the field is always cleared afterwards.
   */
  public static void unsubscribeUpload(ScreenUploadService service) {
    if(service.subscription != null && !service.subscription.isUnsubscribed()) {
      service.subscription.unsubscribe();
    }
    service.subscription = null;
  }

  /**
   * Reuses the caller's builder, so progress and texts already set stay, and only the small icon
   * changes.
   */
  public static void updateNotificationIcon(ScreenUploadService service, NotificationCompat.Builder builder, int resId) {
    builder.setSmallIcon(resId);
    service.notificationManager.notify(1000, builder.build());
  }

  /**
   * Starts from buildProgressNotification for the channel and project name, then turns it into a
   * dismissible error that opens ProjectActivity for projectId when tapped.
   */
  public final void showUploadError() {
    final Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    final NotificationCompat.Builder builder = buildProgressNotification();

    builder.setLargeIcon(largeIcon);
    builder.setSmallIcon(R.drawable.ic_notification_error);
    builder.setContentIntent(createContentIntent());
    builder.setAutoCancel(true);
    // Clears the ongoing flag that the progress branches set, so the user can swipe the error
    // away.
    builder.setOngoing(false);
    builder.setTicker(getString(R.string.ticker_error_failed_to_upload_screens));
    builder.setContentTitle(getString(R.string.content_title_error_failed_to_upload_screens));
    if(project != null) {
      builder.setContentText(project.getName());
    }

    builder.setVisibility(Notification.VISIBILITY_PRIVATE);

    // Same id as the progress notification, so the error replaces it rather than appearing beside
    // it.
    notificationManager.notify(1000, builder.build());
  }

  /**
   * Runs a chain over the project's screens from organizationDataSource: failures are resumed
   * through EmptyOnErrorFunc, the screens pass through the sequence functions with filePathList,
   * then through the sort, save and by-project stages. The work runs on io and the result goes to
   * UploadCompleteObserver on the main thread.
   */
  public static void uploadScreens(ScreenUploadService service, String projectId, List<Screen> filePathList) {
    final ProjectServices manager = (ProjectServices) service.uploadManager;
    ((ScreenRepository) manager.organizationDataSource).getScreens(projectId)
        .onErrorResumeNext(new EmptyOnErrorFunc(manager))
        .map(new LastSeqFunc(manager))
        .map(new ScreenSeqFunc(manager, filePathList))
        .flatMap(new ScreenRemoteSortFunc(manager, projectId))
        .flatMap(new ScreenListDbSaveFunc(manager))
        .flatMap(new ScreenByProjectFunc(manager, projectId))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new UploadCompleteObserver(service, projectId));
  }
}
