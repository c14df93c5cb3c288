/*
 * Receives the screen bitmap for the pin comments fragment and then loads the screen and its pins,
 * passing the bitmap when there is one and null otherwise.
 */
package app.presentation.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.Observer;
import timber.log.Timber;

public class PinCommentsBitmapObserver implements Observer<Bitmap> {

  private final PinCommentsFragment fragment;

  public PinCommentsBitmapObserver(PinCommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    // A failed bitmap load falls back to loading the screen and pins with no bitmap.
    Timber.w(e);
    PinCommentsFragment.loadScreenAndPins(fragment, fragment.screen, null);
  }

  @Override public void onNext(Bitmap bitmap) {
    if(fragment.isAdded() && !fragment.isDetached()) {
      if (bitmap == null) {
        PinCommentsFragment.loadScreenAndPins(fragment, fragment.screen, null);
      } else {
        // With a bitmap, the image is shown and the progress bar hidden before the screen and pins
        // load.
        PinCommentsFragment.setupScreenImage(fragment, bitmap);
        fragment.mCircularProgressBar.setVisibility(View.GONE);
        PinCommentsFragment.updateTutorialVisibility(fragment);
        PinCommentsFragment.loadScreenAndPins(fragment, fragment.screen, bitmap);
      }
    }
  }


}
