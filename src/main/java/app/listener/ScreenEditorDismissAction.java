package app.listener;

import app.support.DialogUtils;

import com.zalrora.android.presentation.ScreenEditorActivity;

import rx.functions.Action0;

/**
 * Action0 that hides the shared progress dialog and, unless the activity is finishing, refreshes
 * the editor's buttons through ScreenEditorActivity.updateButtons.
 */
public class ScreenEditorDismissAction implements Action0 {
    public final ScreenEditorActivity activity;

    public ScreenEditorDismissAction(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        DialogUtils.dismissProgress();
        if (!activity.isFinishing()) {
            ScreenEditorActivity.updateButtons(activity);
        }
    }
}
