/*
 * Handles a tap on the gallery action by closing the floating actions menu first and then asking
 * AppHelper to start picking an image.
 */
package app.listener;

import android.view.View;

import app.support.AppHelper;
import com.zalrora.android.presentation.ProjectActivity;

public class GalleryClickListener implements View.OnClickListener {
	public final ProjectActivity activity;

	public GalleryClickListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view1) {
		activity.collapseActionsMenu();
		AppHelper.pickImage(activity, 15, 16);
	}
}
