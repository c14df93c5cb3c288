/*
 * Handles a cancel click on the new-project dialog: it closes the dialog, then ends the activity
 * with RESULT_CANCELED so the caller learns that no project was created.
 */
package app.listener;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrora.android.presentation.NewProjectActivity;

public class CancelNewProjectListener implements View.OnClickListener {

    public final NewProjectActivity activity;
    public final AlertDialog dialog;

    public CancelNewProjectListener(NewProjectActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The result is set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
