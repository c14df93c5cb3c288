/*
 * Observes the result of marking loaded comments as read; the emitted list and completion are
 * ignored, and an error is only logged as a warning, so the shown comments stay as they are.
 */
package app.comments.screen;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class CommentsListObserver implements Observer<List<Comment>> {

    public CommentsListObserver(ScreenCommentsPresenter presenter) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
    }

    @Override
    public void onNext(List<Comment> comments) {

    }
}
