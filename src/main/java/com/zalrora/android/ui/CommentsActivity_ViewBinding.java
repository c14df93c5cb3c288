/*
 * Binds CommentsActivity's progress layout and sliding tab strip from a root view and clears both
 * on unbind; a second unbind throws because the target is already null.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.android.common.view.SlidingTabLayout;
import com.zalrora.android.R;

/**
 * A class providing view-binding for {@link CommentsActivity}.
 */
public class CommentsActivity_ViewBinding<T extends CommentsActivity> implements Unbinder {
  protected T target;

  public CommentsActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mProgressLayout = Utils.findRequiredViewAsType(view, R.id.progress_layout, "field 'mProgressLayout'", RelativeLayout.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // The target reference doubles as the bound flag: once unbind has nulled it, any further call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressLayout = null;
    target.mSlidingTabLayout = null;

    this.target = null;
  }
}
