/*
 * Shows a fullscreen preview of one project screen. onCreate reads the project and screen ids from
 * the intent and starts PreviewLoadTask, which shows a progress dialog and looks up the project
 * off the main thread. On a fresh start the task then puts a PreviewFragment in the container and
 * may show a shake-to-finish dialog. Shaking the device or long-pressing Back calls finishPreview,
 * which broadcasts the action that finishReceiver is registered for. The activity also serves the
 * fragment as its data source and host, passing each call on to the manager classes with itself as
 * context.
 */
package com.zalrora.android.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.listener.BaseLogoutActivity;
import app.listener.ShakeAnimationListener;
import app.listener.ShakeDialogClickListener;
import app.support.AppHelper;
import app.preview.fragment.PreviewFragment;
import app.preview.model.GestureConfig;
import app.preview.model.PreviewSettings;
import app.preview.model.ScreenInfo;
import app.preview.render.DividedFileMetaData;
import app.preview.render.ImageRenderer;
import app.preview.source.DataSourceProvider;
import app.preview.source.PreviewHost;
import app.preview.source.PreviewHostProvider;
import app.preview.source.ProjectDataSource;
import app.preview.ui.ShakeListener;
import app.support.DialogUtils;
import app.tracking.ActivityListener;
import app.tracking.PerformanceKt;

import com.google.firebase.perf.metrics.Trace;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenThumbnailFile;
import com.zalrora.android.domain.model.Transition;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.manager.TransitionManager;
import com.zalrora.android.preview.view.PreviewImageView;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

/**
 * Presents a full screen preview of the project.
 *
 * @see PreviewFragment
 */
