/*
 * Click listener that starts the user settings activity from the held Activity, using the intent
 * built by UserSettingsActivity.createIntent. The clicked view is ignored.
 */
package app.support;

import android.app.Activity;
import android.view.View;

import com.zalrora.android.presentation.UserSettingsActivity;

/**
 * Click listener that opens the user settings screen.
 */
public final class OpenSettingsClickListener implements View.OnClickListener {

    public final Activity activity;

    public OpenSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //open Settings
        activity.startActivity(UserSettingsActivity.createIntent(activity));
    }
}
