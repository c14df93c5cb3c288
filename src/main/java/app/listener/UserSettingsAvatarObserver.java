/*
 * Handles the result of an avatar update. The returned account replaces the activity's copy and
 * the avatar is reloaded from it. A failure is logged through Timber and shown as a short toast,
 * and the previous account stays in place.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.UserSettingsActivity;

import rx.Observer;
import timber.log.Timber;

public class UserSettingsAvatarObserver implements Observer<Account> {

    public final UserSettingsActivity activity;

    public UserSettingsAvatarObserver(UserSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
        Toast.makeText(activity.appContext, R.string.error_failed_to_update_avatar_icon, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Account account) {
        activity.account = account;
        activity.loadAvatar();
    }
}
