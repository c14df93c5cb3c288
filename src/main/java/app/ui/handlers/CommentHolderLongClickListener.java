/*
 * Forwards a long press on a comment row to the comment adapter, along with the row's current
 * adapter position and the comment bound to the row.
 */
package app.ui.handlers;

import android.view.View;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;

public class CommentHolderLongClickListener implements View.OnLongClickListener
{
    public final CommentRecyclerAdapter.CommentViewHolder holder;
    public final Comment comment;

    public CommentHolderLongClickListener(CommentRecyclerAdapter.CommentViewHolder holder, Comment comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public boolean onLongClick(View v) {
        // The holder's callback must be a CommentRecyclerAdapter.HolderCallback, or this cast throws
        // ClassCastException.
        CommentRecyclerAdapter.HolderCallback callback = (CommentRecyclerAdapter.HolderCallback) holder.callback;
        // The position is read at press time through the callback's holder, so it reflects later
        // changes to the list; returning true marks the long press as consumed.
        callback.adapter.onCommentLongClick(callback.holder.getAdapterPosition(), comment);
        return true;
    }
}
