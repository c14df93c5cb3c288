package app.listener;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.zalrora.android.presentation.ProjectActivity;

import permissions.dispatcher.PermissionUtils;

public class CameraClickListener implements View.OnClickListener {
	public final ProjectActivity activity;

	public CameraClickListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view1) {
		// The menu is collapsed first, whatever branch follows.
		activity.collapseActionsMenu();

		// The camera opens only when the check on CameraPermissions passes.
		if (PermissionUtils.hasSelfPermissions(activity, CameraPermissions.permissions)) {
			activity.openCamera();
		} else {
			// do not have permission to access the camera so request it
			ActivityCompat.requestPermissions(
					activity,
					CameraPermissions.permissions,
					0
			);
		}
	}
}
