/*
 * Handles the camera choice in the screen editor. It either opens the camera or asks for the
 * camera permissions, and then dismisses and clears the activity's pending dialog.
 */
package app.listener;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.zalrora.android.presentation.ScreenEditorActivity;

import permissions.dispatcher.PermissionUtils;

public class ScreenEditorCameraClickListener implements View.OnClickListener {

    public final ScreenEditorActivity activity;

    public ScreenEditorCameraClickListener(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String[] permissions = CameraPermissions.permissions;
        // The camera opens only when every permission in CameraPermissions.permissions is held;
        // otherwise they are requested with code 1.
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.openCamera();
        } else {
            // Android delivers the user's answer to the activity's onRequestPermissionsResult with
            // request code 1.
            ActivityCompat.requestPermissions(
              activity,
              permissions,
              1);
        }

        // Runs on both branches. The check and the reset to null keep a later click from
        // dismissing the same dialog a second time.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
