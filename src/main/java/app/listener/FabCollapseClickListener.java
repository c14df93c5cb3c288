/*
 * Click handler for the dimming overlay behind the floating actions menu; a tap hides the overlay
 * and collapses that menu.
 */
package app.listener;

import android.view.View;

import com.zalrora.android.presentation.ProjectActivity;

public class FabCollapseClickListener implements View.OnClickListener {
	public final ProjectActivity activity;

	public FabCollapseClickListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.menuOverlay.setVisibility(View.GONE);
		activity.actionsMenu.collapse();
	}
}
