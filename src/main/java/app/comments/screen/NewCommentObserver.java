/*
 * Handles the result of posting a new comment. The comment is appended, the list scrolls to the
 * end, the list is made visible and the empty-state view is hidden; a failure shows a short toast
 * and leaves the list unchanged.
 */
package app.comments.screen;

import android.view.View;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

import rx.Observer;

public class NewCommentObserver implements Observer<Comment> {
    public final ScreenCommentsPresenter presenter;

    public NewCommentObserver(ScreenCommentsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(presenter.activity, R.string.error_failed_to_add_new_comment, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Comment comment) {
        // Inserting at comments.size() appends; for example, with 3 comments it inserts at index 3
        // and, if the item count is then 4, scrolls to position 3.
        presenter.adapter.addComment(presenter.adapter.comments.size(), comment);
        presenter.layoutManager.scrollToPosition(presenter.adapter.getItemCount() - 1);

        if (presenter.mCommentRecyclerView.getVisibility() != View.VISIBLE) {
            presenter.mCommentRecyclerView.setVisibility(View.VISIBLE);
        }

        if (presenter.mNoCommentsView.getVisibility() != View.GONE) {
            presenter.mNoCommentsView.setVisibility(View.GONE);
        }
    }
}
