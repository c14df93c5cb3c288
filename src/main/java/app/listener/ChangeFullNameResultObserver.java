/*
 * Handles the result of a full-name change. The progress dialog is dismissed on both paths.
 * Success closes the screen sliding right. Failure shows a short toast and re-enables the change
 * button for another try.
 */
package app.listener;

import android.widget.Toast;

import app.support.DialogUtils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangeFullNameActivity;

import rx.Observer;

public class ChangeFullNameResultObserver implements Observer<Account> {

    public final ChangeFullNameActivity activity;

    public ChangeFullNameResultObserver(ChangeFullNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_change_full_name, Toast.LENGTH_SHORT).show();
        DialogUtils.dismissProgress();
        // Re-enabled only here, because the success path leaves the screen instead.
        activity.mChangeFullNameButton.setEnabled(true);
    }

    @Override
    public void onNext(Account account) {
        DialogUtils.dismissProgress();
        activity.finishSlidingRight();
    }
}
