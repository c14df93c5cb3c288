package app.listener;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import app.support.FabAnimations;

import com.zalrora.android.presentation.MainActivity;

/**
 * Hides the add button while the search view is expanded; ShowAddButtonRunnable brings it back
 * through the activity once the search collapses.
 */
public class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	public final MainActivity activity;

	public SearchExpandListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		FabAnimations.hide(activity.mAddFloatingActionButton);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		activity.mAddFloatingActionButton.post(new ShowAddButtonRunnable(this));
		return true;
	}
}
