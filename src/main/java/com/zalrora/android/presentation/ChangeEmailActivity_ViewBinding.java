/*
 * Binds the email views and button, and runs the change-email logic when the button is clicked.
 * Each click first disables the button and clears the error. It then takes one of three paths: an
 * unchanged email closes the screen, an invalid one shows an error, and a valid new one is sent as
 * an account update under a progress dialog.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.domain.usecase.AccountRepositoryImpl;
import app.support.AppHelper;
import app.listener.ChangeEmailResultObserver;
import app.support.DialogUtils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeEmailActivity_ViewBinding implements Unbinder {
  public ChangeEmailActivity bindingTarget;

  public View clickView;

  public ChangeEmailActivity_ViewBinding(ChangeEmailActivity target, View source) {
    this.bindingTarget = target;

    target.mEmailTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'"), R.id.email_text_input_layout, "field 'mEmailTextInputLayout'", TextInputLayout.class);
    target.mEmailEditText = Utils.castView(Utils.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'"), R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.change_email_button, "field 'mChangeEmailButton' and method 'changeEmail'");
    target.mChangeEmailButton = Utils.castView(view, R.id.change_email_button, "field 'mChangeEmailButton'", Button.class);
    clickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, and disabling the button adds a second
    // guard while a request is running.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The two early-exit paths turn the button back on. The update path leaves it disabled
        // here.
        target.mChangeEmailButton.setEnabled( false );
        target.mEmailTextInputLayout.setErrorEnabled( false );
        String email = target.mEmailEditText.getText().toString();
        // Needs account and its email to be non-null. For example, with the stored email "a@x" and
        // the typed "a@x", no request is sent and the screen closes.
        if ( target.account.getEmail().equals( email ) ) {
          target.mChangeEmailButton.setEnabled( true );
          DialogUtils.dismissProgress();
          target.finishSlidingRight();
        } else if (!AppHelper.isValidEmail(email)) {
          target.mEmailTextInputLayout.setErrorEnabled(true);
          target.mEmailTextInputLayout.setError( target.getString( R.string.error_invalid_email ) );
          target.mChangeEmailButton.setEnabled( true );
          DialogUtils.dismissProgress();
        } else {
          // The progress dialog is shown only on this path, and its result is handled by
          // ChangeEmailResultObserver.
          DialogUtils.showProgress( R.string.message_updating, target );
          // The account is changed in memory before the request; a failed update restores the
          // previous email, so a retry with the same email is sent again.
          final String previousEmail = target.account.getEmail();
          // The new email is written onto the shared account object, which is then sent.
          // bindUntilEvent(DESTROY) drops the result if the activity is destroyed first.
          target.account.setEmail(email);
          ((AccountRepositoryImpl) target.presenter).updateAccount( target.account ).compose(target.bindUntilEvent( com.trello.rxlifecycle.android.ActivityEvent.DESTROY )).observeOn( AndroidSchedulers.mainThread() ).doOnError( e -> target.account.setEmail( previousEmail ) ).subscribe(new ChangeEmailResultObserver( target ));
        }
      }
    });
  }

  /**
   * Clears the views and the click listener so the activity is no longer referenced, and throws if
   * called again.
   */
  @Override
  public void unbind() {
    ChangeEmailActivity target = this.bindingTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.bindingTarget = null;

    target.mEmailTextInputLayout = null;
    target.mEmailEditText = null;
    target.mChangeEmailButton = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
