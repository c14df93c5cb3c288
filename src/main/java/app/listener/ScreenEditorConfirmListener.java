/*
 * On a dialog button click, opens this app's system settings screen and sets the screen editor's
 * launchedSettings flag to record that it did so.
 */
package app.listener;

import android.content.DialogInterface;

import com.zalrora.android.presentation.ScreenEditorActivity;

import app.support.AppHelper;

public class ScreenEditorConfirmListener implements DialogInterface.OnClickListener {

    public final ScreenEditorActivity activity;

    public ScreenEditorConfirmListener(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.openAppSettings(activity);
        activity.launchedSettings = true;
    }
}
