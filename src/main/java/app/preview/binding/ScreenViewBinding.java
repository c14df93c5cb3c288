/*
 * Declares the data-binding holder for the preview screen layout and exposes eleven views that
 * cover the header, footer and main areas: their layouts, image views and transition layouts, plus
 * the thumbnail, the scroll view and the screen root ConstraintLayout. The constructor assigns
 * each field once from its argument. inflate creates the binding from the view_preview_screen
 * layout, and subclasses must apply a PreviewViewModel through bindScreenState.
 */
package app.preview.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.preview.ui.PreviewViewModel;

import com.zalrora.android.R;

import com.zalrora.android.preview.view.ObservableScrollView;
import com.zalrora.android.preview.view.PreviewImageView;
import com.zalrora.android.preview.view.TransitionsLayout;

public abstract class ScreenViewBinding extends ViewDataBinding {
  public final ImageView footerImageView;
  public final RelativeLayout footerLayout;
  public final TransitionsLayout footerTransitionLayout;
  public final ImageView headerImageView;
  public final RelativeLayout headerLayout;
  public final TransitionsLayout headerTransitionLayout;
  public final ConstraintLayout layoutScreenRoot;
  public final PreviewImageView mainImageView;
  public final ImageView thumbImageView;
  public final TransitionsLayout transitionLayout;
  public final ObservableScrollView transitionScrollView;

  public ScreenViewBinding(Object bindingComponent, View root, int localFieldCount,
      ImageView footerImage, RelativeLayout footerLayout,
      TransitionsLayout footerTransitionLayout, ImageView headerImage,
      RelativeLayout headerLayout, TransitionsLayout headerTransitionLayout,
      ConstraintLayout screenRootLayout, PreviewImageView mainImage, ImageView thumbImage,
      TransitionsLayout transitionLayout, ObservableScrollView transitionScrollView) {
    // localFieldCount goes straight to ViewDataBinding, and the view arguments are then stored in
    // the same order as the fields.
    super(bindingComponent, root, localFieldCount);
    this.footerImageView = footerImage;
    this.footerLayout = footerLayout;
    this.footerTransitionLayout = footerTransitionLayout;
    this.headerImageView = headerImage;
    this.headerLayout = headerLayout;
    this.headerTransitionLayout = headerTransitionLayout;
    this.layoutScreenRoot = screenRootLayout;
    this.mainImageView = mainImage;
    this.thumbImageView = thumbImage;
    this.transitionLayout = transitionLayout;
    this.transitionScrollView = transitionScrollView;
  }

  public static ScreenViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // DataBindingUtil.inflate infers its return type from this method's, so the binding created
    // for this layout must be a ScreenViewBinding subclass or the cast fails.
    return DataBindingUtil.inflate(inflater, R.layout.view_preview_screen, root, attachToRoot);
  }

  /**
   * Each subclass decides how the state of a PreviewViewModel reaches these views.
   */
  public abstract void bindScreenState(PreviewViewModel vm);
}
