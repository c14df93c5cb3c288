/*
 * Binds ChangePasswordActivity's three input layouts and three edit texts by id and attaches the
 * submit handler to the change-password button. The handler checks the form in a fixed order: the
 * old password must be non-empty, then the new password must be 8 to 128 characters, then it must
 * equal the confirmation. At most one error is shown per click, with focus moved to that field. A
 * valid form shows a progress dialog and signs in again with the account e-mail and old password,
 * handing the stored auth token and the new password to ChangePasswordSubmitObserver. unbind
 * clears the bound fields and the listener.
 */
package com.zalrora.android.presentation;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.domain.usecase.AccountRepositoryImpl;
import app.listener.ChangePasswordSubmitObserver;
import app.support.DialogUtils;
import app.support.AppHelper;
import app.support.UserAgent;

import com.trello.rxlifecycle.android.ActivityEvent;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind; null marks the bindings as cleared.
     */
    public ChangePasswordActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    public View view;

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the layout lacks the id and castView when the view has
        // another type, so the layout must contain all six views.
        target.mOldPasswordTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.old_password_text_input_layout, "field 'mOldPasswordTextInputLayout'"), R.id.old_password_text_input_layout, "field 'mOldPasswordTextInputLayout'", TextInputLayout.class);
        target.mOldPasswordEditText = Utils.castView(Utils.findRequiredView(source, R.id.old_password_edit_text, "field 'mOldPasswordEditText'"), R.id.old_password_edit_text, "field 'mOldPasswordEditText'", EditText.class);
        target.mNewPasswordTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.new_password_text_input_layout, "field 'mNewPasswordTextInputLayout'"), R.id.new_password_text_input_layout, "field 'mNewPasswordTextInputLayout'", TextInputLayout.class);
        target.newPasswordEditText = Utils.castView(Utils.findRequiredView(source, R.id.new_password_edit_text, "field 'newPasswordEditText'"), R.id.new_password_edit_text, "field 'newPasswordEditText'", EditText.class);
        target.mPasswordConfirmationTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.password_confirmation_text_input_layout, "field 'mPasswordConfirmationTextInputLayout'"), R.id.password_confirmation_text_input_layout, "field 'mPasswordConfirmationTextInputLayout'", TextInputLayout.class);
        target.passwordConfirmationEditText = Utils.castView(Utils.findRequiredView(source, R.id.password_confirmation_edit_text, "field 'passwordConfirmationEditText'"), R.id.password_confirmation_edit_text, "field 'passwordConfirmationEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.change_password_button, "method 'changePassword'");
        this.view = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not
        // start two sign-ins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Earlier errors are cleared first, so only the problem found on this click is
                // shown.
                target.mOldPasswordTextInputLayout.setErrorEnabled(false);
                target.mNewPasswordTextInputLayout.setErrorEnabled(false);
                target.mPasswordConfirmationTextInputLayout.setErrorEnabled(false);

                String oldPassword = target.mOldPasswordEditText.getText().toString();
                // An empty old password ends the check; the new and confirmation fields are not
                // checked on this click.
                if (TextUtils.isEmpty(oldPassword)) {
                    target.mOldPasswordTextInputLayout.setErrorEnabled(true);
                    target.mOldPasswordTextInputLayout.setError(target.getString(R.string.error_field_required));
                    target.mOldPasswordEditText.requestFocus();
                } else {
                    String newPassword = target.newPasswordEditText.getText().toString();
                    String passwordConfirmation = target.passwordConfirmationEditText.getText().toString();
                    boolean cancel = false;
                    View focusView = null;

                    // Check for a valid new password (8 to 128 characters).
                    if (TextUtils.isEmpty(newPassword) || newPassword.length() < 8 || newPassword.length() > 128) {
                        // Length must lie in 8..128: "abcdefg" (7) and a 129-character string
                        // fail, while 8 and 128 characters pass.
                        target.mNewPasswordTextInputLayout.setErrorEnabled(true);
                        target.mNewPasswordTextInputLayout.setError(target.getString(R.string.error_invalid_new_password));
                        focusView = target.newPasswordEditText;
                        cancel = true;
                    } else if (!newPassword.equals(passwordConfirmation)) {
                        target.mPasswordConfirmationTextInputLayout.setErrorEnabled(true);
                        target.mPasswordConfirmationTextInputLayout.setError(target.getString(R.string.error_password_confirmation_mismatch));
                        focusView = target.passwordConfirmationEditText;
                        cancel = true;
                    }

                    // cancel is true only in the two branches that also set focusView, so
                    // focusView is non-null here.
                    if (cancel) {
                        //noinspection ConstantConditions
                        focusView.requestFocus();
                    } else {
                        // Dereferences target.account, which must have been set by then.
                        String email = target.account.getEmail();
                        DialogUtils.showProgress(R.string.message_updating, target);
                        // The token is read before the sign-in and passed to the observer together
                        // with the new password.
                        String token = AppHelper.getAuthToken(target.getApplicationContext());
                        UserAgent.userAgent(target.getApplicationContext());
                        AccountRepositoryImpl accountRepository = (AccountRepositoryImpl) target.presenter;
                        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed,
                        // and observeOn delivers results on the main thread for UI work.
                        accountRepository.signIn(email, oldPassword)
                                .compose(target.bindUntilEvent(ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ChangePasswordSubmitObserver(target, token, newPassword));
                    }
                }
            }
        });
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOldPasswordTextInputLayout = null;
        target.mOldPasswordEditText = null;
        target.mNewPasswordTextInputLayout = null;
        target.newPasswordEditText = null;
        target.mPasswordConfirmationTextInputLayout = null;
        target.passwordConfirmationEditText = null;

        // Detaching the listener drops the anonymous handler, which holds target.
        view.setOnClickListener(null);
        view = null;
    }
}
