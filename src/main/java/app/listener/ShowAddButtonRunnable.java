/*
 * Posted task that animates the main screen's add button back into view through FabAnimations,
 * reaching the activity through the listener it holds.
 */
package app.listener;

import app.support.FabAnimations;

public class ShowAddButtonRunnable implements Runnable {
	public final SearchExpandListener listener;

	public ShowAddButtonRunnable(SearchExpandListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		FabAnimations.show(listener.activity.mAddFloatingActionButton);
	}
}