public class PreviewActivity extends BaseLogoutActivity implements DataSourceProvider,
  PreviewHostProvider {

  /**
   * Bundle key under which shakeDialogDismissed survives recreation; written in
   * onSaveInstanceState and read in onRestoreInstanceState.
   */
  private static final String DIALOG_IS_DISMISSED = "isDismissedShakeToFinishDialog";

  /**
   * Being static, the task reaches the activity only through its Callback, asking for it again at
   * each step rather than holding it in a field.
   */
  public static class PreviewLoadTask extends AsyncTask<Void, Void, Boolean> {

    public final Callback callback;
    /**
     * True when the activity was recreated from saved state. In that case no trace is started and
     * no fragment or dialog is added, because the fragment manager re-creates the fragments that
     * were already added.
     */
    public final boolean restored;
    /**
     * Stays null when restored is true, which is why onPostExecute checks it before stopping it.
     */
    public Trace trace;

    public PreviewLoadTask(final boolean restored,
                           final Callback callback) {
      this.restored = restored;
      this.callback = callback;
    }

    @Override
    public void onPreExecute() {
      if (!restored) {
        trace = PerformanceKt.startTrace("preview_loading_time");
      }
      DialogUtils.showProgress(R.string.message_loading, callback.getActivity());
    }

    @Override
    public Boolean doInBackground(final Void... values) {
      final PreviewActivity ctx = callback.getActivity();
      // The returned project is discarded, and the task always reports true.
      ProjectManager.findProject(ctx.projectId, ctx.appContext);
      return true;
    }

    /**
     * Runs in place of onPostExecute once cancel has been called. onStop cancels the task, so
     * stopping the activity while it loads closes the preview.
     */
    @Override
    public void onCancelled() {
      final PreviewActivity context = callback.getActivity();
      DialogUtils.dismissProgress();
      context.finish();
    }

    @Override
    public void onPostExecute(final Boolean success) {
      // Cancellation is handled here the same way as in onCancelled: the progress dialog is
      // dismissed and the activity finishes.
      if (isCancelled()) {
        final PreviewActivity context = callback.getActivity();
        DialogUtils.dismissProgress();
        context.finish();
      } else {
        DialogUtils.dismissProgress();
        if (trace != null) {
          trace.stop();
        }
        if (!restored) {
          final PreviewActivity context = callback.getActivity();
          // The screen id serves both as the fragment's starting screen and as its tag in the
          // fragment manager.
          context.getSupportFragmentManager().beginTransaction().replace(R.id.container,
            PreviewFragment.Companion.newInstance(
              context.projectId, context.screenId, null, null, 0
            ),
            context.screenId
          ).commit();

          // The preference defaults to true, so the dialog keeps appearing until something stores
          // false under this key.
          if (PreferenceManager.getDefaultSharedPreferences(context.appContext)
            .getBoolean("PROTT_SHAKE_TO_FINISH_PREVIEW_DIALOG", true)) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context.appContext);
            final View dialogView = layoutInflater.inflate(R.layout.dialog_shake_to_finish_preview, null);

            final ImageView shakeImage = dialogView.findViewById(R.id.shake_image_view);
            shakeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ShakeAnimationListener(context, shakeImage));

            // Kept in a field so that finishPreview can dismiss it.
            context.shakeDialog = new AlertDialog.Builder(context).setView(dialogView).show();

            final Button button = dialogView.findViewById(R.id.button_ok);
            button.setOnClickListener(new ShakeDialogClickListener(context, dialogView));
          }
        }
      }
    }

    /**
     * Supplies the activity the task loads the preview for.
     */
    public interface Callback {
      PreviewActivity getActivity();
    }

  }

  /**
   * Dismisses and clears the shake dialog first, then sends the action that the receiver
   * registered in onCreate listens for.
   */
  public final void finishPreview() {
    if (shakeDialog != null) {
      shakeDialog.dismiss();
      shakeDialog = null;
    }
    final Intent intent = new Intent();
    intent.setAction("com.zalrora.android.PREVIEW_FINISHED");
    appContext.sendBroadcast(intent);
  }

  /**
   * Set in onCreate before the load task starts. The task and the broadcast both depend on it
   * being set.
   */
  public Context appContext;
  public BroadcastReceiver finishReceiver;

  public String projectId;
  public String screenId;
  public PreviewLoadTask previewTask;
  /**
   * Created on the thread that builds the activity. It posts dismissRunnable and also removes it
   * again.
   */
  public final Handler handler = new Handler();
  /**
   * Saved across recreation and read by hasChanges together with the shake-dialog preference.
   */
  public boolean shakeDialogDismissed;

  public AlertDialog shakeDialog;

  public SensorManager sensorManager;
  /**
   * Set only once an accelerometer listener has been registered, so onPause unregisters only when
   * there is something to remove.
   */
  public boolean sensorListening = false;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_preview);

    // Fullscreen mode.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    appContext = getApplicationContext();

    for (final ActivityListener listener : AppHelper.getAnalytics(this).services) {
      listener.onShowPreview();
    }

    // Stores false under the introduction key every time the preview opens.
    AppHelper.putBoolean("PROTT_PREVIEW_INTRODUCTION", false, appContext);

    sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    // Must be paired with the unregisterReceiver call in onDestroy.
    finishReceiver = AppHelper.registerFinishReceiver("com.zalrora.android.PREVIEW_FINISHED", this);

    projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
    screenId = getIntent().getStringExtra("INTENT_KEY_SCREEN_ID");

    // A non-null bundle means the activity is being recreated, and the task then skips adding the
    // fragment and the dialog.
    final boolean restored = savedInstanceState != null;
    previewTask = new PreviewLoadTask(restored, new PreviewLoadTask.Callback() {
      @Override
      public PreviewActivity getActivity() {
        return PreviewActivity.this;
      }
    });
    previewTask.execute((Void) null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Undoes the registration made in onCreate.
    unregisterReceiver(finishReceiver);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    outState.putBoolean(DIALOG_IS_DISMISSED, shakeDialogDismissed);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Falls back to false when the key is missing.
    shakeDialogDismissed = savedInstanceState.getBoolean(DIALOG_IS_DISMISSED, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registers shakeListener on the first accelerometer it finds and then stops looking. On a
    // device with none, sensorListening stays false and shaking has no effect.
    for (final Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
      if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
        sensorListening = true;
        return;
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (sensorListening) {
      sensorManager.unregisterListener(shakeListener);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (previewTask != null) {
      // cancel(false) does not interrupt doInBackground. The task later ends in onCancelled, which
      // finishes the activity.
      previewTask.cancel(false);
      previewTask = null;
    }
  }

  /**
   * Before N, a long press of Back ends the preview here. Returning true consumes the long press
   * of Back on every version.
   */
  @Override
  public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // From N on, dismissRunnable posted in onKeyDown ends the preview instead.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        AppHelper.getAnalytics(this).onExitPreviewLongTap();
        finishPreview();
      }
      return true;
    }
    return super.onKeyLongPress(keyCode, event);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    // Before N, key handling is left to the default behaviour, and the preview is ended through
    // onKeyLongPress instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return super.onKeyDown(keyCode, event);
    }

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // startTracking makes event.isTracking true in onKeyUp. For example, with a 500 ms
      // long-press timeout, releasing Back at 300 ms removes the posted runnable and the preview
      // carries on, while holding it past 500 ms ends the preview.
      event.startTracking();
      handler.postDelayed(dismissRunnable, ViewConfiguration.getLongPressTimeout());
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return super.onKeyUp(keyCode, event);
    }

    // Only a tracked Back press cancels the pending dismissRunnable.
    if ((keyCode == KeyEvent.KEYCODE_BACK && event.isTracking())) {
      handler.removeCallbacks(dismissRunnable);
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    BackPressEvent.dispatch();
    // If a PreviewFragment is tagged "overlay", its overlay is closed.
    final Fragment overlay = getSupportFragmentManager().findFragmentByTag("overlay");
    if (overlay instanceof PreviewFragment) {
      ((PreviewFragment) overlay).closeOverlay();
    }
    // The exit analytics are reported only when the back stack is empty.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      for (final ActivityListener listener : AppHelper.getAnalytics(this).services) {
        listener.onExitPreviewBack();
      }
    }
  }

  /**
   * From N on, onKeyDown posts this runnable after the long-press timeout, and onKeyUp removes it
   * when Back is released first.
   */
  public final Runnable dismissRunnable = new Runnable() {
    @Override
    public void run() {
      AppHelper.getAnalytics(PreviewActivity.this).onExitPreviewLongTap();
      finishPreview();
    }
  };

  /**
   * Registered against the accelerometer in onResume and unregistered in onPause.
   */
  public ShakeListener shakeListener = new ShakeListener() {
    @Override
    public void onShake() {
      finishPreview();
    }
  };

  /**
   * Builds a new anonymous data source on each call; it keeps no state apart from reading
   * shakeDialogDismissed.
   */
  @Override
  public ProjectDataSource getDataSource() {
    return new ProjectDataSource() {
      @Override
      public ScreenInfo findScreen(final String projectId, final String screenId) {
        return ScreenManager.findScreen(projectId, screenId, PreviewActivity.this);
      }

      @Override
      public PreviewSettings findSettings(final String projectId) {
        return ProjectManager.findProject(projectId, PreviewActivity.this);
      }

      @Override
      public List<? extends GestureConfig> findGestures(final String projectId, final String screenId) {
        // Joins the gestures of every transition from the screen into one list, in transition
        // order. A screen with no transitions gives an empty list.
        List<Transition> transitions = TransitionManager.findTransitions(projectId, screenId, PreviewActivity.this);
        ArrayList<Gesture> result = new ArrayList<>();
        for (Transition gestureConfigs : transitions) {
          List<Gesture> gestures = TransitionManager.findGestures(
            gestureConfigs.getProjectId(),
            gestureConfigs.getScreenId(),
            gestureConfigs.getId(),
            PreviewActivity.this
          );
          result.addAll(gestures);
        }
        return result;
      }

      @Override
      public List<? extends app.preview.model.Transition> findTransitions(final String projectId, final String screenId) {
        return TransitionManager.findTransitions(projectId, screenId, PreviewActivity.this);
      }

      @Override
      public List<? extends GestureConfig> findGesturesForScreen(
        final String projectId,
        final String screenId,
        final String transitionId
      ) {
        return TransitionManager.findGestures(projectId, screenId, transitionId, PreviewActivity.this);
      }

      @Override
      public app.preview.model.Transition findTransitionFor(final GestureConfig gesture) {
        // The cast relies on the gesture being a Gesture, which is the type findGestures returns.
        return TransitionManager.findTransitionForGesture((Gesture) gesture, PreviewActivity.this);
      }

      @Override
      public boolean isScreenLinked(final String projectId, final String screenId) {
        Screen s = ScreenManager.findScreen(projectId, screenId, PreviewActivity.this);
        // A screen counts as linked only if it exists and is not archived.
        return s != null && !s.isArchived();
      }

      @Override
      public int getScreenCount() {
        return R.id.container;
      }

      @Override
      public boolean hasChanges() {
        return PreferenceManager.getDefaultSharedPreferences(PreviewActivity.this)
          .getBoolean("PROTT_SHAKE_TO_FINISH_PREVIEW_DIALOG", true) && !shakeDialogDismissed;
      }
    };
  }

  /**
   * Like getDataSource, this returns a new object on each call.
   */
  @Override
  public PreviewHost getHost() {
    return new PreviewHost() {
      @Override
      public PreviewImageView.ScreenImageListener getImageLoader() {
        return new PreviewImageView.ScreenImageListener() {
          @Override
          public void onImageReady(final DividedFileMetaData previewImageFile) {
          }

          @Override
          public void onError(final DividedFileMetaData result, final Throwable throwable) {
            Timber.e(throwable);
          }
        };
      }

      @Override
      public boolean isScreenCached(final ScreenInfo screen) {
        // The cast relies on the ScreenInfo being a Screen from ScreenManager.
        return AppHelper.hasScreenImage((Screen) screen, PreviewActivity.this);
      }

      @Override
      public ImageRenderer loadBitmap(final ScreenInfo s) {
        // No renderer when the image can't be fetched or stored.
        try {
          return AppHelper.loadScreenDetails((Screen) s, PreviewActivity.this);
        } catch (IOException e) {
          Timber.e(e);
          return null;
        }
      }

      @Override
      public void saveBitmap(final String screenId, final String projectId) throws Exception {
        Screen screen = ScreenManager.findScreen(screenId, projectId, PreviewActivity.this);
        ScreenManager.ensureScreenThumbnail(screen, PreviewActivity.this);
      }

      @Override
      public File getScreenshotFile(final String projectId, final ScreenInfo s) {
        // Looks the screen up again by project and screen id to build its thumbnail file.
        return new ScreenThumbnailFile(PreviewActivity.this, ScreenManager.findScreen(projectId, s.getId(), PreviewActivity.this));
      }

      @Override
      public void clearScreenshot(final ScreenInfo screen) {
        AppHelper.clearScreenshot((Screen) screen, PreviewActivity.this);
      }
    };
  }
}
