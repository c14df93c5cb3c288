/*
 * Binds a prepared image renderer to the pin comments fragment's screen image view. It keeps the
 * fragment, a bitmap and the screen for that bind and for the PinPreviewImageListener it
 * registers.
 */
package app.presentation.listener;

import android.graphics.Bitmap;

import app.preview.render.ImageRenderer;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.Observer;
import timber.log.Timber;

public class ScreenImageObserver implements Observer<ImageRenderer> {

  final PinCommentsFragment fragment;

  /**
   * Package-private so PinPreviewImageListener can set this bitmap back after a failed image load;
   * it may be null.
   */
  final Bitmap bitmap;

  final Screen screen;


  public ScreenImageObserver(PinCommentsFragment fragment, Bitmap bitmap, Screen screen) {
    this.fragment = fragment;
    this.bitmap = bitmap;
    this.screen = screen;
  }

  @Override public void onCompleted() {
    // nothing to do
  }

  @Override public void onError(Throwable e) {
    Timber.w(e);
  }

  @Override public void onNext(ImageRenderer imageRenderer) {
    // A null renderer or an error leaves the view unchanged; errors are only logged.
    if (imageRenderer != null) {
      // The listener is set before bindScreen so that an error during the load reaches it.
      fragment.mScreenImageView.setScreenImageListener(new PinPreviewImageListener(this));
      fragment.mScreenImageView.bindScreen(screen, imageRenderer);
    }
  }

}
