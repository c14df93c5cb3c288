/*
 * Connects the preview layout's views to PreviewBinding. The public constructor maps the view tree
 * into a four-slot array using viewIdMap, and the private constructor hands those slots to the
 * superclass. No variables or observable fields are bound, so executeBindings only clears the
 * dirty flags, which serve only to report pending work through hasPendingBindings.
 */
package app.preview.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;

import com.zalrora.android.R;
import com.zalrora.android.preview.view.PreviewScreenView;

public class PreviewBindingImpl extends PreviewBinding {
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 holds the root RelativeLayout, so
   * the mapped views use slots 1 to 3.
   */
  public static final SparseIntArray viewIdMap = new SparseIntArray();

  public final RelativeLayout rootLayout;

  public long dirtyFlags = -1;

  public PreviewBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, viewIdMap));
  }

  // Receives the views mapped once by the public constructor.
  private PreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (FrameLayout) bindings[3],
        (PreviewScreenView) bindings[1],
        (ContentLoadingProgressBar) bindings[2]);
    rootLayout = (RelativeLayout) bindings[0];
    rootLayout.setTag(null);
    // Tagging the root with this binding under R.id.dataBinding lets the data binding library find
    // the binding again from the view.
    root.setTag(R.id.dataBinding, this);
    synchronized (this) {
      // Bit 0 marks the binding dirty, so hasPendingBindings() reports true until executeBindings() clears the flags.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  static {
    viewIdMap.put(R.id.preview_screen_view, 1);
    viewIdMap.put(R.id.progress_spin, 2);
    viewIdMap.put(R.id.overlay_mask, 3);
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
      dirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings, which resets the flag set just above.
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returning false tells callers that this binding accepts no variable id.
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
