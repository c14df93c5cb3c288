/*
 * Connects CommentsBottomSheet's list, resolve label and resolve switch by id, and sends each
 * checked change of the switch to onSwitchChange. unbind clears the three fields and removes the
 * switch listener, and may run only once.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class CommentsBottomSheet_ViewBinding implements Unbinder {
  public CommentsBottomSheet target;

  public View switchView;

  public CommentsBottomSheet_ViewBinding(final CommentsBottomSheet target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.comments_recycler, "field 'mRecyclerView'"), R.id.comments_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextResolved = Utils.castView(Utils.findRequiredView(source, R.id.text_comment_resolve, "field 'mTextResolved'"), R.id.text_comment_resolve, "field 'mTextResolved'", TextView.class);
    // One lookup serves both the field and the listener, so the switch id must be present in the
    // layout.
    View view = Utils.findRequiredView(source, R.id.switch_resolve, "field 'mSwitchResolved' and method 'onSwitchChange'");
    target.mSwitchResolved = Utils.castView(view, R.id.switch_resolve, "field 'mSwitchResolved'", SwitchCompat.class);
    // The switch is kept here so unbind can remove its listener after the target's field has been
    // cleared.
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onSwitchChange(checked);
      }
    });
  }

  @Override
  public void unbind() {
    CommentsBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared, a second unbind call fails the null check above and throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mTextResolved = null;
    // The switch listener, which calls back into the sheet, is removed just after this.
    target.mSwitchResolved = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;
  }
}
