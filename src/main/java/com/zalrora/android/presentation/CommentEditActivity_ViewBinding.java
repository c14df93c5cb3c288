/*
 * Binds a CommentEditActivity's views from a source view: the text input layout, the edit text and
 * the save button are each looked up by id and cast to their expected type. Text changes in the
 * edit text are forwarded to onEditTextChanged, and save clicks are forwarded to
 * onClickSaveButton. The watcher and both listened-to views are kept in fields so that unbind can
 * detach them. unbind clears the activity's view fields and listeners, and it may be called only
 * once.
 */
package com.zalrora.android.presentation;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentEditActivity_ViewBinding implements Unbinder {
  public CommentEditActivity target;

  public View commentEditTextView;

  public TextWatcher commentEditTextWatcher;

  public View saveCommentButtonView;

  public CommentEditActivity_ViewBinding(final CommentEditActivity target, View source) {
    this.target = target;

    View view;
    target.mTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.comment_text_input_layout, "field 'mTextInputLayout'"), R.id.comment_text_input_layout, "field 'mTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.comment_edit_text, "field 'mEditText' and method 'onEditTextChanged'");
    target.mEditText = Utils.castView(view, R.id.comment_edit_text, "field 'mEditText'", EditText.class);
    commentEditTextView = view;
    // Only onTextChanged forwards to the activity, passing the full current text; the before and
    // after callbacks are left empty.
    commentEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onEditTextChanged(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(commentEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.save_comment_button, "field 'mSaveButton' and method 'onClickSaveButton'");
    target.mSaveButton = Utils.castView(view, R.id.save_comment_button, "field 'mSaveButton'", Button.class);
    saveCommentButtonView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so the save
    // handler is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSaveButton(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CommentEditActivity target = this.target;
    // target is nulled just below, so a second unbind call fails here instead of silently clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextInputLayout = null;
    target.mEditText = null;
    target.mSaveButton = null;

    ((TextView) commentEditTextView).removeTextChangedListener(commentEditTextWatcher);
    // The watcher was removed from the edit text just above, before these references are dropped.
    commentEditTextWatcher = null;
    commentEditTextView = null;
    // Clearing the click listener stops later clicks from reaching the activity after unbinding.
    saveCommentButtonView.setOnClickListener(null);
    saveCommentButtonView = null;
  }
}
