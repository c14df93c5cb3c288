/*
 * Sets up the pin comments screen once its Screen arrives. It stores the screen on the fragment,
 * chooses the tap hint image by locale and wires the comment field's back-key and editor-action
 * listeners. It starts loading screen details on the io scheduler, and ScreenLoadObserver handles
 * the results on the main thread. It then links the bottom sheet to its related view and listener,
 * and routes touches on the screen scroll view through a gesture detector.
 */
package app.presentation.listener;

import androidx.core.view.GestureDetectorCompat;
import app.data.repository.screen.ScreenRepository;
import app.domain.usecase.CommentRepositoryImpl;
import app.support.AppHelper;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PinCommentsScreenObserver implements Observer<Screen> {

    private final PinCommentsFragment fragment;

    public PinCommentsScreenObserver(final PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onNext(final Screen screen) {
        // Stored first, because the detail load and ScreenLoadObserver both read fragment.screen.
        this.fragment.screen = screen;

        final int imageId;
        // A Japanese locale gets the Japanese hint image; every other locale gets the English one.
        if (AppHelper.isJapaneseLocale()) {
            imageId = R.drawable.comment_tap_jp;
        } else {
            imageId = R.drawable.comment_tap_en;
        }
        this.fragment.mDoubleTapImageView.setImageResource(imageId);

        this.fragment.mCommentEditText.setOnBackKeyPressedListener(new CommentEditBackListener(this.fragment));

        this.fragment.mCommentEditText.setOnEditorActionListener(new CommentEditorActionListener(this.fragment));

        ((ScreenRepository) ((CommentRepositoryImpl) this.fragment.presenter).screenFiles)
                .loadScreenDetails(this.fragment.screen)
                .subscribeOn(Schedulers.io())
                .compose(this.fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScreenLoadObserver(this.fragment));

        this.fragment.mBottomSheet.setRelatedViews(this.fragment.mViewSpace);
        this.fragment.mBottomSheet.setListener(new CommentsSheetListener(this.fragment));

        final GestureDetectorCompat detector = new GestureDetectorCompat(this.fragment.context,
                this.fragment.gestureListener);
        this.fragment.mScreenScrollView.setOnTouchListener(new PinTouchListener(this.fragment, detector));
    }
}
