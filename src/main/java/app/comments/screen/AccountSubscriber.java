/*
 * Stores the result of an account lookup on the presenter and then loads comments for the
 * presenter's current project and screen ids; success and failure both lead to that load.
 */
package app.comments.screen;

import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;

import rx.SingleSubscriber;

public class AccountSubscriber extends SingleSubscriber {
    public final ScreenCommentsPresenter presenter;

    public AccountSubscriber(ScreenCommentsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object value) {
        presenter.account = (Account) value;
        ScreenCommentsPresenter.loadComments(presenter, presenter.projectId, presenter.screenId);
    }

    @Override
    public void onError(Throwable error) {
        // A failed lookup clears any earlier account, so the load runs with no account.
        presenter.account = null;
        ScreenCommentsPresenter.loadComments(presenter, presenter.projectId, presenter.screenId);
    }
}
