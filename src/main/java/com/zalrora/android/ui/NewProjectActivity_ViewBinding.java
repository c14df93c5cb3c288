/*
 * Connects NewProjectActivity's annotated fields and handlers to the views in its layout. The
 * constructor looks up the three views by ID and assigns them to the activity's fields. It
 * attaches a text watcher that forwards only onTextChanged to onNewProjectEditTextChanged, and a
 * click listener that calls createProject. It keeps the edit text, the watcher and the button so
 * that unbind can detach exactly those listeners and clear every reference. A second unbind
 * throws.
 */
package com.zalrora.android.ui;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class NewProjectActivity_ViewBinding<T extends NewProjectActivity> implements Unbinder {
  protected T target;

  private View createProjectButton;

  private View projectNameEditText;
  private TextWatcher projectNameTextWatcher;

  public NewProjectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mProjectNameTextInputLayout = Utils.findRequiredViewAsType(source, R.id.project_name_text_input_layout, "field 'mProjectNameTextInputLayout'", TextInputLayout.class);
    // The description string only shows up in the exception thrown when the layout has no view
    // with this ID.
    view = Utils.findRequiredView(source, R.id.project_name_edit_text, "field 'mProjectNameEditText' and method 'onNewProjectEditTextChanged'");
    target.mProjectNameEditText = Utils.castView(view, R.id.project_name_edit_text, "field 'mProjectNameEditText'", EditText.class);
    // Kept together with the watcher below, because removing a watcher later needs both the view
    // and that same watcher instance.
    projectNameEditText = view;
    projectNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNewProjectEditTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(projectNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.create_project_button, "field 'mCreateNewProjectButton' and method 'createProject'");
    target.mCreateNewProjectButton = Utils.castView(view, R.id.create_project_button, "field 'mCreateNewProjectButton'", Button.class);
    createProjectButton = view;
    // The debouncing listener drops clicks that arrive again before it re-arms, so a quick double
    // tap does not call createProject twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createProject();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null only after a first unbind, so a repeated call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProjectNameTextInputLayout =  null;
    target.mProjectNameEditText =  null;
    target.mCreateNewProjectButton =  null;

    ((TextView) projectNameEditText).removeTextChangedListener(projectNameTextWatcher);
    projectNameTextWatcher = null;
    projectNameEditText = null;
    createProjectButton.setOnClickListener(null);
    createProjectButton = null;

    this.target = null;
  }
}
