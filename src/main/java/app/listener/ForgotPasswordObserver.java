/*
 * Reacts to a password-reset request whose stream emits no value. An error marks the email field,
 * focuses it and re-enables the send button. An emitted item shows a toast saying the email was
 * sent and finishes the activity.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.presentation.ForgotPasswordActivity;

import rx.Observer;

public class ForgotPasswordObserver implements Observer<Void> {

    public final ForgotPasswordActivity activity;

    public ForgotPasswordObserver(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.mEmailField.setError(activity.getString(R.string.error_failed_to_send_forgot_password));
        activity.mEmailField.requestFocus();
        activity.mSendButton.setEnabled(true);

        // Both paths dismiss the progress dialog if one exists and clear the field, so the dialog
        // is not dismissed twice.
        if (activity.mProgressDialog != null) {
            activity.mProgressDialog.dismiss();
            activity.mProgressDialog = null;
        }
    }

    @Override
    public void onNext(Void v) {
        Toast.makeText(activity.getApplicationContext(),
                R.string.message_reset_password_email_sent, Toast.LENGTH_SHORT).show();
        activity.finish();

        if (activity.mProgressDialog != null) {
            activity.mProgressDialog.dismiss();
            activity.mProgressDialog = null;
        }
    }
}
