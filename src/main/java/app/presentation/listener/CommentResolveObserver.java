/*
 * Applies the result of changing a comment's resolved state on the pin comments screen. Success
 * reloads the comments for the updated comment's project and screen and refreshes the options
 * menu. Failure shows a toast. Either way, only a collapsed bottom sheet that shows that comment
 * is changed.
 */
package app.presentation.listener;

import android.content.Context;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;

import rx.Observer;

public class CommentResolveObserver implements Observer<Comment> {

  private final PinCommentsFragment fragment;

  private final Comment comment;

  public CommentResolveObserver(PinCommentsFragment fragment, Comment comment) {
    this.fragment = fragment;
    this.comment = comment;
  }

  @Override public void onCompleted() {
    // Nothing to do
  }

  @Override public void onError(Throwable e) {
    if (fragment.mBottomSheet.isCollapsed() && fragment.mBottomSheet.isRelatedTo(comment)) {
      fragment.mBottomSheet.setResolvedState(true, false);
    }
    Context context = fragment.getContext();
    Toast.makeText(context, R.string.error_failed_to_change_resolve, Toast.LENGTH_SHORT).show();
  }

  @Override public void onNext(Comment updatedComment) {
    PinCommentsFragment.refreshComments(fragment, updatedComment.getProjectId(),
        updatedComment.getScreenId());
    fragment.getActivity().supportInvalidateOptionsMenu();

    if (fragment.mBottomSheet.isCollapsed() && fragment.mBottomSheet.isRelatedTo(updatedComment)) {
      // With the resolve switch on, the sheet is updated in place: its state follows isClosed, its
      // root comment is replaced, and adapter position 0 gets the same updated comment. With the
      // switch off, the sheet collapses.
      if (fragment.showResolveSwitch.isChecked()) {
        fragment.mBottomSheet.setResolvedState(true, updatedComment.isClosed());
        fragment.mBottomSheet.rootComment = updatedComment;
        CommentRecyclerAdapter adapter =
            (CommentRecyclerAdapter) fragment.mBottomSheet.mRecyclerView.getAdapter();
        adapter.updateComment(0, updatedComment);
      } else {
        fragment.mBottomSheet.collapse();
      }
    }
  }

}
