/*
 * Passes each list of comments it receives to the fragment's pin layout to draw; completion and
 * errors are ignored, so a failed load leaves the pins unchanged.
 */
package app.presentation.listener;

import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import java.util.List;

import rx.Observer;

public class CommentPinsObserver implements Observer<List> {

    private final PinCommentsFragment fragment;

    public CommentPinsObserver(final PinCommentsFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onNext(final List comments) {
        this.fragment.mCommentPinsLayout.populatePins(comments);
    }
}
