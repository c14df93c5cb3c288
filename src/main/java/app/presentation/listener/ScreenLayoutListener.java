/*
 * Runs after the screen editor's scroll view is laid out, when view sizes are known. It computes
 * the image bounds, sizes the transition and base layouts around the image, rebuilds the
 * transition views, and sizes and places the header and footer handles. The bounds computed first
 * become the handle limits, and the image view's scale and size feed each later step.
 */
package app.presentation.listener;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import app.support.DialogUtils;
import app.support.AppHelper;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreenFragment;
import com.zalrora.android.presentation.widget.HeaderFooterHandleRootLayout;

public class ScreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private final ScreenFragment fragment;

  public ScreenLayoutListener(ScreenFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onGlobalLayout() {
    // Until the scroll view exists, the listener stays registered and runs again on the next
    // layout pass; after that it removes itself, so the work below happens once.
    if (fragment.mScreenImageScroll==null) return;
    ViewTreeObserver obs = fragment.mScreenImageScroll.getViewTreeObserver();
    if (obs!=null) {
      obs.removeOnGlobalLayoutListener(this);
    }

    fragment.computeImageBounds();

    fragment.mTransitionLayout.setMinimumWidth(AppHelper.getDisplayWidth(fragment.getActivity()));
    // The margin is added above and below the image, so an image 1000 pixels tall with a 40 pixel
    // margin gives 1080.
    fragment.mTransitionLayout.setMinimumHeight(fragment.mScreenImageView.getHeight()
        + fragment.mDefaultImageMarginTopBottom
        + fragment.mDefaultImageMarginTopBottom);

    fragment.mBaseLayout.setMinimumWidth(AppHelper.getDisplayWidth(fragment.getActivity()));
    fragment.mBaseLayout.setMinimumHeight((int) (fragment.mScreenImageView.getHeight()
        + fragment.mDefaultImageMarginTopBottom
        + DialogUtils.dpToPx(88, fragment.context)));

    // Transition views are cleared and rebuilt for the new layout, and the first transition is
    // then selected.
    fragment.removeAllTransitionViews();
    fragment.loadTransitions();
    fragment.selectFirstTransition();

      fragment.mHeaderFooterRoot.setScreenScale(fragment.mScreenImageView.getScale());
      fragment.mHeaderFooterRoot.setupHandles(fragment.mScreenImageView.getWidth(),
          fragment.mScreenImageView.getHeight());
      fragment.mHeaderFooterRoot.originY = fragment.imageTop;
      fragment.mHeaderFooterRoot.maxY = fragment.imageBottom;
      fragment.mHeaderFooterRoot.setEventListener(fragment.new HeaderFooterListener());
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) fragment.mHeaderFooterRoot.getLayoutParams();
      // The width leaves room for a handle view on each side: a 720 pixel image with 48 pixel side
      // views gives 816.
      params.width = fragment.mScreenImageView.getWidth()
          + fragment.mHeaderFooterRoot.getHeaderHandleLayout().getLeftView().getWidth() * 2;
      params.height = fragment.mScreenImageView.getHeight()
          + fragment.mDefaultImageMarginTopBottom + fragment.mDefaultImageMarginTopBottom;

      fragment.mHeaderFooterRoot.setLayoutParams(params);

      // Place the header and footer handles at the screen's fixed heights,
      // or at the image bounds when no fixed height is set
      Screen screen = fragment.screenModel.screen;
      HeaderFooterHandleRootLayout root = fragment.mHeaderFooterRoot;
      // Rounded half of the handle height. A 45 pixel handle gives 23, so with originY 40 an
      // unfixed header handle gets y 17, centred on the image's top edge.
      int halfHandleHeight = (int) Math.round(root.headerHandle.getHeight() / 2.0);
      int headerY;
      // Fixed heights are scaled to view pixels. A fixed header of 100 at scale 0.5 gives y 50,
      // and the footer is measured up from screenHeight.
      if (screen.getFixedHeaderHeight() == 0) {
        headerY = root.originY - halfHandleHeight;
      } else {
        headerY = (int) (screen.getFixedHeaderHeight() * root.screenScale);
      }
      int footerY;
      if (screen.getFixedFooterHeight() == 0) {
        footerY = root.maxY - halfHandleHeight;
      } else {
        footerY = root.screenHeight - (int) (screen.getFixedFooterHeight() * root.screenScale);
      }
      // headerSize and footerSize record the same positions the handles are moved to.
      root.headerSize = headerY;
      root.footerSize = footerY;
      root.headerHandle.setY(headerY);
      root.footerHandle.setY(footerY);
  }

}
