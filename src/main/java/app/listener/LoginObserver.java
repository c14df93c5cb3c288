/*
 * Handles the result of a sign-in attempt. Success hides progress and passes the username and
 * password given at construction to smartLockHelper. Failure hides progress, re-enables the
 * sign-in button and notifies each analytics listener. It then picks a message: no connection for
 * a network error, the server's own error text on the password field if the body parses, or a
 * generic unexpected-error message otherwise.
 */
package app.listener;

import android.text.TextUtils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.LoginActivity;

import retrofit.RetrofitError;

import rx.Observer;

import app.support.AppHelper;
import app.tracking.ActivityListener;
import timber.log.Timber;

public class LoginObserver implements Observer<Account> {

    public final LoginActivity activity;
    public final String username;
    public final String password;

    public LoginObserver(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        Timber.w(throwable);
        activity.showProgress(false);
        activity.signInButton.setEnabled(true);

        for (ActivityListener eventListener : AppHelper.getAnalytics(activity).services) {
            eventListener.onLoginFail();
        }

        // Determine the type of error that occurred.
        if (throwable instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) throwable;
            if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                LoginActivity.showLoginError(activity, activity.getString(R.string.error_no_connection));
                return;
            }
            // Inspect error response for more.
            LoginActivity.ErrorResponse errorResponse;
            // A body that can't be converted to ErrorResponse throws a RuntimeException. That case
            // is treated as no body, so the generic message is shown.
            try {
                errorResponse = (LoginActivity.ErrorResponse) error.getBodyAs(LoginActivity.ErrorResponse.class);
            } catch (RuntimeException conversionError) {
                errorResponse = null;
            }
            String errorMessage = errorResponse != null ? errorResponse.error : null;
            // A missing or empty error string also falls through to the generic message.
            if (errorResponse != null && !TextUtils.isEmpty(errorMessage)) {
                activity.passwordLayout.setErrorEnabled(true);
                activity.passwordLayout.setError(errorMessage);
                return;
            }
        }

        // This line is reached for any throwable that isn't a RetrofitError, and also for HTTP
        // errors that give no usable message.
        LoginActivity.showLoginError(activity, activity.getString(R.string.error_unexpected));
    }

    /**
     * Success only hides progress and passes the entered credentials to smartLockHelper.saveCredential.
     */
    @Override
    public void onNext(Account account) {
        activity.showProgress(false);

        activity.smartLockHelper.saveCredential(username, password);
    }
}
