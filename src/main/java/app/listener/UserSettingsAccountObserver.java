/*
 * Fills the user settings screen once the account loads. It stores the account, enables avatar
 * clicks, loads the avatar, shows the uid as the user name, and shows the settings list and
 * enables it. On error it shows a long toast and closes with a plain finish, not the slide-right
 * one.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.UserSettingsActivity;

import rx.Observer;

public class UserSettingsAccountObserver implements Observer<Account> {

    public final UserSettingsActivity activity;

    public UserSettingsAccountObserver(UserSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, R.string.error_failed_to_load_account, Toast.LENGTH_LONG).show();
        activity.finish();
    }

    @Override
    public void onNext(Account account) {
        activity.account = account;
        // The click listeners are attached only after the account arrives, so taps made before
        // loading do nothing.
        activity.mAvatarIconImageView.setOnClickListener(activity.avatarClickListener);
        activity.loadAvatar();
        activity.mUserNameTextView.setText(activity.account.getUid());
        activity.mListView.setVisibility(View.VISIBLE);
        activity.mListView.setOnItemClickListener(activity.itemClickListener);
    }
}
