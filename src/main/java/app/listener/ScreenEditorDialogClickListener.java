package app.listener;

import android.view.View;

import app.support.AppHelper;

import com.zalrora.android.presentation.ScreenEditorActivity;

public class ScreenEditorDialogClickListener implements View.OnClickListener {
    public final ScreenEditorActivity activity;

    public ScreenEditorDialogClickListener(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppHelper.pickImage(activity, 8, 9);
        // The dialog is dismissed and nulled after pickImage runs, so a later click finds nothing
        // to close.
        if (activity.dialogBuilder != null) {
            activity.dialogBuilder.dismiss();
            activity.dialogBuilder = null;
        }
    }
}
