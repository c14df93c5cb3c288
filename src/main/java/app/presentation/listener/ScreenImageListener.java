package app.presentation.listener;

import app.data.repository.screen.ScreenRepository;
import app.domain.usecase.BooleanObserver;
import app.domain.usecase.CommentRepositoryImpl;
import app.preview.render.DividedFileMetaData;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.preview.view.PreviewImageView;

import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Image callbacks for the comment screen. An error starts a screen check and a reload; a ready
 * image needs nothing.
 */
public class ScreenImageListener implements PreviewImageView.ScreenImageListener {

    private final ScreenLoadObserver parent;

    public ScreenImageListener(final ScreenLoadObserver parent) {
        this.parent = parent;
    }

    @Override
    public void onError(final DividedFileMetaData meta, final Throwable e) {
        Timber.e(e);

        // The clear result goes to a BooleanObserver on the io scheduler with no main-thread step.
        // The reload below starts at once and does not wait for it.
        final CommentRepositoryImpl presenter = (CommentRepositoryImpl) this.parent.fragment.presenter;
        ((ScreenRepository) presenter.screenFiles).clearScreenFiles(this.parent.fragment.screen)
                .subscribeOn(Schedulers.io())
                .subscribe(new BooleanObserver(presenter));

        PinCommentsFragment.loadScreenThumbnail(this.parent.fragment);
    }

    @Override
    public void onImageReady(final DividedFileMetaData meta) {
    }
}
