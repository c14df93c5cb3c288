/*
 * Handles preview image failures for the pin comments screen, reaching the fragment and bitmap
 * through the ScreenImageObserver that registered it.
 */
package app.presentation.listener;

import app.support.AppHelper;
import app.preview.render.DividedFileMetaData;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.preview.view.PreviewImageView;
import timber.log.Timber;

public class PinPreviewImageListener implements PreviewImageView.ScreenImageListener {

  private final ScreenImageObserver holder;

  public PinPreviewImageListener(ScreenImageObserver holder) {
    this.holder = holder;
  }

  @Override public void onImageReady(DividedFileMetaData member) {

  }

  @Override public void onError(DividedFileMetaData member, Throwable exception) {
    Timber.e(exception);
    // The stored screenshot of the fragment's screen is cleared, and if the observer holds a
    // bitmap, that bitmap is set back as the screen image.
    AppHelper.clearScreenshot(holder.fragment.screen, holder.fragment.getContext());
    if (holder.bitmap!=null) {
      PinCommentsFragment.setupScreenImage(holder.fragment, holder.bitmap);
    }
  }

}
