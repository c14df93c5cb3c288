/*
 * Closes the send-feedback screen when its toolbar navigation icon is tapped, by finishing the
 * activity it holds.
 */
package com.torritor.feedbacktool.sdk.activities;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    private final SendFeedbackActivity activity;
    NavigationClickListener(SendFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
