/*
 * Receives the loaded account for ChangeFullNameActivity, stores it, puts its name into the edit
 * field and focuses that field. If loading fails, it shows a long toast and closes the screen with
 * the slide-right finish.
 */
package app.listener;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangeFullNameActivity;

import rx.Observer;

public class ChangeFullNameAccountObserver implements Observer<Account> {

    public final ChangeFullNameActivity activity;

    public ChangeFullNameAccountObserver(ChangeFullNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, R.string.error_failed_to_load_account, Toast.LENGTH_LONG).show();
        activity.finishSlidingRight();
    }

    @Override
    public void onNext(Account account) {
        activity.account = account;
        String fullName = account.getName();
        // TextUtils.isEmpty is true for both null and "", so an account with no name shows the
        // full-name label as the layout hint instead.
        if (TextUtils.isEmpty(fullName)) {
            activity.mFullNameTextInputLayout.setHint(activity.getString(R.string.label_full_name));
        }
        activity.mFullNameEditText.setText(fullName);
        activity.mFullNameEditText.requestFocus();
    }
}
