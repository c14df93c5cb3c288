package com.torritor.feedbacktool.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Holds the screen in front for BaltoService, and keeps the service bound while a screen of the app
 * is visible: the app calls onResume and onPause from its screens.
 */
public final class ActivityTracker {
    public static Activity currentActivity;

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void onResume(Activity activity) {
        currentActivity = activity;
        activity.getApplicationContext().bindService(new Intent(activity, BaltoService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void onPause(Activity activity) {
        activity.getApplicationContext().unbindService(connection);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
