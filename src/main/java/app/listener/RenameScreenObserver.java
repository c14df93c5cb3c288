/*
 * Handles the result of renaming a screen. The screen closes on completion rather than on the
 * emitted item, which is ignored. An error re-enables the rename button, shows a toast and
 * dismisses the progress dialog.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ChangeScreenNameActivity;

import app.support.DialogUtils;

import rx.Observer;

public class RenameScreenObserver implements Observer<Screen> {

    public final ChangeScreenNameActivity activity;

    public RenameScreenObserver(ChangeScreenNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Progress is dismissed before the activity slides away.
        DialogUtils.dismissProgress();
        activity.finishSlidingRight();
    }

    @Override
    public void onError(Throwable e) {
        activity.mChangeScreenNameButton.setEnabled(true);
        Toast.makeText(activity.context, R.string.error_failed_to_change_screen_name, Toast.LENGTH_SHORT).show();
        DialogUtils.dismissProgress();
    }

    @Override
    public void onNext(Screen screen) {

    }
}
