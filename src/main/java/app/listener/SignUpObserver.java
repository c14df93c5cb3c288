/*
 * Reports a sign-up result. On failure it re-enables the form, notifies every analytics service,
 * and shows a toast chosen by the kind of error. On success it notifies the services, hides
 * progress, and saves the credentials.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.SignUpActivity;

import app.support.AppHelper;
import app.tracking.ActivityListener;
import retrofit.RetrofitError;

import rx.Observer;

public class SignUpObserver implements Observer<Account> {
  public final SignUpActivity activity;
  public final String email;
  public final String password;

  public SignUpObserver(SignUpActivity activity, String email, String password) {
    this.activity = activity;
    this.email = email;
    this.password = password;
  }

  @Override public void onCompleted() {
    /** no op */
  }

  @Override public void onError(Throwable e) {
    // Progress is hidden and the sign-up button re-enabled, so the user can retry.
    activity.showProgress(false);
    activity.signUpButton.setEnabled(true);
    // Every registered analytics service gets onSignUpFail, in array order.
    ActivityListener[] trackers = AppHelper.getAnalytics(activity).services;
    for (ActivityListener tracker : trackers) {
      tracker.onSignUpFail();
    }
    // Only a RetrofitError of kind NETWORK gets the no-connection toast; other kinds, such as an
    // HTTP error response, fall through to the generic failure toast.
    if (e instanceof RetrofitError){
      RetrofitError error = (RetrofitError) e;
      if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
        Toast.makeText(activity.getApplicationContext(), R.string.error_no_connection,
            Toast.LENGTH_SHORT).show();
      } else {
        SignUpActivity.Placeholder response;
        // getBodyAs can throw while converting the body, and that RuntimeException is caught so
        // the toast below is still shown.
        try {
          response = (SignUpActivity.Placeholder) error.getBodyAs(SignUpActivity.Placeholder.class);
        } catch (RuntimeException conversionError) {
          response = null;
        }
        Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_sign_up,
            Toast.LENGTH_SHORT).show();

      }
    } else {
      // Errors that are not RetrofitError, for example an exception thrown while handling the
      // result, get the same generic toast.
      Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_sign_up,
          Toast.LENGTH_SHORT).show();

    }
  }

  /**
   * Each analytics service gets onSignUp before progress is hidden and the credentials are saved.
   */
  @Override public void onNext(Account item) {
    ActivityListener[] trackers = AppHelper.getAnalytics(activity).services;
    for (ActivityListener tracker : trackers) {
      tracker.onSignUp();
    }
    activity.showProgress(false);
    // A successful sign-up saves the email and password with SmartLock, which then opens the start
    // screen.
    activity.socialLoginHelper.saveCredential(email, password);
  }

}
