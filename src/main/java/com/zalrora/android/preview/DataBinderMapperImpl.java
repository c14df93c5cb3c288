/*
 * Looks up the generated data-binding class for two layouts in this module. A layout resource ID
 * is turned into a case number through layoutIds, the root view's tag is checked against the tag
 * expected for that layout, and the matching binding is built. getLayoutId maps a tag back to its
 * resource ID. collectDependencies chains the base adapters mapper so that its layouts resolve as
 * well.
 */
package com.zalrora.android.preview;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.preview.binding.PreviewBindingImpl;
import app.preview.binding.ScreenViewBindingImpl;

import com.zalrora.android.R;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps layout resource IDs to the case numbers used in getDataBinder; SparseIntArray.get returns
   * 0 for unknown keys, so 0 must never be used as a case number.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.fragment_preview, 1);
    layoutIds.put(R.layout.view_preview_screen, 2);
  }

  @Override public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> holderHelpers = new ArrayList<DataBinderMapper>(1);
    // The list holds exactly one entry: the library's base adapters mapper, consulted for layouts
    // this mapper does not know.
    holderHelpers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return holderHelpers;
  }

  @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A layout not registered in layoutIds gets 0 and skips straight to the final return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the exact tag matches; a view registered as fragment_preview that carries any
          // other tag throws rather than returning null.
          if("layout/fragment_preview_0".equals(tag)) {
            return new PreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_preview is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/view_preview_screen_0".equals(tag)) {
            return new ScreenViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_preview_screen is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup; for a known layout only the first
    // view's tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override public int getLayoutId(String tag) {
    if ("layout/fragment_preview_0".equals(tag)) {
      return R.layout.fragment_preview;
    }
    if ("layout/view_preview_screen_0".equals(tag)) {
      return R.layout.view_preview_screen;
    }
    // Any other tag, null included, gives 0; equals is called on the literal, so null never
    // throws.
    return 0;
  }

  /**
   * No binding variable IDs are mapped here, so every ID gives null.
   */
  @Override public String convertBrIdToString(int localId) {
    return null;
  }
}
