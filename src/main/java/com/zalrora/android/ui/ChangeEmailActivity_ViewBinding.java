/*
 * Connects ChangeEmailActivity's input layout, email field and change button, and routes button
 * clicks to changeEmail. unbind nulls those fields and removes the listener, and it may run only
 * once.
 */
package com.zalrora.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ChangeEmailActivity_ViewBinding<T extends ChangeEmailActivity> implements Unbinder {
  protected T target;

  private View sourceView;

  public ChangeEmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so layout changes fail
    // at bind time.
    target.mEmailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'", TextInputLayout.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.change_email_button, "field 'mChangeEmailButton' and method 'changeEmail'");
    target.mChangeEmailButton = Utils.castView(view, R.id.change_email_button, "field 'mChangeEmailButton'", Button.class);
    // Kept so unbind can detach the click listener.
    sourceView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // changeEmail twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.changeEmail();
      }
    });
  }

  @Override
  public final void unbind() {
    T bound = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (bound == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      bound.mEmailTextInputLayout = null;
      bound.mEmailEditText = null;
      bound.mChangeEmailButton = null;

      // Clearing the listener stops the button from calling into an activity whose fields are now
      // null.
      this.sourceView.setOnClickListener(null);
      this.sourceView = null;

      this.target = null;
    }
  }
}
