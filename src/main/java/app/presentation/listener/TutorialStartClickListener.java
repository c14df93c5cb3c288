/*
 * Ends the tutorial on a click. Every analytics listener is told, a login broadcast is sent,
 * MainActivity is started and the tutorial's activity is finished.
 */
package app.presentation.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.fragment.TutorialFragment;

import app.support.AppHelper;
import app.tracking.ActivityListener;

public class TutorialStartClickListener implements View.OnClickListener {

    public final TutorialFragment fragment;

    public TutorialStartClickListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ActivityListener[] listeners = AppHelper.getAnalytics(fragment).services;
        for (ActivityListener listener : listeners) listener.onTutorialComplete();
        Activity activity = fragment.getActivity();

        // The broadcast goes out before MainActivity starts.
        Intent intent = new Intent("com.zalrora.android.LOGIN");
        activity.sendBroadcast(intent);
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing after startActivity takes the tutorial's activity off the back stack, so Back
        // from MainActivity does not return to it.
        activity.finish();
    }
}
