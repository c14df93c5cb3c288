/*
 * Opens an action dialog for a comment when its row is long-pressed, passing the row position and
 * the comment to the dialog through its arguments and showing it from the presenter's activity.
 */
package app.comments.screen;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ui.handlers.CommentActionDialog;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;

import java.util.List;

public class CommentAdapter extends CommentRecyclerAdapter {
    public final ScreenCommentsPresenter presenter;

    public CommentAdapter(ScreenCommentsPresenter presenter, Context context, List list) {
        super(context, list);
        this.presenter = presenter;
    }

    @Override
    public void onCommentLongClick(int position, Comment comment) {
        // The presenter's activity supplies the fragment manager, so it must be set before any
        // long press arrives.
        FragmentActivity activity = presenter.activity;
        // The "position" and "comment" keys must match what CommentActionDialog reads from its
        // arguments in onAttach. Otherwise it gets 0 and null.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("comment", comment);
        CommentActionDialog dialog = new CommentActionDialog();
        dialog.setArguments(bundle);
        // Each long press creates and adds a new dialog instance under this same tag.
        dialog.show(activity.getSupportFragmentManager(), "CommentActionDialog");
    }

}
