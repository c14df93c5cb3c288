/*
 * On a dialog button click, opens the system settings screen for this app and sets the project
 * activity's launchedApplicationSettings flag to record that it did so.
 */
package app.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.ProjectActivity;

import app.support.AppHelper;

public class ProjectConfirmListener implements DialogInterface.OnClickListener {

    public final ProjectActivity activity;

    public ProjectConfirmListener(ProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.openAppSettings(activity);
        activity.launchedApplicationSettings = true;
    }
}
