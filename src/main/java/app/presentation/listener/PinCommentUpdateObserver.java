/*
 * Receives the updated comment after PinCommentsFragment asks to change it. On success it reloads
 * the fragment's comments and rebuilds the options menu. When the collapsed bottom sheet is
 * related to the comment, it also updates the sheet's resolved state, its root comment and the
 * first list row. On failure it resets the sheet's resolved state and shows a toast.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;

import rx.Observer;

public class PinCommentUpdateObserver implements Observer<Comment> {

    public final Comment comment;
    public final PinCommentsFragment fragment;

    public PinCommentUpdateObserver(PinCommentsFragment fragment, Comment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public void onCompleted() {
        // For the time being do nothing.
    }

    @Override
    public void onError(Throwable e) {
        if (fragment.mBottomSheet.isCollapsed()
                && fragment.mBottomSheet.isRelatedTo(comment)) {
            // Both flags are true here, while onNext takes the second one from the comment.
            fragment.mBottomSheet.setResolvedState(true, true);
        }

        Toast.makeText(fragment.getContext(),
                R.string.error_failed_to_change_open,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Comment comment) {
        // The parameter hides the comment field. From here on, the ids and isRelatedTo use the
        // comment that was returned, not the one given to the constructor.
        PinCommentsFragment.refreshComments(fragment, comment.getProjectId(), comment.getScreenId());
        fragment.getActivity().supportInvalidateOptionsMenu();
        if (fragment.mBottomSheet.isCollapsed()
                && fragment.mBottomSheet.isRelatedTo(comment)) {
            fragment.mBottomSheet.setResolvedState(true, comment.isClosed());
            CommentsBottomSheet bottomSheet = fragment.mBottomSheet;
            bottomSheet.rootComment = comment;
            ((CommentRecyclerAdapter) bottomSheet.mRecyclerView.getAdapter())
                    .updateComment(0, comment);
        }
    }

}
