/*
 * Binds the password input layout and edit text into the target's fields and sends the update
 * button's clicks to updatePasswordProtect; unbind reverses this and may run only once.
 */
package com.zalrora.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ProjectPasswordProtectActivity_ViewBinding<T extends ProjectPasswordProtectActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener, because the target has no field for the
   * button.
   */
  private View updateButtonView;

  public ProjectPasswordProtectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mProjectPasswordProtectTextInputLayout = Utils.findRequiredViewAsType(source, R.id.project_password_protect_text_input_layout, "field 'mProjectPasswordProtectTextInputLayout'", TextInputLayout.class);
    target.mPasswordProtectEditText = Utils.findRequiredViewAsType(source, R.id.project_password_protect_edit_text, "field 'mPasswordProtectEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.button_project_password_protect, "method 'updatePasswordProtect'");
    updateButtonView = view;
    // Debounced, so a quick double tap calls updatePasswordProtect once rather than starting two
    // updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.updatePasswordProtect();
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // Throws on a second call, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProjectPasswordProtectTextInputLayout = null;
    target.mPasswordProtectEditText = null;

    updateButtonView.setOnClickListener(null);
    updateButtonView = null;

    this.target = null;
  }
}
