/*
 * Binds the full-name views and button, and runs the rename logic when the button is clicked. Each
 * click first disables the button and clears the error. Empty input shows a required-field error.
 * Any other input is set on the account and sent as an update under a progress dialog, and
 * ChangeFullNameResultObserver handles the result.
 */
package com.zalrora.android.presentation;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.domain.usecase.AccountRepositoryImpl;
import app.listener.ChangeFullNameResultObserver;
import app.support.DialogUtils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeFullNameActivity_ViewBinding implements Unbinder {
  public ChangeFullNameActivity bindingTarget;

  public View clickView;

  public ChangeFullNameActivity_ViewBinding(ChangeFullNameActivity target, View source) {
    this.bindingTarget = target;

    target.mFullNameTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.full_name_text_input_layout, "field 'mFullNameTextInputLayout'"), R.id.full_name_text_input_layout, "field 'mFullNameTextInputLayout'", TextInputLayout.class);
    target.mFullNameEditText = Utils.castView(Utils.findRequiredView(source, R.id.full_name_edit_text, "field 'mFullNameEditText'"), R.id.full_name_edit_text, "field 'mFullNameEditText'", EditText.class);
    View view;
    // findRequiredView throws if the button id is missing from source. The description string is
    // used in that error.
    view = Utils.findRequiredView(source, R.id.change_full_name_button, "field 'mChangeFullNameButton' and method 'changeFullName'");
    target.mChangeFullNameButton = Utils.castView(view, R.id.change_full_name_button, "field 'mChangeFullNameButton'", Button.class);
    clickView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before this handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Only the empty-input path turns the button back on. The update path leaves it disabled
        // here.
        target.mChangeFullNameButton.setEnabled( false );
        target.mFullNameTextInputLayout.setErrorEnabled( false );
        String name = target.mFullNameEditText.getText().toString();
        // Only an empty string is rejected; a name of just spaces passes TextUtils.isEmpty and is
        // sent. On empty input nothing is sent and the required-field error is shown.
        if (TextUtils.isEmpty(name))  {
          target.mChangeFullNameButton.setEnabled( true );
          target.mFullNameTextInputLayout.setError( target.getString( R.string.error_field_required ) );
          // The error text is set first, then enabled, so the layout shows the message at once.
          target.mFullNameTextInputLayout.setErrorEnabled( true );
        } else {
          // Progress is shown only when a request is about to be sent.
          DialogUtils.showProgress( R.string.message_updating, target );
          // The name is set on the shared account object before the request. No error handler
          // restores it, so the object keeps the new name whatever the outcome.
          target.account.setName(name);
          ((AccountRepositoryImpl) target.presenter).updateAccount( target.account ).compose(target.bindUntilEvent( com.trello.rxlifecycle.android.ActivityEvent.DESTROY )).observeOn( AndroidSchedulers.mainThread() ).subscribe(new ChangeFullNameResultObserver( target ));
        }
      }
    });
  }

  /**
   * Clears the views and the click listener, and throws if called a second time.
   */
  @Override
  public void unbind() {
    ChangeFullNameActivity target = this.bindingTarget;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.bindingTarget = null;

    target.mFullNameTextInputLayout = null;
    target.mFullNameEditText = null;
    target.mChangeFullNameButton = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
