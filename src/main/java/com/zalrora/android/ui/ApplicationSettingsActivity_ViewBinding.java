/*
 * Connects ApplicationSettingsActivity's settings list. The constructor finds the required list
 * view, assigns it to mListView and forwards item clicks to onSettingItemClick. unbind undoes all
 * of this. Binding must happen before mListView is used, and unbind may run only once.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ApplicationSettingsActivity_ViewBinding<T extends ApplicationSettingsActivity> implements Unbinder {
  protected T target;
  private View sourceView;

  public ApplicationSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description string appears in
    // that error message.
    view = Utils.findRequiredView(source, R.id.application_settings_lower_list, "field 'mListView' and method 'onSettingItemClick'");
    target.mListView = Utils.castView(view, R.id.application_settings_lower_list, "field 'mListView'", ListView.class);
    // Kept so unbind can remove the click listener later.
    sourceView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSettingItemClick((AdapterView<?>) parent, itemView, position, id);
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
      bound.mListView = null;

      ((AdapterView<?>) this.sourceView).setOnItemClickListener(null);
      this.sourceView = null;

      this.target = null;
    }
  }
}
