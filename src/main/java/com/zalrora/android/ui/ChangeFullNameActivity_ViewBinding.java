/*
 * Connects ChangeFullNameActivity's input layout, name field and change button, and routes button
 * clicks to changeFullName. unbind nulls those fields and removes the listener. Binding must
 * precede any use of these fields, and unbind may run only once.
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

public class ChangeFullNameActivity_ViewBinding<T extends ChangeFullNameActivity> implements Unbinder {
  protected T target;

  private View sourceView;

  public ChangeFullNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type.
    target.mFullNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.full_name_text_input_layout, "field 'mFullNameTextInputLayout'", TextInputLayout.class);
    target.mFullNameEditText = Utils.findRequiredViewAsType(source, R.id.full_name_edit_text, "field 'mFullNameEditText'", EditText.class);
    // One lookup supplies both the button field and the click target, so the description names
    // both of them.
    View view = Utils.findRequiredView(source, R.id.change_full_name_button, "field 'mChangeFullNameButton' and method 'changeFullName'");
    target.mChangeFullNameButton = Utils.castView(view, R.id.change_full_name_button, "field 'mChangeFullNameButton'", Button.class);
    sourceView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // changeFullName twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.changeFullName();
      }
    });
  }

  @Override
  public final void unbind() {
    T bound = this.target;
    // A second unbind finds target already null and throws.
    if (bound == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      bound.mFullNameTextInputLayout = null;
      bound.mFullNameEditText = null;
      bound.mChangeFullNameButton = null;

      // Removes the listener so the button no longer references the activity after unbinding.
      this.sourceView.setOnClickListener(null);
      this.sourceView = null;

      this.target = null;
    }
  }
}
