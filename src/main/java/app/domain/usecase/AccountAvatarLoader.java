/*
 * Ignores the emitted item and returns the account held by the controller's account store.
 */
package app.domain.usecase;

import rx.functions.Func1;

public class AccountAvatarLoader implements Func1 {

    public final AccountRepositoryImpl controller;

    public AccountAvatarLoader(AccountRepositoryImpl controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        // accountStore must be the remote AccountRepository, or the cast throws.
        return ((app.data.remote.screen.AccountRepository) controller.accountStore).getAccount();
    }
}
