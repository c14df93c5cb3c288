/*
 * Keeps the screens fragment's pull-to-refresh from clashing with the project drawer. Refresh is
 * disabled while the drawer is open or being dragged and is re-enabled when the drawer closes.
 */
package app.listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zalrora.android.presentation.ProjectActivity;

public class ProjectDrawerListener implements DrawerLayout.DrawerListener {
	public final ProjectActivity activity;

	public ProjectDrawerListener(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerSlide(View view, float slideOffset) {

	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Each time the drawer opens, its items are loaded again.
		activity.screensFragment.mSwipeRefreshLayout.setEnabled(false);
		activity.loadDrawerItems();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		activity.screensFragment.mSwipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// Idle enables refresh unless the drawer settled open, and dragging disables it. Other
		// states leave it unchanged.
		switch (newState) {
			case DrawerLayout.STATE_IDLE:
				activity.screensFragment.mSwipeRefreshLayout.setEnabled(!activity.drawerLayout.isDrawerOpen(activity.drawerContent));
				break;
			case DrawerLayout.STATE_DRAGGING:
				activity.screensFragment.mSwipeRefreshLayout.setEnabled(false);
				break;
		}
	}
}
