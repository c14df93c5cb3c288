/*
 * Base activity that listens for the "com.zalrora.android.LOGOUT" broadcast through a receiver
 * from AppHelper.registerFinishReceiver, registered in onCreate and unregistered in onDestroy. It
 * also records itself as AppHelper.currentActivity on create and resume, and reports pause and
 * resume to ActivityTracker. Subclasses get a finish that slides right and a start that slides
 * left.
 */
package app.listener;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import app.support.AppHelper;

import com.torritor.feedbacktool.sdk.ActivityTracker;
import com.zalrora.android.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class BaseLogoutActivity extends RxAppCompatActivity {
    /**
     * Set in onCreate and passed to unregisterReceiver in onDestroy.
     */
    public BroadcastReceiver logoutReceiver;

    public void finishSlidingRight() {
        // Pop the fragment back stack before finishing.
        getSupportFragmentManager().popBackStack();
        finish();
        // Runs after finish so the closing screen slides out to the right; 0 gives the screen
        // underneath no enter animation.
        overridePendingTransition(0, R.anim.setting_slide_right_out);
    }

    public void startActivitySlidingLeft(final Intent intent) {
        startActivity(intent, ActivityOptions.makeCustomAnimation(this,
                                                                  R.anim.setting_slide_left_in,
                                                                  R.anim.setting_slide_left_out)
                .toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.currentActivity = this;
        logoutReceiver = AppHelper.registerFinishReceiver("com.zalrora.android.LOGOUT", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Throws IllegalArgumentException if the receiver was never registered.
        unregisterReceiver(logoutReceiver);
    }


    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set again on resume so that, after the user returns from another activity, the shared
        // field points back at this one.
        AppHelper.currentActivity = this;
        ActivityTracker.onResume(this);
    }
}
