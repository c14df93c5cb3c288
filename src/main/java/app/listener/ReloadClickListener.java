/*
 * Holds the MainActivity it was built with and sends every click on any view it is attached to to
 * that activity's reload.
 */
package app.listener;

import android.view.View;

import com.zalrora.android.presentation.MainActivity;

/**
 * Any click reloads the main screen.
 */
public class ReloadClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public ReloadClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.reload();
	}
}
