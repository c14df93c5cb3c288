/*
 * Connects ProjectSettingShareFragment's view fields and handler methods to the views under a
 * given root. The constructor finds each required view by id, casts it, stores it in the fragment
 * and installs listeners that forward clicks and list item clicks to the fragment's methods.
 * unbind nulls those fields, removes the listeners and clears the target, so calling it a second
 * time throws.
 */
package com.zalrora.android.ui.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ProjectSettingShareFragment_ViewBinding<T extends ProjectSettingShareFragment> implements Unbinder {
  /**
   * Cleared in unbind, so its null state marks the bindings as released.
   */
  protected T target;

  /**
   * Kept so unbind can remove the listener after the fragment's own field has been nulled.
   */
  private View enableSharingLayoutView;

  private View urlListView;

  private View passwordProtectView;

  public ProjectSettingShareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the root, and the message names the field and method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.enable_sharing_layout, "field 'mEnableSharingLayout' and method 'onEnableSharingLayoutClick'");
    target.mEnableSharingLayout = view;
    enableSharingLayoutView = view;
    // Forwards clicks to the fragment, and quick repeated clicks are suppressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnableSharingLayoutClick();
      }
    });
    target.mEnableSharingSwitch = Utils.findRequiredViewAsType(source, R.id.enable_sharing_switch, "field 'mEnableSharingSwitch'", SwitchCompat.class);
    target.mUrlTitleTextView = Utils.findRequiredViewAsType(source, R.id.url_title_text, "field 'mUrlTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.url_list_view, "field 'mUrlListView' and method 'onUrlItemClicked'");
    // Casts the same view to ListView, failing with a message that names the field if the type
    // does not match.
    target.mUrlListView = Utils.castView(view, R.id.url_list_view, "field 'mUrlListView'", ListView.class);
    urlListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onUrlItemClicked(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_protect_text_view, "field 'mPasswordProtectTextView' and method 'onPasswordProtectTextViewClick'");
    target.mPasswordProtectTextView = Utils.castView(view, R.id.password_protect_text_view, "field 'mPasswordProtectTextView'", TextView.class);
    passwordProtectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordProtectTextViewClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEnableSharingLayout = null;
    target.mEnableSharingSwitch = null;
    target.mUrlTitleTextView = null;
    target.mUrlListView = null;
    target.mPasswordProtectTextView = null;

    // Listeners are removed so the views no longer reach the fragment after unbinding.
    enableSharingLayoutView.setOnClickListener(null);
    enableSharingLayoutView = null;
    ((AdapterView<?>) urlListView).setOnItemClickListener(null);
    urlListView = null;
    passwordProtectView.setOnClickListener(null);
    passwordProtectView = null;

    this.target = null;
  }
}
