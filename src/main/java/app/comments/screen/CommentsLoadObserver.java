/*
 * Receives the loaded comment list, hands it to the presenter for display, and then marks the same
 * comments as read through the repository, observing that result on the main thread.
 */
package app.comments.screen;

import app.domain.usecase.CommentRepositoryImpl;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class CommentsLoadObserver implements Observer<List<Comment>> {
    public final ScreenCommentsPresenter presenter;

    public CommentsLoadObserver(ScreenCommentsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // On error the presenter gets null instead of a list, and no read marking is started.
        ScreenCommentsPresenter.showComments(presenter, null);
    }

    @Override
    public void onNext(List<Comment> comments) {
        ScreenCommentsPresenter.showComments(presenter, comments);

        ((CommentRepositoryImpl) presenter.view).markAsRead(comments)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentsListObserver(presenter));
    }

}
