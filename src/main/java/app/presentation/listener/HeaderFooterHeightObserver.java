/*
 * Watches an operation that emits a Screen and reacts only to failure, logging the localized
 * header and footer height error at debug level; the emitted screen and completion are ignored.
 */
package app.presentation.listener;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreenFragment;

import rx.Observer;
import timber.log.Timber;

public class HeaderFooterHeightObserver implements Observer<Screen> {

  private final ScreenFragment fragment;

  public HeaderFooterHeightObserver(ScreenFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCompleted() {
    // Nothing to do
  }

  @Override public void onError(Throwable e) {
    Timber.d(fragment.getString(R.string.error_failed_to_update_header_footer_height));
  }

  @Override public void onNext(Screen screen) {
    // Nothing to do
  }

}
