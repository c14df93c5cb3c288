/*
 * Binds ApplicationSettingsActivity's list view and sends item clicks to onSettingItemClick with
 * the tapped row view and its position. unbind undoes both, and a second call throws.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ApplicationSettingsActivity_ViewBinding implements Unbinder {
  public ApplicationSettingsActivity bindingTarget;

  public View clickView;

  public ApplicationSettingsActivity_ViewBinding(ApplicationSettingsActivity target, View source) {
    this.bindingTarget = target;

    View view;
    // findRequiredView throws if the id is missing from source. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.application_settings_lower_list, "field 'mListView' and method 'onSettingItemClick'");
    target.mListView = Utils.castView(view, R.id.application_settings_lower_list, "field 'mListView'", ListView.class);
    clickView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Forwards the tapped row view, not the list, which lets position 3 find the switch inside
        // that row.
        target.onSettingItemClick(itemView, position);
      }
    });
  }

  @Override
  public void unbind() {
    ApplicationSettingsActivity target = this.bindingTarget;
    // Unbinding twice is rejected, because bindingTarget is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.bindingTarget = null;

    target.mListView = null;

    ((AdapterView<?>) clickView).setOnItemClickListener(null);
    clickView = null;
  }
}
