package app.listener;

import com.zalrora.android.presentation.MainActivity;

/**
 * Only holds the activity; ShowAddButtonRunnable reaches the add button through it.
 */
public class MainInsetsListener implements e.h.j.g_2 {
	public final MainActivity activity;

	public MainInsetsListener(MainActivity activity) {
		this.activity = activity;
	}
}
