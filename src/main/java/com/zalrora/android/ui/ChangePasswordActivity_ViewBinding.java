/*
 * Wires ChangePasswordActivity's annotated fields and its button to views found under the source
 * view, and undoes the wiring in unbind. The constructor looks up each required view by ID and
 * assigns it to the target's field, failing if a view is absent or of the wrong type. Clicks on
 * the button reach changePassword through a debouncing listener. unbind nulls those fields,
 * detaches the listener and drops the target, so a second call throws.
 */
package com.zalrora.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeat call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View changePasswordButtonView;

  public ChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mOldPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.old_password_text_input_layout, "field 'mOldPasswordTextInputLayout'", TextInputLayout.class);
    target.mOldPasswordEditText = Utils.findRequiredViewAsType(source, R.id.old_password_edit_text, "field 'mOldPasswordEditText'", EditText.class);
    target.mNewPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.new_password_text_input_layout, "field 'mNewPasswordTextInputLayout'", TextInputLayout.class);
    target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text, "field 'newPasswordEditText'", EditText.class);
    target.mPasswordConfirmationTextInputLayout = Utils.findRequiredViewAsType(source, R.id.password_confirmation_text_input_layout, "field 'mPasswordConfirmationTextInputLayout'", TextInputLayout.class);
    target.passwordConfirmationEditText = Utils.findRequiredViewAsType(source, R.id.password_confirmation_edit_text, "field 'passwordConfirmationEditText'", EditText.class);
    // Looked up as a plain View because only a click listener is attached. The string names this
    // binding in the error raised when the ID is missing.
    view = Utils.findRequiredView(source, R.id.change_password_button, "method 'changePassword'");
    changePasswordButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap produces one
    // changePassword call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changePassword();
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // A second unbind fails at once instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mOldPasswordTextInputLayout = null;
    target.mOldPasswordEditText = null;
    target.mNewPasswordTextInputLayout = null;
    target.newPasswordEditText = null;
    target.mPasswordConfirmationTextInputLayout = null;
    target.passwordConfirmationEditText = null;

    // The listener is removed before the view reference is dropped, so the button stops calling
    // into the activity.
    changePasswordButtonView.setOnClickListener(null);
    changePasswordButtonView = null;

    this.target = null;
  }
}
