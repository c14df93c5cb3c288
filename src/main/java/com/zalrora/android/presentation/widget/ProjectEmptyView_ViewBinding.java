/*
 * Fills the two view fields of a ProjectEmptyView by finding required child ids in a source view
 * and casting them, then clears them on unbind. Both ends keep the bound fields tied to this
 * binding's lifetime.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ProjectEmptyView_ViewBinding implements Unbinder {

  public ProjectEmptyView target;

  public ProjectEmptyView_ViewBinding(ProjectEmptyView target, View source) {
    this.target = target;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // does the same when the view has the wrong type.
    target.mEmptyText =
        Utils.castView(Utils.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'"),
            R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mReloadButton =
        Utils.castView(Utils.findRequiredView(source, R.id.reload_button, "field 'mReloadButton'"),
            R.id.reload_button, "field 'mReloadButton'", Button.class);
  }

  @Override public void unbind() {
    ProjectEmptyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any later unbind throw at the check above.
    this.target = null;

    target.mEmptyText = null;
    target.mReloadButton = null;
  }
}
