/*
 * Maps two layout resources to their generated binding classes for Android data binding. A layout
 * id is first turned into a small local number through layoutIdMap, and then the view's tag must
 * match the expected tag string before a binding is built. getLayoutId does the reverse lookup
 * from a tag string to a layout id. Layouts not in the map are left to the mappers listed by
 * collectDependencies.
 */
package com.zalrora.android;

import app.util.ErrorUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.ui.binding.ScreenThumbnailBindingImpl;
import app.ui.binding.SettingItemBindingImpl;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout ids to local case numbers 1 and 2. SparseIntArray.get returns 0 for a missing
   * key, so any value above 0 means the layout belongs to this mapper.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(2);

  static {
    layoutIdMap.put(R.layout.grid_item_screen, 1);
    layoutIdMap.put(R.layout.list_item_application_settings, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists two more mappers that the data binding runtime can consult: one from the base adapters
    // library and one from the preview package.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalrora.android.preview.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Worked case: layoutId R.layout.grid_item_screen gives 1, and the view's tag must equal
    // "layout/grid_item_screen_0" to get a ScreenThumbnailBindingImpl. An unmapped id gives 0 and
    // falls through to null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if("layout/grid_item_screen_0".equals(tag)) {
            return new ScreenThumbnailBindingImpl(component, view);
          }
          // A mapped layout whose root carries some other tag is rejected, and the received tag is
          // included in the message.
          throw new IllegalArgumentException(ErrorUtils.concat("The tag for grid_item_screen is invalid. Received: ", tag));
        }
        case  2: {
          if("layout/list_item_application_settings_0".equals(tag)) {
            return new SettingItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException(ErrorUtils.concat("The tag for list_item_application_settings is invalid. Received: ", tag));
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a mapped layout it still requires the first view to carry a tag, but it returns null on
    // every path.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if ("layout/grid_item_screen_0".equals(tag)) {
      return R.layout.grid_item_screen;
    }
    if ("layout/list_item_application_settings_0".equals(tag)) {
      return R.layout.list_item_application_settings;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id.
    return null;
  }
}
