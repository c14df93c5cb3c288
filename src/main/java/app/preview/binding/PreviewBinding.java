/*
 * Declares a data-binding holder for the preview layout. It exposes the overlay mask, the preview
 * screen view and the progress spinner as final fields, which the constructor assigns once after
 * ViewDataBinding is set up with the component, root and local field count.
 */
package app.preview.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.zalrora.android.preview.view.PreviewScreenView;

public abstract class PreviewBinding extends ViewDataBinding {
  public final FrameLayout overlayMask;
  public final PreviewScreenView previewScreenView;
  public final ContentLoadingProgressBar progressSpin;

  public PreviewBinding(Object bindingComponent, View root,
      int localFieldCount, FrameLayout overlayMask,
      PreviewScreenView previewScreenView, ContentLoadingProgressBar progressSpin) {
    super(bindingComponent, root, localFieldCount);
    this.overlayMask = overlayMask;
    this.previewScreenView = previewScreenView;
    this.progressSpin = progressSpin;
  }
}
