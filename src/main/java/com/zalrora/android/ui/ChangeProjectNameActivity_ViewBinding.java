/*
 * Binds ChangeProjectNameActivity's name field, its layout and the change button to views under
 * the source view, and routes button clicks to changeProjectName. The constructor fails if any
 * required view is missing or of the wrong type. unbind clears the fields, removes the listener
 * and drops the target, and it throws if called twice.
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

public class ChangeProjectNameActivity_ViewBinding<T extends ChangeProjectNameActivity> implements Unbinder {
  /**
   * Non-null until unbind, which uses null to detect a repeat call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View changeProjectNameButtonView;

  public ChangeProjectNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mProjectNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.project_name_text_input_layout, "field 'mProjectNameTextInputLayout'", TextInputLayout.class);
    target.mProjectNameEditText = Utils.findRequiredViewAsType(source, R.id.project_name_edit_text, "field 'mProjectNameEditText'", EditText.class);
    // One lookup serves both the button field and its click handler. castView then checks that the
    // view is a Button before assigning it.
    view = Utils.findRequiredView(source, R.id.change_project_name_button, "field 'mChangeProjectNameButton' and method 'changeProjectName'");
    target.mChangeProjectNameButton = Utils.castView(view, R.id.change_project_name_button, "field 'mChangeProjectNameButton'", Button.class);
    changeProjectNameButtonView = view;
    // Debounced, so a rapid double tap triggers changeProjectName once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.changeProjectName();
      }
    });
  }

  @Override
  public final void unbind() {
    final T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mProjectNameTextInputLayout = null;
    target.mProjectNameEditText = null;
    target.mChangeProjectNameButton = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the activity.
    changeProjectNameButtonView.setOnClickListener(null);
    changeProjectNameButtonView = null;

    this.target = null;
  }
}
