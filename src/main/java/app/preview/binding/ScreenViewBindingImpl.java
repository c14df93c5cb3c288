/*
 * Connects the preview screen layout's views to ScreenViewBinding. The public constructor maps the
 * view tree into twelve slots keyed by viewIdMap, and the private constructor casts each slot to
 * its field type and hands it to the superclass. Nothing is bound to variables or observable
 * fields, so executeBindings only clears the dirty flags, and invalidateAll resets them to the
 * same value the constructor sets.
 */
package app.preview.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.preview.ui.PreviewViewModel;

import com.zalrora.android.R;
import com.zalrora.android.preview.view.ObservableScrollView;
import com.zalrora.android.preview.view.PreviewImageView;
import com.zalrora.android.preview.view.TransitionsLayout;

public class ScreenViewBindingImpl extends ScreenViewBinding {
  /**
   * Slot 0 is the root RelativeLayout; ids 1 to 11 follow the order of the static block below,
   * which differs from the order of the superclass parameters.
   */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  public final RelativeLayout rootLayout;

  public long dirtyFlags = -1;

  public ScreenViewBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The slot count must exceed the highest index in viewIdMap, which is 11, so twelve slots
    // cover the root plus every mapped view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, viewIdMap));
  }

  // Receives the views mapped once by the public constructor.
  private ScreenViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots reach the superclass in a different order: for example, slot 10, footer_image_view, is
    // its first view argument, and slot 1, the scroll view, is its last.
    super(bindingComponent, root, 0,
        (ImageView) bindings[10],
        (RelativeLayout) bindings[9],
        (TransitionsLayout) bindings[11],
        (ImageView) bindings[7],
        (RelativeLayout) bindings[6],
        (TransitionsLayout) bindings[8],
        (ConstraintLayout) bindings[2],
        (PreviewImageView) bindings[4],
        (ImageView) bindings[3],
        (TransitionsLayout) bindings[5],
        (ObservableScrollView) bindings[1]);
    rootLayout = (RelativeLayout) bindings[0];
    rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized (this) {
      // Bit 1 (0x2) marks the binding dirty, so hasPendingBindings() reports true until executeBindings() clears the flags.
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  static {
    viewIdMap.put(R.id.transition_scroll_view, 1);
    viewIdMap.put(R.id.layout_screen_root, 2);
    viewIdMap.put(R.id.thumb_image_view, 3);
    viewIdMap.put(R.id.main_image_view, 4);
    viewIdMap.put(R.id.transition_layout, 5);
    viewIdMap.put(R.id.header_layout, 6);
    viewIdMap.put(R.id.header_image_view, 7);
    viewIdMap.put(R.id.header_transition_layout, 8);
    viewIdMap.put(R.id.footer_layout, 9);
    viewIdMap.put(R.id.footer_image_view, 10);
    viewIdMap.put(R.id.footer_transition_layout, 11);
  }

  @Override
  public void bindScreenState(PreviewViewModel vm) {
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is accepted, so setVariable returns false for every call.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0;
    }
  }
}
