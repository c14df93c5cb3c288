package app.listener;

import android.view.View;

import com.zalrora.android.presentation.ProjectActivity;

public class CameraClickListener implements View.OnClickListener {
	public final ProjectActivity activity;

	public CameraClickListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view1) {
		// The menu is collapsed first, whatever branch follows.
		activity.collapseActionsMenu();

		// The camera opens only when the check on CameraPermissionList passes.
		if (q.a.a_2.a(activity, CameraPermissionList.permissions)) {
			activity.openCamera();
		} else {
			// do not have permission to access the camera so request it
			e.h.b.a_2.b(
					activity,
					CameraPermissionList.permissions,
					0
			);
		}
	}
}
