/*
 * Hands the loaded account to the comments bottom sheet; a failed load is ignored and the sheet is
 * not touched.
 */
package app.presentation.listener;

import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import rx.SingleSubscriber;

public class PinCommentsAccountObserver extends SingleSubscriber<Account> {

    private final PinCommentsFragment fragment;

    public PinCommentsAccountObserver(final PinCommentsFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onError(final Throwable e) {
    }

    @Override
    public void onSuccess(final Account account) {
        this.fragment.mBottomSheet.setAccount(account);
    }
}
