package app.preview.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.preview.ui.PreviewViewModel;

import com.zalrora.android.preview.view.ObservableScrollView;
import com.zalrora.android.preview.view.PreviewImageView;
import com.zalrora.android.preview.view.TransitionsLayout;

/**
 * Holds the screen layout's views. The header, main area and footer each have a layout, an image
 * and a transitions layer.
 */
public abstract class ScreenViewBinding extends ViewDataBinding {
  public static final int DEFAULT_LAYOUT_ID = 0;

  public final ImageView footerImage;
  public final RelativeLayout footerLayout;
  public final TransitionsLayout footerTransitionLayout;
  public final ImageView headerImage;
  public final RelativeLayout headerLayout;
  public final TransitionsLayout headerTransitionLayout;
  public final ConstraintLayout screenRootLayout;
  public final PreviewImageView mainImage;
  public final ImageView thumbImage;
  public final TransitionsLayout transitionLayout;
  public final ObservableScrollView transitionScrollView;

  /**
   * Views arrive in field order. This is not the slot order the subclass reads them in.
   */
  public ScreenViewBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView footerImage, RelativeLayout footerLayout,
      TransitionsLayout footerTransitionLayout, ImageView headerImage,
      RelativeLayout headerLayout, TransitionsLayout headerTransitionLayout,
      ConstraintLayout screenRootLayout, PreviewImageView mainImage, ImageView thumbImage,
      TransitionsLayout transitionLayout, ObservableScrollView transitionScrollView) {
    super(bindingComponent, root, localFieldCount);
    this.footerImage = footerImage;
    this.footerLayout = footerLayout;
    this.footerTransitionLayout = footerTransitionLayout;
    this.headerImage = headerImage;
    this.headerLayout = headerLayout;
    this.headerTransitionLayout = headerTransitionLayout;
    this.screenRootLayout = screenRootLayout;
    this.mainImage = mainImage;
    this.thumbImage = thumbImage;
    this.transitionLayout = transitionLayout;
    this.transitionScrollView = transitionScrollView;
  }

  /**
   * Applies a PreviewViewModel to these views. An implementation may leave the views unchanged.
   */
  public abstract void bindScreenState(PreviewViewModel vm);
}
