package app.listener;

import app.support.FabAnimations;

/**
 * Reads the button through the listener's activity each time it runs.
 */
public class ShowAddButtonRunnable implements Runnable {
	public final MainInsetsListener screen;

	public ShowAddButtonRunnable(MainInsetsListener screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		FabAnimations.show(screen.activity.mAddFloatingActionButton);
	}
}
