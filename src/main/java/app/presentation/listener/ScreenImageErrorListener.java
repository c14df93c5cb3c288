package app.presentation.listener;

import android.view.View;
import android.widget.Toast;

import app.preview.render.DividedFileMetaData;
import app.data.repository.screen.ScreenRepository;
import app.domain.usecase.ServiceLocator;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreenFragment.ScreenFragmentRef;
import com.zalrora.android.preview.view.PreviewImageView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Handles a failed screen image load: clears the loading flag, rechecks the screen and offers a
 * reload.
 */
public class ScreenImageErrorListener implements PreviewImageView.ScreenImageListener {

  private final ScreenFragmentRef owner;

  public ScreenImageErrorListener(ScreenFragmentRef owner) {
    this.owner = owner;
  }

  @Override public void onImageReady(DividedFileMetaData member) {
    // do nothing
  }

  @Override public void onError(DividedFileMetaData member, Throwable exception) {
    // Cleared first, so the fragment no longer counts as loading once the reload button appears.
    owner.fragment.loading = false;
    Timber.e(exception);

    // The clearing runs on the io scheduler and reports on the main thread, but its result is
    // ignored in every callback.
    Screen screen = owner.fragment.screenModel.screen;
    ((ScreenRepository) ((ServiceLocator) owner.fragment.presenter).screenFiles)
        .clearScreenFiles(screen)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override public void onCompleted() {
            // Nothing to do
          }

          @Override public void onError(Throwable e) {
            // Nothing to do
          }

          @Override public void onNext(Boolean isValid) {
            // Nothing to do
          }
        });

    // Show Reload button on layout
    owner.fragment.mReloadButton.setVisibility(View.VISIBLE);

    Toast.makeText(owner.fragment.context, R.string.error_failed_to_download_screen_image,
        Toast.LENGTH_SHORT).show();
  }

}
