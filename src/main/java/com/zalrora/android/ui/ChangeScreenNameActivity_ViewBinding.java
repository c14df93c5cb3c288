/*
 * Binds ChangeScreenNameActivity's name field, its layout and the change button to views under the
 * source view, and routes debounced button clicks to changeScreenName. A missing or mistyped view
 * makes construction fail. unbind nulls the fields, detaches the listener and drops the target,
 * throwing if it runs a second time.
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

public class ChangeScreenNameActivity_ViewBinding<T extends ChangeScreenNameActivity> implements Unbinder {
  /**
   * Non-null until unbind, which uses null to detect a repeat call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View changeScreenNameButtonView;

  public ChangeScreenNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mScreenNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.screen_name_text_input_layout, "field 'mScreenNameTextInputLayout'", TextInputLayout.class);
    target.mScreenNameEditText = Utils.findRequiredViewAsType(source, R.id.screen_name_edit_text, "field 'mScreenNameEditText'", EditText.class);
    // One lookup feeds both the Button field and the click handler, and castView checks the type
    // before assigning.
    view = Utils.findRequiredView(source, R.id.change_screen_name_button, "field 'mChangeScreenNameButton' and method 'changeScreenName'");
    target.mChangeScreenNameButton = Utils.castView(view, R.id.change_screen_name_button, "field 'mChangeScreenNameButton'", Button.class);
    changeScreenNameButtonView = view;
    // Debounced, so a quick double tap triggers changeScreenName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changeScreenName();
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mScreenNameTextInputLayout = null;
    target.mScreenNameEditText = null;
    target.mChangeScreenNameButton = null;

    // The listener is removed before the reference is dropped, so the button stops calling into
    // the activity.
    changeScreenNameButtonView.setOnClickListener(null);
    changeScreenNameButtonView = null;

    this.target = null;
  }
}
