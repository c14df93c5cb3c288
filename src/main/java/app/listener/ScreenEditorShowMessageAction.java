package app.listener;

import app.support.DialogUtils;

import com.zalrora.android.presentation.ScreenEditorActivity;

import rx.functions.Action0;

/**
 * Action0 that shows the shared progress dialog with the message id it was built with. That id
 * goes to DialogUtils.showProgress as a string resource.
 */
public class ScreenEditorShowMessageAction implements Action0 {

    public final ScreenEditorActivity activity;
    public final int messageId;

    public ScreenEditorShowMessageAction(ScreenEditorActivity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void call() {
        DialogUtils.showProgress(messageId, activity);
    }
}
