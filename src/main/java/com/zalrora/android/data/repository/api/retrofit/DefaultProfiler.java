/*
 * Reacts to Retrofit response codes. beforeCall keeps no data. afterCall handles 401 with a dialog
 * whose OK resets analytics and calls logout, and 403 with a dialog whose OK returns to
 * MainActivity. Both dialogs attach to AppHelper.currentActivity and are posted to its UI thread.
 */
package com.zalrora.android.data.repository.api.retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.support.AppHelper;

import com.zalrora.android.R;
import com.zalrora.android.presentation.LoginActivity;
import com.zalrora.android.presentation.MainActivity;

import retrofit.Profiler;

/**
 * Profiler that shows a dialog when a request is answered as unauthorized or forbidden.
 */
public class DefaultProfiler implements Profiler {
  private static final String TAG = DefaultProfiler.class.getSimpleName();

  /**
   * Used only by logout, which takes the application context from it.
   */
  private Context mContext;

  public DefaultProfiler(Context context) {
    this.mContext = context;
  }

  @Override
  public Object beforeCall() {
    return null;
  }

  @Override
  public void afterCall(
      RequestInformation requestInfo,
      long elapsedTime,
      int statusCode,
      Object beforeCallData
  ) {
    // Every other status code, success or failure, passes through with no action.
    switch (statusCode) {
      case 401:
        showUnauthorizedDialog();
        break;
      case 403:
        showForbiddenDialog();
        break;
    }
  }

  private void showForbiddenDialog() {
    // Captured once so the OK handler acts on this same activity even if AppHelper.currentActivity
    // changes before the click.
    final Activity currentActivity = AppHelper.currentActivity;
    if (currentActivity != null) {
      showAlertDialog(R.string.error_forbidden, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          startMainActivity(currentActivity);
        }
      });
    }
  }

  private void showUnauthorizedDialog() {
    final Activity currentActivity = AppHelper.currentActivity;
    // A 401 received while the login screen is in front shows no dialog.
    if (currentActivity != null && !(currentActivity instanceof LoginActivity)) {
      showAlertDialog(R.string.error_unauthorized, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          AppHelper.getAnalytics(currentActivity).onResetAnalytics();
          logout();
        }
      });
    }
  }

  private void showAlertDialog(
      final int messageResId,
      final DialogInterface.OnClickListener onClickListener
  ) {
    // Reads the current activity again, separately from the caller's copy. Nothing is shown if it
    // is null or already finishing.
    final Activity currentActivity = AppHelper.currentActivity;
    if (currentActivity != null && !currentActivity.isFinishing()) {
      currentActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // If the activity lacks window focus, for example because one of these dialogs is
          // already up, the dialog is dropped rather than stacked.
          if (!currentActivity.hasWindowFocus()) return;

          AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
          builder.setMessage(messageResId);
          builder.setPositiveButton(android.R.string.ok, onClickListener);
          // Not cancelable, so the only way out is OK, which runs the supplied listener.
          builder.setCancelable(false);
          builder.create().show();
        }
      });
    }
  }

  private void startMainActivity(Activity activity) {
    Intent intent = new Intent(activity, MainActivity.class);
    // With NEW_TASK and CLEAR_TOP set, an existing MainActivity is brought forward and the
    // activities above it are cleared.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    activity.startActivity(intent);
    // The calling activity is finished unless it is itself the MainActivity being returned to.
    if (!(activity instanceof MainActivity)) activity.finish();
  }

  private void logout() {
    AppHelper.registerFcmToken(mContext.getApplicationContext());
  }
}
