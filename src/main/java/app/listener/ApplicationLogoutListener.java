/*
 * On click it resets analytics, calls registerFcmToken with the application context, and finishes
 * the settings activity.
 */
package app.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.ApplicationSettingsActivity;

import app.support.AppHelper;

public class ApplicationLogoutListener implements DialogInterface.OnClickListener {
  public final ApplicationSettingsActivity activity;

  public ApplicationLogoutListener(ApplicationSettingsActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    AppHelper.getAnalytics(activity).onResetAnalytics();
    AppHelper.registerFcmToken(activity.appContext);
    // Finishing comes last, so the two calls above run while the activity is still alive.
    activity.finish();
  }
}
