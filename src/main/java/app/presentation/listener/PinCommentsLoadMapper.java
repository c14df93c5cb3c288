/*
 * Turns a list of comments into a Single that runs on the io scheduler. Each comment goes to
 * CommentRemoteDeleteFunc, and each value that yields goes to CommentDeleteAction. All those
 * values are then emitted as one list. flatMap may interleave results, so the output order need
 * not match the input. An empty input gives an empty list.
 */
package app.presentation.listener;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.domain.usecase.CommentDeleteAction;
import app.domain.usecase.CommentRemoteDeleteFunc;
import app.domain.usecase.CommentRepositoryImpl;

public class PinCommentsLoadMapper implements Func1<List<Comment>, Single<List<Comment>>> {

    public final PinCommentsFragment fragment;

    public PinCommentsLoadMapper(PinCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Single<List<Comment>> call(List<Comment> comments) {
        // The fragment's presenter must be a CommentRepositoryImpl, or this cast throws
        // ClassCastException.
        CommentRepositoryImpl presenter = (CommentRepositoryImpl) fragment.presenter;
        return Observable.from(comments)
                                 .flatMap(new CommentRemoteDeleteFunc(presenter))
                                 .doOnNext(new CommentDeleteAction(presenter))
                                 .toList()
                                 .toSingle()
                                 .subscribeOn(Schedulers.io());
    }

}
