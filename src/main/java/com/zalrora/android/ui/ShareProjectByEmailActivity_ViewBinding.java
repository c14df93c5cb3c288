/*
 * Binds the email-sharing activity's input layout, text field and button to their views, and sends
 * button taps to shareUrlByEmail through a debouncing listener.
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

public class ShareProjectByEmailActivity_ViewBinding<T extends ShareProjectByEmailActivity> implements Unbinder {
  protected T target;

  private View shareByEmailView;

  public ShareProjectByEmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEmailTextInputLayout = Utils.findRequiredViewAsType(source, R.id.email_text_input_layout, "field 'mEmailTextInputLayout'", TextInputLayout.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_text, "field 'mEmailEditText'", EditText.class);
    // The button view is kept in its own field so unbind can remove its click listener.
    view = Utils.findRequiredView(source, R.id.share_by_email_button, "field 'mShareByEmailButton' and method 'shareUrlByEmail'");
    target.mShareByEmailButton = Utils.castView(view, R.id.share_by_email_button, "field 'mShareByEmailButton'", Button.class);
    shareByEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareUrlByEmail();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailTextInputLayout = null;
    target.mEmailEditText = null;
    target.mShareByEmailButton = null;

    shareByEmailView.setOnClickListener(null);
    shareByEmailView = null;

    this.target = null;
  }
}
