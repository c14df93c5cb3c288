package app.listener;

import android.app.Activity;
import android.view.View;

import com.zalrora.android.presentation.NewProjectActivity;

public class CancelNewProjectListener implements View.OnClickListener {

    public final NewProjectActivity activity;
    public final e.b.c.h_2 dialog;

    public CancelNewProjectListener(NewProjectActivity activity, e.b.c.h_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The dialog is dismissed before the activity finishes, so it is not left on the closing
     * window. The caller receives RESULT_CANCELED.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
